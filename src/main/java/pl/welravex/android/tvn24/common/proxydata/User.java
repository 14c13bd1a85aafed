/*
 * Jackson-bound model of a user with a nick and an avatar URL, mapped from the "nick" and "avatar"
 * keys. Unknown keys are ignored, and no value is checked or defaulted.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

	private String mNick;

	private String mAvatarUrl;

	@JsonProperty("nick")
	public String getNick() {
		return mNick;
	}

	@JsonProperty("nick")
	public void setNick(String mNick) {
		this.mNick = mNick;
	}

	@JsonProperty("avatar")
	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	@JsonProperty("avatar")
	public void setAvatarUrl(String mAvatarUrl) {
		this.mAvatarUrl = mAvatarUrl;
	}

}
