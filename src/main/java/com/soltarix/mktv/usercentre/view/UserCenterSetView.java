/*
 * Renders one row of the "Me" settings menu from a UserCenterSetBean when a BaseListAdapter binds
 * it. bind looks up the row's children, chooses dividers by the bean's id, picks a local or remote
 * icon, and sets the titles and an optional red dot. It also installs a click listener that
 * forwards the bean's fields to the home activity's MyselfFragment.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.usercentre.menu.MyselfFragment;
import com.soltarix.mktv.usercentre.model.UserCenterSetBean;
import com.soltarix.mktv.view.fresco.AsyncImageView;

/**
 * 我的、设置
 */

public class UserCenterSetView extends LinearLayout implements BaseListAdapter.ItemBinder<UserCenterSetBean> {
    /**
     * Kept for the click handler, which casts it to HomeActivity. Rows must be created with that
     * activity as context, or a click throws ClassCastException.
     */
    private Context context;

    public UserCenterSetView(Context context) {
        super(context);
        this.context=context;
    }

    public UserCenterSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public UserCenterSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    @Override
    public void recycle(){

    }

    /**
     * Children are looked up on every bind, and each visibility is set again, because the adapter
     * may reuse this row for a different bean. A null bean leaves the row unchanged.
     */
    @Override
    public void bind(final UserCenterSetBean bean, BaseListAdapter adapter, int position){
        if (bean != null) {
            View driverView = findViewById(R.id.driver_view);
            View itemDividerView= findViewById(R.id.set_view_item_divider);
            ImageView iconImg = (ImageView) findViewById(R.id.set_imageview_img);
            AsyncImageView iconImgAsync= (AsyncImageView) findViewById(R.id.icon_img_web);
            TextView titleTv = (TextView) findViewById(R.id.set_textview_title);
            TextView rightTitleTv = (TextView) findViewById(R.id.set_textview_right_title);
            View view = findViewById(R.id.set_view_divider);

            // Ids 5 and 2 show the in-item divider and make the bottom divider invisible while
            // keeping its space. Id 6 shows the separator view. Every other id hides both and
            // shows the bottom divider.
            if(bean.id == 5||bean.id ==2 ){
                driverView.setVisibility(View.GONE);
                itemDividerView.setVisibility(View.VISIBLE);
            }else if (bean.id == 6){
                driverView.setVisibility(View.VISIBLE);
                itemDividerView.setVisibility(View.GONE);
            }else {
                driverView.setVisibility(View.GONE);
                itemDividerView.setVisibility(View.GONE);
            }

            if(bean.id == 5||bean.id ==2){
               view.setVisibility(View.INVISIBLE);
            }else {
               view.setVisibility(View.VISIBLE);
            }

            // The icon is changed only when imgResId is positive. An empty iconUrl uses that
            // resource as the background; otherwise the remote URL is loaded. With imgResId 0,
            // both icon views keep their state from the previous bean.
            if(bean.imgResId>0)
            {
                if(TextUtils.isEmpty(bean.iconUrl))
                {
                    iconImg.setVisibility(View.VISIBLE);
                    iconImgAsync .setVisibility(View.INVISIBLE);
                    iconImg.setBackgroundResource(bean.imgResId);
                }
                else
                {
                    iconImgAsync .setVisibility(View.VISIBLE);
                    iconImg.setVisibility(View.INVISIBLE);
                    iconImgAsync.setImageUriStr(bean.iconUrl);
                }
            }

            // String concatenation turns a null title or right title into the text "null".
            titleTv.setText(""+bean.title);
            rightTitleTv.setText(""+bean.rightTitle);

            if (!bean.isShowRedPoint){
                titleTv.setCompoundDrawables(null, null, null, null);
            }else {
                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's minimum size, and the dot appears to the right of the title.
                Drawable drawable= getResources().getDrawable(R.drawable.red_point_shape);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleTv.setCompoundDrawables(null, null, drawable, null);
            }
            // A fresh listener is created on each bind and captures this bean, so a reused row
            // reports the current item's title, id, link, event name and third-party fields.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyselfFragment menuFragment = ((HomeActivity) context).getMyselfFragment();
                    if (menuFragment != null) {
                        menuFragment.onMenuItemClick(bean.title, bean.id, bean.linkUrl, bean.eventName,bean.thirdAppid,bean.isThird);
                    }
                }
            });
        }
    }
}
