/*
 * Shows a sliding picker over a RelativeLayout for one of four header rows and removes it again.
 * show adds, in order, a full-screen half-transparent black overlay, a header image and title
 * positioned over the chosen row, and a white ListView on the right listing defectItems through
 * DefectAdapter, then slides the list in from the right edge unless shown is already true. hide
 * slides the list back out only while shown is true, and HideListener with RemoveViewsTask then
 * clears shown and takes the views out of the container. The context must be a
 * HandoverCreateDefect, which show casts to and hands to the item click listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.handover.HandoverCreateDefect;
import com.syralio.takeEasy.handover.object.HandoverDefectItemObject;

import java.util.List;

public class HandoverDefectPanel {
    public Context context;
    public List<HandoverDefectItemObject> defectItems;
    public int iconWidth;
    public int rowHeight;
    public int listWidth;
    public boolean shown;
    public ImageButton overlayButton;
    public ListView listView;
    public ImageView headerImage;
    public TextView titleView;
    public int pickerRow;

    /**
     * pickerRow picks the title text and the header's vertical offset in show; values outside 1 to
     * 4 leave both unset.
     */
    public HandoverDefectPanel(Context context, List<HandoverDefectItemObject> defectItems, int pickerRow) {
        super();

        this.context = context;
        this.defectItems = defectItems;
        this.pickerRow = pickerRow;
    }

    public void show(RelativeLayout containerLayout, int headerMargin) {
        // The cast throws ClassCastException if the panel was built with any other Context.
        final HandoverCreateDefect act = (HandoverCreateDefect)this.context;
        // The int cast applies before the multiplication: 5 in dipUnit is rounded to whole pixels,
        // then tripled; if it converts to 13.2, (int)13.7 gives 13 and padding becomes 39.
        int padding = (int)(ViewUtils.dimension(this.context, ViewUtils.dipUnit, 5) + 0.5) * 3;

        Bitmap rowBitmap = ViewUtils.loadBitmap(this.context, R.drawable.handover_bkg_defect_selected_items);
        // The header is sized from the selected-row bitmap: its width scaled by
        // ViewUtils.scaleWidth, and a matching height from ViewUtils.scaledHeight.
        this.iconWidth = ViewUtils.scaleWidth(rowBitmap.getWidth());
        this.rowHeight = ViewUtils.scaledHeight(rowBitmap, iconWidth);
        // The list leaves a strip of scaleWidth(218) on the left uncovered, where the header image
        // and title sit.
        this.listWidth = ViewUtils.screenWidth - ViewUtils.scaleWidth(218.0F);

        // Set overlay button
        this.overlayButton = new ImageButton(this.context);
        this.overlayButton.setBackgroundColor(Color.BLACK);
        this.overlayButton.setAlpha(0.5f);
        this.overlayButton.setId(1100);
        // The overlay covers a full screen size below view 9500, and its touch listener is given
        // the container.
        this.overlayButton.setOnTouchListener(new PanelOverlayTouchListener(this, containerLayout));

        RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(ViewUtils.screenWidth, ViewUtils.screenHeight);
        buttonParam.addRule(RelativeLayout.BELOW, 9500);
        containerLayout.addView(this.overlayButton, buttonParam);

        // Set title image
        this.headerImage = new ImageView(this.context);
        this.headerImage.setBackground(new BitmapDrawable(this.context.getResources(), rowBitmap));
        // The header image and the title are both added hidden with GONE.
        this.headerImage.setVisibility(View.GONE);

        RelativeLayout.LayoutParams headerParam = new RelativeLayout.LayoutParams(this.iconWidth, this.rowHeight);
        headerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // Set title label
        this.titleView = ViewUtils.createTextView(this.context, "", AppConfig.fontBody, -1608095, 1);
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
        this.titleView.setPadding(padding, 0, 0, 0);
        this.titleView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(this.iconWidth, this.rowHeight);

        // Each picker row moves the header down by one more row height, giving rows stacked at
        // headerMargin + rowHeight * (pickerRow - 1). With no matching case, no text, BELOW rule or
        // margin is set, and the views stay at the top left.
        switch (this.pickerRow) {
            case 1:
                this.titleView.setText(this.context.getString(R.string.handover_location));
                headerParam.addRule(RelativeLayout.BELOW, 1004);
                titleParam.addRule(RelativeLayout.BELOW, 1004);
                headerParam.topMargin = headerMargin;
                titleParam.topMargin = headerMargin;

                break;

            case 2:
                this.titleView.setText(this.context.getString(R.string.handover_category));
                headerParam.addRule(RelativeLayout.BELOW, 1004);
                titleParam.addRule(RelativeLayout.BELOW, 1004);
                headerParam.topMargin = headerMargin + this.rowHeight;
                titleParam.topMargin = headerMargin + this.rowHeight;

                break;

            case 3:
                this.titleView.setText(this.context.getString(R.string.handover_items));
                headerParam.addRule(RelativeLayout.BELOW, 1004);
                titleParam.addRule(RelativeLayout.BELOW, 1004);
                headerParam.topMargin = headerMargin + (this.rowHeight * 2);
                titleParam.topMargin = headerMargin + (this.rowHeight * 2);

                break;

            case 4:
                this.titleView.setText(this.context.getString(R.string.handover_defect));
                headerParam.addRule(RelativeLayout.BELOW, 1004);
                titleParam.addRule(RelativeLayout.BELOW, 1004);
                headerParam.topMargin = headerMargin + (this.rowHeight * 3);
                titleParam.topMargin = headerMargin + (this.rowHeight * 3);

                break;
        }

        // Both views are added even when pickerRow matched no case.
        containerLayout.addView(this.headerImage, headerParam);
        containerLayout.addView(this.titleView, titleParam);

        // Set listbox
        DefectAdapter adapter = new DefectAdapter();
        this.listView = new ListView(this.context);
        this.listView.setBackgroundColor(Color.WHITE);
        this.listView.setAdapter(adapter);
        this.listView.setSelector(new ColorDrawable(-1608095));
        this.listView.setDivider(new ColorDrawable(-1907998));
        this.listView.setDividerHeight(3);
        this.listView.setOnItemClickListener(new DefectItemClickListener(this, act, containerLayout));

        // The list is right-aligned, listWidth wide and a full screen tall, below view 9500 like
        // the overlay.
        RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(this.listWidth, ViewUtils.screenHeight);
        listParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        listParam.addRule(RelativeLayout.BELOW, 9500);
        containerLayout.addView(this.listView, listParam);

        // Start animation if not yet shown
        if (!this.shown) {
            // The list starts offset by one screen width to the right and moves to its laid-out
            // place in 500 ms; setFillAfter keeps the final position after the animation ends.
            TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, ViewUtils.screenWidth, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            anim.setDuration(500);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(anim);
            animationSet.setFillAfter(true);
            animationSet.setAnimationListener(new ShowAnimationListener(this));

            this.listView.startAnimation(animationSet);
        }
    }

    /**
     * While shown is false this does nothing and the views stay in the container.
     */
    public void hide(RelativeLayout containerLayout) {
        // Slide out only while shown
        if (this.shown) {
            // The reverse move, from the laid-out place to one screen width to the right.
            TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, ViewUtils.screenWidth, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            anim.setDuration(500);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(anim);
            animationSet.setFillAfter(true);
            // HideListener gets the container so it can remove the panel's views from it once the
            // slide ends.
            animationSet.setAnimationListener(new HideListener(this, containerLayout));

            this.listView.startAnimation(animationSet);
        }
    }

    public class DefectAdapter extends BaseAdapter {
        public DefectAdapter() {
            super();

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return defectItems.size();
        }

        @Override
        public Object getItem(int position) {
            // An empty list gives null; otherwise an out-of-range position throws from List.get.
            if (defectItems.size() == 0) {
                return null;
            } else {
                return defectItems.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused: each call builds a new cell and loads the background
            // bitmap again, which is used only to size the row, not drawn.
            RelativeLayout cellLayout = new RelativeLayout(context);

            Bitmap bkgBitmap = ViewUtils.loadBitmap(context, R.drawable.handover_bkg_defect_items_list);
            int padding = (int)(ViewUtils.dimension(context, ViewUtils.dipUnit, 5) + 0.5);
            int rowHeight = ViewUtils.scaleHeight((float) bkgBitmap.getHeight());

            // The name follows the checks in order: nameEn when ViewUtils.usesWordSpacing() is
            // true, else nameZht when ViewUtils.isTraditionalChinese() is true, else nameZhs.
            String divName = "";
            if (ViewUtils.usesWordSpacing()) {
                divName = defectItems.get(position).nameEn;
            } else if (ViewUtils.isTraditionalChinese()) {
                divName = defectItems.get(position).nameZht;
            } else {
                divName = defectItems.get(position).nameZhs;
            }

            TextView nameLabel = new TextView(context);
            nameLabel.setText(divName);
            nameLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            nameLabel.setTextColor(Color.BLACK);
            nameLabel.setTypeface(Typeface.DEFAULT);
            nameLabel.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout.LayoutParams nameParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, rowHeight);
            // Here padding is the rounded 5 dip value without the factor of 3 used in show, so the
            // left inset is twice that value.
            nameParam.leftMargin = padding * 2;

            cellLayout.addView(nameLabel, nameParam);

            return cellLayout;
        }
    }
}
