// Stand-in for the app's backend server: the quiz home paths whose answers depend on what was posted.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class QuizHomeRoutes {
    private QuizHomeRoutes() {
    }

    public static void register(final BackendServer server) {
        // A code listed under bind_invite_code.validCodes gives the user one relive card, once.
        server.route("bind_invite_code", (method, query, body) -> {
            JsonObject user = server.data().getAsJsonObject("question_home_info").getAsJsonObject("user");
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
