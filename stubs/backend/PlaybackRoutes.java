// Stand-in for the app's backend server: recorded streams (playback info, share, delete) and follows.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * playback_info answers the seeded video of the posted stream_id (members of "playbacks"), with
 * the anchor's follow state for the logged-in user; follow records f_uid as followed by that user;
 * playback_delete/<id> removes the video; share_info answers the share text of the playback or
 * live stream (live_info/<id>) asked.
 */
public final class PlaybackRoutes {
    private PlaybackRoutes() {
    }

    public static void register(final BackendServer server) {
        final JsonObject playbacks = server.data().getAsJsonObject("playbacks");
        server.route("playback_info", (method, query, body) -> {
            String id = param("stream_id", query, body);
            if (id == null || !playbacks.has(id)) {
                return BackendServer.fail(404, "回放不存在");
            }
            JsonObject video = playbacks.getAsJsonObject(id).deepCopy();
            JsonObject anchor = video.getAsJsonObject("anchorInfo");
            anchor.addProperty("attetionStatus", server.followed(anchor.get("uid").getAsInt()) == 1);
            return BackendServer.ok(video);
        });
        server.route("follow", (method, query, body) -> {
            String uid = param("f_uid", query, body);
            if (uid == null) {
                return BackendServer.fail(400, "f_uid missing");
            }
            server.follow(Integer.parseInt(uid), 1);
            JsonObject user = new JsonObject();
            user.addProperty("attetion_status", 1);
            return BackendServer.ok(user);
        });
        server.route("playback_delete/*", (method, query, body) -> {
            if (!"PATCH".equals(method) || playbacks.remove(query.get("*")) == null) {
                return BackendServer.fail(404, "回放不存在");
            }
            return BackendServer.ok(null);
        });
        server.route("share_info", (method, query, body) -> {
            String id = param("stream_id", query, body);
            JsonObject share = new JsonObject();
            if (playbacks.has(id)) {
                JsonObject video = playbacks.getAsJsonObject(id);
                share.addProperty("title", video.getAsJsonObject("anchorInfo").get("nickname").getAsString() + "的回放");
                share.add("cover_url", video.getAsJsonObject("liveInfo").get("cover"));
            } else if (server.data().has("live_info/" + id)) {
                JsonObject live = server.data().getAsJsonObject("live_info/" + id);
                share.addProperty("title", live.getAsJsonObject("anchorInfo").get("nickName").getAsString() + "的直播");
                share.add("cover_url", live.getAsJsonObject("liveInfo").get("cover"));
            } else {
                return BackendServer.fail(404, "直播不存在");
            }
            share.addProperty("content", "快来看");
            share.addProperty("callback_url", server.base() + "share/" + id);
            return BackendServer.ok(share);
        });
    }

    private static String param(String name, Map<String, String> query, JsonObject body) {
        JsonElement value = body.get(name);
        return value != null && !value.isJsonNull() ? value.getAsString() : query.get(name);
    }
}
