/*
 * Flattens a list of playlists into one sequence of video cells for a grid grouped under playlist
 * headers. The constructor copies each playlist's videos, in order, into allVideos and tags each
 * with its playlist's id and title. getItem, getView, getHeaderId and getHeaderView all index into
 * that flat list by position. Cells and headers reuse inflated views through holders stored as
 * view tags, with tablet-dependent sizing applied only when a view is first inflated.
 */
package pl.welravex.android.tvn24.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.services.AsyncImageDownloader;
import net.dradevel.android.framework.ui.GroupedGridSimpleAdapter;
import net.dradevel.android.framework.utils.IActionResultListener;
import net.dradevel.android.framework.utils.Log;
import net.dradevel.android.framework.utils.ScreenUtils;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.datamodels.PlaylistModel;
import pl.welravex.android.tvn24.datamodels.VideoModel;

public class VideosAdapter extends BaseAdapter implements GroupedGridSimpleAdapter {

    private final String TAG = VideosAdapter.class.getSimpleName();
    private Context context;
    private List<PlaylistModel> playlists;

    /**
     * Holds one entry per video across all playlists, in playlist order, so the videos of one
     * playlist sit at consecutive positions. The 300 in the constructor is only a starting
     * capacity.
     */
    private List<VideoHolderModel> allVideos;

    private LayoutInflater layoutInflater;

    public VideosAdapter(Context context, List<PlaylistModel> playlists) {
        this.playlists = playlists;
        this.allVideos = new ArrayList<VideoHolderModel>(300);
        for (PlaylistModel playlist : this.playlists) {

            List<VideoModel> videos = playlist.getVideos();
            // A playlist whose video list is null makes the loop throw. The exception is logged
            // and that playlist adds no entries, while the playlists after it are still copied.
            try {
                for (VideoModel video : videos) {
                    this.allVideos.add(new VideoHolderModel(video, playlist.getId(), playlist.getTitle()));
                }
            } catch (NullPointerException ex) {
                Log.e(TAG, String.valueOf(ex));
            }
        }
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Sums the count each playlist reports rather than using the size of allVideos. Because
        // getItem reads allVideos by position, these counts must add up to no more than the number
        // of entries copied. For example, playlists reporting 4 and 3 need seven entries.
        int count = 0;
        for (PlaylistModel item : playlists) {
            count += item.getCount();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return allVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        TextView txtVideoTitle;
        ImageView imgVideoPhoto;
        AsyncImageDownloader imageDownloader;
        Bitmap image;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        VideoHolderModel rowItem = (VideoHolderModel) getItem(position);

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.template_playlist, null);

            holder.imgVideoPhoto = (ImageView) convertView.findViewById(R.id.imgPlaylistPhoto);
            holder.txtVideoTitle = (TextView) convertView.findViewById(R.id.txtPlaylistTitle);

            //Hide playlist border
            RelativeLayout countBorderLayout = (RelativeLayout)convertView.findViewById(R.id.countBorder);
            countBorderLayout.setVisibility(View.GONE);

            //Resize the video indicator and title for tablets
            if (App.IsLargeTablet) {
                holder.txtVideoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                // The title height is fixed at two lines plus 12 dip of padding, rounded up to
                // whole pixels. It is measured after the text size is set, so the line height
                // matches that size. On a screen with a line height of 30 px, where 12 dip is 24
                // px, the title is 84 px tall.
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, holder.txtVideoTitle.getLineHeight() * 2 + (int) Math.ceil(ScreenUtils
                        .convertDipToPixel(12f, App.getContext())));
                holder.txtVideoTitle.setLayoutParams(relParams);

                ImageView videoIndicator = (ImageView)convertView.findViewById(R.id.imgVideoIndicator);
                relParams = new RelativeLayout.LayoutParams((int) ScreenUtils
                        .convertDipToPixel(60f, App.getContext()), (int) ScreenUtils
                        .convertDipToPixel(36f, App.getContext()));
                relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                videoIndicator.setLayoutParams(relParams);

            } else if (App.IsTablet || App.IsPhablet) {
                // Matches the large-tablet branch except for the 18 dip title size. In both
                // branches the indicator is 60 by 36 dip and pinned to the parent's bottom.
                holder.txtVideoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, holder.txtVideoTitle.getLineHeight() * 2 + (int) Math.ceil(ScreenUtils
                        .convertDipToPixel(12f, App.getContext())));
                holder.txtVideoTitle.setLayoutParams(relParams);

                ImageView videoIndicator = (ImageView)convertView.findViewById(R.id.imgVideoIndicator);
                relParams = new RelativeLayout.LayoutParams((int) ScreenUtils
                        .convertDipToPixel(60f, App.getContext()), (int) ScreenUtils
                        .convertDipToPixel(36f, App.getContext()));
                relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                videoIndicator.setLayoutParams(relParams);

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Cancelling keeps a load for the cell's previous video from completing into it. This
            // matters most when the new video has no photo address and starts no load.
            Picasso.with(context).cancelRequest(holder.imgVideoPhoto);
            holder.imgVideoPhoto.setImageBitmap(null);
            if (holder.image != null) {
                holder.image.recycle();
                holder.image = null;
            }
        }
        holder.txtVideoTitle.setText(rowItem.Video.getTitle());

        String photoUrl = rowItem.Video.getPhotoUrl();

        // The missing-address check comes first, so such a video only logs a warning with its
        // title and its cell stays blank. Otherwise a bitmap held on the video is used before any
        // network load.
        if (StringExtensions.isNullOrEmpty(photoUrl)) {
            Log.w("TVN24_PROBLEM", "No image in " + rowItem.Video.getTitle());
        } else if (rowItem.Video.getPhotoBitmap() != null) {
            holder.imgVideoPhoto.setImageBitmap(rowItem.Video.getPhotoBitmap());
        } else {
            Picasso.with(context).load(photoUrl).into(holder.imgVideoPhoto);
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Every video of a playlist returns that playlist's id, which is how positions are tied to
        // their header.
        return allVideos.get(position).PlaylistId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header text size is set only at inflation: 26 dip on a large tablet, 24 on a tablet or
        // phablet, and the layout's default otherwise. The text is the playlist title stored with
        // the video at the given position, so every position of one playlist yields the same
        // header text.
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.template_playlist_header, null);
            holder = new HeaderViewHolder();
            holder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
            if (App.IsLargeTablet) {
                holder.txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);

            } else if (App.IsTablet || App.IsPhablet) {
                holder.txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.txtHeader.setText(allVideos.get(position).PlaylistTitle);

        return convertView;
    }

    protected class HeaderViewHolder {
        public TextView txtHeader;
    }

    private class VideoHolderModel {
        /**
         * Public fields, read directly by getView, getHeaderId and getHeaderView.
         */
        public VideoModel Video;
        public int PlaylistId;
        public String PlaylistTitle;

        public VideoHolderModel(VideoModel vModel, int pId, String pTitle) {
            this.Video = vModel;
            this.PlaylistId = pId;
            this.PlaylistTitle = pTitle;
        }
    }

    private class ImageDownloadListener implements IActionResultListener<Bitmap> {

        private ViewHolder holder;

        public ImageDownloadListener(ViewHolder holder) {
            this.holder = holder;
        }

        public void onCompleted(Bitmap result) {
            holder.imgVideoPhoto.setImageBitmap(result);
            holder.image = result;
        }

        public void onFailed(Exception ex) {

        }
    }
}
