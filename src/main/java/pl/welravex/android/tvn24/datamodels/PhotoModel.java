/*
 * Turns a Photo from proxy data into a display model: the raw URL becomes the thumbnail address,
 * title and description are HTML-unescaped, and a larger-image address is derived by rewriting the
 * URL's &-separated parameters. The two Bitmap fields start null and are filled later through
 * their setters.
 */
package pl.welravex.android.tvn24.datamodels;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.List;

import net.dradevel.android.framework.evaluation.StringStartsWithEvaluator;
import net.dradevel.android.framework.extensions.ListExtensions;
import net.dradevel.android.framework.extensions.StringExtensions;

import org.apache.commons.lang.StringEscapeUtils;

import pl.welravex.android.tvn24.common.proxydata.Photo;

public class PhotoModel {

    private int id;

    private String title, description;

    private String thumbnailUrl, bigPhotoUrl;

    private android.graphics.Bitmap thumbnailBitmap, bigPhotoBitmap;

    public PhotoModel(Photo data) {
        id = data.getId();

        thumbnailUrl = data.getUrl();
        title = StringEscapeUtils.unescapeHtml(data.getTitle());
        description = StringEscapeUtils.unescapeHtml(data.getDescription());

        // Arrays.asList gives a fixed-size list: set edits it in place, but adding or removing
        // segments would throw UnsupportedOperationException. The first segment still carries
        // everything before the first &.
        List<String> parameters
                = java.util.Arrays.asList(data.getUrl().split("\\&"));

        // Ustawiam jakość 100%, a potem skaluję dłuższy bok zdjęcia do 1280 px
        String qualityInfo = ListExtensions.firstOrDefault(parameters,
                new StringStartsWithEvaluator("quality"));
        if (!StringExtensions.isNullOrEmpty(qualityInfo)) {
            // Only the first matching segment is replaced; thumbnailUrl already holds the
            // unmodified URL.
            parameters.set(parameters.indexOf(qualityInfo), "quality=100");
        }

        String srcWidth = ListExtensions.firstOrDefault(parameters,
                new StringStartsWithEvaluator("srcw"));
        String srcHeight = ListExtensions.firstOrDefault(parameters,
                new StringStartsWithEvaluator("srch"));
        String dstWidth = ListExtensions.firstOrDefault(parameters,
                new StringStartsWithEvaluator("dstw"));
        String dstHeight = ListExtensions.firstOrDefault(parameters,
                new StringStartsWithEvaluator("dsth"));

        // If any of the four size segments is missing, bigPhotoUrl stays null, even if quality was
        // replaced above.
        if (!StringExtensions.isNullOrEmpty(srcWidth)
                && !StringExtensions.isNullOrEmpty(srcHeight)
                && !StringExtensions.isNullOrEmpty(dstWidth)
                && !StringExtensions.isNullOrEmpty(dstHeight)) {

            int maxSize = 1280;
            // Takes the text after the first =, so srcw=2000 gives 2000; a non-numeric value
            // throws NumberFormatException from the constructor.
            int photoWidth = Integer.parseInt(srcWidth.split("=")[1]);
            int photoHeight = Integer.parseInt(srcHeight.split("=")[1]);

            // The longer side becomes 1280 and the other keeps the ratio, truncated: 2000x1500
            // gives 1280x960, 600x900 gives 853x1280, a square gives 1280x1280; smaller photos are
            // enlarged the same way.
            if (photoWidth >= photoHeight) {
                photoHeight = (int) ((double) (photoHeight * maxSize) / photoWidth);
                photoWidth = maxSize;
            } else {
                photoWidth = (int) ((double) (photoWidth * maxSize) / photoHeight);
                photoHeight = maxSize;
            }

            parameters.set(parameters.indexOf(srcWidth), "srcw=" + Integer.toString(photoWidth));
            parameters.set(parameters.indexOf(srcHeight), "srch=" + Integer.toString(photoHeight));
            parameters.set(parameters.indexOf(dstWidth), "dstw=" + Integer.toString(photoWidth));
            // Source and destination sizes both get the scaled values.
            parameters.set(parameters.indexOf(dstHeight), "dsth=" + Integer.toString(photoHeight));

            // Rejoins the segments with & between them and none at the end.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parameters.size(); i++) {
                sb.append(parameters.get(i));
                if (i < (parameters.size() - 1))
                    sb.append('&');
            }

            bigPhotoUrl = sb.toString();
        }
    }

    public int getId() {
        return id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public void setThumbnailBitmap(Bitmap bitmap) {
        thumbnailBitmap = bitmap;
    }

    public String getBigPhotoUrl() {
        return bigPhotoUrl;
    }

    public Bitmap getBigPhotoBitmap() {
        return bigPhotoBitmap;
    }

    public void setBigPhotoBitmap(Bitmap bitmap) {
        bigPhotoBitmap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
