/*
 * Builds the share card for a lottery win as a fixed 360x640dp view. The layout resource and view
 * lookups are supplied to the BaseShareView parent. bindData fills the name, uid and prize texts
 * at once and loads the header image through Fresco's image pipeline. The listener is called only
 * after the image is set, so a missing URL or a failed load shows a toast and never triggers
 * sharing.
 */
package com.soltarix.mktv.game.lottery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.view.BaseShareView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

public class LotteryShareView extends BaseShareView {
    private CircleImageView headerImage;
    private TextView nameText;
    private TextView uidText;
    private TextView contentText;

    public LotteryShareView(Context context) {
        super(context);
    }

    public LotteryShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LotteryShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called once the header bitmap has been placed on the card.
     */
    public interface ShareListener {
        void onShared();
    }

    @Override
    public void setupLayoutParams() {
        setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dpToPx(App.getContext(), 360f),
                AppUtil.dpToPx(App.getContext(), 640f)));
    }

    @Override
    public int getLayout() {
        return R.layout.lottery_share_view;
    }

    @Override
    public void bindViews(View view) {
        headerImage = (CircleImageView) view.findViewById(R.id.lottery_end_header);
        nameText = (TextView) view.findViewById(R.id.lottery_end_name);
        uidText = (TextView) view.findViewById(R.id.lottery_end_uid);
        contentText = (TextView) view.findViewById(R.id.lottery_end_content);
    }

    /**
     * Text values are concatenated onto an empty string so null arguments show as "null" instead
     * of failing.
     */
    public void bindData(String headerUrl, String name, String uid, String content,
                         final ShareListener listener) {
        Logger.debug("haover", "setVideData headerUrl=" + headerUrl);

        nameText.setText("" + name);
        uidText.setText("" + uid);
        contentText.setText("" + content);
        if (!TextUtils.isEmpty(headerUrl)) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(headerUrl)).build();
            // Callbacks run on the UI thread through UiThreadImmediateExecutorService, so the
            // subscriber can update the views directly.
            ImagePipelineFactory
                    .getInstance()
                    .getImagePipeline()
                    .fetchDecodedImage(imageRequest, null)
                    .subscribe(new BaseBitmapDataSubscriber() {

                        @Override
                        public void onNewResultImpl(@Nullable Bitmap bitmap) {
                            if (bitmap != null) {
                                // The pipeline's bitmap is only valid during this callback, so a
                                // copy is kept. Bitmap.copy needs a config, so ARGB_8888 is used
                                // when the source reports none.
                                Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                                headerImage.setImageBitmap(bitmap.copy(config, false));
                                if (listener != null) {
                                    listener.onShared();
                                }
                            } else {
                                ToastUtil.show("获取头像错误");
                            }
                        }

                        @Override
                        public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            super.onCancellation(dataSource);
                        }

                        @Override
                        public void onFailureImpl(DataSource dataSource) {
                            // On failure the user sees a toast and the listener is not called, so
                            // nothing is shared.
                            ToastUtil.show("获取头像错误");
                        }

                    }, UiThreadImmediateExecutorService.getInstance());
        } else {
            ToastUtil.show("获取头像错误");
        }
    }
}
