/*
 * Fills a full-screen personal share card with nickname, ID, page subtitle, QR bitmap and the
 * user's avatar. BaseShareView supplies the hooks overridden here: getLayout names the layout,
 * bindViews looks up the child views and setupLayoutParams sizes the card to the screen.
 * bindShareData must run after bindViews because it writes into the looked-up views; the avatar
 * arrives asynchronously and the caller learns of it through IconLoadedListener.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.usercentre.model.PersonalShareBean;
import com.soltarix.mktv.core.ScreenUtil;
import com.soltarix.mktv.view.BaseShareView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PersonalShareView extends BaseShareView {

    private AsyncImageView userIconView;
    private ImageView qrCodeView;
    private TextView nickNameView;
    private TextView userIdView;
    private TextView subTitleView;

    public PersonalShareView(Context context) {
        super(context);
    }

    public PersonalShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.personal_share_view;
    }

    @Override
    public void bindViews(View view) {
        userIconView = ViewUtils.findView(view, R.id.user_icon);
        qrCodeView = ViewUtils.findView(view, R.id.user_qr_code);
        nickNameView = ViewUtils.findView(view,R.id.nick_name);
        userIdView = ViewUtils.findView(view, R.id.user_id);
        subTitleView = ViewUtils.findView(view, R.id.sub_title);
        // The avatar's height is set to the screen width, so the photo area is as tall as the
        // screen is wide; the cast requires the avatar's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userIconView.getLayoutParams();
        params.height = ScreenUtil.getScreenWidth(getContext());
        userIconView.setLayoutParams(params);
    }

    @Override
    public void setupLayoutParams() {
        setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.getScreenWidth(getContext()), ScreenUtil.getScreenHeight(getContext())));
    }

    public void bindShareData(PersonalShareBean param, Bitmap qrBitmap, IconLoadedListener listener) {
        nickNameView.setText(param.getNick());
        userIdView.setText("ID：" + param.getUid());
        subTitleView.setText(param.getPage_title());
        qrCodeView.setImageBitmap(qrBitmap);
        // Text and QR are set at once; only the avatar needs a fetch, so the listener fires only
        // when it is in place.
        if (!TextUtils.isEmpty(param.getPhoto_url())) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(param.getPhoto_url()))
                    .build();
            // Fetching through the pipeline gives a callback at the moment the decoded bitmap
            // exists, which is when the listener is told.
            DataSource<CloseableReference<CloseableImage>> dataSource = ImagePipelineFactory.getInstance().getImagePipeline()
                    .fetchDecodedImage(imageRequest, null);
            // Callbacks run on the UI thread through UiThreadImmediateExecutorService, so the
            // views can be touched directly inside them.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap != null) {
                        // The pipeline releases the bitmap it passes to onNewResultImpl once the
                        // callback returns, so a copy is shown; getConfig can return null, and
                        // then ARGB_8888 is used for the copy.
                        Bitmap.Config config = bitmap.getConfig();
                        userIconView.setImageBitmap(bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, false));
                        if (listener != null) {
                            listener.onIconLoaded();
                        }
                    } else {
                        // A null bitmap, a failure and an empty URL all show the same toast and
                        // never call the listener, so a caller waiting on onIconLoaded gets no
                        // signal in those cases.
                        ToastUtil.show("获取头像错误");
                    }
                }

                @Override
                public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    super.onCancellation(dataSource);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    ToastUtil.show("获取头像错误");
                }
            }, UiThreadImmediateExecutorService.getInstance());
        } else {
            ToastUtil.show("获取头像错误");
        }
    }

    /**
     * Called at most once per bindShareData, right after the avatar bitmap is set.
     */
    public interface IconLoadedListener {
        void onIconLoaded();
    }
}
