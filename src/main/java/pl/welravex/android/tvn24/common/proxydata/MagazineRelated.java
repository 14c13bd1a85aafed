/*
 * Holds a magazine's related content: its photo, header background photo and default category. Any
 * of them is null when its key is absent.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MagazineRelated {
    @JsonProperty("Photo_Photo")
    public Photo photo;
    @JsonProperty("Headbg_Photo")
    public Photo headBgPhoto;
    /**
     * This nests a MagazineCategory, which can in turn hold a Magazine through its own related
     * field.
     */
    @JsonProperty("Magazine_Category_Default")
    public MagazineCategory category;
}
