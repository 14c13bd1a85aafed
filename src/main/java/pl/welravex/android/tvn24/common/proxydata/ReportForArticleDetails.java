/*
 * Maps a report as embedded in article details. It has the same fields as ReportDetails plus a
 * chosen header crop. It reads articles as a plain list, so the two classes are not
 * interchangeable for the same JSON.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportForArticleDetails {
    @JsonProperty("id")
    public int id;
    @JsonProperty("topic_id")
    public int topicId;
    @JsonProperty("lead")
    public String lead;
    @JsonProperty("type")
    public String type;
    @JsonProperty("pht_title")
    public String phtTitle;
    @JsonProperty("pht_author")
    public String phtAuthor;
    @JsonProperty("publish_start_date")
    @Nullable
    public Date publishStartDate;
    @JsonProperty("publish_stop_date")
    @Nullable
    public Date publishStopDate;
    @JsonProperty("create_date")
    @Nullable
    public Date createDate;
    @JsonProperty("update_date")
    @Nullable
    public Date updateDate;
    @JsonProperty("title")
    public String title;
    /**
     * Bound to the key as the server spells it, head_pht_crop_choosen.
     */
    @JsonProperty("head_pht_crop_choosen")
    public String headPhtCropChosen;
    /**
     * Same key as in ReportDetails but a different type. JSON that sends an object here will not
     * bind.
     */
    @JsonProperty("articles")
    public List<Article> articles;
    @JsonProperty("related")
    public ReportRelated related;

}
