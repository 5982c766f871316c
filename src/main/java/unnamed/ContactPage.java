/*
 * Builds a white scrolling page with two bordered boxes stacked in a RelativeLayout: a
 * contact-person box with a name, a number and a call icon, and a service box with a hotline
 * title, a hotline number, a call icon and office hours. onCreateView creates every view and reads
 * ViewUtils.contactName, contactNum and msoTelNum; when contactNum is empty it collapses the
 * contact box to zero height and starts an AutoLoginTask. updateContactLayout restores and fills
 * that box once contactNum is non-empty, and onResume fills the texts that are created empty. The
 * view fields are shared by these methods, so onResume checks rootLayout first and
 * updateContactLayout relies on onCreateView having run.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;

public class ContactPage extends BasePage {
    public RelativeLayout rootLayout;
    public RelativeLayout contentLayout;
    public ScrollView scrollView;
    public RelativeLayout contactContainer;
    public TextView contactPersonView;
    public TextView contactNameView;
    public TextView phoneView;
    public TextView hotlineTitleView;
    public TextView serviceHotlineView;
    public TextView officeHourView;
    public RelativeLayout serviceContainer;
    public Bitmap phoneIcon;
    public int iconWidth;
    public int rowHeight;

    public ContactPage(PageConfig.PageType pageType) {
        // The number 1001 passed to the base class is also the id given to rootLayout in
        // onCreateView.
        super(pageType, 1001);
    }

    @Override
    public void onResume() {
        this.called = true;

        // rootLayout stays null until onCreateView has built the views, including when
        // onCreateView returned early for a null parent, so nothing is posted then.
        if (this.rootLayout != null) {
            // The update is posted to run later on the root view's message queue instead of
            // immediately; if any step inside throws IllegalStateException, the remaining updates
            // are skipped without notice.
            this.rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (contactPersonView != null) {
                            contactPersonView.setText(getString(R.string.construction_contact_person));
                        }

                        hotlineTitleView.setText(getString(R.string.hotline));
                        // Every "%s" in the template is replaced by msoTelNum, or removed when
                        // ResourceUtils.isEmpty reports the number as empty; for a template "Tel:
                        // %s" with an empty number the view shows "Tel: ".
                        serviceHotlineView.setText(getString(R.string.service_hotline).replace("%s", (!ResourceUtils.isEmpty(ViewUtils.msoTelNum)) ? ViewUtils.msoTelNum : ""));
                        officeHourView.setText(getString(R.string.service_office_hour));

                        // The height goes back to WRAP_CONTENT and layout is requested so the box
                        // grows to fit the texts just set.
                        ViewGroup.LayoutParams params = serviceContainer.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        serviceContainer.setLayoutParams(params);
                        serviceContainer.requestLayout();
                    } catch (IllegalStateException ex) {
                        // Ignored
                    }
                }
            });
        }
    }

    /**
     * Does nothing while contactNum is empty; otherwise it undoes the collapse done in
     * onCreateView by restoring WRAP_CONTENT height and the 3 * largeMargin top and bottom margins
     * used at creation, then shows the current name and number.
     */
    public void updateContactLayout() {
        if (!ResourceUtils.isEmpty(ViewUtils.contactNum)) {
            ViewGroup.LayoutParams params = contactContainer.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((ViewGroup.MarginLayoutParams)contactContainer.getLayoutParams()).setMargins(0, ((Base)getActivity()).largeMargin * 3, 0, ((Base)getActivity()).largeMargin * 3);
            // getLayoutParams returns the same object both times, so the margins set just above
            // and the new height are applied together by this call.
            contactContainer.setLayoutParams(params);
            contactContainer.requestLayout();
            contactNameView.setText(ViewUtils.contactName);
            phoneView.setText(ViewUtils.contactNum);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // With no parent nothing is built, every view field stays null and the page has no view.
        if (parent == null)
            return null;

        this.phoneIcon = ResourceUtils.decodeBitmap(getActivity(), R.drawable.btn_contact_phone);
        // The icon width is 90% of the bitmap's width run through ViewUtils.scaleWidth, and
        // rowHeight comes from ViewUtils.scaledHeight for that width; both sizes are reused for
        // every text row and call icon so they share one height.
        this.iconWidth = ViewUtils.scaleWidth(this.phoneIcon.getWidth() * 0.9f);
        this.rowHeight = ViewUtils.scaledHeight(this.phoneIcon, this.iconWidth);

        this.rootLayout = new RelativeLayout(getActivity());
        this.rootLayout.setId(1001);
        this.rootLayout.setBackgroundColor(Color.WHITE);

        this.contentLayout = new RelativeLayout(getActivity());
        this.contentLayout.setBackgroundColor(Color.WHITE);
        // Left and right padding are largeMargin + smallMargin, bottom is largeMargin and top is
        // 0; for example largeMargin 20 and smallMargin 8 give 28, 0, 28, 20.
        this.contentLayout.setPadding(((Base)getActivity()).largeMargin + ((Base)getActivity()).smallMargin, 0, ((Base)getActivity()).largeMargin + ((Base)getActivity()).smallMargin, ((Base)getActivity()).largeMargin);

        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Placing contentLayout in a ScrollView lets the boxes scroll when they are taller than
        // the screen.
        this.scrollView = new ScrollView(getActivity());
        this.scrollView.addView(this.contentLayout, contentParam);

        RelativeLayout.LayoutParams scrollParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.rootLayout.addView(this.scrollView, scrollParam);

        // Contact person container
        GradientDrawable contactBorder = new GradientDrawable();
        contactBorder.setColor(Color.WHITE);
        contactBorder.setCornerRadius(0);
        contactBorder.setStroke(2, -5987164);

        this.contactContainer = new RelativeLayout(getActivity());
        // Id 9517 is the anchor the service box uses with its BELOW rule.
        this.contactContainer.setId(9517);
        this.contactContainer.setPadding(3 * ((Base)getActivity()).smallMargin, 2 * ((Base)getActivity()).smallMargin, 3 * ((Base)getActivity()).smallMargin, 4 * ((Base)getActivity()).smallMargin);
        this.contactContainer.setBackground(contactBorder);

        // Width is the screen width minus two large margins, centred; a 1080 wide screen with
        // largeMargin 20 gives 1040.
        RelativeLayout.LayoutParams contactParam = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - (2 * ((Base)getActivity()).largeMargin), RelativeLayout.LayoutParams.WRAP_CONTENT);
        contactParam.topMargin = 3 * ((Base)getActivity()).largeMargin;
        contactParam.bottomMargin = 3 * ((Base)getActivity()).largeMargin;
        contactParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.contentLayout.addView(this.contactContainer, contactParam);

        // Contact person
        this.contactPersonView = ViewUtils.createTextView(getActivity(), "", AppConfig.textSizeTitle, -1608095, 1);
        // Id 9514 anchors the name row below this title, whose text is set in onResume.
        this.contactPersonView.setId(9514);
        this.contactPersonView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams paramContactPerson = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.contactContainer.addView(this.contactPersonView, paramContactPerson);

        // Contact name
        this.contactNameView = ViewUtils.createTextView(getActivity(), ViewUtils.contactName, AppConfig.textSizeNormal, -10066330, 1);
        this.contactNameView.setGravity(Gravity.CENTER_VERTICAL);
        // Id 9519 places both the phone number and the call icon on the row below the name.
        this.contactNameView.setId(9519);

        RelativeLayout.LayoutParams paramHotLine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, this.rowHeight);
        paramHotLine.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramHotLine.addRule(RelativeLayout.BELOW, 9514);
        paramHotLine.topMargin = ((Base)getActivity()).largeMargin;
        this.contactContainer.addView(this.contactNameView, paramHotLine);

        // Contact phone number
        this.phoneView = ViewUtils.createTextView(getActivity(), ViewUtils.contactNum, AppConfig.textSizeNormal, -10066330, 1);
        this.phoneView.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams paramHotline = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, this.rowHeight);
        paramHotline.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramHotline.addRule(RelativeLayout.BELOW, 9519);
        paramHotline.topMargin = ((Base)getActivity()).largeMargin;
        this.contactContainer.addView(this.phoneView, paramHotline);

        // Contact phone button
        ImageView hotlineButton = new ImageView(getActivity());
        hotlineButton.setImageBitmap(this.phoneIcon);
        hotlineButton.setOnClickListener(new ContactPhoneClickListener(this));

        // The icon shares the phone number's row: same BELOW anchor and top margin, aligned to the
        // right edge, sized iconWidth by rowHeight.
        RelativeLayout.LayoutParams paramHotlineButton = new RelativeLayout.LayoutParams(this.iconWidth, this.rowHeight);
        paramHotlineButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramHotlineButton.addRule(RelativeLayout.BELOW, 9519);
        paramHotlineButton.topMargin = ((Base)getActivity()).largeMargin;
        this.contactContainer.addView(hotlineButton, paramHotlineButton);

        // With no contact number the box is collapsed to zero height with no top margin, but its
        // bottom margin of 3 * largeMargin is kept so the service box below still has a gap.
        if (ResourceUtils.isEmpty(ViewUtils.contactNum)) {
            ViewGroup.LayoutParams params = this.contactContainer.getLayoutParams();
            params.height = 0;
            ((ViewGroup.MarginLayoutParams)this.contactContainer.getLayoutParams()).setMargins(0, 0, 0, ((Base)getActivity()).largeMargin * 3);
            this.contactContainer.setLayoutParams(params);
            this.contactContainer.requestLayout();
        }

        // Service container
        GradientDrawable serviceBorder = new GradientDrawable();
        serviceBorder.setColor(Color.WHITE);
        serviceBorder.setCornerRadius(0);
        serviceBorder.setStroke(2, -5987164);

        this.serviceContainer = new RelativeLayout(getActivity());
        this.serviceContainer.setId(9518);
        this.serviceContainer.setPadding(3 * ((Base)getActivity()).smallMargin, 2 * ((Base)getActivity()).smallMargin, 3 * ((Base)getActivity()).smallMargin, 4 * ((Base)getActivity()).smallMargin);
        this.serviceContainer.setBackground(serviceBorder);

        RelativeLayout.LayoutParams serviceParam = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - (2 * ((Base)getActivity()).largeMargin), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The service box sits BELOW 9517 so it follows the contact box whether that box is full
        // or collapsed.
        serviceParam.addRule(RelativeLayout.BELOW, 9517);
        serviceParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.contentLayout.addView(this.serviceContainer, serviceParam);

        // Service hotline title
        this.hotlineTitleView = ViewUtils.createTextView(getActivity(), "", AppConfig.textSizeTitle, -1608095, 1);
        this.hotlineTitleView.setId(9515);
        this.hotlineTitleView.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams paramServiceTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.serviceContainer.addView(this.hotlineTitleView, paramServiceTitle);

        // Service hotline
        this.serviceHotlineView = ViewUtils.createTextView(getActivity(), "", AppConfig.textSizeNormal, -10066330, 1);
        this.serviceHotlineView.setGravity(Gravity.CENTER_VERTICAL);
        // Id 9520 anchors the office-hour row beneath the hotline row.
        this.serviceHotlineView.setId(9520);

        RelativeLayout.LayoutParams paramServiceHotLine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, this.rowHeight);
        paramServiceHotLine.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramServiceHotLine.addRule(RelativeLayout.BELOW, 9515);
        paramServiceHotLine.topMargin = ((Base)getActivity()).largeMargin;
        this.serviceContainer.addView(this.serviceHotlineView, paramServiceHotLine);

        // Hotline button
        ImageView serviceHotlineButton = new ImageView(getActivity());
        serviceHotlineButton.setImageBitmap(this.phoneIcon);
        serviceHotlineButton.setOnClickListener(new ServicePhoneClickListener(this));

        RelativeLayout.LayoutParams paramServiceHotLineButton = new RelativeLayout.LayoutParams(this.iconWidth, this.rowHeight);
        paramServiceHotLineButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramServiceHotLineButton.addRule(RelativeLayout.BELOW, 9515);
        paramServiceHotLineButton.topMargin = ((Base)getActivity()).largeMargin;
        this.serviceContainer.addView(serviceHotlineButton, paramServiceHotLineButton);

        // Office hour
        this.officeHourView = ViewUtils.createTextView(getActivity(), "", AppConfig.textSizeNormal, -10066330, 1);
        this.officeHourView.setGravity(Gravity.CENTER_VERTICAL);

        // Unlike the other rows, office hours use WRAP_CONTENT height instead of rowHeight, so the
        // text decides the row's height.
        RelativeLayout.LayoutParams offichourParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        offichourParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        offichourParam.addRule(RelativeLayout.BELOW, 9520);
        offichourParam.topMargin = ((Base)getActivity()).largeMargin;
        this.serviceContainer.addView(this.officeHourView, offichourParam);

        // The same empty contactNum check that collapsed the box starts an AutoLoginTask on the
        // thread-pool executor, so it can run alongside other AsyncTasks instead of waiting on the
        // default serial queue.
        if (ResourceUtils.isEmpty(ViewUtils.contactNum)) {
            new AutoLoginTask(this, getActivity(), false, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

        return this.rootLayout;
    }
}
