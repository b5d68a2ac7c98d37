/*
 * Fetches a JSON configuration for the app in the background and copies its ad IDs, links and
 * texts into static fields that other classes read. The request URL is the native popUpurl() value
 * followed by device, country, package and version parameters. When a status flag is "true" and a
 * package list is given, it starts a second task whose URL also lists the packages not installed,
 * and it stops there. Otherwise it opens MainMenu with the raw response and the Flag extra and
 * finishes the calling context. That context must therefore be an Activity.
 */
package pti.example.helping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import pti.songs.video.audio.imran.khan.MainMenu;
import pti.songs.video.audio.imran.khan.Splash;

public class PopUpTask extends AsyncTask<String, Void, JSONObject> {
    String not_installed_packs;
    /**
     * Becomes true only when status_start is "true" and the package list is empty; MainMenu
     * receives it as the "Flag" extra.
     */
    boolean flag = false;
    Context mcontxt;
    public static String url, btn_text, status_start,status_end, Admob_banner, Admob_interstitial, Adcolony_Appid,Adcolony_Zoneid,
            service = "", Facebook_banner, Facebook_intesterial, Dev_id, App_id, Share_url,
            Domain_Url, Agent = "", fb_url, tweet_url, otherapps_url, is_download = "0", Rate_url, Email_id;
    public static String[] Banner_Ratio,Interestitial_Ratio;

    public PopUpTask(Context mcontext) {
        mcontxt = mcontext;
        // Every construction overwrites the shared static url. CountryCode is read at this moment,
        // so it must already be set for "c=" to carry a code.
        url = popUpurl() + Splash.imei_no + "&c=" + GetCountryCode.CountryCode + "&p=" + Splash.package_name + "&v=" + Splash.version_code;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        Log.d("PPP", "In Do In Background");
        Log.d("PPP", "In Do In Background Path is :" + url);
        // The response comes from Cache through JsonClass.Getresponse2 with flag 0; a failed
        // request or parse gives null.
        JSONObject response = new JsonClass().Getresponse2(url, mcontxt, 0);
        Log.d("PPP", "Response is :" + response);
        return response;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        super.onPostExecute(response);
        Log.d("PPP", "In POST");
        if (response != null) {

            try {
                // Constructing Helping2 replaces its shared result list with an empty one before
                // any new chained requests.
                new Helping2(mcontxt);
                JSONObject json = response.getJSONObject("result");
                status_start = json.getString("status_start");
                // optString gives "" for a missing key, while getString throws. The first missing
                // getString key jumps to the catch and leaves the later fields unset, but MainMenu
                // is still opened with the full response.
                service = json.optString("service");
                status_end = json.getString("status_end");
                Admob_banner = json.getString("admob_banner");
                Admob_interstitial = json.getString("admob_intesterial");
                Adcolony_Appid = json.getString("adcolony_appid");
                Adcolony_Zoneid = json.getString("adcolony_zoneid");
                Facebook_banner = json.getString("facebook_banner");
                Facebook_intesterial = json.getString("facebook_intesterial");
                Dev_id = json.getString("startapp_developer");
                App_id = json.getString("startapp_appid");
                // A comma-separated ratio such as "1,2" becomes the array {"1", "2"}.
                Banner_Ratio = json.getString("banner_ratio").split(",");
                Interestitial_Ratio = json.getString("intesterial_ratio").split(",");
                // The domain and agent arrive encoded and are decoded with convert;
                // JsonClass.Getresponse then sends Agent as its user agent.
                Domain_Url = Helping2.convert(json.getString("domain"));
                Agent = Helping2.convert(json.getString("agent"));
                fb_url = json.getString("facbook");
                tweet_url = json.getString("twitter");
                otherapps_url = json.getString("products");
                Rate_url = json.getString("rate_url");
                Share_url = json.getString("share_url");
                Email_id = json.getString("email");
                btn_text = json.getString("btn_text");
                is_download = json.optString("downloads");
                String packages = json.getString("packages");
                if (status_start.equals("true") || status_end.equals("true")) {
                    Log.d("PPP", "Status True");
                    if (!packages.equals("")) {
                        Log.d("PPP", "Pakages are " + packages);
                        not_installed_packs = "";
                        String[] sPackages = packages.split(",");
                        for (int i = 0; i < sPackages.length; i++) {
                            // Packages are joined in order without a leading comma. Example:
                            // "a,b,c" with b installed gives "a,c".
                            if (!appInstalledOrNot(sPackages[i])) {
                                if (not_installed_packs.equals("")) {
                                    not_installed_packs = sPackages[i];
                                } else {
                                    not_installed_packs += "," + sPackages[i];
                                }
                            }
                        }
                        // the constructor resets url, so it is set after creating the task
                        PopUpTask task = new PopUpTask(mcontxt);
                        // "&n=" passes the missing packages to the server for the follow-up
                        // request.
                        url = popUpurl() + Splash.imei_no + "&c=" + GetCountryCode.CountryCode + "&p=" + Splash.package_name + "&v=" + Splash.version_code + "&n=" + not_installed_packs;
                        task.execute();
                        // Returning here skips opening MainMenu for this task; the follow-up
                        // task's own onPostExecute takes that path.
                        return;
                    } else {
                        if (status_start.equals("true")) {
                            flag = true;
                        }
                    }
                }

            } catch (Exception e) {
                Log.d("PPP", "Exception In Response " + e.getMessage());
            }

        } else {
            // With no response the user sees a toast, and MainMenu still opens with an empty
            // Result and Flag false.
            Toast.makeText(mcontxt, "Couldn't connect to server...", Toast.LENGTH_SHORT).show();
        }

        Intent mainIntent = new Intent(mcontxt, MainMenu.class);
        if (response != null) {
            mainIntent.putExtra("Result", response.toString());
        } else {
            mainIntent.putExtra("Result", "");
        }
        mainIntent.putExtra("Flag", flag);

        // The cast throws unless the context given to the constructor is an Activity.
        mcontxt.startActivity(mainIntent);
        ((Activity) mcontxt).finish();

    }

    public boolean appInstalledOrNot(String packageName) {
        PackageManager pm = mcontxt.getPackageManager();
        boolean app_installed;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which gives false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Implemented in native code; its string is followed directly by Splash.imei_no, so it must
     * end where that value belongs.
     */
    public native String popUpurl();
}
