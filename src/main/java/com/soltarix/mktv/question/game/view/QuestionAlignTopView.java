/*
 * Top bar showing the online viewer count, relive card and decrease card counters, and a close
 * button. Clicks on the two card areas and on the close button become action codes 0, 1 and 2,
 * passed to OnTopActionClickListener. Card counts arrive two ways: updateFromEnterModel sets them
 * from the entry model, and EventBus messages handled on the main thread refresh text and icons
 * later. Every constructor registers with EventBus, so release must be called when the view is
 * discarded. Join and leave messages adjust the viewer count by one, and it never goes below zero.
 */
package com.soltarix.mktv.question.game.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.model.QuestionEnterModel;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.question.game.data.QuestionDataManager;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionAlignTopView extends LinearLayout implements View.OnClickListener {
    private String logTag = "QuestionAlignTopView";
    private TextView onlineNumView;
    private LinearLayout reliveCardLayout;
    private ImageView reliveIcon;
    private TextView reliveCountView;
    private LinearLayout decreaseCardLayout;
    private ImageView decreaseIcon;
    private TextView decreaseCountView;
    private ImageView closeButton = null;

    private int viewerCount;

    private OnTopActionClickListener actionListener = null;
    /**
     * Filled from the decrease card config in the loaded settings; keeps its previous value when
     * the settings, the card config or the decrease config is null.
     */
    int maxDecreaseUses;

    public QuestionAlignTopView(Context context) {
        super(context);
        initialize(context);
    }

    public QuestionAlignTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public QuestionAlignTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QuestionAlignTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    public void setOnTopActionClickListener(OnTopActionClickListener listener) {
        actionListener = listener;
    }

    /**
     * bindClickListeners needs the views that bindViews has just looked up, so the order of these
     * two calls matters.
     */
    private void initialize(Context context) {
        registerEventBus();
        bindViews(context);
        bindClickListeners();
    }

    private void bindViews(Context context) {
        // Inflates with this view as root, so the layout's views become its children and can then
        // be found by id.
        LayoutInflater.from(context).inflate(R.layout.question_align_top_view_layout, this);
        onlineNumView = ViewUtils.findView(this, R.id.online_num);
        reliveCardLayout = ViewUtils.findView(this, R.id.rrly_relive_card);
        reliveIcon = ViewUtils.findView(this, R.id.img_live_relive);
        reliveCountView = ViewUtils.findView(this, R.id.relive_card_num);
        decreaseCardLayout = ViewUtils.findView(this, R.id.rrly_decrease_card);
        decreaseIcon = ViewUtils.findView(this, R.id.img_decrease);
        decreaseCountView = ViewUtils.findView(this, R.id.tv_decrease_num);
        closeButton = ViewUtils.findView(this, R.id.btn_close);
    }

    private void bindClickListeners() {
        reliveCardLayout.setOnClickListener(this);
        decreaseCardLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * The isRegistered check keeps the same object from being registered twice.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus holds this view from construction until it is unregistered here, so callers must
     * invoke this when the view goes away.
     */
    public void release() {
        unregisterEventBus();
    }

    @Override
    public void onClick(View anchor) {
        // Stays -1 when the clicked view is none of the three bound ones, and then nothing is
        // reported.
        int flag = -1;
        switch (anchor.getId()) {
            case R.id.rrly_relive_card:
                flag = 0;
                break;
            case R.id.rrly_decrease_card:
                flag = 1;
                break;
            case R.id.btn_close:
                flag = 2;
                break;
        }

        if (-1 != flag && null != actionListener) {
            actionListener.onActionClick(flag);
        }
    }

    /**
     * Codes 147 and 153 carry a new relive or decrease card count as text and also refresh that
     * card's icon. Codes 149 and 1491 only refresh the relive or decrease icon from the current
     * state in QuestionDataManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<String> message) {
        int code = message.getCode();
        if (147 == code) {
            String data = message.getData();
            reliveCountView.setText("复活卡 " + data);

            // The relive icon shows the active image while QuestionDataManager reports a pending
            // double card, and the used image otherwise.
            if (QuestionDataManager.getInstance().hasPendingDoubleCard()) {
                reliveIcon.setImageResource(R.drawable.live_relive_card);
            } else {
                reliveIcon.setImageResource(R.drawable.live_relive_card_used);
            }
        } else if (149 == code) {
            if (QuestionDataManager.getInstance().hasPendingDoubleCard()) {
                reliveIcon.setImageResource(R.drawable.live_relive_card);
            } else {
                reliveIcon.setImageResource(R.drawable.live_relive_card_used);
            }
        } else if (153 == code) {
            String data = message.getData();
            decreaseCountView.setText("排错卡 " + data);

            // The decrease icon shows the active image while canUseDecreaseCard returns true, and
            // the used image otherwise.
            if (QuestionDataManager.getInstance().canUseDecreaseCard()) {
                decreaseIcon.setImageResource(R.drawable.live_exlude_card);
            } else {
                decreaseIcon.setImageResource(R.drawable.live_exlude_card_used);
            }
        } else if (1491 == code) {
            if (QuestionDataManager.getInstance().canUseDecreaseCard()) {
                decreaseIcon.setImageResource(R.drawable.live_exlude_card);
            } else {
                decreaseIcon.setImageResource(R.drawable.live_exlude_card_used);
            }
        }
    }

    /**
     * A null model changes nothing. A model without a user leaves the card counts and icons as
     * they were, but still updates the viewer count.
     */
    public void updateFromEnterModel(QuestionEnterModel enterModel) {
        if (null != enterModel) {
            if (null != enterModel.getUser()) {
                reliveCountView.setText("复活卡 " + enterModel.getUser().getResurrectionCardNum());
                if (!QuestionDataManager.getInstance().hasPendingDoubleCard()) {
                    reliveIcon.setImageResource(R.drawable.live_relive_card_used);
                } else {
                    reliveIcon.setImageResource(R.drawable.live_relive_card);
                }
                decreaseCountView.setText("排错卡 " + enterModel.getUser().getExcludeCardNum());
                // The callback only stores maxDecreaseUses; the decrease icon below is chosen from
                // QuestionDataManager, not from this value.
                DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
                    @Override
                    public void accept(SettingBean settingBean) {
                        if (settingBean != null) {
                            QuestionCardConfig config = settingBean.getmQuestionCardConfig();
                            if (config != null) {
                                if (config.getDecreaseCardConfig() != null) {
                                    maxDecreaseUses = config.getDecreaseCardConfig().getMax_use_times();
                                }
                            }
                        }
                    }
                });
                if (!QuestionDataManager.getInstance().canUseDecreaseCard()) {
                    decreaseIcon.setImageResource(R.drawable.live_exlude_card_used);
                } else {
                    decreaseIcon.setImageResource(R.drawable.live_exlude_card);
                }
            }
            setViewerCount(enterModel.getRealtimeViewerNum());
        }
    }

    /**
     * Negative counts are clamped to 0 before NumberUtil.formatCount formats them.
     */
    public void setViewerCount(int count) {
        viewerCount = count < 0 ? 0 : count;
        String text = NumberUtil.formatCount(viewerCount);
        onlineNumView.setText(text);
    }

    /**
     * The message itself is not read; each join adds one to the current count.
     */
    public void onViewerJoined(IMText text) {
        setViewerCount(viewerCount + 1);
    }

    public void onViewerLeft(IMText text) {
        // Skips the decrement at zero, so the count never drops below zero.
        if (viewerCount - 1 >= 0) {
            setViewerCount(viewerCount - 1);
        }
    }

    public interface OnTopActionClickListener {
        void onActionClick(int action);
    }
}
