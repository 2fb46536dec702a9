/*
 * Launches the app through its own launch intent under Robolectric, builds each activity by
 * reflection in show, and saves a PNG of its window with shot after each step. The main looper is
 * idled by hand after every click or page change, so posted work runs before the next shot. The
 * splash's hand-off is found by polling the application's queue of started activities, so the
 * splash must be agreed to and paged first.
 */
package com.torbelor.smartoe;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a phone's launcher does and walks the first run: the tip
 * dialog over the guide, agreeing, swiping to the last page, the main screen. Screenshots go to
 * target/screens. Run: see README.md
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = show(launch);
        // Null when the splash showed no dialog during setup, which would make the next line
        // throw.
        Dialog tip = ShadowDialog.getLatestDialog();
        shot(splash.getWindow().getDecorView(), tip.getWindow().getDecorView(), "1-tip");
        tip.findViewById(R.id.tip_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("tip dialog showing: " + tip.isShowing());
        shot(splash.getWindow().getDecorView(), null, "2-guide");
        ((ViewPager) splash.findViewById(R.id.splash_viewpager)).setCurrentItem(2, false);
        // Page index 2 is taken as the guide's last page; idling lets the pager's callbacks run
        // before the shot.
        shadowOf(Looper.getMainLooper()).idle();
        shot(splash.getWindow().getDecorView(), null, "3-guide-last");
        Intent next = null;
        // Up to 50 polls of 100 ms, about 5 s; if nothing starts, next stays null and show throws.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity main = show(next);
        // Forty rounds of a 100 ms sleep and an idle, about 4 s, let delayed work on the main
        // screen reach the looper.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shot(main.getWindow().getDecorView(), null, "4-main");
        View page = main.findViewById(R.id.main_webview);
        System.out.println("main web view loaded: "
                + shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page).getView()).getLastLoadedUrl());
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, so any dialog shown in those steps is
        // already up when this returns.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("activity shown: " + activity.getClass().getName());
        return activity;
    }

    /** Draws the screen, and a dialog's window centred over it. */
    private static void shot(View view, View dialog, String name) throws Exception {
        // At least 1, so createBitmap does not throw for a view that has zero size.
        int width = Math.max(1, view.getWidth()), height = Math.max(1, view.getHeight());
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 1080-wide screen and a 900-wide dialog give an x offset of
            // (1080 - 900) / 2 = 90.
            canvas.translate((width - dialog.getWidth()) / 2f, (height - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
