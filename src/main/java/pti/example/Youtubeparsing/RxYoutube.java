/*
 * Builds the get_video_info URL for a video id, downloads the reply as UTF-8 text and parses it
 * into FmtStreamMap rows, all inside one Callable that fetchYoutube runs on the io scheduler and
 * observes on the main thread. parse decodes the reply with query, reads
 * url_encoded_fmt_stream_map, splits it on commas into one query string per stream, and matches
 * each itag against KNOWN to attach a Resolution. The list is then sorted by the height of that
 * Resolution, so height and KNOWN together decide the order the caller receives.
 */
package pti.example.Youtubeparsing;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Fetches the streams of a YouTube video from its url_encoded_fmt_stream_map, off the main thread,
 * and hands them, best resolution first, to the caller on the main thread.
 */
public class RxYoutube {

    /**
     * height reads resolution.resolution of these entries with Integer.parseInt, so that field of
     * every entry must hold a plain decimal number or sorting throws NumberFormatException.
     */
    private static final Resolution[] KNOWN = {
            new Resolution("37", "1080", "mp4", "video/mp4", ResolutionNote.XLHD),
            new Resolution("22", "720", "mp4", "video/mp4", ResolutionNote.HD),
            new Resolution("35", "480", "flv", "video/x-flv", ResolutionNote.MHD),
            new Resolution("18", "360", "mp4", "video/mp4", ResolutionNote.LHD),
            new Resolution("36", "240", "3gp", "video/3gpp", ResolutionNote.LHD),
            new Resolution("17", "144", "3gp", "video/3gpp", ResolutionNote.LHD)};

    /**
     * result gets null when the reply lists no streams; a failed request goes to error.
     */
    public static Subscription fetchYoutube(final String videoId, Action1<List<FmtStreamMap>> result, Action1<Throwable> error) {
        // fromCallable defers the network call until subscription, and any exception from get or
        // parse is delivered to the error action; unsubscribing the returned Subscription stops
        // both actions from being called.
        return Observable.fromCallable(new Callable<List<FmtStreamMap>>() {
            @Override
            public List<FmtStreamMap> call() throws Exception {
                return parse(get("https://www.youtube.com/get_video_info?video_id=" + videoId));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result, error);
    }

    /**
     * Collects the whole body in memory in 8192-byte chunks and decodes it as UTF-8 only after the
     * stream ends, so a multi-byte character split across two reads still decodes correctly.
     */
    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Splits form-encoded text on '&' and decodes each value with URLDecoder, which also turns '+'
     * into a space; keys stay encoded. A pair without '=' or starting with '=' is dropped, and the
     * later value wins on a duplicate key, e.g. "a=1&=x&b&a=2" gives {a=2}.
     */
    private static Map<String, String> query(String text) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static List<FmtStreamMap> parse(String videoInfo) throws Exception {
        // The stream map value is itself a comma-separated list of encoded query strings; this
        // first query pass decodes it once so the commas between streams appear.
        String streams = query(videoInfo).get("url_encoded_fmt_stream_map");
        if (streams == null || streams.equals("")) {
            return null;
        }
        List<FmtStreamMap> list = new ArrayList<FmtStreamMap>();
        // Each part is decoded again by query, so a stream's url comes out decoded after two
        // passes.
        for (String stream : streams.split(",")) {
            Map<String, String> fields = query(stream);
            FmtStreamMap map = new FmtStreamMap();
            map.itag = fields.get("itag");
            map.type = fields.get("type");
            map.url = fields.get("url");
            // The loop does not stop at a match; with distinct ids in KNOWN at most one entry
            // matches, and a null itag matches none because equals(null) is false.
            for (Resolution resolution : KNOWN) {
                if (resolution.id.equals(map.itag)) {
                    map.resolution = resolution;
                }
            }
            list.add(map);
        }
        // Best first; streams of an unknown itag go last.
        Collections.sort(list, new Comparator<FmtStreamMap>() {
            @Override
            public int compare(FmtStreamMap a, FmtStreamMap b) {
                // Subtracting a from b sorts by descending height: 720 against 1080 gives 360,
                // which puts 1080 first. Heights are small, so the difference cannot overflow, and
                // Collections.sort is stable, so streams of equal height keep their reply order.
                return height(b) - height(a);
            }
        });
        return list;
    }

    private static int height(FmtStreamMap map) {
        // -1 is below every height in KNOWN.
        return map.resolution == null ? -1 : Integer.parseInt(map.resolution.resolution);
    }
}
