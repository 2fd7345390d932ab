// Backend stand-in: the live room's paths whose answers depend on what is posted or who asks (room info, paid
// speech, gifts).
package backend;

import com.google.gson.JsonObject;

/**
 * The viewer's wallet is the seed member "live_wallet" (diamonds and free floating-screen sends);
 * gifts cost their "price" in "gift_list" times the count. A short balance answers 80003.
 */
public final class LiveRoutes {
    static final int SPEAK_PRICE = 1;

    private LiveRoutes() {
    }

    public static void register(BackendServer server) {
        // The seeded room (member "live_info/<id>"), with the anchor's follow state for the logged-in user.
        server.route("live_info/*", (method, query, body) -> {
            if (!server.data().has("live_info/" + query.get("*"))) {
                return BackendServer.fail(404, "直播不存在");
            }
            JsonObject room = server.data().getAsJsonObject("live_info/" + query.get("*")).deepCopy();
            JsonObject anchor = room.getAsJsonObject("anchorInfo");
            anchor.addProperty("attetionStatus", server.followed(anchor.get("uid").getAsInt()));
            return BackendServer.ok(room);
        });
        server.route("live_speak", (method, query, body) -> {
            JsonObject wallet = server.data().getAsJsonObject("live_wallet");
            int free = wallet.get("floatingScreenFreeTimes").getAsInt();
            if (free > 0) {
                wallet.addProperty("floatingScreenFreeTimes", free - 1);
            } else if (!pay(wallet, SPEAK_PRICE)) {
                return BackendServer.fail(80003, "余额不足");
            }
            JsonObject info = new JsonObject();
            info.addProperty("floatingScreenFreeTimes", wallet.get("floatingScreenFreeTimes").getAsInt());
            return BackendServer.ok(info);
        });
        server.route("gift_send", (method, query, body) -> {
            JsonObject gift = null;
            for (com.google.gson.JsonElement item : server.data().getAsJsonObject("gift_list").getAsJsonArray("list")) {
                if (item.getAsJsonObject().get("giftId").getAsString().equals(body.get("gift_id").getAsString())) {
                    gift = item.getAsJsonObject();
                }
            }
            if (gift == null) {
                return BackendServer.fail(1, "礼物不存在");
            }
            int count = body.has("count") ? Math.max(1, body.get("count").getAsInt()) : 1;
            if (!pay(server.data().getAsJsonObject("live_wallet"), gift.get("price").getAsInt() * count)) {
                return BackendServer.fail(80003, "余额不足");
            }
            return BackendServer.ok(server.data().getAsJsonObject("live_wallet"));
        });
    }

    private static boolean pay(JsonObject wallet, int price) {
        int diamond = wallet.get("diamond").getAsInt();
        if (diamond < price) {
            return false;
        }
        wallet.addProperty("diamond", diamond - price);
        return true;
    }
}
