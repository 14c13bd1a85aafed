/*
 * Video list screen contract: set up the list with a click listener and a spinner adapter, the
 * loading state, and the live bar with its strip items. It also covers the poll button and poll
 * display, where showProbe comes both with and without a ProbeModel.
 */
package pl.welravex.android.tvn24.views;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

import pl.welravex.android.tvn24.adapters.VideosAdapter;
import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.datamodels.ProbeModel;

public interface IVideosView extends IBaseView {
    void setupVideosList(VideosAdapter adapter, AdapterView.OnItemClickListener listener, ArrayAdapter<String> spinnerAdapter);

    void setupLiveBar();

    void hideLoadingView();

    void showLoadingView();

    void showLiveBar(List<UrgentStripItem> stripItems);

    void showProbeButton(ProbeModel probeModel);

    void showProbe(ProbeModel probeModel);

    void incrementClicks();

    void hideProbeButton();

    void showProbe();
}
