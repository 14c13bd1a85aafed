/*
 * Binds gallery summaries to rows with a title and a photo, taking the photo from a bitmap stored
 * on the item or loading it through Picasso. On tablets and phablets, title size and height are
 * set once when a row is inflated and then carried by the reused view. A recycled view has its
 * pending Picasso request cancelled and its image cleared before it is rebound.
 * recycleRemovedItems releases the stored bitmaps of every item whose index falls outside the
 * range it is given.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.services.AsyncImageDownloader;
import net.dradevel.android.framework.utils.IActionResultListener;
import net.dradevel.android.framework.utils.Log;
import net.dradevel.android.framework.utils.ScreenUtils;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.datamodels.GalleryInfoModel;

public class GalleriesAdapter extends ArrayAdapter<GalleryInfoModel> implements IRecyclableAdapter {

   /**
    * Used to get the layout inflater and as the Picasso context.
    */
   private Context context;

   public GalleriesAdapter(Context context, int resourceId, List<GalleryInfoModel> objects) {
      super(context, resourceId, objects);
      this.context = context;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      GalleryInfoModel rowItem = getItem(position);
      ViewHolder holder;
      LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (convertView == null) {
         holder = new ViewHolder();
         convertView = mInflater.inflate(R.layout.template_gallery_info, null);
         holder.txtGalleryTitle = (TextView) convertView.findViewById(R.id.txtGalleryInfoTitle);
         holder.imgGalleryPhoto = (ImageView) convertView.findViewById(R.id.imgGalleryInfoPhoto);
         // Drawing cache is turned off for the photo view.
         holder.imgGalleryPhoto.setDrawingCacheEnabled(false);
         if(App.IsLargeTablet) {
            holder.txtGalleryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            // Sizing happens only on inflation because the view keeps these params when it is
            // reused for other items.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = (int) Math.ceil(ScreenUtils.convertDipToPixel(8, App.getContext()));
            // The title box is fixed to two text lines plus 8dip of padding rounded up; for
            // example a 30 px line height and 16 px of padding give 76 px.
            param.height = holder.txtGalleryTitle.getLineHeight() * 2 + padding;
            holder.txtGalleryTitle.setLayoutParams(param);
         }else if(App.IsTablet || App.IsPhablet){
            holder.txtGalleryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = (int) Math.ceil(ScreenUtils.convertDipToPixel(8, App.getContext()));
            param.height = holder.txtGalleryTitle.getLineHeight() * 2 + padding;
            holder.txtGalleryTitle.setLayoutParams(param);
         }
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
         // Stops the previous item's download from landing in this row and blanks the old photo
         // until the new one is set.
         Picasso.with(context).cancelRequest(holder.imgGalleryPhoto);
         holder.imgGalleryPhoto.setImageBitmap(null);
      }

      holder.txtGalleryTitle.setText(rowItem.getTitle());

      String photoUrl = rowItem.getPhotoUrl();
      // An item without a photo URL only logs a warning; the title is still shown.
      if(StringExtensions.isNullOrEmpty(photoUrl)){
         Log.w("TVN24_PROBLEM", "No image in " +  rowItem.getTitle());
      }else{

         Bitmap bitmap = rowItem.getPhotoBitmap();
         // A stored bitmap avoids a download; a recycled one is logged under a test tag and is
         // still passed to the view.
         if(bitmap != null){
            if (bitmap.isRecycled()){
               Log.w("TVN24 TEST", "RECYCLED! " + rowItem.getTitle());
            }
            holder.imgGalleryPhoto.setImageBitmap(rowItem.getPhotoBitmap());
         }else {
            Picasso.with(context).load(photoUrl).into(holder.imgGalleryPhoto);
         }
      }
      return convertView;
   }

   /**
    * On success it stores the bitmap on the item for later getView calls and shows it in the
    * holder's image view; a failure changes nothing.
    */
   private class ImageDownloadListener implements IActionResultListener<Bitmap> {

      private ViewHolder holder;
      private GalleryInfoModel rowItem;

      public ImageDownloadListener(ViewHolder holder, GalleryInfoModel rowItem) {
         this.holder = holder;
         this.rowItem = rowItem;
      }

      @Override
      public void onCompleted(Bitmap result) {
         rowItem.setPhotoBitmap(result);
         holder.imgGalleryPhoto.setImageBitmap(result);
      }

      @Override
      public void onFailed(Exception ex) {
      }
   }

   @Override
   public void recycleRemovedItems(int first, int visibleItems, int totalItems) {
      // Example: first 3, visibleItems 5, totalItems 10 releases indexes 2 down to 0 and 8 to 9;
      // unlike the article list, index 0 is included.
      for (int i = first - 1; i >= 0; --i) {
         recycleBitmap(i);
      }
      for (int i = first + visibleItems; i <= totalItems - 1; ++i) {
         recycleBitmap(i);
      }
   }

   /**
    * Clearing the reference after recycling makes getView load the photo again through Picasso.
    */
   private void recycleBitmap(int index) {
      GalleryInfoModel item = getItem(index);
      Bitmap bmp = item.getPhotoBitmap();
      if (bmp != null) {
         bmp.recycle();
         item.setPhotoBitmap(null);
      }
   }

   private class ViewHolder {
      AsyncImageDownloader imageDownloader;
      TextView txtGalleryTitle;
      ImageView imgGalleryPhoto;
   }
}
