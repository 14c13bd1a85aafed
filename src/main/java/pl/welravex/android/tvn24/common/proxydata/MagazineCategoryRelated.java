/*
 * Wraps the single magazine linked to a category under the Tvn24_Magazine key.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MagazineCategoryRelated {
    @JsonProperty("Tvn24_Magazine")
    public Magazine magazine;
}
