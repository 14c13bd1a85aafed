/*
 * Loads a paged list of galleries, ten at a time, into an adapter that the view shows, and opens
 * the details screen for a tapped entry. load starts from page one with a fresh list, a fresh
 * adapter and a fresh reply listener. loadMore asks for the page after loadedPages through that
 * same listener, and refresh recycles the bitmaps and then calls load. Every reply goes through
 * GalleriesDownloadListener, which ignores a reply if its listener is no longer the current one.
 * It appends the galleries, sets up or updates the view, and then applies the probe state from
 * ProbeManager and the strip from LiveBarManager.
 */
package pl.welravex.android.tvn24.controllers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.GalleryDetailsActivity;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.adapters.GalleriesAdapter;
import pl.welravex.android.tvn24.common.proxydata.GalleriesList;
import pl.welravex.android.tvn24.common.proxydata.Gallery;
import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.GalleryInfoModel;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.ProbeManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.views.IArticlesListBaseView;

public class GalleriesController extends ArticlesListBaseController {
	
	private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	
    /**
     * Backs the adapter, so a click position indexes this list directly; each load replaces it.
     */
    private List<GalleryInfoModel> galleries;
    private GalleriesAdapter adapter;
    
    private GalleriesListItemClickListener itemClickListener;
    /**
     * The current reply listener; a reply is acted on only while its listener is still this one.
     */
    private GalleriesDownloadListener downloadListener;
    
    /**
     * Lets runProbe happen at most once per controller; nothing in this class sets it back to
     * false.
     */
    private boolean wasRun = false;
    
    public GalleriesController(IArticlesListBaseView view)
	{
        this.view = view;
        itemClickListener = new GalleriesListItemClickListener();
        downloadListener = new GalleriesDownloadListener();
    }

    public void load()
	{
    	 view.hideInternetErrorView();
    	 view.showLoadingView();
    	 
    	 // The initial capacity of ten matches the page size requested below.
    	 galleries = new ArrayList<GalleryInfoModel>(10);
    	 adapter = new GalleriesAdapter(App.getContext(), R.layout.template_magazine_info, galleries);
    	 // A new listener per load: the replies to earlier requests, a next page among them,
    	 // are dropped, and no next page is loading.
    	 isLoadingMore = false;
    	 downloadListener = new GalleriesDownloadListener();
    	 // Asks for page 1 with 10 galleries per page.
    	 ServerDataProxy.getGalleries(downloadListener, 1, 10);
	}
    
    public void loadMore() {
    	// No request is made while one is pending or once the last page is in; for example,
    	// loadedPages 3 and totalPages 3 return here. Either reply clears the flag.
    	if (isLoadingMore || loadedPages == totalPages)
    	{
    		return;
    	}
    	
    	isLoadingMore = true;
    	view.showLoadingMoreView();
    	// Reuses the listener from load, so a reload started in the meantime makes this reply
    	// stale. With loadedPages 2 this asks for page 3.
    	ServerDataProxy.getGalleries(downloadListener, loadedPages+1, 10);
	}
    
    /**
     * Always true here; the end of the list is checked inside loadMore instead.
     */
    public boolean canLoadMore()
    {
    	return true;
    }
    
    public void refresh() {
    	if(adapter!=null)
    	{
    		adapter.clear();
    		adapter.notifyDataSetChanged();
    	}
    	 view.showLoadingView();
    	//clear data
    	if(galleries != null)
    	{
    		// Each bitmap is detached before recycling so that nothing keeps drawing a recycled
    		// bitmap; a gallery without one has none to recycle.
    		for(GalleryInfoModel gallery:galleries)
    		{
    			Bitmap bmp = gallery.getPhotoBitmap();
    			gallery.setPhotoBitmap(null);
    			if (bmp != null)
    				bmp.recycle();
    		}
    	}
    	articles = null;
    	load();
    	
    	reloadProbe();
	}

	@Override
	public void onClick(View v) {
		view.incrementClicks();
		view.showProbe(probeModel);		
	}
	
	@Override
	public void runProbe(ProbeModel probeModel) {
		view.showProbeButton();
	}

	@Override
	public void disableProbe() {
		view.hideProbeButton();
	}
	 private class GalleriesDownloadListener implements IActionResultListener<GalleriesList>
	    {
			@Override
			public void onFailed(Exception ex) {
				// A stale reply from a replaced listener changes nothing.
				if (this != downloadListener)
					return;
				// A failed next page keeps the galleries already shown and only shows a short
				// toast; a failed first page swaps the loading view for the error view.
				if(isLoadingMore)
				{
					isLoadingMore = false;
					view.hideLoadingMoreView();
					Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.internet_error_title),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					view.hideLoadingView();
					view.showInternetErrorView();
				}
			}

			@Override
			public void onCompleted(GalleriesList result) {
				if (this != downloadListener)
					return;
				
				// The paging state is taken from the reply, so the guard in loadMore works on the
				// server's counts.
				totalPages = result.pageCount;
				loadedPages = result.currentPageNumber;
				
				List<GalleryInfoModel> tempGalleries = new ArrayList<GalleryInfoModel>(result.galleries.size());
				for (Gallery gallery : result.galleries)
				{
					tempGalleries.add(new GalleryInfoModel(gallery));
				}
				// Appends to the adapter's list, so a second page follows the ten entries of the
				// first.
				galleries.addAll(tempGalleries);
				adapter.notifyDataSetChanged();

				// The list is set up on the view only for a first page; a next page needs only the
				// notify above.
				if (isLoadingMore)
				{
					isLoadingMore = false;
					view.hideLoadingMoreView();
				}
				else
				{
					view.setupArticlesList(adapter, itemClickListener);
					view.hideLoadingView();
				}
				//probe
				if(ProbeManager.getInstance().getProbe() != null)
				{
					probeModel = ProbeManager.getInstance().getProbe();
					
					// A probe whose id differs from the stored one resets the voted flag and
					// becomes the stored id, so the flag always refers to the current probe.
					if(SharedPreferencesManager.getInstance().getStoredProbeID() != probeModel.getId()){
						SharedPreferencesManager.getInstance().setIsVoted(false);
						SharedPreferencesManager.getInstance().storeProbeId(probeModel.getId());
			        }
					// An active probe that should be shown gets its button once; otherwise the
					// button is hidden, even if it was shown before.
					if(probeModel.getIsActive() && probeModel.shouldShowProbe())
					{
						if(!wasRun){
							wasRun = true;
							runProbe(probeModel);
						}
					}
					else
					{
						disableProbe();
					}
					ProbeManager.getInstance().getProbe();
				}
				//live bar
				if(LiveBarManager.getInstance().getUrgentStripModel() != null)
				{
					UrgentStripModel urgentStripModel = LiveBarManager.getInstance().getUrgentStripModel();
					List<UrgentStripItem> urgentStripItems = new ArrayList<UrgentStripItem>();
					for(UrgentStripItem item : urgentStripModel.getUrgentStripItems()) 
					{
						if(item.getType()==UrgentStripItem.Type.URGENT_V3 || 
								item.getType()==UrgentStripItem.Type.URGENT_V4 ||
								item.getType()==UrgentStripItem.Type.URGENT_V5)
						{
							continue;
						}
						else
						{
							urgentStripItems.add(item);
						}
					}
					view.setStripItems(urgentStripItems);
				}
				view.hideLoadingView();
			}
	    }
    
	 private class GalleriesListItemClickListener implements AdapterView.OnItemClickListener
	    {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
				// The position indexes galleries because the adapter is built over that list.
				GalleryInfoModel gallery = galleries.get(position);
				Intent i = new Intent(App.getContext(), GalleryDetailsActivity.class);
				i.putExtra("GALLERY_ID", gallery.getId());
				i.putExtra("PAGE_ID", gallery.getPortalId());
				i.putExtra("GALLERY_TITLE", gallery.getTitle());
				view.navigate(i, true);
			}	
	    }
	
	

}
