/*
 * Shows the newest articles as one list without paging, together with the probe button and the
 * urgent strip, and opens an article on tap. load requests the articles, and its anonymous
 * listener replaces the articles list and builds and attaches an adapter while wasRun is false.
 * The same listener then updates the probe state and strip items before hiding the loading view.
 * wasRun is set when the probe button is first shown and is shared by both steps, and refresh
 * resets it before calling load again.
 */
package pl.welravex.android.tvn24.controllers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.ArticleActivity;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.adapters.ArticlesAdapter;
import pl.welravex.android.tvn24.common.proxydata.Article;
import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.ProbeManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.views.IArticlesListBaseView;

public class NewestArticlesController extends ArticlesListBaseController {
	private ArticlesListItemClickListener articlesListItemClickListener;
	/**
	 * Only the first article of each reply is marked urgent, and load sets the flag back to true.
	 */
	private Boolean isUrgent;
	private ArticlesAdapter articlesAdapter;
    private boolean wasRun = false;
	
	public NewestArticlesController(IArticlesListBaseView view) {
		this.view = view;
		this.articlesListItemClickListener = new ArticlesListItemClickListener();
	}
	
	@Override
    public void load()
	{
        view.hideInternetErrorView();
		view.showLoadingView();
		isUrgent = true; 

		ServerDataProxy.getNewestArticles(new IActionResultListener<List<Article>>() {
			@Override
			public void onFailed(Exception ex) {
                // A failure replaces the loading view with the internet error view and leaves the
                // articles and the adapter as they were.
                NewestArticlesController.this.view.hideLoadingView();
                NewestArticlesController.this.view.showInternetErrorView();
			}

			@Override
			public void onCompleted(List<Article> result) {
				List<ArticleInfoModel> tempArticles = new ArrayList<ArticleInfoModel>();
				
				 // A reply of three articles gives models flagged true, false, false.
				 for (Article item : result) {
					  ArticleInfoModel model = new ArticleInfoModel(item);
					  model.setUrgent(isUrgent);
					  tempArticles.add(model);	
					  isUrgent  = false;
				  }
				 articles = tempArticles;
                 
                 // The adapter is built only while wasRun is false, so once a probe button has
                 // been shown, later replies keep the attached adapter until refresh resets the
                 // flag.
                 if (wasRun == false)
                 {
	                 articlesAdapter = new ArticlesAdapter(App.getContext(), R.layout.template_article_info, articles);
	                 view.setupArticlesList(articlesAdapter, articlesListItemClickListener);
                 }

                if (ProbeManager.getInstance().getProbe() != null)
                {
                    probeModel = ProbeManager.getInstance().getProbe();
                    // A probe id that differs from the stored one resets the voted flag and stores
                    // the new id, so an earlier vote does not carry over to it.
                    if (SharedPreferencesManager.getInstance().getStoredProbeID() != probeModel.getId()) {
                    	SharedPreferencesManager.getInstance().setIsVoted(false); 
                    	SharedPreferencesManager.getInstance().storeProbeId(probeModel.getId());
                    }

                    // The button is shown on the first qualifying reply after construction or
                    // refresh, while a probe that is inactive or should not show hides it every
                    // time.
                    if (probeModel.getIsActive() && probeModel.shouldShowProbe())
                    {
                        if (wasRun == false)
                        {
                            wasRun = true;
                            runProbe(probeModel);
                        }
                    }
                    else
                        disableProbe();
                }
                 
                 if (LiveBarManager.getInstance().getUrgentStripModel() != null)
					{
						UrgentStripModel urgentStripModel = LiveBarManager.getInstance().getUrgentStripModel();
						List<UrgentStripItem> urgentStripItems = new ArrayList<UrgentStripItem>();
						for (UrgentStripItem item : urgentStripModel.getUrgentStripItems()) 
						{
							// Items of types URGENT_V3, URGENT_V4 and URGENT_V5 are left off the
							// strip, and all others keep their order.
							if(item.getType() == UrgentStripItem.Type.URGENT_V3 || 
									item.getType() == UrgentStripItem.Type.URGENT_V4 ||
									item.getType() == UrgentStripItem.Type.URGENT_V5)
								continue;
							
							urgentStripItems.add(item);
						}
						view.setStripItems(urgentStripItems);
					}
                
				// The loading view is hidden only after the list, the probe and the strip have all
				// been updated.
				view.hideLoadingView();
			}
		}, null);
    }

    @Override
	public void loadMore() {
		// function not to be used in Newest articles controller
	}

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
	public void refresh()
	{		
		if(articlesAdapter != null)
		{
			articlesAdapter.clear();
			articlesAdapter.notifyDataSetChanged();
		}
		view.showLoadingView();

        try
        {
            if (articles != null)
            {
                for (ArticleInfoModel article : articles)
                {
                    // Each bitmap is detached from its model before it is recycled.
                    Bitmap bmp = article.getPhotoBitmap();
                    article.setPhotoBitmap(null);
                    bmp.recycle();
                }
            }
        } catch (NullPointerException e)
        {
        }
		articles = null;
        // Resetting wasRun lets the next reply build a new adapter and show the probe button
        // again.
        wasRun = false;
		this.load();
		this.reloadProbe();
	} 

	@Override
	public void onClick(View v)
	{
		view.incrementClicks();
		view.showProbe(probeModel);
	}

	@Override
	public void runProbe(ProbeModel probeModel)
	{
		view.showProbeButton();
	}

	@Override
	public void disableProbe()
	{
		view.hideProbeButton();
	}

    private class ArticlesListItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id)
        {
            // Passes the whole list and the tapped index through App statics so the article screen
            // can move between neighbouring articles, with navigatingFromHome sent as false.
            ArticleInfoModel article = articles.get(position);
            App.ArticlesInCategory = NewestArticlesController.this.articles;
            App.CurrentArticleIndex = position;
            Intent i = new Intent(App.getContext(), ArticleActivity.class);
            i.putExtra("id", article.getId());
            i.putExtra("navigatingFromHome", false);
            view.navigate(i, true);
        }
    }

}
