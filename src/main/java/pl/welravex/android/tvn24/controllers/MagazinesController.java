/*
 * Lists magazines from one request and opens a magazine's article list on tap, alongside a probe
 * button and the urgent strip. load raises currentDownloadActionId and hands that id to a new
 * MagazinesDownloadListener, and replies carrying an older id are dropped, so only the latest
 * request reaches the view. A successful reply fills the magazines list and attaches a new
 * adapter, then updates the probe state and the strip from their managers.
 * ArticlesInMagazineChecker counts per-magazine checks against itemsToCheck, removes magazines
 * whose check comes back negative and rebuilds the adapter once the last check arrives.
 * isDownloading and isCheckingItems together decide whether refresh may start.
 */
package pl.welravex.android.tvn24.controllers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.MagazineDetailsActivity;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.adapters.MagazinesAdapter;
import pl.welravex.android.tvn24.common.proxydata.Magazine;
import pl.welravex.android.tvn24.common.proxydata.MagazinesList;
import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.MagazineInfoModel;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.ProbeManager;
import pl.welravex.android.tvn24.utils.ResultEventArgs;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.views.IArticlesListBaseView;

public class MagazinesController extends ArticlesListBaseController
{
	private MagazinesListItemClickListener itemClickListener;
	private MagazinesDownloadListener downloadListener;
	private MagazinesAdapter adapter;
	private List<MagazineInfoModel> magazines;
    /**
     * Counts of finished and expected per-magazine checks; when they become equal, the pruned list
     * is attached again.
     */
    private int itemsChecked = 0;
    private int itemsToCheck;
    /**
     * Raised by each load; listeners and checkers compare their own id with it to tell whether
     * they are still current.
     */
    private int currentDownloadActionId = 0;
    private boolean isCheckingItems = false;
    private boolean isDownloading = false;
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    /**
     * Lets the probe button appear at most once per controller, since nothing in this class resets
     * it.
     */
    private boolean wasRun = false;
    
	public MagazinesController(IArticlesListBaseView view)
	{
		this.view = view;
		this.itemClickListener = new MagazinesListItemClickListener();
	}

	@Override
	public void load()
	{
        isDownloading = true;
        currentDownloadActionId++;

		downloadListener = new MagazinesDownloadListener(currentDownloadActionId);
        magazines = new ArrayList<MagazineInfoModel>();
        view.hideInternetErrorView();
		view.showLoadingView();
        // Check counting restarts with each load, because replies from earlier loads are ignored.
        itemsChecked = 0;
		ServerDataProxy.getMagazines(downloadListener, 1, 50);
	}

    @Override
	public void loadMore()
	{
	}

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
	public void refresh()
	{
        // A refresh is ignored while the magazine list itself is still downloading. Once a reply
        // has arrived isCheckingItems is true, and a failure clears isDownloading, so refresh can
        // go ahead in both cases.
        if (isDownloading && !isCheckingItems)
            return;
		if(adapter != null)
		{
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		view.showLoadingView();
		// Bitmaps are detached from each model before recycling, so no model holds a recycled
		// bitmap.
		if (magazines != null && magazines.size() > 0)
        {
            for (MagazineInfoModel magazine : magazines)
            {
                Bitmap bmp = magazine.getPhotoBitmap();
                magazine.setPhotoBitmap(null);
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }
		magazines = null;
		load();
		this.reloadProbe();
	}
	
	@Override
	public void onClick(View v)
	{
		// Counts the click on the view and opens the probe model that the last successful reply
		// took from ProbeManager.
		view.incrementClicks();
		view.showProbe(probeModel);
	}

	@Override
	public void runProbe(ProbeModel probeModel)
	{
		view.showProbeButton();
	}

	@Override
	public void disableProbe()
	{
		view.hideProbeButton();
	}
	
	private class MagazinesListItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id)
		{
			// position indexes magazines directly, which matches the rows because the adapter is
			// built over this same list.
			MagazineInfoModel magazine = magazines.get(position);
			Intent i = new Intent(App.getContext(), MagazineDetailsActivity.class);
			i.putExtra("magazineId", magazine.getId());
			i.putExtra("magazineTitle", magazine.getTitle());
			view.navigate(i, true);
		}
	}
	
	private class MagazinesDownloadListener implements IActionResultListener<MagazinesList>
	{
        private int downloadActionId;

        public MagazinesDownloadListener(int id)
        {
            downloadActionId = id;
        }

		@Override
		public void onFailed(Exception ex)
		{
            // A superseded request's failure is dropped, as its result is in onCompleted.
            if (downloadActionId != currentDownloadActionId)
                return;
            // Clearing both flags lets refresh start again after a failure.
            isCheckingItems = false;
            isDownloading = false;
			view.hideLoadingView();
			view.showInternetErrorView();
		}

		@Override
		public void onCompleted(MagazinesList result)
		{
            if (downloadActionId == currentDownloadActionId)
            {
                // Marking the list as being checked lets refresh run from here on, even though
                // isDownloading stays set.
                isCheckingItems = true;
				// itemsToCheck is fixed from the reply's size, and this is the count that checkers
				// compare itemsChecked against.
				itemsToCheck = result.magazines.size();
                for (final Magazine item : result.magazines)
                {
                    magazines.add(new MagazineInfoModel(item));
                }
                adapter = new MagazinesAdapter(App.getContext(), R.layout.template_magazine_info, magazines);
                view.setupArticlesList(adapter, itemClickListener);
                view.hideLoadingView();

                if (ProbeManager.getInstance().getProbe() != null)
                {
                    probeModel = ProbeManager.getInstance().getProbe();

                    // A probe whose id differs from the stored one is new, so its voted flag is
                    // reset and its id stored, and a vote on an earlier probe does not hide it.
                    if (SharedPreferencesManager.getInstance().getStoredProbeID() != probeModel.getId()) {
                        SharedPreferencesManager.getInstance().setIsVoted(false);
                        SharedPreferencesManager.getInstance().storeProbeId(probeModel.getId());
                    }

                    // An active probe that should show turns the button on only the first time; a
                    // probe that is inactive or should not show hides it on every reply.
                    if (probeModel.getIsActive() && probeModel.shouldShowProbe())
                    {
                        if (wasRun == false)
                        {
                            wasRun = true;
                            runProbe(probeModel);
                        }
                    }
                    else
                        disableProbe();
                }

                if (LiveBarManager.getInstance().getUrgentStripModel() != null)
                {
                    UrgentStripModel urgentStripModel = LiveBarManager.getInstance().getUrgentStripModel();
                    List<UrgentStripItem> urgentStripItems = new ArrayList<>();
                    for (UrgentStripItem item : urgentStripModel.getUrgentStripItems())
                    {
                        // The strip gets every item except the URGENT_V3, URGENT_V4 and URGENT_V5
                        // types, in their original order; four items with one URGENT_V4 among them
                        // yield three.
                        if (item.getType() == UrgentStripItem.Type.URGENT_V3 || item.getType() == UrgentStripItem.Type.URGENT_V4 || item.getType() == UrgentStripItem.Type.URGENT_V5)
                            continue;
                        urgentStripItems.add(item);
                    }

                    view.setStripItems(urgentStripItems);
                }
            }
		}
	}

    private class ArticlesInMagazineChecker implements IActionResultListener<ResultEventArgs>
    {
        private MagazineInfoModel magazine;
        private int downloadActionId;

        public ArticlesInMagazineChecker(MagazineInfoModel magazine, int downloadActionId)
        {
            this.magazine = magazine;
            this.downloadActionId = downloadActionId;
        }

        @Override
        public void onCompleted(ResultEventArgs result)
        {
            if (currentDownloadActionId == downloadActionId)
            {
                // The magazine is removed when the check did not succeed or its CustomData Boolean
                // is false; only a successful true check keeps it.
                if (result.Success == false)
                    itemChecked(true);
                else if (((Boolean) result.CustomData) == false)
                    itemChecked(true);
                else
                    itemChecked(false);
            }
        }


        @Override
        public void onFailed(Exception ex)
        {
            if (currentDownloadActionId != downloadActionId)
                return;

            // A thrown failure counts as finished but keeps the magazine, unlike an unsuccessful
            // result in onCompleted.
            itemsChecked++;
            if (itemsChecked == itemsToCheck)
            {
                isCheckingItems = false;
                isDownloading = false;
                adapter = new MagazinesAdapter(App.getContext(), R.layout.template_magazine_info, magazines);
                view.setupArticlesList(adapter, itemClickListener);
                view.hideLoadingView();
            }
        }

        private void itemChecked(Boolean remove)
        {
            if (remove)
                magazines.remove(magazine);
            itemsChecked++;
            // With itemsToCheck 3, the third finished check, in whatever order the checks arrive,
            // clears both flags and attaches a new adapter over the pruned list.
            if (itemsChecked == itemsToCheck)
            {
                isCheckingItems = false;
                isDownloading = false;
                adapter = new MagazinesAdapter(App.getContext(), R.layout.template_magazine_info, magazines);
                view.setupArticlesList(adapter, itemClickListener);
                view.hideLoadingView();
            }
        }
    }
}
