/*
 * Shows videos grouped into playlists in a grid, with a list of playlist titles for jumping
 * between groups, a News/Magazines toggle, a probe (poll) button and a live news bar. The
 * VideosController built in onCreate loads the content and fills the screen through the
 * IVideosView methods, such as setupVideosList and the loading-view pair. On tablets in landscape
 * the titles panel stays open beside the grid, and the grid gets a 300dip right margin; elsewhere
 * the jump button toggles the panel. Each onResume fetches the latest probe from the server and
 * refreshes the probe button and live bar.
 */
package pl.welravex.android.tvn24;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.dradevel.android.framework.utils.IActionResultListener;
import net.dradevel.android.framework.utils.ScreenUtils;
import net.dradevel.android.framework.utils.ScreenUtils.ScreenOrientation;

import pl.welravex.android.tvn24.adapters.VideosAdapter;
import pl.welravex.android.tvn24.common.proxydata.HomePageProbe;
import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.controllers.VideosController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.datamodels.PlaylistModel;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.datamodels.ViewModel;
import pl.welravex.android.tvn24.ui.probe.ProbeActivity;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.ProbeManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.views.IVideosView;
import pl.welravex.android.tvn24.widgets.LiveNewsBarWidget;

/**
 * Activity controling video list view
 * 
 */
public class VideosActivity extends BaseActivity implements IVideosView, OnClickListener {

	/**
	 * Gets new layout params on tablets whenever orientation decides whether the titles panel sits
	 * beside it.
	 */
	private RelativeLayout videosContainer;
	private RelativeLayout playlistsTitlesContainer;
	/**
	 * One row per playlist; tapping a row scrolls gdVideos to that playlist's first cell.
	 */
	private ListView lvPlaylistsTitles;
	private GridView gdVideos;

	private LinearLayout loadingView;
	private LinearLayout loadingPlaylistTitlesView;

	private ImageButton btnJumpTo;

	private Button btnNews;
	private Button btnMagazines;
	
	/**
	 * Built only after every view above is looked up, so the views exist before it is asked to
	 * load.
	 */
	private VideosController controller;

	/**
	 * Set by reloadProbe or showProbeButton and read by the no-argument showProbe; null until one
	 * of them has run.
	 */
	private ProbeModel probeModel;
	
	/**
	 * Probe clicks since ProbeActivity was last opened: a count of 1 only reveals show_info, and
	 * any other count opens the probe and resets this to 0.
	 */
	private int noOfClicks = 0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_videos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((ImageButton) findViewById(R.id.refreshButton)).setVisibility(View.GONE);
		
		videosContainer = (RelativeLayout) findViewById(R.id.videosContainer);
		gdVideos = (GridView) findViewById(R.id.gdVideos);
		lvPlaylistsTitles = (ListView) findViewById(R.id.lvPlaylistsTitles);

		playlistsTitlesContainer = (RelativeLayout) findViewById(R.id.playlistsTitlesContainer);

		loadingView = (LinearLayout) findViewById(R.id.loadingView);
		loadingPlaylistTitlesView = (LinearLayout) findViewById(R.id.loadingPlaylistTitlesView);

		btnJumpTo = (ImageButton) findViewById(R.id.btnJumpTo);

		btnNews = (Button) findViewById(R.id.btnNews);
		// News starts selected to match the loadNewsVideos call at the end of onCreate.
		btnNews.setSelected(true);
		
		btnMagazines = (Button) findViewById(R.id.btnMagazines);

		lvPlaylistsTitles.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				List<PlaylistModel> playlists = controller
						.getCurrentPlaylists();

				// each playlist occupies an even number of grid cells plus two header cells
				int selection = 0;
				// Example: playlists with counts 3 and 4, tapping position 2: 3 rounds up to 4 and
				// 4 stays 4, giving 8; adding 2 * 2 header cells selects grid index 12.
				for (int i = 0; i < position; i++) {
					PlaylistModel playlist = playlists.get(i);
					int count = playlist.getCount();
					selection += count % 2 == 0 ? count : count + 1;
				}
				gdVideos.setSelection(selection + position * 2);

				// Closes the titles panel again after a jump on phones and in portrait; on a
				// tablet in landscape this call changes nothing, so the panel stays.
				jumpToButtonClick(null);
			}
		});

		if (App.IsTablet) {
			ScreenOrientation currentOrientation = ScreenUtils.getOrientation(App.getContext());

			if (currentOrientation == ScreenOrientation.Landscape
					|| currentOrientation == ScreenOrientation.ReverseLandscape) {
				playlistsTitlesContainer.setVisibility(View.VISIBLE);
				btnJumpTo.setVisibility(View.INVISIBLE);
				
				// New params replace the XML ones, so the BELOW topBar rule has to be added again
				// or the grid would overlap the top bar.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				// The 300dip right margin leaves room for the titles panel made visible above.
				params.setMargins(0, 0, (int)ScreenUtils.convertDipToPixel(300, App.getContext()), 0);
				params.addRule(RelativeLayout.BELOW, R.id.topBar);

				videosContainer.setLayoutParams(params);
			}

		} else {
			// Phones are locked to portrait, so the layout switching in onConfigurationChanged
			// only applies to tablets.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		controller = new VideosController(this);
		
		controller.loadNewsVideos();
	}

	@Override 
	public void onResume() {
		super.onResume();
		// Probe state is fetched, button images are set from the stored voted flag, then the live
		// bar is rebuilt from the latest strip model.
		reloadProbe();
		setupProbeButton();
		setupLiveBar();
	}

	@Override
	public void setupLiveBar() {

		// With no strip model yet, the live bar is left as it was.
		if(LiveBarManager.getInstance().getUrgentStripModel() != null) {

			UrgentStripModel urgentStripModel = LiveBarManager.getInstance().getUrgentStripModel();

			List<UrgentStripItem> urgentItemListFiltered = new ArrayList<>();
			for(UrgentStripItem item : urgentStripModel.getUrgentStripItems()) {
				// URGENT_V3, V4 and V5 items are dropped; every other type goes to the bar.
				if(item.getType() != UrgentStripItem.Type.URGENT_V3 && item.getType() != UrgentStripItem.Type.URGENT_V4 && item.getType() != UrgentStripItem.Type.URGENT_V5) {
					urgentItemListFiltered.add(item);
				}
			}
			showLiveBar(urgentItemListFiltered);
		}
	}
	
	private void setupProbeButton() {
		// Both images follow the stored voted flag, yet show_info is hidden below regardless until
		// the first probe click reveals it.
		if(SharedPreferencesManager.getInstance().getIsVoted()) {
			((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_voted);
			((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_results);
		} else {
			((ImageView) findViewById(R.id.enable_probe)).setImageResource(R.drawable.button_unvoted);
			((ImageView) findViewById(R.id.show_info)).setImageResource(R.drawable.show_vote);
		}
		
		findViewById(R.id.show_info).setVisibility(View.GONE);
		findViewById(R.id.enable_probe).setOnClickListener(this);
		findViewById(R.id.show_info).setOnClickListener(this);
	}
	
	@Override
	public void onStop() {
		App.MagazineTitle = null;
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 * @see pl.welravex.android.tvn24.BaseActivity#refreshButtonClick(android.view.View)
	 */
	@Override
	public void refreshButtonClick(View view) {
		super.refreshButtonClick(view);
		// Reloads the news list even if Magazines is the selected tab, without changing the button
		// states.
		controller.loadNewsVideos();
		
		reloadProbe();
	}

	/**
	 * Loads news title videos action
	 * 
	 * @param view
	 *            button view
	 */
	public void newsButtonClick(View view) {
		btnNews.setSelected(true);
		btnMagazines.setSelected(false);
		
		// The active tab is disabled so tapping it cannot reload the list already shown; the other
		// tab is re-enabled.
		btnNews.setEnabled(false);
		btnMagazines.setEnabled(true);
		
		controller.loadNewsVideos();
	}

	/**
	 * Loads magazine videos action
	 * 
	 * @param view
	 *            button view
	 */
	public void magazinesButtonClick(View view) {
		btnNews.setSelected(false);
		btnMagazines.setSelected(true);
		
		btnNews.setEnabled(true);
		btnMagazines.setEnabled(false);
		
		controller.loadMagazinesVideos();
	}

	/**
	 * Shows jump-to-playlist list action
	 * 
	 * @param view
	 *            button view
	 */
	public void jumpToButtonClick(View view) {
		ScreenOrientation currentOrientation = ScreenUtils.getOrientation(App.getContext());
		boolean isLandscape = (currentOrientation == ScreenOrientation.Landscape || currentOrientation == ScreenOrientation.ReverseLandscape);

		// On a tablet in landscape the panel is pinned open, so the toggle runs only on phones or
		// in portrait.
		if (!App.IsTablet || !isLandscape) {
			if(playlistsTitlesContainer.getVisibility() == View.GONE){
				playlistsTitlesContainer.setVisibility(View.VISIBLE);
			}else{
				playlistsTitlesContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Setup videos list.
	 * 
	 * @param adapter
	 *            adapter that provide videos list cell views
	 * @param onItemClickListener
	 *            listener that handles click on video all cell action
	 * @param headersAdapter
	 *            adapter that provides playlist title views for jump-to-list
	 */
	@Override
	public void setupVideosList(VideosAdapter adapter, OnItemClickListener onItemClickListener,
			ArrayAdapter<String> headersAdapter) {

		gdVideos.setAdapter(adapter);
		gdVideos.setOnItemClickListener(onItemClickListener);
		// Scrolls back to the first cell each time a new list is set, since the previous position
		// belonged to the old data.
		gdVideos.setSelection(0);

		lvPlaylistsTitles.setAdapter(headersAdapter);
	}

	/*
	 * (non-Javadoc)
	 * @see pl.welravex.android.tvn24.views.IVideosView#showLoadingView()
	 */
	@Override
	public void showLoadingView() {
		// Each visible list is swapped for its own loading placeholder; hideLoadingView reverses
		// both swaps.
		gdVideos.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);

		lvPlaylistsTitles.setVisibility(View.GONE);
		loadingPlaylistTitlesView.setVisibility(View.VISIBLE);
	}

	/*
	 * (non-Javadoc)
	 * @see pl.welravex.android.tvn24.views.IVideosView#hideLoadingView()
	 */
	@Override
	public void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
		gdVideos.setVisibility(View.VISIBLE);

		loadingPlaylistTitlesView.setVisibility(View.GONE);
		lvPlaylistsTitles.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getPageName() {
		return "Wideo"; 
	}

	@Override
	protected Page getPageType() {
		return Page.videos;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Repeats the tablet layout from onCreate on rotation, adding a portrait branch that hides
		// the panel, shows the jump button and removes the margin.
		if (App.IsTablet) {
			ScreenOrientation orientation = ScreenUtils.getOrientation(App.getContext());

			if (orientation == ScreenOrientation.Landscape
					|| orientation == ScreenOrientation.ReverseLandscape) {
				playlistsTitlesContainer.setVisibility(View.VISIBLE);
				btnJumpTo.setVisibility(View.INVISIBLE);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				params.setMargins(0, 0, (int)ScreenUtils.convertDipToPixel(300, App.getContext()), 0);
				params.addRule(RelativeLayout.BELOW, R.id.topBar);

				videosContainer.setLayoutParams(params);
			} else {
				playlistsTitlesContainer.setVisibility(View.GONE);
				btnJumpTo.setVisibility(View.VISIBLE);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				// Zero margin lets the grid fill the width again once the panel is gone.
				params.setMargins(0, 0, 0, 0);
				params.addRule(RelativeLayout.BELOW, R.id.topBar);

				videosContainer.setLayoutParams(params);
			}
		}

	}

	@Override
	public void showProbeButton(ProbeModel probeModel) {
		findViewById(R.id.enable_probe).setVisibility(View.VISIBLE);
		// Kept so later button clicks, handled by the no-argument showProbe, open this probe.
		this.probeModel = probeModel;
	}

	@Override
	public void hideProbeButton() {
		findViewById(R.id.enable_probe).setVisibility(View.GONE);
		findViewById(R.id.show_info).setVisibility(View.GONE);
	}

	@Override
	public void showLiveBar(List<UrgentStripItem> urgentStripItems) {
		LiveNewsBarWidget liveNewsBarWidget = (LiveNewsBarWidget)findViewById(R.id.liveBar);
		liveNewsBarWidget.setArticlesList(urgentStripItems);
	}

	@Override
	public void incrementClicks() {
		noOfClicks++;
	}

	@Override
	public void showProbe(ProbeModel probeModel) {
		// Uses the passed model, not the field; with the counter at 0, as when reloadProbe calls
		// it, the probe opens at once.
		if(noOfClicks == 1) {
			findViewById(R.id.show_info).setVisibility(View.VISIBLE);
		} else {
			ViewModel viewModel = new ViewModel(probeModel);
			ProbeActivity.start(this, probeModel);
			noOfClicks = 0;
		}
	}
	
	@Override
	public void showProbe() {
		if(noOfClicks == 1) {
			findViewById(R.id.show_info).setVisibility(View.VISIBLE);
		} else {
			ViewModel viewModel = new ViewModel(probeModel);
			ProbeActivity.start(this, probeModel);
			noOfClicks = 0;
		}
	}

	@Override
	public void onClick(View v) {
		// Handles both enable_probe and show_info: first click shows show_info, second opens
		// ProbeActivity.
		incrementClicks();
		showProbe();
	}

	public void reloadProbe() {
		// Asynchronous; the view changes happen in the callbacks below.
		ServerDataProxy.getLastSecondScreenProbe(new IActionResultListener<HomePageProbe>() {
			@Override
			public void onCompleted(HomePageProbe result) {
				// With no probe data nothing about the probe changes, but the loading view is
				// still hidden.
				if(result.probeData != null) {
					probeModel = new ProbeModel(result.probeData);
					
					ProbeManager.getInstance().storeProbe(probeModel);
					// A probe ID other than the stored one means a new poll, so the voted flag is
					// cleared before the ID is saved.
					if(SharedPreferencesManager.getInstance().getStoredProbeID() != probeModel.getId()) {
						SharedPreferencesManager.getInstance().setIsVoted(false);
						SharedPreferencesManager.getInstance().storeProbeId(probeModel.getId());
					}
					
					// The button shows only for a probe that is active and says it should be
					// shown; otherwise both probe views are hidden.
					if(probeModel.getIsActive() && probeModel.shouldShowProbe()) {
						Runnable task = new Runnable() {public void run() {
							findViewById(R.id.enable_probe).setVisibility(View.VISIBLE);
							if(probeModel.isImportant() && !SharedPreferencesManager.getInstance().getIsVoted() && !SharedPreferencesManager.getInstance().getIsClosed())
								showProbe(probeModel);
						}};
					    
						// Handler uses the calling thread's Looper; after 1000 ms the task shows
						// the button again and opens the probe if it is important and the user has
						// neither voted nor closed it.
						new Handler().postDelayed(task, 1000);
						// The button is shown at once as well, without waiting for the delayed
						// task.
						findViewById(R.id.enable_probe).setVisibility(View.VISIBLE);
					}
					else
						hideProbeButton();
				}
				hideLoadingView();
			}

			@Override
			public void onFailed(Exception ex) {
				// A failed fetch hides the loading view and shows the connection error view
				// instead.
				hideLoadingView();
				showInternetErrorView();
			}
		});
	}
}
