/*
 * Carries only the probe entry of the home page, read from the same probe key that HomePage also
 * maps.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.dradevel.android.framework.annotations.JsonDateFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class HomePageProbe {

    @JsonProperty("probe")
    public ProbeItem probeData;

}
