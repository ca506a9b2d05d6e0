package work.voix.Alarm_voice;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the alarm editor: one per title, showing the title and the value at the same index.
 * The "Alarm image" row (1) shows photos[0] and the "Image after stopping alarm" row (3) shows
 * photos[1] as thumbnails when they are there.
 */
public class set_ListViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int layoutId;
    private List<String> titles;
    private List<String> values;
    private List<Bitmap> photos;

    public set_ListViewAdapter(Context context, int layoutId, List<String> titles, List<String> values, List<Bitmap> photos) {
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.titles = titles;
        this.values = values;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(titles.get(position));
        ((TextView) convertView.findViewById(R.id.value)).setText(values.get(position));

        int photo = position == 1 ? 0 : position == 3 ? 1 : -1;
        Bitmap thumbnail = photo >= 0 && photo < photos.size() ? photos.get(photo) : null;
        ImageView imageView = convertView.findViewById(R.id.thumbnail);
        imageView.setImageBitmap(thumbnail);
        imageView.setVisibility(thumbnail == null ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
