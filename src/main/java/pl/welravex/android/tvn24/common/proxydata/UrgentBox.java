/*
 * Jackson-bound model for a box of urgent entries. It holds an id, a label, an optional update
 * date and the UrgentItem entries in the box. Unknown JSON keys are skipped rather than failing
 * the parse.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UrgentBox {
	
	private int mId;
	
	private String mType;
	
	@Nullable
	private Date mUpdateDate;
	
	/**
	 * Starts as an empty list, so a box read without an "items" key returns an empty list rather
	 * than null. The setter stores whatever it is given, including null.
	 */
	private List<UrgentItem> mUrgentItems = new ArrayList<>();

	@JsonProperty("id")
	public int getId() {
		return mId;
	}

	@JsonProperty("id")
	public void setId(int id) {
		this.mId = id;
	}

	@JsonProperty("label")
	public String getType() {
		return mType;
	}

	@JsonProperty("label")
	public void setType(String type) {
		this.mType = type;
	}

	@JsonProperty("update_date")
	public Date getUpdateDate() {
		return mUpdateDate;
	}

	@JsonProperty("update_date")
	public void setUpdateDate(Date updateDate) {
		this.mUpdateDate = updateDate;
	}

	@JsonProperty("items")
	public List<UrgentItem> getUrgentItems() {
		return mUrgentItems;
	}

	@JsonProperty("items")
	public void setUrgentItems(List<UrgentItem> urgentItems) {
		this.mUrgentItems = urgentItems;
	}	

}
