/*
 * Shows one full-screen interstitial ad and then closes itself. onCreate picks a network from the
 * ratio in PopUpTask, and the Admob or Facebook loader shows its ad as soon as it loads; closing
 * the ad finishes the activity. When a network fails, its listener tries the other one, and the
 * two boolean flags decide whether to fall back or finish.
 */
package pti.songs.video.audio.imran.khan;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import pti.example.helping.PopUpTask;
import pti.example.helping.RandomCollection;

public class LoadAdActivity extends Activity {

    public static InterstitialAd interstitialAdF;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Static index of the next Admob unit id, kept across instances so that later launches move on
     * to the next id; it is left untouched when there is only one id.
     */
    public static int ad_in;

    /**
     * Set when an Admob ad has shown or a fallback load has started; once it is true, Facebook's
     * error handler finishes instead of loading Admob.
     */
    boolean int_ad_cal = false;
    /**
     * Set only when a Facebook ad has loaded; after that an Admob failure finishes instead of
     * loading Facebook.
     */
    boolean int_f_ad_cal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_load);
        RandomizeInterestitial();
    }

    private void loadAdmobint() {

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(
                LoadAdActivity.this);
        if (PopUpTask.Admob_interstitial.contains(",")) {

            // Rotate through the comma-separated ad unit ids
            String[] interArr = PopUpTask.Admob_interstitial.split(",");
            // Cycles 0, 1, 2, 0 and uses the id at the current index; with two ids it cycles
            // 0, 1, 0.
            if (ad_in == 0) {
                ad_in = 1;
                mInterstitialAd.setAdUnitId(interArr[0]);
            } else if (ad_in == 1) {
                ad_in = interArr.length > 2 ? 2 : 0;
                mInterstitialAd.setAdUnitId(interArr[1]);
            } else if (ad_in == 2) {
                ad_in = 0;
                mInterstitialAd.setAdUnitId(interArr[2]);
            }

        } else {
            mInterstitialAd.setAdUnitId(PopUpTask.Admob_interstitial);
        }

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                mInterstitialAd.show();
                int_ad_cal = true;
            }

            public void onAdFailedToLoad(int errorCode) {
                // Example: Admob is picked and fails, so Facebook loads and int_ad_cal becomes
                // true; if Facebook then errors, its handler sees int_ad_cal set and finishes.
                if (!int_f_ad_cal) {
                    loadFbInterstitialAds();
                    int_ad_cal = true;
                } else {
                    finish();
                }
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            // Finishing here ends the activity once the user closes the ad, so it stays open only
            // while the ad runs.
            public void onAdClosed() {
                finish();
            }

            public void onAdClicked() {
            }

        });

    }

    private void loadFbInterstitialAds() {
        interstitialAdF = new InterstitialAd(LoadAdActivity.this,
                PopUpTask.Facebook_intesterial);
        interstitialAdF.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Example: Facebook is picked and errors while int_ad_cal is still false, so Admob
                // loads and the flag is set before Admob reports its own result.
                if (!int_ad_cal) {
                    loadAdmobint();
                    int_ad_cal = true;
                } else {
                    finish();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAdF.show();
                int_f_ad_cal = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }


            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
        interstitialAdF.loadAd();
    }


    public void RandomizeInterestitial() {
        String mSelectedItem = "";
        RandomCollection<String> mRandomItem = new RandomCollection<String>();
        try {
            if ((PopUpTask.Interestitial_Ratio != null)
                    && (PopUpTask.Interestitial_Ratio.length != 0)) {
                // Reads four entries in a fixed order, indexes 0 to 3 mapped to Admob, Adcolony,
                // Facebook and StartApp; if any of them fails to parse as an integer, next() is
                // never reached and mSelectedItem stays empty.
                mRandomItem.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[0]), "Admob");
                mRandomItem.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[1]), "Adcolony");
                mRandomItem.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[2]), "Facebook");
                mRandomItem.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[3]), "StartApp");


                mSelectedItem = mRandomItem.next();
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        // Only Admob and Facebook are loaded here. Another pick, an empty ratio or a non-numeric
        // weight leaves mSelectedItem unmatched: nothing loads and the activity finishes.
        if (mSelectedItem.equals("Admob")) {
            loadAdmobint();
        } else if (mSelectedItem.equals("Facebook")) {
            loadFbInterstitialAds();
        } else {
            finish();
        }
    }

}
