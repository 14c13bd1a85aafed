/*
 * Binds archived probes to list rows that show a title, an image, a video marker, a default-image
 * overlay and an active-state indicator. getView reuses rows through a holder stored as the row's
 * tag and picks the image source in three cases: the probe's photo, then its video thumbnail, then
 * a local background drawable. Whether the active indicator shows depends on the probe's active
 * flag together with isVoted. isVoted asks a ProbesStore, created per adapter, whether each
 * question id of the probe has a recorded vote.
 */
package pl.welravex.android.tvn24.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.common.proxydata.ProbeQuestionnaireQuestion;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.utils.store.probes.ProbesStore;

public class ProbesArchiveAdapter extends ArrayAdapter<ProbeModel> implements IRecyclableAdapter {
    private Context context;
    /**
     * Queried by isVoted for recorded votes, keyed by question id.
     */
    private ProbesStore probesStore;

    public ProbesArchiveAdapter(Context context, int layoutResourceId, List<ProbeModel> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
        probesStore = new ProbesStore();
    }

    private class ViewHolder {
        ImageView probePhoto;
        TextView probeTitle;
        ImageView videoIndicator;
        ImageView probeActiveIndicator;
        ImageView probeDefaultImage;
    }

    public void recycleRemovedItems(int firstVisible, int totalVisible, int totalItems) {}

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // The holder is attached once, at inflation, so the getTag below finds it whether or not
        // the row was recycled.
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_probe_list_item, null, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.probePhoto = (ImageView)view.findViewById(R.id.view_probe_list_item_image);
            viewHolder.videoIndicator = (ImageView)view.findViewById(R.id.view_probe_list_item_video_indicator);
            viewHolder.probeActiveIndicator = (ImageView)view.findViewById(R.id.view_probe_list_item_active_indicator);
            viewHolder.probeDefaultImage = (ImageView)view.findViewById(R.id.view_probe_list_item_default);
            viewHolder.probeTitle = (TextView)view.findViewById(R.id.view_probe_list_item_text);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder)view.getTag();

        ProbeModel probeModel = getItem(position);
        // Hidden first on every bind so that a recycled row that last showed a probe with neither
        // photo nor video does not keep the overlay. Only the last branch turns it back on.
        viewHolder.probeDefaultImage.setVisibility(View.GONE);
        if(probeModel.getPhoto() != null) {
            String photoUrl = probeModel.getPhoto().getUrl();
            // An empty photo URL loads nothing; the placeholder replaces what a recycled row
            // showed.
            if(!photoUrl.isEmpty()) {
                Picasso.with(context)
                        .load(photoUrl)
                        .placeholder(R.drawable.probe_list_item_background)
                        .into(viewHolder.probePhoto);
            } else {
                Picasso.with(context).load((String) null)
                        .placeholder(R.drawable.probe_list_item_background)
                        .into(viewHolder.probePhoto);
            }

            boolean hasVideo = probeModel.getVideo() != null;
            // Every branch sets the video marker's visibility, so nothing carries over from a
            // recycled row.
            viewHolder.videoIndicator.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

        } else if(probeModel.getVideo() != null) {
            viewHolder.videoIndicator.setVisibility(View.VISIBLE);

            // With no photo but a video, the video thumbnail is used as the image; an empty
            // thumbnail address leaves the placeholder.
            String thumbnailUrl = probeModel.getVideo().getThumbnailUrl();
            Picasso.with(context)
                    .load(TextUtils.isEmpty(thumbnailUrl) ? null : thumbnailUrl)
                    .placeholder(R.drawable.probe_list_item_background)
                    .into(viewHolder.probePhoto);

        } else {
            // With neither photo nor video, the background drawable goes through Picasso rather
            // than being set directly. This also replaces any request still pending for the
            // recycled image view.
            Picasso.with(context)
                    .load(R.drawable.probe_list_item_background)
                    .into(viewHolder.probePhoto);

            viewHolder.probeDefaultImage.setVisibility(View.VISIBLE);
            viewHolder.videoIndicator.setVisibility(View.GONE);
        }

        // The indicator is hidden only when the probe is active and at least one of its questions
        // lacks a recorded vote. An inactive probe, or an active one whose questions are all
        // voted, shows it. For example, an active probe with questions 5 and 7, where only 5 is
        // stored as voted, hides it.
        if(probeModel.getIsActive() && !isVoted(probeModel)) {
            viewHolder.probeActiveIndicator.setVisibility(View.GONE);
        } else {
            viewHolder.probeActiveIndicator.setVisibility(View.VISIBLE);
        }

        viewHolder.probeTitle.setText(probeModel.getTitle());

        return view;
    }

    /**
     * Returns true only if every question id is found in the store, stopping at the first one that
     * is missing. A probe with no questions counts as voted.
     */
    private boolean isVoted(ProbeModel probe) {
        for (ProbeQuestionnaireQuestion question : probe.getQuestions()) {
            if (!probesStore.containsVoted(question.id)) return false;
        }
        return true;
    }
}
