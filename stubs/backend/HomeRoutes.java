// Part of the stand-in for the app's backend server (stubs/backend): the paths whose answers depend on what was posted.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Home-feed and search paths whose answers depend on who is followed or what was asked: the
 * feeds of the users the logged-in user follows, the users still to recommend, follows (all at once or one by one), the
 * 29s list by skip, and user / video search by keyword and page. Seeds: home_users, home_feeds,
 * short_videos.
 */
public final class HomeRoutes {
    private HomeRoutes() {
    }

    public static void register(BackendServer server) {
        server.route("follow_recommend_feeds", (method, query, body) -> {
            JsonArray list = new JsonArray();
            for (JsonElement feed : server.data().getAsJsonArray("home_feeds")) {
                if (server.followed(feed.getAsJsonObject().getAsJsonObject("user").get("uid").getAsInt()) == 1) {
                    list.add(feed);
                }
            }
            return BackendServer.ok(listOf(list));
        });
        server.route("recommend_follow_users", (method, query, body) -> {
            JsonArray list = new JsonArray();
            for (JsonElement user : server.data().getAsJsonArray("home_users")) {
                if (server.followed(user.getAsJsonObject().get("uid").getAsInt()) == 0) {
                    list.add(user);
                }
            }
            return BackendServer.ok(listOf(list));
        });
        server.route("follow_users", (method, query, body) -> {
            for (JsonElement uid : body.getAsJsonArray("f_uids")) {
                server.follow(uid.getAsInt(), 1);
            }
            return BackendServer.ok(null);
        });
        server.route("url_follow", (method, query, body) -> {
            server.follow(body.get("f_uid").getAsInt(), 1);
            return relation(1);
        });
        server.route("url_unfollow", (method, query, body) -> {
            server.follow(body.get("f_uid").getAsInt(), 0);
            return relation(0);
        });
        server.route("live_list", (method, query, body) ->
                BackendServer.ok(listOf(server.data().getAsJsonArray("home_feeds"))));
        server.route("program_order", (method, query, body) -> BackendServer.ok(null));
        server.route("short_video_list", (method, query, body) ->
                BackendServer.ok(listOf(server.withFollows(page(server.data().getAsJsonArray("short_videos"),
                        Integer.parseInt(query.get("skip")), 50)))));
        server.route("search_user_url", (method, query, body) -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : server.data().getAsJsonArray("home_users")) {
                JsonObject user = e.getAsJsonObject().deepCopy();
                if (user.get("nick").getAsString().contains(body.get("key_words").getAsString())) {
                    user.addProperty("relation", server.followed(user.get("uid").getAsInt()));
                    found.add(user);
                }
            }
            return BackendServer.ok(listOf(page(found, body.get("skip").getAsInt(), body.get("limit").getAsInt())));
        });
        server.route("search_video_url", (method, query, body) -> {
            JsonArray found = new JsonArray();
            for (JsonElement feed : server.data().getAsJsonArray("home_feeds")) {
                if (feed.getAsJsonObject().get("title").getAsString().contains(body.get("key_words").getAsString())) {
                    found.add(feed);
                }
            }
            return BackendServer.ok(listOf(page(found, body.get("skip").getAsInt(), body.get("limit").getAsInt())));
        });
    }

    private static JsonObject relation(int status) {
        JsonObject user = new JsonObject();
        user.addProperty("attetion_status", status);
        return BackendServer.ok(user);
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static JsonArray page(JsonArray all, int skip, int limit) {
        JsonArray list = new JsonArray();
        for (int i = skip; i < Math.min(all.size(), skip + limit); i++) {
            list.add(all.get(i));
        }
        return list;
    }
}
