/*
 * Runs the same paged list flow as the category list, but for the articles of the "FAKTY"
 * magazine, ten per page. After each reply it reads the probe cached by ProbeManager to show or
 * hide the probe button. It also passes the live bar's strip items, minus three urgent types, to
 * the view. reloadProbe is the base version, so refresh both reloads the articles and fetches the
 * probe again.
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
import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.ProbeManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.views.IArticlesListBaseView;

public class FaktyController extends ArticlesListBaseController
{
	private ArticlesAdapter articlesAdapter;
	private Boolean isUrgent;
	/**
	 * Makes runProbe happen at most once per controller, even though the probe check runs after
	 * every page reply.
	 */
	private boolean wasRun = false;

	private class ArticlesListItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id)
		{
			ArticleInfoModel article = articles.get(position);

			App.ArticlesInCategory = articles;
			App.CurrentArticleIndex = position;

			Intent i = new Intent(App.getContext(), ArticleActivity.class);
			// Opens the article by its id only; a tarId is not used in this list.
			i.putExtra("id", article.getId());
			i.putExtra("navigatingFromHome", false);

			view.navigate(i, true);
		}
	}

	public FaktyController(IArticlesListBaseView view)
	{
		this.view = view;
		articlesListItemClickListener = new ArticlesListItemClickListener();
		isLoadingMore = false;
		downloadListener = new ArticlesDownloadListener();
	}

	private ArticlesListItemClickListener articlesListItemClickListener;
	private ArticlesDownloadListener downloadListener;

	public void load()
	{
		view.hideInternetErrorView();
		view.showLoadingView();
		isUrgent = true;

		articles = new ArrayList<>();
		articlesAdapter = new ArticlesAdapter(App.getContext(), R.layout.template_article_info, articles);
		// A new listener per load: the replies to earlier requests, a next page among them,
		// are dropped, and no next page is loading.
		isLoadingMore = false;
		downloadListener = new ArticlesDownloadListener();
		ServerDataProxy.getArticlesByMagazine(downloadListener, "FAKTY", 1, 1, 10);
	}

	public void loadMore()
	{
		// Follows the same paging rule as the category list: from page 2 of 5 it requests page 3,
		// and nothing is sent while a request is in flight or the last page is loaded.
		if (!isLoadingMore && loadedPages != totalPages)
		{
			isLoadingMore = true;
			view.showLoadingMoreView();
			ServerDataProxy.getArticlesByMagazine(downloadListener,"FAKTY",1,loadedPages + 1, 10);
		}
	}

	/**
	 * Returns the same flag as isLoadingMore(), boxed.
	 */
	public Boolean isLoadingMoreArticles()
	{
		return isLoadingMore;
	}

	public boolean canLoadMore()
	{
		return true;
	}

	public void refresh()
	{
		//Clean up and release some memory
		if (articlesAdapter != null)
		{
			articlesAdapter.clear();
			articlesAdapter.notifyDataSetChanged();
		}
		view.showLoadingView();
		if (this.articles != null)
		{
			for (ArticleInfoModel article : this.articles)
			{
				Bitmap bmp = article.getPhotoBitmap();
				article.setPhotoBitmap(null);
				if (bmp != null)
					bmp.recycle();
			}
		}
		articles = null;
		load();
		reloadProbe();
	}

	private class ArticlesDownloadListener implements IActionResultListener<ArticlesList>
	{
		@Override
		public void onFailed(Exception ex)
		{
			// Replies to a listener that a later load has replaced are ignored.
			if (this != downloadListener)
				return;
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
			// The counts come from the server; loadedPages becomes the page just received.
			totalPages = result.pageCount;
			loadedPages = result.currentPageNumber;

			List<ArticleInfoModel> articleCollection = new ArrayList<>();

			for (Article item : result.articles)
			{
				// An item is skipped when an article with the same id is already in the list;
				// isUrgent is true only until the first article is added after load.
				ArticleInfoModel duplicate = ListExtensions.firstOrDefault(articles, ArticleInfoModel.class, "getId", item.id, true);

				if (duplicate == null)
				{
					ArticleInfoModel model = new ArticleInfoModel(item);
					model.setUrgent(isUrgent);
					articleCollection.add(model);
					isUrgent = false;
				}
			}

			articles.addAll(articleCollection);
			articlesAdapter.notifyDataSetChanged();

			if (isLoadingMore)
			{
				isLoadingMore = false;
				view.hideLoadingMoreView();
			}
			else
			{
				view.setupArticlesList(articlesAdapter, articlesListItemClickListener);
				view.hideLoadingView();
			}

			// The probe comes from ProbeManager, where reloadProbe stores it; when none is cached,
			// the button is left as it is.
			if (ProbeManager.getInstance().getProbe() != null)
			{
				probeModel = ProbeManager.getInstance().getProbe();
				// A new probe id resets the voted flag and stores the id; the closed flag is left
				// unchanged here.
				if (SharedPreferencesManager.getInstance().getStoredProbeID() != probeModel.getId())
				{
					SharedPreferencesManager.getInstance().setIsVoted(false);
					SharedPreferencesManager.getInstance().storeProbeId(probeModel.getId());
				}
				// An inactive or hidden probe hides the button on every page reply, while an
				// active one shows it only on the first such reply.
				if (probeModel.getIsActive() && probeModel.shouldShowProbe())
				{
					if (!wasRun)
					{
						wasRun = true;
						runProbe(probeModel);
					}
				}
				else
				{
					disableProbe();
				}
			}

			// The strip list is rebuilt from the cached model on each reply, keeping every item
			// whose type is not URGENT_V3, URGENT_V4 or URGENT_V5.
			if (LiveBarManager.getInstance().getUrgentStripModel() != null)
			{
				UrgentStripModel urgentStripModel = LiveBarManager.getInstance().getUrgentStripModel();
				List<UrgentStripItem> urgentStripItems = new ArrayList<>();
				for (UrgentStripItem item : urgentStripModel.getUrgentStripItems())
				{
					if (item.getType() != UrgentStripItem.Type.URGENT_V3 && item.getType() != UrgentStripItem.Type.URGENT_V4 && item.getType() != UrgentStripItem.Type.URGENT_V5)
					{
						urgentStripItems.add(item);
					}
				}

				view.setStripItems(urgentStripItems);
			}
		}
	}

	@Override
	public void runProbe(ProbeModel probeModel)
	{
		// In this list, running a probe only shows its button.
		view.showProbeButton();
	}

	@Override
	public void disableProbe()
	{
		view.hideProbeButton();
	}

	@Override
	public void onClick(View v)
	{

		view.incrementClicks();
		view.showProbe(probeModel);
	}
}
