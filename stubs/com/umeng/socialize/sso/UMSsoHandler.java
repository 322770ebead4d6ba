// Stand-in for the Umeng share SDK, which can't be had here: base of the platform handlers;
// addToSocialSDK registers the handler's platform in UMSocialService.registeredPlatforms.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/** Platform handler; app ids and keys are taken and ignored. */
public abstract class UMSsoHandler {
	protected SHARE_MEDIA platform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public void addToSocialSDK() {
		UMSocialService.registeredPlatforms.add(platform);
	}
}
