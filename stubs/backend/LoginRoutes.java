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
 * with is_new 1.
 */
public class LoginRoutes {
    static final long CODE_LIFE_MS = 5 * 60 * 1000;

    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, Long> codeTimes = new HashMap<>();
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static int lastUid = 10000;

    public static void register(BackendServer server) {
        server.route("send_phone_code", (method, query, body) -> {
            String phone = query.get("phonenum");
            if (phone == null || query.get("ticket") == null) {
                return BackendServer.fail(1, "参数错误");
            }
            String code = String.format("%04d", new Random().nextInt(10000));
            codes.put(phone, code);
            codeTimes.put(phone, System.currentTimeMillis());
            System.out.println("[backend] SMS code for " + phone + ": " + code);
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
            return BackendServer.ok(login("phone:" + phone, 0, phone));
        });
        server.route("wechat_login", (method, query, body) -> {
            String openid = text(body, "openid");
            if (openid == null || text(body, "access_token") == null) {
                return BackendServer.fail(1003, "微信授权失败");
            }
            return BackendServer.ok(login("wechat:" + openid, 1, openid));
        });
        server.route("qq_login", (method, query, body) -> {
            String token = text(body, "access_token");
            if (token == null) {
                return BackendServer.fail(1004, "QQ授权失败");
            }
            return BackendServer.ok(login("qq:" + token, 2, token));
        });
    }

    /** The code last sent to this phone and not yet used (null when none). */
    public static String codeFor(String phone) {
        return codes.get(phone);
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    /** The user of this account, made on its first login (is_new 1 only in that answer). */
    private static JsonObject login(String account, int idSource, String id) {
        JsonObject user = users.get(account);
        boolean isNew = user == null;
        if (isNew) {
            user = new JsonObject();
            user.addProperty("uid", ++lastUid);
            user.addProperty("nick", "用户" + lastUid);
            JsonArray binds = new JsonArray();
            JsonObject bind = new JsonObject();
            bind.addProperty("id_source", idSource);
            bind.addProperty("id", id);
            binds.add(bind);
            user.add("binds", binds);
            users.put(account, user);
        }
        JsonObject answer = user.deepCopy();
        answer.addProperty("token", "token-" + user.get("uid").getAsInt() + "-" + System.nanoTime());
        answer.addProperty("is_new", isNew ? 1 : 0);
        return answer;
    }
}
