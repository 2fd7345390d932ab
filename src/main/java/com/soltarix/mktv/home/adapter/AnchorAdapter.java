/*
 * Binds each SimpleUser to a row showing the avatar, with the default header as placeholder, and
 * the nick. A tap on the row opens UserCenterActivity for that uid.
 */
package com.soltarix.mktv.home.adapter;

import android.view.View;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

/**
 * The 29s tab's creators row: avatar and nick; a tap opens the creator's user centre.
 */
public class AnchorAdapter extends BaseRecyclerAdapter<SimpleUser> {
    public AnchorAdapter(List<SimpleUser> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final SimpleUser user) {
        ImageView icon = holder.getView(R.id.civ_user_icon);
        ImageLoader2.loadUrl(icon.getContext(), R.drawable.main_default_header, user.getPhoto_url(), icon);
        holder.setText(R.id.tv_nick_name, user.getNick());
        // A new listener is set on every bind, because a recycled row view must open the user now
        // bound to it and not an earlier one; the 2 is passed to createIntent as given.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(UserCenterActivity.createIntent(v.getContext(), user.getUid(), 2));
            }
        });
    }
}
