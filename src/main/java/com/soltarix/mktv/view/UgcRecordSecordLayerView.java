/*
 * Provides a custom layout for one story option in the recording flow. It has a title input
 * limited to 8 characters with a live counter, a thumbnail that opens recording for the option, a
 * button that replays its video, and a button that asks a LayerChangeListener to add or remove a
 * layer. setDramaData must be called before refreshView or any click, since those read drama and
 * option. addLayerMode decides which callback the layer button fires and which icon it shows, and
 * one-time guide overlays, gated by flags in AppUtil, appear for two seconds each.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.shortvideo.DramaVideoPlayBackActivity;
import com.soltarix.mktv.shortvideo.bean.DramaDetailBean;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.view.fresco.AsyncImageView;

public class UgcRecordSecordLayerView extends RelativeLayout implements TextWatcher, View.OnClickListener,
    TextView.OnEditorActionListener {

  /**
   * When true, the layer button removes a layer. The flag flips the meaning of both
   * notifyLayerChange and updateLayerIcon.
   */
  private boolean addLayerMode = false;

  public void setIsAddLayer(boolean mode){
    addLayerMode = mode;
  }


  public interface LayerChangeListener {
    void onLayerAdd();
    void onLayerRemove();
  }

  private EditText titleInput;
  private AsyncImageView thumbnail;
  private ImageView watchVideoButton;
  private ImageView addLayerButton;
  private TextView counterText;
  private RelativeLayout guideLayout;
  private TextView guideText;

  private String hint;
  private boolean showGuide = false;

  private LayerChangeListener layerChangeListener;

  private DramaDetailBean drama;
  private DramaOption option;

  /**
   * Text reported by onTextChanged, read in afterTextChanged to compare its length with maxLength.
   */
  private CharSequence lastText;
  private int selectionStart;
  private int selectionEnd;
  /**
   * Upper limit on title characters, also shown as the counter's denominator, as in 3/8.
   */
  private int maxLength = 8;

  public UgcRecordSecordLayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable
        .UgcRecordSecordLayerView, 0, 0);
    // Styleable indices are used directly: index 1 is read as the hint string and index 0 as the
    // guide flag, defaulting to false. hint must be read before initViews, which puts it on the
    // input.
    hint =typedArray.getString(1);
    showGuide = typedArray.getBoolean(0, false);
    typedArray.recycle();
    initViews();
    // Runs after initViews because it shows guideLayout, which initViews looks up.
    showGuideIfNeeded();
  }

  public void setDramaData(DramaDetailBean drama, DramaOption option) {
    this.drama = drama;
    this.option = option;
  }

  public void refreshView() {
    if (option.getLocalCover() == null || option.getLocalCover().isEmpty()) {

        Uri uri = new Uri.Builder()
            .scheme("res")
            .path(String.valueOf(R.drawable.icon_ugc_record_other_video))
            .build();
        thumbnail.setImageURI(uri);

      watchVideoButton.setVisibility(GONE);
    } else {
      thumbnail.setImageUriStr("file://" + option.getLocalCover());
      watchVideoButton.setVisibility(VISIBLE);
    }

    // A null or empty choice name leaves the input untouched, so the hint or any earlier text
    // stays.
    if (option.getChoiceName() != null && !option.getChoiceName().isEmpty()) {
      titleInput.setText(option.getChoiceName());
    }
  }

  public UgcRecordSecordLayerView(Context context) {
    this(context, null);
  }

  public UgcRecordSecordLayerView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initViews() {
    View.inflate(getContext(), R.layout.item_ugc_record_secord_layer, this);

    titleInput = (EditText) findViewById(R.id.et_option_content);
    thumbnail = (AsyncImageView) findViewById(R.id.iv_record_thumbnail);
    thumbnail.setOnClickListener(this);
    watchVideoButton = (ImageView) findViewById(R.id.iv_watch_video);
    watchVideoButton.setOnClickListener(this);
    addLayerButton = (ImageView) findViewById(R.id.iv_add_layer);
    addLayerButton.setOnClickListener(this);

    counterText = (TextView) findViewById(R.id.tv_text_counter);

    titleInput.setHint(hint);
    titleInput.addTextChangedListener(this);
    titleInput.setOnEditorActionListener(this);

    guideLayout = (RelativeLayout) findViewById(R.id.rl_ugc_guide);
    guideText = (TextView) findViewById(R.id.tv_guide_text);
  }

  @Override
  public void onClick(View view) {
    switch(view.getId()) {
      case R.id.iv_record_thumbnail:
        // Passes the option's position in the drama's option list; indexOf gives -1 when the
        // option is not in that list.
        DramaVideoRecordActivity.start(getContext(), drama.getOption().indexOf(option), drama);
        break;
      case R.id.iv_watch_video:
        Analytics.trackEvent("ugc_script_replay");
        getContext().startActivity(DramaVideoPlayBackActivity.newIntent(getContext(), option,
            false, drama));
        break;
      case R.id.iv_add_layer:
        // Fires the add or remove callback first, then offers the one-time delete guide.
        notifyLayerChange();
        showDeleteGuide();
        break;
        // The guide overlay only gets this listener while a guide is shown, and a tap hides it
        // before its timer does.
        case R.id.rl_ugc_guide:
          guideLayout.setVisibility(GONE);
          break;
    }
  }

  /**
   * Only reports the request and leaves addLayerMode and the icon unchanged; those are updated
   * through onLayerToggle or updateLayerIcon. In add-layer mode it asks to remove, otherwise to
   * add.
   */
  public void notifyLayerChange() {
    if (layerChangeListener != null) {
      if (addLayerMode) {
        layerChangeListener.onLayerRemove();
      } else {
        layerChangeListener.onLayerAdd();
      }
    }
  }

  /**
   * Shows the subtract icon in add-layer mode and the add icon otherwise, optionally firing
   * onLayerAdd or onLayerRemove to match. With no listener set, neither the callback nor the icon
   * changes.
   */
  public void updateLayerIcon(boolean notify) {
    if (layerChangeListener != null) {
      if (addLayerMode) {
        if (notify) {
          layerChangeListener.onLayerAdd();
        }
        addLayerButton.setBackgroundResource(R.drawable.icon_ugc_sub_layer);
      } else {
        if (notify) {
          layerChangeListener.onLayerRemove();
        }
        addLayerButton.setBackgroundResource(R.drawable.icon_ugc_add_layer);
      }
    }
  }

  private void showGuideIfNeeded() {
    // Needs both the global AppUtil flag and this view's guide attribute. The flag is cleared at
    // once, so the guide does not return while the flag stays false. The timer hides the overlay
    // after 2000 ms, and its 1000 ms ticks do nothing.
    if (AppUtil.shouldShowGuide() && showGuide) {
      guideLayout.setOnClickListener(this);
      guideLayout.setVisibility(VISIBLE);
      AppUtil.setShowGuide(false);
      new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
          guideLayout.setVisibility(GONE);
        }
      }.start();
    }
  }

  private void showDeleteGuide() {
    // Shows the same two-second overlay as the first guide, relabelled with the delete text and
    // gated by its own AppUtil flag.
    if (AppUtil.shouldShowDeleteGuide()) {
      guideLayout.setOnClickListener(this);
      guideLayout.setVisibility(VISIBLE);
      guideText.setText("删除选项");
      AppUtil.setShowDeleteGuide(false);
      new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
          guideLayout.setVisibility(GONE);
        }
      }.start();
    }
  }

  /**
   * Acts only when the requested mode differs from addLayerMode; it stores the new mode through
   * setIsAddLayer before updating the icon.
   */
  public void onLayerToggle(boolean mode, boolean notify) {
    if (mode != addLayerMode) {
      setIsAddLayer(mode);
      updateLayerIcon(notify);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    lastText = s;
  }

  @Override
  public void afterTextChanged(Editable s) {
    // The counter is refreshed first, and the cursor range is read before any deletion so that the
    // range to remove is known.
    counterText.setText(s.length() + "/" + maxLength);

    selectionStart = titleInput.getSelectionStart();
    selectionEnd = titleInput.getSelectionEnd();

    // Drop input beyond the limit; highlight the counter when the limit is reached
    if (lastText.length() > maxLength) {
      // Removes the character just before the cursor. For example, with 8 characters and the
      // cursor at the end, typing a ninth gives selectionStart 9, so delete(8, 9) drops it.
      // setText then re-enters this watcher with 8 characters, which takes the branch below and
      // highlights the counter.
      s.delete(selectionStart - 1, selectionEnd);
      titleInput.setText(s);
      titleInput.setSelection(s.length());
    } else if (lastText.length() == maxLength) {
      Spannable spannable = new SpannableString(s.length() + "/" + maxLength);
      // Only the first character of the counter gets the Y10 colour; for 8/8 that is the leading
      // 8.
      spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.Y10)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      counterText.setText(spannable);
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      saveChoiceName();
    }
    // Returning false leaves the action unconsumed, so the editor's default handling still runs
    // after the name is saved.
    return false;
  }

  /**
   * Copies the current input into option and moves the cursor to the end. option must already have
   * been set through setDramaData.
   */
  public void saveChoiceName() {
    if (titleInput != null) {
      option.setChoiceName(titleInput.getText().toString());
      titleInput.setSelection(option.getChoiceName().length());
    }
  }

  public LayerChangeListener getLayerChangeListener() {
    return layerChangeListener;
  }

  public void setLayerChangeListener(LayerChangeListener layerChangeListener) {
    this.layerChangeListener = layerChangeListener;
  }
}
