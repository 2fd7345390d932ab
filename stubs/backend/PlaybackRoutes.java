// Stand-in for the app's backend server: recorded streams (playback info, end, delete) and follows.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * playback_info answers the seeded video of the posted stream_id (members of "playbacks"), with
 * the anchor's follow state as followed here; follow records f_uid as followed;
 * playback_delete/<id> removes the video.
 */
public final class PlaybackRoutes {
    private PlaybackRoutes() {
    }

    public static void register(final BackendServer server) {
        final Set<String> followed = new HashSet<>();
        final JsonObject playbacks = server.data().getAsJsonObject("playbacks");
        server.route("playback_info", (method, query, body) -> {
            String id = param("stream_id", query, body);
            if (id == null || !playbacks.has(id)) {
                return BackendServer.fail(404, "回放不存在");
            }
            JsonObject video = playbacks.getAsJsonObject(id).deepCopy();
            JsonObject anchor = video.getAsJsonObject("anchorInfo");
            anchor.addProperty("attetionStatus", followed.contains(anchor.get("uid").getAsString()));
            return BackendServer.ok(video);
        });
        server.route("follow", (method, query, body) -> {
            String uid = param("f_uid", query, body);
            if (uid == null) {
                return BackendServer.fail(400, "f_uid missing");
            }
            followed.add(uid);
            JsonObject user = server.data().has("user_simple") ? server.data().getAsJsonObject("user_simple") : new JsonObject();
            user.addProperty("attetion_status", 1);
            return BackendServer.ok(user);
        });
        for (final String id : playbacks.keySet()) {
            server.route("playback_delete/" + id, (method, query, body) -> {
                if (!"PATCH".equals(method) || playbacks.remove(id) == null) {
                    return BackendServer.fail(404, "回放不存在");
                }
                return BackendServer.ok(null);
            });
        }
    }

    private static String param(String name, Map<String, String> query, JsonObject body) {
        JsonElement value = body.get(name);
        return value != null && !value.isJsonNull() ? value.getAsString() : query.get(name);
    }
}
