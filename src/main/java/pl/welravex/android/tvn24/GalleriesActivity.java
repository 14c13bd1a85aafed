/*
 * A photo-gallery list screen built on ArticlesListBaseActivity, with GalleriesController
 * supplying its content. Each resume re-reads the stored vote flag to pick the probe button
 * images, then fills the live news bar. The bar gets the urgent strip items held by
 * LiveBarManager, minus three item types. Probe taps use a two-step sequence: showProbe checks the
 * click count raised by incrementClicks. A count of exactly one only reveals the info button; any
 * other count opens ProbeActivity and resets the count.
 */
package pl.welravex.android.tvn24;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.controllers.ArticlesListBaseController;
import pl.welravex.android.tvn24.controllers.GalleriesController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.datamodels.ViewModel;
import pl.welravex.android.tvn24.ui.probe.ProbeActivity;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.widgets.LiveNewsBarWidget;

public class GalleriesActivity extends ArticlesListBaseActivity {

	/**
	 * Click counter shared by incrementClicks and showProbe; only showProbe resets it, and only
	 * after opening the probe.
	 */
	private int noOfClicks = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Runs on every resume, not just creation, so the button images and the bar follow state
		// that may have changed while the screen was away.
		setupProbeButton();
		setupLiveBar();

	}

	@Override
	public void setupProbeButton() {

		if (SharedPreferencesManager.getInstance().getIsVoted()) {
			((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_voted);
			((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_results);
		} else {
			((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_unvoted);
			((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_vote);
		}
		// The info button is always hidden here whatever image it was given; showProbe is what
		// makes it visible again.
		findViewById(R.id.show_info).setVisibility(View.GONE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_galleries;
	}

	@Override
	protected String getPageName() {
		return "Foto";
	}

	@Override
	protected Page getPageType() {
		return Page.photos;
	}

	@Override
	protected ArticlesListBaseController createController() {
		return new GalleriesController(this);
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
	public void setStripItems(List<UrgentStripItem> urgentStripItems) {
		((LiveNewsBarWidget) findViewById(R.id.liveBar)).setArticlesList(urgentStripItems);
	}

	@Override
	public void setupLiveBar() {
		// With no strip model loaded yet, the bar is left as it was.
		if (LiveBarManager.getInstance().getUrgentStripModel() != null) {

			UrgentStripModel urgentStripModel = LiveBarManager.getInstance().getUrgentStripModel();
			List<UrgentStripItem> urgentStripItems = new ArrayList<UrgentStripItem>();

			for (UrgentStripItem item : urgentStripModel.getUrgentStripItems()) {
				// Items of types URGENT_V3, URGENT_V4 and URGENT_V5 are left out, so a strip of
				// [V3, other, V5] reaches the bar as just [other].
				if (item.getType() != UrgentStripItem.Type.URGENT_V3 && item.getType() != UrgentStripItem.Type.URGENT_V4 && item.getType() != UrgentStripItem.Type.URGENT_V5) {
					urgentStripItems.add(item);
				}
			}

			setStripItems(urgentStripItems);
		}
	}

	@Override
	public void setupProbeButtonForArchiveList(boolean vote, ProbeModel probeModel) {

	}

	@Override
	public void showProbe(ProbeModel probeModel) {

		// A count of 0, 2 or more goes to the else branch, which opens the probe and starts
		// counting again from zero.
		if (noOfClicks == 1) {
			findViewById(R.id.show_info).setVisibility(View.VISIBLE);
		} else {
			new ViewModel(probeModel);
			ProbeActivity.start(GalleriesActivity.this, probeModel);
			noOfClicks = 0;
		}

	}

}
