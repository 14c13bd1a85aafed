/*
 * Adds to the base view the setup of a right-column article list with its adapter and click
 * listener.
 */
package pl.welravex.android.tvn24.views;

import android.widget.AdapterView;

import pl.welravex.android.tvn24.adapters.RightColumnArticlesAdapter;

public interface IRightColumnView extends IBaseView {
    void setupRightColumn(RightColumnArticlesAdapter adapter, AdapterView.OnItemClickListener listener);
}
