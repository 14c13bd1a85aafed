/*
 * Calls a presenter makes on an article screen: show the article body, toggle a loading view, and
 * open galleries, videos or single photos. The right column setup comes from IRightColumnView.
 */
package pl.welravex.android.tvn24.views;

import java.util.ArrayList;

import pl.welravex.android.tvn24.common.proxydata.Photo;
import pl.welravex.android.tvn24.common.proxydata.Video;

public interface IArticleView extends IRightColumnView {

    void showArticleContent(String content);
    void showLoadingView();
    void hideLoadingView();
    void openGallery(String photo, String srcUrl, String section);
    void openGalleryFromKontakt24(String srcUrl, ArrayList<Photo> photos);
    void openVideo(Video video, String thumbUrl, String articleTitle);
    void openVideo(String webViewVideo);
    void openPhoto(String photoUrl, String photoTitle);
}
