/*
 * Loads SPORT magazine articles page by page into a list shown through ArticlesAdapter, and also
 * drives the view's probe button and urgent strip. load resets the list, the urgency flag and the
 * download listener, then requests the first page. loadMore asks for the page after the last one
 * reported, and refresh frees the article bitmaps before calling load. ArticlesDownloadListener
 * appends each page's new articles, skipping duplicates, and on a reply to load hands the adapter
 * to the view. It then updates the probe button from ProbeManager and the strip items from
 * LiveBarManager.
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

public class SportController extends ArticlesListBaseController {

    private final static ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private ArticlesAdapter articlesAdapter;
    /**
     * The callbacks compare themselves with this field by identity to tell current replies from
     * stale ones.
     */
    private ArticlesDownloadListener downloadListener;
    private ArticlesListItemClickListener articlesListItemClickListener;
    /**
     * True until the first article is added after load, so only that one article is marked urgent.
     */
    private Boolean isUrgent;
    /**
     * Never reset by load or refresh, so runProbe is called at most once per controller.
     */
    private boolean wasRun = false;

    public SportController(IArticlesListBaseView view) {
        this.view = view;
        articlesListItemClickListener = new ArticlesListItemClickListener();
        isLoadingMore = false;
        downloadListener = new ArticlesDownloadListener();
    }

    @Override
    public void load() {
        view.hideInternetErrorView();
        view.showLoadingView();

        isUrgent = true;
        articles = new ArrayList<ArticleInfoModel>();
        articlesAdapter = new ArticlesAdapter(App.getContext(), R.layout.template_article_info, articles);
        // A new listener per load: the replies to earlier requests, a next page among them,
        // are dropped, and no next page is loading.
        isLoadingMore = false;
        downloadListener = new ArticlesDownloadListener();
        // Requests page 1. loadMore passes loadedPages + 1 in the same argument position.
        ServerDataProxy.getArticlesByMagazine(downloadListener, "SPORT", 1, 1, 10);
    }

    @Override
    public void loadMore() {
        // Example: with loadedPages 2 and totalPages 5, page 3 is requested. Once loadedPages
        // equals totalPages, no request is sent.
        if (!isLoadingMore && (loadedPages != totalPages)) {
            isLoadingMore = true;
            view.showLoadingMoreView();
            ServerDataProxy.getArticlesByMagazine(downloadListener, "SPORT", 1, loadedPages + 1, 10);
        }
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void refresh() {
        if (articlesAdapter != null) {
            articlesAdapter.clear();
            articlesAdapter.notifyDataSetChanged();
        }
        view.showLoadingView();

        // Each bitmap is detached from its model before it is recycled, so no model keeps a
        // recycled bitmap.
        if (articles != null) {
            for (ArticleInfoModel article : articles) {
                Bitmap bmp = article.getPhotoBitmap();
                article.setPhotoBitmap(null);
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }

        // load assigns a new list at once, so articles is null only between these two calls.
        articles = null;
        load();
    }

    @Override
    public void onClick(View v) {
        view.incrementClicks();
        view.showProbe(this.probeModel);
    }

    @Override
    public void runProbe(ProbeModel probeModel) {
        view.showProbeButton();
    }

    @Override
    public void disableProbe() {
        view.hideProbeButton();
    }

    private class ArticlesListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
            // position indexes articles, the same list the adapter was built on in load.
            ArticleInfoModel article = articles.get(position);

            App.ArticlesInCategory = articles;
            App.CurrentArticleIndex = position;

            Intent i = new Intent(App.getContext(), ArticleActivity.class);
            i.putExtra("id", article.getId());
            i.putExtra("navigatingFromHome", false);

            SportController.this.view.navigate(i, true);
        }
    }

    private class ArticlesDownloadListener implements IActionResultListener<ArticlesList> {

        @Override
        public void onFailed(Exception ex) {
            // A stale failure returns here, so it changes neither the loading views nor
            // isLoadingMore.
            if (this != downloadListener)
                return;
            // A failed next page only shows a toast and keeps the list. A failed first page swaps
            // the loading view for the internet error view.
            if (isLoadingMore) {
                isLoadingMore = false;
                view.hideLoadingMoreView();
                Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.internet_error_title), Toast.LENGTH_SHORT).show();
            } else {
                view.hideLoadingView();
                view.showInternetErrorView();
            }
        }

        @Override
        public void onCompleted(ArticlesList result) {
            if (this != downloadListener)
                return;
            // Both counters are taken from every reply, and loadMore compares them and adds one to
            // loadedPages.
            totalPages = result.pageCount;
            loadedPages = result.currentPageNumber;

            List<ArticleInfoModel> articleCollection = new ArrayList<ArticleInfoModel>();

            for (Article item : result.articles) {
                // An article is skipped if an already loaded or just accepted article has the same
                // tarId, or the same id when tarId is null.
                if (item.tarId != null) {
                    ArticleInfoModel duplicate = ListExtensions.firstOrDefault(articles, ArticleInfoModel.class, "getTarId", item.tarId, true);
                    if (duplicate != null) {
                        continue;
                    }
                    duplicate = ListExtensions.firstOrDefault(articleCollection, ArticleInfoModel.class, "getTarId", item.tarId, true);
                    if (duplicate != null) {
                        continue;
                    }
                } else {
                    ArticleInfoModel duplicate = ListExtensions.firstOrDefault(articles, ArticleInfoModel.class, "getId", item.id, true);
                    if (duplicate != null) {
                        continue;
                    }
                    duplicate = ListExtensions.firstOrDefault(articleCollection, ArticleInfoModel.class, "getId", item.id, true);
                    if (duplicate != null) {
                        continue;
                    }
                }

                ArticleInfoModel articleModel = new ArticleInfoModel(item);
                articleModel.setUrgent(isUrgent);
                articleCollection.add(articleModel);
                // Cleared after the first article is added, so every article on later pages is
                // non-urgent.
                isUrgent = false;
            }

            // Appended rather than replaced, so pages build up in the list handed to the adapter.
            articles.addAll(articleCollection);
            articlesAdapter.notifyDataSetChanged();

            // Only a reply to load hands the adapter and click listener to the view. A next page
            // only hides the loading-more view.
            if (isLoadingMore) {
                isLoadingMore = false;
                view.hideLoadingMoreView();
            } else {
                view.setupArticlesList(articlesAdapter, articlesListItemClickListener);
                view.hideLoadingView();
            }

            if (ProbeManager.getInstance().getProbe() != null) {
                SportController.this.probeModel = ProbeManager.getInstance().getProbe();

                // A probe id that differs from the stored one clears the voted flag and stores the
                // new id.
                if (SharedPreferencesManager.getInstance().getStoredProbeID() !=
                        SportController.this.probeModel.getId()) {
                    SharedPreferencesManager.getInstance().setIsVoted(false);
                    SharedPreferencesManager.getInstance()
                            .storeProbeId(SportController.this.probeModel.getId());
                }

                if (SportController.this.probeModel.getIsActive()
                        && SportController.this.probeModel.shouldShowProbe()) {
                    // The button is shown only on the first reply with an active probe. A probe
                    // that is inactive or fails shouldShowProbe hides the button on every reply.
                    if (!wasRun) {
                        wasRun = true;
                        SportController.this.runProbe(SportController.this.probeModel);
                    }
                } else {
                    SportController.this.disableProbe();
                }
            }

            // Every reply passes the strip items on to the view, leaving out the URGENT_V3,
            // URGENT_V4 and URGENT_V5 types.
            if (LiveBarManager.getInstance().getUrgentStripModel() != null) {
                UrgentStripModel urgentStripModel = LiveBarManager.getInstance().getUrgentStripModel();
                List<UrgentStripItem> urgentStripItems = new ArrayList<UrgentStripItem>();
                for (UrgentStripItem item : urgentStripModel.getUrgentStripItems()) {
                    if (item.getType() != UrgentStripItem.Type.URGENT_V3 && item.getType() != UrgentStripItem.Type.URGENT_V4 && item.getType() != UrgentStripItem.Type.URGENT_V5) {
                        urgentStripItems.add(item);
                    }
                }
                SportController.this.view.setStripItems(urgentStripItems);
            }
        }
    }

}
