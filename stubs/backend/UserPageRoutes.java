// Stand-in backend: the user page's paths, answered per user from the seed's "user_pages" (by uid):
// the user, its live stream, its videos, liked videos, replays, fans and followees; unfollow.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public final class UserPageRoutes {
    private UserPageRoutes() {
    }

    private static JsonObject page(BackendServer server, Map<String, String> q, String key) {
        return server.data().getAsJsonObject("user_pages").getAsJsonObject(q.get(key));
    }

    /** The rows from skip on (skip absent: all). */
    private static JsonArray from(JsonArray all, String skip) {
        JsonArray rows = new JsonArray();
        for (int i = skip == null ? 0 : Integer.parseInt(skip); i < all.size(); i++) {
            rows.add(all.get(i));
        }
        return rows;
    }

    public static void register(final BackendServer server) {
        server.route("user_info", (method, q, b) -> {
            JsonObject p = page(server, q, "uid");
            return p == null ? BackendServer.fail(1, "用户不存在") : BackendServer.ok(p.get("user"));
        });
        server.route("feed_detail", (method, q, b) -> {
            JsonObject p = page(server, q, "uid");
            return BackendServer.ok(p == null || !p.has("live") ? new JsonObject() : p.get("live"));
        });
        // Own videos are asked with skip_flag, liked ones without.
        server.route("user_feeds", (method, q, b) -> {
            JsonObject p = page(server, q, "uid");
            if (p == null) {
                return BackendServer.fail(1, "用户不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("list", from(p.getAsJsonArray(q.containsKey("skip_flag") ? "feeds" : "likes"), q.get("skip")));
            answer.addProperty("skipFlag", 0);
            return BackendServer.ok(answer);
        });
        server.route("replay_list", (method, q, b) -> {
            JsonObject p = page(server, q, "anchor_id");
            if (p == null) {
                return BackendServer.ok(server.data().get("replay_list"));
            }
            JsonObject answer = new JsonObject();
            answer.add("list", from(p.getAsJsonArray("replays"), q.get("skip")));
            answer.addProperty("totalNumber", p.getAsJsonArray("replays").size());
            return BackendServer.ok(answer);
        });
        server.route("followe_list", (method, q, b) -> {
            JsonObject p = page(server, q, "uid");
            JsonObject answer = new JsonObject();
            answer.add("list", from(p.getAsJsonArray("1".equals(q.get("type")) ? "fans" : "followees"), q.get("skip")));
            return BackendServer.ok(answer);
        });
        server.route("unfollow_user", (method, q, b) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("attetion_status", 0);
            return BackendServer.ok(answer);
        });
    }
}
