/*
 * Shows the paged article list of one magazine and opens an article on tap. load starts over from
 * an empty list and asks for page 1, loadMore asks for the page after loadedPages until it reaches
 * totalPages, and refresh frees photo bitmaps before calling load again. Each request reports to
 * the current downloadListener. That listener ignores replies meant for a replaced listener and
 * merges new articles by id into the shared articles list. It then either attaches the adapter for
 * a first page or hides the loading-more indicator, and isLoadingMore tells it which case a reply
 * belongs to.
 */
package pl.welravex.android.tvn24.controllers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.dradevel.android.framework.extensions.ListExtensions;
import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.ArticleActivity;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.adapters.ArticlesAdapter;
import pl.welravex.android.tvn24.common.proxydata.Article;
import pl.welravex.android.tvn24.common.proxydata.ArticlesList;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.views.IArticlesListBaseView;

public class MagazineDetailsController extends ArticlesListBaseController
{
	private int magazineId;
	private String magazineTitle;
	private ArticlesListItemClickListener articlesListItemClickListener;
    private ArticlesDownloadListener downloadListener;
    private ArticlesAdapter articlesAdapter;
	/**
	 * True until the first new article after a load has been marked urgent, so only that one
	 * article carries the flag.
	 */
	private Boolean isUrgent;

	public MagazineDetailsController(IArticlesListBaseView view, int magazineId, String magazineTitle)
    {
		this.view = view;
        this.magazineId = magazineId;
        this.magazineTitle = magazineTitle;
        this.articlesListItemClickListener = new ArticlesListItemClickListener();
		isLoadingMore = false;
        this.downloadListener = new ArticlesDownloadListener();
    }
	
	@Override
    public void load()
	{
        view.hideInternetErrorView();
		view.showLoadingView();
		isUrgent = true;
		articles = new ArrayList<ArticleInfoModel>();
		// The adapter wraps the same articles list that onCompleted appends to, so
		// notifyDataSetChanged there shows new rows without building a new adapter.
		articlesAdapter = new ArticlesAdapter(App.getContext(), R.layout.template_article_info, articles);
		// A new listener per load: the replies to earlier requests, a next page among them,
		// are dropped, and no next page is loading.
		isLoadingMore = false;
		downloadListener = new ArticlesDownloadListener();
		ServerDataProxy.getArticlesByMagazine(downloadListener, magazineId, 0, 1, 10);
    }

    @Override
	public void loadMore()
	{
		// A page already in flight is not requested again, and nothing is requested once
		// loadedPages equals totalPages; for example, totalPages 3 and loadedPages 1 asks for page
		// 2.
		if(isLoadingMore == false && loadedPages != totalPages)
		{
			isLoadingMore = true;
			view.showLoadingMoreView();
			ServerDataProxy.getArticlesByMagazine(downloadListener, magazineId, 0, loadedPages + 1, 10);
		}
	}

    @Override
    public boolean canLoadMore() {
        return true;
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
		if(articles != null)
        {
            for (ArticleInfoModel article : articles)
            {
                // Each model's bitmap reference is cleared before recycling, so no model keeps a
                // recycled bitmap that a row could try to draw.
                Bitmap bmp = article.getPhotoBitmap();
                article.setPhotoBitmap(null);
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }
		articles = null;
		load();
	} 

	@Override
	public void runProbe(ProbeModel probeModel)
	{
	}

	@Override
	public void disableProbe() {
		
	}
	
	private class ArticlesListItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id)
		{
			// Publishes the whole list, the tapped position and the magazine title through App
			// statics, so the article screen can move to the neighbours of the tapped article.
			ArticleInfoModel article = MagazineDetailsController.this.articles.get(position);	
			App.ArticlesInCategory = MagazineDetailsController.this.articles;
			App.CurrentArticleIndex = position;
            App.MagazineTitle = MagazineDetailsController.this.magazineTitle;
			Intent i = new Intent(App.getContext(), ArticleActivity.class);
			i.putExtra("id", article.getId());
            i.putExtra("navigatingFromHome", false);
			view.navigate(i, true);
		}
	}
	
	private class ArticlesDownloadListener implements IActionResultListener<ArticlesList>
	{
		@Override
		public void onFailed(Exception ex)
		{
			// Only the listener made by the latest load acts; a reply routed to an older one
			// changes nothing.
			if (this != downloadListener)
				return;
            // A failed next page keeps the list already shown and reports with a short toast,
            // while a failed first page swaps the loading view for the internet error view.
            if (isLoadingMore)
            {
                isLoadingMore = false;
                view.hideLoadingMoreView();
                Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.internet_error_title), Toast.LENGTH_SHORT).show();
            }
            else
            {
                view.hideLoadingView();
                view.showInternetErrorView();
            }
		}

		@Override
		public void onCompleted(ArticlesList result)
		{
			if (this != downloadListener)
				return;
			// Paging state comes from the server reply, so the next loadMore asks for
			// currentPageNumber + 1.
			MagazineDetailsController.this.totalPages = result.pageCount;
			MagazineDetailsController.this.loadedPages = result.currentPageNumber;

			List<ArticleInfoModel> articleCollection = new ArrayList<ArticleInfoModel>();
			for (Article item : result.articles) 
			{
				// Articles whose id is already in the list are skipped, so overlapping pages or a
				// repeated reply add no second row.
				ArticleInfoModel duplicate = ListExtensions.firstOrDefault(MagazineDetailsController.this.articles, ArticleInfoModel.class, "getId", item.id, true);
				if (duplicate == null) 
				{
					ArticleInfoModel model = new ArticleInfoModel(item);
					model.setUrgent(isUrgent);
					articleCollection.add(model);
					isUrgent = false;
				}
			}

            MagazineDetailsController.this.articles.addAll(articleCollection);
			articlesAdapter.notifyDataSetChanged();

            // A reply while loading more only needs its indicator hidden; otherwise this is the
            // first page, and the list is attached to the view now.
            if (MagazineDetailsController.this.isLoadingMore)
            {
                MagazineDetailsController.this.isLoadingMore = false;
                MagazineDetailsController.this.view.hideLoadingMoreView();
            }
			else
            {
                view.setupArticlesList(articlesAdapter, articlesListItemClickListener);
                MagazineDetailsController.this.view.hideLoadingView();
            }
		}
	}

}
