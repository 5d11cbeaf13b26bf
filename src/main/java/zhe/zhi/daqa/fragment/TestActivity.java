/*
 * Hosts the folding tutorial sections as nine swipeable tabs, each a ContentFragment built from
 * its index, with a banner ad under the pager. onCreate builds the tabs and pager, then loads the
 * banner. onStop notes whether the app process is still in the foreground, and the next onStart
 * loads a fresh interstitial ad only if it was not. A received ad triggers showAD. onDestroy
 * releases both ad objects.
 */
package zhe.zhi.daqa.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zhe.zhi.daqa.BackHandlerHelper;
import zhe.zhi.daqa.R;
import zhe.zhi.daqa.app.Constants;

public class TestActivity extends FragmentActivity implements UnifiedInterstitialADListener, UnifiedBannerADListener {

    private List<String> mTitleList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LayoutInflater mInflater;
    private List<String> listTitles;
    private List<Fragment> fragments;
    private View view1, view2, view3, view4, view5;
    private List<TextView> listTextViews;
    private FrameLayout bannerContainer;
    private UnifiedInterstitialAD iad;
    private UnifiedBannerView bv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the call fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test);

        mViewPager = findViewById(R.id.vp_view);
        mTabLayout = findViewById(R.id.tabs);
        bannerContainer = findViewById(R.id.banner_test);
        // initData needs mTabLayout and mViewPager, so the lookups above must come first.
        initData();
        initView();
    }

    private void initView() {
        getBanner().loadAD();
    }

    private void initData() {
        listTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        listTextViews = new ArrayList<>();

        listTitles.add("折纸大全");
        listTitles.add("折花大全");
        listTitles.add("折纸爱心图");
        listTitles.add("人物折纸");
        listTitles.add("折纸船教程");
        listTitles.add("折纸盒子大全");
        listTitles.add("立体糖果折纸");
        listTitles.add("数字折纸大全");
        listTitles.add("折纸视频教程");

        for (int i = 0; i < listTitles.size(); i++) {
            // The position becomes the string argument, for example position 4 gives "4", which
            // ContentFragment maps to a section address.
            fragments.add(ContentFragment.newInstance(i + ""));
        }

        /** 初始化tab标题*/
        for (int i = 0; i < listTitles.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(listTitles.get(i)));
        }
        // Returns the same prebuilt fragment instances for each position, so the pager count and
        // the titles follow the list order.
        FragmentStatePagerAdapter fragmentStatePager = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return listTitles.get(position);
            }
        };
        mViewPager.setAdapter(fragmentStatePager);
        // Links swipes and tab taps, with tab text taken from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(fragmentStatePager);//给Tabs设置适配器
    }

    @Override
    public void onBackPressed() {
        // Fragments that handle back, such as a ContentFragment stepping back in its WebView
        // history, take the key first; the activity handles it only if none does.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag starts true, so the first onStart loads no interstitial; one loads only after
        // onStop found the app in the background.
        if (!isCurrentRunningForeground) {
            isCurrentRunningForeground = true;
            getIAD().loadAD();
        }
    }

    private boolean isCurrentRunningForeground = true;

    @Override
    protected void onStop() {
        super.onStop();
        // False when the app process is no longer the foreground process, for example after the
        // user switches apps.
        isCurrentRunningForeground = this.isRunningForeground();
    }

    @Override
    public void onADReceive() {
        showAD();
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both ad objects are released, as each may still be null if it never loaded.
        if (this.iad != null) {
            this.iad.destroy();
        }
        if (this.bv != null) {
            this.bv.destroy();
        }
    }

    public boolean isRunningForeground() {
        // True only if a foreground-importance process has this app's process name.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (procInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }

        return false;
    }


    private UnifiedBannerView getBanner() {
        // Any earlier banner is detached and destroyed, so the container holds only one.
        if (this.bv != null) {
            bannerContainer.removeView(this.bv);
            bv.destroy();
        }
        bv = new UnifiedBannerView(this, Constants.GGKS, Constants.hfKS, this);
        bannerContainer.addView(this.bv, getUnifiedBannerLayoutParams());
        return this.bv;
    }

    /**
     * banner宽度为屏幕宽度，高度按 6.4：1 的宽高比计算(320*50 或 640*100)
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width, height at a 6.4:1 ratio; for example 1080 px gives Math.round(168.75)
        // = 169 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    private UnifiedInterstitialAD getIAD() {
        // Any existing interstitial is closed and destroyed, so every call returns a new ad
        // object.
        if (this.iad != null) {
            this.iad.close();
            this.iad.destroy();
            this.iad = null;
        }
        if (this.iad == null) {
            this.iad = new UnifiedInterstitialAD(this, Constants.GGKS, Constants.cpks, this);
        }
        return this.iad;
    }

    private void showAD() {
        // Does nothing if no interstitial has been created yet.
        if (this.iad != null) {
            this.iad.show();
        }
    }
}
