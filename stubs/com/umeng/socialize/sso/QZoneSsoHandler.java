// Stand-in for the Umeng share SDK, which can't be had here: the QZONE handler, which only registers QZONE.
package com.umeng.socialize.sso;

import android.content.Context;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Handler of QZONE. */
public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Context context, String appId, String appKey) {
		super(SHARE_MEDIA.QZONE);
	}
}
