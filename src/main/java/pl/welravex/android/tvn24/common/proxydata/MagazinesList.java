/*
 * Maps one page of a paged magazine list. The paging counters sit beside the page's magazines.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.dradevel.android.framework.annotations.JsonDateFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class MagazinesList {
    /**
     * All four paging values are primitive ints, so any that is missing reads as 0.
     */
    @JsonProperty("currentPageNumber")
    public int currentPageNumber;
    @JsonProperty("itemCountPerPage")
    public int itemCountPerPage;
    @JsonProperty("pageCount")
    public int pageCount;
    @JsonProperty("count")
    public int count;
    /**
     * The magazines of this page, read from the items key.
     */
    @JsonProperty("items")
    public List<Magazine> magazines;
}
