/*
 * Shows the page given by the "URL" extra in a JavaScript-enabled WebView and hides the progress
 * bar once the page has loaded. MyWebChromeClient handles full-screen video: it moves the player
 * view into customViewContainer and hides the WebView, then reverses this when full screen ends.
 * Both mCustomView and customViewCallback are shared between that client and the activity. The
 * back key first leaves full screen, then steps back through web history, and otherwise falls
 * through to the default behaviour.
 */
package pti.songs.video.audio.imran.khan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import pti.example.helping.AdmobAds;

@SuppressLint("SetJavaScriptEnabled")
public class WatchDrama extends Activity {

    String pageUrl;
    String encodedUrl;
    String completeUrl;
    WebView webView;
    AdmobAds ad;
    ProgressBar progressBar;
    /**
     * Saved on show so that onHideCustomView can tell the WebView that full screen has ended.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    MyWebViewClient myWebViewClient;
    MyWebChromeClient myWebChromeClient;
    FrameLayout customViewContainer;
    /**
     * Non-null exactly while a full-screen view is in customViewContainer; inCustomView and the
     * back key both test it.
     */
    View mCustomView;
    RelativeLayout Banner_Adview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.watch_drama);


        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);

        webView = (WebView) findViewById(R.id.webView);
        // Requires the starting intent to carry extras; the "URL" extra is the page that gets
        // loaded.
        pageUrl = getIntent().getExtras().getString("URL");

        myWebViewClient = new MyWebViewClient();
        webView.setWebViewClient(myWebViewClient);
        myWebChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(myWebChromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSaveFormData(true);
        // loadUrl returns immediately; the bar is hidden once the page has finished loading.
        webView.loadUrl(pageUrl);


    }

    /**
     * Replaces each of the characters : / ? = & in txt with a fixed string and stores the result
     * in encodedUrl; txt itself is unchanged.
     */
    public void encodeUrl(String txt) {

        encodedUrl = txt.replace(":", "u00253A");
        encodedUrl = encodedUrl.replace("/", "u00252F");
        encodedUrl = encodedUrl.replace("?", "u00253F");
        encodedUrl = encodedUrl.replace("=", "u00253D");
        encodedUrl = encodedUrl.replace("&", "u002526");
    }


    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {

        // Calls the chrome client's hide handler directly, so the same restore steps run as when
        // the page ends full screen.
        myWebChromeClient.onHideCustomView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves full screen first. Otherwise it goes back in the WebView's history, and only
        // when there is none does the default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            } else {
                if ((mCustomView == null) && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Uses the default decision, so links load inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        private View mVideoProgressView;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // A second request while one view is already showing is refused at once through its
            // own callback, which keeps at most one custom view.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getVideoLoadingProgressView() {

            // Inflated on first use and then reused for every later video load.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(WatchDrama.this);
                mVideoProgressView = inflater.inflate(
                        R.layout.video_loading_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Does nothing when no full-screen view is showing, so repeated calls are harmless.
            if (mCustomView == null)
                return;


            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);

            // Hide the custom view.
            mCustomView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(mCustomView);
            // Tells the WebView that full screen is over. Clearing mCustomView afterwards makes
            // inCustomView false again.
            customViewCallback.onCustomViewHidden();

            mCustomView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before the WebView is destroyed.
        webView.removeAllViews();
        webView.destroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
