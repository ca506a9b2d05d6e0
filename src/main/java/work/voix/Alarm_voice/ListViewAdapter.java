/*
 * Binds three parallel string lists to list rows. The row count and each item come from times, and
 * getView fills a row's time, onoff and type views from the same index of each list. The lists are
 * held by reference, so the owner's changes show after notifyDataSetChanged. onOff and imageVideo
 * must be at least as long as times, or getView throws.
 */
package work.voix.Alarm_voice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the alarm list: one per entry of times, each showing the time text, "On"/"Off" and
 * "Image"/"Video" at the same index.
 */
public class ListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int layoutId;
    private List<String> times;
    private List<String> onOff;
    private List<String> imageVideo;

    public ListViewAdapter(Context context, int layoutId, List<String> times, List<String> onOff, List<String> imageVideo) {
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.times = times;
        this.onOff = onOff;
        this.imageVideo = imageVideo;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a null convertView is inflated from layoutId.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.time)).setText(times.get(position));
        ((TextView) convertView.findViewById(R.id.onoff)).setText(onOff.get(position));
        ((TextView) convertView.findViewById(R.id.type)).setText(imageVideo.get(position));
        return convertView;
    }
}
