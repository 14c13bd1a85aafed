package pl.welravex.android.tvn24;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.controllers.ArticlesListBaseController;
import pl.welravex.android.tvn24.controllers.HomeController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.ui.probe.ProbeActivity;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.widgets.LiveNewsBarWidget;

/**
 * Home page: the top stories list driven by HomeController; probe and live bar handling match
 * NewestArticlesActivity.
 */
public class MainActivity extends ArticlesListBaseActivity {
    private int noOfClicks = 0;

    @Override
    protected ArticlesListBaseController createController() {
        return new HomeController(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getPageName() {
        return getString(R.string.start);
    }

    @Override
    protected Page getPageType() {
        return Page.start;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupProbeButton();
        setupLiveBar();
    }

    @Override
    public void setupLiveBar() {
        if (LiveBarManager.getInstance().getUrgentStripModel() != null) {
            UrgentStripModel urgentModel = LiveBarManager.getInstance().getUrgentStripModel();
            List<UrgentStripItem> models = new ArrayList<UrgentStripItem>();

            for (UrgentStripItem urgentItem : urgentModel.getUrgentStripItems()) {
                if ((urgentItem.getType() != UrgentStripItem.Type.URGENT_V3)
                        && (urgentItem.getType() != UrgentStripItem.Type.URGENT_V4)
                        && (urgentItem.getType() != UrgentStripItem.Type.URGENT_V5)) {
                    models.add(urgentItem);
                }
            }

            setStripItems(models);
        }
    }

    @Override
    public void setStripItems(List<UrgentStripItem> stripItems) {
        ((LiveNewsBarWidget) findViewById(R.id.liveBar)).setArticlesList(stripItems);
    }

    @Override
    public void hideProbeButton() {
        findViewById(R.id.enable_probe).setVisibility(View.GONE);
        findViewById(R.id.show_info).setVisibility(View.GONE);
    }

    @Override
    public void showProbeButton() {
        findViewById(R.id.enable_probe).setVisibility(View.VISIBLE);
    }

    @Override
    public void showProbe(ProbeModel model) {
        // The first click only reveals the info button; the next one opens the probe.
        if (noOfClicks == 1) {
            findViewById(R.id.show_info).setVisibility(View.VISIBLE);
        } else {
            ProbeActivity.start(this, model);
            noOfClicks = 0;
        }
    }

    @Override
    public void incrementClicks() {
        noOfClicks += 1;
    }

    @Override
    public void setupProbeButton() {
        if (SharedPreferencesManager.getInstance().getIsVoted()) {
            ((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_unvoted);
            ((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_results);
        } else {
            ((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_voted);
            ((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_vote);
        }

        findViewById(R.id.show_info).setVisibility(View.GONE);
    }

    @Override
    public void setupProbeButtonForArchiveList(boolean singleAnswer, ProbeModel probeModel) {
    }
}
