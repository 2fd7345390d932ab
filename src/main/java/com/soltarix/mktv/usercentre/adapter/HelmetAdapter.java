/*
 * Binds exchange entries to rows: the source item count, the formatted target count, the exchange
 * name, the logged-in user's photo and an image picked by the entry's level. A tap on a row's root
 * view is passed to the listener along with its entry.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.view.View;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.usercentre.model.UserHelmet;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

public class HelmetAdapter extends BaseRecyclerAdapter<UserHelmet> {

    public HelmetAdapter(List<UserHelmet> list, int layoutId) {
        super(list, layoutId);
    }

    private HelmetClickListener listener;

    public void setListener(HelmetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final UserHelmet helmet) {
        holder.setText(R.id.exchange_item_coin, String.valueOf(helmet.getFromItemCount()));
        holder.setText(R.id.send_coin_nums, NumberUtil.formatCount(helmet.getToItemCount()));
        holder.setText(R.id.exchange_item_good_name, String.valueOf(helmet.getExchangeName()));
        ImageView imageView = holder.getView(R.id.image_logo);
        // Every row loads the same photo from the current session user, with main_default_header
        // as the default image.
        ImageLoader2.loadUrl(imageView.getContext(), R.drawable.main_default_header, UserSession.loadUserInfo().getPhoto_url(), imageView);

        ImageView image = holder.getView(R.id.exchange_item_img);
        setLevelImage(image, helmet);

        holder.setOnClickListener(R.id.rl_exchange_root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is made, so setListener must be called before any row can be
                // tapped.
                listener.onClick(v, helmet);
            }
        });
    }

    /**
     * Levels 0, 1 and 2 each map to one drawable; any other level sets no image on the view.
     */
    private void setLevelImage(ImageView image, UserHelmet helmet) {
        switch (helmet.getLevel()) {
            case 0:
                image.setImageResource(R.drawable.user_setting_first);
                break;
            case 1:
                image.setImageResource(R.drawable.user_setting_second);
                break;
            case 2:
                image.setImageResource(R.drawable.user_setting_third);
                break;
        }

    }

    public interface HelmetClickListener {
        void onClick(View view, UserHelmet helmet);
    }
}
