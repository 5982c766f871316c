/*
 * Shows a defect progress summary: a title, a count that reads "progress / total", an icon beside
 * the count, a horizontal progress bar and a divider, all in a RelativeLayout added to a separate
 * parent layout. The widget itself draws nothing; buildLayout sizes it to the container's measured
 * size so it reserves matching room in its own parent. progress and total are fixed in the
 * constructor and are only read when buildLayout runs, so changing the fields later needs another
 * buildLayout call to show.
 */
package com.syralio.takeEasy.handover.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;

import unnamed.AppConfig;
import unnamed.ViewUtils;
import unnamed.LayoutUtils;
import unnamed.ResourceUtils;
import unnamed.DrawableLoader;

public class MyDefectReportWidget extends AppCompatImageView {

    public int width;
    public int height;

    public RelativeLayout parentLayout;
    public Context context;

    public ProgressBar progressBar;
    /**
     * total is used both as the bar's maximum and as the switch for showing the fraction text.
     */
    public int progress, total;

    public RelativeLayout container;

    public TextView countLabel;

    /**
     * The context must be a Base activity, since buildLayout casts it to read margins and toPx.
     */
    public MyDefectReportWidget(Context context, RelativeLayout parentLayout, int total, int progress) {
        super(context);
        this.context = context;
        this.parentLayout = parentLayout;

        this.total = total;
        this.progress = progress;
    }

    /**
     * Rebuilds from scratch each time: any previous container is emptied and removed before the
     * new one is added. Nothing happens if parentLayout is null.
     */
    public void buildLayout(){
        if(this.parentLayout != null){
            if(this.container != null){
                this.container.removeAllViews();
                this.parentLayout.removeView(this.container);
                this.container = null;
            }

            this.container = new RelativeLayout(this.context);

            // The ids 2001 to 2003 anchor the RelativeLayout rules below and must stay distinct
            // within the container.
            int titleId = 2001;
            TextView myDefectReport =
                    unnamed.ViewUtils.createTextView(
                            this.getContext(),
                            this.context.getString(R.string.my_defect_report),
                            AppConfig.largeTextSize,
                            0xFF666666,
                            Typeface.BOLD);
            RelativeLayout.LayoutParams lpMyDefectLabel =
                    unnamed.LayoutUtils.createLayoutParams(myDefectReport, titleId, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lpMyDefectLabel.topMargin = ((Base) this.getContext()).smallMargin;
            lpMyDefectLabel.addRule(RelativeLayout.CENTER_HORIZONTAL);

            this.container.addView(myDefectReport, lpMyDefectLabel);

            // Count

            int countId = 2002;
            this.countLabel =
                    unnamed.ViewUtils.createTextView(
                            this.getContext(),
                            "0",
                            AppConfig.largeTextSize,
                            0xFF666666,
                            Typeface.NORMAL);
            this.countLabel.setId(countId);
            // Bottom gravity keeps the text at the bottom of its fixed 25dp height, which is the
            // edge the icon aligns to.
            this.countLabel.setGravity(Gravity.BOTTOM);
            RelativeLayout.LayoutParams lpCount =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            (int)(ViewUtils.dimension(this.context, ViewUtils.dipUnit, 25) + 0.5)
                    );
            lpCount.topMargin = ((Base) this.getContext()).smallMargin;
            lpCount.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lpCount.addRule(RelativeLayout.BELOW, myDefectReport.getId());

            this.container.addView(this.countLabel, lpCount);

            // With total 0 or less the label keeps its "0" text, and the bar below gets a maximum
            // of 0.
            if(this.total > 0){
                SpannableString spanString =
                        new SpannableString(String.valueOf(this.progress) + " / " + String.valueOf(this.total));
                spanString.setSpan(
                        new ForegroundColorSpan(0xFFE77661),
                        0, String.valueOf(this.progress).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new RelativeSizeSpan(1.5f), 0, String.valueOf(this.progress).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(this.progress).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.countLabel.setText(spanString);
            }

            Bitmap bitmap =
                    ResourceUtils.decodeBitmap(
                            this.getContext(), R.drawable.ico_defect_report);
            int bitmapWidth = unnamed.ViewUtils.scaleWidth(bitmap.getWidth());
            int bitmapHeight =
                    unnamed.ViewUtils.scaledHeight(bitmap, bitmapWidth);
            ImageView reportIconView = new ImageView(this.getContext());
            reportIconView.setImageBitmap(bitmap);

            RelativeLayout.LayoutParams lpReportIcon =
                    new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight);
            // Sits to the right of the count with their bottom edges aligned, 7dp apart, rounded
            // the same way as toPixels in the filter widget.
            lpReportIcon.addRule(RelativeLayout.RIGHT_OF, countId);
            lpReportIcon.addRule(RelativeLayout.ALIGN_BOTTOM, countId);
            lpReportIcon.leftMargin = (int) (ViewUtils.dimension(this.context, ViewUtils.dipUnit, 7) + 0.5);

            this.container.addView(reportIconView, lpReportIcon);

            // Progress

            Drawable drawable = DrawableLoader.loadStyledDrawable(
                    this.context, R.drawable.progresssbar_style);

            // The horizontal style attribute makes this a determinate bar, so setMax and
            // setProgress take effect instead of an endless spinner.
            this.progressBar = new ProgressBar(this.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            this.progressBar.setMax(this.total);
            this.progressBar.setProgress(this.progress);
            this.progressBar.setProgressDrawable(drawable);
            this.progressBar.setId(2003);

            RelativeLayout.LayoutParams progressBarLayout =
                    new RelativeLayout.LayoutParams(
                            unnamed.ViewUtils.contentWidth - ((Base) this.getContext()).largeMargin * 6,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            progressBarLayout.topMargin = ((Base) this.getContext()).smallMargin;
            progressBarLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            progressBarLayout.addRule(RelativeLayout.BELOW, countId);

            this.container.addView(this.progressBar, progressBarLayout);

            TextView divider = unnamed.ViewUtils.createTextView(
                    this.getContext(),
                    "",
                    AppConfig.smallTextSize,
                    0xFF666666,
                    Typeface.NORMAL);
            divider.setBackgroundColor(0xFFE6E6E6);
            RelativeLayout.LayoutParams lpDivider = new RelativeLayout.LayoutParams(
                    progressBarLayout.width, ((Base) this.getContext()).toPx(1)
            );
            lpDivider.topMargin = ((Base) this.getContext()).smallMargin;
            lpDivider.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lpDivider.addRule(RelativeLayout.BELOW, this.progressBar.getId());
            this.container.addView(divider, lpDivider);

            RelativeLayout.LayoutParams lpContainer = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            this.parentLayout.addView(this.container, lpContainer);

            // Measures the container at its natural size. Its size is then copied onto this view's
            // layout params, which must exist, so this view has to be attached to a parent before
            // buildLayout runs.
            this.container.measure(0, 0);
            ViewGroup.LayoutParams myLayoutParams = this.getLayoutParams();
            myLayoutParams.height = this.container.getMeasuredHeight();
            myLayoutParams.width = this.container.getMeasuredWidth();
            this.setLayoutParams(myLayoutParams);
            this.requestLayout();

            this.container.setLayoutParams(myLayoutParams);
            this.requestLayout();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The content is added to parentLayout, so there is nothing to lay out here
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is overwritten with the spec sizes regardless of mode, so an
        // UNSPECIFIED spec can give 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);

        this.setMeasuredDimension(this.width, this.height);
    }
}
