/*
 * Screen contract for article lists. It covers setting up the list with its adapter and click
 * listener, and the poll button in its states, including an archive variant. It also covers the
 * live bar and its strip items, a poll display, and loading indicators for the first load and for
 * loading more.
 */
package pl.welravex.android.tvn24.views;

import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.List;

import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.datamodels.ProbeModel;

public interface IArticlesListBaseView extends IRightColumnView {

    void setupArticlesList(ListAdapter adapter, AdapterView.OnItemClickListener listener);

    void setupProbeButton();

    void hideProbeButton();

    void showProbeButton();

    void setupProbeButtonForArchiveList(boolean singleAnswer, final ProbeModel probeModel);

    void setupLiveBar();

    void hideLoadingMoreView();

    void showLoadingMoreView();

    void showLoadingView();

    void hideLoadingView();

    void setStripItems(List<UrgentStripItem> stripItems);

    void showProbe(ProbeModel probeModel);

    void incrementClicks();
}
