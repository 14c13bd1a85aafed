/*
 * Fetches the latest probe from the server and decides whether to show it. It also holds the
 * article list and paging state that the concrete article-list controllers share. Subclasses
 * implement loading, paging and the probe button behaviour. reloadProbe calls back into their
 * disableProbe and into the view, and onClick opens whatever probe is held in probeModel.
 */
package pl.welravex.android.tvn24.controllers;

import android.os.Handler;
import android.view.View;

import java.util.List;

import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.common.proxydata.HomePageProbe;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.utils.ProbeManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.utils.store.probes.ProbesStore;
import pl.welravex.android.tvn24.views.IArticlesListBaseView;

public abstract class ArticlesListBaseController implements View.OnClickListener
{
	protected List<ArticleInfoModel> articles;
	protected boolean isLoadingMore = false;
	protected IArticlesListBaseView view;
	public ProbeModel probeModel;
	/**
	 * Paging starts at page 1 of 1, so loadMore in subclasses refuses to send anything until a
	 * server reply sets real counts; page 1 of 5, for example, lets it ask for page 2.
	 */
	protected int loadedPages = 1;
	protected int totalPages = 1;

	public boolean isLoadingMore()
	{
		return isLoadingMore;
	}

	abstract public void load();
	abstract public void loadMore();
	abstract public boolean canLoadMore();
	abstract public void refresh();
	abstract public void runProbe(ProbeModel probeModel);
	abstract public void disableProbe();

	public void reloadProbe()
	{
		ServerDataProxy.getLastSecondScreenProbe(new IActionResultListener<HomePageProbe>()
		{
			@Override
			public void onFailed(Exception ex)
			{
				view.showInternetErrorView();
			}

			@Override
			public void onCompleted(HomePageProbe result)
			{
				// When the server sends no probe data, probeModel and the button are left
				// unchanged and only the loading view is hidden.
				if (result.probeData != null)
				{
					probeModel = new ProbeModel(result.probeData);
					ProbeManager.getInstance().storeProbe(probeModel);

					// A probe id that differs from the stored one counts as a new probe. The voted
					// and closed flags are reset and the id is stored, so a vote or close on the
					// old probe does not hide the new one.
					if (SharedPreferencesManager.getInstance().getStoredProbeID() != probeModel.getId())
					{
						SharedPreferencesManager.getInstance().setIsVoted(false);
						SharedPreferencesManager.getInstance().storeProbeId(probeModel.getId());
						SharedPreferencesManager.getInstance().setIsClosed(false);

						view.setupProbeButton();
						view.showProbeButton();
					}

					// An inactive probe, or one that should not be shown, goes to the subclass's
					// disableProbe instead.
					if (probeModel.getIsActive() && probeModel.shouldShowProbe())
					{
						final ProbesStore probesStore = new ProbesStore();

						// Runs one second later on the UI thread, so the conditions are
						// checked again then and a vote or close in that second still stops it.
						Runnable task=new Runnable() {
							@Override
							public void run() {
								if (probeModel.isImportant() && !probesStore.containsVoted(probeModel.getId()) && !SharedPreferencesManager.getInstance().getIsClosed()) {
									view.showProbe(probeModel);

								}
							}
						};
						new Handler().postDelayed(task, 1000);

						view.showProbeButton();

						view.setupProbeButton();
					}
					else disableProbe();
				}
				// Runs whether or not a probe came back, but not on failure, where the error view
				// is shown instead.
				view.hideLoadingView();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		view.incrementClicks();
		view.showProbe(probeModel);
	}
}
