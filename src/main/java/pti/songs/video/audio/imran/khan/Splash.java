/*
 * Splash screen that loads the native library when the class is first used. It records the package
 * name and version code in static fields, then creates AdMob and GetCountryCode with this
 * activity.
 */
package pti.songs.video.audio.imran.khan;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import pti.example.helping.AdMob;
import pti.example.helping.GetCountryCode;

public class Splash extends Activity {
	/**
	 * Static so other classes can read it after onCreate has run getVersionCode.
	 */
	public static int version_code;
    public static String package_name;
	AdMob ad;

    public static String imei_no = "";

	static {
        // Runs once when the class loads, before onCreate. If the library cannot be found, an
        // UnsatisfiedLinkError is thrown.
        System.loadLibrary("native-lib");
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);


        package_name = getApplicationContext().getPackageName();

        getVersionCode();
		ad = new AdMob();

		TelephonyManager manager = (TelephonyManager) getSystemService(
				Context.TELEPHONY_SERVICE);

		new GetCountryCode(this);

	}

    /**
     * Stores the installed version code in the static field and also returns it.
     */
    public int getVersionCode()
    {
        try {
            // If the lookup fails, version_code keeps its previous value, which is 0 on first use.
            version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version_code;
    }

}
