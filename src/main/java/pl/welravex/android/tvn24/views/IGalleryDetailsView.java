/*
 * Gallery screen contract: show one photo bitmap with a description and a visibility value, fill a
 * thumbnail strip with its selection listener, and toggle loading. Hiding the loading view also
 * takes the load-error visibility.
 */
package pl.welravex.android.tvn24.views;

import android.graphics.Bitmap;

import net.dradevel.android.framework.ui.CustomAdapterView;

import pl.welravex.android.tvn24.adapters.ThumbnailsAdapter;

public interface IGalleryDetailsView extends IBaseView {
    void setPhotoWithDescription(Bitmap photo, int visibility, String description);
    void setupThumbnailsList(ThumbnailsAdapter adapter, CustomAdapterView.OnItemSelectedListener listener);
    void showLoadingView();
    void hideLoadingView(boolean loadErrorVisibility);
}
