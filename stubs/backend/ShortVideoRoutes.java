// Stand-in backend: the short-video player's paths whose answers depend on what was posted
// (detail by id, likes per user, follows, reports, deletes, comments, shares and their counts).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class ShortVideoRoutes {
    private ShortVideoRoutes() {
    }

    private static String param(Map<String, String> query, JsonObject body, String key) {
        if (query.containsKey(key)) {
            return query.get(key);
        }
        return body.has(key) ? body.get(key).getAsString() : null;
    }

    private static JsonObject video(BackendServer server, String id) {
        for (JsonElement e : server.data().getAsJsonArray("short_videos")) {
            if (e.getAsJsonObject().get("shortVideoId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray comments(BackendServer server, String id) {
        JsonObject all = server.data().getAsJsonObject("comments");
        if (!all.has(id)) {
            all.add(id, new JsonArray());
        }
        return all.getAsJsonArray(id);
    }

    public static void register(final BackendServer server) {
        BackendServer.Route detail = (method, q, b) -> {
            JsonObject v = video(server, param(q, b, "short_video_id"));
            return v == null ? BackendServer.fail(1, "短视频已删除") : BackendServer.ok(server.withFollow(v));
        };
        server.route("video_detail", detail);
        server.route("choice_video", detail);
        // The same detail where a system message opens the player (SHORT_VIDEO_DETAIL/CHOICE).
        server.route("short_video_detail", detail);
        server.route("short_video_choice", detail);
        server.route("like_video", (method, q, b) -> {
            JsonObject v = video(server, param(q, b, "short_video_id"));
            if (!server.likes(server.uid()).add(v.get("shortVideoId").getAsString())) {
                return BackendServer.fail(1, "已点赞过");
            }
            v.addProperty("initialLikeNum", v.get("initialLikeNum").getAsInt() + 1);
            return BackendServer.ok(null);
        });
        server.route("cancel_like_video", (method, q, b) -> {
            JsonObject v = video(server, param(q, b, "short_video_id"));
            server.likes(server.uid()).remove(v.get("shortVideoId").getAsString());
            v.addProperty("initialLikeNum", Math.max(0, v.get("initialLikeNum").getAsInt() - 1));
            return BackendServer.ok(null);
        });
        server.route("follow_user", (method, q, b) -> {
            int uid = Integer.parseInt(param(q, b, "f_uid"));
            server.follow(uid, 1);
            JsonObject answer = new JsonObject();
            answer.addProperty("attetion_status", 1);
            answer.addProperty("passive_count", server.fans(uid));
            return BackendServer.ok(answer);
        });
        server.route("report_video", (method, q, b) -> {
            server.data().getAsJsonArray("reports").add(b);
            return BackendServer.ok(null);
        });
        server.route("delete_video/*", (method, q, b) -> {
            JsonObject v = video(server, q.get("*"));
            if (v == null) {
                return BackendServer.fail(1, "短视频已删除");
            }
            server.data().getAsJsonArray("short_videos").remove(v);
            return BackendServer.ok(null);
        });
        // The share text of the video asked.
        server.route("short_video_share", (method, q, b) -> {
            JsonObject v = video(server, param(q, b, "short_video_id"));
            if (v == null) {
                return BackendServer.fail(1, "短视频已删除");
            }
            JsonObject share = new JsonObject();
            share.addProperty("title", "来看短视频");
            share.add("content", v.get("topicIntro"));
            share.add("cover_url", v.get("cover"));
            share.addProperty("callback_url", server.base() + "v/" + v.get("shortVideoId").getAsString());
            return BackendServer.ok(share);
        });
        server.route("short_video_share_count", (method, q, b) -> {
            JsonObject v = video(server, param(q, b, "short_video_id"));
            v.addProperty("shareTimes", v.get("shareTimes").getAsInt() + 1);
            return BackendServer.ok(null);
        });
        server.route("comment_list", (method, q, b) -> {
            JsonArray list = comments(server, param(q, b, "short_video_id"));
            int skip = Integer.parseInt(param(q, b, "skip"));
            int limit = Integer.parseInt(param(q, b, "limit"));
            JsonArray page = new JsonArray();
            for (int i = skip; i < Math.min(list.size(), skip + limit); i++) {
                page.add(list.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("list", page);
            answer.addProperty("totalCount", list.size());
            return BackendServer.ok(answer);
        });
        server.route("comment_post", (method, q, b) -> {
            if (server.user() == null) {
                return BackendServer.fail(401, "请先登录");
            }
            JsonObject c = new JsonObject();
            c.addProperty("shortVideoId", param(q, b, "short_video_id"));
            c.addProperty("uid", server.uid());
            c.add("nick", server.user().get("nick"));
            c.addProperty("content", param(q, b, "content"));
            c.addProperty("createTime", System.currentTimeMillis() / 1000);
            c.addProperty("createTimeUsec", System.nanoTime() / 1000 % 1000000);
            c.addProperty("parentUid", param(q, b, "parent_uid"));
            comments(server, param(q, b, "short_video_id")).add(c);
            JsonObject answer = new JsonObject();
            answer.addProperty("hitBadWord", 0);
            return BackendServer.ok(answer);
        });
        server.route("comment_report", (method, q, b) -> {
            server.data().getAsJsonArray("reports").add(b);
            return BackendServer.ok(null);
        });
        server.route("comment_delete", (method, q, b) -> {
            JsonArray list = comments(server, param(q, b, "short_video_id"));
            for (JsonElement e : list) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("uid").getAsString().equals(param(q, b, "comment_uid"))
                        && c.get("createTime").getAsString().equals(param(q, b, "comment_create_time"))) {
                    list.remove(e);
                    break;
                }
            }
            return BackendServer.ok(null);
        });
    }
}
