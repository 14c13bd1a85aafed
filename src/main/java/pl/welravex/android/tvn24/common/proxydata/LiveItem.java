/*
 * Maps one entry of a live report feed: its id, event time, content text and related report media.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveItem {
    @JsonProperty("id")
    public int id;
    /**
     * Unlike most date fields in these classes, this one carries no nullable marker.
     */
    @JsonProperty("event_date")
    public Date eventDate;
    @JsonProperty("content")
    public String content;
    /**
     * Reuses ReportRelated, so live entries share the report's photo and inner text structure.
     */
    @JsonProperty("related")
    public ReportRelated related;
}
