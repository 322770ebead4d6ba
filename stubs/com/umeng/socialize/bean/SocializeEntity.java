// Stand-in for the Umeng share SDK, which can't be had here: the record of one post, handed to
// SnsPostListener.onComplete and kept in UMSocialService.lastPost.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

/** What was posted: platform, title, text, target URL and image (any may be null). */
public class SocializeEntity {
	public final SHARE_MEDIA platform;
	public final String title;
	public final String text;
	public final String targetUrl;
	public final UMImage image;

	public SocializeEntity(SHARE_MEDIA platform, String title, String text, String targetUrl, UMImage image) {
		this.platform = platform;
		this.title = title;
		this.text = text;
		this.targetUrl = targetUrl;
		this.image = image;
	}

	@Override
	public String toString() {
		return platform + " title=" + title + " text=" + text + " url=" + targetUrl + " image=" + image;
	}
}
