/*
 * Maps a poll or survey header from JSON. It has its id, title, two integer settings, start and
 * finish times and its related photo, video and questions.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.dradevel.android.framework.annotations.JsonDateFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class ProbeItem {

    @JsonProperty("id")
    public int id;
    @JsonProperty("title")
    public String title;
    /**
     * Both settings are read as ints, so a missing key gives 0.
     */
    @JsonProperty("important")
    public int important;
    @JsonProperty("separate_photo_from_questions")
    public int separatePhotoFromQuestions;
    /**
     * The start and finish times stay raw strings rather than Date values, so any date parsing
     * happens in the caller.
     */
    @JsonProperty("start_date")
    public String startDate;
    @JsonProperty("finish_date")
    public String finishDate;
    @JsonProperty("related")
    public ProbeRelatedItem probeRelatedItem;

}
