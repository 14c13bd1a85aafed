/*
 * Shows the magazines list through a MagazinesController and adds a live news bar and a probe
 * button. On create and on each resume the probe images are set from the stored voted flag, and
 * the live bar is filled from LiveBarManager's urgent strip model. incrementClicks and showProbe
 * share a click counter that decides whether a probe tap reveals the info image or opens
 * ProbeActivity.
 */
package pl.welravex.android.tvn24;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.controllers.ArticlesListBaseController;
import pl.welravex.android.tvn24.controllers.MagazinesController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.datamodels.ViewModel;
import pl.welravex.android.tvn24.ui.probe.ProbeActivity;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.widgets.LiveNewsBarWidget;

public class MagazinesActivity extends ArticlesListBaseActivity {
	/**
	 * Probe clicks recorded since the last time ProbeActivity was opened; showProbe reads and
	 * resets it.
	 */
	private int noOfClicks = 0;

	@Override
	protected ArticlesListBaseController createController() {
		return new MagazinesController(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_magazines;
	}

	@Override
	protected String getPageName() {
		return "Magazyny";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called again in onResume so the images match the voted flag after returning to this
		// screen.
		setupProbeButton();
	}

	@Override
	public void onResume() {
		super.onResume();
		setupProbeButton();
		setupLiveBar();
	}

	@Override
	public void setupProbeButton() {
		// The voted flag picks the image pair; either way show_info ends up hidden until showProbe
		// reveals it.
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
	public void showProbeButton() {
		findViewById(R.id.enable_probe).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProbeButton() {
		findViewById(R.id.enable_probe).setVisibility(View.GONE);
		findViewById(R.id.show_info).setVisibility(View.GONE);
	}

	@Override
	public void incrementClicks() {
		noOfClicks += 1;
	}

	@Override
	public void setStripItems(List<UrgentStripItem> categoryList) {
		((LiveNewsBarWidget) findViewById(R.id.liveBar))
				.setArticlesList(categoryList);
	}

	@Override
	public void setupLiveBar() {
		// With no model nothing changes; otherwise every item except types URGENT_V3, URGENT_V4
		// and URGENT_V5 is copied, in order, to the bar.
		if (LiveBarManager.getInstance().getUrgentStripModel() != null) {
			UrgentStripModel urgentModel = LiveBarManager.getInstance()
					.getUrgentStripModel();
			List<UrgentStripItem> models = new ArrayList<UrgentStripItem>();

			for (UrgentStripItem urgentItem : urgentModel.getUrgentStripItems()) {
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
	public void setupProbeButtonForArchiveList(boolean isArchiveProbe,
			ProbeModel probeModel) {

	}

	@Override
	public void showProbe(ProbeModel model) {
		ViewModel viewModel;
		// Exactly one recorded click only reveals show_info; any other count, 0 or 2 and up, opens
		// ProbeActivity and resets the counter. Example: one incrementClicks then showProbe shows
		// the info; a second click makes the count 2, so the next showProbe opens the probe and
		// sets the count to 0.
		if (noOfClicks == 1)
			findViewById(R.id.show_info).setVisibility(View.VISIBLE);
		else {
			viewModel = new ViewModel(model);
			ProbeActivity.start(this, model);
			noOfClicks = 0;
		}
	}

	@Override
	protected Page getPageType() {
		return Page.magazines;
	}
}
