/*
 * Jackson-bound author with numeric id and name, read from the Author_Author key of
 * GeneralRelated.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Author {
    @JsonProperty("id")
    public int id;
    @JsonProperty("name")
    public String name;
}
