/*
 * Fetches a URL and parses the body into a JSONObject, returning null when the request or the
 * parsing throws. The first variant sends PopUpTask.Agent as its user agent, and the second uses
 * 3-second timeouts. The other two take their text from Cache: one runs it through
 * Helping2.convert first, and the other passes a context and flag through to Cache.
 */
package pti.example.helping;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonClass {


    public JSONObject Getresponse(String urls) {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(urls);
            // Agent is "" until a PopUpTask response has been parsed, and after that it holds the
            // decoded agent string.
            httpClient.getParams().setParameter(HttpProtocolParams.USER_AGENT, PopUpTask.Agent);
            HttpResponse response = httpClient.execute(httpGet);
            String data = EntityUtils.toString(response.getEntity());
            return new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;

    }

    public JSONObject GetresponseToTime(String urls) {
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // 3000 ms applies both to connecting and to waiting for data on the socket.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 3000);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpGet httpGet = new HttpGet(urls);
            HttpResponse response = httpClient.execute(httpGet);
            String data = EntityUtils.toString(response.getEntity());
            return new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;

    }


    public JSONObject Getresponse(String urls, boolean flag) {
        try {
            Cache c = new Cache();
            String str = "", result = c.getPage(urls);
            str = Helping2.convert(result);
            // An empty decoded page becomes an empty object instead of a parse exception; a null
            // page also arrives here as "" unless developer_id is empty.
            if (str.equals(""))
                str = "{}";
            return new JSONObject(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public JSONObject Getresponse2(String urls, Context mContext, int flag) {
        try {
            Cache c = new Cache();
            // The cached or downloaded text must be a complete JSON object, or the parse throws
            // and the method returns null.
            String result = c.getXmlFromUrl2(urls, mContext, flag);
            return new JSONObject(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
