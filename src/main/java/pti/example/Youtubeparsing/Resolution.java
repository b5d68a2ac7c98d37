/*
 * Holds one media stream option: id, resolution label, format, type and a ResolutionNote tag; the
 * no-argument constructor sets only resolution, to empty.
 */
package pti.example.Youtubeparsing;

public class Resolution {
    public String resolution;
    public String id;
    public String format;
    public String type;
    public ResolutionNote notes;

    public Resolution(String id, String resolution, String format, String type, ResolutionNote notes) {
        this.id = id;
        this.resolution = resolution;
        this.format = format;
        this.type = type;
        this.notes = notes;
    }

    public Resolution() {
        this.resolution = "";
    }
}
