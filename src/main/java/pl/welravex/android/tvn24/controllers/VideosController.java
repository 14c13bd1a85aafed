/*
 * Loads the news and magazine playlists through ServerDataProxy, keeps each category's models,
 * adapters and click listener once they arrive, and hands them to an IVideosView for display. The
 * two load methods set the selected category, then either reuse the kept lists or start a single
 * request for that category, guarded by a loading flag. VideosDownloadListener applies a result
 * only if its category is still selected; otherwise it clears the flag so a later load call asks
 * again. A successful result also refreshes the probe button and the live bar. A list click finds
 * the video in the flattened playlists, stores the ad request and the chosen video in App's static
 * fields, and opens VideoActivity.
 */
package pl.welravex.android.tvn24.controllers;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.VideoActivity;
import pl.welravex.android.tvn24.adapters.PlaylistsTitlesAdapter;
import pl.welravex.android.tvn24.adapters.VideosAdapter;
import pl.welravex.android.tvn24.common.proxydata.AdvertisingCategory;
import pl.welravex.android.tvn24.common.proxydata.AdvertisingPackage;
import pl.welravex.android.tvn24.common.proxydata.Playlist;
import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.PlaylistModel;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;
import pl.welravex.android.tvn24.datamodels.VideoModel;
import pl.welravex.android.tvn24.datamodels.VideosCategory;
import pl.welravex.android.tvn24.utils.LiveBarManager;
import pl.welravex.android.tvn24.utils.ProbeManager;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.utils.VideoHelper;
import pl.welravex.android.tvn24.views.IVideosView;

public class VideosController {

    /**
     * Set when a news request starts and cleared on failure or when the result is discarded; while
     * it is true and newsVideos is still null, loadNewsVideos only shows the loading view and
     * sends no second request.
     */
    private Boolean newsLoadingInitialized = false;

    private Boolean magazinesLoadingInitialized = false;

    private VideosAdapter newsAdapter;
    private ArrayAdapter<String> newsHeadersAdapter;
    private VideosListItemClickListener newsItemClickListener;
    /**
     * Null until the first applied news result; once set, loadNewsVideos reuses the kept adapters
     * instead of downloading again.
     */
    private List<PlaylistModel> newsVideos;

    private VideosAdapter magazinesAdapter;
    private ArrayAdapter<String> magazinesHeadersAdapter;
    private VideosListItemClickListener magazinesItemClickListener;
    private List<PlaylistModel> magazinesVideos;

    /**
     * Tab currently shown, news at start; the load methods change it, and both the download
     * listener and the click listener read it when they run.
     */
    private VideosCategory selectedCategory;

    private IVideosView view;

    private ProbeModel probeModel;

    /**
     * Keeps the probe button from being shown more than once per controller, although onCompleted
     * runs for every applied category result.
     */
    private boolean wasRun = false;

    public VideosController(IVideosView view)
    {
        this.view = view;
        selectedCategory = VideosCategory.news;
    }

    public void loadNewsVideos()
    {
        selectedCategory = VideosCategory.news;

        view.hideInternetErrorView();

        // If a request is already pending, the loading view is shown again and that pending
        // listener is left to hide it.
        if (newsVideos == null)
        {
            view.showLoadingView();

            if (!newsLoadingInitialized)
            {
                newsLoadingInitialized = true;
                // The second argument selects the server category: news asks for 1 and magazines
                // for 2.
                ServerDataProxy.getPlaylistsByCategory(new VideosDownloadListener(selectedCategory), 1);
            }
        }
        else
        {
            view.hideLoadingView();
            view.setupVideosList(newsAdapter, newsItemClickListener, newsHeadersAdapter);
        }
    }

    public void loadMagazinesVideos()
    {
        selectedCategory = VideosCategory.magazines;

        view.hideInternetErrorView();

        if (magazinesVideos == null)
        {
            view.showLoadingView();

            if (!magazinesLoadingInitialized)
            {
                magazinesLoadingInitialized = true;
                ServerDataProxy.getPlaylistsByCategory(new VideosDownloadListener(selectedCategory), 2);
            }
        }
        else
        {
            view.hideLoadingView();
            view.setupVideosList(magazinesAdapter, magazinesItemClickListener, magazinesHeadersAdapter);
        }
    }

    /**
     * Needs newsVideos to be filled; it is called only from onCompleted after the list is built,
     * and the titles keep the playlists' order.
     */
    private List<String> getNewsPlaylistsTitles()
    {
        List<String> titles = new ArrayList<>();
        for (PlaylistModel playlist : newsVideos) {
            titles.add(playlist.getTitle());
        }
        return titles;
    }

    private List<String> getMagazinesPlaylistsTitles()
    {
        List<String> titles = new ArrayList<>();
        for (PlaylistModel playlist : magazinesVideos) {
            titles.add(playlist.getTitle());
        }
        return titles;
    }

    /**
     * Returns null for a category that has not loaded yet.
     */
    public List<PlaylistModel> getCurrentPlaylists()
    {
        return selectedCategory == VideosCategory.news ? newsVideos : magazinesVideos;
    }

    /**
     * Both categories get their own instance, but each reads getCurrentPlaylists at click time, so
     * the tab selected then decides which playlists are searched.
     */
    private class VideosListItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id)
        {
            String playlistTitle = "";

            // The position indexes one flat run of videos across the playlists in order. With
            // playlists of 3 and 4 videos and position 4, the first pass gives size 3, below 5;
            // the second gives size 7, so the title is the second playlist's and get(4) is its
            // second video.
            List<VideoModel> tempCurrent = new ArrayList<VideoModel>(position + 1);

            for (PlaylistModel playlist : getCurrentPlaylists())
            {
                tempCurrent.addAll(playlist.getVideos());

                if (tempCurrent.size() >= (position+1))
                {
                    playlistTitle = playlist.getTitle();
                    break;
                }
            }

            VideoModel clickedVideo = tempCurrent.get(position);

            // Advertising: a "Bez_Reklam" category disables ads for this video
            HashSet<String> trafficTags = new HashSet<String>();

            // Names are compared ignoring case; a match sets the set to null and stops, which also
            // drops any tags gathered before it.
            if (clickedVideo.getSource().getRelated().advertisingCategories != null) {
                List<AdvertisingCategory> videoAdvertisingCategories = clickedVideo.getSource().getRelated().advertisingCategories;

                for (AdvertisingCategory tag : videoAdvertisingCategories) {
                    if (tag.name.toLowerCase().equals("Bez_Reklam".toLowerCase())){
                        trafficTags = null;
                        break;
                    }
                    else{
                        trafficTags.add(tag.name);
                    }
                }

            }

            // Stays null when the video has no packages; when it does, only packages whose status
            // equals ACTIVE ignoring case are kept, so the list can be empty.
            ArrayList<String> trafficCategories = null;

            if (clickedVideo.getSource().getRelated().advertisingPackages != null
                    && clickedVideo.getSource().getRelated().advertisingPackages.size() > 0) {
                trafficCategories = new ArrayList<String>();

                for (AdvertisingPackage adPackage : clickedVideo.getSource().getRelated().advertisingPackages)
                {
                    if (adPackage.status.equalsIgnoreCase("ACTIVE"))
                        trafficCategories.add(adPackage.name);
                }
            }

            String contentCategory = "tvn24_video";

            String contentCategory2 = playlistTitle;
            Intent i = new Intent(App.getContext(), VideoActivity.class);

            // A null tag set means no ad request, and VastUrl is cleared so an earlier video's
            // request does not remain in the shared static field.
            if (trafficTags != null) {
                App.VastUrl = VideoHelper.createVastRequest(VideoHelper.ArticleSource.Video, clickedVideo.getDuration(),
                        clickedVideo.getTvnPage(), trafficTags, trafficCategories, contentCategory, null,
                        contentCategory2);
            }
            else{
                App.VastUrl = null;
            }
            // The Intent carries no extras, so VideoActivity gets the selection from these App
            // fields, which must be set before navigate.
            App.SelectedVideoUrl = clickedVideo.getUrl();

            App.SelectedVideo = clickedVideo.getSource();


            // The magazine title is set only for the magazines tab and cleared for news.
            if (selectedCategory == VideosCategory.magazines)
            {
                App.MagazineTitle = playlistTitle;
            }
            else
            {
                App.MagazineTitle = null;
            }

            view.navigate(i, false);
        }
    }

    private class VideosDownloadListener implements IActionResultListener<List<Playlist>>
    {
        /**
         * Fixed when the request is made and compared with selectedCategory when the response
         * arrives.
         */
        private VideosCategory _category;

        public VideosDownloadListener(VideosCategory category)
        {
            _category = category;
        }

        @Override
        public void onFailed(Exception ex)
        {
            // Clearing the flag lets the next load call for this category send a new request.
            if (_category == VideosCategory.news)
                newsLoadingInitialized = false;
            else
                magazinesLoadingInitialized = false;

            // As in onCompleted, only the tab still shown gets the error view.
            if (_category == selectedCategory)
            {
                view.hideLoadingView();
                view.showInternetErrorView();
            }
        }

        @Override
        public void onCompleted(List<Playlist> result)
        {
            // If the user switched tabs during the request, the result is not kept and the flag is
            // cleared below.
            if (_category == selectedCategory)
            {
                if (_category == VideosCategory.news)
                {
                    // Each Playlist is wrapped in a PlaylistModel; the adapter and the header
                    // titles are built from this same list, so the headers follow the playlists'
                    // order.
                    newsVideos = new ArrayList<PlaylistModel>(result.size());

                    for(Playlist item : result)
                    {
                        newsVideos.add(new PlaylistModel(item));
                    }

                    newsAdapter = new VideosAdapter(App.getContext(), newsVideos);
                    newsItemClickListener = new VideosListItemClickListener();
                    newsHeadersAdapter = new PlaylistsTitlesAdapter(App.getContext(), R.layout.template_playlist_title, getNewsPlaylistsTitles());

                    view.hideLoadingView();
                    view.setupVideosList(newsAdapter, newsItemClickListener, newsHeadersAdapter);
                }
                else
                {
                    magazinesVideos = new ArrayList<PlaylistModel>(result.size());

                    for(Playlist item : result)
                    {
                        magazinesVideos.add(new PlaylistModel(item));
                    }

                    magazinesAdapter = new VideosAdapter(App.getContext(), magazinesVideos);
                    magazinesItemClickListener = new VideosListItemClickListener();
                    magazinesHeadersAdapter = new PlaylistsTitlesAdapter(App.getContext(), R.layout.template_playlist_title, getMagazinesPlaylistsTitles());

                    view.hideLoadingView();
                    view.setupVideosList(magazinesAdapter, magazinesItemClickListener, magazinesHeadersAdapter);
                }

                // The probe state is checked again on each applied result, for either category.
                if (ProbeManager.getInstance().getProbe() != null){

                    probeModel = ProbeManager.getInstance().getProbe();

                    // A different stored probe id means a new probe, so the voted flag is reset
                    // and the new id is stored.
                    if (SharedPreferencesManager.getInstance().getStoredProbeID() != probeModel.getId()){
                        SharedPreferencesManager.getInstance().setIsVoted(false);
                        SharedPreferencesManager.getInstance().storeProbeId(probeModel.getId());
                    }

                    // An inactive or hidden probe removes the button even if it was shown before;
                    // wasRun is not reset, so the button does not come back later in this
                    // controller.
                    if (probeModel.getIsActive() &&
                            probeModel.shouldShowProbe()){
                        if (!wasRun)
                        {
                            wasRun = true;
                            runProbe(probeModel);
                        }
                    }
                    else{
                        disableProbe();
                    }
                }

                if (LiveBarManager.getInstance().getUrgentStripModel() != null){
                    UrgentStripModel urgentStripModel = LiveBarManager.getInstance().getUrgentStripModel();
                    List<UrgentStripItem> urgentStripItems = new ArrayList<>();
                    // Items of types URGENT_V3, URGENT_V4 and URGENT_V5 are left out; every other
                    // item goes on, and the list may end up empty.
                    for (UrgentStripItem item : urgentStripModel.getUrgentStripItems()){
                        if (item.getType() != UrgentStripItem.Type.URGENT_V3 &&
                                item.getType() != UrgentStripItem.Type.URGENT_V4 &&
                                item.getType() != UrgentStripItem.Type.URGENT_V5) {
                            urgentStripItems.add(item);
                        }
                    }

                    view.showLiveBar(urgentStripItems);
                }
            }
            else
            {
                // The result was dropped, so allow this category to be requested again
                if (_category == VideosCategory.news)
                    newsLoadingInitialized = false;
                else
                    magazinesLoadingInitialized = false;
            }
        }

        /**
         * Only shows the probe button; the wasRun check above keeps this to one call.
         */
        public void runProbe(ProbeModel probeModel) {
            view.showProbeButton(probeModel);
        }

        public void disableProbe() {
            view.hideProbeButton();
        }
    }
}
