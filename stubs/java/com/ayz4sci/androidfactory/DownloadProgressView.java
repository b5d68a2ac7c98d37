// Stand-in for the DownloadProgressView library (not served by any registry): follows one
// DownloadManager row, shows its progress, and reports success, failure, or cancel (the Cancel
// button, or the row gone).
package com.ayz4sci.androidfactory;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadProgressView extends LinearLayout {

    public interface DownloadStatusListener {
        void downloadFailed(int reason);

        void downloadSuccessful();

        void downloadCancelled();
    }

    private final ProgressBar progressBar;
    private final TextView statusText;
    private final Button cancelButton;
    private long downloadId = -1;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        statusText = new TextView(context);
        statusText.setTextColor(0xFFFFFFFF);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        addView(statusText);
        addView(progressBar);
        addView(cancelButton);
    }

    public void show(final long id, final DownloadStatusListener listener) {
        downloadId = id;
        final DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadId = -1;
                listener.downloadCancelled();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (downloadId != id) {
                    return;
                }
                Cursor c = manager.query(new DownloadManager.Query().setFilterById(id));
                if (!c.moveToFirst()) {
                    c.close();
                    downloadId = -1;
                    listener.downloadCancelled();
                    return;
                }
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                c.close();
                progressBar.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
                statusText.setText(total > 0 ? "Downloading " + (done * 100 / total) + "%" : "Downloading...");
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    downloadId = -1;
                    listener.downloadSuccessful();
                } else if (status == DownloadManager.STATUS_FAILED) {
                    downloadId = -1;
                    listener.downloadFailed(reason);
                } else {
                    postDelayed(this, 500);
                }
            }
        });
    }
}
