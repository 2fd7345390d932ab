// Login paths of the backend stand-in: SMS codes for phones, phone login, and the WeChat/QQ logins.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * send_phone_code makes a 4-digit code for the phone (valid 5 minutes), keeps it and prints it to
 * the log; phone_login checks it and returns the user of that phone. wechat_login (openid) and
 * qq_login (access_token) find the user of that account. An account seen first creates a user
 * with is_new 1. my_detail_info answers the user of the request's token, with its follow counts.
 */
public class LoginRoutes {
    static final long CODE_LIFE_MS = 5 * 60 * 1000;

    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, Long> codeTimes = new HashMap<>();
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static int lastUid = 10000;

    public static void register(BackendServer server) {
        server.route("send_phone_code", (method, query, body) -> {
            if (query.get("phonenum") == null || query.get("ticket") == null) {
                return BackendServer.fail(1, "参数错误");
            }
            return sendCode(query.get("phonenum"));
        });
        // Binding a phone: get_captcha sends a code as send_phone_code does; bind_account checks it
        // and adds the bind (bind_type: id_source) to the logged-in user.
        server.route("get_captcha", (method, query, body) ->
                query.get("phonenum") == null ? BackendServer.fail(1, "参数错误") : sendCode(query.get("phonenum")));
        server.route("bind_account", (method, query, body) -> {
            String phone = text(body, "bind_id");
            String code = codes.get(phone);
            if (server.user() == null) {
                return BackendServer.fail(401, "请先登录");
            }
            if (code == null || !code.equals(text(body, "bind_code"))) {
                return BackendServer.fail(1001, "验证码错误");
            }
            codes.remove(phone);
            JsonObject bind = new JsonObject();
            bind.addProperty("id_source", Integer.parseInt(text(body, "bind_type")));
            bind.addProperty("id", phone);
            server.user().getAsJsonArray("binds").add(bind);
            return BackendServer.ok(null);
        });
        server.route("phone_login", (method, query, body) -> {
            String phone = text(body, "phonenum");
            String code = codes.get(phone);
            if (code == null || !code.equals(text(body, "phone_captcha"))) {
                return BackendServer.fail(1001, "验证码错误");
            }
            if (System.currentTimeMillis() - codeTimes.get(phone) > CODE_LIFE_MS) {
                return BackendServer.fail(1002, "验证码已过期");
            }
            codes.remove(phone);
            return BackendServer.ok(login(server, "phone:" + phone, 0, phone));
        });
        server.route("my_detail_info", (method, query, body) -> me(server));
        server.route("wechat_login", (method, query, body) -> {
            String openid = text(body, "openid");
            if (openid == null || text(body, "access_token") == null) {
                return BackendServer.fail(1003, "微信授权失败");
            }
            return BackendServer.ok(login(server, "wechat:" + openid, 1, openid));
        });
        server.route("qq_login", (method, query, body) -> {
            String token = text(body, "access_token");
            if (token == null) {
                return BackendServer.fail(1004, "QQ授权失败");
            }
            return BackendServer.ok(login(server, "qq:" + token, 2, token));
        });
    }

    /** Makes a code for the phone, keeps it and prints it to the log. */
    private static JsonObject sendCode(String phone) {
        String code = String.format("%04d", new Random().nextInt(10000));
        codes.put(phone, code);
        codeTimes.put(phone, System.currentTimeMillis());
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return BackendServer.ok(null);
    }

    /** The request's user with its counts of followees and followers. */
    private static JsonObject me(BackendServer server) {
        if (server.user() == null) {
            return BackendServer.fail(401, "请先登录");
        }
        JsonObject me = server.user().deepCopy();
        me.addProperty("initiative_count", server.follows(server.uid()).size());
        me.addProperty("passive_count", server.fans(server.uid()));
        return BackendServer.ok(me);
    }

    /** The code last sent to this phone and not yet used (null when none). */
    public static String codeFor(String phone) {
        return codes.get(phone);
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    /**
     * The user of this account, made on its first login (is_new 1 only in that answer) with the
     * fields a user carries, and a new token for it.
     */
    private static JsonObject login(BackendServer server, String account, int idSource, String id) {
        JsonObject user = users.get(account);
        boolean isNew = user == null;
        if (isNew) {
            user = new JsonObject();
            user.addProperty("uid", ++lastUid);
            user.addProperty("nick", "用户" + lastUid);
            user.addProperty("photo_url", "");
            user.addProperty("recharged", 0);
            user.addProperty("check_status", 0);
            user.addProperty("photo_frame_id", 0);
            JsonObject level = new JsonObject();
            level.addProperty("level", 1);
            user.add("level", level);
            user.add("forbidden", new JsonObject());
            user.add("roles", new JsonArray());
            JsonArray binds = new JsonArray();
            JsonObject bind = new JsonObject();
            bind.addProperty("id_source", idSource);
            bind.addProperty("id", id);
            binds.add(bind);
            user.add("binds", binds);
            users.put(account, user);
        }
        JsonObject answer = user.deepCopy();
        answer.addProperty("token", server.logIn(user));
        answer.addProperty("is_new", isNew ? 1 : 0);
        return answer;
    }
}
