/*
 * Full-screen activity without a title bar that hosts two fragment tabs, TabYoutube as "LATEST"
 * and TabDailymotion as "POPULAR", in a ViewPager, with a banner ad below. The pager gets its
 * adapter before the TabLayout is linked to it, so the tabs are built from that adapter's pages.
 */
package pti.songs.video.audio.imran.khan;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import pti.example.Fragments.TabDailymotion;
import pti.example.Fragments.TabYoutube;
import pti.example.adapter.PagerAdapterHighlights;
import pti.example.helping.AdmobAds;

public class Video_List_Activity extends AppCompatActivity {

public static boolean duration;



private ViewPager viewPager;
TabLayout tabLayout;

RelativeLayout Banner_Adview;
AdmobAds ad;

public static String which_fragment = "youtube";

public  TabYoutube youtube;
public  TabDailymotion dailymotion;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Has to be requested before setContentView, because the window features cannot change once
	// content is set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.video_list_activity);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

	viewPager = (ViewPager) findViewById(R.id.pager);

    Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
    // Clears the container before the ad view is added to it.
    Banner_Adview.removeAllViews();
    try {

        ad = new AdmobAds(this, Banner_Adview);
    } catch (Exception e) {

    }




	if(viewPager!=null){
			
	    setupViewPager(viewPager);
	}

	tabLayout = (TabLayout) findViewById(R.id.tab);
	tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
	// Builds one tab per adapter page. It relies on setupViewPager having run, which only happens
	// when the pager was found.
	tabLayout.setupWithViewPager(viewPager);

}

    private void setupViewPager(ViewPager viewPager) {

        // Existing fragment instances are reused, so only missing ones are created.
        if (youtube == null) {
            youtube = new TabYoutube();
        }
        if (dailymotion == null) {
            dailymotion = new TabDailymotion();
        }

		
		PagerAdapterHighlights adapter = new PagerAdapterHighlights(getSupportFragmentManager());
		
		// The order of the addFragment calls sets the tab order: the YouTube tab is first.
		adapter.addFragment(youtube, "LATEST");
        adapter.addFragment(dailymotion, "POPULAR");
		viewPager.setAdapter(adapter);
	}


	/**
	 * Takes a View so it can serve as a click handler; it closes the activity.
	 */
	public void finish(View v)
	{
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
