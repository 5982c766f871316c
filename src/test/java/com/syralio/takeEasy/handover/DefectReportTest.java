package com.syralio.takeEasy.handover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralio.takeEasy.TestSupport;
import com.syralio.takeEasy.handover.object.HandoverDefectFormJson;
import com.syralio.takeEasy.handover.object.HandoverDefectObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DefectFormComparator;
import unnamed.DefectQueue;
import unnamed.DefectReportPage;
import unnamed.HandoverDefectDetailFragment;
import unnamed.PageConfig;
import unnamed.PageFragment;
import unnamed.ViewUtils;

import static com.syralio.takeEasy.TestSupport.idleUntil;
import static com.syralio.takeEasy.TestSupport.login;
import static com.syralio.takeEasy.TestSupport.message;
import static com.syralio.takeEasy.TestSupport.next;
import static com.syralio.takeEasy.TestSupport.nextDialog;
import static com.syralio.takeEasy.TestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My defect report, the home screen's first section: the server's forms with the defects saved on
 * this device, the filter, a defect's detail, deleting, and the add and submit buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefectReportTest {

    @Before
    public void setUp() {
        startServer();
        ViewUtils.currentLanguage = ViewUtils.Language.AppLangEn;
    }

    /** Saves a defect to the local queue as the create-defect screen's save does. */
    private static void queueDefect(String location, String type, String item, String defect, String remarks) {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 90, out);
        HandoverDefectObject d = new HandoverDefectObject();
        d.locationCode = location;
        d.categoryCode = type;
        d.itemCode = item;
        d.defectCode = defect;
        d.image = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        d.description = remarks;
        d.date = "2024/04/01 09:30";
        DefectQueue queue = new DefectQueue(RuntimeEnvironment.getApplication(), 2);
        queue.insert(d);
        queue.close();
    }

    /** The defect report page HandoverMain shows first, once its list has loaded. */
    private static DefectReportPage page(HandoverMain main) {
        final DefectReportPage[] page = new DefectReportPage[1];
        idleUntil(() -> {
            PageFragment section = (PageFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(PageConfig.PageType.MY_DEFECT_REPORT.viewId));
            page[0] = section == null ? null : (DefectReportPage) section.getChildFragmentManager().findFragmentByTag("scroll");
            return page[0] != null && page[0].listLayout != null && page[0].listLayout.getChildCount() > 0
                    && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        });
        return page[0];
    }

    /** The texts shown under the view, top to bottom. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    // Completed defects are hidden until their toggle is on; progress counts them all.
    @Test
    public void listsServerFormsWithPendingDefectsFirst() throws Exception {
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "Behind the fridge");
        HandoverMain main = login("owner2", "pass2222");
        DefectReportPage page = page(main);

        assertEquals(Arrays.asList(
                "Pending submission", "Kitchen, Wall", "Status: Pending submission",
                "Defect Form 1", "2024/03/08 16:40  Submitted",
                "Bathroom, Fixtures", "Status: Outstanding",
                "Living room, Floor", "Status: Outstanding"), texts(page.listLayout));
        assertEquals("1 / 4", page.reportWidget.countLabel.getText().toString());
        assertEquals(4, page.reportWidget.progressBar.getMax());
        assertEquals(1, page.reportWidget.progressBar.getProgress());
        assertEquals(View.VISIBLE, page.submitButton.getVisibility());
    }

    @Test
    public void filterNarrowsTheListAtOnce() {
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "");
        DefectReportPage page = page(login("owner2", "pass2222"));

        // Location or type, any case, in each language whatever the app's language.
        page.filterWidget.searchInput.setText("BATH");
        assertEquals(Arrays.asList("Defect Form 1", "2024/03/08 16:40  Submitted", "Bathroom, Fixtures", "Status: Outstanding"), texts(page.listLayout));
        page.filterWidget.searchInput.setText("牆身");
        assertEquals(Arrays.asList("Pending submission", "Kitchen, Wall", "Status: Pending submission"), texts(page.listLayout));
        page.filterWidget.searchInput.setText("卧室");
        assertEquals(0, page.listLayout.getChildCount());

        // Completed is status 6; the toggles are independent.
        page.filterWidget.completedLabel.performClick();
        assertEquals(Arrays.asList("Defect Form 1", "2024/03/08 16:40  Submitted", "Bedroom, Door", "Status: Completed"), texts(page.listLayout));
        page.filterWidget.searchInput.setText("");
        page.filterWidget.outstandingLabel.performClick();
        assertEquals(Arrays.asList("Defect Form 1", "2024/03/08 16:40  Submitted", "Bedroom, Door", "Status: Completed"), texts(page.listLayout));
        page.filterWidget.completedLabel.performClick();
        assertEquals(0, page.listLayout.getChildCount());
    }

    @Test
    public void comparatorPutsThePendingFormFirstThenNewestFirst() {
        List<HandoverDefectFormJson> forms = new ArrayList<>();
        for (int id : new int[]{7, 2, 0, 9}) {
            HandoverDefectFormJson form = new HandoverDefectFormJson();
            form.formId = id;
            forms.add(form);
        }
        forms.sort(new DefectFormComparator(null));
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            ids[i] = forms.get(i).formId;
        }
        assertTrue(Arrays.toString(ids), Arrays.equals(new int[]{0, 9, 7, 2}, ids));
    }

    @Test
    public void openingADefectShowsItsDetailAndBackReturns() throws Exception {
        // The device's media store, which the detail copies a saved photo into for loading.
        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(CreateDefectTest.MediaStoreStandIn.class).create(media);
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "Behind the fridge");
        HandoverMain main = login("owner2", "pass2222");
        DefectReportPage page = page(main);

        page.listLayout.getChildAt(1).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("defectDetail") != null);
        HandoverDefectDetailFragment detail = (HandoverDefectDetailFragment) main.getSupportFragmentManager().findFragmentByTag("defectDetail");
        assertEquals(Arrays.asList("Delete", "Kitchen, Wall", "", "Status: Pending submission", "Location: Kitchen",
                "Category: Wall", "Item: Paint", "Defect: Stain", "Remarks: \nBehind the fridge"), texts(detail.getView()));
        // The photo loads once the view is laid out, which takes the clock moving on.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!(detail.photoView.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap shown = ((BitmapDrawable) detail.photoView.getDrawable()).getBitmap();
            int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Color.blue(pixel) > 200 && Color.red(pixel) < 50;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        main.backButton.performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("defectDetail") == null);
        assertEquals(View.VISIBLE, main.settingButton.getVisibility());
        // A submitted defect shows its form's submission date.
        page(main).listLayout.getChildAt(5).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("defectDetail") != null);
        View submitted = main.getSupportFragmentManager().findFragmentByTag("defectDetail").getView();
        assertEquals(Arrays.asList("Delete", "Bathroom, Fixtures", "2024/03/08 16:40", "Status: Outstanding"), texts(submitted).subList(0, 4));
    }

    @Test
    public void deletesASubmittedDefectOnTheServerAndAPendingOneLocally() {
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "");
        HandoverMain main = login("owner2", "pass2222");
        DefectReportPage page = page(main);

        // "Bathroom, Fixtures" is the second form's first row.
        main = delete(main, page.listLayout.getChildAt(5));
        page = page(main);
        assertFalse(texts(page.listLayout).contains("Bathroom, Fixtures"));
        assertEquals("1 / 3", page.reportWidget.countLabel.getText().toString());

        main = delete(main, page.listLayout.getChildAt(1));
        page = page(main);
        assertFalse(texts(page.listLayout).contains("Kitchen, Wall"));
        assertEquals(View.GONE, page.submitButton.getVisibility());
        DefectQueue queue = new DefectQueue(RuntimeEnvironment.getApplication(), 2);
        assertEquals(0, queue.countPending());
        queue.close();
    }

    /** Opens the row's defect, deletes it and confirms; returns the home screen opened afresh. */
    private static HandoverMain delete(HandoverMain main, View row) {
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("defectDetail") != null);
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(9500).performClick();
        AlertDialog confirm = nextDialog(before);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HandoverMain next = next(main);
        assertTrue(main.isFinishing());
        return next;
    }

    @Test
    public void addOpensCreateDefectAndSubmitOpensTheFormWithThePendingDefects() {
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "");
        HandoverMain main = login("owner2", "pass2222");
        DefectReportPage page = page(main);

        main.findViewById(2102).performClick();
        assertEquals(HandoverCreateDefect.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page.submitButton.performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(HandoverCreateDefectForm.class.getName(), form.getComponent().getClassName());
        HandoverDefectFormJson pending = form.getParcelableExtra("defectForm");
        assertEquals(0, pending.formId);
        assertEquals(1, pending.defectList.size());
        assertEquals("STAIN", pending.defectList.get(0).description);
    }

    @Test
    public void withoutTheServerShowsTheNetworkErrorAndStillTheSavedDefects() {
        queueDefect("KIT", "WALL", "PAINT", "STAIN", "");
        HandoverMain main = login("owner2", "pass2222");
        page(main);
        TestSupport.server.stop();

        main.findViewById(100).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network error. Please check your connection and try again.", message(error));
        error.dismiss();
        assertEquals(Arrays.asList("Pending submission", "Kitchen, Wall", "Status: Pending submission"), texts(page(main).listLayout));
    }
}
