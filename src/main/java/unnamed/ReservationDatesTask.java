/*
 * Runs a getReservationDates request off the UI thread and turns each entry of the reply's dates
 * array into a DayGroup. Back on the UI thread, it closes the progress dialog and handles a logout
 * or a failure. On the first load only, it builds the date gallery and the scrollable slot area,
 * then fills the gallery with the day labels. The initial load and the gallery's selection
 * listener both go through showDay, which records the chosen index before asking the activity to
 * draw that day's slots.
 */
package unnamed;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.HandoverReservation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the bookable days and their time slots from getReservationDates, sets up the date picker
 * and the slot area of the HandoverReservation screen, and shows the first day's slots.
 */
public class ReservationDatesTask extends AsyncTask<String, Integer, List<DayGroup>> {
    public final HandoverReservation activity;
    /**
     * Created in onPreExecute and set to null once dismissed, so it is dismissed at most once.
     */
    public ProgressDialog progressDialog;

    public ReservationDatesTask(HandoverReservation activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        // Shown before the request starts; onPostExecute dismisses it on every path except when
        // the activity is finishing.
        this.progressDialog = ProgressDialog.show(this.activity, this.activity.getText(R.string.msg_loading_title), this.activity.getText(R.string.msg_loading_login));
    }

    @Override
    public List<DayGroup> doInBackground(String... params) {
        try {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // params[0] must be the session id, params[1] the first day as dd_MM_yyyy.
            hashMap.put("sessionId", params[0]);
            hashMap.put("startDate", params[1]);
            // postForData gives null for no reply, a result other than 1, or bad JSON. A result of
            // 3 also sets LoginState to LOGOUT, which onPostExecute checks.
            JSONObject jsonObject = NetworkHolder.postForData("getReservationDates", hashMap);
            if (jsonObject == null) {
                return null;
            }
            List<DayGroup> groups = new ArrayList<>();
            // A missing dates array throws JSONException, which the catch turns into null, the
            // same outcome as a network failure.
            JSONArray dates = jsonObject.getJSONArray("dates");
            for (int i = 0; i < dates.length(); i++) {
                // Groups keep the server's array order, so group i is gallery position i.
                groups.add(new DayGroup(dates.getJSONObject(i)));
            }
            return groups;
        } catch (Exception e) {
            Log.e("ReservationDatesTask", "doInBackground, Exception: ", e);
            return null;
        }
    }

    @Override
    public void onPostExecute(List<DayGroup> groups) {
        final HandoverReservation activity = this.activity;
        // Nothing is touched on an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // Checked before the null result, because a result of 3 also yields null groups and should
        // bring the login alert rather than the network error.
        if (LoginState.state == ResultCode.LOGOUT) {
            Base.showLoginExpiredAlert(activity);
            return;
        }
        if (groups == null) {
            ViewUtils.createAlert(activity, R.string.error, R.string.msg_internet_error, R.string.ok).show();
            return;
        }
        ViewUtils.markStartTime();

        // The date picker and the slot area are built on the first load and reused on reloads.
        if (activity.dateGallery == null) {
            // View 3400 must already be in rootLayout, because the gallery is placed below it.
            activity.headingView = (TextView) activity.findViewById(3400);
            activity.rowHeight = activity.minButtonHeight;
            // The slot table spans the screen less a small margin on each side; for example, a
            // 1080 px screen with a 16 px margin gives 1080 - 2*16 = 1048 px.
            activity.tableWidth = ViewUtils.screenWidth - activity.smallMargin * 2;

            // Free slots are white, disabled ones grey and the selected one orange.
            activity.slotBackground = new GradientDrawable();
            activity.slotBackground.setColor(Color.WHITE);
            // The stroke is 2 px here, against 4 px on the highlighted slot, so the selected slot
            // stands out.
            activity.slotBackground.setStroke(2, 0xffa4a4a4);
            activity.disabledSlotBackground = new GradientDrawable();
            activity.disabledSlotBackground.setColor(0xffeeeeee);
            activity.disabledSlotBackground.setStroke(2, 0xffd6d6d6);
            activity.highlightBackground = new GradientDrawable();
            activity.highlightBackground.setColor(0xfffcd9d0);
            activity.highlightBackground.setStroke(4, 0xffe77661);

            activity.dateGallery = new Gallery(activity);
            // Id 3402 is what the scroll view's BELOW rule refers to.
            activity.dateGallery.setId(3402);
            activity.dateGallery.setSpacing(activity.largeMargin * 2);
            activity.dateGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A selection of the day already shown is ignored, so its slots are not drawn
                    // twice.
                    if (position != activity.selectedIndex) {
                        showDay(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The gallery is as wide as the screen and one minimum button height tall.
            RelativeLayout.LayoutParams galleryParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth, activity.minButtonHeight);
            galleryParams.addRule(RelativeLayout.BELOW, 3400);
            activity.rootLayout.addView(activity.dateGallery, galleryParams);

            activity.slotLayout = new RelativeLayout(activity);
            activity.scrollView = new ScrollView(activity);
            // The slot layout wraps its content inside the scroll view, so a day with many slots
            // scrolls.
            activity.scrollView.addView(activity.slotLayout, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(activity.tableWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            scrollParams.addRule(RelativeLayout.BELOW, 3402);
            // View 3401 must already be in rootLayout; the slot area fills the space between the
            // gallery and that view.
            scrollParams.addRule(RelativeLayout.ABOVE, 3401);
            scrollParams.leftMargin = activity.smallMargin;
            activity.rootLayout.addView(activity.scrollView, scrollParams);
        }
        activity.headingText = activity.getString(R.string.handover_reservation);

        // Replaced on every load, so showDay always indexes the latest groups.
        activity.dayGroups = groups;
        List<String> labels = new ArrayList<>();
        for (DayGroup group : groups) {
            labels.add(group.dateLabel);
        }
        activity.dateGallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_gallery_item, labels));
        // -1 matches no position, so any gallery selection counts as a new day until showDay
        // records one.
        activity.selectedIndex = -1;
        // An empty dates array leaves the gallery empty and no slots are shown.
        if (groups.size() > 0) {
            showDay(0);
        }
    }

    /**
     * Selects day index in the picker and shows its time slots.
     */
    public void showDay(int index) {
        // index must be within dayGroups; an out-of-range one throws IndexOutOfBoundsException.
        DayGroup group = activity.dayGroups.get(index);
        // Set before setSelection, so the selection listener sees the same position and does not
        // call showDay again.
        activity.selectedIndex = index;
        activity.dateGallery.setSelection(index);
        activity.showTimeSlots(group.dateLabel, group.hasCarPark, group.dateCode);
    }
}
