/*
 * Network and string helpers. getCurl2 chains page requests through the static result list: each
 * call cuts text out of a response and appends it, and later calls can insert entry i wherever
 * "{i}" appears in their arguments. convert is a character-wise XOR keyed by developer_id, and
 * getXMLFromEncodedUrl uses it to decode the first line of a downloaded page. encodeUrl and
 * extractUrls are standalone string helpers. result is created only by the constructor, so an
 * instance must exist before getCurl2 runs, and each new instance replaces the list that all
 * instances share.
 */
package pti.example.helping;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Helping2 {
    Context context;
    OutputStreamWriter wr;
    /**
     * Entry i is the text added by the i-th successful getCurl2 call since the last construction;
     * a failed call adds nothing, so the next success takes its index.
     */
    public static ArrayList<String> result;
    String servicePath;

    public Helping2(Context mcontext) {
        context = mcontext;
        result = new ArrayList<String>();
    }

    /**
     * Fills the "{n}" placeholders with earlier results, requests the page and
     * adds the text between start_text and end_text to the results.
     */
    public String getCurl2(String path, String start_text, String end_text,
                           String post_text, String header_text) {
        int start = 0;
        try {
            for (int i = 0; i < result.size(); i++) {
                String placeholder = "{" + i + "}";
                // Raw values are quoted, so a "$" or a backslash in them stays literal.
                if (path.equals(placeholder)) {
                    path = path.replaceAll(Pattern.quote(placeholder), Matcher.quoteReplacement(result.get(i)));
                } else {
                    path = path.replaceAll(Pattern.quote(placeholder), URLEncoder.encode(result.get(i), "UTF-8"));
                }
                // Markers and headers always receive the raw value, because they are matched
                // against page text or sent as-is.
                start_text = start_text.replaceAll(Pattern.quote(placeholder), Matcher.quoteReplacement(result.get(i)));
                end_text = end_text.replaceAll(Pattern.quote(placeholder), Matcher.quoteReplacement(result.get(i)));
                // A post text that is only the placeholder keeps the raw value, so a whole
                // "k=v&k2=v2" form can be carried over from an earlier result.
                if (post_text.equals(placeholder)) {
                    post_text = post_text.replaceAll(Pattern.quote(placeholder), Matcher.quoteReplacement(result.get(i)));
                } else {
                    post_text = post_text.replaceAll(Pattern.quote(placeholder), URLEncoder.encode(result.get(i), "UTF-8"));
                }
                header_text = header_text.replaceAll(Pattern.quote(placeholder), Matcher.quoteReplacement(result.get(i)));
            }
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // credentials given as user:password@host
            if (path.contains("@")) {
                String[] parts = path.split("@");
                String host = parts[1];
                if (path.contains("http://")) {
                    path = "http://" + host;
                    parts[0] = parts[0].replace("http://", "");
                } else if (path.contains("https://")) {
                    path = "https://" + host;
                    parts[0] = parts[0].replace("https://", "");
                } else {
                    path = host;
                }
                String[] credentials = parts[0].split(":");
                String password = credentials[1];
                String user = credentials[0];
                // AuthScope.ANY offers these credentials to any host or realm that challenges the
                // request.
                httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY,
                        new UsernamePasswordCredentials(user, password));
            }
            HttpRequestBase request;
            // A non-empty post text makes the request a form-encoded POST; otherwise it is a plain
            // GET. Example: "a=1&b=" gives the pairs (a, "1") and (b, "").
            if (!post_text.equals("")) {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                String[] pairs = post_text.split("&");
                for (int i = 0; i < pairs.length; i++) {
                    // Split at the first "=" only: the value may be empty or hold "=".
                    String[] pair = pairs[i].split("=", 2);
                    params.add(new BasicNameValuePair(pair[0], pair[1]));
                }
                request = new HttpPost(path);
                ((HttpPost) request).setEntity(new UrlEncodedFormEntity(params));
            } else {
                request = new HttpGet(path);
            }
            if (!header_text.equals("")) {
                // Headers are separated by "|" and written as Name=Value; an Authorization value
                // is read as "<scheme> <base64 user:password>" and turned into client credentials
                // instead of being sent as a header.
                String[] headers = header_text.split("\\|");
                for (int i = 0; i < headers.length; i++) {
                    String[] header = headers[i].split("=", 2);
                    if (header[0].contains("Authorization")) {
                        byte[] decoded = Base64.decode(header[1].split(" ")[1], Base64.DEFAULT);
                        String[] credentials = new String(decoded, "UTF-8").split(":");
                        httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY,
                                new UsernamePasswordCredentials(credentials[0], credentials[1]));
                    } else {
                        request.setHeader(header[0], header[1]);
                    }
                }
            }
            String response = EntityUtils.toString(httpClient.execute(request).getEntity());
            int end = response.length();
            // A marker that is not found leaves its index at -1, and the whole page is the result.
            if (!start_text.equals("")) {
                // The start index moves past the marker. Example: response "<a>X</a>" with markers
                // "<a>" and "</a>" gives start 3 and end 4, so "X" is added.
                start = response.indexOf(start_text);
                if (start >= 0) start += start_text.length();
            }
            if (!end_text.equals("")) {
                // An empty end marker leaves end at the response length, so everything after the
                // start marker is taken.
                end = response.indexOf(end_text, start);
            }
            if (start >= 0 && end >= 0) {
                result.add(response.substring(start, end));
            } else {
                result.add(response);
            }
            System.out.println("Result= " + result);
        } catch (Exception e) {
            System.out.println("Result= " + result);
            e.printStackTrace();
        }
        // The return value is always null; callers read the extracted text from result.
        return null;
    }

    /**
     * developer_id is the key for convert. These three values are placeholders that must be
     * replaced with real IDs.
     */
    public static String developer_id = "YOUR_DEVELOPER_ID";
    public static String start_app_id = "YOUR_START_APP_ID";
    public static String admob_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Converts the string in the encoded format to normal.
     *
     * @param token string to be converted
     * @return the converted string
     */
    public static String convert(String token) {
        // The empty check happens before spaces are removed, so an ID of only spaces gets past it
        // and is then caught by the length check below.
        if (developer_id.equals(""))
            return token;
        if (token == null)
            return "";
        char token_array[] = token.toCharArray();
        // The static field itself is overwritten without spaces, so later calls see the trimmed
        // key.
        developer_id = developer_id.replace(String.valueOf(' '), "");
        if (developer_id.length() < 8)
            return token;
        // The key length is the ID length capped at 32; IDs shorter than 8 characters leave the
        // token unchanged.
        int dev = 32;
        if (developer_id.length() < 32)
            dev = developer_id.length();
        ArrayList<Integer> a = new ArrayList<Integer>();
        for (int i = 0; i < dev; i++) {
            // Each key value is the low five bits of a character, so it lies in 0..31.
            a.add(((int) developer_id.charAt(i) & 0x1f));
        }
        int i = 0;
        String r = "";
        for (int j = 0; j < token.length(); j++) {
            i %= dev;
            int temp = (int) token.charAt(j);
            // Only characters with a bit among 0x20, 0x40 or 0x80 are changed. XOR with a value
            // below 32 never touches those bits, so applying convert twice returns the input.
            // Example: key value 1 turns 'A' (0x41) into '@' (0x40), and back again. The key index
            // still advances for characters that are left unchanged.
            if ((temp & 0xE0) >= 1)
                temp = temp ^ a.get(i);
            token_array[j] = (char) temp;
            r += String.valueOf(token_array[j]);
            i++;
        }
        return r;
    }

    /**
     * Reads only the first line of the response and decodes it with convert. Any exception is
     * swallowed and gives null.
     */
    public String getXMLFromEncodedUrl(String url) {
        String XML = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream is = httpEntity.getContent();
            if (is != null) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                XML = rd.readLine();
                XML = convert(XML);
            }
        } catch (Exception e) {

        }

        return XML;
    }

    public String encodeUrl(String str) {
        // Each URL delimiter becomes the literal text "u0025" followed by its hex code, e.g. "a:b"
        // becomes "au00253Ab"; none of the replacements adds a delimiter that a later step would
        // replace again.
        String encoded = str.replace(":", "u00253A");
        encoded = encoded.replace("/", "u00252F");
        encoded = encoded.replace("?", "u00253F");
        encoded = encoded.replace("=", "u00253D");
        encoded = encoded.replace("&", "u002526");
        return encoded;
    }

    public List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();

        // The scheme and colon must be followed by one or more "//" or backslashes. The range
        // "+-=" in the class covers everything from '+' through '=', including ',', '/', digits
        // and ':'.
        String regex = "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";

        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

        Matcher m = p.matcher(input);

        while (m.find()) {
            // The local list shadows the static result field, so extracted links are only
            // returned, never shared.
            String url = input.substring(m.start(0), m.end(0));
            if (url.contains(".mp4")) {
                url = url.replaceAll("\\\\/", "/");
                result.add(url);
            }
        }
        return result;
    }
}
