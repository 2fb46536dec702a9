/*
 * Robolectric tests of start-up: SplashActivity's first-run tip and guide pager, its direct
 * hand-off to MainActivity on later runs, which page MainActivity loads, and its offline toast.
 * SpUtil's is_first flag decides between the first-run and later-run paths.
 */
package com.torbelor.smartoe;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.torbelor.smartoe.activity.MainActivity;
import com.torbelor.smartoe.activity.SplashActivity;
import com.torbelor.smartoe.util.CommonUtil;
import com.torbelor.smartoe.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestCase {

    /**
     * Returns the index of the last dot whose background was built from the selected drawable, or
     * -1 when none was.
     */
    private int selectedDot(SplashActivity splash) {
        LinearLayout dots = splash.findViewById(R.id.splash_circle_image_layout);
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.shape_circle_image_selected) {
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void firstRunShowsTheTipOverTheGuideAndItsLastPageOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.tip_confirm).performClick();
        // Confirming the tip closes it and stores is_first as false; the first dot starts out
        // selected.
        assertFalse(tip.isShowing() || SpUtil.getBoolean("is_first"));
        assertEquals(0, selectedDot(splash));
        ViewPager pager = splash.findViewById(R.id.splash_viewpager);
        pager.setCurrentItem(1);
        assertEquals(1, selectedDot(splash));
        // Page 1 of the guide does not yet start MainActivity; moving to page 2 finishes the
        // splash and starts it.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        pager.setCurrentItem(2);
        await(() -> splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingTheTipEndsTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_cancle).performClick();
        // Cancelling finishes the splash but leaves is_first true.
        assertTrue(splash.isFinishing() && SpUtil.getBoolean("is_first"));
    }

    @Test
    public void aLaterRunOpensMainAtOnce() {
        SpUtil.setBoolean("is_first", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFreshInstallShowsTheBundledPageAndTheCoverHides() throws Exception {
        MainActivity main = main();
        await(() -> "file:///android_asset/dist/index.html".equals(lastUrl(page(main))));
        // The cover image is expected to hide after the bundled page has loaded.
        await(() -> main.findViewById(R.id.main_index_iv).getVisibility() == View.GONE);
    }

    @Test
    public void anUnpackedBundleIsShown() throws Exception {
        // An empty index file under the app's file path is enough for MainActivity to load it
        // instead of the bundled asset.
        File index = new File(CommonUtil.getFilePath(app) + "dist/index.html");
        index.getParentFile().mkdirs();
        index.createNewFile();
        MainActivity main = main();
        await(() -> ("file://" + index.getPath()).equals(lastUrl(page(main))));
    }

    @Test
    public void noNetworkShowsTheToast() {
        // offline must run before main so the start-up check sees no network.
        offline();
        main();
        assertEquals("请打开网络链接", ShadowToast.getTextOfLatestToast());
    }
}
