package pti.example.Youtubeparsing;

/**
 * One stream of a YouTube video: its itag, type and URL, and the Resolution of a known itag (null
 * for any other).
 */
public class FmtStreamMap {
    public String itag;
    public String type;
    public String url;
    public Resolution resolution;
}
