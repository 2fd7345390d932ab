/*
 * Renders a schedule of ProgramBean rows, each with a cover, start time, title, a "want to watch"
 * count and a reserve button. onBindViewHolder adds a date header to the first row of each
 * calendar day. The button sends a POST (reserve) or DELETE (cancel) to PROGRAM_ORDER with the
 * program id. Only when the reply has code 0 does it update the bean's flag and count, redraw the
 * button and post an EventBus message. After the click it may show a one-time dialog that leads to
 * the system settings when notifications are off.
 */
package com.soltarix.mktv.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.NetworkUtil;
import com.soltarix.mktv.home.model.ProgramBean;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description : 预约节目单
 */
public class ProgramAdapter extends BaseRecyclerAdapter<ProgramBean> {

    @Override
    public void convert(RecyclerViewHolder holder, final ProgramBean bean) {
        AsyncImageView programCover = holder.getView(R.id.program_cover);
        // The URL is stored as the view's tag so the cover is reloaded only when it changes; a
        // null cover leaves whatever image the view already had.
        if (bean.getCover() != null && !bean.getCover().equals(programCover.getTag())) {
            programCover.setImageUriStr(bean.getCover());
            programCover.setTag(bean.getCover());
        }
        //时间
        holder.setText(R.id.tv_time, DateUtils.formatSeconds(bean.getTime(), "HH:mm"));
        // getTime is in seconds: formatSeconds takes it as is, while the header code multiplies it
        // by 1000L for millisecond APIs.
        holder.setText(R.id.tv_title, bean.getTitle());
        final TextView countView = holder.getView(R.id.like_count);
        final Button button = holder.getView(R.id.bt_order);
        // The initial look comes from the bean; later changes come only through the response
        // callbacks, which call the same method.
        bindReservationView(bean, button, countView);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch is chosen by the bean's current flag, which changes only when the
                // server reply arrives, not at tap time.
                if (bean.isIs_order()) {
                    Analytics.onEvent("program_list_cancel_reservation");
                    cancelReservation(bean, button, countView);
                } else {
                    Analytics.onEvent("program_list_click_reservation");
                    reserve(bean, button, countView);
                }

                // This check runs right after the request is sent, whatever its outcome. The
                // dialog appears only while the stored tip count is zero and the system reports
                // notifications as off.
                if (isNotificationDisabled(button.getContext()) && !NetworkUtil.isNotificationEnabled(button.getContext())) {
                    final ConfirmDialog dialog = new ConfirmDialog(button.getContext());
                    dialog.setOnDialogClickListener(new BaseDialog.DialogClickListener() {
                        @Override
                        public void onDialogClick(int which) {
                            // Both buttons close the dialog; only a non-zero which also opens the
                            // settings screen.
                            if (which == 0) {
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                openNotificationSettings(button.getContext());
                            }
                        }
                    });
                    dialog.showDialog(-1, "开启通知", "您未开启通知，无法收到消息提醒", "不再提醒", "开启通知");
                    // Raising the count makes isNotificationDisabled return false afterwards, so
                    // the dialog is not shown again while that count is kept.
                    AppUtil.increaseNotificationTipCount();
                }
            }
        });

    }

    /**
     * Shows the count as "N人想看" and switches the button text, text colour and background between
     * the reserved and unreserved styles. The bean must already hold the new state when this is
     * called.
     */
    private void bindReservationView(ProgramBean bean, Button button, TextView countView) {
        countView.setText(bean.getOrder_num() + "人想看");
        if (bean.isIs_order()) {
            button.setText("已预约");
            button.setTextColor(App.getContext().getResources().getColor(R.color.C5));
            button.setBackground(App.getContext().getResources().getDrawable(R.drawable.bg_corner_shape_gray));
        } else {
            button.setText("预约");
            button.setTextColor(App.getContext().getResources().getColor(R.color.Y1));
            button.setBackground(App.getContext().getResources().getDrawable(R.drawable.bg_corner_shape_stroke_y1));
        }
    }

    /**
     * Returns true only when the stored tip count is zero or below, meaning the dialog has not yet
     * been shown.
     */
    private boolean isNotificationDisabled(final Context context) {
        int count = AppUtil.getNotificationTipCount();
        if (count > 0) {
            return false;
        }
        return true;
    }

    /**
     * 前往系统设置
     */
    protected void openNotificationSettings(Context context) {
        // ACTION_SETTINGS opens the general system settings screen, not an app-specific
        // notification page.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    public ProgramAdapter(List list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The base class binding runs first; the header and divider logic below is layered on top
        // of it.
        super.onBindViewHolder(holder, position);
        TextView titleView = (TextView) holder.getView(R.id.tv_sticky_header_view);
        View topLine = holder.getView(R.id.top_line);

        // Builds header text such as "3月5日  今天", or the same date followed by the weekday from
        // DateUtils.getWeekDay when the day is not today.
        StringBuffer buffer = new StringBuffer();
        buffer.append(DateUtils.formatSeconds(mList.get(position).getTime(), "M月d日"));
        buffer.append("  ");
        // Multiplying by 1000L turns seconds into milliseconds as a long product, so 86,400
        // seconds becomes 86,400,000.
        if (DateUtils.isToday(mList.get(position).getTime() * 1000L)) {
            buffer.append("今天");
        } else {
            buffer.append(DateUtils.getWeekDay(new Date(mList.get(position).getTime() * 1000L)));
        }

        // The first row always shows the header. A later row shows it only when its "M月d日" string
        // differs from the previous row's. For example, rows at 09:00 and 20:00 on the same day
        // give the second row no header and a visible top line. Only month and day are compared,
        // so the same date in different years counts as one day.
        if (position == 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(buffer);
            // The row view gets a different tag in each case: 1 for the first row, 2 for a later
            // row that starts a new day, and 3 for a row with no header.
            holder.getConvertView().setTag(1);
            topLine.setVisibility(View.INVISIBLE);
        } else {
            if (!TextUtils.equals(DateUtils.formatSeconds(mList.get(position).getTime(), "M月d日"),
                    DateUtils.formatSeconds(mList.get(position - 1).getTime(), "M月d日"))) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(buffer);
                holder.getConvertView().setTag(2);
                topLine.setVisibility(View.INVISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
                holder.getConvertView().setTag(3);
                topLine.setVisibility(View.VISIBLE);
            }
        }

        // The accessibility description gets the day text even on rows where the header is hidden.
        holder.getConvertView().setContentDescription(buffer);
    }

    /**
     * Sends a POST with trailer_id and updates the row only through the callback below, using the
     * button and count views captured at click time.
     */
    public void reserve(final ProgramBean bean, final Button button, final TextView countView) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.PROGRAM_ORDER)
                .addParam("trailer_id", bean.getId())
                .build()
                .post(new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> objectResultData, String s, int i) {
                        handleResponse(objectResultData, s, i);
                    }

                    public void handleResponse(ResultData<Object> objectResultData, String s, int i) {
                        // A code of 0 marks the bean as reserved and adds one to its count (for
                        // example 4 becomes 5, shown as "5人想看"). It then redraws the views and
                        // posts event 105 with the id as a string. Any other code, or a transport
                        // failure, only shows "预约失败" and leaves the bean unchanged.
                        if (objectResultData.getCode() == 0) {
                            ToastUtil.show("预约成功");
                            bean.setIs_order(true);
                            bean.setOrder_num(bean.getOrder_num() + 1);
                            bindReservationView(bean, button, countView);

                            EventBus.getDefault().post(new EventCodes.EventMessage<>(105, "" + bean.getId()));
                        } else {
                            ToastUtil.show("预约失败");
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        ToastUtil.show("预约失败");
                    }
                });
    }

    /**
     * Mirrors reserve with a DELETE on the same URL and parameter; a successful cancel shows no
     * toast.
     */
    public void cancelReservation(final ProgramBean bean, final Button button, final TextView countView) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.PROGRAM_ORDER)
                .addParam("trailer_id", bean.getId())
                .build()
                .delete(new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> objectResultData, String s, int i) {
                        handleResponse(objectResultData, s, i);
                    }


                    public void handleResponse(ResultData<Object> objectResultData, String s, int i) {
                        if (objectResultData.getCode() == 0) {
                            bean.setIs_order(false);
                            // Success lowers the count by one, for example 5 becomes 4, and posts
                            // the same event 105 as a reservation, so listeners get the id but not
                            // the direction.
                            bean.setOrder_num(bean.getOrder_num() - 1);
                            bindReservationView(bean, button, countView);
                            EventBus.getDefault().post(new EventCodes.EventMessage<>(105, "" + bean.getId()));
                        } else {
                            ToastUtil.show("取消失败");
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        ToastUtil.show("取消失败");
                    }
                });
    }
}
