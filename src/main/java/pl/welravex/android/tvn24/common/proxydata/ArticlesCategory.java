/*
 * Jackson-bound article category with ids, title, type, colour and dates, plus its regional
 * subcategories read from the items key; unknown keys are ignored.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import net.dradevel.android.framework.annotations.JsonDateFormat;
import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class ArticlesCategory {

    @JsonProperty("id")
    public int id;
    @JsonProperty("tcg_id")
    public int tcgId;
    @JsonProperty("title")
    public String title;
    @JsonProperty("type")
    public String type;
    @JsonProperty("create_date")
    @Nullable
    public Date createDate;
    @JsonProperty("update_date")
    @Nullable
    public Date updateDate;
    @JsonProperty("title_color")
    public String TitleColor;
    /**
     * Held as a byte, not a boolean, so callers test it as a number.
     */
    @JsonProperty("regional")
    public byte isRegional;
    @JsonProperty("items")
    public List<RegionalArticlesCategory> regionalCategories;

}
