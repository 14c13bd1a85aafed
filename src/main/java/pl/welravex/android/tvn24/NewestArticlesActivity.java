/*
 * Shows the newest-articles list through a NewestArticlesController, with a live news bar and a
 * probe button added on top of ArticlesListBaseActivity. Each onResume rebuilds both: the probe
 * images follow the stored voted flag, and the bar gets the urgent strip items from LiveBarManager
 * minus three urgent types. incrementClicks and showProbe share a click counter, so a first click
 * reveals the info image and a later one opens ProbeActivity.
 */
package pl.welravex.android.tvn24;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.controllers.ArticlesListBaseController;
import pl.welravex.android.tvn24.controllers.NewestArticlesController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.datamodels.ViewModel;
import pl.welravex.android.tvn24.ui.probe.ProbeActivity;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.widgets.LiveNewsBarWidget;

public class NewestArticlesActivity extends ArticlesListBaseActivity {
    /**
     * Probe clicks since ProbeActivity was last opened, read and reset by showProbe.
     */
    private int noOfClicks = 0;

    @Override
    protected ArticlesListBaseController createController() {
        return new NewestArticlesController(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newest_articles;
    }

    @Override
    protected String getPageName() {
        return "Najnowsze";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike onResume, creation does no probe or live bar setup; the onResume that follows
        // creation covers it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Probe images and the live bar are refreshed on every return to the screen, picking up a
        // new vote or new strip items.
        setupProbeButton();
        setupLiveBar();

    }

    @Override
    public void setupLiveBar() {
        // Without an urgent strip model the bar keeps whatever it showed before.
        if (LiveBarManager.getInstance().getUrgentStripModel() != null) {
            UrgentStripModel urgentModel = LiveBarManager.getInstance()
                    .getUrgentStripModel();
            List<UrgentStripItem> models = new ArrayList<UrgentStripItem>();

            for (UrgentStripItem urgentItem : urgentModel.getUrgentStripItems()) {
                // Items of type URGENT_V3, URGENT_V4 and URGENT_V5 are left out; the rest keep
                // their order.
                if ((urgentItem.getType() != UrgentStripItem.Type.URGENT_V3)
                        && (urgentItem.getType() != UrgentStripItem.Type.URGENT_V4)
                        && (urgentItem.getType() != UrgentStripItem.Type.URGENT_V5)
                        ) {
                    models.add(urgentItem);
                }
            }

            setStripItems(models);
        }
    }

    @Override
    public void setStripItems(List<UrgentStripItem> categoryList) {
        ((LiveNewsBarWidget) findViewById(R.id.liveBar))
                .setArticlesList(categoryList);
    }

    @Override
    public void hideProbeButton() {
        // Hides both the probe button and its info image; showProbeButton restores only the
        // button.
        findViewById(R.id.enable_probe).setVisibility(View.GONE);
        findViewById(R.id.show_info).setVisibility(View.GONE);
    }

    @Override
    public void showProbeButton() {
        findViewById(R.id.enable_probe).setVisibility(View.VISIBLE);
    }

    @Override
    public void showProbe(ProbeModel model) {
        ViewModel viewModel;

        // A count of exactly 1 only reveals show_info; 0, or 2 and more, opens ProbeActivity with
        // the model and resets the count. Example: count 2 opens the probe and leaves count 0.
        if (noOfClicks == 1) {
            findViewById(R.id.show_info).setVisibility(View.VISIBLE);
        } else {
            viewModel = new ViewModel(model);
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
        // The voted flag picks the image pair; show_info is then hidden whichever branch ran.
        if (SharedPreferencesManager.getInstance().getIsVoted()) {
            ((ImageView) findViewById(R.id.enable_probe))
                    .setImageResource(R.drawable.button_voted);
            ((ImageView) findViewById(R.id.show_info))
                    .setImageResource(R.drawable.show_results);
        } else {
            ((ImageView) findViewById(R.id.enable_probe))
                    .setImageResource(R.drawable.button_unvoted);
            ((ImageView) findViewById(R.id.show_info))
                    .setImageResource(R.drawable.show_vote);
        }

        findViewById(R.id.show_info).setVisibility(View.GONE);
    }

    @Override
    public void setupProbeButtonForArchiveList(boolean isArchiveProbe,
                                               ProbeModel probeModel) {
    }

    @Override
    protected Page getPageType() {
        return Page.newest;
    }
}
