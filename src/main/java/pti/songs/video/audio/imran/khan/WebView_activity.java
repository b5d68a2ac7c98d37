/*
 * Plays one video picked in PTI_Videos_list. It reads the songIndex extra, takes that row's id
 * from the static data list and loads the Dailymotion embed page for it. After the first page load
 * it runs a script to start the video. AdColony is paused and resumed along with this activity.
 */
package pti.songs.video.audio.imran.khan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jirbo.adcolony.AdColony;

import pti.example.helping.AdmobAds;

@SuppressLint("SetJavaScriptEnabled")
public class WebView_activity extends Activity {

    WebView web;
    ProgressBar progressBar;
    AdmobAds ad;
    RelativeLayout Banner_Adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.play_video);


        try {
            Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
            ad = new AdmobAds(this, Banner_Adview);
        } catch (Exception e) {

        }

        web = (WebView) findViewById(R.id.webView);

        web.getSettings().setJavaScriptEnabled(true);
        web.setWebChromeClient(new WebChromeClient());
        web.setWebViewClient(new MeraWvClient());
        web.getSettings().setAppCacheEnabled(true);
        web.getSettings().setPluginState(WebSettings.PluginState.ON);
        web.getSettings().setSaveFormData(true);

        // Must be a valid index into PTI_Videos_list.data; an index out of range throws. It
        // defaults to 0 when the extra is absent.
        int s_index = getIntent().getIntExtra("songIndex", 0);

        // The embed URL ends with the id stored for the chosen row.
        String url = "http://www.dailymotion.com/embed/video/" + PTI_Videos_list.data.get(s_index).get("id");
        web.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        web.loadUrl("");
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with AdColony.resume in onResume, following the activity's pause and resume.
        AdColony.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdColony.resume(this);

    }

    /**
     * Handles only the first finished page load, because it replaces itself with a plain
     * WebViewClient.
     */
    public class MeraWvClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {

            // Start the embedded video once the page has loaded
            view.setWebViewClient(new WebViewClient());
            // Since the client was swapped above, only the first finished load runs this script,
            // which plays the first video element on the page.
            view.loadUrl("javascript:(function(){"
                    + "document.getElementsByTagName('video')[0].play();})()");

            super.onPageFinished(view, url);

        }
    }

}
