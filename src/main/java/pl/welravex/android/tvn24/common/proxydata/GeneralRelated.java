/*
 * Base for related data holding author and source, read from the Author_Author and Source_Source
 * keys; ArticleRelated extends it.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeneralRelated {

    @JsonProperty("Author_Author")
    public Author author;
    @JsonProperty("Source_Source")
    public Source source;

}
