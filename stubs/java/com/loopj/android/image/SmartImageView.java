// Stand-in for the SmartImageView library (not served by any registry): an ImageView that loads
// the image at a URL off the main thread and shows it, or the fallback resource when that fails.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {
    private static final ExecutorService loader = Executors.newFixedThreadPool(2);
    private String url;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    public void setImageUrl(final String url, final Integer fallbackResource) {
        this.url = url;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled row may have been given another URL in the meantime.
                        if (!url.equals(SmartImageView.this.url)) {
                            return;
                        }
                        if (loaded != null) {
                            setImageBitmap(loaded);
                        } else if (fallbackResource != null) {
                            setImageResource(fallbackResource);
                        }
                    }
                });
            }
        });
    }
}
