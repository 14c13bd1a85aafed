/*
 * Fills the right column with two article lists, newest and most important, each fetched by its
 * own request in load. Each reply keeps at most MAX_ARTICLES_PER_CATEGORY articles and sets its
 * loaded flag. Only when both flags are set are the two adapters and click listeners built and one
 * list handed to the view. setItemClickListenerForArticleView and setStartFromMostImportant take
 * effect only if called before that point, because the listener type and the starting list are
 * chosen then. setupNewestArticles and setupMostImportantArticles can pass either list to the view
 * afterwards.
 */
package pl.welravex.android.tvn24.controllers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.ArticleActivity;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.adapters.RightColumnArticlesAdapter;
import pl.welravex.android.tvn24.common.proxydata.Article;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;
import pl.welravex.android.tvn24.views.IRightColumnView;

public class RightColumnController {

    /**
     * Caps the length of each list. The newest request also passes it to the server.
     */
    private static final int MAX_ARTICLES_PER_CATEGORY = 20;
    private IRightColumnView view;
    private RightColumnArticlesAdapter newestArticlesAdapter;
    private RightColumnArticlesAdapter mostImportantArticlesAdapter;
    private List<ArticleInfoModel> newestArticles;
    private List<ArticleInfoModel> mostImportantArticles;
    private AdapterView.OnItemClickListener newestArticleClickListener;
    private AdapterView.OnItemClickListener mostImportantArticleClickListener;
    /**
     * Each flag is set by its own reply, and both must be true before the column is built.
     */
    private boolean newestLoaded = false;
    private boolean mostImportantLoaded = false;
    private boolean startFromMostImportant = false;
    /**
     * When set, clicks load the article through this controller instead of starting
     * ArticleActivity.
     */
    private ArticleController articleController = null;

    public RightColumnController(IRightColumnView view) {
        this.view = view;
    }

    public void load() {
        ServerDataProxy.getNewestArticles(new ArticlesDownloadListener(true), MAX_ARTICLES_PER_CATEGORY);
        ServerDataProxy.getImportantArticles(new ArticlesDownloadListener(false));
    }

    /**
     * Until both replies have arrived, the adapter and listener passed here are null.
     */
    public void setupNewestArticles() {
        view.setupRightColumn(newestArticlesAdapter, newestArticleClickListener);
    }

    public void setupMostImportantArticles() {
        view.setupRightColumn(mostImportantArticlesAdapter, mostImportantArticleClickListener);
    }

    public void setItemClickListenerForArticleView(ArticleController articleController) {
        this.articleController = articleController;
    }

    public void setStartFromMostImportant() {
        startFromMostImportant = true;
    }

    private class ArticlesListItemClickListenerForArticleView implements AdapterView.OnItemClickListener {
        public boolean _newest;

        public ArticlesListItemClickListenerForArticleView(boolean newest) {
            _newest = newest;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // _newest picks which list the position indexes. That list and the position are also
            // stored in App as shared state.
            List<ArticleInfoModel> articles = newestArticles;
            if (!_newest) {
                articles = mostImportantArticles;
            }
            ArticleInfoModel article = articles.get(position);

            App.ArticlesInCategory = articles;
            App.CurrentArticleIndex = position;

            // articleController is non-null whenever this listener type is chosen.
            articleController.loadFromRightColumn(article.getId());
        }
    }

    private class ArticlesListItemClickListener implements AdapterView.OnItemClickListener {
        public boolean _newest;

        public ArticlesListItemClickListener(boolean newest) {
            _newest = newest;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<ArticleInfoModel> articles = newestArticles;
            if (!_newest) {
                articles = mostImportantArticles;
            }
            ArticleInfoModel article = articles.get(position);

            App.ArticlesInCategory = articles;
            App.CurrentArticleIndex = position;

            Intent i = new Intent(App.getContext(), ArticleActivity.class);
            i.putExtra("id", article.getId());
            i.putExtra("navigatingFromHome", false);

            // Only clicks in the most important list add the tab extra.
            if (!_newest) {
                i.putExtra("navigatingFromMostImportantTab", true);
            }

            // The view parameter shadows the controller field, so the outer instance is named
            // explicitly.
            RightColumnController.this.view.navigate(i, true);
        }
    }

    private class ArticlesDownloadListener implements IActionResultListener<List<Article>> {
        private boolean _newest;

        public ArticlesDownloadListener(boolean newest) {
            _newest = newest;
        }

        /**
         * A failed request leaves its loaded flag false, so neither list is handed to the view.
         */
        @Override
        public void onFailed(Exception ex) {
        }

        @Override
        public void onCompleted(List<Article> result) {
            List<ArticleInfoModel> articles = new ArrayList<ArticleInfoModel>();
            int addedItems = 0;
            for (Article item : result) {
                articles.add(new ArticleInfoModel(item));
                addedItems++;
                // Example: with 25 articles in the reply, the loop stops once the 20th is added. A
                // shorter reply is taken whole.
                if (addedItems >= MAX_ARTICLES_PER_CATEGORY) {
                    break;
                }
            }
            if (_newest) {
                newestArticles = articles;
                newestLoaded = true;
            } else {
                mostImportantArticles = articles;
                mostImportantLoaded = true;
            }

            // The second reply to arrive builds both adapters, whichever request it answers.
            if (newestLoaded && mostImportantLoaded) {
                newestArticlesAdapter = new RightColumnArticlesAdapter(App.getContext(), R.layout.template_right_column_item, newestArticles, true);
                mostImportantArticlesAdapter = new RightColumnArticlesAdapter(App.getContext(), R.layout.template_right_column_item, mostImportantArticles, false);

                // The listener type is fixed here. Setting articleController afterwards does not
                // change the listeners already built.
                if (articleController == null) {
                    newestArticleClickListener = new ArticlesListItemClickListener(true);
                    mostImportantArticleClickListener = new ArticlesListItemClickListener(false);
                } else {
                    newestArticleClickListener = new ArticlesListItemClickListenerForArticleView(true);
                    mostImportantArticleClickListener = new ArticlesListItemClickListenerForArticleView(false);
                }

                if (startFromMostImportant) {
                    setupMostImportantArticles();
                } else {
                    setupNewestArticles();
                }
            }
        }
    }
}
