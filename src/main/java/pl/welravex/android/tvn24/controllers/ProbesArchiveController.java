/*
 * Loads the probe archive from the server into a list shown through ProbesArchiveAdapter, and
 * shows or hides the view's probe button based on ProbeManager's current probe. load resets the
 * list and adapter and sends the request. ProbesDownloadListener fills the list and, on a reply
 * that is not a next page, hands the adapter and item click listener to the view. refresh clears
 * wasRun so the next reply is handled again, and tapping an item opens ProbeActivity for it. The
 * probes list, wasRun and the inherited isLoadingMore flag are shared by the controller and its
 * listeners.
 */
package pl.welravex.android.tvn24.controllers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.dradevel.android.framework.extensions.ListExtensions;
import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.adapters.ProbesArchiveAdapter;
import pl.welravex.android.tvn24.common.proxydata.ProbeItem;
import pl.welravex.android.tvn24.common.proxydata.Video;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.ViewModel;
import pl.welravex.android.tvn24.ui.probe.ProbeActivity;
import pl.welravex.android.tvn24.utils.ProbeManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.utils.VideoHelper;
import pl.welravex.android.tvn24.views.IArticlesListBaseView;

public class ProbesArchiveController extends ArticlesListBaseController {

    private final static ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private ProbesArchiveAdapter probesArchiveAdapter;
    private ProbesDownloadListener downloadListener;
    private ProbesListItemClickListener probesListItemClickListener;
    /**
     * List given to the adapter in load. The download listener refills it in place, and item
     * clicks look it up by position.
     */
    private List<ProbeModel> probes;
    /**
     * Set once a reply is handled. While it is true, onCompleted ignores further replies until
     * refresh clears it.
     */
    private boolean wasRun = false;

    public ProbesArchiveController(IArticlesListBaseView view) {
        this.view = view;
    }

    @Override
    public void load() {
        probesListItemClickListener = new ProbesListItemClickListener();

        view.hideInternetErrorView();
        view.showLoadingView();

        probes = new ArrayList<ProbeModel>();
        probesArchiveAdapter = new ProbesArchiveAdapter(App.getContext(), R.layout.template_article_info, probes);
        downloadListener = new ProbesDownloadListener();
        // The reply goes to ProbesDownloadListener, which shows either the list or the internet
        // error view.
        ServerDataProxy.getProbesArchive(downloadListener);
    }

    @Override
    public void loadMore() {
        // Sends the same archive request as load, with no page argument, and only when no next
        // page is loading and the inherited page counters differ.
        if (!isLoadingMore && (loadedPages != totalPages)) {
            isLoadingMore = true;
            view.showLoadingMoreView();
            ServerDataProxy.getProbesArchive(downloadListener);
        }
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void refresh() {
        if (probesArchiveAdapter != null) {
            probesArchiveAdapter.clear();
            probesArchiveAdapter.notifyDataSetChanged();
        }
        view.showLoadingView();

        // load assigns a new list straight after this, so probes is null only between these two
        // calls.
        probes = null;
        // Cleared so that the listener handles the reply to the reload.
        wasRun = false;
        load();
        reloadProbe();
    }

    @Override
    public void onClick(View v) {
        view.incrementClicks();
        // Shows the probe taken from ProbeManager when a reply was last handled.
        view.showProbe(this.probeModel);
    }

    @Override
    public void runProbe(ProbeModel probeModel) {
        view.showProbeButton();
    }

    @Override
    public void disableProbe() {
        view.hideProbeButton();
    }

    private class ProbesListItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes probes directly, so the list order must match the order the adapter
            // shows.
            ProbeModel probeModel = probes.get(position);
            App.CurrentArticleIndex = position;

            new ViewModel(probeModel);

            // Only a probe with a video sets the shared video and VAST request. Otherwise
            // App.SelectedVideo and App.VastUrl keep their previous values.
            if (probeModel.getVideo() != null) {
                App.SelectedVideo = new Video(probeModel);
                App.VastUrl = VideoHelper.createVastRequest(VideoHelper.ArticleSource.Other, probeModel.getVideoDuration(), "Strona_Glowna", null, null, null, null, null);
            }

            ProbeActivity.start(App.getContext(), probeModel, true);
        }
    }

    private class ProbesDownloadListener implements IActionResultListener<List<ProbeItem>> {
        @Override
        public void onFailed(Exception ex) {
            if (isLoadingMore) {
                isLoadingMore = false;
                view.hideLoadingMoreView();
                Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.internet_error_title), Toast.LENGTH_SHORT).show();
            } else {
                view.hideLoadingView();
                view.showInternetErrorView();
            }
        }

        @Override
        public void onCompleted(List<ProbeItem> result) {
            // Only the first reply after load or refresh is handled. Later replies, including
            // those to loadMore, return here without touching isLoadingMore.
            if (!wasRun) {

                boolean first = true;

                ArrayList<ProbeModel> probesCollection = new ArrayList<ProbeModel>();

                for (ProbeItem item : result) {
                    // Duplicates are matched by id only against probes already accepted from this
                    // reply. An item dropped by shouldShowProbe is not in the collection, so a
                    // later item with the same id can still be added.
                    ProbeModel duplicate = ListExtensions.firstOrDefault(probesCollection, ProbeModel.class, "getId", item.id, true);
                    if (duplicate == null && item.probeRelatedItem != null && item.probeRelatedItem.questions != null) {
                        ProbeModel probeModel = new ProbeModel(item);

                        // The first flag goes to the first item that has questions, before
                        // shouldShowProbe is checked. If shouldShowProbe then drops that item, no
                        // listed probe is marked first.
                        probeModel.setFirst(first);
                        first = false;

                        if (probeModel.shouldShowProbe()) {
                            probesCollection.add(probeModel);
                        }
                    }
                }

                // Refilled in place, so the list handed to the adapter in load holds the new
                // contents.
                probes.clear();
                probes.addAll(probesCollection);
                probesArchiveAdapter.notifyDataSetChanged();

                if (isLoadingMore) {
                    isLoadingMore = false;
                    view.hideLoadingMoreView();
                } else {
                    // On a reply to load, the view gets the adapter and the click listener, and
                    // the loading view is hidden.
                    view.setupArticlesList(probesArchiveAdapter, probesListItemClickListener);
                    view.hideLoadingView();
                }

                if (ProbeManager.getInstance().getProbe() != null) {
                    ProbesArchiveController.this.probeModel = ProbeManager.getInstance().getProbe();

                    // A new probe id clears the voted flag and stores the id, so a vote on an
                    // earlier probe does not carry over.
                    if (SharedPreferencesManager.getInstance().getStoredProbeID() !=
                            ProbesArchiveController.this.probeModel.getId()) {
                        SharedPreferencesManager.getInstance().setIsVoted(false);
                        SharedPreferencesManager.getInstance()
                                .storeProbeId(ProbesArchiveController.this.probeModel.getId());
                    }

                    // An active probe that passes shouldShowProbe shows the button. Otherwise the
                    // button is hidden.
                    if (ProbesArchiveController.this.probeModel.getIsActive()
                            && ProbesArchiveController.this.probeModel.shouldShowProbe()) {
                        runProbe(ProbesArchiveController.this.probeModel);
                    } else {
                        disableProbe();
                    }
                }

                wasRun = true;
            }
        }
    }
}
