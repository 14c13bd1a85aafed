/*
 * Jackson model of a category's id and name; unknown JSON fields are ignored.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Category
{
	@JsonProperty("id")
	public int id;

	@JsonProperty("name")
	public String name;
}
