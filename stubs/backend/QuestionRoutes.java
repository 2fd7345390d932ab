// Stand-in for the live quiz's game server: on a viewer's entry it posts the quiz from seed.json's "question_game" into the room's IM hub (2000: start with the timeline, 2001: each question with its options), and answers the quiz requests from the answers it received.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltarix.mktv.live.im.model.MKCustomQuestionMessage;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.MessageHub;
import io.rong.imlib.model.Conversation;

public final class QuestionRoutes {
    private static final String RELIVE = "resurrectionCardNum";
    private static final String EXCLUDE = "excludeCardNum";

    /** The viewer's game: chosen options, whether out; its cards are the quiz home's (QuizHomeRoutes.user). */
    private static final Map<Integer, Integer> answers = new HashMap<>();
    private static final Map<Integer, JsonObject> results = new HashMap<>();
    private static int doubleUsed;
    private static boolean out;

    private QuestionRoutes() {
    }

    public static void register(final BackendServer server) {
        final JsonObject seed = server.data().getAsJsonObject("question_game");
        final String stream = seed.get("stream_id").getAsString();
        server.route("live_info/" + stream, (method, query, body) -> BackendServer.ok(new JsonObject()));
        server.route("video_status/" + stream, (method, query, body) -> {
            JsonObject status = new JsonObject();
            status.addProperty("status", 0);
            return BackendServer.ok(status);
        });
        server.route("viewer_enter/" + stream, (method, query, body) -> {
            JsonObject game = server.data().getAsJsonObject("question_game");
            answers.clear();
            results.clear();
            doubleUsed = 0;
            out = false;
            postQuiz(game);
            JsonObject user = new JsonObject();
            user.addProperty("resurrection_card_num", cards(server, RELIVE));
            user.addProperty("exclude_card_num", cards(server, EXCLUDE));
            JsonObject enter = new JsonObject();
            enter.add("user", user);
            enter.addProperty("realtime_viewer_num", game.get("viewers").getAsInt());
            enter.addProperty("count_down", 0);
            return BackendServer.ok(enter);
        });
        server.route("question_start", (method, query, body) -> {
            JsonObject question = question(server, Integer.parseInt(query.get("question_id")));
            return question == null ? BackendServer.fail(1, "没有这道题") : BackendServer.ok(withoutAnswer(question));
        });
        server.route("question_choose", (method, query, body) -> {
            int questionId = body.get("question_id").getAsInt();
            int optionId = body.get("option_id").getAsInt();
            if (out || results.containsKey(questionId)) {
                return BackendServer.fail(2, "答题时间已过");
            }
            answers.put(questionId, optionId);
            JsonObject commit = new JsonObject();
            commit.addProperty("questionId", questionId);
            commit.addProperty("optionId", optionId);
            return BackendServer.ok(commit);
        });
        server.route("question_result", (method, query, body) -> {
            int questionId = Integer.parseInt(query.get("question_id"));
            JsonObject question = question(server, questionId);
            return question == null ? BackendServer.fail(1, "没有这道题") : BackendServer.ok(result(server, question));
        });
        server.route("question_state", (method, query, body) -> BackendServer.ok(state(server)));
        server.route("question_end", (method, query, body) -> BackendServer.ok(end(server)));
        server.route("use_exclude_card", (method, query, body) -> {
            JsonObject question = question(server, body.get("question_id").getAsInt());
            if (question == null || cards(server, EXCLUDE) <= 0) {
                return BackendServer.fail(3, "排错卡不足");
            }
            QuizHomeRoutes.user(server).addProperty(EXCLUDE, cards(server, EXCLUDE) - 1);
            JsonArray ids = new JsonArray();
            for (JsonElement option : question.getAsJsonArray("options")) {
                int id = option.getAsJsonObject().get("option_id").getAsInt();
                if (id != question.get("answer").getAsInt() && ids.size() == 0) {
                    ids.add(id);
                }
            }
            JsonObject exclude = new JsonObject();
            exclude.add("option_ids", ids);
            return BackendServer.ok(exclude);
        });
        server.route("buy_double_card", (method, query, body) -> {
            if (out) {
                return BackendServer.fail(4, "已出局，不能加倍");
            }
            doubleUsed++;
            JsonObject bought = new JsonObject();
            bought.addProperty("usedTimes", doubleUsed);
            return BackendServer.ok(bought);
        });
    }

    /**
     * Posts the quiz into the room once the viewer has joined it (the join may still be under way
     * when the entry is answered).
     */
    private static void postQuiz(final JsonObject game) {
        final String room = game.get("chatroom_id").getAsString();
        Thread poster = new Thread(() -> {
            for (int i = 0; i < 500 && !MessageHub.isInChatRoom(room); i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
            JsonObject start = new JsonObject();
            start.addProperty("type", 2000);
            start.add("timeline", game.get("timeline"));
            post(room, 2000, start);
            for (JsonElement question : game.getAsJsonArray("questions")) {
                JsonObject push = withoutAnswer(question.getAsJsonObject());
                push.addProperty("type", 2001);
                post(room, 2001, push);
            }
        });
        poster.setDaemon(true);
        poster.start();
    }

    /** Posts a quiz message of the game server into the room. */
    public static void post(String room, int type, JsonObject content) {
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, room, "quiz_host",
                new MKCustomQuestionMessage(type, content.toString()));
    }

    private static JsonObject question(BackendServer server, int questionId) {
        for (JsonElement question : server.data().getAsJsonObject("question_game").getAsJsonArray("questions")) {
            if (question.getAsJsonObject().get("question_id").getAsInt() == questionId) {
                return question.getAsJsonObject();
            }
        }
        return null;
    }

    /** How many cards of a kind (RELIVE, EXCLUDE) the viewer has. */
    private static int cards(BackendServer server, String kind) {
        return QuizHomeRoutes.user(server).get(kind).getAsInt();
    }

    /** The viewer's nick, as the winners list names the viewer. */
    private static String nick(BackendServer server) {
        return server.user().get("nick").getAsString();
    }

    private static JsonObject withoutAnswer(JsonObject question) {
        JsonObject copy = question.deepCopy();
        copy.remove("answer");
        return copy;
    }

    /**
     * The result of a question, worked out once: the answer counts, and for the viewer a wrong or
     * missing answer takes a relive card if one is left, else puts the viewer out.
     */
    private static JsonObject result(BackendServer server, JsonObject question) {
        int questionId = question.get("question_id").getAsInt();
        if (results.containsKey(questionId)) {
            return results.get(questionId);
        }
        int answer = question.get("answer").getAsInt();
        int index = question.get("number").getAsInt() - 1;
        int relived = 0;
        Integer mine = answers.get(questionId);
        if (!out && (mine == null || mine != answer)) {
            if (cards(server, RELIVE) > 0) {
                QuizHomeRoutes.user(server).addProperty(RELIVE, cards(server, RELIVE) - 1);
                relived = 1;
            } else {
                out = true;
            }
        }
        JsonArray options = new JsonArray();
        for (JsonElement element : question.getAsJsonArray("options")) {
            JsonObject option = element.getAsJsonObject().deepCopy();
            int id = option.get("option_id").getAsInt();
            int count = mine != null && mine == id ? 1 : 0;
            for (JsonElement player : server.data().getAsJsonObject("question_game").getAsJsonArray("players")) {
                if (player.getAsJsonObject().getAsJsonArray("answers").get(index).getAsInt() == id) {
                    count++;
                }
            }
            option.addProperty("answer_num", count);
            options.add(option);
        }
        JsonObject result = withoutAnswer(question);
        result.add("options", options);
        result.addProperty("option_id", answer);
        result.addProperty("eliminated", out);
        result.addProperty("resurrection_card_num", relived);
        results.put(questionId, result);
        return result;
    }

    private static JsonArray winners(BackendServer server) {
        JsonObject game = server.data().getAsJsonObject("question_game");
        JsonArray questions = game.getAsJsonArray("questions");
        JsonArray winners = new JsonArray();
        for (JsonElement element : game.getAsJsonArray("players")) {
            JsonObject player = element.getAsJsonObject();
            boolean through = true;
            for (int i = 0; i < questions.size(); i++) {
                through &= player.getAsJsonArray("answers").get(i).getAsInt() == questions.get(i).getAsJsonObject().get("answer").getAsInt();
            }
            if (through) {
                winners.add(winner(player.get("nick").getAsString(), player.get("photo_url").getAsString(), 0));
            }
        }
        if (!out && results.size() == questions.size()) {
            winners.add(winner(nick(server), "", doubleUsed));
        }
        int share = winners.size() == 0 ? 0 : game.get("bonus").getAsInt() / winners.size();
        for (JsonElement winner : winners) {
            JsonObject w = winner.getAsJsonObject();
            w.addProperty("bonus", share * (1 + w.get("double_card_use_count").getAsInt()));
        }
        return winners;
    }

    private static JsonObject winner(String nick, String photo, int doubles) {
        JsonObject winner = new JsonObject();
        winner.addProperty("nick", nick);
        winner.addProperty("photo_url", photo);
        winner.addProperty("double_card_use_count", doubles);
        return winner;
    }

    private static JsonObject end(BackendServer server) {
        JsonArray questions = server.data().getAsJsonObject("question_game").getAsJsonArray("questions");
        JsonObject last = questions.get(questions.size() - 1).getAsJsonObject();
        JsonObject end = new JsonObject();
        JsonArray winners = winners(server);
        end.addProperty("total_win_num", winners.size());
        end.addProperty("question_id", last.get("question_id").getAsInt());
        end.addProperty("option_id", last.get("answer").getAsInt());
        end.add("win_users", winners);
        return end;
    }

    /**
     * The viewer's state: result 0 playing, 1 out, 2 through to the end; the players already out
     * (beaten by the viewer's score so far); and the bonus when through.
     */
    private static JsonObject state(BackendServer server) {
        JsonObject game = server.data().getAsJsonObject("question_game");
        int questionCount = game.getAsJsonArray("questions").size();
        boolean through = !out && results.size() == questionCount;
        int beaten = 0;
        for (JsonElement element : game.getAsJsonArray("players")) {
            JsonArray playerAnswers = element.getAsJsonObject().getAsJsonArray("answers");
            for (JsonObject result : results.values()) {
                if (playerAnswers.get(result.get("number").getAsInt() - 1).getAsInt() != result.get("option_id").getAsInt()) {
                    beaten++;
                    break;
                }
            }
        }
        JsonObject state = new JsonObject();
        state.addProperty("result", out ? 1 : through ? 2 : 0);
        state.addProperty("resurrection_card_status", cards(server, RELIVE) > 0 ? 1 : 0);
        state.addProperty("resurrection_card_num", cards(server, RELIVE));
        state.addProperty("beat_number", beaten);
        long bonus = 0;
        if (through) {
            for (JsonElement winner : winners(server)) {
                if (nick(server).equals(winner.getAsJsonObject().get("nick").getAsString())) {
                    bonus = winner.getAsJsonObject().get("bonus").getAsLong();
                }
            }
        }
        state.addProperty("bonus", bonus);
        return state;
    }
}
