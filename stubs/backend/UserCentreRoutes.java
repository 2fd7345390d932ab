// Part of the stand-in for the app's backend server (stubs/backend): the paths whose answers depend on what was posted.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Me-tab paths whose answers depend on what was asked or posted: the task list and its award
 * claims (each user's own), the backpack's tickets by status and page, and the withdrawal
 * history by page.
 */
public final class UserCentreRoutes {
    /** Tickets per status (0 unused, 1 used, 2 expired). */
    static final int[] TICKETS = {7, 1, 0};
    static final int WITHDRAWS = 25;

    private UserCentreRoutes() {
    }

    public static void register(BackendServer server) {
        // Per user: task 1 is done and claimable, task 2 is not done yet.
        final Map<Integer, int[]> claims = new HashMap<>();
        final Supplier<int[]> mine = () -> claims.computeIfAbsent(server.uid(), uid -> new int[]{0, -1});
        server.route("task_list", (method, query, body) -> {
            int[] received = mine.get();
            JsonArray list = new JsonArray();
            for (int i = 0; i < received.length; i++) {
                JsonObject task = new JsonObject();
                task.addProperty("taskId", i + 1);
                task.addProperty("taskName", i == 0 ? "每日签到" : "分享视频");
                task.addProperty("taskDesc", "完成可得钻石");
                task.addProperty("imgUrl", "");
                task.addProperty("itemId", 1);
                task.addProperty("itemCount", 10);
                task.addProperty("taskStep", i == 0 ? 1 : 0);
                task.addProperty("taskCount", 1);
                task.addProperty("isReceive", received[i]);
                list.add(task);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return BackendServer.ok(data);
        });
        server.route("task_award", (method, query, body) -> {
            int[] received = mine.get();
            int id = body.has("task_id") ? body.get("task_id").getAsInt() : 0;
            if (id < 1 || id > received.length || received[id - 1] != 0) {
                return BackendServer.fail(1, "任务未完成");
            }
            received[id - 1] = 1;
            JsonObject award = new JsonObject();
            award.addProperty("taskId", id);
            award.addProperty("hasReceive", false);
            return BackendServer.ok(award);
        });
        server.route("ticket_list", (method, query, body) -> {
            int status = Integer.parseInt(query.get("status"));
            return BackendServer.ok(page(query, TICKETS[status], i -> {
                JsonObject ticket = new JsonObject();
                ticket.addProperty("id", status * 100 + i + 1);
                ticket.addProperty("name", "观影券" + (i + 1));
                ticket.addProperty("endTime", "2030-01-01");
                return ticket;
            }));
        });
        server.route("withdraw_history", (method, query, body) ->
                BackendServer.ok(page(query, WITHDRAWS, i -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("money", String.valueOf(10 + i));
                    row.addProperty("createTime", "2018-01-" + (i % 28 + 1));
                    row.addProperty("status", "已到账");
                    return row;
                })));
    }

    /** {"list": [...]} with the rows skip..skip+limit of total made by row. */
    private static JsonObject page(Map<String, String> query, int total,
                                   java.util.function.IntFunction<JsonObject> row) {
        int skip = Integer.parseInt(query.get("skip"));
        int limit = Integer.parseInt(query.get("limit"));
        JsonArray list = new JsonArray();
        for (int i = skip; i < Math.min(total, skip + limit); i++) {
            list.add(row.apply(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }
}
