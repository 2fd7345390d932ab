/*
 * Fills appointment rows in a vertical banner with start time, title, interested count and an
 * order button. Both the button's label and its action follow isIs_order: a reserved item sends
 * DELETE and an unreserved one sends POST, each with trailer_id. The adapter never changes the
 * bean itself, so the label changes only when the row is bound again with an updated bean.
 */
package com.soltarix.mktv.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.home.model.ProgramBean;
import com.soltarix.mktv.home.view.inter.VerticalBannerAdapter;
import com.soltarix.mktv.home.view.inter.VerticalBannerView;
import com.soltarix.mktv.view.custom.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A row of the recommend header's appointment list. Its button reserves (POST) or cancels
 * (DELETE) ApiUrls.PROGRAM_ORDER; on success it posts EventMessage(105, id), which the header
 * applies to the item.
 */
public class AppointmentAdapter extends VerticalBannerAdapter<ProgramBean> {
    public AppointmentAdapter(List<ProgramBean> items) {
        super(items);
    }

    @Override
    public View createView(VerticalBannerView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.appointment_item, parent, false);
    }

    @Override
    public void bindView(View itemView, final ProgramBean bean) {
        ((TextView) itemView.findViewById(R.id.tv_time)).setText(DateUtils.formatSeconds(bean.getTime(), "HH:mm"));
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(bean.getTitle());
        ((TextView) itemView.findViewById(R.id.like_count)).setText(bean.getOrder_num() + "人想看");
        Button button = (Button) itemView.findViewById(R.id.bt_order);
        // The label reflects the order state the bean had at bind time.
        button.setText(bean.isIs_order() ? "已预约" : "预约");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built at tap time, so every tap sends its own call for the bean
                // bound to this row.
                ApiClient request = new ApiClient.RequestBuilder()
                        .setUrl(ApiUrls.PROGRAM_ORDER)
                        .addParam("trailer_id", bean.getId())
                        .build();
                ResponseCallback<ResultData<Object>> callback = new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String message, int code) {
                        // A non-zero server code is treated like a network failure. The toast
                        // names the step that failed, cancel or reserve, from the order state read
                        // when the answer arrives.
                        if (data.getCode() == 0) {
                            EventBus.getDefault().post(new EventCodes.EventMessage<>(105, "" + bean.getId()));
                        } else {
                            ToastUtil.show(bean.isIs_order() ? "取消失败" : "预约失败");
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        ToastUtil.show(bean.isIs_order() ? "取消失败" : "预约失败");
                    }
                };
                // The HTTP method follows the current order state: DELETE when reserved, POST
                // otherwise.
                if (bean.isIs_order()) {
                    request.delete(callback);
                } else {
                    request.post(callback);
                }
            }
        });
    }
}
