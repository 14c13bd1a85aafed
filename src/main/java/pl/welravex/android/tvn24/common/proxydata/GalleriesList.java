/*
 * One page of a gallery listing with the same paging fields as ArticlesList, page number, page
 * count, page size and total count, and the page's galleries under the items key.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.dradevel.android.framework.annotations.JsonDateFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class GalleriesList {
    @JsonProperty("currentPageNumber")
    public int currentPageNumber;
    @JsonProperty("pageCount")
    public int pageCount;
    @JsonProperty("itemCountPerPage")
    public int itemCountPerPage;
    @JsonProperty("count")
    public int count;
    @JsonProperty("items")
    public List<Gallery> galleries;
}
