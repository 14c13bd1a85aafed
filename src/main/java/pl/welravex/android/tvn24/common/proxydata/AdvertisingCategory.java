package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An advertising tag of an article or a video; serializable, as VideoRelated parcels its list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertisingCategory implements Serializable
{
	/**
	 * These map to the JSON keys named here; any other key is ignored.
	 */
	@JsonProperty("id")
	public int id;

	@JsonProperty("name")
	public String name;
}
