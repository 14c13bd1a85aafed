/*
 * Shows the sport section's article list on top of ArticlesListBaseActivity, with a
 * SportController, the activity_sport layout and the Sport page type. On each resume it sets the
 * poll button's images from the global voted flag in SharedPreferencesManager and hides the info
 * view. A click counter decides whether showProbe reveals that info view or opens ProbeActivity
 * and resets the counter. The live bar and archive-list callbacks do nothing here, while strip
 * items are passed on to the live news bar.
 */
package pl.welravex.android.tvn24;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.controllers.ArticlesListBaseController;
import pl.welravex.android.tvn24.controllers.SportController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.ViewModel;
import pl.welravex.android.tvn24.ui.probe.ProbeActivity;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.widgets.LiveNewsBarWidget;

public class SportActivity extends ArticlesListBaseActivity {


    /**
     * Raised by incrementClicks and reset to 0 only when showProbe opens a poll.
     */
    private int noOfClicks = 0;


    @Override
    protected ArticlesListBaseController createController() {
        return new SportController(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport;
    }

    @Override
    protected String getPageName() {
        return "Sport";
    }

    @Override
    protected Page getPageType() {
        return Page.sport;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates; the layout and controller come from getLayoutId and createController in
        // the base class.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the button is rebuilt on resume, so a vote cast in the poll screen shows up on
        // return.
        setupProbeButton();
    }

    @Override
    public void setupProbeButton() {
        // When the vote is recorded, the voted drawable and the results icon are shown. The info
        // view stays hidden until showProbe reveals it.
        if (SharedPreferencesManager.getInstance().getIsVoted()) {
            ((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_voted);
            ((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_results);
        } else {
            ((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_unvoted);
            ((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_vote);
        }
        findViewById(R.id.show_info).setVisibility(View.GONE);
    }

    @Override
    public void showProbeButton() {
        findViewById(R.id.enable_probe).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProbeButton() {
        findViewById(R.id.enable_probe).setVisibility(View.GONE);
        // Hides the info view together with the button so that it does not stay visible alone.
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
     * Does nothing on this screen; strip items still reach the live bar through setStripItems.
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
        
    }
}
