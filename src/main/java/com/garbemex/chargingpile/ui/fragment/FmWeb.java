/*
 * Hosts a `WebView` that loads the URL given through `newInstance`, with JavaScript and DOM
 * storage on and the cache bypassed. Links stay inside the view, except phone-call links, which
 * are reduced to digits and handed to the dialer. Chrome progress callbacks are posted through a
 * `Handler` that updates a horizontal bar, and page start and finish show and hide it. Back
 * presses walk the web history before the host handles them.
 */
package com.garbemex.chargingpile.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.garbemex.chargingpile.R;
import com.tool.progressbar.HorizontalProgressBar;
import com.tool.ui.BaseFragment;

import java.util.regex.Pattern;

public class FmWeb extends BaseFragment {
    /**
     * Argument keys shared between `newInstance` and `initWeb`.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    /**
     * `what` code of progress messages sent to `handler`.
     */
    private static final int MSG_CODE_LOAD = 1;

    /** 特殊字符，拨打电话 */
    public static final String URL_ACTION_CALL = "wtai://wp/mc;";
    /** 特殊字符 */
    public static final String URL_ACTION_SEARCH = "action:search?q=";
    /** 特殊字符，拨打电话 */
    public static final String URL_ACTION_TEL = "tel";

    private WebView mWeb;
    private HorizontalProgressBar mPg;
    private ImageView ivHead;

    public static FmWeb newInstance(String url, String title) {
        FmWeb fm = new FmWeb();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_TITLE, title);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    protected void initViews(View view) {
        mWeb = (WebView) view.findViewById(R.id.web);
        mPg = (HorizontalProgressBar) view.findViewById(R.id.pgWeb);
        initWeb();
    }

    private void initWeb() {
        WebSettings settings = mWeb.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays on, but the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        // A wide viewport with overview mode lays the page out at its declared width and scales it
        // down to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Every load goes to the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        mWeb.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Digits are kept after stripping the search prefix. For example, "tel:123-456"
                // becomes "123456". `ACTION_DIAL` opens the dialer with that number filled in; it
                // does not place the call.
                if (url.contains(URL_ACTION_CALL) || url.startsWith(URL_ACTION_TEL)) {
                    String phone = url.replace(URL_ACTION_SEARCH, "");
                    String regEx = "[^0-9]";
                    Pattern pattern = Pattern.compile(regEx);
                    String number = pattern.matcher(phone).replaceAll("").trim();
                    if (number != null) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                        startActivity(intent);
                    }
                } else {
                    // Any other URL loads in this same `WebView`. Returning true tells the
                    // `WebView` the navigation was handled here.
                    view.loadUrl(url);
                }
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPg.setVisibility(View.GONE);
            }
        });

        mWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress (0 to 100) is boxed into the message's `obj` and handled by `handler`
                // on the thread that owns its Looper.
                handler.obtainMessage(MSG_CODE_LOAD, newProgress).sendToTarget();
            }
        });

        // `getArguments()` is null unless the fragment was built through `newInstance`, so that
        // factory is required.
        String strUrl = getArguments().getString(EXTRA_URL);
        mWeb.loadUrl(strUrl);
    }

    /**
     * The no-argument constructor binds this `Handler` to the Looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_LOAD:
                    // Unboxes the `Integer` put into `obj` by `onProgressChanged`.
                    int progress = (int) msg.obj;
                    mPg.setProgress(progress);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        if (mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_web;
    }
}
