// Stand-in backend: making short videos. topic_list pages the seeded topics of a topic_type (with
// the example video's URL), music_list pages a category's tracks, and a published video
// (publish_short_video / publish_drama_video) joins short_videos as the logged-in user's, with its
// topic's title, so user_videos and the author's user_feeds list it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class ShortVideoMakeRoutes {
    private ShortVideoMakeRoutes() {
    }

    private static String param(Map<String, String> query, JsonObject body, String key) {
        if (query.containsKey(key)) {
            return query.get(key);
        }
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static int intParam(Map<String, String> query, JsonObject body, String key) {
        String value = param(query, body, key);
        return value == null ? 0 : (int) Double.parseDouble(value);
    }

    private static JsonObject page(JsonArray items, int skip) {
        JsonArray list = new JsonArray();
        for (int i = skip; i < Math.min(items.size(), skip + 20); i++) {
            list.add(items.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static JsonObject publish(BackendServer server, Map<String, String> q, JsonObject b) {
        JsonArray videos = server.data().getAsJsonArray("short_videos");
        if (server.user() == null) {
            return BackendServer.fail(401, "请先登录");
        }
        int me = server.uid();
        String id = String.valueOf(900 + videos.size());
        JsonObject video = new JsonObject();
        video.addProperty("shortVideoId", id);
        video.addProperty("videoType", 0);
        video.addProperty("anchorId", me);
        video.addProperty("videoUrl", param(q, b, "video_url"));
        video.addProperty("cover", param(q, b, "cover"));
        video.addProperty("dynamicCover", param(q, b, "dynamic_cover"));
        video.addProperty("topicId", intParam(q, b, "topic_id"));
        video.addProperty("dramaId", intParam(q, b, "drama_id"));
        video.addProperty("topicIntro", param(q, b, "describe"));
        for (JsonElement e : server.data().getAsJsonArray("topics")) {
            if (e.getAsJsonObject().get("topic_id").getAsInt() == intParam(q, b, "topic_id")) {
                video.add("topicTitle", e.getAsJsonObject().get("topic_title"));
            }
        }
        video.addProperty("initialLikeNum", 0);
        JsonObject user = new JsonObject();
        user.addProperty("uid", me);
        user.add("nick", server.user().get("nick"));
        user.add("photoUrl", server.user().get("photo_url"));
        video.add("user", user);
        videos.add(video);
        JsonObject answer = new JsonObject();
        answer.addProperty("short_video_id", id);
        answer.addProperty("audit_status", 0);
        return BackendServer.ok(answer);
    }

    /** The short videos that uid published. */
    static JsonArray videosOf(BackendServer server, int uid) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : server.data().getAsJsonArray("short_videos")) {
            if (e.getAsJsonObject().get("anchorId").getAsInt() == uid) {
                mine.add(e);
            }
        }
        return mine;
    }

    public static void register(final BackendServer server) {
        // drama_detail answers the seeded drama of the id asked.
        server.route("drama_detail", (method, q, b) -> {
            JsonElement drama = server.data().getAsJsonObject("drama_detail").get(param(q, b, "id"));
            return drama == null ? BackendServer.fail(1, "剧本不存在") : BackendServer.ok(drama);
        });
        server.route("music_list", (method, q, b) -> {
            int category = intParam(q, b, "category_id");
            JsonArray tracks = new JsonArray();
            for (JsonElement e : server.data().getAsJsonObject("music_category").getAsJsonArray("list")) {
                JsonObject c = e.getAsJsonObject();
                for (int i = 1; c.get("category_id").getAsInt() == category && i <= c.get("music_num").getAsInt(); i++) {
                    JsonObject track = new JsonObject();
                    track.addProperty("music_id", category * 1000 + i);
                    track.addProperty("music_name", c.get("category_name").getAsString() + " " + i);
                    track.addProperty("singer", "歌手" + i);
                    track.addProperty("music_url", server.base() + "music_" + i + ".mp3");
                    track.addProperty("duration", 30 + i);
                    track.addProperty("category_id", category);
                    tracks.add(track);
                }
            }
            return BackendServer.ok(page(tracks, intParam(q, b, "offset")));
        });
        server.route("publish_short_video", (method, q, b) -> publish(server, q, b));
        server.route("publish_drama_video", (method, q, b) -> publish(server, q, b));
        server.route("user_videos", (method, q, b) -> {
            JsonObject answer = page(server.withFollows(videosOf(server, intParam(q, b, "uid"))), intParam(q, b, "skip"));
            answer.addProperty("skipFlag", 0);
            return BackendServer.ok(answer);
        });
    }
}
