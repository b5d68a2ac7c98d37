/*
 * Builds the screen in one pass in onCreate: window feature, layout, banner ad, then a
 * PagerAdapterHighlights whose two pages go to the ViewPager before the TabLayout is linked, so
 * the tabs take their labels from getPageTitle.
 */
package pti.songs.video.audio.imran.khan;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import pti.example.Fragments.TabAudioDownload;
import pti.example.Fragments.TabVideoDownload;
import pti.example.adapter.PagerAdapterHighlights;
import pti.example.helping.AdmobAds;

/**
 * Hosts the downloads in two tabs, as Video_List_Activity hosts the videos: TabAudioDownload titled
 * "AUDIO" and TabVideoDownload titled "VIDEO".
 */
public class Download_List_Activity extends AppCompatActivity {

    AdmobAds ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the framework throws if content
        // was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_list_activity);

        RelativeLayout Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
        // Any exception from AdmobAds is swallowed so the downloads still open without an ad,
        // leaving ad null.
        try {
            ad = new AdmobAds(this, Banner_Adview);
        } catch (Exception e) {
        }

        PagerAdapterHighlights adapter = new PagerAdapterHighlights(getSupportFragmentManager());
        adapter.addFragment(new TabAudioDownload(), "AUDIO");
        adapter.addFragment(new TabVideoDownload(), "VIDEO");
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager builds the tabs from the adapter's page titles, which is why the
        // adapter is set on the pager first.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The android:onClick handler of the layout's back bar.
     */
    public void finish(View v) {
        // This calls the no-argument Activity.finish, not this overload, so it does not recurse.
        finish();
    }
}
