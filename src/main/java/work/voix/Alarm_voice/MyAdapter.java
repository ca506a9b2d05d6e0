/*
 * ArrayAdapter of ListRow with no getView override, so rows show each item's toString in
 * layoutId's TextView.
 */
package work.voix.Alarm_voice;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter of ListRow items.
 */
public class MyAdapter extends ArrayAdapter<ListRow> {

    public MyAdapter(Context context, int layoutId, List<ListRow> items) {
        super(context, layoutId, items);
    }
}
