/*
 * Creates one settings row per createItem call, as a white 50dp RelativeLayout laid out entirely
 * in code. Views are added in dependency order so that each RIGHT_OF or LEFT_OF rule points at an
 * id already set. The ItemHolder stored as the row's tag lets the caller reach each view later,
 * for example to show a bind icon or change the right text. The builder keeps only the context,
 * which it uses for creating views and converting dp.
 */
package com.soltarix.mktv.setting.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;

/**
 * Builds the rows of the settings screen: icon, title, second title, the phone/QQ/WeChat bind
 * icons (hidden until the caller shows them), right text and arrow, with a divider line. Each row
 * carries its ItemHolder as tag and reports clicks with the position it was built for. The rows
 * are laid out in code after the set_item_relativelayout design; the right text keeps the id
 * R.id.set_textview_right_title.
 */
public class SettingItemBuilder {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ItemHolder {
        public ImageView icon;
        public TextView title;
        public TextView secondTitle;
        public ImageView phoneIcon;
        public ImageView qqIcon;
        public ImageView wechatIcon;
        public TextView rightTitle;
        public ImageView arrow;
        public View divider;
    }

    /**
     * Used to create every view and to convert dp values through its display metrics.
     */
    private final Context context;

    /**
     * The rows are not inflated from layoutId and are not added to container: the caller adds
     * each row where it wants it.
     */
    public SettingItemBuilder(int layoutId, LinearLayout container, Context context) {
        this.context = context;
    }

    /**
     * @param iconRes        left icon, 0 for none
     * @param arrowRes       right arrow, 0 for none
     * @param showDivider    a divider line at the bottom of the row
     * @param showTopDivider a divider line at the top of the row
     */
    public View createItem(final int position, final OnItemClickListener listener, int iconRes, String title,
                           String secondTitle, String rightTitle, int arrowRes, boolean showDivider,
                           boolean showTopDivider) {
        // Each row gets 15dp side padding and a fixed 50dp height, for use inside a LinearLayout
        // parent.
        RelativeLayout row = new RelativeLayout(context);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(15), 0, dp(15), 0);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));
        ItemHolder holder = new ItemHolder();

        // The id is generated so the title can be placed RIGHT_OF the icon. When iconRes is 0 the
        // icon is GONE and has no anchor of its own, so the title falls back to the left padding.
        holder.icon = new ImageView(context);
        holder.icon.setId(View.generateViewId());
        if (iconRes != 0) {
            holder.icon.setImageResource(iconRes);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dp(22), dp(22));
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.rightMargin = dp(10);
        row.addView(holder.icon, iconParams);

        // Title and second title use 15sp #333333. The title needs an id because the second title
        // sits RIGHT_OF it.
        holder.title = text(title, 15, Color.parseColor("#333333"));
        holder.title.setId(View.generateViewId());
        RelativeLayout.LayoutParams titleParams = wrap();
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.addRule(RelativeLayout.RIGHT_OF, holder.icon.getId());
        row.addView(holder.title, titleParams);

        holder.secondTitle = text(secondTitle, 15, Color.parseColor("#333333"));
        RelativeLayout.LayoutParams secondParams = wrap();
        secondParams.addRule(RelativeLayout.CENTER_VERTICAL);
        secondParams.addRule(RelativeLayout.RIGHT_OF, holder.title.getId());
        row.addView(holder.secondTitle, secondParams);

        // The arrow is added before the right text because the right text is placed LEFT_OF the
        // arrow's id. When arrowRes is 0 the arrow is GONE and the right text moves to the right
        // edge.
        holder.arrow = new ImageView(context);
        holder.arrow.setId(View.generateViewId());
        if (arrowRes != 0) {
            holder.arrow.setImageResource(arrowRes);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams arrowParams = wrap();
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        row.addView(holder.arrow, arrowParams);

        // Right text uses 13sp #999999 and a fixed resource id, 4dp drawable padding and 6dp right
        // margin. The bind icons anchor to that id.
        holder.rightTitle = text(rightTitle, 13, Color.parseColor("#999999"));
        holder.rightTitle.setId(R.id.set_textview_right_title);
        holder.rightTitle.setCompoundDrawablePadding(dp(4));
        RelativeLayout.LayoutParams rightParams = wrap();
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.addRule(RelativeLayout.LEFT_OF, holder.arrow.getId());
        rightParams.rightMargin = dp(6);
        row.addView(holder.rightTitle, rightParams);

        // Phone, QQ and WeChat icons sit left of the right text in that order. Each starts GONE
        // until the caller shows it through the holder.
        LinearLayout bindIcons = new LinearLayout(context);
        bindIcons.setOrientation(LinearLayout.HORIZONTAL);
        holder.phoneIcon = bindIcon(bindIcons);
        holder.qqIcon = bindIcon(bindIcons);
        holder.wechatIcon = bindIcon(bindIcons);
        RelativeLayout.LayoutParams bindParams = wrap();
        bindParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bindParams.addRule(RelativeLayout.LEFT_OF, R.id.set_textview_right_title);
        row.addView(bindIcons, bindParams);

        // Only the bottom divider is kept in the holder. The top one cannot be toggled later.
        holder.divider = line(row, RelativeLayout.ALIGN_PARENT_BOTTOM, showDivider);
        line(row, RelativeLayout.ALIGN_PARENT_TOP, showTopDivider);

        // The caller finds the holder with getTag().
        row.setTag(holder);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the row clickable but does nothing. The position reported
                // is the value passed to createItem, not the row's index in its parent.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return row;
    }

    private TextView text(String value, float sizeSp, int color) {
        TextView text = new TextView(context);
        text.setText(value);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(color);
        return text;
    }

    /**
     * Adds an 18dp square icon with a 6dp left margin to parent and returns it already GONE.
     */
    private ImageView bindIcon(LinearLayout parent) {
        ImageView icon = new ImageView(context);
        icon.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(18), dp(18));
        params.leftMargin = dp(6);
        parent.addView(icon, params);
        return icon;
    }

    /**
     * Adds a full-width #EEEEEE line, 1 pixel high (not dp), aligned by verb, for example
     * ALIGN_PARENT_BOTTOM. It is GONE when visible is false.
     */
    private View line(RelativeLayout row, int verb, boolean visible) {
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        line.setVisibility(visible ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        params.addRule(verb);
        row.addView(line, params);
        return line;
    }

    private RelativeLayout.LayoutParams wrap() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Converts dp to pixels and truncates the result: at density 2.75, 15dp gives 41.25, which
     * becomes 41.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
