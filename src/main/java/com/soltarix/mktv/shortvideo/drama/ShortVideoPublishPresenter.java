/*
 * Drives the drama short-video publishing flow against the server API. It loads the drama list, a
 * drama's shots and its detail, uploads a cover image, starts a background video upload, fetches
 * an upload signature and posts the publish request. Each network method builds a request with
 * ApiClient.RequestBuilder and turns the response into listener calls, rerouting non-zero result
 * codes into the same onFail path as transport errors. uploadVideo needs a signature: with one it
 * starts UploadVideoIntentService at once, otherwise it calls fetchUploadSignature first and
 * starts the service from its callback. UploadListener tags upload progress and results with a
 * video id.
 */
package com.soltarix.mktv.shortvideo.drama;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.PublishShortVideoBean;
import com.soltarix.mktv.api.model.QcloudSignature;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.fileupload.FileUploader;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.contract.DramaContract;
import com.soltarix.mktv.shortvideo.model.DramaShotModel;
import com.soltarix.mktv.shortvideo.videoupload.UploadTypes;
import com.soltarix.mktv.shortvideo.videoupload.UploadVideoIntentService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoPublishPresenter<V extends BaseView> extends BasePresenter implements DramaContract.DramaBaseView {

    private String tag = ShortVideoPublishPresenter.class.getSimpleName();
    /**
     * Marks the end of an upload flow. UploadListener implements it, and fetchUploadSignature
     * calls it when the signature request fails.
     */
    public interface CompletionCallback {
        public void onFinish();
    };

    /**
     * Lets callers roll back their own state when a cover upload or a publish request fails.
     */
    public interface FailureCallback {
        public void cleanup();
    };

    /**
     * Receives per-video upload events from UploadListener, which adds the video id it was built
     * with to every call.
     */
    public interface UploadCallback extends CompletionCallback {
        public void onProgress(String videoId, long currentSize, long totalSize);
        public void onUploaded(String videoId, UploadTypes.UploadResult result);
    };

    public ShortVideoPublishPresenter(V v) {
        super(v);
    }

    /**
     * Requests the list with type fixed to "1". A code-0 response passes the payload's getList()
     * to onListLoaded, so data.getData() must be non-null for that code.
     */
    public void loadDramaList(final DramaContract.DramaListListener listener) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.DRAMA_LIST)
                .addParam("type", "1")
                .build()
                .get(new ResponseCallback<ResultData<ListData<DramaItemBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<DramaItemBean>> data, String str, int id) {
                        Logger.debug(tag, "onSuccess, str = " + str);
                        if (data.getCode() == 0){
                            listener.onListLoaded(data.getData().getList());
                        }else {
                            onFail(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Logger.debug(tag, "onFail, code = " + code + ", message = " + message);
                        listener.onError(code, message);
                    }
                });
    }

    /**
     * The drama id is appended as a path segment (DRAMA_SHOTS + "/" + id), not sent as a query
     * parameter. Unlike the other loaders, this one tolerates a null listener and a null result
     * object.
     */
    public void loadDramaShots(final DramaContract.DramaDetailListener listener, String id ) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.DRAMA_SHOTS + "/" + id)
                .build()
                .get(new ResponseCallback<ResultData<List<DramaShotModel>>>() {
                    @Override
                    public void onSuccess(ResultData<List<DramaShotModel>> data, String str, int id) {
                        if (listener != null) {
                            if (data != null) {
                                if (data.getCode() == 0) {
                                    List<DramaShotModel> shotList = data.getData();
                                    listener.onShotsLoaded(shotList);
                                } else {
                                    listener.onError(data.getCode(), data.getMessage());
                                }
                            } else {
                                // Here id is the callback's int parameter, which shadows the
                                // String drama id, so that int is passed as the error code.
                                listener.onError(id, "数据转换出错");
                            }
                        }
                    }
                    @Override
                    public void onFail(int code, String message) {
                        if(listener != null)
                            listener.onError(code, message);
                    }
                });
    }

    /**
     * Sends id as a query parameter. The detail is parsed from the raw response text str instead
     * of the typed result, since that result is declared as ResultData<String>.
     */
    public void loadDramaDetail(final DramaContract.DramaDetailListener listener, String id) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.DRAMA_DETAIL)
                .addParam("id", id)

                .setFullBody(false)
                .build()
                .get(new ResponseCallback<ResultData<String>>() {
                    @Override
                    public void onSuccess(ResultData<String> data, String str, int id) {
                        if (data.getCode() == 0){
                            JSONObject dataJson = null;
                            try {
                                dataJson = new JSONObject(str);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON is reported through this callback's onFail with
                                // the callback id as the code, and the return stops any detail
                                // from being built.
                                onFail(id, "数据转换出错");
                                return;
                            }
                            // remove returns the value stored under "data" and deletes it from
                            // dataJson. toString gives that value's JSON text, which Gson then
                            // maps to DramaDetailBean.
                            String model = dataJson.remove("data").toString();
                            Gson gson = new GsonBuilder().create();
                            DramaDetailBean item = gson.fromJson(model, DramaDetailBean.class);
                            listener.onDetailLoaded(item, true);
                        }else {
                            onFail(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Logger.debug(tag, "onFail, code = " + code + ", message = " + message);
                        listener.onError(code, message);
                    }
                });
    }

    /**
     * Checks the file locally before any upload. A missing file reports code 0 with a fixed
     * message and does not run cleanup. Every uploader outcome is posted to the main thread
     * through App.postMainThread before any listener or cleanup code runs.
     */
    public void uploadCover(final DramaContract.DramaErrorListener errorListener, File file, final FailureCallback cleanup) {
        if(!file.exists()){
            errorListener.onError(0, "封面不存在");
            return;
        }
        FileUploader.upload(file.getPath(), new FileUploader.Listener() {
            // Cover upload progress is not reported to anyone.
            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onSuccess(final String url) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The uploaded cover URL goes to onDramaSaved.
                        errorListener.onDramaSaved(url);
                        Log.e(tag,"上传封面成功 " +url);
                    }
                });

            }

            @Override
            public void onFailure(String s, String s1) {
                // A reported upload failure runs only the optional cleanup. Unlike onError below,
                // it neither informs errorListener nor dismisses the loading dialog.
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(cleanup != null){
                            cleanup.cleanup();
                        }
                        Log.e(tag,"上传封面失败 ");
                    }
                });
            }

            // An uploader exception dismisses the loading dialog, reports the error to
            // errorListener and runs the optional cleanup.
            @Override
            public void onError(final Exception e) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        errorListener.onError(0, e.getMessage());
                        if(cleanup != null){
                            cleanup.cleanup();
                        }
                    }
                });
            }
        });
    }

    /**
     * A non-empty signature starts UploadVideoIntentService immediately. A null or empty one
     * triggers fetchUploadSignature, and the service then starts only inside its success callback,
     * so a failed fetch never starts an upload. uploadListener and errorListener are used only on
     * that fetch path.
     */
    public void uploadVideo(final Context context,
                            DramaContract.DramaErrorListener errorListener,
                            final ShortVideoPublishPresenter<BaseView>.UploadListener uploadListener,
                            final String videoId,
                            final String videoPath,
                            final String message,
                            String signature) {
        if (!TextUtils.isEmpty(signature)) {
            UploadVideoIntentService.startUpload(context, videoId, videoPath, message, signature);
        } else {
            fetchUploadSignature(errorListener, uploadListener,new DataManager.Callback<String>() {
                @Override
                public void accept(String newSignature) {
                    //开启服务上传视频
                    UploadVideoIntentService.startUpload(context, videoId, videoPath, message, newSignature);
                }
            });
        }
    }

    /**
     * On code 0 the signature goes first to callback, which starts the upload when called from
     * uploadVideo, and then to errorListener.onOptionSelected. Any failure calls
     * uploadListener.onFinish before errorListener.onError, closing the upload flow although no
     * upload started. All three arguments are used without null checks.
     */
    public void fetchUploadSignature(final DramaContract.DramaErrorListener errorListener,
                                     final ShortVideoPublishPresenter<BaseView>.UploadListener uploadListener,
                                     final DataManager.Callback<String> callback) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.UPLOAD_SIGNATURE)
                .setFullBody(true)
                .build()
                .get(new ResponseCallback<ResultData<QcloudSignature>>() {
                    @Override
                    public void onSuccess(ResultData<QcloudSignature> data, String str, int id) {
                        if (data.getCode() == 0){
                            callback.accept(data.getData().getSignature());
                            errorListener.onOptionSelected(data.getData().getSignature());
                        }else {
                            onFail(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        uploadListener.onFinish();
                        errorListener.onError(code, message);
                    }
                });
    }

    /**
     * Posts the publish request. The parameter names differ from the fields they fill: topicId is
     * sent as drama_id, publishStatus as video_type, message as cover and cover as dynamic_cover,
     * while fileItems goes out as video.
     */
    public void publishDramaVideo(final DramaContract.DramaErrorListener errorListener,
                                  String topicId,
                                  String publishStatus,
                                  String message,
                                  String cover,
                                  List<DramaOption> fileItems,
                                  final FailureCallback cleanup) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.PUBLISH_DRAMA_VIDEO)
                .addParam("drama_id", topicId)
                .addParam("video_type", publishStatus)
                .addParam("cover", message)
                .addParam("dynamic_cover", cover)
                .addParam("video", fileItems)
                .setFullBody(true)
                .build()
                .post(new ResponseCallback<ResultData<PublishShortVideoBean>>() {
                    @Override
                    public void onSuccess(ResultData<PublishShortVideoBean> data, String str, int id) {
                        // With a non-zero code, cleanup runs once, inside onFail. It must not be null.
                        if (data.getCode() == 0){
                            errorListener.onFailure(data.getData().getShortVideoId(), data.getData().getAuditStatus());
                        }else {
                            onFail(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        errorListener.onError(code, message);
                        cleanup.cleanup();
                    }
                });
    }

    /**
     * Works like publishDramaVideo, but topicId 0 is sent as a null topic_id, so 0 gives null
     * while 12 gives 12. title fills describe and message fills cover.
     */
    public void publishShortVideo(final DramaContract.DramaErrorListener errorListener,
                                  int topicId,
                                    String title,
                                    String message,
                                    String cover,
                                    List<DramaOption> fileItems,
                                    final FailureCallback cleanup ) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.PUBLISH_SHORT_VIDEO)
                .addParam("topic_id", topicId == 0 ? null : Integer.valueOf(topicId))
                .addParam("describe", title)
                .addParam("cover", message)
                .addParam("dynamic_cover", cover)
                .addParam("video", fileItems)
                .setFullBody(true)
                .build()
                .post(new ResponseCallback<ResultData<PublishShortVideoBean>>() {
                    @Override
                    public void onSuccess(ResultData<PublishShortVideoBean> data, String str, int id) {
                        // A code-0 result reports the new short video id and its audit status. Any
                        // other code runs onFail, which calls errorListener.onError and then
                        // cleanup, so cleanup must be non-null.
                        if (data.getCode() == 0){
                            errorListener.onFailure(data.getData().getShortVideoId(), data.getData().getAuditStatus());
                        }else {

                            onFail(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        errorListener.onError(code, message);
                        cleanup.cleanup();
                    }
                });
    }

    /**
     * An inner (non-static) class, so each instance belongs to a presenter. It relays upload
     * progress and the final result to an optional UploadCallback, adding the videoId given at
     * construction. With a null callback, every event is ignored.
     */
    public class UploadListener implements CompletionCallback, UploadTypes.ProgressListener {
        private String videoId = null;
        private UploadCallback callback = null;

        public UploadListener(String videoId, UploadCallback callback) {
            this.videoId = videoId;
            this.callback = callback;
        }

        @Override
        public void onFinish() {
            if (callback != null) {
                callback.onFinish();
            }
        }

        @Override
        public void onUploadProgress(long currentSize, long totalSize) {
            if (callback != null) {
                callback.onProgress(videoId, currentSize, totalSize);
            }
        }

        @Override
        public void onUploadComplete(UploadTypes.UploadResult result) {
            if (callback != null) {
                callback.onUploaded(videoId, result);
            }
        }
    }

}
