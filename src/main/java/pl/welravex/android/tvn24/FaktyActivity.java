/*
 * Article list screen for the fixed Fakty section, with the same poll button and live bar as the
 * category screens but driven from onResume. It uses a fixed title and page type with
 * FaktyController. Each resume redraws the poll icons from the stored vote flag and refills the
 * live bar from LiveBarManager without three urgent types. Unlike CategoryActivity, it fetches no
 * poll and registers no click listeners.
 */
package pl.welravex.android.tvn24;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.controllers.ArticlesListBaseController;
import pl.welravex.android.tvn24.controllers.FaktyController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.datamodels.ViewModel;
import pl.welravex.android.tvn24.ui.probe.ProbeActivity;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.widgets.LiveNewsBarWidget;

public class FaktyActivity extends ArticlesListBaseActivity {

	/**
	 * Tap counter read by showProbe; incrementClicks raises it, and showProbe resets it after
	 * opening the poll.
	 */
	private int noOfClicks = 0;
	
	protected int getLayoutId() {
		return R.layout.activity_fakty;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Both run on every resume, so the icons and strip items pick up changes made while
	    // another screen was in front.
	    setupProbeButton();
	    setupLiveBar();
	}
	
	@Override
	public void setupProbeButton() {
		if (SharedPreferencesManager.getInstance().getIsVoted()) {
			((ImageView)findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_voted);
			((ImageView)findViewById(R.id.show_info)).setImageResource(R.drawable.show_results);
		}
		else {
			((ImageView)findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_unvoted);
			((ImageView)findViewById(R.id.show_info)).setImageResource(R.drawable.show_vote);
		}
		
		// Hides the info button each time but leaves noOfClicks unchanged.
		findViewById(R.id.show_info).setVisibility(View.GONE);
	}

	protected String getPageName() {
		return "Fakty";
	}
	
	protected Page getPageType() {
		return Page.fakty;
	}
	
	@Override
	protected ArticlesListBaseController createController() {
		return new FaktyController(this);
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
		this.noOfClicks++;	
	}

	@Override
	public void setStripItems(List<UrgentStripItem> urgentStripItems) {
		LiveNewsBarWidget liveBar = (LiveNewsBarWidget) findViewById(R.id.liveBar);
		liveBar.setArticlesList(urgentStripItems);
	}

	@Override
	public void setupLiveBar() {
		if (LiveBarManager.getInstance().getUrgentStripModel() != null) {
			
			UrgentStripModel urgentStripModel = LiveBarManager.getInstance().getUrgentStripModel();
			
			List<UrgentStripItem> urgentStripItems = new ArrayList<UrgentStripItem>();
			
			for (UrgentStripItem item : urgentStripModel.getUrgentStripItems()){
				
				// Keeps every item whose type is not URGENT_V3, V4 or V5.
				if(item.getType() != UrgentStripItem.Type.URGENT_V3 && item.getType() != UrgentStripItem.Type.URGENT_V4 && item.getType() != UrgentStripItem.Type.URGENT_V5){
					urgentStripItems.add(item);
				}
				 
			}
			
			// Goes through setStripItems, which sets the list on the live bar widget.
			setStripItems(urgentStripItems);
		}
		
	}

	@Override
	public void setupProbeButtonForArchiveList(boolean vote,
			ProbeModel probeModel) {
		return;
	}

	@Override
	public void showProbe(ProbeModel probeModel) {
		// A count of 1 reveals the info button; any other count opens the poll screen and resets
		// the count to 0. For example, taps 1 and then 2 first show the info button, then open the
		// poll.
		if (noOfClicks == 1) {
			findViewById(R.id.show_info).setVisibility(View.VISIBLE);
		} else {
			ViewModel model = new ViewModel(probeModel);

			ProbeActivity.start(this, probeModel);
			
			noOfClicks = 0;
		}
	}

}
