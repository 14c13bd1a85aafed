/*
 * Inflates the given row layout once for each new row and keeps its two TextViews in a ViewHolder
 * tag, so a reused row only has its text bound again. The newest flag is fixed at construction and
 * decides whether the time is shown.
 */
package pl.welravex.android.tvn24.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;

/**
 * A list of the tablet right column, newest or most important articles: each row shows the title,
 * and in the newest list also the publication time.
 */
public class RightColumnArticlesAdapter extends ArrayAdapter<ArticleInfoModel> {

    private final int resourceId;
    private final boolean newest;

    public RightColumnArticlesAdapter(Context context, int resourceId, List<ArticleInfoModel> objects, boolean newest) {
        super(context, resourceId, objects);
        this.resourceId = resourceId;
        this.newest = newest;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse. Otherwise its tag is taken as the
        // ViewHolder set when the row was inflated, so any view handed in must come from this
        // adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtArticleInfoTitle);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtArticleInfoTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ArticleInfoModel article = getItem(position);
        holder.txtTitle.setText(article.getTitle());
        holder.txtTime.setText(article.getTimeText());
        // Visibility is set on every bind, because a reused row keeps the state of its last use.
        holder.txtTime.setVisibility(newest ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtTitle;
        TextView txtTime;
    }
}
