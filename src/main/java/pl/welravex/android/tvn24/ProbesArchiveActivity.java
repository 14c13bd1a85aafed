/*
 * Shows the archive list of polls on top of ArticlesListBaseActivity, with a
 * ProbesArchiveController that is refreshed on each resume. The poll button's images follow either
 * the global voted flag or a status passed in for an archive entry. showProbe uses a click
 * counter: when exactly one click is counted it reveals the info view, and otherwise it opens
 * ProbeActivity and resets the counter.
 */
package pl.welravex.android.tvn24;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.controllers.ArticlesListBaseController;
import pl.welravex.android.tvn24.controllers.ProbesArchiveController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.ViewModel;
import pl.welravex.android.tvn24.ui.probe.ProbeActivity;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.widgets.LiveNewsBarWidget;

public class ProbesArchiveActivity extends ArticlesListBaseActivity {

    /**
     * Raised by incrementClicks and reset to 0 only when showProbe opens a poll.
     */
    private int noOfClicks = 0;

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is skipped while the base class has no controller.
        if (controller != null) {
            controller.refresh();
        }
        // Rebuilt on each resume so that a vote cast in the poll screen changes the button.
        setupProbeButton();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fakty;
    }

    @Override
    protected String getPageName() {
        return "Głosuj";
    }

    @Override
    protected Page getPageType() {
        return Page.probes;
    }

    @Override
    protected ArticlesListBaseController createController() {
        return new ProbesArchiveController(this);
    }

    @Override
    public void setupProbeButton() {
        // When the global voted flag is set, the voted drawable and the results icon are shown.
        if (SharedPreferencesManager.getInstance().getIsVoted()) {
            ((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_voted);
            ((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_results);
        } else {
            ((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_unvoted);
            ((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_vote);
        }
        // The info view stays hidden until showProbe reveals it.
        findViewById(R.id.show_info).setVisibility(View.GONE);
    }

    @Override
    public void showProbeButton() {
        findViewById(R.id.enable_probe).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProbeButton() {
        // Hides the info view together with the button so that it does not remain visible on its
        // own.
        findViewById(R.id.enable_probe).setVisibility(View.GONE);
        findViewById(R.id.show_info).setVisibility(View.GONE);
    }

    @Override
    public void incrementClicks() {
        noOfClicks++;
    }

    @Override
    public void setStripItems(List<UrgentStripItem> stripItems) {
        ((LiveNewsBarWidget) findViewById(R.id.liveBar)).setArticlesList(stripItems);
    }


    /**
     * Does nothing on this screen; strip items still arrive through setStripItems.
     */
    @Override
    public void setupLiveBar() {
    }

    @Override
    public void showProbe(ProbeModel selectedProbe) {
        // After one incrementClicks the count is 1 and only the info view appears; a second click
        // makes it 2 and opens the poll, and a count of 0 opens it at once.
        if (noOfClicks == 1)
            findViewById(R.id.show_info).setVisibility(View.VISIBLE);
        else {
            ViewModel viewModel = new ViewModel(selectedProbe);
            ProbeActivity.start(this, selectedProbe);
            noOfClicks = 0;
        }
    }

    @Override
    public void setupProbeButtonForArchiveList(boolean status, ProbeModel probeModel) {
        // Here a voted status pairs button_voted with the show_vote icon and an unvoted status
        // pairs button_unvoted with show_results.
        if (status) {
            ((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_voted);
            ((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_vote);
        } else {
            ((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_unvoted);
            ((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_results);
        }
        findViewById(R.id.show_info).setVisibility(View.GONE);
    }
}
