/*
 * Binds the user-centre settings rows. Item ids decide which top and separator dividers show. Each
 * row's icon is a local resource or a web image. Item id 1 gets its own right-title colour. A red
 * dot can show beside the title, and a row tap passes the item's title, id, link, event name,
 * third-party app id and third-party flag to the listener.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.usercentre.model.UserCenterSetBean;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

public class UserSetAdapter extends BaseRecyclerAdapter<UserCenterSetBean> {

    public interface SetItemClickListener {
        void onClick(String actionTitle, int eventId, String url, String eventName, String thirdAppId, int isThird);
    }

    /**
     * Public and may be null; the click handler checks it before use.
     */
    public SetItemClickListener listener;

    public UserSetAdapter(List<UserCenterSetBean> list, int layoutId, SetItemClickListener listener) {
        super(list, layoutId);
        this.listener = listener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final UserCenterSetBean item) {
        View topView = holder.getView(R.id.driver_view);
        View separateView = holder.getView(R.id.set_view_item_divider);//分割线
        ImageView imgName = holder.getView(R.id.set_imageview_img);
        AsyncImageView imgWeb = holder.getView(R.id.icon_img_web);
        TextView textName = holder.getView(R.id.set_textview_title);
        TextView textDec = holder.getView(R.id.set_textview_right_title);
        View view = holder.getView(R.id.set_view_divider);

        // Id 5 shows only the separator, ids 0 and 9 only the top view, and every other id
        // neither; id 1 is changed again further down.
        if (item.id == 5) {
            topView.setVisibility(View.GONE);
            separateView.setVisibility(View.VISIBLE);
        } else if (item.id == 0 || item.id == 9) {
            topView.setVisibility(View.VISIBLE);
            separateView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.GONE);
            separateView.setVisibility(View.GONE);
        }
        //设置分割线显示和隐藏
        if (item.id == 5 || item.id == 1 || item.id == 7) {
            // Ids 5, 1 and 7 hide the bottom divider with INVISIBLE, so the divider still takes
            // its space in the layout.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        //显示图标
        if (item.imgResId > 0) {
            // An icon shows only when imgResId is positive, and then a non-empty iconUrl wins over
            // the local resource. The unused image view is made INVISIBLE rather than GONE, so the
            // title keeps the same position.
            if (TextUtils.isEmpty(item.iconUrl)) {
                imgName.setVisibility(View.VISIBLE);
                imgWeb.setVisibility(View.INVISIBLE);
                imgName.setBackgroundResource(item.imgResId);
            } else {
                imgWeb.setVisibility(View.VISIBLE);
                imgName.setVisibility(View.INVISIBLE);
                imgWeb.setImageUriStr(item.iconUrl);
            }
        } else {
            // With no positive resource id both image views are hidden, even when iconUrl is set.
            imgName.setVisibility(View.INVISIBLE);
            imgWeb.setVisibility(View.INVISIBLE);
        }

        //右侧标题颜色
        if (item.id == 1) {
            // Id 1 overrides the divider choice above and shows both the top view and the
            // separator.
            textDec.setTextColor(Color.parseColor("#ff9524"));
            topView.setVisibility(View.VISIBLE);
            separateView.setVisibility(View.VISIBLE);
        } else {
            textDec.setTextColor(Color.parseColor("#999999"));
        }

        // String concatenation turns a null title or right title into the text "null" rather than
        // throwing.
        textName.setText("" + item.title);
        textDec.setText("" + item.rightTitle);

        if (!item.isShowRedPoint) { //设置小红点
            // Drawables must be cleared explicitly so a recycled row does not keep an earlier
            // item's red dot.
            textName.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawable_News = textName.getContext().getResources().getDrawable(R.drawable.red_point_shape);
            // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum
            // size; without bounds the dot would not be drawn.
            drawable_News.setBounds(0, 0, drawable_News.getMinimumWidth(), drawable_News.getMinimumHeight());
            textName.setCompoundDrawables(null, null, drawable_News, null); //设置小红点
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(item.title, item.id, item.linkUrl, item.eventName, item.thirdAppid, item.isThird);
                }
            }
        });
    }
}
