/*
 * Shows one gallery as a thumbnail strip plus a large photo, which is downloaded for the selected
 * thumbnail. The photos either arrive through the second constructor or, when the first
 * constructor got an id, come from a details request that load makes. Selecting a thumbnail
 * records the direction of the move, cancels any pending large-photo download and starts a new
 * one. That download's listener hands the bitmap, index and title to the view. A selectedIndex of
 * -1 means nothing is selected yet, and the availability and direction queries read it.
 */
package pl.welravex.android.tvn24.controllers;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.dradevel.android.framework.services.AsyncImageDownloader;
import net.dradevel.android.framework.ui.CustomAdapterView;
import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.adapters.ThumbnailsAdapter;
import pl.welravex.android.tvn24.common.proxydata.GalleryDetails;
import pl.welravex.android.tvn24.common.proxydata.Photo;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.PhotoModel;
import pl.welravex.android.tvn24.views.IGalleryDetailsView;

public class GalleryDetailsController {
	private List<PhotoModel> photos;
	private IGalleryDetailsView view;
	
	private ThumbnailsAdapter adapter;
	
	private ThumbnailsListItemSelectedListener thumbnailSelectedListener;
	
	/**
	 * When set, the next downloaded photo is revealed with animation; the flag is cleared after
	 * that one use.
	 */
	private boolean useAnimationToShowPhoto;
	/**
	 * The large-photo download in flight, or null when there is none.
	 */
	private AsyncImageDownloader photoDownloader;
	private String mGalleryId;
	private String mPageId;
	
	/**
	 * Stays -1 until the first selection; after that, it is the index into photos of the photo
	 * shown.
	 */
	private int selectedIndex;
	/**
	 * The direction of the last selection change; after any change, exactly one of these two flags
	 * is true.
	 */
	private boolean isShowingNextPhoto;
	private boolean isShowingPreviousPhoto;
	
	/**
	 * Photos stay null here, so load fetches them by galleryId and pageId.
	 */
	public GalleryDetailsController(IGalleryDetailsView view, String galleryId, String pageId)
	{
		this.useAnimationToShowPhoto = false;
		this.selectedIndex = -1;
		this.isShowingNextPhoto = false;
		this.isShowingPreviousPhoto = false;
		this.mGalleryId = galleryId;
		this.mPageId = pageId;
		
		this.view = view;
		
		thumbnailSelectedListener = new ThumbnailsListItemSelectedListener();
	}
	
	/**
	 * Wraps each passed Photo. mGalleryId stays null, which lets refresh tell this case apart.
	 */
	public GalleryDetailsController(IGalleryDetailsView view, ArrayList<Photo> images)
	{
		this.useAnimationToShowPhoto = false;
		this.selectedIndex = -1;
		this.isShowingNextPhoto = false;
		this.isShowingPreviousPhoto = false;
		
		this.photos = new ArrayList<PhotoModel>();
		for (Photo photo : images)
		{
			this.photos.add(new PhotoModel(photo));
		}
		
		this.view = view;
		
		thumbnailSelectedListener = new ThumbnailsListItemSelectedListener();
	}
	
    public void load()
	{
    	// Passed-in or already fetched photos go straight to an adapter; only a null list starts a
    	// network request.
    	if(photos != null){
			adapter = new ThumbnailsAdapter(App.getContext(), R.layout.template_thumbnail, photos);
			view.setupThumbnailsList(adapter, thumbnailSelectedListener);
		}else{
			view.hideInternetErrorView();
            view.showLoadingView();
			ServerDataProxy.getGalleryDetails(new GalleryDetailsDownloadListener(), mGalleryId, mPageId);
		}
		 
	}
    
    public void refresh() {
    	// Photos that were passed in have no gallery id to download again by; they are shown anew.
    	ArrayList<PhotoModel> passedPhotos = (mGalleryId == null && photos != null) ? new ArrayList<PhotoModel>(photos) : null;
    	// The reloaded list selects its first photo again, which must not count as already shown.
    	selectedIndex = -1;
    	if(adapter != null)
    	{
    		adapter.clear();
    		adapter.notifyDataSetChanged();
    	}
    	view.showLoadingView();
    	//clear data
    	if(photos != null)
    	{
    		for(PhotoModel photo : photos)
    		{
    			// Each thumbnail is detached before it is recycled; a photo without one has none
    			// to recycle.
    			Bitmap bmp = photo.getThumbnailBitmap();
    			photo.setThumbnailBitmap(null);
    			if (bmp != null)
    				bmp.recycle();
    		}
    	}
    	// Setting photos to null makes load fetch again by id; passed-in photos are set again.
    	photos = passedPhotos;
    	load();
	}
    
    public int getPhotosCount()
    {
    	// Returns 0 before any photos exist, for example while the details request is pending.
    	return (photos == null) ? 0 : photos.size();
    }
    
    public boolean getUseAnimationToShowPhoto()
	{
		return useAnimationToShowPhoto;
	}
    
    public void setUseAnimationToShowPhoto(boolean value)
	{
		useAnimationToShowPhoto = value;
	}
    
    public int getSelectedPhotoIndex()
	{
		return selectedIndex;
	}
    
    public boolean isNextPhotoAvailable()
	{
		// False before any selection. With 5 photos, index 3 gives true and index 4 gives false.
		if (photos == null || selectedIndex == -1)
			return false;
		
		if (selectedIndex < (photos.size() - 1))
			return true;
		else
			return false;
	}
    
    public boolean isPreviousPhotoAvailable()
	{
		// Only the index is checked: index 0 gives false and index 2 gives true.
		if (selectedIndex == -1)
			return false;
		
		if (selectedIndex > 0)
			return true;
		else
			return false;
	}
    
    public boolean isShowingNextPhoto()
	{
		return isShowingNextPhoto;
	}
	
	public boolean isShowingPreviousPhoto()
	{
		return isShowingPreviousPhoto;
	}
	
	private class GalleryDetailsDownloadListener implements IActionResultListener<GalleryDetails>
    {
		@Override
		public void onFailed(Exception ex) {
			// Photos stay null, so a later load or refresh requests them again.
			view.showInternetErrorView();
			view.hideLoadingView(false);
		}

		@Override
		public void onCompleted(GalleryDetails result) {		
			// Builds a new list and a new adapter on every reply; the loading view is not hidden
			// here.
			photos = new ArrayList<PhotoModel>();
			
			for (Photo photo : result.photos)
			{
				photos.add(new PhotoModel(photo));
			}
			
			adapter = new ThumbnailsAdapter(App.getContext(), R.layout.template_thumbnail, photos);
			view.setupThumbnailsList(adapter, thumbnailSelectedListener);
		}
    }
	
	private class ThumbnailsListItemSelectedListener implements CustomAdapterView.OnItemSelectedListener
	{
		public void onItemSelected(CustomAdapterView<?> parent, View selectedView, int position, long id)
		{
			// A null view is ignored, and so is a reselection of the current position, so no
			// second download starts.
			if (selectedView != null)
			{
				RelativeLayout border = (RelativeLayout) selectedView.findViewById(R.id.thumbnailBorder);
				if (selectedIndex != position)
				{
					// The first thumbnail is marked selected directly, on both the item view and
					// its border.
					if (position == 0)
					{
						selectedView.setSelected(true);
						border.setSelected(true);
					}
									
					// Moving from -1 to 0 counts as next; moving from 3 to 1 counts as previous.
					if (selectedIndex < position)
					{
						isShowingNextPhoto = true;
						isShowingPreviousPhoto = false;
					}
					else
					{
						isShowingPreviousPhoto = true;
						isShowingNextPhoto = false;
					}
					selectedIndex = position;
					
					PhotoModel model = photos.get(position);
					// The older download is asked to stop before the new one takes its place in
					// photoDownloader.
					if (photoDownloader != null)
					{
						photoDownloader.cancel(false);
					}
	                // The listener keeps the position and title as they were at this selection, so
	                // the view gets the values of the photo this request is for.
	                photoDownloader = new AsyncImageDownloader(model.getBigPhotoUrl(), new ImageDownloadListener(position, model.getTitle()));

	                view.showLoadingView();
	                photoDownloader.execute();	                
				}
			}
		}

		@Override
		public void onNothingSelected(CustomAdapterView<?> parent) {
			
		}
	}
	
	private class ImageDownloadListener implements IActionResultListener<Bitmap>
    {
		private int mPhotoIndex;
		private String mPhotoTitle;
		
		public ImageDownloadListener(int photoIndex, String photoTitle) 
		{
			mPhotoIndex = photoIndex;
			mPhotoTitle = photoTitle;
		}
		
        @Override
        public void onFailed(Exception ex)
        {
        	// The thumbnails stay; the loading view goes and the failure is told.
        	photoDownloader = null;
        	view.hideLoadingView(false);
        	Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.internet_error_title), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCompleted(Bitmap result)
        {
        	// Clearing the reference lets the next selection skip the cancel call.
        	photoDownloader = null;            
			view.setPhotoWithDescription(result, mPhotoIndex, mPhotoTitle);
			// The animation flag applies to this photo only and is then reset.
			view.hideLoadingView(useAnimationToShowPhoto);
			setUseAnimationToShowPhoto(false);
        }
    }
}
