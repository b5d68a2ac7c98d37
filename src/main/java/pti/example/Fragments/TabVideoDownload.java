/*
 * Lists the .mp4 files in the PTISONGS folder on external storage as a grid of thumbnails, where
 * each file can be played, deleted or shared. When the tab becomes visible, setMenuVisibility
 * resets the file_names and arrayList_bitmaps lists and runs extractThumbnails. That task lists
 * the folder, takes each thumbnail from CacheStore or decodes a frame, builds an ImageAdapter over
 * those same two lists, and attaches it to the grid. Because the adapter holds the fragment's own
 * list objects, a deletion in the grid also shortens the lists that GridImageClick reads.
 */
package pti.example.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pti.example.S3Player.S3VideoPlayer;
import pti.example.helping.CacheStore;
import pti.songs.video.audio.imran.khan.R;

public class TabVideoDownload extends Fragment {
	/**
	 * MEDIA_PATH, without a trailing separator, names the folder to list. FILE_PATH ends in "/"
	 * and is put before each file name, so "clip.mp4" becomes ".../PTISONGS/clip.mp4".
	 */
	private static final String MEDIA_PATH = Environment.getExternalStorageDirectory() + File.separator + "PTISONGS";
	private ProgressDialog dialog;
	public String FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "PTISONGS/";
	GridView gridView;
	ImageAdapter imgadapter;
	RelativeLayout rel;
	private CacheStore cache;
	/**
	 * Stays null when the folder does not exist; onPostExecute then shows a toast instead of a
	 * grid.
	 */
	String[] fileList = null;
	ArrayList<String> file_names = new ArrayList<String>();
	ArrayList<Bitmap> arrayList_bitmaps = new ArrayList<Bitmap>();

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridView = (GridView) view.findViewById(R.id.gridView1);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.playlist_download_video, container, false);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		if (menuVisible) {
			file_names = new ArrayList<String>();
			arrayList_bitmaps = new ArrayList<Bitmap>();
			// The lists were just replaced, so this check always passes and the thumbnails are
			// rebuilt on every visit. Cached frames skip the decoding.
			if (file_names.size() == 0) extractThumbnails();
		}
		super.setMenuVisibility(menuVisible);
	}

	public void extractThumbnails() {
		class ThumnailsAsync extends AsyncTask<Void, Void, Void> {

			protected void onPreExecute() {
				super.onPreExecute();
				try {
					// If the dialog can't be shown, the error is only printed and the task
					// continues.
					dialog = ProgressDialog.show(getActivity(), "", "Loading...");
				} catch (Exception e) {
					e.printStackTrace();
				}
				File home = new File(MEDIA_PATH);
				// The folder is listed on the main thread before doInBackground starts, so the
				// background loop reads a fixed array.
				if (home.isDirectory()) fileList = home.list();
			}

			protected Void doInBackground(Void... args) {
				// One retriever is reused for every file and released once in the finally block.
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				Bitmap bitmap = null;
				try {
					for (int i = 0; i < fileList.length; i++) {
						String filePath = FILE_PATH + fileList[i];
						// Any name containing ".mp4" anywhere is taken, for example "a.mp4.tmp";
						// all other files are skipped.
						if (filePath.contains(".mp4")) {
							File video_file = new File(filePath);
							cache = CacheStore.getInstance();
							// Thumbnails are cached by full path; a frame is only decoded and
							// saved when the cache has none. A file that can't be decoded, such
							// as a partial download, is listed without a thumbnail.
							bitmap = cache.getCacheFile(filePath);
							if (bitmap == null) {
								try {
									retriever.setDataSource(video_file.getAbsolutePath());
									bitmap = retriever.getFrameAtTime();
									CacheStore.getInstance().saveCacheFile(filePath, bitmap);
								} catch (RuntimeException ex) {
									ex.printStackTrace();
								}
							}
							// file_names and arrayList_bitmaps are appended together, so index i in
							// both lists refers to the same file; the adapter depends on this pairing.
							file_names.add(fileList[i]);
							arrayList_bitmaps.add(bitmap);
						}
					}
				}
				catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				} finally {
					// release always runs, and anything it throws (an IOException from API 29 on) is
					// ignored.
					try {
						retriever.release();
					} catch (Exception ex) {
					}
				}
				// The adapter is built on the background thread but only attached to the grid in
				// onPostExecute, on the main thread.
				imgadapter = new ImageAdapter(getActivity(), file_names, arrayList_bitmaps);
				return null;
			}

			protected void onPostExecute(Void voids) {
				super.onPostExecute(voids);
				if (fileList != null) {
					// A folder that exists but holds no .mp4 file still gets an adapter, which
					// produces an empty grid.
					gridView.setAdapter(imgadapter);
				} else {
					Toast.makeText(getActivity(), "There is no file", Toast.LENGTH_SHORT).show();
				}
				if (dialog != null && dialog.isShowing()) dialog.dismiss();
			}
		}
		new ThumnailsAsync().execute();
	}

	/**
	 * Inner adapter over the fragment's name and bitmap lists. It uses the fragment's FILE_PATH
	 * and calls delete_File, sharevideo and GridImageClick; getItem and getItemId return fixed
	 * values, null and 0.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		private String[] VideoValues;
		List<String> list;
		ArrayList<Bitmap> arrayList_bitmaps = new ArrayList<Bitmap>();

		public ImageAdapter(Context context, List<String> list, ArrayList<Bitmap> bitmaps) {
			this.context = context;
			this.list = list;
			this.arrayList_bitmaps = bitmaps;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void remove(String s) {
			list.remove(s);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View gridView;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new cell is inflated only when none is recycled; labels and listeners are bound on
			// every call, so a recycled convertView shows this position's file.
			if (convertView == null) {
				gridView = inflater.inflate(R.layout.grideitem_download, null);
			}
			else gridView = convertView;
			ImageView deletebutton = (ImageView) gridView.findViewById(R.id.delete);
			ImageView share_button = (ImageView) gridView.findViewById(R.id.share);
			final TextView textView = (TextView) gridView.findViewById(R.id.grid_item_label);
			// Removes every ".mp4" in the name, so "song.mp4" is shown as "song".
			String title = list.get(position).replace(".mp4", "");
			textView.setText(title);
			rel = (RelativeLayout) gridView.findViewById(R.id.videoitem);
			ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_item_image);
			// The bitmap is null for a file whose frame could not be read, which leaves the image
			// empty.
			imageView.setImageBitmap(arrayList_bitmaps.get(position));
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GridImageClick(v, list, position);
				}
			});

			deletebutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					dialog.setMessage("Are you sure,You wanted to delete");
					dialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// position was captured when this cell was bound. notifyDataSetChanged
							// rebinds the cells, so later taps use the shifted positions.
							String deletefilepath = FILE_PATH + list.get(position);
							delete_File(deletefilepath);
							// Both lists are shortened, so they stay index-aligned.
							list.remove(position);
							arrayList_bitmaps.remove(position);
							notifyDataSetChanged();
						}
					});
					dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					AlertDialog alertDialog = dialog.create();
					// show alert
					alertDialog.show();
				}
			});
			share_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String shareurl = FILE_PATH + list.get(position);
					sharevideo(shareurl);
				}
			});

			return gridView;
		}
	}

	/**
	 * Shows a toast only when the file exists; a missing path produces no message.
	 */
	public void delete_File(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			boolean deleted = file.delete();
			if (deleted) Toast.makeText(getActivity(), "delete", Toast.LENGTH_LONG).show();

			else Toast.makeText(getActivity(), "not delete", Toast.LENGTH_LONG).show();
		}
	}

	private void sharevideo(String path) {
		// getUriForFile needs a FileProvider registered under this authority with paths that cover
		// the folder; otherwise it throws IllegalArgumentException.
		Uri videoURI = FileProvider.getUriForFile(getActivity(), "pti.songs.video.audio.imran.khan.provider", new File(path));
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
		shareIntent.setType("video/*");
		startActivity(Intent.createChooser(shareIntent, "Share with"));
	}

	/**
	 * Plays the local file at FILE_PATH plus the list entry. Any exception, such as a failed
	 * launch, is only printed.
	 */
	public void GridImageClick(View v, List<String> list, int position) {
		try {
			String selectedPath = FILE_PATH + list.get(position);
			Intent i = new Intent(getActivity(), S3VideoPlayer.class);
			i.putExtra("URL", selectedPath);
			i.putExtra("VideoSource", "local");
			// The title is taken from file_names at the same position, so file_names must stay
			// index-aligned with list.
			i.putExtra("VideoTitle", file_names.get(position).replace(".mp4", ""));
			startActivity(i);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	public void onButtonPressed(Uri uri) {
	}
}
