/*
 * Binds a list of video records, each a string map read by the keys title, thumbnail_url and
 * updated_time, to rows of a list view, reusing inflated rows through a holder kept in each row's
 * tag. getView takes the map at the given position, sets the title, blanks the duration, hands the
 * thumbnail URL to the image view and shows the date part of updated_time through formatDate. Time
 * separately turns an ISO 8601 duration into clock text.
 */
package pti.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import pti.songs.video.audio.imran.khan.R;

public class Youtube_Video_adapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String, String>> data;
    LayoutInflater inflater;
    private class ViewHolder {
        public TextView title;
        public TextView duration;
        public SmartImageView thumbnail;
        public TextView lastUpdate;
    }

    /**
     * Shared by all calls; each getView overwrites it with the holder of the row it is binding, so
     * it is only meaningful during that call.
     */
    ViewHolder holder;

    public Youtube_Video_adapter(Context context, ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public int getCount() {
        return data.size();
    }

    @Override public Object getItem(int position) {
        return data.get(position);
    }

    @Override public long getItemId(int position) {
        // Ids follow positions, so an item's id changes if the list is reordered or items are
        // inserted before it.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        HashMap<String, String> bean = data.get(position);

        final View row;
        // A null convertView means no recycled row is offered, so a row is inflated, its views are
        // found once and the holder is stored as its tag; a recycled row brings its holder back
        // through that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.video_list_item, parent, false);
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.duration = (TextView) row.findViewById(R.id.duration);
            holder.thumbnail = (SmartImageView) row.findViewById(R.id.img);
            holder.lastUpdate = (TextView) row.findViewById(R.id.last_update);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
        }

        holder.title.setText(bean.get("title"));
        holder.duration.setText(" ");

        String url = bean.get("thumbnail_url");
        holder.thumbnail.setImageUrl(url);

        // updated_time must be at least ten characters long and start with a yyyy-MM-dd date,
        // because formatDate cuts and parses that prefix.
        holder.lastUpdate.setText("Updated On: " + formatDate(bean.get("updated_time")));
        return row;
    }

    // Formats an ISO 8601 duration such as PT1H2M3S
    public String  Time(String duration) {
        String Time = "";
        try {
            // Null or empty input gives "0". For PT1H2M3S the unit letters become colons, giving
            // 1:2:3, which splits into three parts and is formatted as 1:02:03.
            if(duration == null || duration.equalsIgnoreCase("")) {
                Time = "0";
                return Time;
            }
            else{
                String stripped = null;
                try {
                    stripped = duration.replace("PT", "").replace("H", ":").replace("M", ":").replace("S", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String[] time = new String[]{};
                if (stripped != null)
                    time = stripped.split(":");
                // The branch depends on which unit letters the input has: all three give h:mm:ss,
                // hours and minutes alone give h:mm:00 (PT1H5M strips to 1:5: and split drops the
                // trailing empty part), and anything else is read as minutes and seconds, as
                // PT4M13S gives 4:13.
                if (duration.contains("H") && duration.contains("M") && duration.contains("S")) {
                    try {
                        // This catch takes only index errors, so a non-numeric part here leaves
                        // the method as a NumberFormatException.
                        Time = String.format("%d:%02d:%02d", Integer.parseInt(time[0]), Integer.parseInt(time[1]), Integer.parseInt(time[2]));
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else if (duration.contains("H") && duration.contains("M") && !duration.contains("S")) {
                    try {
                        Time = String.format("%d:%02d:%02d", Integer.parseInt(time[0]), Integer.parseInt(time[1]), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A seconds-only value such as PT45S leaves a single part, so time[1]
                        // throws, the catch prints it and an empty string is returned.
                        Time = String.format("%d:%02d", Integer.parseInt(time[0]), Integer.parseInt(time[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return Time;
    }

    @SuppressLint("SimpleDateFormat") public String  formatDate(String time)
    {
        // Keeps the first ten characters, the yyyy-MM-dd prefix; a null or shorter string throws
        // here before any parsing.
        String trueDate = time.substring(0,10);

        SimpleDateFormat sdf = null;
        Date date = null;
        String yourDate = null;
        if(trueDate != null)
        {
            sdf	= new SimpleDateFormat("yyyy-MM-dd");
            try {
                // If the prefix does not parse, date stays null and the format call below throws.
                date = sdf.parse(trueDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Setting time format
            sdf = new SimpleDateFormat("dd MMMM, yyyy");
            // The pattern gives day number, full month name and year; the month name follows the
            // device's default locale since none is passed.
            yourDate = sdf.format(date);
        }
        else{
            yourDate = "0";
        }
        return yourDate;
    }
}
