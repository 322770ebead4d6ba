// Stand-in for the Umeng share SDK, which can't be had here: the share service's config, holding
// the platforms shown in the panel and taking SSO handlers (which registers their platform).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** Config of a UMSocialService. */
public class SocializeConfig {
	private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	public SHARE_MEDIA[] getPlatforms() {
		return platforms;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		handler.addToSocialSDK();
	}
}
