package pti.example.helping;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import pti.example.database.DBCache;

/**
 * Fetches URLs over HTTP and keeps response bodies in DBCache.
 */
public class Cache
{
	public String getPage(String url)
	{
		DefaultHttpClient client;
		HttpGet request;
		String result = null;
		try {
			client = new DefaultHttpClient();
			request = new HttpGet(url);
			client.getParams().setParameter("http.useragent", PopUpTask.Agent);
			// The credentials are the values AdMob decoded into Helping2, so that decoding must
			// already have run.
			client.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(Helping2.admob_id,Helping2.start_app_id));
			HttpResponse response = client.execute(request);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returns null on any failure.
		return result;
	}

	/**
	 * Returns the cached body if it was stored within the last max_age minutes, and otherwise
	 * fetches the URL. On an empty response or an error, it falls back to the latest cached body
	 * of any age, or returns null if there is none.
	 */
	public String getXmlFromUrl2(String UrlPath, Context ctx, int max_age)
	{

		Cursor cr;
		DBCache db = new DBCache(ctx);
		db.open();
		Time time = new Time();
		time.setToNow();

		// Time is counted in seconds. For example, max_age 10 treats rows stored after now
		// minus 600 seconds as fresh.
		int timein = (int) (time.toMillis(false) / 1000);
		String result = "";
		cr = db.getRecordsByTime(UrlPath, timein - max_age * 60);

		// Each URL has at most one row, because every insert below deletes that URL's older rows
		// first.
		if (cr.getCount() > 0) {
			cr.moveToFirst();

			result = cr.getString(cr.getColumnIndex(DBCache.KEY_RESULT));

			Log.d("Response", "Result from Chache is  " + result);
			cr.close();
			db.close();
			return result;
		}
		cr.close();

		String response = "";

		try
		{

			HttpGet httpGet = new HttpGet(UrlPath);
			BasicHttpParams httpParameters = new BasicHttpParams();


			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

			HttpResponse httpResponse = httpclient.execute(httpGet);
			HttpEntity resEntity = httpResponse.getEntity();

			response = EntityUtils.toString(resEntity);

			Log.d("Response", "http Response in xml is " + response);

			if (response == null || response.equals("")) {

				cr = db.getRecordsByUrl(UrlPath);
				if (cr.getCount() > 0) {
					cr.moveToFirst();

					result = cr.getString(cr.getColumnIndex(DBCache.KEY_RESULT));

					Log.d("Response", "Result from the table of chache result is " + result);
					cr.close();
					db.close();
					return result;
				}
				Log.d("Response", "Result from the table of chache result is null");
				cr.close();
				db.close();
				return null;

			} else {
				// Deleting before inserting keeps one row per URL. The insert may also evict the
				// table's oldest row when the cap is reached.
				db.deleteRecordsByUrl(UrlPath);
				db.insertRecords(UrlPath, response, timein);
			}

		}
		catch (Exception ex)
		{
			Log.d("Response", "Exception is " + ex.getMessage());
			cr = db.getRecordsByUrl(UrlPath);
			if (cr.getCount() > 0) {
				cr.moveToFirst();

				result = cr.getString(cr.getColumnIndex(DBCache.KEY_RESULT));
				cr.close();
				db.close();
				return result;
			}
			cr.close();
			db.close();
			return null;

		}

		db.close();
		return response;
	}
}
