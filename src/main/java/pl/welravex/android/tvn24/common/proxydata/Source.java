/*
 * Maps a source from JSON as an id and a name. A missing id reads as 0.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Source {

    @JsonProperty("id")
    public int id;
    @JsonProperty("name")
    public String name;

}
