/*
 * Chooses an ad network from configured ratios and loads either a banner into a given layout or an
 * interstitial for later display. The one-argument constructor starts interstitial loading; the
 * two-argument one fills the banner layout. A failed interstitial load passes on along AdMob,
 * Facebook, StartApp and AdColony, and each network that loads records its name in the static
 * Intadd; Show displays the ad that name points to and then picks and loads the next one. Unit ids
 * and ratios come from static fields of PopUpTask, and the ad objects and rotation counters are
 * static, so every instance shares them.
 */
package pti.example.helping;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class AdmobAds {

    Activity act;
    Context mcontext;
    RelativeLayout mBannerView;
    /**
     * Static so that Show on any instance can reach the interstitial loaded through another.
     */
    public static InterstitialAd interstitialAd;
    private com.facebook.ads.AdView adViewF;
    public static com.facebook.ads.InterstitialAd interstitialAdF;
    public static StartAppAd startAppAd;
    public static AdColonyVideoAd ad;

    /**
     * Names the network whose interstitial last reported a load; empty means none yet, and Show
     * then does nothing.
     */
    public static String Intadd = "";
    /**
     * ad_n and ad_in cycle 0, 1, 2 to pick among three comma-separated unit ids for banners and
     * interstitials; being static, the rotation carries across instances.
     */
    public static int ad_n = 0;
    public static int ad_in = 0;

    String mUrl;
    AdView adView;
    boolean flag = false;

   public AdmobAds(Activity context) {
        this.mcontext = context;
        this.act = context;
        flag = true;
        RandomizeInterestitial();
    }

   public AdmobAds(Activity context,RelativeLayout mBannerView)
   {
        this.mcontext = context;
        this.act = context;
        this.mBannerView = mBannerView;
        RandomizeBanner();
    }

    @SuppressWarnings("deprecation")
   private void ShowBanner(AdSize add_size)
   {
        adView = new AdView(mcontext);
        adView.setAdSize(add_size);

       try {
           String admob_banner = PopUpTask.Admob_banner;

           // With three ids a,b,c successive banners use a, b, c and then a again. With only two,
           // the third call indexes past the array, the empty catch swallows it and no banner is
           // set up that time.
           if (admob_banner.contains(","))
           {
               String[] banner_ids = admob_banner.split(",");

               if (ad_n == 0) {
                   ad_n = 1;
                   adView.setAdUnitId(banner_ids[0]);
               } else if (ad_n == 1) {
                   ad_n = 2;
                   adView.setAdUnitId(banner_ids[1]);
               } else if (ad_n == 2) {
                   ad_n = 0;
                   adView.setAdUnitId(banner_ids[2]);
               }
           } else {
               adView.setAdUnitId(PopUpTask.Admob_banner);
           }
           AdRequest adRequest = new AdRequest.Builder().build();
           adView.loadAd(adRequest);

           AdListener listener = new AdListener() {
               public void onAdLoaded() {
                   // The layout becomes visible only once an AdMob banner has loaded.
                   mBannerView.setVisibility(View.VISIBLE);
                   mBannerView.setGravity(Gravity.CENTER_HORIZONTAL);
                   super.onAdLoaded();
               }

               // A failed AdMob banner falls back to a Facebook banner in the same layout.
               public void onAdFailedToLoad(int errorCode) {
                   ShowFacebookAds();
                   super.onAdFailedToLoad(errorCode);
               }
           };

           adView.setAdListener(listener);

           // Clearing first removes earlier banner views, so the layout holds just this AdMob view
           // until a fallback adds another.
           mBannerView.removeAllViews();
           mBannerView.addView(adView);
       }
       catch(Exception e)
       {

       }
    }

   private void ShowFacebookAds() {

       try {
           adViewF = new com.facebook.ads.AdView(mcontext, PopUpTask.Facebook_banner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
       }
       catch (Exception e)
       {

       }

        adViewF.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // The Facebook view is added only after it loads, and errors are ignored, so a
                // failed load leaves the layout as it was.
                mBannerView.setVisibility(View.VISIBLE);
                mBannerView.setGravity(Gravity.CENTER_HORIZONTAL);
                adViewF.setGravity(Gravity.CENTER_HORIZONTAL);
                mBannerView.addView(adViewF);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        adViewF.loadAd();

    }

   private void ShowStartAppAds()
    {
        try
        {
            // Initialises StartApp with PopUpTask's ids; if that throws, it initialises again with
            // the fixed strings below. Splash and automatic interstitials are turned off in both
            // paths.
            StartAppSDK.init(act,PopUpTask.Dev_id, PopUpTask.App_id, false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();

        }catch (Exception e)
        {
            StartAppSDK.init(act, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        }
        Banner startAppBanner = new Banner(mcontext);

        mBannerView.setVisibility(View.VISIBLE);
        // Layout params height is in pixels, so the banner area is 150 px whatever the screen
        // density.
        mBannerView.getLayoutParams().height = 150;
        mBannerView.setGravity(Gravity.CENTER);
        mBannerView.addView(startAppBanner);
    }

   public void AdmobAdsInterstitialAd()
   {
        // A new interstitial object replaces the static one each time, so Show uses the latest
        // request.
        interstitialAd = new InterstitialAd(mcontext);

           String interstitial_admob = PopUpTask.Admob_interstitial;

           // Same three-id rotation as the banner, driven by ad_in.
           if (interstitial_admob.contains(",")) {
               String[] interstitial_ids = interstitial_admob.split(",");

               if (ad_in == 0) {
                   ad_in = 1;
                   interstitialAd.setAdUnitId(interstitial_ids[0]);
               } else if (ad_in == 1) {
                   ad_in = 2;
                   interstitialAd.setAdUnitId(interstitial_ids[1]);
               } else if (ad_in == 2) {
                   ad_in = 0;
                   interstitialAd.setAdUnitId(interstitial_ids[2]);
               }
           } else {
               interstitialAd.setAdUnitId(PopUpTask.Admob_interstitial);
           }
       AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();

        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Intadd is set only when the ad reports as loaded.
                if (interstitialAd.isLoaded()) {
                    Intadd = "admob";
                }
            }

            // An AdMob failure hands over to the Facebook interstitial.
            public void onAdFailedToLoad(int errorCode) {
                loadFbInterstitialAds();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }
   private void loadAdColonyInterstitialAds()
    {
        try {
            AdColony.configure(act, "version:1.0,store:google", PopUpTask.Adcolony_Appid, PopUpTask.Adcolony_Zoneid);
            ad = new AdColonyVideoAd();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Intadd becomes adcolony when the video ad is ready and non otherwise; Show matches
        // neither, so it then only draws and loads the next network.
        if (ad != null) {
            if (ad.isReady()) {
                Intadd = "adcolony";
            } else {
                Intadd = "non";
            }
        }
    }
    private void loadFbInterstitialAds() {

        interstitialAdF = new com.facebook.ads.InterstitialAd(mcontext,PopUpTask.Facebook_intesterial);

        interstitialAdF.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

                // A Facebook failure hands over to StartApp.
                loadStartAppInterstitialAds();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Intadd = "facebook";
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAdF.loadAd();
    }


    private void loadStartAppInterstitialAds()
   {
        try
        {
            StartAppSDK.init(act,PopUpTask.Dev_id, PopUpTask.App_id, false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();

        }catch (Exception e)
        {
            StartAppSDK.init(act, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);
            StartAppAd.disableSplash();
            StartAppAd.disableAutoInterstitial();
        }
        startAppAd = new StartAppAd(mcontext);
        // AUTOMATIC lets StartApp choose the ad format; success records startAppAd, failure hands
        // over to AdColony.
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {

            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Intadd = "startAppAd";
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                loadAdColonyInterstitialAds();
            }
        });
   }

   public void Show() {

        // Until some network has loaded, Show neither shows nor reloads. After a show attempt a
        // new network is drawn and its load started; a NullPointerException is swallowed and skips
        // that reload.
        if (!Intadd.equalsIgnoreCase(""))
       {
            try
            {
            if (Intadd.equalsIgnoreCase("admob")) { //Admob interstitial ads available
                if (interstitialAd != null) {

                    interstitialAd.show();
                }
            } else if (Intadd.equalsIgnoreCase("facebook")) {
                if (interstitialAdF != null) {
                    interstitialAdF.show();
                }
            } else if (Intadd.equalsIgnoreCase("startAppAd")) {
                if (startAppAd != null) {
                    startAppAd.showAd();
                }
            }
            RandomizeInterestitial();

            }catch (NullPointerException e)
            {

            }
        }
    }

   public void RandomizeBanner() {

        String network = "";
        // Each network name is added with the integer from its slot of the ratio array, and the
        // name that next() returns decides which banner loads.
        RandomCollection<String> rc = new RandomCollection<String>();
        try {
            // Banner_Ratio must hold at least four numeric entries, and index 1 is not read. A
            // non-numeric entry is caught and leaves network empty, so no banner is requested.
            if (PopUpTask.Banner_Ratio == null || PopUpTask.Banner_Ratio.length == 0) {
                network = "";
            } else {
                rc.add(Integer.parseInt(PopUpTask.Banner_Ratio[0]), "Admob");
                rc.add(Integer.parseInt(PopUpTask.Banner_Ratio[2]), "Facebook");
                rc.add(Integer.parseInt(PopUpTask.Banner_Ratio[3]), "StartApp");
                network = rc.next();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // A StartApp pick leaves the banner layout untouched.
        if (network.equals("Admob")) {
            ShowBanner(AdSize.BANNER);
        } else if (network.equals("Facebook")) {
            ShowFacebookAds();
        } else if (network.equals("StartApp")) {

        }
    }

   public void RandomizeInterestitial() {

        String network = "";
        RandomCollection<String> rc = new RandomCollection<String>();
        try {
            // Slots 0 to 3 feed AdMob, AdColony, Facebook and StartApp, so four numeric entries
            // are needed; only NumberFormatException is caught, so a shorter array throws out of
            // this method.
            if (PopUpTask.Interestitial_Ratio == null || PopUpTask.Interestitial_Ratio.length == 0) {
                network = "";
            } else {
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[0]), "Admob");
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[1]), "Adcolony");
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[2]), "Facebook");
                rc.add(Integer.parseInt(PopUpTask.Interestitial_Ratio[3]), "StartApp");
                network = rc.next();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // A non-numeric ratio leaves network empty, so no load starts.
        if (network.equals("Admob")) {
            AdmobAdsInterstitialAd();
        } else if (network.equals("Facebook")) {
            loadFbInterstitialAds();
        } else if (network.equals("StartApp")) {
            loadStartAppInterstitialAds();
        }
    }
}
