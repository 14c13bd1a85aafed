package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A region of the regional category; {@code name} is found by reflection (CategoryController).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegionalArticlesCategory
{
	@JsonProperty("id")
	public int id;

	/**
	 * Keep this field name, since it is looked up by reflection.
	 */
	@JsonProperty("name")
	public String name;
}
