/*
 * Drives an article screen: it fetches article details from ServerDataProxy, builds one
 * self-contained HTML page from them and hands that page to an IArticleView. It also answers
 * callbacks that the page's scripts make back into Java. loadData starts an asynchronous request
 * whose listener remembers the requested id, and a response is rendered only if that id still
 * equals articleId, so results that arrive after a quick next or previous tap are dropped.
 * Navigation moves the shared App.CurrentArticleIndex through App.ArticlesInCategory. The
 * JavaScript handler and the VAST builder read the article and media maps stored on load, so they
 * assume a load has completed.
 */
package pl.welravex.android.tvn24.controllers;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.dradevel.android.framework.extensions.DateExtensions;
import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.utils.IActionResultListener;
import net.dradevel.android.framework.utils.Log;

import org.apache.commons.lang.StringEscapeUtils;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.ArticleActivity;
import pl.welravex.android.tvn24.common.proxydata.AdvertisingCategory;
import pl.welravex.android.tvn24.common.proxydata.AdvertisingPackage;
import pl.welravex.android.tvn24.common.proxydata.ArticleDetails;
import pl.welravex.android.tvn24.common.proxydata.InnerText;
import pl.welravex.android.tvn24.common.proxydata.LiveItem;
import pl.welravex.android.tvn24.common.proxydata.Photo;
import pl.welravex.android.tvn24.common.proxydata.ReportForArticleDetails;
import pl.welravex.android.tvn24.common.proxydata.Video;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;
import pl.welravex.android.tvn24.utils.VideoHelper;
import pl.welravex.android.tvn24.views.IArticleView;

public class ArticleController {
    /**
     * Prefix shared by the generated page script and notify(): the script sends this prefix
     * followed by an article id, and notify strips it to recover the id.
     */
    private static final String ON_DESTINATION_CLICK = "onDestinationClick";
    /**
     * Kontakt24 galleries keyed by id, replaced on every completed load and read by
     * openGalleryFromKontakt24.
     */
    private HashMap<String, ArrayList<Photo>> mInnerTextsGalleries;
    /**
     * Videos keyed by URL, replaced on every completed load so that openVideo can find the full
     * Video object for a URL the page reports.
     */
    private HashMap<String, Video> mVideos;
    /**
     * Last successfully downloaded details; null until the first response arrives, and also set to
     * a null response just before that response is treated as a failure.
     */
    private ArticleDetails article;

    /**
     * Records which way the current load was triggered, so the view can ask isLoadingNextArticle
     * or isLoadingPreviousArticle.
     */
    private ArticleOrder   loadedArticleOrder;

    private JSHandler jsHandler;

    /**
     * Id of the article currently wanted; download listeners compare their own id against it to
     * decide whether their result is still relevant.
     */
    private int articleId;

    private IArticleView view;
    /**
     * Chooses the Main or Other article source passed into the video ad request.
     */
    private boolean navigatingFromHome=false;

    public ArticleController(IArticleView view, int articleId, boolean navigateFromHome){
        loadedArticleOrder = ArticleOrder.first;
        mInnerTextsGalleries = new HashMap<String, ArrayList<Photo>>();
        mVideos = new HashMap<String, Video>();
        this.view = view;
        this.articleId = articleId;
        this.navigatingFromHome = navigateFromHome;
        this.jsHandler = new JSHandler();
    }

    /**
     * Loading a different id makes any listener still pending for the old id ignore its result.
     */
    public void loadFromRightColumn(int articleId){
        this.articleId = articleId;
        loadData();

    }

    /**
     * The listener captures articleId at call time; if articleId changes before the response
     * arrives, the response is discarded. The three nulls are passed unchanged to
     * getArticleDetails.
     */
    public void loadData(){
        Log.d(ArticleController.class.getSimpleName(), "Load data");
        view.hideInternetErrorView();
        view.showLoadingView();

        ServerDataProxy.getArticleDetails(new ArticleDownloadListener(articleId), articleId, null, null, null);
    }

    /**
     * Advances the shared index before reading the list and has no bounds check of its own, so
     * callers must check isNextArticleAvailable first.
     */
    public void loadNextArticle(){
        App.CurrentArticleIndex = App.CurrentArticleIndex + 1;
        ArticleInfoModel next = App.ArticlesInCategory.get(App.CurrentArticleIndex);

        // Prefers getTarId when present and falls back to getId otherwise.
        articleId = next.getTarId() != null ? next.getTarId() : next.getId();
        loadedArticleOrder = ArticleOrder.next;

        loadData();
    }

    /**
     * Mirror of loadNextArticle: the caller must check isPreviousArticleAvailable before calling.
     */
    public void loadPreviousArticle() {
        App.CurrentArticleIndex = App.CurrentArticleIndex - 1;

        ArticleInfoModel previous = App.ArticlesInCategory.get(App.CurrentArticleIndex);
        articleId = previous.getTarId() == null ? previous.getId() : previous.getTarId();

        loadedArticleOrder = ArticleOrder.previous;

        loadData();
    }

    /**
     * Reloads the same articleId; loadedArticleOrder is left as it was.
     */
    public void refresh() {
        loadData();
    }

    public String getArticleTitle(){
        // Returns null before a successful load; otherwise it returns the title with HTML entities
        // decoded.
        if(article == null || article.article == null)
            return null;
        else
            return StringEscapeUtils.unescapeHtml(article.article.title);
    }

    /**
     * Reads article.article directly, so this needs a completed load; before one it throws
     * NullPointerException.
     */
    public String getArticleUrl(){
        return article.article.url;
    }

    public boolean isNextArticleAvailable(){
        // True while an item exists after the current index; with 5 articles, index 3 gives 3 < 4,
        // true, and index 4 gives false.
        return App.ArticlesInCategory != null && App.CurrentArticleIndex < App.ArticlesInCategory.size() - 1;
    }

    public boolean isPreviousArticleAvailable(){
        return (App.ArticlesInCategory != null && App.CurrentArticleIndex > 0);
    }

    public boolean isLoadingPreviousArticle(){
        return loadedArticleOrder == ArticleOrder.previous;
    }

    public boolean isLoadingNextArticle(){
        return loadedArticleOrder == ArticleOrder.next;
    }

    public JSHandler getJavaScriptHandler(){
        return jsHandler;
    }

    private class JSHandler {
        @JavascriptInterface
        public void notify(String message) {
            Log.w("TVN24_TEST", "JAVASCRIPT NOTIFICATION: " + message);
            // "OpenVideo" opens the article's related video, if it has one.
            if (message.equalsIgnoreCase("OpenVideo")){
                if (article.article.related == null || article.article.related.getVideo() == null)
                    return;

                view.openVideo(article.article.related.getVideo().getUrl());
            }
            // A message such as "onDestinationClick123" opens article 123 in a new
            // ArticleActivity. The suffix goes through Integer.valueOf, so a non-numeric suffix
            // throws NumberFormatException.
            if (message.contains(ON_DESTINATION_CLICK)){
                Intent i = new Intent(App.getContext(), ArticleActivity.class);
                i.putExtra("id", Integer.valueOf(message.substring(ON_DESTINATION_CLICK.length())));
                i.putExtra("navigatingFromHome", false);

                view.navigate(i,true);
            }
        }

        @JavascriptInterface
        public void openGallery(String title, String galleryId, String pageId){
            view.openGallery(title, galleryId, pageId);
        }

        @JavascriptInterface
        public void openVideo(String url){
            // A URL found in the map opens with its Video object and a VAST ad request. Any other
            // URL is opened as a plain link with no ad data.
            Video video = mVideos.get(url);
            if (video != null) {
                Log.d(ArticleController.class.getSimpleName(), "Open URL: " + video.getUrl());
                view.openVideo(video, video.getUrl(), buildShortVideoVast(video));
            } else {
                view.openVideo(url);
            }
        }

        @JavascriptInterface
        public void openPhoto(String title, String url){
            view.openPhoto(title, url);
        }

        @JavascriptInterface
        public void openGalleryFromKontakt24(String title, String id){
            // An id missing from the map passes null to the view.
            view.openGalleryFromKontakt24(title, mInnerTextsGalleries.get(id));
        }
    }

    /**
     * Bound to the id requested when it was created. Both callbacks act only if that id is still
     * the controller's articleId.
     */
    private class ArticleDownloadListener implements IActionResultListener<ArticleDetails>{
        private int _articleToLoadId;

        public ArticleDownloadListener(int articleId){
            _articleToLoadId = articleId;
        }
        @Override
        public void onFailed(Exception ex) {

            if(_articleToLoadId == articleId){
                view.hideLoadingView();
                view.showInternetErrorView();
            }

        }

        @Override
        public void onCompleted(ArticleDetails result) {
            if(_articleToLoadId == articleId) {//jesli flaga sie zgadza to znaczy ze nie zostal kliknieta nastepna strzalka i nie ma dalszego ladowania

                String source = "";
                String title;
                String lead;
                String content;
                String author = "";
                Date publishDate = null;
                List<LiveItem> liveItems = null;

                article = result;
                // A null response or one without an article body is routed into the failure path,
                // which shows the internet error view.
                if (article == null || article.article == null) {
                    this.onFailed(null);
                    return;
                }

                // Title, lead and content arrive HTML-escaped and are decoded here. Later the
                // title and source are escaped again for the page, while lead and content are
                // inserted as markup.
                title = StringEscapeUtils.unescapeHtml(article.article.title);
                lead = StringEscapeUtils.unescapeHtml(article.article.getLead());
                content = StringEscapeUtils.unescapeHtml(article.article.getContentWithInnerTexts());
                if (article.article.related != null) {
                    if (article.article.related.source != null) {
                        source = article.article.related.source.name;
                    }
                    if (article.article.related.author != null) {
                        author = article.article.related.author.name;
                    }
                }
                if (article.article.createDate != null) {
                    publishDate = article.article.createDate;
                }
                if (article.article.related != null) {
                    liveItems = article.article.related.getLiveItems();
                }
                // When both lead and content are blank, the related video's description becomes
                // the lead, so the page still shows some text.
                if (StringExtensions.isNullOrWhiteSpace(lead) && StringExtensions.isNullOrWhiteSpace(content)) {
                    if (article.article.related != null && article.article.related.getVideo() != null) {
                        lead = article.article.related.getVideo().getDescription();
                    }
                }
                // These maps must be set before the page is shown, because the page's video and
                // gallery callbacks look items up in them.
                mInnerTextsGalleries = article.article.getKontakt24Galleries();
                mVideos = article.article.getVideos();
                // Line breaks are stripped from the finished HTML before it goes to the view.
                String htmlContent = AddStyledBody(
                        title,
                        lead,
                        content,
                        liveItems,
                        source,
                        publishDate,
                        author)
                        .replace("\n", "")
                        .replace("\r", "");
                view.showArticleContent(htmlContent);
            }
        }
    }

    private enum ArticleOrder {
        first, previous, next,
    }

    /**
     * Builds the complete HTML document: head scripts that bridge to JSHandler, a stylesheet
     * scaled for tablets, then the date, title, media, lead, live items, content, author and
     * source line, and related-article tiles. It reads article directly, so it runs only after
     * article has been set.
     */
    private String AddStyledBody(String title, String lead, String content, List<LiveItem> liveItems, String feedSource, Date publishDate, String author) {
        float resizeFactor = 1f;
        String authorHtml = "";

        // Both tablet flags give the same 1.3 scale; phones keep 1.0.
        if (App.IsLargeTablet) {
            resizeFactor = 1.3f;
        } else if (App.IsTablet) {
            resizeFactor = 1.3f;
        }
        // The author name is escaped before it is inserted; an empty or null author leaves the
        // prefix out.
        if (!StringExtensions.isNullOrEmpty(author)){
            authorHtml = "Autor: (" + StringEscapeUtils.escapeHtml(author)+")  /";
        }

        String liveItemsHtml = "";
        if(liveItems != null){
            liveItemsHtml = CreateLiveItemPart(liveItems);
        }

        String playerCSS  = "#container {display: block; position:relative; } #container * {-moz-box-sizing: border-box;-webkit-box-sizing: border-box; box-sizing: border-box;}#image {z-index: 9; text-align: center; border: 0px solid blue; }#play {      background: url('sprite_main_v6.png') no-repeat scroll -384px 0px transparent;     margin-left: -37px;     left:50%;     top:50%;     height: 75px;     width:75px;     position: absolute;     z-index: 10;}";

        // Each scaled size is truncated to an int: h1 at 20 × 1.3 = 26px, paragraph text at 15 ×
        // 1.3 = 19.5, written as 19px, and the negative -14 × 1.3 = -18.2 becomes -18px. Some
        // selectors are defined twice, and by CSS cascade the later rule of equal specificity
        // wins, so the fixed "h1{font-size:16px}" further down overrides the scaled h1 size.
        return "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head>" +
                "<meta charset=\"utf-8\">" +
                "<meta name=\"Viewport\" content=\"height=device-height, width=device-width, initial-scale=1.0, user-scaleable=no, minimum-scale=1.0, maximum-scale=1.0\" />" +
                "<script type=\"text/javascript\" >function OpenPhoto(title, url) {window.external.openPhoto(title, url)}</script>" +
                "<script type=\"text/javascript\" >function OpenGallery(title, galleryId, pageId) {window.external.openGallery(title, galleryId, pageId)}</script>" +
                "<script type=\"text/javascript\" >function OpenGalleryFromKontakt24(title, photos) {window.external.openGalleryFromKontakt24(title, photos)}</script>" +
                "<script type=\"text/javascript\" >function OpenVideo(url) {window.external.openVideo(url)}</script>" +
                "<script type=\"text/javascript\" >function onDestinationClick(x) {window.external.notify(\"" + ON_DESTINATION_CLICK + "\" + x)}</script>" +

                "<style type=\"text/css\">" +
                "iframe{display: none;} .row {display: none;}" +
                "a {max-width:100% !important; height:auto !important; color: #555555;} " +
                "div.target-mapshot { width: 100% !important}"+
                "img {display: block; max-width:100% !important; border: 0px solid #434343; height:auto !important;} " +
                "h1 {font-size: " + Integer.toString((int)(20f * resizeFactor)) + "px; font-weight: 700; color: #000000; line-height: " + Integer.toString((int)(24f * resizeFactor)) + "px; font-family: sans-serif; text-align:left;} " +
                "h2 {font-size: " + Integer.toString((int)(18f * resizeFactor)) + "px; font-weight: 700; line-height: " + Integer.toString((int)(26f * resizeFactor)) + "px; margin-bottom: " + Integer.toString((int)(10f * resizeFactor)) + "px; color: #000000; margin-top: " + Integer.toString((int)(10f * resizeFactor)) + "px; font-family: sans-serif;} " +
                "strong {font-weight: 700; font-family: sans-serif;} " +
                "p{font-weight: 400; margin-top: " + Integer.toString((int)(10f * resizeFactor)) + "px; margin-bottom: " + Integer.toString((int)(10f * resizeFactor)) + "px; font-size: " + Integer.toString((int)(15f * resizeFactor)) + "px; word-wrap: break-word; font-family: sans-serif; line-height: " + Integer.toString((int)(21f * resizeFactor)) + "px; color: #000000;  }" +
                ".quoteContent p {font-style:italic; color:#0965B2;}" +
                "span{margin:0 auto; font-size: " + Integer.toString((int)(15f * resizeFactor)) + "px;font-family: sans-serif;}" +
                ".lead {clear:both; font-weight: 700; font-size: " + Integer.toString((int)(15f * resizeFactor)) + "px; line-height: " + Integer.toString((int)(20f * resizeFactor)) + "px; margin-top: " + Integer.toString((int)(12f * resizeFactor)) + "px;}" +
                ".photoTitle {font-weight: 700; font-size: " + Integer.toString((int)(10f * resizeFactor)) + "px; line-height: " + Integer.toString((int)(14f * resizeFactor)) + "px; color:#555555; width:70%; float:left;}" +
                ".photoSource {font-weight: 400; font-size: " + Integer.toString((int)(10f * resizeFactor)) + "px; line-height: " + Integer.toString((int)(14f * resizeFactor)) + "px; color:#555555; float:right; width:30%; text-align:right;}" +
                ".liveMsg {border-top: 1px solid #555555; clear: both; margin-left: " + Integer.toString((int)(38f * resizeFactor)) + "px; margin-top: " + Integer.toString((int)(18f * resizeFactor)) + "px; margin-bottom: " + Integer.toString((int)(18f * resizeFactor)) + "px; }" +
                ".liveTime{font-weight: 600; margin-top: " + Integer.toString((int)(-14f * resizeFactor)) + "px; margin-left: " + Integer.toString((int)(-38f * resizeFactor)) + "px;}" +
                ".liveContent{margin-left: " + Integer.toString((int)(-38f * resizeFactor)) + "px;}" +
                ".liveContent p {color:#323232; font-size: " + Integer.toString((int)(13f * resizeFactor)) + "px; margin-top: " + Integer.toString((int)(4f * resizeFactor)) + "px;}" +

                "{font-family:'CenturyGothic';font-size:12px;padding:0px;margin:0px}" +
                "body{padding:5px;background-color:#f2f2f2}" +
                "iframe{display:none}" +
                "h1{font-size:16px}" +
                ".image-wrapper img{display:block;width:100%; max-height:220px}" +
                "p.lead{font-weight:bold}" +
                "p.subtitle{text-align:right;font-size:10px;padding:0 0 5px 0}" +
                ".thumb-wrapper{position:relative;overflow:hidden;min-height:170px}" +
                ".thumb-wrapper img{display:block;width:100%;min-height:170px;max-height:240px}" +
                ".thumb-wrapper span{position:absolute;top:0px;left:0px;width:100%;height:100%;z-index:100;background:transparent url(file:///android_asset/play_icon.png) center center no-repeat}" +
                "p.wrapper-title{background:transparent url(overlay.png);color:#fff;font-size:12px !important;padding:5px}" +
                ".gallery-wrapper span{background:transparent url(file:///android_asset/gallery_icon.png) center no-repeat}" +
                "div.inner{max-width: 100%; max-height:100%; background-color:#fff;padding:5px;font-size:10px; overflow: hidden;}" +
                "div.inner .user{overflow:hidden; margin-bottom:5px}" +
                "div.inner .user .avatar{width:50px;height:50px;position: relative;display:inline-block;vertical-align:top;overflow:hidden}" +
                "div.inner .user .avatar img{min-width: 100%;min-height: 100%;object-fit: cover;border-bottom:2px solid #00B246;}" + //remove if you don't want avatar border
                "div.inner .user .author{padding:0 5px}" +
                "div.inner .thumb-wrapper,div.inner .image-wrapper{margin-top:5px}" +
                "div.inner .thumb-wrapper img{width:100%}" +
                "div.inner .image-wrapper img{width:100%}" +
                "img.photo{position: relative; display:block; margin:auto; text-align:center; width:100%; background-position: center center;}" +
                "div.gallery{background: url('gallery_icon.png') no-repeat transparent; margin-left: -37px;left:50%; top:50%;margin-top: -37px; height: 74px;width:74px;position: absolute;z-index: 10;}" +
                "div.play{background: url('play_icon.png') no-repeat transparent; margin-left: -37px;left:50%; top:50%;margin-top: -37px; height: 74px;width:74px;position: absolute;z-index: 10;}" +
                "div.title{font-size:12px; font-color: #9A9A9A}" +
                "div.text{font-size:14px}" +
                "div.card-without-frame{position: relative;display: inline-block;width: 100%;vertical-align: center;background-color: #fff;}" +
                "div.card{position: relative;display: inline-block;width: 100%;vertical-align: center;background-color: #fff;box-shadow: 1px 5px 6px 1px rgba(0, 0, 0, 0.24)}" +
                "div.scroll-wrapper{margin:auto;text-align:center;position:relative;-webkit-border-radius:5px;-moz-border-radius:5px;border-radius:5px;padding-top:5px}" +
                "div.scrolls{overflow-x:scroll;overflow-y:hidden;height:80px;white-space:nowrap;-webkit-overflow-scrolling: touch;}" +
                "div.play-box{position: relative;display: inline-block;width: 100%;}" +
                "div.play-mini{background: url('play_icon_mini.png') no-repeat transparent; margin-left: -20px;left:50%; top:50%;margin-top: -20px; height: 40px;width:40px;position: absolute;z-index: 10;}" +
                "img.playlist-item{box-shadow:1px 1px 6px #999;margin:2px;max-height:70px;cursor:pointer;display:inline-block;*display:inline;*zoom:1;vertical-align:top}" +
                 playerCSS +
                "</style>" +
                "</head>" +
                "<body  style=\"background-color: #FFFFFF; color: #000000; font-size: " + Integer.toString((int)(15f * resizeFactor)) + "px; font-weight: 400; padding-top:0px; line-height: " + Integer.toString((int)(24f * resizeFactor)) + "px; padding-left: 0px; padding-right: 0px; margin-top:0px; font-family: sans-serif;max-width:100%; \">" +
                "<div style=\"float: right; color:#555555; font-size: " + Integer.toString((int)(12f * resizeFactor)) + "px;\">" + DateExtensions.toString(publishDate,"dd MMMM yyyy HH:mm") + "</div>" +
                "<h1 style=\"clear:both;\">" + StringEscapeUtils.escapeHtml(title) + "</h1>" +
                article.article.getMediaContent()+
                "<div class=\"lead\">" + lead + "</div><br/>" +
                liveItemsHtml +
                content +
                "<p style=\"color: #555555; font-size: " + Integer.toString((int)(12f * resizeFactor)) +"px; line-height: " + Integer.toString((int)(18f * resizeFactor)) + "px; margin-bottom:0px; text-align:left;\">" + authorHtml + " Źródło: " + StringEscapeUtils.escapeHtml(feedSource) + "</p><br/><br/>" +
                getRelatedArticlesHtml() +
                "</body>" +
                "</html>";
    }

    /**
     * Builds one tile per related inner text that is an article and has a cover photo. Clicking a
     * tile calls onDestinationClick with the destination id, which reaches notify().
     */
    private String getRelatedArticlesHtml(){
        StringBuilder sb = new StringBuilder();
        // Related articles with a cover photo, laid out in two alternating columns
        if (article.article.related != null && article.article.related.getInnerTexts() != null) {
            boolean isLeft = true;
            for (InnerText it : article.article.related.getInnerTexts()) {
                // Items without a cover photo, or that are not articles, are skipped.
                if (it.isArticle() && !TextUtils.isEmpty(it.getDestinationObject().getCoverPhotoUrl())){
                    sb.append(
                            String.format(
                                    "<div id=\"%s_%d\" " +
                                            "onclick=\"onDestinationClick('%d');\" " +
                                            "style=\"float:%s; width:49%%; height:300px; margin-%s:2px\">" +
                                            "<img src=\"%s\"/>" +
                                            "<p style=\"font-style:normal; font-weight:bold; font-size:small\">%s</p>" + //title
                                            "<p style=\"font-style:normal; font-weight:bold; font-size:small; text-align:right; color:#1D6CA1\">czytaj dalej >></p>" +
                                            "</div>",
                            it.getDestinationType(),
                            it.getId(),
                            it.getDestinationId(),
                            sideName(isLeft),
                            sideName(!isLeft),
                            StringEscapeUtils.escapeHtml(it.getDestinationObject().getCoverPhotoUrl()),
                            StringEscapeUtils.escapeHtml(it.getDestinationObject().getTitle())
                            ));

                    // The side flips only when a tile is added, so skipped items do not break the
                    // alternation. With article A, then a non-article, then article C, A floats
                    // left and C floats right.
                    isLeft = !isLeft;
                }
            }
        }

        return sb.toString();
    }

    /**
     * Maps the column flag to a CSS float value. The opposite value names the margin side, leaving
     * a 2px gap between the two columns.
     */
    private String sideName(Boolean left){
        return left ? "left" : "right";
    }

    /**
     * Renders live-coverage entries, each with its time as HH:mm and its content as raw HTML. A
     * null or empty list returns an empty string, so no wrapper div appears.
     */
    private static String CreateLiveItemPart (List<LiveItem>liveItems) {
        if (liveItems == null || liveItems.size() == 0)
        {
            return "";
        }

        StringBuilder liveMsg = new StringBuilder();
        liveMsg.append("</br><div style=\" margin-top:15px; clear:both;\">");
        liveMsg.append("\n");

        for (LiveItem item : liveItems) {
            // Entries whose content is just an empty paragraph are skipped, compared
            // case-insensitively.
            if(!item.content.equalsIgnoreCase("<p></p>")){
                liveMsg.append(String.format("<div class=\"liveMsg\"><div class=\"liveTime\"><time><span>%s</span></time></div><div class=\"liveContent\">%s</div></div>",
                        DateExtensions.toString(item.eventDate, "HH:mm"),
                        item.content
                ));
                liveMsg.append("\n");
            }
        }
        liveMsg.append("</div>");
        liveMsg.append("\n");
        return liveMsg.toString();
    }

    /**
     * Gathers ad targeting data for a video and passes it to VideoHelper.createVastRequest.
     * Returns null, meaning no ad request, when any article or video advertising category is named
     * "Bez_Reklam", compared case-insensitively. It reads article.article.related without a null
     * check, so it needs a loaded article with related data.
     */
    private String buildShortVideoVast(Video video) {
        //video tag
        String pageUrl = this.article.article.url;
        String videoDuration = video.getDuration();

        //article advertising categories
        HashSet<String> trafficTags;
        // A set, so a tag present on both the article and the video is sent once.
        trafficTags = new HashSet<String>();
        List<AdvertisingCategory> newsAdvertisingCategories = this.article.article.related
                .getAdvertisingCategories();

        for (AdvertisingCategory tag : newsAdvertisingCategories) {
            if (tag.name.toLowerCase().equals(
                    "Bez_Reklam".toLowerCase())) {
                return null;
            } else {
                trafficTags.add(tag.name);
            }
        }

        //video advertising categories
        if (video.getRelated().advertisingCategories != null) {
            List<AdvertisingCategory> videoAdvertisingCategories = video
                    .getRelated().advertisingCategories;
            for (AdvertisingCategory tag : videoAdvertisingCategories) {
                if (tag.name.toLowerCase().equals(
                        "Bez_Reklam".toLowerCase())) {
                    return null;
                } else {
                    trafficTags.add(tag.name);
                }
            }
        }

        //article advertising packages
        ArrayList<String> trafficCategories = null;

        // trafficCategories stays null when the article has no packages. It becomes a list,
        // possibly empty, when packages exist, and only those with status ACTIVE are added.
        if (this.article.article.related.getAdvertisingPackages() != null
                && this.article.article.related.getAdvertisingPackages().size() > 0) {
            trafficCategories = new ArrayList<String>();

            for (AdvertisingPackage adPackage : this.article.article
                    .related.getAdvertisingPackages()) {
                if (adPackage.status.equalsIgnoreCase("ACTIVE")) {
                    trafficCategories.add(adPackage.name);
                }
            }
        }

        //category
        String contentCategory = this.article.article.related
                .getCategory() != null ? this.article.article.related
                .getCategory().name : null;
        //if category null should send 'magazyny_{magazinetitle}
        try {
            // A missing or empty category name falls back to "magazyny_" plus the magazine title,
            // when the magazine chain is complete. Otherwise the category stays null.
            if (StringExtensions.isNullOrEmpty(contentCategory)) {
                if (this.article.article.related
                        .getMagazineCategory() != null
                        && this.article.article.related
                        .getMagazineCategory().related != null
                        && this.article.article.related
                        .getMagazineCategory().related.magazine != null) {
                    contentCategory = "magazyny_"
                            + this.article.article.related
                            .getMagazineCategory().related.magazine.title;
                } else {
                    contentCategory = null;
                }
            }
        } catch (Exception ex) {

        }

        //report
        ArrayList<String> reportsIds = null;
        // Each related report id is wrapped in underscores, so id 42 becomes "_42_". The list
        // stays null when there are no reports.
        if (this.article.relatedReports != null
                && this.article.relatedReports.size() > 0) {
            reportsIds = new ArrayList<String>();
            for (ReportForArticleDetails report : this.article.relatedReports) {
                reportsIds.add(String.format("_%d_", report.id));
            }
        }

        //counter prop
        VideoHelper.ArticleSource counterProp = navigatingFromHome ? VideoHelper.ArticleSource.Main : VideoHelper.ArticleSource.Other;
        // Articles opened from the home screen report ArticleSource.Main; all others report Other.
        return VideoHelper.createVastRequest(counterProp, videoDuration,
                    pageUrl, trafficTags, trafficCategories, contentCategory,
                    reportsIds, null);
    }
}
