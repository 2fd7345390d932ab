package com.soltarix.mktv.play.replay;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.soltarix.mktv.App;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.NewReplayMessage;

import java.io.IOException;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The chat of a recorded stream, kept in Realm. Each 300-second section is a JSON file of
 * messages (the list in "data") fetched once and stored; queries go by the second of the video.
 */
public class ReplayManager {
    private static ReplayManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized ReplayManager getInstance() {
        if (instance == null) {
            instance = new ReplayManager();
        }
        return instance;
    }

    /**
     * Starts fetching the section unless it is in done; returns done with the index added. The
     * callback runs on the main thread once the section's messages are stored; a section that
     * could not be fetched is taken out of done again, so a later position asks for it anew.
     */
    public List<Integer> fetchSection(final List<Integer> done, String fileUrl, final int index,
                                      final PlayBackActivity.SectionCallback callback) {
        if (done.contains(index)) {
            return done;
        }
        done.add(index);
        Request request;
        try {
            request = new Request.Builder().url(fileUrl).build();
        } catch (IllegalArgumentException e) {
            return done;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                forget(done, index);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    forget(done, index);
                    return;
                }
                final List<NewReplayMessage> messages;
                try {
                    // The section file comes in the server's usual shape: {"code":0,"data":[...]}.
                    JsonElement data = new JsonParser().parse(response.body().string()).getAsJsonObject().get("data");
                    messages = gson.fromJson(data, new TypeToken<List<NewReplayMessage>>() {
                    }.getType());
                } catch (Exception e) {
                    forget(done, index);
                    return;
                }
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        store(messages);
                        if (callback != null) {
                            callback.onSectionReady();
                        }
                    }
                });
            }
        });
        return done;
    }

    private void forget(final List<Integer> done, final int index) {
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                done.remove(Integer.valueOf(index));
            }
        });
    }

    private void store(List<NewReplayMessage> messages) {
        if (messages == null) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        boolean own = !realm.isInTransaction();
        if (own) {
            realm.beginTransaction();
        }
        realm.copyToRealm(messages);
        if (own) {
            realm.commitTransaction();
        }
        realm.close();
    }

    public RealmResults<NewReplayMessage> getMessagesAt(long position) {
        return Realm.getDefaultInstance().where(NewReplayMessage.class).equalTo("time", position).findAll();
    }

    public List<NewReplayMessage> getMessages(long start, long end) {
        return Realm.getDefaultInstance().where(NewReplayMessage.class).between("time", start, end).sort("time").findAll();
    }
}
