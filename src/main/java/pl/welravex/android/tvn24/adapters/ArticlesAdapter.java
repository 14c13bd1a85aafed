/*
 * Binds article summaries to list rows, choosing an urgent or normal layout in phone or tablet
 * form, and shows each row's photo from a bitmap stored on the item or through Picasso. One urgent
 * view is cached in urgentConvertView together with the item it shows; getView sets both after an
 * urgent row and compares against them to decide whether to inflate, reuse or skip rebinding.
 * Recycled normal views have their pending Picasso request cancelled and their photo cleared
 * before binding. recycleRemovedItems releases the stored bitmaps of items whose index falls
 * outside the range it is given.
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
import android.widget.RelativeLayout;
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
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;

public class ArticlesAdapter extends ArrayAdapter<ArticleInfoModel> implements IRecyclableAdapter {

   /**
    * View last returned for an urgent item; every later urgent row reuses it, and a normal row
    * must never be bound into it.
    */
   private View urgentConvertView;
   // The item whose content the cached urgent view shows.
   private ArticleInfoModel urgentRowItem;
   public ArticlesAdapter(Context context, int resourceId, List<ArticleInfoModel> objects) {
      super(context, resourceId, objects);
      this.context = context;
   }

   /**
    * Used to get the layout inflater and as the Picasso context.
    */
   private Context context;

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ArticleInfoModel rowItem = getItem(position);
      ViewHolder holder;
      LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A recycled view that is the cached urgent view cannot show a normal item, so a fresh
      // normal view is inflated instead; likewise an urgent item before its view is cached.
      if (convertView == null || (convertView.equals(urgentConvertView) && !rowItem.isUrgent())
              || (rowItem.isUrgent() && urgentConvertView == null)) {
         holder = new ViewHolder();
         if (rowItem.isUrgent()) {
            if(App.IsTablet) {
               convertView = mInflater.inflate(R.layout.template_article_info_urgent_tablet, null);
            } else {
               convertView = mInflater.inflate(R.layout.template_article_info_urgent, null);
            }
         }else{
            if(App.IsTablet) {
               convertView = mInflater.inflate(R.layout.template_article_info_tablet, null);
            } else {
               convertView = mInflater.inflate(R.layout.template_article_info, null);
            }
            // Only normal layouts get a time view; urgent holders keep it null, and the binding
            // step checks for null before using it.
            holder.txtArticleInfoTime = (TextView) convertView.findViewById(R.id.txtArticleInfoTime);
         }
         holder.imgArticleInfoPhoto = (ImageView) convertView.findViewById(R.id.imgArticleInfoPhoto);
         holder.imgVideoIndicator = (ImageView)convertView.findViewById(R.id.imgVideoIndicator);
         holder.txtArticleInfoTitle = (TextView) convertView.findViewById(R.id.txtArticleInfoTitle);
         // Only tablet layouts get a lead view; elsewhere it stays null, which selects the no-lead
         // font sizes below.
         if(App.IsTablet) {
            holder.txtArticleInfoLead = (TextView)convertView.findViewById(R.id.txtArticleInfoLead);
         }

         convertView.setTag(holder);
      } else {
         if (rowItem.isUrgent()) {
            // The urgent row always reuses its own cached view
            convertView = urgentConvertView;
            // The passed convertView is dropped here; urgentConvertView is non-null at this point
            // because the first branch handles an urgent item with no cached view.
            holder = (ViewHolder) urgentConvertView.getTag();
         } else {
            holder = (ViewHolder) convertView.getTag();
            // Cancels the download started for this view's previous item so it cannot finish into
            // the new row, and clears the old photo and video badge.
            Picasso.with(context).cancelRequest(holder.imgArticleInfoPhoto);
            holder.imgArticleInfoPhoto.setImageBitmap(null);
            holder.imgVideoIndicator.setVisibility(View.INVISIBLE);
         }
      }

      // The cached urgent view is not rebound while it already shows this item.
      if(!rowItem.isUrgent() || convertView != urgentConvertView || rowItem != urgentRowItem) {
         holder.txtArticleInfoTitle.setText(rowItem.getTitle());
         if (holder.txtArticleInfoTime != null) {
            holder.txtArticleInfoTime.setText(rowItem.getElapsedTimeText());
            // Large tablets and phablets get a 20dip elapsed-time text.
            if (App.IsLargeTablet || App.IsPhablet) {
               holder.txtArticleInfoTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
         }
         if(holder.txtArticleInfoLead != null) {
            holder.txtArticleInfoLead.setText(rowItem.getLead());
            if(App.IsLargeTablet) {
               holder.txtArticleInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
               holder.txtArticleInfoLead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
         }else if(App.IsLargeTablet){
               // Layouts without a lead on large tablets use a 34dip title.
               holder.txtArticleInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
         }else if(App.IsPhablet){
            
            if (rowItem.isUrgent()) {
               holder.txtArticleInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }else{
               holder.txtArticleInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

               // Normal phablet rows size the video badge to 60 by 36 dip and pin it to the bottom
               // of the row.
               RelativeLayout.LayoutParams videoIndicatorParams = new RelativeLayout.LayoutParams(
                       (int) ScreenUtils.convertDipToPixel(60, App.getContext()),
                       (int) ScreenUtils.convertDipToPixel(36, App.getContext())
               );
               videoIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
               holder.imgVideoIndicator.setLayoutParams(videoIndicatorParams);
            }
         }

      
      // Tablets and phablets use the high-quality photo URL; an empty URL only logs a warning and
      // leaves the image blank.
      String photoUrl = rowItem.getPhotoUrl();
      if (App.IsTablet || App.IsPhablet) {
         photoUrl = rowItem.getHighQualityPhotoUrl();
      }
      if(StringExtensions.isNullOrEmpty(photoUrl)){
         Log.w("TVN24_PROBLEM", "No image in " + rowItem.getTitle());
      }else{

         Bitmap bmp = rowItem.getPhotoBitmap();
         // A recycled bitmap cannot be drawn, so that case falls through to a Picasso load just
         // like a missing one.
         if (bmp != null && !bmp.isRecycled()) {
            holder.imgArticleInfoPhoto.setImageBitmap(bmp);
            if (rowItem.hasVideo()) {
               holder.imgVideoIndicator.setVisibility(View.VISIBLE);
            }
         } else {
            // The video badge is shown before the download finishes.
            if (rowItem.hasVideo()) {
               holder.imgVideoIndicator.setVisibility(View.VISIBLE);
            }
            Picasso.with(context).load(photoUrl).into(holder.imgArticleInfoPhoto);
         }
      }
      }
      // Remembering both the view and the item lets the next call for the same urgent item skip
      // rebinding.
      if(rowItem.isUrgent()) {
         urgentConvertView = convertView;
         urgentRowItem = rowItem;
      }
      return convertView;
   }

   /**
    * On success it stores the bitmap on the item, where getView picks it up later, and shows it
    * with the video badge when the item has video; a failure changes nothing.
    */
   private class ImageDownloadListener implements IActionResultListener<Bitmap> {

      private ViewHolder holder;
      private ArticleInfoModel rowItem;

      public ImageDownloadListener(ViewHolder holder, ArticleInfoModel rowItem) {
         this.holder = holder;
         this.rowItem = rowItem;
      }

      @Override
      public void onCompleted(Bitmap result) {
         rowItem.setPhotoBitmap(result);
         holder.imgArticleInfoPhoto.setImageBitmap(result);
         if (rowItem.hasVideo()) {
            holder.imgVideoIndicator.setVisibility(View.VISIBLE);
         }
      }

      @Override
      public void onFailed(Exception ex) {
      }
   }

   @Override
   public void recycleRemovedItems(int first, int visibleItems, int totalItems) {
      // Example: first 5, visibleItems 4, totalItems 20 releases indexes 4 down to 1 and 9 to 19;
      // index 0 is skipped in both loops, so its bitmap is never released.
      for (int i = first - 1; i >= 0; --i) {
         if(i != 0) {
            recycleBitmap(i);
         }
      }
      for (int i = first + visibleItems; i <= totalItems - 1; ++i) {
         if(i != 0) {
            recycleBitmap(i);
         }
      }
   }

   /**
    * Clearing the item's reference after recycling makes getView load the photo again instead of
    * drawing a released bitmap.
    */
   private void recycleBitmap(int index) {
      ArticleInfoModel item = getItem(index);
      Bitmap bmp = item.getPhotoBitmap();
      if (bmp != null) {
         bmp.recycle();
         item.setPhotoBitmap(null);
      }
   }

   /**
    * Fields stay null when the inflated layout does not contain the view; imageDownloader is never
    * assigned in this adapter.
    */
   private class ViewHolder {
      AsyncImageDownloader imageDownloader;
      TextView txtArticleInfoTitle;
      TextView txtArticleInfoTime;
      TextView txtArticleInfoLead;
      ImageView imgArticleInfoPhoto;
      ImageView imgVideoIndicator;
   }
}
