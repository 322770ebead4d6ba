// Stand-in for the Umeng share SDK, which can't be had here: the QQ handler, which only registers QQ.
package com.umeng.socialize.sso;

import android.content.Context;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Handler of QQ. */
public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Context context, String appId, String appKey) {
		super(SHARE_MEDIA.QQ);
	}
}
