/*
 * Models a news article read from JSON and turns it into HTML for display. getContent picks the
 * related news body or the article's own content, then strips the main image URL found by
 * getMainImage and Targeo markers. getMediaContent builds the header card for a video, playlist or
 * photo. getContentWithInnerTexts splices cards for embedded objects into the body at byte
 * positions given by the related inner texts. The cards call page functions such as OpenPhoto and
 * OpenVideo, while getVideos and getKontakt24Galleries build lookup maps keyed by video URL and by
 * inner text and destination id.
 */
package pl.welravex.android.tvn24.common.proxydata;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.dradevel.android.framework.annotations.JsonDateFormat;
import net.dradevel.android.framework.annotations.Nullable;
import net.dradevel.android.framework.utils.Log;

import pl.welravex.android.tvn24.utils.TvnUtils;

import static java.lang.String.format;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class Article
{

	/**
	 * Photo card template: %1$s is the image URL, used both as the img source and as the second
	 * OpenPhoto argument. %2$s is the HTML-escaped caption and %3$s is the caption escaped for a
	 * JavaScript string.
	 */
	private static final String DIV_PHOTO = "<div class='card-without-frame'>" +
		"<div class=\"container\">" +
		"<div class='inner'>" +
		"<div onClick=\"OpenPhoto('%3$s', '%1$s')\">" +
		"<img src=\"%1$s\" class='photo'/>" +
		"</div>" +
		"<div class='title'>%2$s</div>" +
		"</div>" +
		"</div>" +
		"</div>";

	/**
	 * Kontakt24 photo card with an author header: %1$s is the avatar URL, %2$s the author, %3$s
	 * the HTML-escaped caption, %4$s the photo URL (img source and OpenPhoto argument) and %5$s
	 * the caption for the JavaScript call.
	 */
	private static final String DIV_PHOTO_KONTAKT_24 = "<div class='card'>" +
		"<div class='container'>" +
		"<div class='inner'>" +
		"<div class='user'>" +
		"<div class='avatar'><img src='%1$s'/></div>" +
		"<span class='author'>%2$s</span>" +
		"</div>" +
		"<div onClick=\"OpenPhoto('%5$s', '%4$s')\"><img class='photo' src='%4$s'></div>" +
		"<div class='title'>%3$s</div>" +
		"</div>" +
		"</div>" +
		"</div>";

	/**
	 * Gallery card: %1$s is the caption, %2$s and %3$s are the gallery and portal ids handed to
	 * OpenGallery, %4$s is the cover image and %5$s is the caption for the JavaScript call.
	 */
	private static final String DIV_GALLERY = "<div class='card-without-frame'>" +
		"<div class=\"container\">" +
		"<div class='inner'>" +
		"<div onClick=\"OpenGallery('%5$s', '%2$s', '%3$s')\">" +
		"<img class='photo' src='%4$s'/>" +
		"<div class='gallery'></div>" +
		"</div>" +
		"<div class='title'>%1$s</div>" +
		"</div>" +
		"</div>" +
		"</div>";

	/**
	 * Kontakt24 gallery card: %1$s is the avatar, %2$s the author, %3$s the caption, %4$s the
	 * cover image, %5$s the comma-joined id key and %6$s the JavaScript-escaped caption.
	 */
	private static final String DIV_GALLERY_KONTAKT_24 = "<div class='card'>" +
		"<div class='container'>" +
		"<div class='inner'>" +
		"<div class='user'>" +
		"<div class='avatar'><img src='%1$s'></div>" +
		"<span class='author'>%2$s</span>" +
		"</div>" +
		"<div id='container' onClick=\"OpenGalleryFromKontakt24('%6$s', '%5$s')\">" +
		"<img class='photo' src='%4$s'/>" +
		"<div class='gallery'></div>" +
		"</div>" +
		"<div class='title'>%3$s</div>" +
		"</div>" +
		"</div>" +
		"</div>";

	/**
	 * Kontakt24 opinion card showing the avatar, the author and the opinion text in italics; it
	 * has no click handler.
	 */
	private static final String DIV_OPINION_KONTAKT_24 = "<div class='card'>" +
		"<div class='container'>" +
		"<div class='inner'>" +
		"<div class='user'>" +
		"<div class='avatar'><img src='%1$s'/></div>" +
		"<span class='author'>%2$s</span>" +
		"</div>" +
		"<div class='text'><i>%3$s</i></div>" +
		"</div>" +
		"</div>" +
		"</div>";

	/**
	 * Single video card: %1$s is the video URL passed to OpenVideo, %2$s the thumbnail and %3$s
	 * the caption, with a play icon laid over the image.
	 */
	private static final String DIV_VIDEO = "<div class='card-without-frame'>" +
		"<div class=\"container\">" +
		"<div class='inner'>" +
		"<div onClick=\"OpenVideo('%1$s')\">" +
		"<img src=\"%2$s\" class='photo'/>" +
		"<div class='play'></div>" +
		"</div>" +
		"<div class='title'>%3$s</div>" +
		"</div>" +
		"</div>" +
		"</div>";

	/**
	 * Kontakt24 video card: %1$s is the avatar, %2$s the author, %3$s the video URL, %4$s the
	 * thumbnail and %5$s the caption.
	 */
	private static final String DIV_VIDEO_KONTAKT_24 = "<div class='card'>" +
		"<div class='container'>" +
		"<div class='inner'>" +
		"<div class='user'>" +
		"<div class='avatar'><img src='%1$s'/></div>" +
		"<span class='author'>%2$s</span>" +
		"</div>" +
		"<div onClick=\"OpenVideo('%3$s')\"><img class='photo' src='%4$s'><div class='play'></div></div>" +
		"<div class='title'>%5$s</div>" +
		"</div>" +
		"</div>" +
		"</div>";

	/**
	 * Main video card followed by a sideways-scrolling strip; %4$s receives the concatenated
	 * DIV_VIDEO_PLAYLIST_ITEM entries.
	 */
	private static final String DIV_VIDEO_PLAYLIST = "<div class='card-without-frame'>" +
		"<div class=\"container\">" +
		"<div class='inner'>" +
		"<div onClick=\"OpenVideo('%1$s')\">" +
		"<div class='play-box'><img src=\"%2$s\" class='photo'/><div class='play'></div></div>" +
		"</div>" +
		"<div class='title'>%3$s</div>" +
		"<div class='scroll-wrapper'>" +
		"<div class='scrolls'>%4$s</div>" +
		"</div>" +
		"</div>" +
		"</div>" +
		"</div>";

	/**
	 * One playlist thumbnail: %1$s is the thumbnail URL and %2$s the video URL passed to
	 * OpenVideo.
	 */
	private static final String DIV_VIDEO_PLAYLIST_ITEM = "<div style='position: relative;display:inline-block;' onClick=\"OpenVideo('%2$s')\"><img src='%1$s' class='playlist-item' /><div class='play-mini'></div></div>";

	private static final String TAG = Article.class.getSimpleName();

	/**
	 * Styles for the cards above. The icon images use relative URLs, so they resolve against the
	 * page's base location.
	 */
	public static final String CSS_ARTICLE =
		"img.photo" +
			"{" +
			"position: relative; display:block; margin:auto; text-align:center; width:100%%; background-position: center center;" +
			"}" +
			"div.gallery" +
			"{" +
			"background: url('gallery_icon.png') no-repeat transparent; margin-left: -37px;left:50%; top:50%;margin-top: -37px; height: 74px;width:74px;position: absolute;z-index: 10;" +
			"}" +
			"div.play" +
			"{" +
			"background: url('play_icon.png') no-repeat transparent; margin-left: -37px;left:50%; top:50%;margin-top: -37px; height: 74px;width:74px;position: absolute;z-index: 10;" +
			"}" +
			"div.title" +
			"{" +
			"font-size:12px; font-color: #9A9A9A" +
			"}" +
			"div.text" +
			"{" +
			"font-size:14px" +
			"}" +
			"div.card-without-frame" +
			"{" +
			"position: relative;" +
			"display: inline-block;" +
			"width: 100%;" +
			"vertical-align: center;" +
			"background-color: #fff;" +
			"}" +
			"div.card" +
			"{" +
			"position: relative;" +
			"display: inline-block;" +
			"width: 100%;" +
			"vertical-align: center;" +
			"background-color: #fff;" +
			"box-shadow: 1px 5px 6px 1px rgba(0, 0, 0, 0.24)" +
			"}";

	/**
	 * Styles for Kontakt24 cards, including the avatar and author header. Play and gallery icons
	 * load from the app's asset folder.
	 */
	public static final String CSS_KONTAKT_24 = "{font-family:'CenturyGothic';font-size:12px;padding:0px;margin:0px}body{padding:5px;background-color:#f2f2f2}iframe{display:none}h1{font-size:16px}.image-wrapper img{display:block;width:100%; max-height:220px}p.lead{font-weight:bold}p.subtitle{text-align:right;font-size:10px;padding:0 0 5px 0}.thumb-wrapper{position:relative;overflow:hidden;min-height:170px}.thumb-wrapper img{display:block;width:100%;min-height:170px;max-height:240px}.thumb-wrapper span{position:absolute;top:0px;left:0px;width:100%;height:100%;z-index:100;background:transparent url(file:///android_asset/play_icon.png) center center no-repeat}p.wrapper-title{background:transparent url(overlay.png);color:#fff;font-size:12px !important;padding:5px}.gallery-wrapper span{background:transparent url(file:///android_asset/gallery_icon.png) center no-repeat}div.inner{max-width= 100%%; max-height:100%%; background-color:#fff;padding:5px;font-size:10px; overflow: hidden;}div.inner .user{overflow:hidden; margin-bottom:5px}div.inner .user .avatar{width:50px;height:50px;position: relative;display:inline-block;vertical-align:top;overflow:hidden}div.inner .user .avatar img{min-width: 100%;min-height: 100%;object-fit: cover;border-bottom:2px solid #00B246;}div.inner .user .author{padding:0 5px}div.inner .thumb-wrapper,div.inner .image-wrapper{margin-top:5px}div.inner .thumb-wrapper img{width:100%}div.inner .image-wrapper img{width:100%}";

	/**
	 * Styles for the playlist strip: a fixed 80px row that scrolls sideways and keeps all
	 * thumbnails on one line.
	 */
	public static final String CSS_PLAYLIST = "div.scroll-wrapper{margin:auto;text-align:center;position:relative;-webkit-border-radius:5px;-moz-border-radius:5px;border-radius:5px;padding-top:5px}div.scrolls{overflow-x:scroll;overflow-y:hidden;height:80px;white-space:nowrap;-webkit-overflow-scrolling: touch;}div.play-box{position: relative;display: inline-block;width: 100%;}div.play-mini{background: url('play_icon_mini.png') no-repeat transparent; margin-left: -20px;left:50%; top:50%;margin-top: -20px; height: 40px;width:40px;position: absolute;z-index: 10;}img.playlist-item{box-shadow:1px 1px 6px #999;margin:2px;max-height:70px;cursor:pointer;display:inline-block;*display:inline;*zoom:1;vertical-align:top}";
	// content without html tags
	@JsonProperty("string_tags")
	public String contentWithoutHtml;
	@JsonProperty("id")
	public int id;
	@JsonProperty("type")
	public String type;
	@JsonProperty("live_type")
	public String liveType;
	@JsonProperty("linked_type")
	public String linkedType;
	@JsonProperty("forum")
	public int forum;
	@JsonProperty("hit_counter")
	public int hitCounter;
	@JsonProperty("url")
	public String url;
	@JsonProperty("pht_align")
	public String phtAlign;
	@JsonProperty("pht_source")
	public String phtSource;
	@JsonProperty("pht_title")
	public String phtTitle;
	@JsonProperty("pht_author")
	public String phtAuthor;
	@JsonProperty("pht_url")
	public String phtUrl;
	@JsonProperty("update_date")
	@Nullable
	public Date updateDate;
	@JsonProperty("create_date")
	@Nullable
	public Date createDate;

	/**
	 * Boxed so that a missing id stays null rather than becoming 0.
	 */
	@Nullable
	@JsonProperty("nws_id")
	public Integer nwsId;

	@JsonProperty("title_size")
	public int titleSize;

	@JsonProperty("title")
	public String title;

	@Nullable
	@JsonProperty("topic_id")
	public Integer topicId;

	@JsonProperty("lead")
	public String lead;

	// article content in HTML
	@JsonProperty("content")
	public String content;

	@JsonProperty("pht_main_content_url")
	public String phtMainContentUrl;

	@JsonProperty("pht_main_content_crop_info")
	public String phtMainContentCropInfo;

	@JsonProperty("pht_main_content_crop_choosen")
	public String phtMainContentCropChosen;

	@JsonProperty("layout")
	public String layout;

	@Nullable
	@JsonProperty("tar_id")
	public Integer tarId;

	/**
	 * Attached objects such as news, videos, photos, inner texts and a user. Several methods below
	 * fall back to the article's own fields when this is null.
	 */
	@JsonProperty("related")
	public ArticleRelated related;
	@Nullable
	@JsonProperty("publish_start_date")
	public Date publishStartDate;
	@Nullable
	@JsonProperty("publish_stop_date")
	public Date publishStopDate;
	@Nullable
	@JsonProperty("display_update_date")
	public Date displayUpdateDate;

	/**
	 * Gets lead.
	 *
	 * @return the lead
	 */
	public String getLead()
	{
		// No body means no lead, so an article without content shows no lead either.
		if (TextUtils.isEmpty(content))
			return "";

		// TVN_WARSZAWA articles never show a lead. type must be non-null whenever content is
		// non-empty, because equals is called on it.
		if (type.equals("TVN_WARSZAWA"))
			return "";

		return lead;
	}

	/**
	 * Gets content.
	 *
	 * @return the content
	 */
	public String getContent()
	{
		// Prefers the related news body when it has text; otherwise it uses content, which must
		// then be non-null. Both branches remove every occurrence of the main image URL text, then
		// drop Targeo comments and the targeo-mapshot div. Without DOTALL these patterns match
		// only within one line, and the greedy .* runs to the last </div> on that line.
		return related != null && related.getNews() != null && !TextUtils.isEmpty(related.getNews().getContent()) ?
			related.getNews().getContent().replace(getMainImage(), "")
				.replaceAll("<!--.*Targeo.*?>", "")
				.replaceAll("<div class=\"targeo-mapshot\".*</div>", "") : content.replace(getMainImage(), "")
			.replaceAll("<!--.*Targeo.*?>", "")
			.replaceAll("<div class=\"targeo-mapshot\".*</div>", "");
	}

	/**
	 * Gets media content.
	 *
	 * @return the media content
	 */
	public String getMediaContent()
	{
		// Chooses the header card in this order: related video (a single card, or a playlist when
		// linked videos exist), related photo, phtMainContentUrl, phtUrl unless the type is
		// TVN_WARSZAWA, and finally an empty string.
		if (related != null)
		{
			if (related.hasVideo())
			{
				// getLinkedVideos must be non-null here. The caption is the related title when the
				// article title is empty; otherwise it is phtTitle.
				if (related.getLinkedVideos().isEmpty())
					return String.format(DIV_VIDEO,
						related.getVideoUrl(),
						TvnUtils.getHDPhotoURLForArticle(related.getPhotoUrl()),
						escapeHtml(TextUtils.isEmpty(title) ? related.getTitle() : phtTitle));
				else
				{
					StringBuilder videos = new StringBuilder();

					// For example, two linked videos give two concatenated thumbnail divs, which
					// fill %4$s of the playlist template.
					for (Video video : related.getLinkedVideos())
						videos.append(String.format(DIV_VIDEO_PLAYLIST_ITEM, video.getThumbnailUrl(), video.getUrl()));

					return String.format(DIV_VIDEO_PLAYLIST,
						related.getVideoUrl(),
						TvnUtils.getHDPhotoURLForArticle(related.getPhotoUrl()),
						escapeHtml(TextUtils.isEmpty(title) ? related.getTitle() : phtTitle),
						videos.toString());
				}
			}
			else
				if (related.hasPhoto())
				{
					// The caption goes into the template twice: HTML-escaped for the visible title
					// and JavaScript-escaped for the OpenPhoto argument.
					String photoTitle = TextUtils.isEmpty(title) ? related.getTitle() : phtTitle;
					return String.format(DIV_PHOTO,
						TvnUtils.getHDPhotoURLForArticle(related.getPhotoUrl()),
						escapeHtml(photoTitle),
						escapeJsInAttribute(photoTitle));
				}

		}

		// Without a usable related object, phtMainContentUrl wins over phtUrl. Each is passed
		// through TvnUtils.getHDPhotoURLForArticle before use.
		return !TextUtils.isEmpty(phtMainContentUrl)  ? format(DIV_PHOTO, TvnUtils.getHDPhotoURLForArticle(phtMainContentUrl), escapeHtml(phtTitle), escapeJsInAttribute(phtTitle)) :
			(
				(!TextUtils.isEmpty(phtUrl) && !type.equals("TVN_WARSZAWA")) ?  format(DIV_PHOTO, TvnUtils.getHDPhotoURLForArticle(phtUrl), escapeHtml(phtTitle), escapeJsInAttribute(phtTitle)) : ""
			);
	}

	/**
	 * Gets content with inner texts.
	 *
	 * @return the content with inner texts
	 */
	public String getContentWithInnerTexts()
	{
		String articleContent = getContent();
		StringBuilder articleWithObjects = new StringBuilder();
		// Decode content to bytes to properly count characters
		byte[] articleContentBytes = null;

		try
		{
			// Inner text positions are byte offsets into the UTF-8 encoding, so slicing works on
			// the encoded bytes rather than on chars.
			articleContentBytes = articleContent.getBytes("UTF-8");

			// bytesDoneSoFar sums the UTF-8 length of each processed inner text's settings HTML,
			// and bytesDoneInTotal counts the content bytes copied so far. Positions include the
			// settings HTML of earlier inner texts, which is absent from the content, so both are
			// subtracted.
			int bytesDoneSoFar = 0;
			int bytesDoneInTotal = 0;
			List<InnerText> innerTextList = related != null ? related.getInnerTexts() : new ArrayList<InnerText>();

			// Example: the positions are 100 and 150, and the first settings HTML is 20 bytes
			// long. The first gap is 100, copying bytes 0 to 99. Then bytesDoneSoFar is 20 and
			// bytesDoneInTotal is 100, so the second gap is 150 - 20 - 100 = 30, copying bytes 100
			// to 129.
			for (InnerText innerText : innerTextList)
			{
				// Break if indicated position is higher than article length
				int gap = innerText.getPosition() - bytesDoneSoFar - bytesDoneInTotal;

				// Once one object lies past the end, it and every later object are dropped, but
				// the remaining bytes are still appended after the loop.
				if (bytesDoneInTotal + gap > articleContentBytes.length)
					break;

				String part = new String(articleContentBytes, bytesDoneInTotal, gap);
				articleWithObjects.append(part);

				String objectHtml = "";

				// Unsupported inner texts get no card. Their settings HTML length and gap are
				// still counted below, so later positions stay aligned.
				if (innerText.isSupported())
				{
					DestinationObject destination = innerText.getDestinationObject();
					// Default avatar, replaced when the destination's related user has an avatar
					// URL. This local related shadows the article field.
					String avatar ="file:///android_asset/avatar.png";
					String author =escapeHtml(getAuthor(innerText));

					ArticleRelated related = destination.getRelated();

					if (related != null && related.getUser()!= null && !TextUtils.isEmpty(related.getUser().getAvatarUrl()))
						avatar = related.getUser().getAvatarUrl();

					// A case leaves objectHtml empty when its media is missing, yet an empty
					// padding paragraph is still appended.
					switch (innerText.getType())
					{
						case PHOTO:

							if (TextUtils.isEmpty(destination.getUrl()))
							{
								Log.d(Article.class.getSimpleName(), "Photo is empty. Object hidden.");
								break;
							}

							// Kontakt24 photos get the card with avatar and author; other photos
							// use the plain photo card with the destination URL.
							if (innerText.isFromKontakt24())
								objectHtml = format(DIV_PHOTO_KONTAKT_24, escapeHtml(avatar), author, escapeHtml(innerText.getDestinationObject().getTitle()), destination.getUrl(), escapeJsInAttribute(innerText.getDestinationObject().getTitle()));
							else
								objectHtml = format(DIV_PHOTO, innerText.getDestinationObject().getUrl(), escapeHtml(innerText.getDestinationObject().getTitle()), escapeJsInAttribute(innerText.getDestinationObject().getTitle()));
							break;
						case GALLERY:

							// Galleries without a cover image get no card.
							if (!TextUtils.isEmpty(destination.getCoverPhotoUrl()))
							{
								// The inner text id and destination id, joined by a comma, become
								// the OpenGalleryFromKontakt24 key; getKontakt24Galleries builds
								// its map keys in the same shape.
								if (innerText.isFromKontakt24())
									objectHtml = format(DIV_GALLERY_KONTAKT_24, escapeHtml(avatar), author, escapeHtml(destination.getTitle()), destination.getCoverPhotoUrl(), innerText.getId() + "," + destination.getId(), escapeJsInAttribute(destination.getTitle()));
								else
									objectHtml = format(DIV_GALLERY, escapeHtml(destination.getTitle()), destination.getId(), destination.getPortalId(), destination.getCoverPhotoUrl(), escapeJsInAttribute(destination.getTitle()));
							}
							else
								Log.d(Article.class.getSimpleName(), "Gallery has empty thumbnail, Object hidden");
							break;
						case VIDEO:

							if (TextUtils.isEmpty(destination.getVideoThumbnailUrl()))
							{
								Log.d(Article.class.getSimpleName(), "Video has empty thumbnail. Object hidden.");
								break;
							}

							if (innerText.isFromKontakt24())
								objectHtml = format(DIV_VIDEO_KONTAKT_24, escapeHtml(avatar), author, destination.getUrl(), destination.getVideoThumbnailUrl(), escapeHtml(destination.getTitle()));
							else
								objectHtml = format(DIV_VIDEO, destination.getUrl(), destination.getVideoThumbnailUrl(), escapeHtml(destination.getTitle()));
							break;

						// Only Kontakt24 opinions get a card; other opinions leave objectHtml
						// empty.
						case OPINION:

							if (innerText.isFromKontakt24())
								objectHtml = format(DIV_OPINION_KONTAKT_24, escapeHtml(avatar), author, escapeHtml(innerText.getDestinationObject().getContent()));
							break;

						// Other types insert the inner text's settings HTML unchanged and
						// unescaped.
						default:
							objectHtml = innerText.getSettings().getHtml();
							break;
					}

					articleWithObjects.append("<p class='padding'>" + objectHtml + "</p>");
				}

				// Counted for every inner text, supported or not, to match how positions are
				// computed.
				bytesDoneSoFar += innerText.getSettings().getHtml().getBytes("UTF-8").length;
				bytesDoneInTotal += gap;
			}
			// Appends everything after the last inserted object; with no inner texts, the whole
			// content is copied.
			articleWithObjects.append(new String(articleContentBytes, bytesDoneInTotal, articleContentBytes.length - bytesDoneInTotal));
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform supports UTF-8, so this branch should not run. If it did, the
			// text built so far would still be returned.
			e.printStackTrace();
		}
		// Strips any span from '<' to '>' that contains Targeo twice, including spans brought in
		// by inner text HTML.
		return articleWithObjects.toString().replaceAll("<.*?Targeo.*?Targeo.*?>", "");
	}

	/**
	 * Get kontakt 24 galleries hash map.
	 *
	 * @return the hash map
	 */
	public HashMap<String, ArrayList<Photo>> getKontakt24Galleries()
	{
		// Maps each Kontakt24 gallery inner text, keyed as inner text id, comma, destination id,
		// to its photo items. A repeated key keeps the last entry, and the map is empty when
		// related is null.
		HashMap<String, ArrayList<Photo>> galleries = new HashMap<String, ArrayList<Photo>>();

		if (related != null)
			for (InnerText innerText : related.getInnerTexts())
				if (innerText.isFromKontakt24() && innerText.getType() == InnerText.Type.GALLERY)
					galleries.put(innerText.getId() +  "," + innerText.getDestinationId(), innerText.getDestinationObject().getItems());

		return galleries;
	}

	/**
	 * Gets videos.
	 *
	 * @return the videos
	 */
	public HashMap<String, Video> getVideos()
	{
		// One map keyed by video URL, so a later put replaces an earlier video with the same URL.
		// The order is: main video, its linked videos, each inner text's video and its nested
		// related videos, then related.getVideos().
		HashMap<String, Video> videos = new HashMap<String, Video>();

		if (related != null)
		{
			if (related.hasVideo() && related.getVideo() != null)
			{
				videos.put(related.getVideo().getUrl(), related.getVideo());

				if (related.getLinkedVideos() != null)
					for (Video video : related.getLinkedVideos())
						videos.put(video.getUrl(), video);
			}

			// getInnerTexts and getVideos are iterated without a null check, unlike
			// getLinkedVideos.
			for (InnerText innerText : related.getInnerTexts())
			{
				if (innerText.isVideo())
					videos.put(innerText.getDestinationObject().getUrl(), innerText.getDestinationObject().toVideo());

				// Nested videos are gathered from every inner text, not only from video ones.
				ArticleRelated relatedInner = innerText.getDestinationObject().getRelated();

				if (relatedInner != null)
				{
					if (relatedInner.hasVideo() && relatedInner.getVideo() != null)
						videos.put(relatedInner.getVideo().getUrl(), relatedInner.getVideo());

					if (relatedInner.getLinkedVideos() != null)
						for (Video video : relatedInner.getLinkedVideos())
							videos.put(video.getUrl(), video);
				}
			}

			for (Video video : related.getVideos())
				videos.put(video.getUrl(), video);
		}

		return videos;
	}




	/**
	 * Returns main image of article.
	 *
	 *
	 * @return the main image of article.
	 */
	private String getMainImage()
	{
		// Stays empty when a NullPointerException is thrown before any assignment; the exception
		// is caught and logged below.
		String mainImage = "";

		try
		{
			// Priority: the related news thumbnail when it has media content, then phtUrl unless
			// the type is TVN_WARSZAWA, then the related main content photo, then
			// phtMainContentUrl. Each one is turned into an HD URL by TvnUtils.
			if (related != null && related.getNews() != null && related.getNews().hasMediaContent())
			{
				News news = related.getNews();
				mainImage = TvnUtils.getHDPhotoURLForArticle(news.getThumbnail());
			}
			else
				if (!TextUtils.isEmpty(phtUrl) && !type.equals("TVN_WARSZAWA"))
					mainImage = TvnUtils.getHDPhotoURLForArticle(phtUrl);
				else
					if (related != null && !TextUtils.isEmpty(related.getMainContentPhoto().getUrl()))
						mainImage = TvnUtils.getHDPhotoURLForArticle(related.getMainContentPhoto().getUrl());
					else
						mainImage = TvnUtils.getHDPhotoURLForArticle(phtMainContentUrl);
		}
		catch (NullPointerException nullPointException)
		{
			Log.e(TAG, String.valueOf(nullPointException));
		}

		return mainImage;
	}

	/**
	 * Gets author.
	 *
	 * @param innerText the inner text
	 * @return the author
	 */
	private String getAuthor(InnerText innerText)
	{
		// Falls back to Anonim when neither a user nick nor a destination author is set.
		String author = "Anonim";
		DestinationObject destinationObject = innerText.getDestinationObject();
		ArticleRelated relations = destinationObject.getRelated();

		// When a related user exists, only its nick is considered; the destination author is
		// ignored even if the nick is empty.
		if (relations != null && relations.getUser() != null)
		{
			if(!TextUtils.isEmpty(relations.getUser().getNick()))
				author = relations.getUser().getNick();
		}
		else
		if (destinationObject != null && !TextUtils.isEmpty(destinationObject.getAuthor()))
			author = destinationObject.getAuthor();
		return author;
	}

	/**
	 * Encodes text for use as HTML content or attribute value.
	 *
	 * @param text the text
	 * @return the encoded text
	 */
	private static String escapeHtml(String text)
	{
		// Null becomes an empty string, so the templates never print the word null.
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	/**
	 * Encodes text for use inside a quoted JavaScript string within an HTML attribute.
	 *
	 * @param text the text
	 * @return the encoded text
	 */
	private static String escapeJsInAttribute(String text)
	{
		if (text == null)
			return "";

		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again. U+2028 and U+2029 end a line in JavaScript, so they are escaped too.
		String js = text.replace("\\", "\\\\")
			.replace("'", "\\'")
			.replace("\"", "\\\"")
			.replace("\n", "\\n")
			.replace("\r", "\\r")
			.replace("\u2028", "\\u2028")
			.replace("\u2029", "\\u2029");

		// HTML encoding after the JavaScript escaping lets the value sit inside an attribute; the
		// browser decodes the entities before running the script. Example: O'Neil becomes O\'Neil,
		// then O\&#39;Neil, which the handler receives as O'Neil.
		return TextUtils.htmlEncode(js);
	}
}
