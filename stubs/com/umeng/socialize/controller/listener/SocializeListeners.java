// Stand-in for the Umeng share SDK, which can't be had here: the listener of a post.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/** Listeners of the share service. */
public class SocializeListeners {

	/** Told when a post starts and when it completes (status 200 on success). */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
	}
}
