/*
 * Starts the launcher activity through Launch.launch() and checks the visible ContentFragment tab:
 * the ad-word fetch, request blocking, page clean-up scripts, full-screen video, the offline
 * retry, the back-key chain, and saving a long-pressed image or setting it as wallpaper. One
 * HttpServer, shared by the whole class, answers the ad-filter page because the JVM's http proxy
 * properties send plain-http requests to it. Every path it is asked for lands in fetched.
 * awaitPage polls until the tab's WebView has loaded something, so the tests call it before using
 * the page's clients.
 */
package zhe.zhi.daqa.fragment;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import zhe.zhi.daqa.Launch;
import zhe.zhi.daqa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {
    /**
     * The first tab's page; the other tabs' urls extend it, as the check on the fourth tab shows.
     */
    private static final String HOME = "http://m.5068.com/zhezhi/";
    /**
     * Written by the server's handler thread and read by the test thread, hence a concurrent list.
     */
    private static final List<String> fetched = new CopyOnWriteArrayList<>();
    private static HttpServer adFilterSite;

    /** Answers the ad-filter page (mUrl), reached through the JVM's HTTP proxy settings. */
    @BeforeClass
    public static void serveAdFilterPage() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        adFilterSite = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        adFilterSite.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().toString());
            // Two words, adword and tracker, inside the div_gd list; the tests expect any request
            // url holding either of them to be blocked.
            byte[] body = "<div class=div_gd><ul><li>adword</li><li>tracker</li></ul></div>"
                    .getBytes(StandardCharsets.UTF_8);
            // The length sent is the count of UTF-8 bytes, which matches what is written next.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        adFilterSite.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(adFilterSite.getAddress().getPort()));
    }

    @AfterClass
    public static void stopAdFilterPage() {
        // Cleared so that later classes in the same JVM don't route through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        adFilterSite.stop(0);
    }

    /**
     * Takes the first fragment whose user-visible hint is set; the cast assumes every tab fragment
     * is a ContentFragment.
     */
    private static ContentFragment visibleTab(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return (ContentFragment) fragment;
            }
        }
        throw new AssertionError("no visible tab");
    }

    /** Waits for the tab's ad-filter fetch, then returns its WebView once it loaded a page. */
    private static WebView awaitPage(ContentFragment tab) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds. Each round idles the main looper so that
        // callbacks posted from the fetch thread run, then sleeps so that the thread can make
        // progress.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = tab.getView().findViewById(R.id.video_webview);
            // The view can exist before any url is loaded, so both checks are needed.
            if (webView != null && shadowOf(webView).getLastLoadedUrl() != null) {
                return webView;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the tab loaded no page");
    }

    /** Takes the network away; returns what it was. */
    private static NetworkInfo goOffline() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network info the app sees no connection; the returned value lets a test
        // restore it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        return online;
    }

    private static WebView openFirstTab() throws Exception {
        return awaitPage(visibleTab((FragmentActivity) Launch.launch().get()));
    }

    @Test
    public void tabShowsItsPageWithTheFetchedWords() throws Exception {
        FragmentActivity activity = (FragmentActivity) Launch.launch().get();
        WebView webView = awaitPage(visibleTab(activity));
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertTrue(fetched.contains("http://adfilter.example/URL/Shield_gg.html"));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A non-null response means the request was answered by the tab rather than fetched. Here
        // tracker.js is caught by the fetched word "tracker".
        assertNotNull(client.shouldInterceptRequest(webView, "http://cdn.example.com/tracker.js"));

        // The page title reported by the chrome client is expected to become the activity title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "折纸大全 - 儿童网");
        assertEquals("折纸大全 - 儿童网", activity.getTitle());

        ((ViewPager) activity.findViewById(R.id.vp_view)).setCurrentItem(3);
        // Index 3 is the fourth tab, whose page is HOME + "renwu/".
        assertEquals(HOME + "renwu/", shadowOf(awaitPage(visibleTab(activity))).getLastLoadedUrl());
    }

    @Test
    public void adRequestsAreAnsweredEmpty() throws Exception {
        WebView webView = openFirstTab();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The fetched word is lower case, so the tab is expected to match without regard to case.
        assertNotNull("fetched word", client.shouldInterceptRequest(webView, "http://cdn.example.com/ADWORD/x.js"));
        // This url holds neither fetched word, so the tab must catch it through its list of known
        // ad hosts.
        assertNotNull("ad host", client.shouldInterceptRequest(webView, "https://googleads.g.doubleclick.net/pagead"));
        // The tab's own pages are never blocked, even when they hold a fetched word.
        assertNull("the tab's own url", client.shouldInterceptRequest(webView, HOME + "adword/1.html"));
        assertNull("ordinary url", client.shouldInterceptRequest(webView, "http://img.example.com/crane.png"));
    }

    @Test
    public void pageIsCleanedUp() throws Exception {
        WebView webView = openFirstTab();
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();

        // Returning true means the tab loads the url into its own WebView instead of leaving it to
        // the system.
        assertTrue(client.shouldOverrideUrlLoading(webView, HOME + "1.html"));
        assertEquals(HOME + "1.html", shadow.getLastLoadedUrl());

        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        // At progress 100 a javascript url hiding the element "foot" is loaded, so it shows up as
        // the last loaded url.
        assertTrue(shadow.getLastLoadedUrl().contains("document.getElementById('foot')"));

        client.onPageFinished(webView, HOME + "1.html");
        // onPageFinished injects a script that passes the page's html to the local_obj interface;
        // the test then calls that interface itself with sample html.
        assertTrue(shadow.getLastLoadedUrl().contains("local_obj.showSource"));
        ((ContentFragment.InJavaScriptLocalObj) shadow.getJavascriptInterface("local_obj"))
                .showSource("<p>纸鹤</p><p>Copyright @2017 儿童网5068 版权所有</p>");
        // idleFor moves the clock on by a second, so a reload posted with a delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowWebView.LoadDataWithBaseURL reloaded = shadow.getLastLoadDataWithBaseURL();
        assertEquals(HOME + "1.html", reloaded.baseUrl);
        assertTrue(reloaded.data.contains("纸鹤"));
        assertFalse(reloaded.data.contains("Copyright"));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; any such error is expected to switch the page to
        // the bundled error asset.
        client.onReceivedError(webView, -2, "offline", HOME);
        assertEquals("file:///android_asset/error.html", shadow.getLastLoadedUrl());
        // Opening the asset throws if error.html isn't packaged, so this checks that the page
        // exists.
        webView.getContext().getAssets().open("error.html").close();
    }

    @Test
    public void videoGoesFullScreenAndBack() throws Exception {
        WebView webView = openFirstTab();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        FrameLayout videoView = ((View) webView.getParent()).findViewById(R.id.video_view);
        View video = new View(webView.getContext());
        // A one-element array lets the lambda record that the callback ran.
        boolean[] hidden = {false};

        assertNotNull(chrome.getDefaultVideoPoster());
        assertNotNull(chrome.getVideoLoadingProgressView());
        // Showing a custom view moves the video into video_view and hides the WebView; hiding it
        // calls the callback and reverses both steps.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(video, videoView.getChildAt(0));
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(0, videoView.getChildCount());
        assertEquals(View.GONE, videoView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void offlineTabRetriesWhenTheNetworkIsBack() throws Exception {
        // Taken offline before the launch, so the first tab starts without a network.
        NetworkInfo online = goOffline();
        ContentFragment tab = visibleTab((FragmentActivity) Launch.launch().get());
        TextView error = tab.getView().findViewById(R.id.tv_error);
        assertTrue(error.getText().toString().contains("请保证网络正常"));
        View retry = tab.getView().findViewById(R.id.tv_return);
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(online);
        // The retry button is expected to show a toast and then load the tab's page once the
        // network is back.
        retry.performClick();
        assertEquals("努力加载中...", ShadowToast.getTextOfLatestToast());
        WebView page = awaitPage(tab);
        assertEquals(HOME, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.isShown());
    }

    @Test
    public void backKeyLeavesVideoThenGoesBackThenCloses() throws Exception {
        WebView webView = openFirstTab();
        FragmentActivity activity = (FragmentActivity) webView.getContext();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // The back key goes through three steps in order: leave full-screen video, then go back in
        // page history, and only then blank the page and finish.
        chrome.onShowCustomView(new View(activity), () -> { });
        activity.onBackPressed();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyOnTheOfflineScreenCloses() throws Exception {
        // Offline there is no page to go back in, so the first back key finishes the activity.
        goOffline();
        FragmentActivity activity = (FragmentActivity) Launch.launch().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressedImageIsSavedOrSetAsWallpaper() throws Exception {
        WebView webView = openFirstTab();
        View.OnLongClickListener longPress = shadowOf(webView).getOnLongClickListener();
        shadowOf(webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "file:///sdcard/crane.png"));
        assertFalse(longPress.onLongClick(webView));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        String image = "http://img.example.com/crane.png";
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        DownloadManager downloads = webView.getContext().getSystemService(DownloadManager.class);
        assertTrue(longPress.onLongClick(webView));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.save_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request saved = shadowOf(downloads).getRequest(0);
        assertEquals(image, shadowOf(saved).getUri().toString());
        assertEquals("图片下载", shadowOf(saved).getTitle());
        String destination = shadowOf(saved).getDestination().getPath();
        // The destination is a file ending in .png, named by the time-based FileDownLoad scheme,
        // inside the public Pictures folder.
        assertTrue(destination, destination.matches(".*/Pictures/[^/]+\\.png"));

        longPress.onLongClick(webView);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wall_tv).performClick();
        // The wallpaper choice is the second request, index 1. Writing a real 40x30 PNG at its
        // destination makes it look as if DownloadManager had finished.
        File picture = new File(shadowOf(shadowOf(downloads).getRequest(1)).getDestination().getPath());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The broadcast has to carry the id the wallpaper download got from enqueue, 1 here after
        // the saved download, or FileDownLoad ignores it.
        webView.getContext().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(webView.getContext()))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        Point screen = new Point();
        ((FragmentActivity) webView.getContext()).getWindowManager().getDefaultDisplay().getSize(screen);
        // The 40x30 picture is expected to be scaled to the full display size.
        assertEquals(screen.x, wallpaper.getWidth());
        assertEquals(screen.y, wallpaper.getHeight());
    }
}
