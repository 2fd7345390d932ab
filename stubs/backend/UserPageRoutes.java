// Stand-in backend: the user page's paths, answered per user from the seed's "user_pages" (by uid),
// or for a user a login made or one of home_users, a page of its published and liked short_videos
// (else empty): the user, its live stream, its videos, liked videos, replays, fans and followees;
// unfollow; user_simple. Follow and praise states are the logged-in user's.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class UserPageRoutes {
    private UserPageRoutes() {
    }

    private static JsonObject page(BackendServer server, Map<String, String> q, String key) {
        String uid = q.get(key);
        JsonObject page = server.data().getAsJsonObject("user_pages").getAsJsonObject(uid);
        if (page != null || uid == null || !uid.matches("\\d+")) {
            return page;
        }
        JsonObject user = server.user(Integer.parseInt(uid));
        for (JsonElement e : server.data().getAsJsonArray("home_users")) {
            if (user == null && e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                user = e.getAsJsonObject();
            }
        }
        if (user == null) {
            return null;
        }
        page = new JsonObject();
        page.add("user", user);
        for (String list : new String[]{"feeds", "likes", "replays", "fans", "followees"}) {
            page.add(list, new JsonArray());
        }
        // The user's published videos and the videos it likes.
        page.add("feeds", ShortVideoMakeRoutes.videosOf(server, Integer.parseInt(uid)));
        for (JsonElement e : server.data().getAsJsonArray("short_videos")) {
            if (server.likes(Integer.parseInt(uid)).contains(e.getAsJsonObject().get("shortVideoId").getAsString())) {
                page.getAsJsonArray("likes").add(e);
            }
        }
        return page;
    }

    private static JsonObject noUser() {
        return BackendServer.fail(1, "用户不存在");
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
        BackendServer.Route user = (method, q, b) -> {
            JsonObject p = page(server, q, "uid");
            if (p == null) {
                return noUser();
            }
            JsonObject u = p.getAsJsonObject("user").deepCopy();
            u.addProperty("attetion_status", server.followed(u.get("uid").getAsInt()));
            return BackendServer.ok(u);
        };
        server.route("user_info", user);
        server.route("user_simple", user);
        server.route("feed_detail", (method, q, b) -> {
            JsonObject p = page(server, q, "uid");
            return BackendServer.ok(p == null || !p.has("live") ? new JsonObject() : p.get("live"));
        });
        // Own videos are asked with skip_flag, liked ones without.
        server.route("user_feeds", (method, q, b) -> {
            JsonObject p = page(server, q, "uid");
            if (p == null) {
                return noUser();
            }
            JsonObject answer = new JsonObject();
            answer.add("list", server.withFollows(from(p.getAsJsonArray(q.containsKey("skip_flag") ? "feeds" : "likes"), q.get("skip"))));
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
            if (p == null) {
                return noUser();
            }
            JsonObject answer = new JsonObject();
            answer.add("list", from(p.getAsJsonArray("1".equals(q.get("type")) ? "fans" : "followees"), q.get("skip")));
            return BackendServer.ok(answer);
        });
        server.route("unfollow_user", (method, q, b) -> {
            server.follow(Integer.parseInt(b.has("f_uid") ? b.get("f_uid").getAsString() : q.get("f_uid")), 0);
            JsonObject answer = new JsonObject();
            answer.addProperty("attetion_status", 0);
            return BackendServer.ok(answer);
        });
    }
}
