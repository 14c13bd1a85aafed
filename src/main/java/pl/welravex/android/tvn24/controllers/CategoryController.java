/*
 * Loads one category's articles page by page, ten at a time, into an adapter and hands them to the
 * view. It also resolves the ids of known categories from the server's category list into static
 * fields. load starts a fresh list and listener, and loadMore asks for the page after loadedPages
 * using that same listener. The listener merges new, non-duplicate articles and either sets up the
 * list (first page) or hides the loading-more indicator. refresh recycles the old bitmaps and
 * calls load; the probe hooks, reloadProbe included, have empty bodies here.
 */
package pl.welravex.android.tvn24.controllers;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.dradevel.android.framework.extensions.ListExtensions;
import net.dradevel.android.framework.utils.IActionListener;
import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.ArticleActivity;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.adapters.ArticlesAdapter;
import pl.welravex.android.tvn24.common.proxydata.Article;
import pl.welravex.android.tvn24.common.proxydata.ArticlesCategory;
import pl.welravex.android.tvn24.common.proxydata.ArticlesList;
import pl.welravex.android.tvn24.common.proxydata.RegionalArticlesCategory;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.views.IArticlesListBaseView;

public class CategoryController extends ArticlesListBaseController
{
	private ArticlesAdapter articlesAdapter;
	private int categoryId;
	/**
	 * Set to true by load and cleared when the first article is added, so only the first article
	 * of the first page is marked urgent.
	 */
	private Boolean isUrgent;
	private boolean wasRun = false;
	/**
	 * These ids stay null until getCategories succeeds, and stay null for any name the server list
	 * does not contain.
	 */
	public static Integer PolandId;
	public static Integer WorldId;
	public static Integer WarszawaId;
	public static Integer PomorzeId;
	public static Integer PoznanId;
	public static Integer WroclawId;
	public static Integer KrakowId;
	public static Integer LodzId;
	public static Integer KatowiceId;
	public static Integer BusinessId;
	public static Integer MeteoId;
	public static Integer CultureAndStyleId;
	public static Integer TechId;
	public static Integer TriviaId;
	public static Boolean areCategoriesLoaded = false;

	private class ArticlesListItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id)
		{
			// Hands the whole list and the tapped position to App, so the article screen can move
			// between the articles of this category.
			ArticleInfoModel article = articles.get(position);

			App.ArticlesInCategory = articles;
			App.CurrentArticleIndex = position;

			Intent i = new Intent(App.getContext(), ArticleActivity.class);
			if (article.getTarId() != null)
				i.putExtra("id", article.getTarId().intValue()); //Use TAR Id
			else
				i.putExtra("id", article.getId());	  //Use regular ID
			i.putExtra("navigatingFromHome", false);

			view.navigate(i, true);
		}
	}

	public CategoryController(IArticlesListBaseView view, int categoryId)
	{
		this.view = view;
		this.categoryId = categoryId;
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
		ServerDataProxy.getArticlesByCategory(downloadListener, categoryId, 1, 10);
	}

	public void loadMore()
	{
		// With loadedPages 2 and totalPages 5 this asks for page 3; when both are equal, or while
		// a page is still in flight, nothing is sent.
		if (!isLoadingMore && loadedPages != totalPages)
		{
			isLoadingMore = true;
			view.showLoadingMoreView();
			// Reuses the current listener, so if a load starts meanwhile it replaces the listener
			// and this page's reply is then dropped.
			ServerDataProxy.getArticlesByCategory(downloadListener, categoryId, loadedPages + 1, 10);
		}
	}

	public static void getCategories(final IActionListener listener)
	{
		// Once areCategoriesLoaded is true, later calls return without a request and without
		// calling listener. On failure nothing is set and listener is not called, so a later call
		// asks again.
		if (!areCategoriesLoaded)
		{
			ServerDataProxy.getArticlesCategories(new IActionResultListener<List<ArticlesCategory>>() {
				public ProbeModel probeModel;
				public boolean wasRun = false;

				@Override
				public void onFailed(Exception ex) {
				}

				@Override
				public void onCompleted(List<ArticlesCategory> result) {
					Resources res = App.getContext().getResources();

					PolandId = getCategoryId(result,res.getString(R.string.polska));
					WorldId = getCategoryId(result,res.getString(R.string.swiat));

					// Regional ids come from the regionalCategories of the first category whose
					// isRegional is 1.
					ArticlesCategory regional = ListExtensions.firstOrDefault(result,ArticlesCategory.class,"isRegional",
							(byte) 1,false);

					// Regional names are lowercased before matching, while the top-level titles in
					// getCategoryId are matched as given.
					WarszawaId = getRegionalCategoryId(regional.regionalCategories,res.getString(R.string.warszawa).toLowerCase());
					PomorzeId = getRegionalCategoryId(regional.regionalCategories,res.getString(R.string.pomorze).toLowerCase());
					PoznanId = getRegionalCategoryId(regional.regionalCategories,res.getString(R.string.poznan).toLowerCase());
					WroclawId = getRegionalCategoryId(regional.regionalCategories,res.getString(R.string.wroclaw).toLowerCase());
					KrakowId = getRegionalCategoryId(regional.regionalCategories,res.getString(R.string.krakow).toLowerCase());
					LodzId = getRegionalCategoryId(regional.regionalCategories,res.getString(R.string.lodz).toLowerCase());
					KatowiceId = getRegionalCategoryId(regional.regionalCategories,res.getString(R.string.katowice).toLowerCase());

					BusinessId = getCategoryId(result,res.getString(R.string.business));
					MeteoId = getCategoryId(result,res.getString(R.string.meteo));
					CultureAndStyleId = getCategoryId(result,res.getString(R.string.culture));
					TechId = getCategoryId(result,res.getString(R.string.tech));
					TriviaId = getCategoryId(result,res.getString(R.string.trivia));

					// Set only after every id has been assigned, so a caller that sees it true can
					// read all the fields.
					areCategoriesLoaded = true;

					if(listener != null)
						listener.onCompleted();
				}
			});
		}
	}

	private static Integer getRegionalCategoryId(List<RegionalArticlesCategory> regionalCategories,String name)
	{
		RegionalArticlesCategory cat = ListExtensions.firstOrDefault(regionalCategories,RegionalArticlesCategory.class,"name",name,false);
		// Returns null when no regional category has that name.
		return cat == null ? null : cat.id;
	}

	private static Integer getCategoryId(List<ArticlesCategory> result, String title)
	{
		ArticlesCategory cat =  ListExtensions.firstOrDefault(result, ArticlesCategory.class,"title",title);
		// Returns the tcgId of the first category with exactly that title, or null when none
		// matches.
		return cat == null?null:cat.tcgId;
	}

	/**
	 * Always true; whether another page is fetched is decided by the page check in loadMore.
	 */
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
		// Each bitmap is detached from its article before it is recycled, so no article keeps a
		// reference to a recycled bitmap.
		if (this.articles != null)
		{
			// An article without a bitmap has none to recycle.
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
		// This class overrides reloadProbe with an empty body, so this call does nothing here and
		// refresh reloads only the articles.
		reloadProbe();
	}

	private class ArticlesDownloadListener implements IActionResultListener<ArticlesList>
	{
		@Override
		public void onFailed(Exception ex)
		{
			// Replies to a listener that a later load has replaced are ignored, so they cannot
			// touch the new list or the loading views.
			if (this != downloadListener)
				return;
			// A failed next page keeps the loaded articles and only shows a short message; a
			// failed first page shows the error view.
			if (isLoadingMore)
			{
				isLoadingMore = false;
				view.hideLoadingMoreView();
				Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.internet_error_title), Toast.LENGTH_SHORT).show();
			} else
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
			// The counts come from the server on every reply; loadedPages becomes the page just
			// received.
			totalPages = result.pageCount;
			loadedPages = result.currentPageNumber;

			List<ArticleInfoModel> articleCollection = new ArrayList<>();

			for (Article item : result.articles)
			{
				// Articles with a tarId are matched by tarId and others by id, first against the
				// list so far and then against this page, so each one is added once. For example,
				// a page 2 item with tarId 7 that already came on page 1 is dropped.
				if(item.tarId != null)
				{
					ArticleInfoModel duplicate = ListExtensions.firstOrDefault(articles, ArticleInfoModel.class, "getTarId", item.tarId, true);

					if (duplicate == null)
					{
						// Check whether article is not duplicated on the same page...
						duplicate = ListExtensions.firstOrDefault(articleCollection, ArticleInfoModel.class, "getTarId", item.tarId, true);

						if (duplicate == null)
						{
							ArticleInfoModel model = new ArticleInfoModel(item);
							model.setUrgent(isUrgent);
							articleCollection.add(model);
							// After the first added article, later ones are not urgent until the
							// next load sets the flag again.
							isUrgent = false;
						}
					}
				}
				else
				{
					ArticleInfoModel duplicate = ListExtensions.firstOrDefault(articles, ArticleInfoModel.class, "getId", item.id, true);

					if (duplicate == null)
					{
						// Check whether article is not duplicated on the same page...
						duplicate = ListExtensions.firstOrDefault(articleCollection, ArticleInfoModel.class, "getId", item.id, true);

						if (duplicate == null)
						{
							ArticleInfoModel model = new ArticleInfoModel(item);
							model.setUrgent(isUrgent);
							articleCollection.add(model);
							isUrgent = false;
						}
					}
				}
			}
			// articles is the list the adapter was built on, so adding here and notifying the
			// adapter shows the new rows.
			articles.addAll(articleCollection);

			articlesAdapter.notifyDataSetChanged();

			// isLoadingMore tells a next page from the first page. Only the first page sets up the
			// list and live bar and hides the full loading view.
			if (isLoadingMore)
			{
				isLoadingMore = false;
				view.hideLoadingMoreView();
			}
			else
			{
				view.setupArticlesList(articlesAdapter, articlesListItemClickListener);
				view.setupLiveBar();
				view.hideLoadingView();
			}
		}
	}

	@Override
	public void runProbe(ProbeModel probeModel)
	{
	}

	@Override
	public void disableProbe()
	{
	}

	@Override
	public void reloadProbe()
	{
	}
}
