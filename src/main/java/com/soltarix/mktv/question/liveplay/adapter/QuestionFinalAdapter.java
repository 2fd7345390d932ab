/*
 * Binds each winning user of a finished quiz round to one cell of a result list, with each cell
 * sized to a third of the screen width. The constructor takes the winner list from the given
 * QuestionEnd and keeps that object. convert passes each row to bindItem. bindItem picks one of
 * two view sets in the same layout by row parity and hides the other set. It then fills in the
 * photo, nickname, prize amount and an optional double-card badge.
 */
package com.soltarix.mktv.question.liveplay.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class QuestionFinalAdapter extends BaseQuickAdapter<QuestionEnd.WinUsersBean, BaseViewHolder> {

    private int itemWidth = 0;
    private QuestionEnd questionEnd;

    public QuestionFinalAdapter(Context context, @Nullable QuestionEnd data) {
        super(R.layout.item_question_final_result_layout, data.getWin_users());
        this.questionEnd = data;
        // Computed once at construction, then forced onto every row's layout params so three cells
        // fit across; a 1080-pixel-wide screen gives 360-pixel cells.
        this.itemWidth = AppUtil.getScreenWidth(context) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionEnd.WinUsersBean item) {
        bindItem(helper, item);
    }

    protected  void bindItem(BaseViewHolder holder, QuestionEnd.WinUsersBean data) {
        // Layout position decides the parity: even rows use the *_even views and odd rows the
        // *_odd views. Each branch must hide every view of the other set, badge included, because
        // a recycled holder keeps the visibility its previous row set.
        int position = holder.getLayoutPosition();
        holder.itemView.getLayoutParams().width = itemWidth;
        if(position % 2 == 0) {
            holder.setVisible(R.id.result_user_photo_even, true);
            holder.setVisible(R.id.result_user_name_even, true);
            holder.setVisible(R.id.result_user_money_even, true);

            holder.setVisible(R.id.result_user_double_odd, false);
            holder.setVisible(R.id.result_user_photo_odd, false);
            holder.setVisible(R.id.result_user_name_odd, false);
            holder.setVisible(R.id.result_user_money_odd, false);

            ImageView photoView = holder.getView(R.id.result_user_photo_even);
            ImageLoader2.loadUrl(photoView.getContext(), R.drawable.comm_main_default_header, data.getPhoto_url(), photoView);

            holder.setText(R.id.result_user_name_even, data.getNick());
            // The bonus is divided by 100.0 before NumberUtil formats it and the yen sign is
            // prefixed, so a bonus of 1250 is formatted from 12.5.
            holder.setText(R.id.result_user_money_even, "¥" + NumberUtil.formatDecimal(data.getBonus() / 100.0));

            // The badge shows only when at least one double card was used; otherwise it is hidden
            // explicitly so a recycled row does not keep an old count.
            if(data.getDouble_card_use_count() > 0) {
                holder.setVisible(R.id.result_user_double_even, true);
                holder.setText(R.id.result_user_double_even, "加倍" + data.getDouble_card_use_count() + "次");
            }else{
                holder.setVisible(R.id.result_user_double_even, false);
            }

        } else {
            holder.setVisible(R.id.result_user_double_even, false);
            holder.setVisible(R.id.result_user_photo_even, false);
            holder.setVisible(R.id.result_user_name_even, false);
            holder.setVisible(R.id.result_user_money_even, false);

            holder.setVisible(R.id.result_user_photo_odd, true);
            holder.setVisible(R.id.result_user_name_odd, true);
            holder.setVisible(R.id.result_user_money_odd, true);

            ImageView photoView = holder.getView(R.id.result_user_photo_odd);
            ImageLoader2.loadUrl(photoView.getContext(), R.drawable.comm_main_default_header, data.getPhoto_url(), photoView);

            holder.setText(R.id.result_user_name_odd, data.getNick());
            holder.setText(R.id.result_user_money_odd, "¥" + NumberUtil.formatDecimal(data.getBonus() / 100.0));

            if(data.getDouble_card_use_count() > 0) {
                holder.setVisible(R.id.result_user_double_odd, true);
                holder.setText(R.id.result_user_double_odd, "加倍" + data.getDouble_card_use_count() + "次");
            }else{
                holder.setVisible(R.id.result_user_double_odd, false);
            }
        }
    }
}
