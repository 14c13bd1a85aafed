/*
 * Jackson-bound home page feed: a probe item, an urgent box, the left column items and the urgent
 * strip items, each under its own JSON key.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.dradevel.android.framework.annotations.JsonDateFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class HomePage {
    @JsonProperty("probe")
    public ProbeItem probeData;
    @JsonProperty("urgent_box")
    public UrgentBox urgentBox;
    @JsonProperty("leftColumn")
    public List<LeftColumnItem> leftColumnItems;
    @JsonProperty("urgent_strip")
    public List<UrgentStripItem> urgentStripItems;
}
