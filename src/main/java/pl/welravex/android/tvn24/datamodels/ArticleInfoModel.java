/*
 * Turns four kinds of server items (articles, left-column items, left-column sub-items and urgent
 * items) into one view model for news lists. Each constructor picks its own fallbacks for date,
 * title, lead, photo and video, and all text is HTML-unescaped on the way in. After construction
 * the object is read through getters, and time text is formatted on demand. The caller attaches a
 * bitmap later, and on tablets and phablets the photo url can be rewritten to match the screen
 * size.
 */
package pl.welravex.android.tvn24.datamodels;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.dradevel.android.framework.annotations.Nullable;
import net.dradevel.android.framework.evaluation.StringStartsWithEvaluator;
import net.dradevel.android.framework.extensions.ListExtensions;
import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.utils.ScreenUtils;

import org.apache.commons.lang.StringEscapeUtils;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.common.proxydata.Article;
import pl.welravex.android.tvn24.common.proxydata.LeftColumnItem;
import pl.welravex.android.tvn24.common.proxydata.LeftColumnSubItem;
import pl.welravex.android.tvn24.common.proxydata.UrgentItem;
import pl.welravex.android.tvn24.utils.TvnDateExtensions;

public class ArticleInfoModel {

    private int id;
    @Nullable
    private Integer tarId;
    /**
     * Stays null when a source gives no date; both time-text getters then return an empty string.
     */
    private Date date;
    /**
     * Boxed flags with defaults: an item counts as having details unless the left-column item
     * constructor finds no url.
     */
    private Boolean isUrgent = false;
    private Boolean hasVideo = false;
    private Boolean hasDetails = true;
    private String title;
    private String lead;
    private String photoUrl;
    private Bitmap photoBitmap;
    private String source;
    private String videoUrl;
    private String videoDuration;
    /**
     * Only the urgent-item constructor sets the two colours; the other constructors leave them at
     * 0.
     */
    private int titleColor;
    private int textColor;

    /**
     * The date falls back from update date to display update date to publish start date. An empty
     * lead is replaced by the related video's description when that is non-empty. Any related
     * video marks the article as having video, but videoUrl stays null, so hasOnlyVideo is false.
     */
    public ArticleInfoModel(Article in) {
        this.id = in.id;
        this.tarId = in.tarId;
        if (in.updateDate != null) {
            this.date = in.updateDate;
        } else if (in.displayUpdateDate != null) {
            this.date = in.displayUpdateDate;
        } else if (in.publishStartDate != null) {
            this.date = in.publishStartDate;
        }

        this.title = StringEscapeUtils.unescapeHtml(in.title);

        if (!StringExtensions.isNullOrEmpty(in.lead)) {
            this.lead = StringEscapeUtils.unescapeHtml(in.lead);
        } else {
            if (in.related != null && in.related.getVideo() != null) {
                if (!StringExtensions.isNullOrEmpty(in.related.getVideo().getDescription())) {
                    this.lead = StringEscapeUtils.unescapeHtml(in.related.getVideo().getDescription());
                }
            }
        }

        // prefer the main content photo over the default one
        if (in.phtMainContentUrl != null && !in.phtMainContentUrl.isEmpty()) {
            this.photoUrl = in.phtMainContentUrl;
        } else if (in.phtUrl != null && !in.phtUrl.isEmpty()) {
            this.photoUrl = in.phtUrl;
        }

        if (in.related != null && in.related.getVideo() != null) {
            this.hasVideo = true;
        }
    }

    /**
     * Treats the item as a video: hasVideo is always true and source is "WIDEO". Date, thumbnail,
     * url and duration come only from the related video, so without one they stay null. The lead
     * falls back to the related article's lead before the video description.
     */
    public ArticleInfoModel(LeftColumnItem in) {
        this.id = in.id;
        this.tarId = null;
        if (in.related != null && in.related.video != null) {
            this.date = in.related.video.getUpdateDate();
            this.photoUrl = in.related.video.getThumbnailUrl();
            this.videoUrl = in.related.video.getUrl();
            this.videoDuration = in.related.video.getDuration();
        }

        if (in.title != null && !in.title.isEmpty()) {
            this.title = StringEscapeUtils.unescapeHtml(in.title);
        } else if (in.related != null && in.related.video != null) {
            this.title = StringEscapeUtils.unescapeHtml(in.related.video.getTitle());
        }

        if (!StringExtensions.isNullOrEmpty(in.lead)) {
            this.lead = StringEscapeUtils.unescapeHtml(in.lead);
        } else {
            if (in.related != null) {
                if (in.related.article != null && !StringExtensions.isNullOrEmpty(in.related.article.lead)) {
                    this.lead = StringEscapeUtils.unescapeHtml(in.related.article.lead);
                } else if (in.related.video != null && !StringExtensions.isNullOrEmpty(in.related.video.getDescription())) {
                    this.lead = StringEscapeUtils.unescapeHtml(in.related.video.getDescription());
                }
            }
        }

        this.source = "WIDEO";
        this.hasVideo = true;
        if (in.url == null || in.url.isEmpty()) {
            this.hasDetails = false;
        }
    }

    /**
     * Uses the same lead fallback as the left-column item, starting from the subtitle. Source is
     * the type with each underscore turned into a space, so "breaking_news" becomes "breaking
     * news"; it stays null when the type is null or empty.
     */
    public ArticleInfoModel(LeftColumnSubItem in) {
        this.id = in.id;
        this.tarId = null;
        this.date = in.date;
        this.photoUrl = in.photoUrl;
        this.title = StringEscapeUtils.unescapeHtml(in.title);
        if (!StringExtensions.isNullOrEmpty(in.subtitle)) {
            this.lead = StringEscapeUtils.unescapeHtml(in.subtitle);
        } else {
            if (in.related != null) {
                if (in.related.article != null && !StringExtensions.isNullOrEmpty(in.related.article.lead)) {
                    this.lead = StringEscapeUtils.unescapeHtml(in.related.article.lead);
                } else if (in.related.video != null && !StringExtensions.isNullOrEmpty(in.related.video.getDescription())) {
                    this.lead = StringEscapeUtils.unescapeHtml(in.related.video.getDescription());
                }
            }
        }
        if (in.related != null && in.related.video != null) {
            this.hasVideo = true;
        }
        if (!StringExtensions.isNullOrEmpty(in.type)){
            this.source = in.type.replace('_', ' ');
        }
    }

    /**
     * The video url is kept only when it is non-empty and the related data has no article, which
     * is what makes hasOnlyVideo true for this item. The type must be non-null, since it is
     * transformed without a check. Text is black on yellow and white for every other colour name.
     */
    public ArticleInfoModel(UrgentItem in, boolean isUrgent) {
        this.isUrgent = isUrgent;
        this.id = in.getId();
        this.tarId = null;
        this.date = in.getUpdateDate();
        this.title = StringEscapeUtils.unescapeHtml(in.getTitle());
        this.lead = StringEscapeUtils.unescapeHtml(in.getSubtitle());
        this.photoUrl = in.getPhotoUrl();
        if (!TextUtils.isEmpty(in.getVideoUrl()) && in.getRelated() != null
                && in.getRelated().getArticle() == null) {
            this.videoUrl = in.getVideoUrl();
        }
        this.source = in.getType().replaceAll("_", " ");
        this.titleColor = parseColor(in.getColor());
        if("yellow".equalsIgnoreCase(in.getColor())){
            this.textColor = Color.BLACK;
        }
        else{
            this.textColor = Color.WHITE;
        }

    }

    public int getId() {
        return id;
    }

    public Integer getTarId() {
        return tarId;
    }

    public Boolean isUrgent() {
        return isUrgent;
    }

    public Boolean hasVideo() {
        return hasVideo;
    }

    /**
     * True exactly when videoUrl is set and not blank; only the left-column item and urgent-item
     * constructors can set it.
     */
    public Boolean hasOnlyVideo() {
        return StringExtensions.isNullOrWhiteSpace(this.videoUrl) ? false : true;
    }

    public Boolean hasDetails() {
        return hasDetails;
    }

    public String getTitle() {
        return title;
    }

    public String getLead() {
        return lead;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getSource() {
        return source;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoDuration() {
        return videoDuration;
    }


    /**
     * Delegates to TvnDateExtensions for a relative time text; it is empty when no date is known.
     */
    public String getElapsedTimeText() {

        String timeText = "";
        if (this.date != null) {
            timeText = TvnDateExtensions.getElapsedTime(this.date);
        }
        return timeText;
    }

    /**
     * Gives 24-hour hours and minutes in the default time zone, for example 14:05; a new formatter
     * is built on each call.
     */
    public String getTimeText() {
        String timeText = "";
        if (this.date != null) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            timeText = format.format(this.date);
        }
        return timeText;
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    /**
     * Holds a bitmap supplied by the caller; the model never loads one itself.
     */
    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    public void setUrgent(Boolean isUrgent) {
        this.isUrgent = isUrgent;
    }

    /**
     * Returns photoUrl unchanged on phones, when it is empty, or unless all four size parameters
     * srcw, srch, dstw and dsth are found. Only in that last case is a rebuilt url returned, with
     * quality forced to 100. Urgent items are scaled to the full screen size and others to half.
     */
    public String getHighQualityPhotoUrl() {
        String previewPhotoUrl = photoUrl;
        if (!StringExtensions.isNullOrEmpty(previewPhotoUrl)) {
            if (App.IsTablet || App.IsPhablet) {
                // rewrites the size and quality parameters of the photo url to match the screen
                String qualityParameterId = "quality";
                String srcwParameterId = "srcw";
                String srchParameterId = "srch";
                String dstwParameterId = "dstw";
                String dsthParameterId = "dsth";
                double resizeFactor = 0.5;
                if (this.isUrgent) {
                    resizeFactor = 1;
                }

                // Splitting on & leaves the base url and first parameter together in element 0.
                // Arrays.asList gives a fixed-size list that still allows set, and the pieces are
                // joined back below in the same order.
                List<String> queryParameters = Arrays.asList(previewPhotoUrl.split("\\&"));
                String qualityParameter = ListExtensions.firstOrDefault(queryParameters, new StringStartsWithEvaluator(qualityParameterId));
                if (!StringExtensions.isNullOrEmpty(qualityParameter)) {
                    queryParameters.set(queryParameters.indexOf(qualityParameter), "quality=100");
                }
                String srcwParameter = ListExtensions.firstOrDefault(queryParameters, new StringStartsWithEvaluator(srcwParameterId));
                String srchParameter = ListExtensions.firstOrDefault(queryParameters, new StringStartsWithEvaluator(srchParameterId));
                String dstwParameter = ListExtensions.firstOrDefault(queryParameters, new StringStartsWithEvaluator(dstwParameterId));
                String dsthParameter = ListExtensions.firstOrDefault(queryParameters, new StringStartsWithEvaluator(dsthParameterId));

                if (!StringExtensions.isNullOrEmpty(srcwParameter)) {
                    if (!StringExtensions.isNullOrEmpty(srchParameter)) {
                        if (!StringExtensions.isNullOrEmpty(dstwParameter)) {
                            if (!StringExtensions.isNullOrEmpty(dsthParameter)) {
                                int newSrcW;
                                int newSrcH;
                                int newDstW;
                                int newDstH;
                                // When both source sizes contain a slash they are left alone and
                                // only the destination size is rescaled. Otherwise the numeric
                                // source size is rescaled and written into both the source and the
                                // destination parameters.
                                if (srcwParameter.contains("/") && srchParameter.contains("/")) {
                                    newDstW = Integer.parseInt(dstwParameter.split("=")[1]);
                                    newDstH = Integer.parseInt(dsthParameter.split("=")[1]);


                                    // if newDstH == newDstW then it is landscape layout
                                    if (newDstW >= newDstH) {
                                        int baseScreenSize = ScreenUtils.getScreenWidth(App.getContext());
                                        newDstH = (int) (newDstH * baseScreenSize * resizeFactor / newDstW);
                                        newDstW = (int) (baseScreenSize * resizeFactor);
                                    } else {
                                        int baseScreenSize = ScreenUtils.getScreenHeight(App.getContext());
                                        newDstW = (int) (newDstW * baseScreenSize * resizeFactor / newDstH);
                                        newDstH = (int) (baseScreenSize * resizeFactor);
                                    }

                                    queryParameters.set(queryParameters.indexOf(dstwParameter), dstwParameterId + "=" + Integer.toString(newDstW));
                                    queryParameters.set(queryParameters.indexOf(dsthParameter), dsthParameterId + "=" + Integer.toString(newDstH));
                                } else {
                                    newSrcW = Integer.parseInt(srcwParameter.split("=")[1]);
                                    newSrcH = Integer.parseInt(srchParameter.split("=")[1]);

                                    // if newSrcH == newSrcW then it is landscape layout
                                    if (newSrcW >= newSrcH) {
                                        int baseScreenSize = ScreenUtils.getScreenWidth(App.getContext());
                                        newSrcH = (int) (newSrcH * baseScreenSize * resizeFactor / newSrcW);
                                        newSrcW = (int) (baseScreenSize * resizeFactor);
                                    } else {
                                        int baseScreenSize = ScreenUtils.getScreenHeight(App.getContext());
                                        newSrcW = (int) (newSrcW * baseScreenSize * resizeFactor / newSrcH);
                                        newSrcH = (int) (baseScreenSize * resizeFactor);
                                    }

                                    queryParameters.set(queryParameters.indexOf(srcwParameter), srcwParameterId + "=" + Integer.toString(newSrcW));
                                    queryParameters.set(queryParameters.indexOf(srchParameter), srchParameterId + "=" + Integer.toString(newSrcH));
                                    queryParameters.set(queryParameters.indexOf(dstwParameter), dstwParameterId + "=" + Integer.toString(newSrcW));
                                    queryParameters.set(queryParameters.indexOf(dsthParameter), dsthParameterId + "=" + Integer.toString(newSrcH));
                                }

                                // Rejoins the pieces with & between them but not after the last,
                                // restoring the url shape it was split from.
                                StringBuilder query = new StringBuilder();
                                for (int i = 0; i < queryParameters.size(); ++i) {
                                    String parameter = queryParameters.get(i);
                                    query.append(parameter);
                                    if (i < queryParameters.size() - 1) {
                                        query.append('&');
                                    }
                                }
                                return query.toString();
                            }
                        }
                    }

                }

            }
            return previewPhotoUrl;
        }


        return previewPhotoUrl;
    }

    /**
     * Maps a colour name, ignoring case, to a fixed colour; null, "default" and any unknown name
     * all give black.
     */
    private int parseColor(String color) {
        int result;

        if (color == null || color.equalsIgnoreCase("default")) {
            result = Color.parseColor("#000000");
        } else if (color.equalsIgnoreCase("red")) {
            result = Color.parseColor("#b90000");
        } else if (color.equalsIgnoreCase("yellow")) {
            result = Color.parseColor("#ffc000");
        } else if (color.equalsIgnoreCase("blue")) {
            result = Color.parseColor("#043256");
        } else {
            result = Color.parseColor("#000000");
        }

        return result;
    }

    public int getTitleColor() {
        return titleColor;
    }
    public int getTextColor(){
        return  textColor;
    }
}
