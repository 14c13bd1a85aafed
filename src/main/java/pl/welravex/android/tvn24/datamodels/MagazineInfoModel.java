/*
 * Holds a magazine's id, title and image urls for display, and can ask the server whether the
 * magazine has any articles. The check runs through ServerDataProxy and reports back to the
 * caller's listener, wrapped in a ResultEventArgs.
 */
package pl.welravex.android.tvn24.datamodels;

import android.graphics.Bitmap;

import net.dradevel.android.framework.utils.IActionResultListener;

import pl.welravex.android.tvn24.common.proxydata.ArticlesList;
import pl.welravex.android.tvn24.common.proxydata.Magazine;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.utils.ResultEventArgs;

public class MagazineInfoModel {

    private int id;
    private String title;
    private String imageUrl;
    private Bitmap photoBitmap;
    private String headerImageUrl;

    /**
     * in.related must be non-null because it is read directly; a missing photo or header photo
     * gives an empty url rather than null.
     */
    public MagazineInfoModel(Magazine in) {
        this.id = in.id;
        this.title = in.title;
        if (in.related.photo != null) {
            this.imageUrl = in.related.photo.getUrl();
        } else {
            this.imageUrl = "";
        }
        if (in.related.headBgPhoto != null) {
            this.headerImageUrl = in.related.headBgPhoto.getUrl();
        } else {
            this.headerImageUrl = "";
        }

    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    /**
     * The caller's listener only ever receives onCompleted. A failure arrives with Success false
     * and the exception message. Success arrives with Success true and CustomData holding a
     * Boolean that is true when the returned count is above 0.
     */
    public void checkIfHasArticles(final IActionResultListener<ResultEventArgs> resultListener) {
        IActionResultListener<ArticlesList> articlesListener = new IActionResultListener<ArticlesList>() {
            @Override
            public void onFailed(Exception exception) {
                ResultEventArgs rea = new ResultEventArgs();
                rea.Success = false;
                rea.ErrorMessage = exception.getMessage();
                resultListener.onCompleted(rea);
            }

            @Override
            public void onCompleted(ArticlesList result) {
                Boolean hasArticles = result.count > 0;
                ResultEventArgs rea = new ResultEventArgs();
                rea.Success = true;
                rea.CustomData = hasArticles;
                resultListener.onCompleted(rea);
            }
        };
        ServerDataProxy.getArticlesByMagazine(articlesListener, this.id, 0, 1, 1);
    }
}
