// Stand-in for the app's backend server: the quiz home paths whose answers depend on what was posted.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class QuizHomeRoutes {
    /** Each user's quiz numbers (the seed's question_home_info.user on first use), by uid. */
    private static final Map<Integer, JsonObject> users = new HashMap<>();

    private QuizHomeRoutes() {
    }

    /**
     * The asking user's cards and invite-code state, which the quiz home, the invite code and the
     * game server all read and change.
     */
    static JsonObject user(BackendServer server) {
        return users.computeIfAbsent(server.uid(), uid ->
                server.data().getAsJsonObject("question_home_info").getAsJsonObject("user").deepCopy());
    }

    public static void register(final BackendServer server) {
        server.route("question_home_info", (method, query, body) -> {
            JsonObject info = server.data().getAsJsonObject("question_home_info").deepCopy();
            info.add("user", user(server));
            return BackendServer.ok(info);
        });
        // A code listed under bind_invite_code.validCodes gives the user one relive card, once.
        server.route("bind_invite_code", (method, query, body) -> {
            JsonObject user = user(server);
            JsonElement code = body.get("invitation_code");
            boolean valid = code != null && server.data().getAsJsonObject("bind_invite_code")
                    .getAsJsonArray("validCodes").contains(code);
            if (!valid) {
                return BackendServer.fail(1001, "邀请码无效");
            }
            if (user.get("invitationCodeStatus").getAsInt() == 0) {
                return BackendServer.fail(1002, "已绑定过邀请码");
            }
            int cards = user.get("resurrectionCardNum").getAsInt() + 1;
            user.addProperty("resurrectionCardNum", cards);
            user.addProperty("invitationCodeStatus", 0);
            JsonObject result = new JsonObject();
            result.addProperty("result", 1);
            result.addProperty("resurrectionCardNum", cards);
            return BackendServer.ok(result);
        });
    }
}
