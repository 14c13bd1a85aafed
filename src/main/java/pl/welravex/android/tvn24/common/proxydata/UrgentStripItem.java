/*
 * Jackson-bound model for one strip entry: an id, a label mapped to a fixed Type, and the
 * UrgentItem holding its details.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UrgentStripItem {
	
	private int mId;
	
	private Type mType;
	
	private UrgentItem mDetails;
	
	public enum Type {
		URGENT_V5,
		URGENT_V4,
		URGENT_V3,
		URGENT_V2,
		URGENT_V1,
		
		BIS_UG_LIVE,
		BIS_UG_IMPORTANT,
		BIS_IMPORTANT_LAST_MINUTE,
		
		UNKNOWN;
		
		/**
		 * Matches exact lowercase strings only. Null, a different case or any unlisted label
		 * yields UNKNOWN, so parse never returns null.
		 */
		public static Type parse(String type) {
			return "urgent_v1".equals(type) ? URGENT_V1 :
					"urgent_v2".equals(type) ? URGENT_V2 :
					"urgent_v3".equals(type) ? URGENT_V3 :
					"urgent_v4".equals(type) ? URGENT_V4 :
					"urgent_v5".equals(type) ? URGENT_V5 :
					"bis_ug_live".equals(type) ? BIS_UG_LIVE :
					"bis_ug_important".equals(type) ? BIS_UG_IMPORTANT :
					"bis_important_last_minute".equals(type) ? BIS_IMPORTANT_LAST_MINUTE : UNKNOWN;
		}
	}

	@JsonProperty("id")
	public int getId() {
		return mId;
	}

	@JsonProperty("id")
	public void setId(int id) {
		this.mId = id;
	}

	/**
	 * Returns null if no "label" was read, since setType is the only place the field is set.
	 */
	public Type getType() {
		return mType;
	}

	@JsonProperty("label")
	public void setType(String type) {
		this.mType = Type.parse(type);
	}

	@JsonProperty("item")
	public UrgentItem getDetails() {
		return mDetails;
	}

	@JsonProperty("item")
	public void setDetails(UrgentItem details) {
		this.mDetails = details;
	}

}
