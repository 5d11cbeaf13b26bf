/*
 * Launches the launcher activity, a TestActivity, and checks the nine tab titles, that the first
 * fragment is a ContentFragment, and the banner's size. It also checks that an interstitial dialog
 * shows only when the app comes back from the background. In this build the ad views come from the
 * ad classes under stubs, so the banner is a plain "AD" label and the interstitial an AlertDialog.
 */
package zhe.zhi.daqa.fragment;

import android.app.ActivityManager;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import zhe.zhi.daqa.Launch;
import zhe.zhi.daqa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void startShowsNineTabsAndBanner() throws Exception {
        TestActivity activity = (TestActivity) Launch.launch().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = String.valueOf(tabs.getTabAt(i).getText());
        }
        assertEquals(Arrays.asList("折纸大全", "折花大全", "折纸爱心图", "人物折纸", "折纸船教程",
                "折纸盒子大全", "立体糖果折纸", "数字折纸大全", "折纸视频教程"), Arrays.asList(titles));
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof ContentFragment);

        FrameLayout banner = activity.findViewById(R.id.banner_test);
        View ad = banner.getChildAt(0);
        assertTrue(ad instanceof UnifiedBannerView);
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals(screen.x, ad.getWidth());
        // The banner height is expected to be the screen width divided by 6.4 and rounded, so a
        // 960 px wide screen gives 150.
        assertEquals(Math.round(screen.x / 6.4f), ad.getHeight());
    }

    @Test
    public void interstitialShowsWhenTheAppComesBack() throws Exception {
        ActivityController<?> controller = Launch.launch();
        assertNull("no interstitial on the first start", ShadowDialog.getLatestDialog());

        // A process record at IMPORTANCE_CACHED makes the app look backgrounded when the activity
        // stops.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                controller.get().getApplicationInfo().processName, 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = controller.get().getSystemService(ActivityManager.class);
        shadowOf(manager).setProcesses(Collections.singletonList(background));
        // The full stop and restart cycle is what brings the interstitial; the first launch showed
        // none.
        controller.pause().stop().restart().start().resume();
        // Idling runs the onADReceive that the interstitial posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad != null && ad.isShowing());
    }
}
