/*
 * Handover time-slot picker screen. onCreate builds a heading and a bottom Next button; each
 * refreshContent call, unless skipReload is set, starts a ReservationDatesTask for the session
 * user from tomorrow's date. showTimeSlots renders the slots of dayGroups at selectedIndex as a
 * two-column table in slotLayout, tagging each label with a SlotSelection and giving enabled ones
 * a ReservationClickListener bound to this activity. The Next button requires exactly one entry in
 * selectedSlots and sends its code and label, with the stored date, date code and car-park flag,
 * to HandoverReservationDetail. Setting skipReload before leaving makes the next refresh keep the
 * shown table.
 */
package com.syralio.takeEasy.handover;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.DayGroup;
import unnamed.AppConfig;
import unnamed.ReservationDatesTask;
import unnamed.ResourceUtils;
import unnamed.ReservationClickListener;
import unnamed.SlotSelection;
import unnamed.TimeSlot;
import unnamed.ViewUtils;

public class HandoverReservation extends Base
{
    /**
     * slotBackground is used for selectable slots and the empty-day message, and
     * disabledSlotBackground for disabled slots.
     */
    public GradientDrawable slotBackground, disabledSlotBackground, highlightBackground;

    public String headingText;

    public TextView headingView;

    public ScrollView scrollView;
    public RelativeLayout slotLayout;
    public TextView nextButton;

    public String[] dateCodes, timeSlotCodes;
    public String[] dateLabels, timeSlotLabels;
    /**
     * skipReload makes the next refreshContent call skip fetching dates; hasCarPark is stored by
     * showTimeSlots and forwarded to the detail screen.
     */
    public boolean loaded, skipReload, hasCarPark;

    /**
     * selectedIndex starts at -1 in onCreate and indexes dayGroups in showTimeSlots, so it must
     * point to a valid day before that method runs.
     */
    public int rowHeight, tableWidth, selectedIndex;
    public Gallery dateGallery;
    public int  scrollOffset;
    public boolean[] slotSelected;
    /**
     * Read by the Next button; showTimeSlots replaces it with an empty list, so picks made for an
     * earlier date are dropped.
     */
    public List<SlotSelection> selectedSlots;
    public String reservationDate,reservationDateCode;
    public List<DayGroup> dayGroups;
    /**
     * Stores the date label, car-park flag and date code that the Next button later sends, then
     * rebuilds the slot table for the day at selectedIndex.
     */
    public void showTimeSlots(String dateLabel, boolean hasCarPark,String resDateCode)
    {
        reservationDate=dateLabel;
        this.hasCarPark=hasCarPark;
        reservationDateCode=resDateCode;
        headingView.setText(headingText);
        if(selectedSlots.size()>0){
            for(int i=0;i<selectedSlots.size();i++){
                selectedSlots.remove(i);
            }
        }
        if (slotLayout != null)
        {
            slotLayout.removeAllViews();
        }

        // The newly shown date starts with no selection.
        selectedSlots = new ArrayList<>();

        TableLayout table = new TableLayout(context);
        // Lets the first column narrow when the cells are wider than the table.
        table.setColumnShrinkable(0, true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tableWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = params.leftMargin  = params.rightMargin = smallMargin;
        params.bottomMargin=smallMargin*3;
        TableRow row = new TableRow(context);
        // Each table row is one cell height plus its top and bottom margins; with smallMargin 10
        // and rowHeight 100 a row is 120 px.
        int slotrowheight = smallMargin * 2 + rowHeight;


      int size=dayGroups.get(selectedIndex).slots.size();
              if(size>0) {
                  int count = 0;
                  // Slots go two per row: count 0, 2, 4 go left and 1, 3, 5 go right. With five
                  // slots, rows close after count 1 and 3, and the last slot closes a row of one.
                  for (TimeSlot slot : dayGroups.get(selectedIndex).slots) {

                      String slotCode = slot.code;
                      String slotLabel = slot.label;
                      TextView label = ViewUtils.createTextView(context, slotLabel, AppConfig.textSizeMedium, 0xff575757, Typeface.NORMAL);
                      label.setGravity(Gravity.CENTER);
                      label.setSingleLine();
                      label.setEllipsize(TextUtils.TruncateAt.END);

                      // The tag carries the slot's code and label as a SlotSelection, the same
                      // fields the Next button later reads from selectedSlots.
                      label.setTag(new SlotSelection((byte) 1, slot.code, slot.label));
                      label.setBackground(slotBackground);

                      // A disabled slot gets its whole label struck through, a grey text colour,
                      // the disabled background and no click listener, so it cannot be picked.
                      if (slot.disabled) {
                          slotLabel=slot.label;
                          SpannableString spannedString = new SpannableString(slotLabel);
                          spannedString.setSpan(new StrikethroughSpan(), 0, slot.label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                          label.setText(spannedString);
                          label.setBackground(disabledSlotBackground);
                          label.setTextColor(0xffbcbcbc);

                      } else {
                          label.setOnClickListener(new ReservationClickListener(HandoverReservation.this));
                      }

                      // Cell width is half the table minus five margins. With tableWidth 1000 and
                      // smallMargin 10 each cell is 450; the left cell has side margins 30 and 10
                      // and the right cell 10 and 30, so a pair takes 980 of 1000.
                      TableRow.LayoutParams param = new TableRow.LayoutParams(tableWidth / 2 - smallMargin * 5, rowHeight);
                      param.setMargins(smallMargin * 3, smallMargin, smallMargin, smallMargin);

                      // 排序左右框
                      if ((count + 1) % 2 == 0) param.setMargins(smallMargin, smallMargin, smallMargin * 3, smallMargin);

                      row.addView(label, param);

                      // The last-slot check comes first, so with an even number of slots the final
                      // pair is added once and no empty row follows.
                      if (count + 1 == dayGroups.get(selectedIndex).slots.size()) {
                          // 排最後一排
                          table.addView(row, new TableLayout.LayoutParams(tableWidth, slotrowheight));
                      } else if ((count + 1) % 2 == 0) {
                          // 排中間
                          table.addView(row, new TableLayout.LayoutParams(tableWidth, slotrowheight));
                          row = new TableRow(context);
                      }
                      count++;
                  }
              }else{
                  // A day without slots gets a single row holding a message cell that is narrower
                  // than a slot cell.
                  TextView label = ViewUtils.createTextView(context, getString(R.string.hs_no_select_timeslot), AppConfig.textSizeSmall, 0xff575757, Typeface.NORMAL);
                  label.setGravity(Gravity.CENTER);
                  label.setSingleLine();
                  label.setEllipsize(TextUtils.TruncateAt.END);

                  label.setBackground(slotBackground);


                      TableRow.LayoutParams param = new TableRow.LayoutParams(tableWidth / 2 - smallMargin * 8, rowHeight);
                      param.setMargins(smallMargin * 3, smallMargin, smallMargin / 2, smallMargin);

                      row.addView(label, param);

                      table.addView(row, new TableLayout.LayoutParams(tableWidth, slotrowheight));
              }
        // The table is tableWidth wide with a bottom margin three times the other margins.
        slotLayout.addView(table, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // selectedSlots is created before anything else can read it, and selectedIndex -1 marks
        // that no day is chosen yet.
        selectedSlots= new ArrayList<>();
        skipReload=false;
        selectedIndex=-1;
        TextView headingLabel = ViewUtils.createTextView(this, getString(R.string.handover_reservation), AppConfig.textSizeMedium, 0xff666666, Typeface.BOLD);
        headingLabel.setGravity(Gravity.CENTER);
        headingLabel.setBackgroundColor(0xffffffff);
        headingLabel.setId(3400);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - smallMargin * 2, minButtonHeight);

        params.addRule(RelativeLayout.BELOW, 1004);
        params.topMargin = params.leftMargin = params.bottomMargin = smallMargin;

        rootLayout.addView(headingLabel, params);

        // 按鈕顏色
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0xffe77661);
        buttonBackground.setCornerRadius((50));
        buttonBackground.setStroke(2,0xffe77661);

        nextButton = ViewUtils.createTextView(this, getString(R.string.next), AppConfig.textSizeMedium, 0xffffffff, Typeface.BOLD);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setBackgroundResource(R.drawable.round_border_btn);
        nextButton.setId(3401);
        nextButton.setPadding(0, 0, 0, 0);

        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // message stays 0 only in the success branch, which returns before showMessage, so
                // getString always receives a real string id here.
                int message = 0;
                if(selectedSlots.size()<1){
                    message=R.string.select_remind;
                }
                else if(selectedSlots.size()>1){
                    message = R.string.facility_select_slot;
                } else{
                    // Set before leaving so that the next refreshContent call keeps the chosen
                    // date and table instead of fetching dates again.
                    skipReload=true;
                    String slotId="";
                    String slotListString="";

                    // Codes and labels are joined with commas, the separator added only once
                    // slotId is non-empty; since exactly one slot is selected here, the loop runs
                    // once and slotId is just that slot's code.
                    for(SlotSelection singleSlot : selectedSlots) {
                        if (!ResourceUtils.isEmpty(slotId)) {
                            slotId+=",";
                            slotListString+=",";
                        }
                        slotId =new StringBuilder(slotId).append(singleSlot.code).toString();
                        slotListString=new StringBuilder(slotListString).append(singleSlot.label).toString();
                    }
                    Intent intent = new Intent(HandoverReservation.this, HandoverReservationDetail.class);
                    intent.putExtra("slotId", slotId);
                    intent.putExtra("reservationDate", reservationDate);
                    intent.putExtra("reservationTime", slotListString);
                    intent.putExtra("reservationDateCode", reservationDateCode);
                    intent.putExtra("hasCarPark", hasCarPark);

                    startActivity(intent);
                    return;
                }
                showMessage(getString(message));
            }
        });

        // The button spans the screen minus four large margins, with two of them on the left, and
        // sits two small margins above the bottom.
        params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largeMargin * 4, minButtonHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = largeMargin * 2;
        params.bottomMargin=smallMargin*2;

        rootLayout.addView(nextButton, params);
    }

    @Override
    public void refreshContent()
    {
        nextButton.setText(getString(R.string.next));
        if (!skipReload)
        {
            // Dates are requested from tomorrow on, formatted as day_month_year with underscores;
            // Calendar.add rolls over month and year ends.
            DateFormat dateFormatControl = new SimpleDateFormat("dd_MM_yyyy");

            Calendar now = Calendar.getInstance();
            now.add(Calendar.DATE, 1);

            String date = dateFormatControl.format(now.getTime());
            String userId = ViewUtils.sessionId;

            // Passes the session id and that date to the task together with this activity, on the
            // task's default executor.
            new ReservationDatesTask(this).execute(userId, date);
        }skipReload=false;
    }

}
