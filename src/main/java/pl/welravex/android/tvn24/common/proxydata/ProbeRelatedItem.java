/*
 * Groups what a poll links to: a photo, a single question, a video and a list of questions. Any of
 * them is null when its key is missing. It also carries the framework's JsonDateFormat annotation.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.dradevel.android.framework.annotations.JsonDateFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class ProbeRelatedItem {

    @JsonProperty("Photo_Photo")
    public Photo photo;
    /**
     * A single question under its own key, kept separate from the questions list below. Nothing
     * here ties the two together.
     */
    @JsonProperty("Quiz_QuestionnaireQuestion")
    public ProbeQuestionnaireQuestion probeQuestionnaireQuestion;
    @JsonProperty("Video_Video")
    public Video video;
    @JsonProperty("questions")
    public List<ProbeQuestionnaireQuestion> questions;

}
