/*
 * List row that shows one system message: a type icon, a formatted push time and the message body
 * rendered from HTML. The child views are looked up once inflation finishes, then bind fills them
 * per row, turning brace-marked text into tags in parseContent before Html.fromHtml renders it. A
 * long press on the body opens a small popup whose tap copies the displayed text to the clipboard
 * through copyToClipboard.
 */
package com.soltarix.mktv.news.view;

import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.adapter.BaseListAdapter;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.usercentre.HtmlImageGetter;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsDetailListItem extends LinearLayout implements BaseListAdapter.ItemBinder<SystemMessage> {
    private AsyncImageView typeIcon ;
    private TextView dateView;
    private TextView contentView;

    private SystemMessage message;

    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already set
     * here; one getter serves every bind of this row.
     */
    private HtmlImageGetter imageGetter= new HtmlImageGetter(getContext());

    public NewsDetailListItem(Context context) {
        super(context);
    }

    public NewsDetailListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The child views only exist after inflation, so bind must not run before this has looked them
     * up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews () {
        typeIcon = (AsyncImageView) findViewById(R.id.news_message_type);
        dateView = (TextView) findViewById(R.id.news_message_date);
        contentView = (TextView) findViewById(R.id.news_message_detail);
    }

    @Override
    public void bind(SystemMessage message, BaseListAdapter adapter, int position) {
        this.message = message;
        // Only the last row gets a 16dp bottom margin; every other row is reset to 0 because a
        // recycled view may carry the margin from an earlier last position.
        if ( adapter.getCount ()-1 == position ){
            LinearLayout.LayoutParams params = (LayoutParams) contentView.getLayoutParams ();
            params.bottomMargin = AppUtil.dp2px( getContext(),16f);
            contentView.setLayoutParams ( params );

        }else {
            LinearLayout.LayoutParams params = (LayoutParams) contentView.getLayoutParams ();
            params.bottomMargin = 0;
            contentView.setLayoutParams ( params );
        }
        // Type 1 shows the system icon and type 2 the notice icon; any other type leaves whatever
        // icon the view already holds.
        if (1 == this.message.getType()) {
            typeIcon.setImageResource(R.drawable.news_ic_system);
        } else if (2 == this.message.getType()) {
            typeIcon.setImageResource(R.drawable.news_ic_notice);
        }

        dateView.setText(this.message.getPushTime() == 0 ? "" : DateUtils.formatTime(this.message.getPushTime(), "MM月dd日 HH:mm"));
        contentView.setText(Html.fromHtml ( parseContent (  this.message.getContent() ),null , imageGetter  ));
        contentView.setClickable(true);
        // LinkMovementMethod lets spans in the rendered text respond to taps, while the long-press
        // listener below still opens the copy popup.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setOnLongClickListener ( new OnLongClickListener () {
            @Override
            public boolean onLongClick ( View view ) {
                showCopyPopup( view );
                return true;
            }
        } );

        contentView.setOnClickListener ( new OnClickListener () {
            @Override
            public void onClick ( View view ) {

            }
        } );
    }

    @Override
    public void recycle() {

    }

    public String parseContent(String content) {
        Pattern pattern = Pattern.compile("\\{([http|https]+://[a-z|A-Z|\\d|\\?|&|=|/|,|\\.|\\-|_]*)\\}");
        if (content == null) content = "";
        Matcher matcher = pattern.matcher(content);

        List<String> strings = new ArrayList<>();
        while (matcher.find()) {
            strings.add(matcher.group());
        }

        String handledContent = content.replaceAll("\\{([http|https]+://[a-z|A-Z|\\d|\\?|&|=|/|,|\\.|\\-|_]*)\\}", "<atag href='$1'>$1</atag>") // 解析a 标签
                .replaceAll("\\{.*?\\}", "<lottery>$0</lottery>")
                .replaceAll("\\{|\\}","") // 去掉多余大括号
                .replace("\n","<br/>") ;// 换行符转为 <br/>

        Logger.debug ("news_detail" , "handed content = " +handledContent  );
        return handledContent;
    }
    /**
     * 显示复制窗口
     * @param anchor 长按的文本视图
     */
    public void showCopyPopup( View anchor ){
        // Builds the popup content by hand: one white 12sp label with 16dp side and 6dp vertical
        // margins inside a LinearLayout with the popup background; this local shadows the
        // contentView field.
        LinearLayout contentView = new LinearLayout ( getContext() );
        TextView textView = new TextView ( getContext() );
        textView.setTextColor ( getResources().getColor ( R.color.white ) );
        textView.setText ( "复制全部" );
        textView.setTextSize ( TypedValue.COMPLEX_UNIT_SP,12f );

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT );
        params.setMargins ( AppUtil.dp2px( getContext(),16f),AppUtil.dp2px( getContext(),6f),AppUtil.dp2px( getContext(),16f),AppUtil.dp2px( getContext(),6f));
        textView.setLayoutParams ( params );
        contentView.setBackgroundDrawable ( getResources().getDrawable ( R.drawable.bg_news_popupwindow ) );
        contentView.addView ( textView );
        contentView.setClickable ( true );
        final PopupWindow popupWindow = new PopupWindow ( contentView ,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );

        // The non-null background together with outside-touchable and focusable lets a touch
        // outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable ( new ColorDrawable ( getResources().getColor ( R.color.transparent ) ) );

        popupWindow.setOutsideTouchable ( true );
        popupWindow.setFocusable ( true );
        // The offsets place the popup above the anchor, near its horizontal centre: at density 2
        // with an anchor measured at 300 by 100 px, x = 150 - 72 = 78 and y = -(100 + 60) = -160.
        popupWindow.showAsDropDown ( anchor , anchor.getMeasuredWidth ()/2 - AppUtil.dp2px( getContext(),36f)  , -( anchor.getMeasuredHeight () +  AppUtil.dp2px( getContext(),30f) )    );

        // The tap closes the popup, then copies the anchor's displayed text, that is the rendered
        // result of Html.fromHtml rather than the raw message.
        contentView.setOnClickListener ( new OnClickListener () {
            @Override
            public void onClick ( View view ) {
                popupWindow.dismiss () ;
                copyToClipboard( ((TextView)anchor).getText().toString() );
            }
        } );
    }

    public void copyToClipboard( String content ){
        // Below API 11 only the older android.text ClipboardManager is used; newer versions set a
        // plain-text ClipData as the primary clip, and a confirmation toast follows on both paths.
        if (  Build.VERSION.SDK_INT < 11) {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText( content );
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", content );
            cmb.setPrimaryClip(clip);
        }
        ToastUtil.makeText ( (CharSequence) "复制成功" , Toast.LENGTH_SHORT ).show ();

    }

}
