/*
 * Base screen contract for the other views: menu, back and refresh click handlers, the
 * no-connection view, menu visibility, and navigation by Intent with a flag for clearing the
 * previous activity.
 */
package pl.welravex.android.tvn24.views;

import android.content.Intent;
import android.view.View;

public interface IBaseView {
    public void menuButtonClick(View v);
    public void menuBarBackButtonClick(View v);
    public void refreshButtonClick(View view);
    public void showInternetErrorView();
    public void hideInternetErrorView();
    public void navigate(Intent intent, Boolean clearPreviousActivity);
    public void showMenu();
    public void hideMenu();
}
