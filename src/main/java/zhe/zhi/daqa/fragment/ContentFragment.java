/*
 * Shows one section of a folding-instructions mobile site in a WebView, with ads and some page
 * parts removed. onCreateView calls initView. When online, initView starts getData on a worker
 * thread, which scrapes a block list into mStringList and then posts MESSAGE_ID to mHandler. The
 * handler runs initData, which picks the section address from the tab index argument, and
 * initwidget then configures and loads the WebView. While pages load, NoAdWebViewClient drops
 * blocked requests and injects hiding scripts, xWebChromeClient handles full-screen video and
 * element removal, and the page HTML is sent back through the JS bridge and reloaded in cleaned
 * form.
 */
package zhe.zhi.daqa.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import zhe.zhi.daqa.ADFilterTool;
import zhe.zhi.daqa.BackHandlerHelper;
import zhe.zhi.daqa.FileDownLoad;
import zhe.zhi.daqa.FragmentBackHandler;
import zhe.zhi.daqa.R;
import zhe.zhi.daqa.app.Constants;

public class ContentFragment extends Fragment implements View.OnLongClickListener, FragmentBackHandler {
    /**
     * Argument key under which newInstance stores the tab index string that initData reads back to
     * choose the section.
     */
    private static final String KEY = "title";
    private String originalUrl = "http://m.5068.com/zhezhi/";
    private String url;
    private View view;
    private FrameLayout videoview;    //全屏时视频加载view
    private WebView videowebview;

    private xWebChromeClient xwebchromeclient;
    /**
     * Non-null exactly while a full-screen video view is shown; inCustomView, onBackPressed and
     * onHideCustomView all branch on it.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    private LayoutInflater mInflater;
    private ViewGroup container;
    private Boolean islandport = true; //记录横竖屏的状态
    /**
     * Set when the view is created and cleared by lazyLoad; together with isUIVisible it gates
     * lazyLoad.
     */
    private boolean isViewCreated;
    private boolean isUIVisible;
    /**
     * Set in onPageFinished just before the page's HTML is requested, then used as the base for
     * the cleaned reload so relative links still resolve against the real page address.
     */
    private String baseUrl;
    /**
     * Delay in milliseconds before refreshHtmlContent reloads the page; it starts at 1000 and is
     * raised after the first reload.
     */
    private int time = 1000;

    /**
     * Element ids removed from every page once loading reaches 100 percent.
     */
    private static final String[] HIDE_DOM_IDS = {"_cmlk53zzqlq", "foot"};

    /**
     * Block-list entries, filled by getData on a worker thread and checked by
     * shouldInterceptRequest for each resource request.
     */
    private List<String> mStringList;
    /**
     * Page that getData scrapes for block-list entries.
     */
    private String mUrl = "http://adfilter.example/URL/Shield_gg.html";
    /**
     * Shown through Html.fromHtml, so the br tags become line breaks in the error text.
     */
    private String error = "<br>请保证网络正常<br>\n" + "<br>欢迎使用本软件<br>\n";


    /**
     * The what value the getData worker sends to mHandler to start initData on the handler's
     * thread.
     */
    private static final int MESSAGE_ID = 1;
    public ContentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved so initView can inflate again later, outside onCreateView, when the retry button
        // is pressed.
        mInflater = inflater;
        this.container = container;
        isViewCreated = true;
        initView();
        return view;
    }


    /**
     * Builds this.view according to connectivity: the content layout plus a background block-list
     * fetch, or an error layout whose button calls this method again.
     */
    public void initView() {
        mStringList = new ArrayList<>();
        Log.e("00000", "initView: ");
        if (ContentFragment.isConnected(getActivity())) {
            view = mInflater.inflate(R.layout.content_fragment, container, false);
            // Only starts the fetch; WebView setup waits for the handler message, so it runs after
            // the fetch ends, whether it succeeded or failed.
            getData(mUrl);
            Log.e("isConnected", "initView000: ");

        } else {
            view = mInflater.inflate(R.layout.error, container, false);
            TextView tvError = view.findViewById(R.id.tv_error);
            Button tvReturn = view.findViewById(R.id.tv_return);
            tvError.setText(Html.fromHtml(error));
            tvReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // initView replaces this.view, with the content layout if the network is back
                    // or another error layout if not, and the new view is then put inside the
                    // current root after the root's children are cleared.
                    initView();
                    ViewGroup root = (ViewGroup) getView();
                    root.removeAllViews();
                    root.addView(ContentFragment.this.view);
                    Toast.makeText(getActivity(), "努力加载中...", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Marks the page visible and tries lazyLoad, which acts only if the view already exists.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    private void lazyLoad() {
        // Acts once both flags are true, then clears both so the next visibility change does not
        // repeat it.
        if (isViewCreated && isUIVisible) {
            isConnected(getActivity());
            isViewCreated = false;
            isUIVisible = false;
        }
    }

    /**
     * Maps the index argument to a section address, for example "3" gives originalUrl + "renwu/".
     * Any value outside "0" to "8" leaves url unchanged, which is null on first use.
     */
    private void initData() {
        // The arguments bundle is set by newInstance; a fragment made another way has none here.
        String title = getArguments().getString(KEY);
        Log.e("TAG00", "initData: " + title);
        if ("0".equals(title)) {
            url = originalUrl;
        }
        if ("1".equals(title)) {
            url = originalUrl + "zzh/";

        }
        if ("2".equals(title)) {
            url = originalUrl + "aixinzz/";
        }
        if ("3".equals(title)) {
            url = originalUrl + "renwu/";
        }
        if ("4".equals(title)) {
            url = originalUrl + "chuan/";
        }
        if ("5".equals(title)) {
            url = originalUrl + "hztj/";
        }
        if ("6".equals(title)) {
            url = originalUrl + "tanguo/";
        }
        if ("7".equals(title)) {
            url = originalUrl + "shuzi/";
        }
        if ("8".equals(title)) {
            url = originalUrl + "zzsp/";
        }
        initwidget(url);
    }


    /**
     * Must run after view is the content layout, because it looks up the video container and
     * WebView inside it.
     */
    private void initwidget(String url) {
        videoview = view.findViewById(R.id.video_view);
        videowebview = view.findViewById(R.id.video_webview);
        // Long presses go to onLongClick, which offers to save images.
        videowebview.setOnLongClickListener(this);//设置图片的长按事件

        WebSettings webSettings = videowebview.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 设置布局显示样式
        webSettings.setSavePassword(true);  // 保存密码
        webSettings.setSaveFormData(true);
        String dir = "/data/data/org.itri.html5webview/databases/";
        webSettings.setGeolocationDatabasePath(dir);  // 地理定位
        webSettings.setBuiltInZoomControls(true);  //是否是有（隐藏/显示）缩放控件
        webSettings.setJavaScriptEnabled(true);//是否支持js
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setSupportZoom(true);//是否可以缩放，默认true
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //允许JavaScript开启新的window
        webSettings.setGeolocationEnabled(true);  // 使用地理定位
        webSettings.setDomStorageEnabled(true);   // 启用或禁用 DOM 缓存
        webSettings.setDatabaseEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);  // 自适应屏幕
        webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
        // 资源加载模式：只要本地有缓存不管是什么状态获取缓存资源，没有缓存获取最新资源
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load HTTP sub-resources on API 21 and above; the setting does not
            // exist below that level.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        xwebchromeclient = new xWebChromeClient();
        videowebview.setWebChromeClient(xwebchromeclient);
        // The name "local_obj" must match the window.local_obj call that onPageFinished injects.
        videowebview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        Log.e("onCress", "initwidget:88888" + url);

        videowebview.loadUrl(url);
        videowebview.setWebViewClient(new NoAdWebViewClient(getActivity(), url));
    }


    /**
     * True while a full-screen video view is attached.
     */
    public boolean inCustomView() {
        if (xCustomView == null)
            return false;
        else
            return true;
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
        return;
    }

    @Override
    public boolean onBackPressed() {
        // 获取视频全屏时不显示 WebView 的标志，如果是全屏时按下返回键则复原
        if (inCustomView()) {
            hideCustomView();
            return true;
        }
        // 在WebView中，如果可以向后导航，则返回true，否则返回false, 按返回键时，退至网页上一层
        if (videowebview != null && videowebview.canGoBack()) {
            videowebview.goBack();              // 这时候返回键执行的是WebView后退
            return true;
        } else {
            if (videowebview != null)
                videowebview.loadUrl("about:blank");  //加载一个空白页面
            getActivity().finish();
        }
        Log.i("testwebview", "===>>>2");
        // Reached only after finish() has been called; the helper's result decides what is
        // returned to the caller.
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * 返回“要执行的 js 语句”。
     * <p/>
     * 这是一个公用的方法，用来获取特定 id 数组里的 dom 元素，然后执行“移除”操作。
     *
     * @param domIds 要操作的 dom id 数组
     * @return 生成的要执行的 js 语句
     */
    public static String getDomOperationStatements(String[] domIds) {
        // Builds one javascript: URL that removes each id in turn. For {"a","b"} it yields
        // function-wrapped code that gets and removes element a, then element b. The ids are used
        // in order, and if one is not on the page the script stops there and later ids stay.
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:(function() { ");
        for (String domId : domIds) {
            builder.append("var item = document.getElementById('");
            builder.append(domId);
            builder.append("');");
            builder.append("item.parentNode.removeChild(item);");
            Log.i("webviewtest", "getDomOperationStatements: " + domId);
        }
        builder.append("})()");
        /**
         * 返回的字符串应该是这种格式： *
         * javascript:(function() { var item = document.getElementById('idxx');
         * item.parentNode.removeChild(item); var item =
         * document.getElementById('idyy'); item.parentNode.removeChild(item); })()
         */
        return builder.toString();
    }


    /**
     * 此方法为 js 调用的方法
     */
    final class InJavaScriptLocalObj {
        /**
         * Called from page JavaScript on a WebView background thread, not the UI thread.
         */
        @JavascriptInterface
        public void showSource(String html) {

            refreshHtmlContent(html);

            Log.e("InJavaScriptLocalObj", "showSource:--------->> " + "2222");
        }
    }

    /**
     * 刷新当前网页信息
     *
     * @param html 当前网页数据
     */
    private void refreshHtmlContent(final String html) {
        Log.i("网页内容", html);


        // postDelayed moves the work onto the UI thread, where the WebView may be used.
        videowebview.postDelayed(new Runnable() {
            @Override
            public void run() {
                String newContent = html.replace("Copyright @2017 儿童网5068 版权所有", "");
                // Jsoup parsing turns the text into a full document, so realHtml is well-formed
                // HTML even if the page string was partial.
                Document document = Jsoup.parse(newContent);
                String realHtml = document.toString();
                videowebview.loadDataWithBaseURL(baseUrl, realHtml, "text/html", "utf-8", null);
                // 1,900,000,000 ms is about 22 days, so once this reload has run, any later
                // showSource call waits that long before reloading.
                time = 1900000000;

            }

        }, time);


    }

    /**
     * Handles full-screen video by swapping the WebView for the player view in videoview, supplies
     * the poster and loading views, and triggers element removal when a page finishes loading.
     */
    public class xWebChromeClient extends WebChromeClient {

        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        // 播放网络视频时全屏会被调用的方法
        public void onShowCustomView(View view,
                                     WebChromeClient.CustomViewCallback callback) {
            // The WebView is hidden before the check, so on the early return it also stays hidden.
            videowebview.setVisibility(View.GONE);
            // 如果一个视图已经存在，那么立刻终止并新建一个
            if (xCustomView != null) {
                // A player view is already shown, so the new one is refused and the player is told
                // right away that it was hidden.
                callback.onCustomViewHidden();
                return;
            }
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);
        }

        // 视频播放退出全屏会被调用的
        public void onHideCustomView() {
            // Also called from hideCustomView on the back key; if no video is full screen it does
            // nothing.
            if (xCustomView == null)// 不是全屏播放状态
                return;
            Log.i("xWebChromeClient", "onHideCustomView===>>>" + Constants.TIMe);
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            // The player is told only after its view is detached, and the WebView is shown again
            // last.
            xCustomViewCallback.onCustomViewHidden();
            videowebview.setVisibility(View.VISIBLE);
        }

        public Bitmap getDefaultVideoPoster() {
            // Decoded once on first request and then reused for every later poster request.
            if (xdefaltvideo == null) {
                xdefaltvideo = BitmapFactory.decodeResource(
                        getResources(), R.drawable.videoicon);
            }
            return xdefaltvideo;
        }

        public View getVideoLoadingProgressView() {
            // Inflated once without a parent and reused on each request.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                xprogressvideo = inflater.inflate(
                        R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }

        public void onReceivedTitle(WebView view, String title) {
            // 设置当前网页标题在webview
            ContentFragment.this.getActivity().setTitle(title);

        }


        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d("SEARCH_TAG", "on page progress changed and progress is " + newProgress);
            // Runs only at full progress, so the removal script runs against a loaded page.
            if (newProgress == 100) {
                videowebview.loadUrl(getDomOperationStatements(HIDE_DOM_IDS));

            }

        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        // Records the orientation; any value other than landscape or portrait leaves islandport
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            Log.i("webview", "   现在是横屏1");
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "   现在是竖屏1");
            islandport = true;
        }
    }

    /**
     * Keeps all navigation in this WebView, blocks ad requests, cancels loads with SSL errors,
     * shows a local error page on load failure, and cleans pages from the site after they finish.
     */
    public class NoAdWebViewClient extends WebViewClient {

        private String homeurl;
        private Context context;

        public NoAdWebViewClient(Context context, String url) {
            this.context = context;
            this.homeurl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
            // Loads every clicked link itself and returns true, so links never open in another
            // app.
            videowebview.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error ends that load.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            videowebview.loadUrl("file:///android_asset/error.html");
        }


        //隐藏广告1
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Only the request URL is lowercased before the containment and filter checks.
            url = url.toLowerCase();
            // A request whose URL contains the section address always loads. Other requests are
            // blocked if ADFilterTool matches them against mStringList or reports them as ads, for
            // example a script from another host that the list matches.
            boolean isNotNeedAd = url.contains(homeurl);
            if (!isNotNeedAd) {
                if (ADFilterTool.isGg(mStringList, url)) {
                    // An empty response with no MIME type or data stops the request without a
                    // network load.
                    return new WebResourceResponse(null, null, null);
                }
                if (!ADFilterTool.hasAd(context, url)) {
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }
            return super.shouldInterceptRequest(view, url);
        }


        //隐藏广告2
        String funs = "javascript:function getClass(parent,sClass){ var aEle=parent.getElementsByTagName('div'); var aResult=[]; var i=0; for(i<0;i<aEle.length;i++){ if(aEle[i].className==sClass){ aResult.push(aEle[i]); } }; return aResult; }";
        /**
         * funs defines getClass, which collects the div elements whose whole className equals the
         * given string. fun1 defines changeContent, which hides the first such div for several
         * classes and the air-footer element. Both only define functions; the call comes in
         * onPageFinished.
         */
        String fun1 = "javascript:function changeContent() { getClass(document,'search')[0].style.display='none';getClass(document,'search')[0].style.visibility='hidden';getClass(document,'content_box')[0].style.display='none';getClass(document,'content_box')[0].style.visibility='hidden';getClass(document,'small_nav')[0].style.display='none';getClass(document,'label fff')[0].style.display='none';getClass(document,'small_nav')[0].style.visibility='hidden';getClass(document,'label fff')[0].style.visibility='hidden';var item = document.getElementById('air-footer');item.style.display='none';item.style.visibility='hidden';}";

        @Override
        public void onPageFinished(WebView view, String url) {
            String hitUrl = "http://m.5068.com/zhezhi/";
            if (url.contains(hitUrl)) {
                view.loadUrl(funs);
                view.loadUrl(fun1);
                view.loadUrl("javascript:changeContent();");
                baseUrl = url;
                view.loadUrl("javascript:window.local_obj.showSource(document.documentElement.outerHTML);");
                super.onPageFinished(view, url);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
        //如果是图片类型或者是带有图片链接的类型
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                hitTestResult.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE) {
            // 弹出保存图片的对话框
            final String imageUrl = hitTestResult.getExtra();
            //获取图片链接
            if (!imageUrl.startsWith("http")) {
                // Image sources not starting with "http", such as data URIs, cannot be passed to
                // the download, so they get no dialog.
                return false;
            }

            View view = getLayoutInflater(null).inflate(R.layout.dialog_layout, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .create();
            view.findViewById(R.id.save_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // false saves the image only; the wallpaper button passes true.
                    downLoad(imageUrl, false);
                    alertDialog.dismiss();
                }
            });
            view.findViewById(R.id.wall_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downLoad(imageUrl, true);
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            return true;
        }

        return false;
    }

    private void downLoad(String imageUrl, boolean isWall) {
        // The screen size in pixels is passed to FileDownLoad along with the wallpaper flag.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        FileDownLoad fileDownLoad = new FileDownLoad(getActivity(), imageUrl, "png", width, height, isWall);
        fileDownLoad.enqueue(getActivity(), imageUrl, "图片下载");

    }


    //判断网络是否连接
    public static boolean isConnected(Context context) {
        // True only when the service exists, there is an active network, and that network reports
        // both isConnected and the CONNECTED state; otherwise false.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null != connectivity) {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

            if (null != networkInfo && networkInfo.isConnected()) {

                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {

                    return true;

                }
            }

        }

        return false;
    }

    public static ContentFragment newInstance(String title) {
        // Each tab makes its fragment through this, passing its index as a string such as "0".
        ContentFragment newFragment = new ContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY, title);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Made when the fragment is constructed, so messages run on that thread's looper. initData
     * touches views, so the fragment must be built on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ID:
                    initData();

                    break;
            }
        }
    };


    /**
     * Fetches the block-list page on a new thread so the network call stays off the UI thread.
     */
    private void getData(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Connection connection = Jsoup.connect(path);
                    Document document = connection.get();             //获取网站html文档
                    // Takes each li inside a div with class div_gd; the text of each item becomes
                    // one block-list entry.
                    Elements adDivs = document.select("div.div_gd").select("li");
                    for (int i = 0; i < adDivs.size(); i++) {
                        Element item = adDivs.get(i);
                        String title = item.text();
                        mStringList.add(title);
                    }
                } catch (IOException e) {
                    // On failure the list keeps whatever was added before the error, possibly
                    // nothing, and the message is still sent so the WebView still loads.
                    e.printStackTrace();
                }

                Message message = mHandler.obtainMessage();
                message.what = MESSAGE_ID;
                mHandler.sendMessage(message);    //关键一步，子线程必须通过这种方式更新UI
            }
        }).start();
    }


}
