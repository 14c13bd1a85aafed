/*
 * Article list screen for one news category, identified by an id and a title carried in the
 * launching intent. The id is mapped to a menu Page during BaseActivity's initialize hook, and the
 * same id is passed to the list controller. onCreate sets up a poll button from the poll cached in
 * ProbeManager. Each onResume fetches the latest poll from the server, resets per-poll flags when
 * the poll id changes, and may open the poll on its own. Live bar items come from LiveBarManager
 * with three urgent types filtered out.
 */
package pl.welravex.android.tvn24;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.common.proxydata.HomePageProbe;
import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.controllers.ArticlesListBaseController;
import pl.welravex.android.tvn24.controllers.CategoryController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.datamodels.ViewModel;
import pl.welravex.android.tvn24.ui.probe.ProbeActivity;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.ProbeManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.utils.store.probes.ProbesStore;
import pl.welravex.android.tvn24.widgets.LiveNewsBarWidget;

public class CategoryActivity extends ArticlesListBaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Boxed so that the mapping below can compare with equals. It is filled from the intent's int
	 * extra, which reads as 0 when absent.
	 */
	private Integer categoryId;
	private String categoryTitle;
	private Page pageType;
	private ProbeModel probeModel;
	/**
	 * Makes setupProbeData show the poll button at most once per instance.
	 */
	private boolean wasRun = false;
	/**
	 * Counts poll-button taps. showProbe reveals the info button when the count is exactly one;
	 * otherwise it opens the poll and resets the count to 0.
	 */
	private int noOfClicks = 0;

	protected void onInitializeActivity() {
		// getExtras returns null when no extras were sent, so this activity must be started with
		// categoryId and categoryTitle.
		Bundle navigationData = getIntent().getExtras();
		this.categoryId = navigationData.getInt("categoryId");
		this.categoryTitle = navigationData.getString("categoryTitle");

		// An id that matches none of the constants leaves pageType null, and that null reaches the
		// menu through getPageType.
		if (categoryId.equals(CategoryController.BusinessId)) {
			pageType = Page.business;
		} else if (categoryId.equals(CategoryController.CultureAndStyleId)) {
			pageType = Page.culture;
		} else if (categoryId.equals(CategoryController.KrakowId)) {
			pageType = Page.krakow;
		} else if (categoryId.equals(CategoryController.MeteoId)) {
			pageType = Page.meteo;
		} else if (categoryId.equals(CategoryController.PolandId)) {
			pageType = Page.poland;
		} else if (categoryId.equals(CategoryController.PomorzeId)) {
			pageType = Page.pomorze;
		} else if (categoryId.equals(CategoryController.PoznanId)) {
			pageType = Page.poznan;
		} else if (categoryId.equals(CategoryController.TechId)) {
			pageType = Page.tech;
		} else if (categoryId.equals(CategoryController.TriviaId)) {
			pageType = Page.trivia;
		} else if (categoryId.equals(CategoryController.WarszawaId)) {
			pageType = Page.warszawa;
		} else if (categoryId.equals(CategoryController.WorldId)) {
			pageType = Page.world;
		} else if (categoryId.equals(CategoryController.WroclawId)) {
			pageType = Page.wroclaw;
		} else if (categoryId.equals(CategoryController.KatowiceId)) {
			pageType = Page.katowice;
		} else if (categoryId.equals(CategoryController.LodzId)) {
			pageType = Page.lodz;
		}
	}

	protected int getLayoutId() {
		return R.layout.activity_category;
	}

	protected String getPageName() {
		return this.categoryTitle;
	}

	protected Page getPageType() {
		return this.pageType;
	}

	@Override
	protected ArticlesListBaseController createController() {
		// Uses the id read from the intent in onInitializeActivity.
		return new CategoryController(this, this.categoryId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate, so the layout and the intent data are in place. Poll setup
		// here uses only the cached poll, before any fetch.
		setupProbeData();
		setupLiveBar();
	}

	@Override
	public void setupLiveBar() {
		if (LiveBarManager.getInstance().getUrgentStripModel() != null) {

			UrgentStripModel urgentStripModel = LiveBarManager.getInstance()
					.getUrgentStripModel();

			List<UrgentStripItem> urgentStripItems = new ArrayList<UrgentStripItem>();

			for (UrgentStripItem item : urgentStripModel.getUrgentStripItems()) {

				// Drops URGENT_V3, V4 and V5 items. For example, from [normal, V4, normal] the bar
				// gets the two normal items.
				if (item.getType() != UrgentStripItem.Type.URGENT_V3
						&& item.getType() != UrgentStripItem.Type.URGENT_V4
						&& item.getType() != UrgentStripItem.Type.URGENT_V5) {
					urgentStripItems.add(item);
				}

			}

			// Sets the widget directly, since setStripItems is empty in this class.
			LiveNewsBarWidget liveBar = (LiveNewsBarWidget) findViewById(R.id.liveBar);
			liveBar.setArticlesList(urgentStripItems);
		}

	}

	@Override
	public void setupProbeButtonForArchiveList(boolean vote,
			ProbeModel probeModel) {
		return;
	}

	private void setupProbeData() {
		if (ProbeManager.getInstance().getProbe() != null) {

			probeModel = ProbeManager.getInstance().getProbe();

			// A new poll id clears the stored vote flag, so the button shows the unvoted icons.
			if (SharedPreferencesManager.getInstance().getStoredProbeID() != probeModel
					.getId()) {
				SharedPreferencesManager.getInstance().setIsVoted(false);
				SharedPreferencesManager.getInstance().storeProbeId(
						probeModel.getId());
			}

			// An active poll that should be shown gets the button; otherwise both poll buttons are
			// hidden.
			if (probeModel.getIsActive() && probeModel.shouldShowProbe()) {

				if (!wasRun) {
					wasRun = true;
					runProbe(probeModel);
				}

			} else {
				disableProbe();
			}

			ProbeManager.getInstance().getProbe();
		}
	}

	/**
	 * Shared by both poll buttons, which setupProbeButton registers. On the first tap the count
	 * becomes 1 and the info button appears; on the second it becomes 2, the poll opens and the
	 * count returns to 0.
	 */
	public void onClick(View v) {
		this.incrementClicks();
		this.showProbe(probeModel);
	}

	public void runProbe(final ProbeModel probe) {
		showProbeButton();
	}

	public void disableProbe() {
		hideProbeButton();
	}

	@Override
	public void onResume() {
		super.onResume();

		// reloadProbe is asynchronous. setupProbeButton draws the icons from the stored vote flag
		// right away, and the fetch callback draws them again.
		reloadProbe();
		setupProbeButton();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void setupProbeButton() {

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

		// The info button is hidden on every setup, but noOfClicks is not reset, so after a pause
		// at count 1 the next tap opens the poll directly.
		findViewById(R.id.show_info).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.enable_probe)).setOnClickListener(this);
		((ImageView) findViewById(R.id.show_info)).setOnClickListener(this);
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

	}

	public void reloadProbe() {
		// A failure hides the loading view and shows the connection error. A completed fetch
		// always hides the loading view, even when no poll data came back.
		ServerDataProxy
				.getLastSecondScreenProbe(new IActionResultListener<HomePageProbe>() {

					@Override
					public void onFailed(Exception exception) {
						hideLoadingView();
						showInternetErrorView();
					}

					@Override
					public void onCompleted(HomePageProbe result) {

						if (result.probeData != null) {
							probeModel = new ProbeModel(result.probeData);
							ProbeManager.getInstance().storeProbe(probeModel);

							// A changed id also clears the closed flag, so a new poll can open on
							// its own even if the previous one was dismissed.
							if (SharedPreferencesManager.getInstance()
									.getStoredProbeID() != probeModel.getId()) {
								SharedPreferencesManager.getInstance()
										.setIsVoted(false);
								SharedPreferencesManager.getInstance()
										.storeProbeId(probeModel.getId());
								SharedPreferencesManager.getInstance()
										.setIsClosed(false);
							}

							if (probeModel.getIsActive()
									&& probeModel.shouldShowProbe()) {
								// Created now but read only when the delayed task runs.
								final ProbesStore probesStore = new ProbesStore();

								Runnable task = new Runnable() {

									@Override
									public void run() {
										// Runs on the UI thread one second later. It opens the
										// probe on its own only when it is marked important, has
										// not been voted on in the store and has not been closed.
										if (probeModel.isImportant()
												&& !probesStore
														.containsVoted(probeModel
																.getId())
												&& !SharedPreferencesManager
														.getInstance()
														.getIsClosed()) {
											showProbe(probeModel);
										}
									}

								};

								// The Handler binds to the looper of the thread that runs this
								// callback. The task reads the probeModel field when it runs, so a
								// later reload can replace the poll it shows.
								new Handler().postDelayed(task, 1000);

								setupProbeButton();
								showProbeButton();

							} else {
								disableProbe();
							}
						}

						hideLoadingView();
					}

				});
	}

	public void showProbe(ProbeModel probeModel) {
		// Exactly one counted tap only reveals the info button. Any other count, including 0 from
		// the automatic open, starts the poll screen and clears the count.
		if (noOfClicks == 1) {
			findViewById(R.id.show_info).setVisibility(View.VISIBLE);
		} else {
			ViewModel model = new ViewModel(probeModel);

			ProbeActivity.start(this, probeModel);

			noOfClicks = 0;
		}
	}

}
