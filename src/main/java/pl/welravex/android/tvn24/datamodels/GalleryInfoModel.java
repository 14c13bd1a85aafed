/*
 * Copies a gallery's id, portal id, HTML-unescaped title and cover photo url into a view model;
 * the only mutable part is a bitmap the caller attaches later.
 */
package pl.welravex.android.tvn24.datamodels;

import android.graphics.Bitmap;

import org.apache.commons.lang.StringEscapeUtils;

import pl.welravex.android.tvn24.common.proxydata.Gallery;

public class GalleryInfoModel {
    private String mId;
    private String mPortalId;
    private String mTitle;
    private String mPhotoUrl;
    private Bitmap mPhotoBitmap;

    /**
     * Only the title is transformed; the other fields are copied as given.
     */
    public GalleryInfoModel(Gallery in) {
        mId = in.mId;
        mTitle = StringEscapeUtils.unescapeHtml(in.title);
        mPhotoUrl = in.coverPhotoUrl;
        mPortalId = in.mPortalId;
    }

    public String getId() {
        return mId;
    }
    public String getPortalId() {
        return mPortalId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public Bitmap getPhotoBitmap() {
        return mPhotoBitmap;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.mPhotoBitmap = photoBitmap;
    }
}
