/*
 * Binds a list of magazine entries to rows that each show a title and a photo, reusing inflated
 * rows through a holder stored as the row's tag. getView inflates a row only when the list passes
 * none to recycle, and applies device-dependent title sizing at that point. A recycled row first
 * has its pending image load cancelled and its image cleared. The photo then comes from a bitmap
 * already held on the model, or else from Picasso loading the model's image address.
 */
package pl.welravex.android.tvn24.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.services.AsyncImageDownloader;
import net.dradevel.android.framework.utils.IActionResultListener;
import net.dradevel.android.framework.utils.Log;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.datamodels.MagazineInfoModel;

public class MagazinesAdapter extends ArrayAdapter<MagazineInfoModel> implements IRecyclableAdapter {
    /**
     * Used to look up the inflater service and as the Picasso context in getView.
     */
    private Context context;

    public MagazinesAdapter(Context context, int layoutResourceId, List<MagazineInfoModel> objects) {
        super(context, layoutResourceId, objects);
        this.context = context;
    }

    private class ViewHolder {
        TextView txtMagazineInfoTitle;
        ImageView imgMagazineInfoPhoto;
        AsyncImageDownloader imageDownloader;
    }

    public void recycleRemovedItems(int firstVisible, int totalVisible, int totalItems) {
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MagazineInfoModel rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        // Text size is set only here, when the row is created, because a recycled row keeps the
        // size it got at inflation. On a large tablet the title is 24 dip, on a tablet or phablet
        // 18 dip, and otherwise the layout's own size stands.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.template_magazine_info, null);

            holder.txtMagazineInfoTitle = (TextView) convertView.findViewById(R.id.txtMagazineInfoTitle);
            holder.imgMagazineInfoPhoto = (ImageView) convertView.findViewById(R.id.imgMagazineInfoPhoto);

            if (App.IsLargeTablet) {
                holder.txtMagazineInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

            } else if (App.IsTablet || App.IsPhablet) {
                holder.txtMagazineInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
            convertView.setTag(holder);
        } else {
            // Cancelling stops a load started for the row's previous item from landing in this
            // view. This matters most when the new item has no image address and starts no load of
            // its own. Clearing the bitmap keeps the old picture from showing in the meantime.
            holder = (ViewHolder) convertView.getTag();
            Picasso.with(context).cancelRequest(holder.imgMagazineInfoPhoto);
            holder.imgMagazineInfoPhoto.setImageBitmap(null);
        }
        holder.txtMagazineInfoTitle.setText(rowItem.getTitle());

        String photoUrl = rowItem.getImageUrl();

        // Order matters: a missing or empty address only logs a warning and leaves the image
        // blank, even if a bitmap is held on the model. A held bitmap skips the network load.
        if (StringExtensions.isNullOrEmpty(photoUrl)) {
            Log.w("TVN24_PROBLEM", "No image in " + rowItem.getTitle());
        } else if (rowItem.getPhotoBitmap() != null) {
            holder.imgMagazineInfoPhoto.setImageBitmap(rowItem.getPhotoBitmap());
        } else {
            Picasso.with(context).load(photoUrl).into(holder.imgMagazineInfoPhoto);
        }

        return convertView;
    }

    private class ImageDownloadListener implements IActionResultListener<Bitmap> {

        private ViewHolder holder;
        private MagazineInfoModel rowItem;

        public ImageDownloadListener(ViewHolder holder, MagazineInfoModel rowItem) {
            this.holder = holder;
            this.rowItem = rowItem;
        }

        public void onCompleted(Bitmap result) {
            rowItem.setPhotoBitmap(result);
            holder.imgMagazineInfoPhoto.setImageBitmap(result);
        }

        public void onFailed(Exception ex) {

        }
    }
}
