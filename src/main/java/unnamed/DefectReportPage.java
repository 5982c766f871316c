/*
 * Builds the section's views once in onCreateView, then starts DefectItemSyncTask. When it calls
 * onFinished, DefectListTask is run on the UI thread, and showDefectList merges the server forms
 * with the locally queued defects, sorts them, updates progress and the Submit button, and draws
 * the list. onFilterChanged redraws the list from forms without reloading, so the filter widget
 * and showDefectList share that field. Tapping a row opens its detail in the main container with a
 * back-stack entry.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.HandoverCreateDefect;
import com.syralio.takeEasy.handover.HandoverCreateDefectForm;
import com.syralio.takeEasy.handover.HandoverMain;
import com.syralio.takeEasy.handover.object.HandoverDefectFormJson;
import com.syralio.takeEasy.handover.object.HandoverDefectJson;
import com.syralio.takeEasy.handover.object.HandoverDefectObject;
import com.syralio.takeEasy.handover.widget.FilterWidget;
import com.syralio.takeEasy.handover.widget.MyDefectReportWidget;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The home screen's defect report section: progress, the filter, the buttons that record a defect
 * and submit the pending ones, and the defect forms with their defects. The defects saved on this
 * device and not yet submitted form the pending form, formId 0, listed first.
 */
public class DefectReportPage extends BasePage implements FilterListener, DataLoadListener {
    public RelativeLayout rootLayout;
    public ScrollView scrollView;
    public RelativeLayout contentLayout;
    public MyDefectReportWidget reportWidget;
    public FilterWidget filterWidget;
    public TextView submitButton;
    public LinearLayout listLayout;

    /**
     * Replaced on each showDefectList and read by onFilterChanged; it holds the server forms plus
     * the pending form when that form has defects.
     */
    public ArrayList<HandoverDefectFormJson> forms = new ArrayList<HandoverDefectFormJson>();
    /**
     * Read by the Submit click at click time, so the form handed over is always the one built by
     * the latest showDefectList.
     */
    public HandoverDefectFormJson pendingForm = new HandoverDefectFormJson();

    public DefectReportPage(PageConfig.PageType pageType) {
        super(pageType, 1002);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // With no parent, no views are built.
        if (parent == null) {
            // Returning null here leaves every view field unset, so the loading methods below must
            // not run.
            return null;
        }
        final Base base = (Base) getActivity();

        this.rootLayout = new RelativeLayout(base);
        this.rootLayout.setId(this.rootId);
        this.rootLayout.setBackgroundColor(Color.WHITE);

        this.contentLayout = new RelativeLayout(base);
        this.contentLayout.setPadding(0, 0, 0, base.largeMargin);

        this.scrollView = new ScrollView(base);
        this.scrollView.addView(this.contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.rootLayout.addView(this.scrollView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The widgets are placeholders that must be in contentLayout before buildLayout; their
        // content takes their place. Progress and total are filled in once the list is loaded.
        this.reportWidget = new MyDefectReportWidget(base, this.contentLayout, 0, 0);
        // The fixed ids 2100 to 2103 anchor the BELOW and RIGHT_OF rules that follow, so they must
        // stay distinct within contentLayout.
        this.reportWidget.setId(2100);
        RelativeLayout.LayoutParams reportParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        reportParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.contentLayout.addView(this.reportWidget, reportParams);
        this.reportWidget.buildLayout();

        this.filterWidget = new FilterWidget(base, this, this.contentLayout);
        this.filterWidget.setId(2101);
        RelativeLayout.LayoutParams filterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        filterParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        filterParams.addRule(RelativeLayout.BELOW, 2100);
        this.contentLayout.addView(this.filterWidget, filterParams);
        this.filterWidget.buildLayout();

        // Add defect: the white plus icon on a brown button
        int buttonWidth = (ViewUtils.contentWidth - base.largeMargin * 3) / 2;
        Bitmap addIcon = ResourceUtils.decodeBitmap(base, R.drawable.ico_add_new_defect_btn);
        ImageView addButton = new ImageView(base);
        addButton.setId(2102);
        addButton.setImageBitmap(addIcon);
        addButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addButton.setPadding(base.smallMargin, base.smallMargin, base.smallMargin, base.smallMargin);
        addButton.setBackgroundResource(R.drawable.round_border_btn2);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), HandoverCreateDefect.class));
            }
        });
        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(buttonWidth, base.minButtonHeight);
        addParams.addRule(RelativeLayout.BELOW, 2101);
        addParams.topMargin = base.largeMargin;
        addParams.leftMargin = base.largeMargin;
        this.contentLayout.addView(addButton, addParams);

        // Submit the pending defects: shown only while some are saved on this device
        this.submitButton = ViewUtils.createTextView(base, getString(R.string.submit), AppConfig.textSizeNormal, Color.WHITE, Typeface.BOLD);
        this.submitButton.setId(2103);
        this.submitButton.setGravity(Gravity.CENTER);
        this.submitButton.setBackgroundResource(R.drawable.round_border_btn2);
        // Hidden until showDefectList finds queued defects.
        this.submitButton.setVisibility(View.GONE);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HandoverCreateDefectForm.class);
                intent.putExtra("defectForm", pendingForm);
                getActivity().startActivity(intent);
            }
        });
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(buttonWidth, base.minButtonHeight);
        submitParams.addRule(RelativeLayout.BELOW, 2101);
        submitParams.addRule(RelativeLayout.RIGHT_OF, 2102);
        submitParams.topMargin = base.largeMargin;
        submitParams.leftMargin = base.largeMargin;
        this.contentLayout.addView(this.submitButton, submitParams);

        this.listLayout = new LinearLayout(base);
        this.listLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The list sits below the Add button, since the Submit button shares its row and may be
        // gone.
        listParams.addRule(RelativeLayout.BELOW, 2102);
        listParams.topMargin = base.largeMargin;
        this.contentLayout.addView(this.listLayout, listParams);

        // The names of locations and types come from the lookup, so it is brought up to date
        // first; onFinished then loads the list.
        new DefectItemSyncTask(base, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ViewUtils.sessionId);

        return this.rootLayout;
    }

    /**
     * Called on a worker thread once the lookup is ready.
     */
    @Override
    public void onFinished() {
        // Posted to rootLayout because onFinished is called off the main thread and the task must
        // be started on the UI thread.
        this.rootLayout.post(new Runnable() {
            @Override
            public void run() {
                new DefectListTask(getActivity(), DefectReportPage.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ViewUtils.sessionId);
            }
        });
    }

    @Override
    public void onDataLoaded() {
    }

    /**
     * Shows the server's forms (none when null) together with the pending form.
     */
    public void showDefectList(ArrayList<HandoverDefectFormJson> serverForms) {
        // A fresh list each time, so repeated loads never duplicate server forms.
        this.forms = new ArrayList<HandoverDefectFormJson>();
        if (serverForms != null) {
            this.forms.addAll(serverForms);
        }

        // Opened with version 2, the same as CreateDefectTask, so the queued defects survive.
        DefectQueue queue = new DefectQueue(getActivity(), 2);
        this.pendingForm = new HandoverDefectFormJson();
        for (HandoverDefectObject defect : queue.findAll()) {
            this.pendingForm.defectList.add(new HandoverDefectJson(defect));
        }
        queue.close();
        // The pending form joins the list only when it has defects, so no empty pending section is
        // drawn.
        if (!this.pendingForm.defectList.isEmpty()) {
            this.forms.add(this.pendingForm);
        }
        // The display order is whatever DefectFormComparator decides.
        Collections.sort(this.forms, new DefectFormComparator(this));

        this.submitButton.setVisibility(this.pendingForm.defectList.isEmpty() ? View.GONE : View.VISIBLE);

        // Progress counts the completed defects (status 6) of all defects listed.
        int total = 0;
        int completed = 0;
        for (HandoverDefectFormJson form : this.forms) {
            for (HandoverDefectJson defect : form.defectList) {
                total++;
                if (defect.status == 6) {
                    completed++;
                }
            }
        }
        this.reportWidget.total = total;
        this.reportWidget.progress = completed;
        this.reportWidget.buildLayout();

        // Redraws the list under the current filter so the search text and state toggles survive a
        // reload.
        onFilterChanged();
    }

    /**
     * Lists the defects whose location or type name holds the search text, in any language, and
     * whose state is selected: Completed is status 6, every other status is Outstanding. A form
     * is listed only with at least one such defect.
     */
    @Override
    public void onFilterChanged() {
        this.listLayout.removeAllViews();
        String keyword = this.filterWidget.searchInput.getText().toString().trim();
        // The toggles keep their on state as a Boolean tag; equals(true) compares it with a boxed
        // true.
        boolean outstanding = this.filterWidget.outstandingLabel.getTag().equals(true);
        boolean completed = this.filterWidget.completedLabel.getTag().equals(true);

        for (HandoverDefectFormJson form : this.forms) {
            boolean headerShown = false;
            for (HandoverDefectJson defect : form.defectList) {
                // Status 6 shows only when Completed is on; any other status shows only when
                // Outstanding is on, so with both off nothing is listed.
                if (!(defect.status == 6 ? completed : outstanding)) {
                    continue;
                }
                // An empty search text skips name matching, so every defect of a selected state
                // passes.
                if (keyword.length() > 0 && !defect.matchesLocation(getActivity(), keyword) && !defect.matchesType(getActivity(), keyword)) {
                    continue;
                }
                // The header is added just before the form's first passing defect, so forms with
                // no match get no header.
                if (!headerShown) {
                    addFormHeader(form);
                    headerShown = true;
                }
                addDefectRow(form, defect);
            }
        }
    }

    public void addFormHeader(HandoverDefectFormJson form) {
        Base base = (Base) getActivity();
        // formId 0 marks the locally queued form, which has no server name, date or status.
        String title = form.formId == 0 ? getString(R.string.pending_submission) : form.formName;
        TextView titleView = ViewUtils.createTextView(base, title, AppConfig.titleTextSize, 0xFF94765B, Typeface.BOLD);
        titleView.setPadding(base.largeMargin, base.largeMargin, base.largeMargin, 0);
        this.listLayout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (form.formId != 0) {
            // Picks the status text in Traditional or Simplified Chinese when that is the language
            // in use, and English otherwise.
            String status = ViewUtils.isTraditionalChinese() ? form.statusDescZht : ViewUtils.isSimplifiedChinese() ? form.statusDescZhs : form.statusDescEn;
            TextView dateView = ViewUtils.createTextView(base, form.submissionDate + "  " + status, AppConfig.fontSmall, 0xFFACACAC, Typeface.NORMAL);
            dateView.setPadding(base.largeMargin, base.smallMargin, base.largeMargin, 0);
            this.listLayout.addView(dateView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void addDefectRow(final HandoverDefectFormJson form, final HandoverDefectJson defect) {
        final Base base = (Base) getActivity();
        LinearLayout row = new LinearLayout(base);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(base.largeMargin, base.largeMargin, base.largeMargin, base.largeMargin);

        TextView titleView = ViewUtils.createTextView(base, defect.getLocationAndType(base), AppConfig.fontBody, 0xFF666666, Typeface.BOLD);
        row.addView(titleView);

        TextView statusView = ViewUtils.createTextView(base, getString(R.string.status) + ": " + defect.getStatusText(base), AppConfig.fontSmall, 0xFFE77661, Typeface.NORMAL);
        statusView.setPadding(0, base.smallMargin, 0, 0);
        row.addView(statusView);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail takes the section's place; Back pops it and shows the list again.
                HandoverDefectDetailFragment detail = new HandoverDefectDetailFragment(base, form, defect, true);
                // The final two flags ask for the fragment to replace the container and to go on
                // the back stack, so Back returns to this list.
                FragmentUtils.showFragment(base.getSupportFragmentManager(), detail, "defectDetail", ((HandoverMain) base).fragmentContainer.getId(), true, true);
            }
        });
        this.listLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View divider = new View(base);
        divider.setBackgroundColor(0xFFE6E6E6);
        // A one-pixel grey line below each row, converted with toPx so it stays the same on every
        // screen density.
        this.listLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, base.toPx(1)));
    }
}
