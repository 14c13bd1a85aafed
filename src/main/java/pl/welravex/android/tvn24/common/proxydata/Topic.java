/*
 * Maps a topic from JSON, with its id, title, status, nullable update and creation dates and an
 * admin id.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Topic {

    /**
     * Both ids are primitive ints, so missing keys read as 0 rather than null.
     */
    @JsonProperty("id")
    public int id;
    @JsonProperty("title")
    public String title;
    @JsonProperty("status")
    public String status;
    /**
     * Both dates are nullable, so a topic may come without either one.
     */
    @JsonProperty("update_date")
    @Nullable
    public Date updateDate;
    @JsonProperty("create_date")
    @Nullable
    public Date createDate;
    @JsonProperty("adm_id")
    public int admId;

}
