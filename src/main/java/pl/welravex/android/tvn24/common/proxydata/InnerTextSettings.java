/*
 * Holds an inner text block's settings (alignment, title, clone value and HTML). Jackson reads and
 * writes it through the annotated accessor pairs, and skips any JSON key not mapped here.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InnerTextSettings {

    public String mAlign;
    public String mTitle;
    public String mClone;

    /**
     * Reached only through getHtml and setHtml, which bind it to the JSON key spelled orginalHtml
     * on both reading and writing. If you change that key on one accessor, reading and writing
     * stop matching.
     */
    public String mOriginalHtml;

    @JsonProperty("orginalHtml")
    public String getHtml() {
        return mOriginalHtml;
    }

    @JsonProperty("orginalHtml")
    public void setHtml(String html) {
        mOriginalHtml = html;
    }

    /**
     * Each getter and setter pair names the same JSON key, so a value read from JSON is written
     * back under the same key.
     */
    @JsonProperty("align")
    public String getAlign() {
        return mAlign;
    }

    @JsonProperty("align")
    public void setAlign(String align) {
        mAlign = align;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        mTitle = title;
    }

    @JsonProperty("clone")
    public String getClone() {
        return mClone;
    }

    @JsonProperty("clone")
    public void setClone(String clone) {
        mClone = clone;
    }

}
