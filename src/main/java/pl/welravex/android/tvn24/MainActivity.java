package pl.welravex.android.tvn24;

import pl.welravex.android.tvn24.controllers.ArticlesListBaseController;
import pl.welravex.android.tvn24.controllers.HomeController;
import pl.welravex.android.tvn24.datamodels.Page;

/**
 * Home page: the top stories list driven by HomeController; its probe button and live bar are
 * NewestArticlesActivity's.
 */
public class MainActivity extends NewestArticlesActivity {

    @Override
    protected ArticlesListBaseController createController() {
        // A new controller on each call, bound to this activity.
        return new HomeController(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getPageName() {
        // Read from resources on each call, so it follows the current locale.
        return getString(R.string.start);
    }

    @Override
    protected Page getPageType() {
        return Page.start;
    }
}
