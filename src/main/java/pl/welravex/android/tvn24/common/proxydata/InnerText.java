/*
 * Jackson-bound link from a piece of text to an embedded object: destination_type names the
 * object's kind, destination_object carries its data, and position orders the links in
 * ArticleRelated.getInnerTexts. The kind is parsed again from the raw type string on every getType
 * or is-method call. ArticleRelated.getVideos uses isVideo to pick which destination objects
 * become videos.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InnerText {

    private int mId;
    private int mSourceId;
    private String mDestinationType;
    private int mDestinationId;
    private int mPosition;
    private String mField;
    private InnerTextSettings mSettings;
    private DestinationObject mDestinationObject;
    /**
     * Set from JSON but has no getter; its only reader is the source check below.
     */
    private String mSource;


    @JsonProperty("id")
    public int getId() {
        return mId;
    }

    @JsonProperty("id")
    public void setId(int id) {
        mId = id;
    }

    @JsonProperty("source_id")
    public int getSourceId() {
        return mSourceId;
    }

    @JsonProperty("source_id")
    public void setSourceId(int sourceId) {
        mSourceId = sourceId;
    }

    @JsonProperty("destination_type")
    public String getDestinationType() {
        return mDestinationType;
    }

    @JsonProperty("destination_type")
    public void setDestinationType(String destinationType) {
        mDestinationType = destinationType;
    }

    @JsonProperty("destination_id")
    public int getDestinationId() {
        return mDestinationId;
    }

    @JsonProperty("destination_id")
    public void setDestinationId(int destinationId) {
        mDestinationId = destinationId;
    }

    @JsonProperty("position")
    public int getPosition() {
        return mPosition;
    }

    @JsonProperty("position")
    public void setPosition(int position) {
        mPosition = position;
    }

    @JsonProperty("field")
    public String getField() {
        return mField;
    }

    @JsonProperty("field")
    public void setField(String field) {
        mField = field;
    }

    @JsonProperty("settings")
    public InnerTextSettings getSettings() {
        return mSettings;
    }

    @JsonProperty("settings")
    public void setSettings(InnerTextSettings settings) {
        mSettings = settings;
    }

    @JsonProperty("destination_object")
    public DestinationObject getDestinationObject() {
        return mDestinationObject;
    }

    @JsonProperty("destination_object")
    public void setDestinationObject(DestinationObject destinationObject) {
        mDestinationObject = destinationObject;
    }

    @JsonProperty("source")
    public void setSource(String source) {
        mSource = source;
    }

    /**
     * Case-insensitive comparison against a fixed label; a null source gives false, since
     * equalsIgnoreCase returns false for null.
     */
    public boolean isFromKontakt24() {
        return "KONTAKT24".equalsIgnoreCase(mSource);
    }

    public Type getType() {
        return Type.parse(mDestinationType);
    }

    /**
     * True for any of the five recognised type strings, including photo and opinion, which have no
     * dedicated is-method here.
     */
    public boolean isSupported() {
        return Type.parse(mDestinationType) != Type.UNKNOWN;
    }

    public boolean isGallery() {
        return Type.parse(mDestinationType) == Type.GALLERY;
    }

    public boolean isVideo() {
        return Type.parse(mDestinationType) == Type.VIDEO;
    }

    public boolean isArticle() {
        return Type.parse(mDestinationType) == Type.ARTICLE;
    }

    public enum Type {
        ARTICLE, PHOTO, VIDEO, GALLERY, OPINION, UNKNOWN;

        /**
         * Exact, case-sensitive match on five strings, the same ones used as JSON keys in
         * ArticleRelated; null or anything else, such as video_video in lower case, gives UNKNOWN.
         */
        public static Type parse(String type) {
            return "Tvn24_Article".equals(type) ? ARTICLE : "Video_Video".equals(type) ? VIDEO
                    : "Photo_Photo".equals(type) ? PHOTO : "Gallery_Gallery".equals(type) ? GALLERY
                    : "Opinion_Opinion".equals(type) ? OPINION : UNKNOWN;
        }
    }

}
