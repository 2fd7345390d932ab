// Part of the stand-in for the app's backend server (stubs/backend): the paths whose answers depend on what was posted.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Home-feed and search paths whose answers depend on who is followed or what was asked: the
 * followed users' feeds, the users still to recommend, follows (all at once or one by one), the
 * 29s list by skip, and user / video search by keyword and page. Seeds: home_users, home_feeds,
 * short_videos.
 */
public final class HomeRoutes {
    /** The uids the signed-in user follows; a test that changes it puts 9001 back alone. */
    public static final Set<Integer> FOLLOWED = new HashSet<>();

    static {
        FOLLOWED.add(9001);
    }

    private HomeRoutes() {
    }

    public static void register(BackendServer server) {
        server.route("follow_recommend_feeds", (method, query, body) -> {
            JsonArray list = new JsonArray();
            for (JsonElement feed : server.data().getAsJsonArray("home_feeds")) {
                if (FOLLOWED.contains(feed.getAsJsonObject().getAsJsonObject("user").get("uid").getAsInt())) {
                    list.add(feed);
                }
            }
            return BackendServer.ok(listOf(list));
        });
        server.route("recommend_follow_users", (method, query, body) -> {
            JsonArray list = new JsonArray();
            for (JsonElement user : server.data().getAsJsonArray("home_users")) {
                if (!FOLLOWED.contains(user.getAsJsonObject().get("uid").getAsInt())) {
                    list.add(user);
                }
            }
            return BackendServer.ok(listOf(list));
        });
        server.route("follow_users", (method, query, body) -> {
            for (JsonElement uid : body.getAsJsonArray("f_uids")) {
                FOLLOWED.add(uid.getAsInt());
            }
            return BackendServer.ok(null);
        });
        server.route("url_follow", (method, query, body) -> {
            FOLLOWED.add(body.get("f_uid").getAsInt());
            return relation(1);
        });
        server.route("url_unfollow", (method, query, body) -> {
            FOLLOWED.remove(body.get("f_uid").getAsInt());
            return relation(0);
        });
        server.route("live_list", (method, query, body) ->
                BackendServer.ok(listOf(server.data().getAsJsonArray("home_feeds"))));
        server.route("program_order", (method, query, body) -> BackendServer.ok(null));
        server.route("short_video_list", (method, query, body) ->
                BackendServer.ok(listOf(page(server.data().getAsJsonArray("short_videos"),
                        Integer.parseInt(query.get("skip")), 50))));
        server.route("search_user_url", (method, query, body) -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : server.data().getAsJsonArray("home_users")) {
                JsonObject user = e.getAsJsonObject().deepCopy();
                if (user.get("nick").getAsString().contains(body.get("key_words").getAsString())) {
                    user.addProperty("relation", FOLLOWED.contains(user.get("uid").getAsInt()) ? 1 : 0);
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
