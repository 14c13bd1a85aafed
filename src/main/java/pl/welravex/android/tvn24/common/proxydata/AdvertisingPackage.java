/*
 * Holds one advertising package record read from JSON by Jackson: its ids, name, status, and
 * create and update dates. It has no behaviour of its own.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import net.dradevel.android.framework.annotations.JsonDateFormat;

/**
 * Unknown JSON keys are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class AdvertisingPackage
{
	@JsonProperty("id")
	public int id;

	@JsonProperty("adm_id")
	public int admId;

	@JsonProperty("prt_id")
	public int prtId;

	@JsonProperty("name")
	public String name;

	@JsonProperty("create_date")
	public Date createDate;

	@JsonProperty("update_date")
	public Date updateDate;

	@JsonProperty("status")
	public String status;
}
