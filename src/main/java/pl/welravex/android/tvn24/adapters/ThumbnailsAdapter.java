/*
 * Binds photos to cells that each show only a thumbnail image, reusing cells through a holder
 * stored as the view's tag. A new cell is inflated when none is passed in. A recycled cell has its
 * pending Picasso load cancelled and its image cleared before rebinding. The image comes from a
 * thumbnail bitmap already held on the model, or else Picasso loads the model's thumbnail address.
 */
package pl.welravex.android.tvn24.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.services.AsyncImageDownloader;
import net.dradevel.android.framework.utils.IActionResultListener;
import net.dradevel.android.framework.utils.Log;

import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.datamodels.PhotoModel;

public class ThumbnailsAdapter extends ArrayAdapter<PhotoModel> {
    /**
     * Used to get the inflater service and as the Picasso context.
     */
    private Context context;

    public ThumbnailsAdapter(Context context, int layoutResourceId, List<PhotoModel> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
    }

    private class ViewHolder {
        ImageView imgPhoto;
        AsyncImageDownloader imageDownloader;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoModel rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.template_thumbnail, null);

            holder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgThumbnail);
            convertView.setTag(holder);
        } else {
            // Without the cancel, a load started for the cell's previous photo could still
            // complete into it. This matters most when the new photo has no address and starts no
            // load of its own.
            holder = (ViewHolder) convertView.getTag();
            Picasso.with(context).cancelRequest(holder.imgPhoto);
            holder.imgPhoto.setImageBitmap(null);
        }

        String photoUrl = rowItem.getThumbnailUrl();

        // The empty or missing address is checked before the held bitmap, so such a photo logs a
        // warning with its title and leaves the cell blank.
        if (StringExtensions.isNullOrEmpty(photoUrl)) {
            Log.w("TVN24_PROBLEM", "No image in " + rowItem.getTitle());
        } else if (rowItem.getThumbnailBitmap() != null) {
            holder.imgPhoto.setImageBitmap(rowItem.getThumbnailBitmap());
        } else {
            Picasso.with(context).load(photoUrl).into(holder.imgPhoto);
        }

        return convertView;
    }

    private class ImageDownloadListener implements IActionResultListener<Bitmap> {

        private ViewHolder holder;
        private PhotoModel rowItem;

        public ImageDownloadListener(ViewHolder holder, PhotoModel rowItem) {
            this.holder = holder;
            this.rowItem = rowItem;
        }

        public void onCompleted(Bitmap result) {
            rowItem.setThumbnailBitmap(result);
            holder.imgPhoto.setImageBitmap(result);
        }

        public void onFailed(Exception ex) {

        }
    }
}
