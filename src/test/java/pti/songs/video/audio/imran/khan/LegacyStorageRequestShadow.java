package pti.songs.video.audio.imran.khan;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The app targets API 28 with legacy storage, where a download may go to any folder of external
 * storage; Robolectric's own shadow allows only the standard folders from SDK 29 on.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequestShadow extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File folder = new File(Environment.getExternalStorageDirectory(), dirType);
        folder.mkdirs();
        setDestinationFromBase(folder, subPath);
        return request;
    }
}
