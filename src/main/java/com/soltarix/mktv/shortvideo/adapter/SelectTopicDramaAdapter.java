/*
 * A BaseQuickAdapter that shows a list of topics, each with a cover, title, video count and its
 * currently selected drama. Each topic stores its own selected drama index. selectDrama reads that
 * index, or advances and saves it when the change control is tapped, and updateDramaInfo redraws
 * the text, star rating and the "n/size" counter from it. Tapping the record button, or the row
 * when no topic listener is set, calls startRecord. startRecord asks for camera and microphone
 * permission, then opens one of two recording screens depending on the topic type.
 */
package com.soltarix.mktv.shortvideo.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.shortvideo.DramaDetailActivity;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.model.DramaModel;
import com.soltarix.mktv.shortvideo.model.TopicModel;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectTopicDramaAdapter extends BaseQuickAdapter {
    private Context context;
    /**
     * Cover size in pixels, converted once from 84 by 113 dp in the constructor and passed to
     * every cover image load.
     */
    private int itemWidth, itemHeight;
    private OnTopicClickListener topicClickListener;

    /**
     * Set by a topic picker: a row tap then picks the topic instead of starting a recorder.
     */
    public interface OnTopicClickListener {
        void onClick(int topicId, String title);
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.topicClickListener = listener;
    }

    /**
     * Each item in the adapter's data is cast to TopicModel, so the list must hold only TopicModel
     * objects.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertTopic(helper, (TopicModel) item);
    }

    public SelectTopicDramaAdapter(Context context, @Nullable List<TopicModel> data) {
        super(R.layout.select_drama_list_item, data);
        this.context = context;
        itemWidth = AppUtil.dpToPx(App.getContext(), 84.0F);
        itemHeight = AppUtil.dpToPx(App.getContext(), 113.0F);
    }

    protected void convertTopic(final BaseViewHolder helper, final TopicModel topic) {
        final AsyncImageView ivCover = (AsyncImageView) helper.getView(R.id.iv_cover);
        TextView tvTopicParticipateCount = (TextView) helper.getView(R.id.tv_topic_participate_count);
        TextView tvTopicTitle = (TextView) helper.getView(R.id.tv_topic_title);
        final TextView tvIntrodution = (TextView) helper.getView(R.id.tv_drama_introdution);
        final TextView tvCurrentDrama = (TextView) helper.getView(R.id.tv_current_drama);
        TextView tvDetailArrow = (TextView) helper.getView(R.id.tv_detail_arrow);
        ImageView btnChangeDrama = (ImageView) helper.getView(R.id.btn_change_drama);
        final View layoutChangeDrama = helper.getView(R.id.layout_change_drama);
        TextView tvStartRecord = (TextView) helper.getView(R.id.tv_start_record);
        LinearLayout dramaItemLl = (LinearLayout) helper.getView(R.id.drama_item_ll);
        final ImageView ivStar1 = (ImageView) helper.getView(R.id.iv_star_1);
        final ImageView iIvStar2 = (ImageView) helper.getView(R.id.iv_star_2);
        final ImageView ivStar3 = (ImageView) helper.getView(R.id.iv_star_3);
        final ImageView ivStar4 = (ImageView) helper.getView(R.id.iv_star_4);
        final ImageView ivStar5 = (ImageView) helper.getView(R.id.iv_star_5);
        ivCover.setImageUrl(topic.getTopicCover(), itemWidth, itemHeight);
        tvTopicTitle.setText(topic.getTopicTitle());
        tvTopicParticipateCount.setText(topic.getVideoCount() + "");

        // Only type 1 topics show the detail arrow; the same type check picks the introduction
        // text and the record screen further down.
        if (1 == topic.getTopicType()) {
            tvDetailArrow.setVisibility(View.VISIBLE);
        } else {
            tvDetailArrow.setVisibility(View.GONE);
        }
        final TopicModel finalTopic = topic;
        // Draws the drama currently stored in the topic without changing it. If the topic has no
        // dramas, or its index is out of range, this call gets null and the introduction is
        // cleared.
        updateDramaInfo(selectDrama(finalTopic, false), finalTopic, tvIntrodution, helper, tvCurrentDrama, layoutChangeDrama);

        tvDetailArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("script_click_details");
                DramaModel model = selectDrama(finalTopic, false);
                if (null != model) {
                    String dramaId = model.getDramaId();
                    context.startActivity(DramaDetailActivity.newIntent(context, dramaId, model.getVideoResourcesCount()));
                }
            }
        });
        // Each tap moves the topic's stored index forward. The index lives on the model, so the
        // choice survives when the row is rebound.
        layoutChangeDrama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("script_click_change");
                DramaModel model = selectDrama(finalTopic, true);
                if (null != model) {
                    updateDramaInfo(model, finalTopic, tvIntrodution, helper, tvCurrentDrama, layoutChangeDrama);
                }
            }
        });
        tvStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("script_click_record");
                startRecord(finalTopic);
            }
        });
        // Tapping anywhere on the row starts recording, just like the record button, unless a
        // topic picker has set its listener: then the tap picks the topic.
        dramaItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicClickListener != null) {
                    topicClickListener.onClick(finalTopic.getTopicId(), finalTopic.getTopicTitle());
                    return;
                }
                Analytics.logEvent("script_click_record");
                startRecord(finalTopic);
            }
        });
    }

    /**
     * Type 1 topics show the drama's introduction and other topics show its title. The counter is
     * one-based, so a stored index of 0 with three dramas reads 1／3. With zero or one drama, the
     * change control is hidden and only the plain label is shown.
     */
    private void updateDramaInfo(DramaModel drama, TopicModel topic, TextView tvIntrodution, BaseViewHolder helper, TextView tvCurrentDrama, View layoutChangeDrama) {
        if (null != drama) {
            if (1 == topic.getTopicType()) {
                tvIntrodution.setText(drama.getIntrodution());
            } else {
                tvIntrodution.setText(drama.getDramaTitle());
            }
        } else {
            tvIntrodution.setText("");
        }
        updateStars(topic, helper);
        int dramaListSize = topic.getDramaList() != null ? topic.getDramaList().size() : 0;
        if (dramaListSize > 1) {
            layoutChangeDrama.setVisibility(View.VISIBLE);
            tvCurrentDrama.setText("剧本（" + (topic.getCurrentDramaSort() + 1) + "／" +
                    (topic.getDramaList() != null ? topic.getDramaList().size() : 0) + ") ");
        } else {
            layoutChangeDrama.setVisibility(View.GONE);
            tvCurrentDrama.setText("剧本");
        }
    }

    /**
     * Reads the rating from the stored drama and fills the five stars in order. A hierarchy of 3
     * gives three solid stars and two hollow ones. No drama counts as 0, which gives all five
     * stars hollow.
     */
    private void updateStars(TopicModel topic, BaseViewHolder helper) {
        DramaModel drama = selectDrama(topic, false);
        int hierarchy = drama != null ? drama.getHierarchy() : 0;
        for (int i = 0; i < 5; i++) {
            // Resolves the view IDs iv_star_1 to iv_star_5 by name at runtime under the fixed
            // package name, so the layout must keep those ID names.
            int idStarId = context.getResources().getIdentifier("iv_star_" + (i + 1), "id", "com.soltarix.mktv");
            if (i + 1 <= hierarchy) {
                ((ImageView) helper.getView(idStarId)).setImageResource(R.drawable.icon_star_solid);
            } else {
                ((ImageView) helper.getView(idStarId)).setImageResource(R.drawable.icon_star_hollow);
            }
        }
    }

    // With isChange set, advances to the next drama (wrapping around) and stores the new index in the topic
    public DramaModel selectDrama(TopicModel topic, boolean isChange) {
        if (null == topic.getDramaList() || topic.getDramaList().size() == 0) {
            return null;
        }
        int size = topic.getDramaList().size();
        int currentIndex = topic.getCurrentDramaSort();
        // An index outside the list returns null instead of being clamped, so nothing is shown and
        // the change control does nothing until the index is valid.
        if (currentIndex < 0 || currentIndex >= size) return null;
        if (!isChange) {
            return topic.getDramaList().get(currentIndex);
        } else {
            // Wraps to the start of the list. With size 3 and index 2, (2 + 3 + 1) % 3 = 0.
            int index = (currentIndex + size + 1) % size;
            topic.setCurrentDramaSort(index);
            return topic.getDramaList().get(index);
        }
    }

    /**
     * Nothing happens when the topic has no valid selected drama. The context is cast to Activity,
     * so this adapter must be built with an Activity context.
     */
    public void startRecord(final TopicModel topic) {
        final DramaModel drama = selectDrama(topic, false);
        if (null != drama) {
            PermissionUtil.requestPermissions((Activity) context, 0,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Type 1 topics post an EventBus message with code 138, then open the
                            // drama recorder for result with request code 1. Other topics wrap the
                            // drama ID, drama title and topic title into a DramaItemBean and start
                            // the short video recorder with code 100.
                            if (topic.getTopicType() == 1) {
                                EventBus.getDefault().post(new EventCodes.EventMessage<>(138, ""));
                                ((Activity) context).startActivityForResult(DramaVideoRecordActivity.newIntent(context, drama.getDramaId()), 1);
                            } else {
                                DramaItemBean dramaItemBean = new DramaItemBean();
                                dramaItemBean.setDramaID(drama.getDramaId());
                                dramaItemBean.setDramaTitle(drama.getDramaTitle());
                                dramaItemBean.setTopicTitle(topic.getTopicTitle());
                                ShortVideoRecordActivity.start(context, dramaItemBean, 100);
                            }
                        }

                        @Override
                        public void onDenied() {
                            // When either permission is refused, the user is sent to a settings
                            // dialog and no recorder opens.
                            PermissionUtil.showSettingsDialog(context);
                        }
                    });
        }
    }
}
