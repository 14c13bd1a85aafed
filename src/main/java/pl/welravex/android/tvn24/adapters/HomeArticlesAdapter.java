/*
 * Binds home-screen article summaries to rows in urgent or normal layouts, with phone and tablet
 * variants built by createConvertViewWithHolder. One urgent view is cached with the item it shows,
 * and later urgent rows reuse it, skipping text and photo binding while it already shows that
 * item. The urgent title colors are applied again on every call. Recycled normal views have their
 * pending Picasso request cancelled, their image cleared and their video badge hidden before
 * rebinding. Photos come from a bitmap stored on the item, or Picasso loads them from a URL that
 * is high quality on tablets and phablets.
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

public class HomeArticlesAdapter extends ArrayAdapter<ArticleInfoModel> implements IRecyclableAdapter {

   private Context context;
   /**
    * View last returned for an urgent item; set at the end of every urgent getView call and never
    * reused for a normal item.
    */
   private View urgentConvertView;
   // The item whose content the cached urgent view shows.
   private ArticleInfoModel urgentRowItem;

   public HomeArticlesAdapter(Context context, int resourceId, List<ArticleInfoModel> objects) {
      super(context, resourceId, objects);
      this.context = context;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ArticleInfoModel rowItem = getItem(position);
      ViewHolder holder;

      LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // A null convertView gets a fresh view of the kind the item needs, and so does the cached
      // urgent view when it is offered to a normal item, so that urgent view stays intact.
      if (convertView == null || (convertView.equals(urgentConvertView) && !rowItem.isUrgent())) {
         convertView = createConvertViewWithHolder(rowItem.isUrgent(), mInflater);
         holder = (ViewHolder) convertView.getTag();
      } else {
         if(rowItem.isUrgent()){
            // The urgent row always reuses its own cached view
            if(urgentConvertView == null) {
               // A recycled normal view offered to an urgent item cannot be used, so the urgent
               // view is created here the first time one is needed.
               urgentConvertView = createConvertViewWithHolder(true, mInflater);
            }
            convertView = urgentConvertView;
            holder = (ViewHolder) urgentConvertView.getTag();
         }else {
            holder = (ViewHolder) convertView.getTag();
            // Cancels the previous item's download so it cannot finish into this row, then clears
            // the photo and hides the video badge.
            Picasso.with(context).cancelRequest(holder.imgArticleInfoPhoto);
            holder.imgArticleInfoPhoto.setImageBitmap(null);
            holder.imgVideoIndicator.setVisibility(View.INVISIBLE);
         }
      }
      // The cached urgent view is not rebound while it already shows this item.
      if(!rowItem.isUrgent() || convertView != urgentConvertView || rowItem != urgentRowItem) {
         holder.txtArticleInfoTitle.setText(rowItem.getTitle());
         // Only tablet holders have a lead view, so its presence chooses between the two font-size
         // schemes.
         if (holder.txtArticleInfoLead != null) {
            holder.txtArticleInfoLead.setText(rowItem.getLead());
            if (App.IsLargeTablet) {
               holder.txtArticleInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
               holder.txtArticleInfoLead.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
         } else {
            if (App.IsLargeTablet) {
               holder.txtArticleInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
            } else if (App.IsPhablet) {
               if (rowItem.isUrgent()) {
                  holder.txtArticleInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
               } else {
                  holder.txtArticleInfoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                  // Normal phablet rows size the video badge to 60 by 36 dip and pin it to the
                  // bottom.
                  RelativeLayout.LayoutParams videoIndicatorParams = new RelativeLayout.LayoutParams(
                          (int) ScreenUtils.convertDipToPixel(60, App.getContext()),
                          (int) ScreenUtils.convertDipToPixel(36, App.getContext())
                  );
                  videoIndicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                  holder.imgVideoIndicator.setLayoutParams(videoIndicatorParams);
               }
            }
         }

         // Photo loading is inside the skip check, so the cached urgent view keeps the photo it
         // already shows.
         String photoUrl = rowItem.getPhotoUrl();
         if (App.IsTablet || App.IsPhablet) {
            photoUrl = rowItem.getHighQualityPhotoUrl();
         }
         if (StringExtensions.isNullOrEmpty(photoUrl)) {
            Log.w("TVN24_PROBLEM", "No image in " + rowItem.getTitle());
         } else {

            if (rowItem.getPhotoBitmap() != null) {
               holder.imgArticleInfoPhoto.setImageBitmap(rowItem.getPhotoBitmap());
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
      // Colors come from the item and are set even when binding was skipped above; storing the
      // view and item here lets the next identical urgent call skip the rebinding.
      if(rowItem.isUrgent()){
         holder.txtArticleInfoTitle.setBackgroundColor(rowItem.getTitleColor());
         holder.txtArticleInfoTitle.setTextColor(rowItem.getTextColor());
         urgentConvertView = convertView;
         urgentRowItem = rowItem;
      }
      return convertView;
   }

   /**
    * On success it stores the bitmap on the item and shows it with the video badge when the item
    * has video; a failure changes nothing.
    */
   private class ImageDownloadListener implements IActionResultListener<Bitmap> {

      private HomeArticlesAdapter.ViewHolder holder;
      private ArticleInfoModel rowItem;

      public ImageDownloadListener(HomeArticlesAdapter.ViewHolder holder, ArticleInfoModel rowItem) {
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
   }

   private class ViewHolder {
      AsyncImageDownloader imageDownloader;
      TextView txtArticleInfoTitle;
      TextView txtArticleInfoLead;
      ImageView imgArticleInfoPhoto;
      ImageView imgVideoIndicator;
   }

   /**
    * Inflates the urgent or normal layout for phone or tablet and attaches a holder as the view's
    * tag, which is the only place callers get the holder from. The lead view is looked up only on
    * tablets and stays null elsewhere.
    */
   private View createConvertViewWithHolder(boolean isUrgent, LayoutInflater mInflater){
      ViewHolder holder = new ViewHolder();
      View convertView;
      if(isUrgent) {
         if (App.IsTablet) {
            convertView = mInflater.inflate(R.layout.template_home_article_info_urgent_tablet, null);
         } else {
            convertView = mInflater.inflate(R.layout.template_home_article_info_urgent, null);
         }
      }else{
         if(App.IsTablet) {
            convertView = mInflater.inflate(R.layout.template_home_article_info_tablet, null);
         } else {
            convertView = mInflater.inflate(R.layout.template_home_article_info, null);
         }

      }
      holder.imgArticleInfoPhoto = (ImageView) convertView.findViewById(R.id.imgArticleInfoPhoto);
      holder.imgVideoIndicator = (ImageView)convertView.findViewById(R.id.imgVideoIndicator);
      holder.txtArticleInfoTitle = (TextView) convertView.findViewById(R.id.txtArticleInfoTitle);
      if(App.IsTablet) {
         holder.txtArticleInfoLead = (TextView)convertView.findViewById(R.id.txtArticleInfoLead);
      }
      convertView.setTag(holder);
      return convertView;
   }
}
