/*
 * Builds a search box and two toggleable filter labels, "outstanding" and "completed", inside a
 * fresh RelativeLayout that is added to a separate parent layout. The widget itself draws nothing;
 * buildLayout sizes it to the container's measured size so it takes up matching room in its own
 * parent. Any text edit or label tap calls the listener's onFilterChanged, and the listener reads
 * the filter state back from searchInput and the labels' Boolean tags. buildLayout must run after
 * this view has layout params, that is, after it has been added to a parent.
 */
package com.syralio.takeEasy.handover.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.widget.ClearableEditText;

import unnamed.AppConfig;
import unnamed.FilterListener;
import unnamed.ViewUtils;
import unnamed.ResourceUtils;

public class FilterWidget extends AppCompatImageView {

    /**
     * Raw sizes from the last onMeasure specs, stored whatever the spec mode is.
     */
    public int width;
    public int height;

    public Context context;

    public FilterListener listener;

    /**
     * Base unit for paddings and margins inside the layout, taken from the hosting Base activity's
     * smallMargin.
     */
    public int spacing;

    public RelativeLayout parentLayout;

    public RelativeLayout container;
    public EditText searchInput;
    public TextView outstandingLabel;
    public TextView completedLabel;

    /**
     * Thin orange outline for unselected controls; selectedBackground uses the same shape with a
     * 4px stroke to mark a selected label.
     */
    public GradientDrawable normalBackground;
    public GradientDrawable selectedBackground;

    /**
     * The context must be a Base activity, because the constructor casts it to read smallMargin
     * and would throw otherwise.
     */
    public FilterWidget(Context context, FilterListener listener, RelativeLayout parentLayout) {
        super(context);

        this.context = context;
        this.listener = listener;

        this.parentLayout = parentLayout;
        this.spacing = ((Base) this.getContext()).smallMargin;
    }

    /**
     * Adds 0.5 before truncating so positive values round to the nearest pixel, for example 70.4
     * becomes 70 and 70.6 becomes 71.
     */
    public int toPixels(int value){
        return (int) (ViewUtils.dimension(this.context, ViewUtils.dipUnit, value) + 0.5);
    }

    /**
     * Can be called again to rebuild: the old container is emptied and detached first, so the
     * parent never holds two copies. Without parentLayout nothing is built.
     */
    public void buildLayout(){
        if(this.parentLayout != null){
            if(this.container != null){
                this.container.removeAllViews();
                this.parentLayout.removeView(this.container);
                this.container = null;
            }

            // background

            this.normalBackground = new GradientDrawable();
            this.normalBackground.setColor(Color.WHITE);
            this.normalBackground.setCornerRadius(50.0f);
            this.normalBackground.setStroke(1, 0xFFF25832);

            this.selectedBackground = new GradientDrawable();
            this.selectedBackground.setColor(Color.WHITE);
            this.selectedBackground.setCornerRadius(50.0f);
            this.selectedBackground.setStroke(4, 0xFFF25832);

            this.container = new RelativeLayout(this.context);
             // Input
            Bitmap searchIcon = ResourceUtils.decodeBitmap(this.getContext(), R.drawable.ico_serach_defect);
            int searchIconWidth = unnamed.ViewUtils.scaleWidth(searchIcon.getWidth());
            int searchIconHeight = unnamed.ViewUtils.scaledHeight(searchIcon, searchIconWidth);
            // Leaves three largeMargins of space on each side of the content width. The labels and
            // the divider derive their widths from this value.
            int inputWidth = unnamed.ViewUtils.contentWidth - ((Base) this.getContext()).largeMargin * 6;

            this.searchInput = new ClearableEditText(this.context);
            this.searchInput.setTextSize(AppConfig.smallTextSize);
            this.searchInput.setTextColor(Color.GRAY);
            this.searchInput.setTypeface(null, Typeface.NORMAL);
            this.searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
            // The fixed ids 3001, 3003 and 3004 are what the RelativeLayout rules below refer to,
            // so they must stay unique within the container.
            this.searchInput.setId(3001);
            this.searchInput.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            // Left padding keeps the typed text clear of the icon. The icon sits 2 spacings in
            // from the left edge and is searchIconWidth wide, so text starts 2 more spacings past
            // its right edge.
            this.searchInput.setPadding(this.spacing * 4 + searchIconWidth, 0, this.spacing * 2, 0);
            this.searchInput.setBackground(this.normalBackground);
            this.searchInput.setHint(R.string.search);
            this.searchInput.setHintTextColor(0xFFACACAC);
            this.searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Fires on every change, including each keystroke and a clear, so the listener
                    // re-filters on each one.
                    listener.onFilterChanged();
                }
            });

            RelativeLayout.LayoutParams lpInput = new RelativeLayout.LayoutParams(
                    inputWidth,
                    this.toPixels(35));
            lpInput.topMargin = ((Base) this.getContext()).smallMargin;
            lpInput.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.container.addView(this.searchInput, lpInput);

            // Icon

            ImageView searchIconView = new ImageView(this.context);
            searchIconView.setImageBitmap(searchIcon);

            RelativeLayout.LayoutParams lpSearchIcon = new RelativeLayout.LayoutParams(
                    searchIconWidth, searchIconHeight
            );
            // Centres the icon vertically over the input, which has the same smallMargin top
            // margin. For example, a 70px input and a 30px icon give an offset of smallMargin +
            // 20.
            lpSearchIcon.topMargin = ((Base) this.getContext()).smallMargin + (this.toPixels(35) - searchIconHeight)/ 2;
            // The icon starts 2 spacings inside the input's left edge.
            lpSearchIcon.addRule(RelativeLayout.ALIGN_LEFT, 3001);
            lpSearchIcon.leftMargin = this.spacing * 2;

            this.container.addView(searchIconView, lpSearchIcon);

            // Outstanding

            int labelHeight = this.toPixels(30);
            // Two labels plus a largeMargin gap between them add up to the input width. For
            // example, an input of 600 with largeMargin 20 gives 290 + 20 + 290.
            int labelWidth = (inputWidth - ((Base) this.getContext()).largeMargin) / 2;

            this.outstandingLabel = unnamed.ViewUtils.createTextView(
                    this.getContext(),
                    this.context.getString(R.string.outstanding),
                    AppConfig.smallTextSize,
                    0xFF666666,
                    Typeface.NORMAL);
            this.outstandingLabel.setId(3003);
            this.outstandingLabel.setBackground(this.selectedBackground);
            this.outstandingLabel.setGravity(Gravity.CENTER);
            // The tag holds whether this filter is selected
            this.outstandingLabel.setTag(true);
            this.outstandingLabel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the Boolean tag: true equals true, so it becomes false, and false
                    // becomes true. The two labels toggle independently, so both, one or neither
                    // can be selected.
                    outstandingLabel.setTag(!outstandingLabel.getTag().equals(true));
                    // Redraws both backgrounds and notifies the listener, so every tap triggers a
                    // filter update.
                    refreshSelection();
                }
            });

            RelativeLayout.LayoutParams lpOutStanding = new RelativeLayout.LayoutParams(
                    labelWidth, labelHeight
            );
            lpOutStanding.topMargin = ((Base) this.getContext()).smallMargin;
            lpOutStanding.leftMargin = ((Base) this.getContext()).largeMargin * 2 + this.spacing;
            lpOutStanding.addRule(RelativeLayout.BELOW, this.searchInput.getId());

            this.container.addView(this.outstandingLabel, lpOutStanding);

            // Completed

            this.completedLabel = unnamed.ViewUtils.createTextView(
                    this.getContext(),
                    this.context.getString(R.string.completed),
                    AppConfig.smallTextSize,
                    0xFF666666,
                    Typeface.NORMAL);
            this.completedLabel.setId(3004);
            this.completedLabel.setBackground(this.normalBackground);
            this.completedLabel.setGravity(Gravity.CENTER);
            this.completedLabel.setTag(false);
            this.completedLabel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    completedLabel.setTag(!completedLabel.getTag().equals(true));
                    refreshSelection();
                }
            });

            RelativeLayout.LayoutParams lpComplated = new RelativeLayout.LayoutParams(
                    labelWidth, labelHeight
            );
            lpComplated.topMargin = ((Base) this.getContext()).smallMargin;
            // This margin is the largeMargin gap that was subtracted when computing labelWidth.
            lpComplated.leftMargin = ((Base) this.getContext()).largeMargin;
            lpComplated.addRule(RelativeLayout.RIGHT_OF, 3003);
            lpComplated.addRule(RelativeLayout.BELOW, this.searchInput.getId());

            this.container.addView(this.completedLabel, lpComplated);

            // Divider

            TextView divider = unnamed.ViewUtils.createTextView(
                    this.getContext(),
                    "",
                    AppConfig.smallTextSize,
                    0xFF666666,
                    Typeface.NORMAL);
            divider.setBackgroundColor(0xFFE6E6E6);
            RelativeLayout.LayoutParams lpDivider = new RelativeLayout.LayoutParams(
                    inputWidth, ((Base) this.getContext()).toPx(1)
            );
            lpDivider.topMargin = ((Base) this.getContext()).smallMargin;
            lpDivider.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Positioned only below the outstanding label. Both labels share labelHeight, so this
            // also clears the completed label.
            lpDivider.addRule(RelativeLayout.BELOW, this.outstandingLabel.getId());
            this.container.addView(divider, lpDivider);

            RelativeLayout.LayoutParams lpContainer = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            this.parentLayout.addView(this.container, lpContainer);

            // A spec of 0 is UNSPECIFIED with size 0, so the container is measured at its natural
            // content size.
            this.container.measure(0, 0);
            // Returns null if this view has not been added to a parent yet, so buildLayout depends
            // on that having happened first.
            ViewGroup.LayoutParams myLayoutParams = this.getLayoutParams();
            myLayoutParams.height = this.container.getMeasuredHeight();
            myLayoutParams.width = this.container.getMeasuredWidth();
            this.setLayoutParams(myLayoutParams);
            this.requestLayout();

            this.container.setLayoutParams(myLayoutParams);
            this.requestLayout();
        }
    }

    /**
     * Maps each label's tag to a background: true gives the thick outline, false the thin one. It
     * then tells the listener, so it should only run after buildLayout has created both labels.
     */
    public void refreshSelection(){
        this.outstandingLabel.setBackground((this.outstandingLabel.getTag().equals(true)) ? this.selectedBackground : this.normalBackground);
        this.completedLabel.setBackground((this.completedLabel.getTag().equals(true)) ? this.selectedBackground : this.normalBackground);

        this.listener.onFilterChanged();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The content is added to parentLayout, so there is nothing to lay out here
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is replaced right away with the raw spec sizes, ignoring the spec
        // mode. Under an UNSPECIFIED spec that can be 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);

        this.setMeasuredDimension(this.width, this.height);
    }
}
