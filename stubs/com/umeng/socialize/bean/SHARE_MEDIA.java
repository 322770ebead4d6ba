// Stand-in for the Umeng share SDK, which can't be had here: the platforms the app shares to.
package com.umeng.socialize.bean;

/** Share platforms named by the app. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, SMS, QQ, QZONE, TENCENT
}
