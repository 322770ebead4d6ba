// Stand-in for the Umeng share SDK, which can't be had here. It takes the share content, and
// postShare tells the listener onStart then onComplete(platform, 200, entity) without contacting
// any platform; openShare shows a plain panel, a list dialog of the configured platforms, whose tap
// posts that platform's content. What was posted and the registered platforms are kept in public
// static fields for tests.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/** Share service stand-in. */
public class UMSocialService {
	/** Last post made by postShare, null until then. */
	public static SocializeEntity lastPost;
	/** Platforms registered by handlers (addToSocialSDK or config.setSsoHandler). */
	public static final Set<SHARE_MEDIA> registeredPlatforms = EnumSet.noneOf(SHARE_MEDIA.class);

	private final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private String shareContent;
	private UMImage shareImage;

	public SocializeConfig getConfig() {
		return config;
	}

	/** Sets the content for the content's own platform. */
	public void setShareMedia(BaseShareContent content) {
		media.put(content.getPlatform(), content);
	}

	/** Text used by platforms whose content has none. */
	public void setShareContent(String text) {
		shareContent = text;
	}

	/** Image used by platforms whose content has none. */
	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	/** Posts the platform's content: onStart, keeps it in lastPost, then onComplete with 200. */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		BaseShareContent c = media.get(platform);
		SocializeEntity entity;
		if (c == null) {
			entity = new SocializeEntity(platform, null, shareContent, null, shareImage);
		} else {
			entity = new SocializeEntity(platform, c.getTitle(),
					c.getShareContent() != null ? c.getShareContent() : shareContent,
					c.getTargetUrl(), c.getShareMedia() != null ? c.getShareMedia() : shareImage);
		}
		lastPost = entity;
		listener.onComplete(platform, 200, entity);
	}

	/** Opens the share panel: a list of the configured platforms; a tap posts that platform's content. */
	public void openShare(final Activity activity, final SnsPostListener listener) {
		final SHARE_MEDIA[] platforms = config.getPlatforms();
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].name();
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				postShare(activity, platforms[which], listener);
			}
		}).show();
	}
}
