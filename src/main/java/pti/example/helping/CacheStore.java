package pti.example.helping;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps video thumbnails as PNG files on external storage, one file for each video path.
 */
public class CacheStore {
    private static CacheStore instance;

    public static synchronized CacheStore getInstance() {
        if (instance == null) {
            instance = new CacheStore();
        }
        return instance;
    }

    private File cacheFile(String path) {
        File folder = new File(Environment.getExternalStorageDirectory(), ".PTISONGS_thumbnails");
        folder.mkdirs();
        return new File(folder, Integer.toHexString(path.hashCode()) + ".png");
    }

    /**
     * Returns the thumbnail saved for the path, or null when there is none.
     */
    public Bitmap getCacheFile(String path) {
        File file = cacheFile(path);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void saveCacheFile(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(cacheFile(path));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
