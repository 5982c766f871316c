/*
 * Tests the popup screens, plus MyScrollView and ThemedDialog, under Robolectric with native
 * graphics, so bitmaps are really encoded, decoded and scaled. Each activity test builds its
 * screen from an explicit intent made by intent(), adds the extras that screen reads, and runs it
 * through setup(). It then drives the screen through Robolectric shadows: a recorded WebView url,
 * a VideoView's prepared listener, or the main looper's clock. find() searches the content view
 * tree depth first for views the test has no reference to. ViewUtils's static screen width and
 * bitmap cache are reset before every test, so each screen must set them up itself.
 */
package com.syralio.takeEasy.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.syralio.widget.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import apiserver.ApiServer;
import unnamed.ThemedDialog;
import unnamed.ViewUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The popup screens, each started by its intent and extras as the manifest declares it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupScreensTest {

    /**
     * Runs before every test. Static fields can outlive one test when the runner reuses its class
     * loader, so without this reset a test could pass on a width or cache left behind by an
     * earlier one.
     */
    @Before
    public void freshProcess() {
        // Each popup is the first screen of its process (exported, or restored by Android): no
        // other screen has measured the screen or made the bitmap cache.
        ViewUtils.screenWidth = 0;
        ViewUtils.bitmapCache = null;
    }

    @Test
    public void popupWebViewLoadsUrlHidesSpinnerAndCloses() {
        String url = "https://example.com/terms.html";
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // anything the screen does on resume has already happened here.
        PopupWebView activity = Robolectric.buildActivity(PopupWebView.class, intent(PopupWebView.class).putExtra("url", url)).setup().get();
        WebView web = find(activity, WebView.class);
        // The shadow records the last url passed to loadUrl; no page is fetched.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The assertions track the ProgressBar's parent layout, because that layout, not the bar
        // itself, is what the screen hides.
        View spinnerLayout = (View) find(activity, ProgressBar.class).getParent();
        assertEquals(View.VISIBLE, spinnerLayout.getVisibility());
        // Robolectric's WebView never finishes a load, so the screen's own client is called
        // directly to stand in for the end of the page load.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, spinnerLayout.getVisibility());

        // The view is looked up by the numeric id the activity gives it, so this number must match
        // the one the activity sets.
        activity.findViewById(1700).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pdfViewShowsViewerForPathAndCloses() {
        String path = "https://example.com/handbook.pdf?lang=en&v=2";
        PdfView activity = Robolectric.buildActivity(PdfView.class, intent(PdfView.class).putExtra("path", path)).setup().get();
        String loaded = shadowOf(find(activity, WebView.class)).getLastLoadedUrl();
        assertTrue(loaded.startsWith("https://drive.google.com/viewerng/viewer?embedded=true&url="));
        // The viewer gets the whole address, its own query included.
        assertEquals(path, Uri.parse(loaded).getQueryParameter("url"));

        activity.findViewById(1800).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popupVideoViewPlaysUrlAndKeepsPositionAcrossRecreate() {
        String url = "https://example.com/intro.mp4";
        Intent intent = intent(PopupVideoView.class).putExtra("video_url", url);
        // The controller is kept so the test can drive pause, stop, save and destroy itself.
        ActivityController<PopupVideoView> controller = Robolectric.buildActivity(PopupVideoView.class, intent).setup();
        VideoView video = controller.get().videoView;
        assertEquals(url, shadowOf(video).getVideoURIString());
        // The shadow's listener is called with a null MediaPlayer, so this works only while the
        // activity's prepared listener ignores that argument.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // INVISIBLE, not GONE, is the state the screen must leave its loading view in.
        assertEquals(View.INVISIBLE, controller.get().loadingView.getVisibility());
        assertTrue(video.isPlaying());
        video.seekTo(42000);

        // Rotation as current Android runs it: the state is saved after onStop has stopped the
        // player, which then reports position 0.
        Bundle saved = new Bundle();
        controller.pause().stop();
        // Resetting to 0 after stop means the 42000 checked below can only come from a position
        // the activity recorded during pause or stop. Reading the player while saving state would
        // now give 0.
        video.seekTo(0);
        controller.saveInstanceState(saved).destroy();
        // setup(saved) hands the bundle to onCreate and onRestoreInstanceState of a new activity,
        // which builds a new VideoView.
        controller = Robolectric.buildActivity(PopupVideoView.class, intent).setup(saved);
        video = controller.get().videoView;
        assertEquals(url, shadowOf(video).getVideoURIString());
        // The position is checked only after prepare, so the activity may apply the seek either at
        // once or in its prepared listener.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(42000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }

    @Test
    public void onlineImageLoadsImageUrlIntoTouchImageView() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back for the url.
        ApiServer server = ApiServer.start(0);
        try {
            String url = "http://127.0.0.1:" + server.port() + "/files/floor1.png";
            OnlineImage activity = Robolectric.buildActivity(OnlineImage.class, intent(OnlineImage.class).putExtra("image_url", url)).setup().get();
            TouchImageView image = find(activity, TouchImageView.class);
            // The image arrives from a background download whose result is posted to the main
            // looper, and that looper runs posted work only when the test idles it. Each round
            // advances its clock by 100 ms and sleeps 50 ms of real time, so the wait is capped at
            // about 200 × 50 ms = 10 s.
            for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertNotNull(image.getDrawable());
            // Resized to the screen width less the 5dp margins, with its aspect ratio kept.
            int margin = (int) ViewUtils.dimension(activity, ViewUtils.dipUnit, 5);
            // screenWidth was zeroed before the test, so this only holds if the screen measured
            // the display itself. Left at 0, the expected value would be negative.
            assertEquals(ViewUtils.screenWidth - margin * 2, image.getDrawable().getIntrinsicWidth());
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void zoomImageShowsCachedImageAtScreenWidthAndZooms() throws Exception {
        // A 2:1 bitmap: scaled to the screen width, its height must be half of it, for example 160
        // for a width of 320 (integer division).
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        // The intent carries no extras, so ZoomImage has to find its image in this cache file.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "zoom_image.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ZoomImage activity = Robolectric.buildActivity(ZoomImage.class, intent(ZoomImage.class)).setup().get();
        TouchImageView image = find(activity, TouchImageView.class);
        Drawable shown = image.getDrawable();
        assertEquals(ViewUtils.screenWidth, shown.getIntrinsicWidth());
        assertEquals(ViewUtils.screenWidth / 2, shown.getIntrinsicHeight());

        // A double tap zooms to the maximum of three times the fitted size.
        float fitted = scale(image);
        // Down, up at +10 ms, and a second down at +100 ms leave a 90 ms gap after the first tap.
        // That falls inside GestureDetector's double-tap window, which reports the double tap on
        // the second down, so no second up is sent.
        long t = SystemClock.uptimeMillis();
        // All events use the view's centre, so the second tap lands within the touch slop of the
        // first.
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        image.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        image.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        image.onTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(fitted * 3, scale(image), 0.01f);
    }

    @Test
    public void zoomImageWithoutADecodableImageShowsOnlyItsCloseButton() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zoom_image.jpg");
        // The result of delete is ignored: the file may not exist yet, and either way it is absent
        // afterwards.
        file.delete();
        ZoomImage missing = Robolectric.buildActivity(ZoomImage.class, intent(ZoomImage.class)).setup().get();
        // null means no TouchImageView was added at all, not one with an empty drawable.
        assertNull(find(missing, TouchImageView.class));

        try (FileOutputStream out = new FileOutputStream(file)) {
            // Bytes that do not decode as an image, so this covers a file that exists but yields
            // no bitmap.
            out.write("not an image".getBytes());
        }
        ZoomImage undecodable = Robolectric.buildActivity(ZoomImage.class, intent(ZoomImage.class)).setup().get();
        assertNull(find(undecodable, TouchImageView.class));
        // The close button must still work when no image is shown.
        undecodable.findViewById(1700).performClick();
        assertTrue(undecodable.isFinishing());
    }

    @Test
    public void myScrollViewDoesNotScrollToFocusedWebView() {
        MyScrollView scroll = new MyScrollView(RuntimeEnvironment.getApplication());
        LinearLayout column = new LinearLayout(RuntimeEnvironment.getApplication());
        column.setOrientation(LinearLayout.VERTICAL);
        View other = new View(RuntimeEnvironment.getApplication());
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        // A 500 px spacer puts the WebView at 500–600 and the other view at 600–700, all below the
        // 100 px viewport.
        column.addView(new View(RuntimeEnvironment.getApplication()), new LinearLayout.LayoutParams(100, 500));
        column.addView(web, new LinearLayout.LayoutParams(100, 100));
        column.addView(other, new LinearLayout.LayoutParams(100, 100));
        scroll.addView(column);
        // ScrollView measures its child with unbounded height, so the column takes its full 700 px
        // while the viewport stays 100 px.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 100);

        // A plain ScrollView would scroll to 500 here to reveal the focused WebView.
        scroll.requestChildFocus(column, web);
        assertEquals(0, scroll.getScrollY());
        // Focusing the other view must still scroll, which shows that the 0 above comes from the
        // WebView case and not from scrolling being off.
        scroll.requestChildFocus(column, other);
        assertTrue(scroll.getScrollY() > 0);
    }

    @Test
    public void themedDialogAddsContentAlongsideAndSetsContentInPlace() {
        // Theme id 0 is passed as the dialog's theme.
        ThemedDialog dialog = new ThemedDialog(Robolectric.buildActivity(Activity.class).setup().get(), 0);
        View first = new View(dialog.getContext());
        View added = new View(dialog.getContext());
        View replacing = new View(dialog.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(100, 100);
        dialog.setContentView(first);
        dialog.addContentView(added, params);
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // setContentView, then addContentView, leaves both views side by side, the added one last.
        assertEquals(2, content.getChildCount());
        assertSame(added, content.getChildAt(1));

        dialog.setContentView(replacing, params);
        // Setting content with params removes every existing child, the added one included, so the
        // count drops from 2 to 1.
        assertEquals(1, content.getChildCount());
        assertSame(replacing, content.getChildAt(0));
    }

    /**
     * An explicit intent for the given screen; callers chain putExtra on the returned intent.
     */
    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Reads index MSCALE_X of the 3×3 image matrix, which equals the zoom as long as scaling is
     * uniform and unrotated.
     */
    private static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static <T extends View> T find(Activity activity, Class<T> type) {
        // The search starts at the content frame, so the decor and anything outside the content
        // are not searched.
        return find((ViewGroup) activity.findViewById(android.R.id.content), type);
    }

    /**
     * Depth first, in child order: the first match wins, and a matching group is returned before
     * its own children are searched. Gives null when nothing matches, which the ZoomImage test
     * relies on.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
