/*
 * Robolectric tests of the home screen HandoverMain after owner1 logs in against a freshly started
 * local server. The shared main field is set in @Before, so every test starts from the same
 * logged-in screen. Sections are switched by clicking the view ids from PageConfig.PageType.
 * contact() finds the Info & Contact page; dial() and dialled() click a box's phone icons and read
 * the ACTION_VIEW tel intent that results. DefectReportTest.list serves as the wait for the defect
 * section.
 */
package com.syralio.takeEasy.handover;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.TestSupport;
import com.syralio.takeEasy.activity.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import unnamed.PageConfig;
import unnamed.ViewUtils;

import static com.syralio.takeEasy.TestSupport.idleUntil;
import static com.syralio.takeEasy.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen after a real login: its bottom bar and sections, Info & Contact, and Back on a
 * pushed section.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandoverMainTest {
    private HandoverMain main;

    @Before
    public void logIn() {
        // The server is started before logging in, so each test gets a new server and a new home
        // screen.
        TestSupport.startServer();
        main = TestSupport.login("owner1", "pass1111");
    }

    @Test
    public void homeShowsBarAndDefectSectionThenSwitchesSections() throws Exception {
        // The section labels are read only after the defect list has loaded.
        DefectReportTest.list(main);
        assertEquals("My Defect Report", main.defectReportLabel.getText().toString());
        assertEquals("Handover Reservation", main.reservationLabel.getText().toString());
        assertEquals("Info & Contact", main.infoContactLabel.getText().toString());

        main.findViewById(PageConfig.PageType.INFO_CONTACT.viewId).performClick();
        // contact() returns the page only once it is attached, so the wait ends when the page is
        // actually shown.
        idleUntil(() -> contact() != null);

        // owner1 has no booking and is not handed over: the booking screen opens.
        main.findViewById(PageConfig.PageType.RESERVATION.viewId).performClick();
        // The intent is stored in an array, because the lambda must keep the intent from the same
        // poll that found it. getNextStartedActivity removes the intent it returns.
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(HandoverReservation.class.getName(), started[0].getComponent().getClassName());

        // Settings opens straight away, so the started activity can be read without waiting.
        main.settingButton.performClick();
        assertEquals(Setting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoContactShowsContactAndHotlineAndDials() throws Exception {
        main.findViewById(PageConfig.PageType.INFO_CONTACT.viewId).performClick();
        // The wait ends only when the hotline box's third text, the office hours, is filled in.
        // That means the page's content has arrived, not just its layout.
        idleUntil(() -> contact() != null && !texts(contact().findViewById(9518)).get(2).isEmpty());
        ViewGroup person = contact().findViewById(9517), service = contact().findViewById(9518);
        // Each box holds a heading, a name or hotline line, and a number or hours.
        assertEquals(Arrays.asList(main.getString(R.string.construction_contact_person), "Chan Tai Man", "91234567"), texts(person));
        assertEquals(Arrays.asList(main.getString(R.string.hotline), "Service hotline: 21112222",
                main.getString(R.string.service_office_hour)), texts(service));
        // A positive height shows the box was laid out with content and not collapsed.
        assertTrue(person.getHeight() > 0);

        // dial clicks every ImageView directly inside the box. Each box has one phone icon, so
        // each click yields one intent.
        dial(person);
        assertEquals("tel:91234567", dialled());
        dial(service);
        assertEquals("tel:21112222", dialled());
    }

    @Test
    public void infoContactWithoutPhoneRefreshesOwnerInfo() {
        // Clearing the static contact number makes the page fetch the owner's info again. The wait
        // below ends when the number comes back from the server.
        ViewUtils.contactNum = null;
        main.findViewById(PageConfig.PageType.INFO_CONTACT.viewId).performClick();
        idleUntil(() -> contact() != null && texts(contact().findViewById(9517)).contains("91234567"));
        // View 9519 shows the construction contact's name once the refresh has filled it in.
        assertEquals("Chan Tai Man", ((TextView) contact().findViewById(9519)).getText().toString());
        assertTrue(contact().findViewById(9517).getHeight() > 0);
    }

    @Test
    public void backPopsPushedDefectDetailAndHidesAtRoot() {
        ViewGroup list = DefectReportTest.list(main);
        // At the section's root there is nothing to go back to, so Back is hidden.
        assertEquals(View.GONE, main.backButton.getVisibility());

        // A defect row (after the form's title and date) pushes its detail (root 9501) in the
        // section's place.
        list.getChildAt(2).performClick();
        idleUntil(() -> main.fragmentContainer.findViewById(9501) != null);
        // The detail replaces the section inside the container; it is not nested within the
        // section's views.
        assertSame(main.fragmentContainer, main.fragmentContainer.findViewById(9501).getParent());
        assertEquals(View.VISIBLE, main.backButton.getVisibility());
        // Settings hides while a pushed page shows, and Back takes its place.
        assertEquals(View.GONE, main.settingButton.getVisibility());

        main.backButton.performClick();
        idleUntil(() -> main.fragmentContainer.findViewById(9501) == null);
        DefectReportTest.list(main);   // the section's list is shown again
        // After Back the container holds only the section again, and the back stack is empty.
        assertEquals(1, main.fragmentContainer.getChildCount());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.GONE, main.backButton.getVisibility());
        assertEquals(View.VISIBLE, main.settingButton.getVisibility());
    }

    /** Info & Contact's page (its root view) as shown in the fragment container, or null. */
    private View contact() {
        // The page root is 1001. A detached page counts as not shown, so callers can wait on null.
        View page = main.fragmentContainer.findViewById(1001);
        return page != null && page.isAttachedToWindow() ? page : null;
    }

    private static void dial(ViewGroup box) {
        // Only direct children are checked. An icon nested deeper in the box would not be clicked.
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof ImageView) {
                box.getChildAt(i).performClick();
            }
        }
    }

    private String dialled() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Dialling uses ACTION_VIEW with a tel: URI, so only the data string is returned for
        // comparison.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

}
