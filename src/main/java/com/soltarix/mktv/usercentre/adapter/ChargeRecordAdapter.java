/*
 * Fills one charge-record row with the record's creation time, a title naming the purchased item,
 * and an optional line listing bonus items. Items with isGiven 0 set the title, and all other
 * items are collected as gifts by item id.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

public class ChargeRecordAdapter extends BaseRecyclerAdapter<ChargeRecord> {

    public ChargeRecordAdapter(List<ChargeRecord> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void convert(RecyclerViewHolder holder, ChargeRecord item) {
        String timeStamp = DateUtils.formatDate(item.getCreateTime(), "yyyy/MM/dd HH:mm");
        holder.setText(R.id.set_textview_right_title, timeStamp);
        int giftDiamond = 0, giftScore = 0;
        // Item id 1 is shown as diamonds and 2 as points, and other ids are ignored. If several
        // items of one kind appear, the last one wins, because counts are overwritten rather than
        // summed. For example, {id 1, isGiven 0, count 100} followed by {id 1, isGiven 1, count
        // 10} gives a title for 100 diamonds and a gift line for 10.
        for (ChargeRecord.ItemsBean theItem : item.getItems()) {
            int isGiven = theItem.getIsGiven();
            if (isGiven == 0) {
                if (theItem.getItemId() == 1) {
                    holder.setText(R.id.set_textview_title, String.format("充值%s个钻石", theItem.getItemCount()));
                } else if (theItem.getItemId() == 2) {
                    holder.setText(R.id.set_textview_title, String.format("充值%s个大圣积分", theItem.getItemCount()));
                }
            } else {
                if (theItem.getItemId() == 1) {
                    giftDiamond = theItem.getItemCount();
                } else if (theItem.getItemId() == 2) {
                    giftScore = theItem.getItemCount();
                }
            }
        }
        // Visibility is set in both directions because RecyclerView reuses holders. Otherwise a
        // row without gifts could keep the gift line from a previous row.
        TextView presentTextView = (TextView) holder.getView(R.id.gift_send_title);
        if (giftDiamond > 0 || giftScore > 0) {
            presentTextView.setVisibility(View.VISIBLE);
        } else {
            presentTextView.setVisibility(View.GONE);
        }
        // When both gift counts are positive they share one sentence, using positional format
        // arguments.
        if (giftDiamond > 0 && giftScore > 0) {
            holder.setText(R.id.gift_send_title, String.format("额外赠送%1$d个钻石,%2$d个大圣积分", giftDiamond, giftScore));
        } else if (giftDiamond > 0) {
            holder.setText(R.id.gift_send_title, String.format("额外赠送%d个钻石", giftDiamond));
        } else if (giftScore > 0) {
            holder.setText(R.id.gift_send_title, String.format("额外赠送%d个大圣积分", giftScore));
        }
    }
}
