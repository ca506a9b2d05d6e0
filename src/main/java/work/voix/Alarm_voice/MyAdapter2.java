/*
 * Shows each List2Row's title in the title view of layoutId, keeping ArrayAdapter's item storage
 * and adding only the row binding.
 */
package work.voix.Alarm_voice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Text-only list of List2Row titles.
 */
public class MyAdapter2 extends ArrayAdapter<List2Row> {

    private LayoutInflater inflater;
    private int layoutId;

    /**
     * The layout id is passed to super and also kept here, because getView inflates it itself.
     */
    public MyAdapter2(Context context, int layoutId, List<List2Row> items) {
        super(context, layoutId, items);
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getTitle());
        return convertView;
    }
}
