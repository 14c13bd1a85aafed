/*
 * Holds a report's related content: three photos under separate keys and the inner text blocks.
 * Any of them is null when its key is absent.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportRelated {
    @JsonProperty("Headbg_Photo")
    public Photo headBgPhoto;
    @JsonProperty("Head_Photo")
    public Photo headPhoto;
    @JsonProperty("Photo_Photo")
    public Photo photo;
    /**
     * Unlike the Type_Name style keys above, this list uses a plain key.
     */
    @JsonProperty("innerTexts")
    public List<InnerText> innerTexts;

}
