package com.syralio.takeEasy.handover;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.syralio.takeEasy.TestSupport;
import com.syralio.takeEasy.activity.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import unnamed.ContactPage;
import unnamed.DefectReportPage;
import unnamed.PageConfig;
import unnamed.ViewUtils;

import static com.syralio.takeEasy.TestSupport.idleUntil;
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
        TestSupport.startServer();
        main = TestSupport.login("owner1", "pass1111");
    }

    @Test
    public void homeShowsBarAndDefectSectionThenSwitchesSections() throws Exception {
        idleUntil(() -> page() instanceof DefectReportPage && ((DefectReportPage) page()).listLayout.getChildCount() > 0);
        assertEquals("My Defect Report", main.defectReportLabel.getText().toString());
        assertEquals("Handover Reservation", main.reservationLabel.getText().toString());
        assertEquals("Info & Contact", main.infoContactLabel.getText().toString());

        main.findViewById(PageConfig.PageType.INFO_CONTACT.viewId).performClick();
        idleUntil(() -> page() instanceof ContactPage);

        main.findViewById(PageConfig.PageType.RESERVATION.viewId).performClick();
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName(), Arrays.asList(HandoverReservation.class.getName(),
                HandoverReservationReview.class.getName()).contains(started[0].getComponent().getClassName()));

        main.settingButton.performClick();
        assertEquals(Setting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoContactShowsContactAndHotlineAndDials() throws Exception {
        main.findViewById(PageConfig.PageType.INFO_CONTACT.viewId).performClick();
        idleUntil(() -> page() instanceof ContactPage && ((ContactPage) page()).officeHourView.length() > 0);
        ContactPage contact = (ContactPage) page();
        assertEquals("Chan Tai Man", contact.hotlineView.getText().toString());
        assertEquals("91234567", contact.phoneView.getText().toString());
        assertEquals("Service hotline: 21112222", contact.serviceHotlineView.getText().toString());
        assertEquals(main.getString(com.syralio.takeEasy.R.string.service_office_hour), contact.officeHourView.getText().toString());
        assertTrue(contact.contactContainer.getHeight() > 0);

        dial(contact.contactContainer);
        assertEquals("tel:91234567", dialled());
        dial(contact.serviceContainer);
        assertEquals("tel:21112222", dialled());
    }

    @Test
    public void infoContactWithoutPhoneRefreshesOwnerInfo() {
        ViewUtils.contactNum = null;
        main.findViewById(PageConfig.PageType.INFO_CONTACT.viewId).performClick();
        idleUntil(() -> page() instanceof ContactPage && "91234567".equals(((ContactPage) page()).phoneView.getText().toString()));
        ContactPage contact = (ContactPage) page();
        assertEquals("Chan Tai Man", contact.hotlineView.getText().toString());
        assertTrue(contact.contactContainer.getHeight() > 0);
    }

    @Test
    public void backPopsPushedDefectDetailAndHidesAtRoot() {
        idleUntil(() -> page() instanceof DefectReportPage && ((DefectReportPage) page()).listLayout.getChildCount() > 0);
        final Fragment section = main.getSupportFragmentManager().findFragmentByTag("100");
        assertEquals(View.GONE, main.backButton.getVisibility());

        // A defect row pushes its detail in the section's place.
        ViewGroup list = ((DefectReportPage) page()).listLayout;
        for (int i = 0; i < list.getChildCount() && main.getSupportFragmentManager().getBackStackEntryCount() == 0; i++) {
            if (list.getChildAt(i).hasOnClickListeners()) {
                list.getChildAt(i).performClick();
                idleUntil(() -> true);
            }
        }
        Fragment detail = main.getSupportFragmentManager().findFragmentByTag("defectDetail");
        assertSame(main.fragmentContainer, detail.getView().getParent());
        assertEquals(View.VISIBLE, main.backButton.getVisibility());
        assertEquals(View.GONE, main.settingButton.getVisibility());

        main.backButton.performClick();
        idleUntil(() -> page() instanceof DefectReportPage);
        assertSame(section.getView(), main.fragmentContainer.getChildAt(0));
        assertEquals(1, main.fragmentContainer.getChildCount());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.GONE, main.backButton.getVisibility());
        assertEquals(View.VISIBLE, main.settingButton.getVisibility());
    }

    /** The page shown in the section placed in the fragment container. */
    private Fragment page() {
        for (String tag : new String[]{"100", "102"}) {
            Fragment section = main.getSupportFragmentManager().findFragmentByTag(tag);
            if (section != null && section.getView() != null && section.getView().getParent() == main.fragmentContainer) {
                Fragment page = section.getChildFragmentManager().findFragmentByTag("scroll");
                return page != null && page.getView() != null && page.getView().isAttachedToWindow() ? page : null;
            }
        }
        return null;
    }

    private static void dial(ViewGroup box) {
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof ImageView) {
                box.getChildAt(i).performClick();
            }
        }
    }

    private String dialled() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

}
