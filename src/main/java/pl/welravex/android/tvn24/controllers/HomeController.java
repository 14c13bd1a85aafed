/*
 * Builds the home page article list from one home-page reply and keeps it in a static cache, so
 * later controllers reuse it without a new request. The reply's urgent items come first, followed
 * by entries taken from left-column items whose labels are in KNOWN_LABELS. The list is then
 * handed to the view together with a click listener. The reply's live-bar strip is filtered for
 * the view, and its model is stored in LiveBarManager for other screens. A tap opens either the
 * video player or an article screen whose range holds the entries that are not video-only, and
 * refresh drops the cache and loads again.
 */
package pl.welravex.android.tvn24.controllers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dradevel.android.framework.evaluation.IConditionEvaluator;
import net.dradevel.android.framework.extensions.ListExtensions;
import net.dradevel.android.framework.utils.IActionResultListener;
import net.dradevel.android.framework.utils.Log;

import org.apache.commons.lang.StringEscapeUtils;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.ArticleActivity;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.VideoActivity;
import pl.welravex.android.tvn24.adapters.HomeArticlesAdapter;
import pl.welravex.android.tvn24.common.proxydata.HomePage;
import pl.welravex.android.tvn24.common.proxydata.LeftColumnItem;
import pl.welravex.android.tvn24.common.proxydata.LeftColumnSubItem;
import pl.welravex.android.tvn24.common.proxydata.UrgentItem;
import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.common.proxydata.Video;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.VideoHelper;
import pl.welravex.android.tvn24.utils.store.probes.ProbesStore;
import pl.welravex.android.tvn24.views.IArticlesListBaseView;

public class HomeController extends ArticlesListBaseController
{
	/**
	 * Left-column items with any other label are skipped when the list is built.
	 */
	private static final List<String> KNOWN_LABELS = Arrays.asList("left_double_with_related", "left_player", "left_post_blue","left_post_white", 
			"left_quadruple_with_three_on_the_left", "left_quadruple_with_three_on_the_right", "left_single_with_related", 
			"left_triple_with_two_on_the_left", "left_triple_with_two_on_the_right", "right_module_day_information", 
			"left_single_without_related");

    private HomeArticlesAdapter articlesAdapter;
    private ArticlesListItemClickListener articlesListItemClickListener;
    
    /**
     * Static, so it outlives any one controller; load uses it instead of a request until refresh
     * sets it to null.
     */
    private static List<ArticleInfoModel> sharedArticles;
    
    private boolean wasRun = false;

    public HomeController(IArticlesListBaseView homeView)
    {
        this.view = homeView;
    }

    public void load()
    {
        // With a cached list, the adapter is rebuilt over the same list object, with no loading
        // view and no request.
        if (sharedArticles != null) {
          articles = sharedArticles;
          articlesAdapter = new HomeArticlesAdapter(App.getContext(), R.layout.template_home_article_info, articles);
          articlesListItemClickListener = new ArticlesListItemClickListener();
          view.setupArticlesList(articlesAdapter, articlesListItemClickListener);
        } else {
          view.hideInternetErrorView();
          view.showLoadingView();
          
          // Starts the category request before the home-page request.
          CategoryController.getCategories(null);
          ServerDataProxy.getHomePage(new IActionResultListener<HomePage>()
          {
              @Override
              public void onFailed(Exception ex) {
                  view.hideLoadingView();
              	  view.showInternetErrorView();
              	  if(articlesAdapter!=null)
              	  {
              		  articlesAdapter.clear();//to avoid situation when there is no internet and homepage data in the list
              		  articlesAdapter.notifyDataSetChanged();//to avoid situation when there is no internet and homepage data in the list
              	  }
              }

              @Override
              public void onCompleted(HomePage result) {
               	List<ArticleInfoModel> tempArticles = new ArrayList<ArticleInfoModel>();
               
                // An empty reply is shown like a network failure.
                if (result == null) {
                    onFailed(null);
                    return;
                }
                // Urgent items, when present, go at the top of the list, ahead of every
                // left-column entry.
                if(result!=null && result.urgentBox!=null && !result.urgentBox.getUrgentItems().isEmpty())
               	{
                	boolean urgent = true;
                	for(UrgentItem item : result.urgentBox.getUrgentItems())
                	{
                		tempArticles.add(new ArticleInfoModel(item,urgent));
                		//only first article should be displayed as a urgent
                		urgent = false;
                	}
                }
                
               for(LeftColumnItem item : result.leftColumnItems)
               {
            	   if (!KNOWN_LABELS.contains(item.label))
            		   continue;
            	   
            	   // An item without sub-items becomes one entry only when it has no flash content
            	   // and has a related video. An item with sub-items adds one entry for each
            	   // sub-item that has an id, and the item itself is not added.
            	   if (item.subItems == null || item.subItems.size() == 0)
            	   {
	            	   if((item.flashContent == null || item.flashContent.isEmpty()) && item.related!=null && item.related.video != null )
	            	   {
	            		   tempArticles.add(new ArticleInfoModel(item));
	            	   }
            	   }
            	   else
            	   {
	                   for(LeftColumnSubItem subItem : item.subItems)
	                   {
	                	   if(subItem.id!=null)
	                   	   {
	                		   // A missing or empty title is filled from the related article's
	                		   // title, with HTML entities unescaped. Without a related article, a
	                		   // warning is logged and the sub-item is still added with its title
	                		   // missing.
	                		   if(subItem.title == null || subItem.title.isEmpty())
	                		   {
	                			   if(subItem.related!=null && subItem.related.article!=null)
	                    		   {
	                    			   subItem.title = StringEscapeUtils.unescapeHtml(subItem.related.article.title);
	                    		   }
	                    		   else
	                    		   {
	                    			   Log.w("TVN24_ERROR", "Problem with extracting article title");
	                    		   }
	                		   }
	                    	   tempArticles.add(new ArticleInfoModel(subItem));
	                   	   }
	                   }
            	   }
               }

               // Both fields point at one list, so the cache and the adapter share it.
               articles = tempArticles;
               sharedArticles = tempArticles;

               articlesAdapter = new HomeArticlesAdapter(App.getContext(), R.layout.template_home_article_info, articles);
               articlesListItemClickListener = new ArticlesListItemClickListener();
               view.setupArticlesList(articlesAdapter, articlesListItemClickListener);

               // Items of the URGENT_V3, V4 and V5 types are kept out of the strip shown here, but
               // the stored model still holds every item; GalleriesController reads that model and
               // filters it the same way.
               if(result.urgentStripItems != null)
               {
            	   UrgentStripModel urgentStripModel = new UrgentStripModel(result.urgentStripItems);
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
               		LiveBarManager.getInstance().setUrgentStripModel(urgentStripModel);
               }
              
               view.hideLoadingView();
               view.hideInternetErrorView();
              }
           });
        }
    }
    
    /**
     * The home data comes as a single reply, so there is no next page, and canLoadMore returns
     * false to match.
     */
    public void loadMore() {
    	//Nothing to do here
	}
    
    public boolean canLoadMore()
    {
    	return false;
    }
    
    public void refresh() {
    	// The adapter is built over articles, which is also the list held by the static cache.
    	if(articlesAdapter!=null)
    	{
    		articlesAdapter.clear();
    		articlesAdapter.notifyDataSetChanged();
    	}
    	view.showLoadingView();

    	//clear data
    	if(articles != null)
    	{
    		// Each bitmap is detached and recycled; an article without one has none to recycle.
    		for(ArticleInfoModel article:articles)
    		{
    			Bitmap bmp = article.getPhotoBitmap();
    			article.setPhotoBitmap(null);
    			if (bmp != null)
    				bmp.recycle();
    		}
    	}
    	// Clearing both fields makes load request the home page again instead of reusing the
    	// cache.
    	articles = null;
    	sharedArticles = null;
    	wasRun = false;
    	load();
    	
    	reloadProbe();
	}
    
 private class ArticlesListItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
           // The position indexes articles, the list the adapter was built over.
           final ArticleInfoModel article = articles.get(position);
           
           // A video-only entry passes its data to the player through App's static fields rather
           // than through the intent.
           if (article.hasOnlyVideo())
           {
        	   Intent i = new Intent(App.getContext(), VideoActivity.class);

        	   App.SelectedVideoUrl = article.getVideoUrl();
        	   App.SelectedVideo = new Video(article);
        	   // The VAST request is built for the main-page source with this article's duration;
        	   // the remaining arguments are null.
        	   App.VastUrl = VideoHelper.createVastRequest(VideoHelper.ArticleSource.Main, article.getVideoDuration(), "Strona_Glowna", null, null, null, null, null);
        	   view.navigate(i, false);
           }
           else
           {
               // Video-only entries are left out of the article range. For example, articles [V,
               // A, B] with V video-only and B tapped give the range [A, B] and index 1.
               List<ArticleInfoModel> range = ListExtensions.where(articles, new
                 IConditionEvaluator<ArticleInfoModel>() {

                       @Override
                       public boolean evaluateCondition(ArticleInfoModel sourceItem) {
                           return !sourceItem.hasOnlyVideo();
                       }
                   }
               );

               App.ArticlesInCategory = range;
               App.CurrentArticleIndex = range.indexOf(article);

        	   Intent i = new Intent(App.getContext(), ArticleActivity.class);
        	   i.putExtra("id", article.getId());
        	   i.putExtra("navigatingFromHome",true);
        	   view.navigate(i, true);
           }
        }
    }

	@Override
	public void onClick(View v) {
		view.incrementClicks();
		view.showProbe(probeModel);
		
	}

	@Override
	public void runProbe(ProbeModel probeModel) {
		view.showProbeButton();
		ProbesStore probesStore = new ProbesStore();
		// An important probe that ProbesStore does not list as voted opens at once, in addition to
		// getting its button.
		if(probeModel.isImportant() && !probesStore.containsVoted(probeModel.getId()))
		{
			view.showProbe(probeModel);
		}
	}

	@Override
	public void disableProbe() {
		view.hideProbeButton();
	}
}
