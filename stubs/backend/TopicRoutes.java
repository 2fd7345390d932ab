// Stand-in backend: the topic tab and topic pages (topic pages with their first videos, a topic's videos
// by offset with its count, recommended creators and their follows).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class TopicRoutes {
    private TopicRoutes() {
    }

    private static int intParam(Map<String, String> query, JsonObject body, String key) {
        String value = query.containsKey(key) ? query.get(key) : body.has(key) ? body.get(key).getAsString() : "0";
        return Integer.parseInt(value);
    }

    private static JsonArray videosOf(BackendServer server, int topicId) {
        JsonArray videos = new JsonArray();
        for (JsonElement e : server.data().getAsJsonArray("short_videos")) {
            if (e.getAsJsonObject().get("topicId").getAsInt() == topicId) {
                videos.add(e);
            }
        }
        return videos;
    }

    public static void register(final BackendServer server) {
        server.route("topic_list", (method, q, b) -> {
            // The topic tab asks for every topic; the recording pickers ask for one topic_type.
            boolean byType = q.containsKey("topic_type") || b.has("topic_type");
            JsonArray topics = new JsonArray();
            for (JsonElement e : server.data().getAsJsonArray("topics")) {
                if (!byType || e.getAsJsonObject().get("topic_type").getAsInt() == intParam(q, b, "topic_type")) {
                    topics.add(e);
                }
            }
            int skip = intParam(q, b, "skip");
            JsonArray page = new JsonArray();
            for (int i = skip; i < Math.min(topics.size(), skip + 10); i++) {
                JsonObject topic = topics.get(i).getAsJsonObject().deepCopy();
                topic.add("short_video_list", server.withFollows(videosOf(server, topic.get("topic_id").getAsInt())));
                page.add(topic);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", page);
            answer.add("example_url", server.data().getAsJsonObject("example_url").get("example_url"));
            return BackendServer.ok(answer);
        });
        BackendServer.Route topicVideos = (method, q, b) -> {
            JsonArray videos = videosOf(server, intParam(q, b, "topic_id"));
            if (videos.size() == 0) {
                return BackendServer.fail(1, "该话题还没有视频");
            }
            int skip = intParam(q, b, "skip");
            JsonArray page = new JsonArray();
            for (int i = skip; i < Math.min(videos.size(), skip + 20); i++) {
                page.add(server.withFollow(videos.get(i).getAsJsonObject()));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("skip", skip + page.size());
            answer.addProperty("video_count", videos.size());
            answer.add("list", page);
            return BackendServer.ok(answer);
        };
        server.route("topic_videos", topicVideos);
        server.route("topic_videos_refresh", topicVideos);
        server.route("user_follow", (method, q, b) -> follow(server, intParam(q, b, "f_uid"), 1));
        server.route("user_unfollow", (method, q, b) -> follow(server, intParam(q, b, "f_uid"), 0));
        // The recommended creators, with the logged-in user's follow state.
        server.route("short_video_recommend", (method, q, b) -> {
            JsonObject recommend = server.data().getAsJsonObject("short_video_recommend").deepCopy();
            for (JsonElement e : recommend.getAsJsonArray("userData")) {
                e.getAsJsonObject().addProperty("attetion_status", server.followed(e.getAsJsonObject().get("uid").getAsInt()));
            }
            return BackendServer.ok(recommend);
        });
    }

    private static JsonObject follow(BackendServer server, int uid, int status) {
        server.follow(uid, status);
        JsonObject answer = new JsonObject();
        answer.addProperty("attetion_status", status);
        return BackendServer.ok(answer);
    }
}
