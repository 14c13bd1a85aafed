package pl.welravex.android.tvn24.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The playlist titles to jump to in the videos grid; each row is the given layout, a TextView
 * showing one title.
 */
public class PlaylistsTitlesAdapter extends ArrayAdapter<String> {

    public PlaylistsTitlesAdapter(Context context, int resourceId, List<String> titles) {
        // Without a field id, ArrayAdapter requires the layout's root to be a TextView.
        super(context, resourceId, titles);
    }
}
