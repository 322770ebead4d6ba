/*
 * Wraps the Umeng social SDK to send a title, text, link and image to social platforms.
 * getinstance keeps one shared object and rebinds it to the caller's Activity. sharePlatform posts
 * straight to one platform picked by an int code, while shareAllPlatform registers handlers and
 * content for many platforms and opens the SDK's share panel. Both methods fetch the controller
 * again under the same descriptor, and register platform handlers before handing over content.
 * Both report progress with a toast on start and a debug log on completion.
 */
package com.obderio.mobile.umeng;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.obderio.mobile.R;
import com.obderio.mobile.util.ImageLoaderUtils;
import com.obderio.mobile.util.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShare {
	/**
	 * Codes matched by the switch in sharePlatform. 5, 6 and 7 are private, but a caller passing
	 * those raw ints still reaches their cases. Code 5 has no case, so it posts nothing.
	 */
	public final static int UMENGSHARE_WEIXIN = 0;// 微信
	public final static int UMENGSHARE_WEIXINCIRCLE = 1;// 朋友圈
	public final static int UMENGSHARE_SINA = 2;// 新浪微博
	public final static int UMENGSHARE_MESSAGE = 3;// 短信
	public final static int UMENGSHARE_QQ = 4;// qq
	private final static int UMENGSHARE_EMAIL = 5;// 邮箱
	private final static int UMENGSHARE_QZONE = 6;// qq空间
	private final static int UMENGSHARE_TENCENT = 7;// 腾讯微博

	/**
	 * Created once by getinstance. Later calls return it with the Activity they pass, so shares
	 * and toasts use the current screen.
	 */
	private static UmengShare umengShare;
	/**
	 * Set at construction, then replaced at the start of each share call.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private String TAG = "sharePlatform";
	/**
	 * Used to build handlers and images and to show toasts. Every getinstance call overwrites it.
	 */
	private Activity activity;
	/**
	 * Rebuilt from the bundled icon on every sharePlatform call, then attached to each platform's
	 * content except SMS.
	 */
	private UMImage umimage;

	public UmengShare(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only the first caller's Activity is used to construct the instance, with a second null check
	 * under the lock.
	 */
	public static UmengShare getinstance(Activity activity) {
		if (umengShare == null) {
			synchronized (ImageLoaderUtils.class) {
				if (umengShare == null) {
					umengShare = new UmengShare(activity);
				}
			}
		}
		// Runs outside the lock on every call, so the shared instance always works with the most
		// recent caller's Activity.
		umengShare.activity = activity;
		return umengShare;
	}

	/**
	 * Each case registers that platform's handler and fills its content object; the post follows
	 * only if a case matched. Unmatched codes leave shareId null, so no post and no toast.
	 */
	public void sharePlatform(int sharePlatform, String shareTitle,
			String shareContent, String shareUrl, String shareImageUrl,
			String videoUrl) {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		SHARE_MEDIA shareId = null;
		umimage = new UMImage(activity, R.drawable.icon);// 分享的icon
		switch (sharePlatform) {
		case UMENGSHARE_WEIXIN:
			// 微信
			UMWXHandler wxHandler = new UMWXHandler(activity,
					"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
			wxHandler.addToSocialSDK();
			WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
			weiXinShareContent.setTitle(shareTitle);
			weiXinShareContent.setTargetUrl(shareUrl);
			weiXinShareContent.setShareContent(shareContent);
			weiXinShareContent.setShareMedia(umimage);
			mController.setShareMedia(weiXinShareContent);
			shareId = SHARE_MEDIA.WEIXIN;
			break;
		case UMENGSHARE_WEIXINCIRCLE:
			UMWXHandler wxCircleHandler = new UMWXHandler(activity,
					"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
			// The Moments flag is set before the handler is registered, so the registered handler
			// targets Moments rather than a friend chat.
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
			shareId = SHARE_MEDIA.WEIXIN_CIRCLE;
			CircleShareContent circleShareContent = new CircleShareContent();
			circleShareContent.setTitle(shareTitle);
			circleShareContent.setShareContent(shareContent);
			circleShareContent.setShareMedia(umimage);
			circleShareContent.setTargetUrl(shareUrl);
			mController.setShareMedia(circleShareContent);
			break;
		case UMENGSHARE_SINA:
			// Sina is wired through an SSO handler on the controller config rather than
			// addToSocialSDK.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			SinaShareContent sinaShareContent = new SinaShareContent();

			// The URL is appended straight after the text with no separator. For example, content
			// "Hi" and url "u" give "Hiu"; SMS below does the same.
			sinaShareContent
					.setShareContent(shareContent + shareUrl);
			sinaShareContent.setTitle(shareTitle);
			sinaShareContent.setTargetUrl(shareUrl);

			// Besides the Sina content object, the controller's general text and image are set
			// too.
			mController.setShareContent(shareContent + shareUrl);
			mController.setShareImage(umimage);

			mController.setShareMedia(sinaShareContent);

			shareId = SHARE_MEDIA.SINA;
			break;
		case UMENGSHARE_MESSAGE:
			shareId = SHARE_MEDIA.SMS;
			SmsHandler smsHandler = new SmsHandler();
			smsHandler.addToSocialSDK();
			SmsShareContent smsShareContent = new SmsShareContent();
			smsShareContent.setShareContent(shareContent + shareUrl);
			mController.setShareMedia(smsShareContent);
			break;
		case UMENGSHARE_QQ:
			UMQQSsoHandler qqHandler = new UMQQSsoHandler(activity,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqHandler.addToSocialSDK();
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setTitle(shareTitle);
			qqShareContent.setTargetUrl(shareUrl);
			qqShareContent.setShareContent(shareContent);
			qqShareContent.setShareMedia(umimage);
			mController.setShareMedia(qqShareContent);
			shareId = SHARE_MEDIA.QQ;
			break;
		case UMENGSHARE_QZONE:
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qZoneSsoHandler.addToSocialSDK();
			QZoneShareContent qZoneShareContent = new QZoneShareContent();
			qZoneShareContent.setTitle(shareTitle);
			qZoneShareContent.setTargetUrl(shareUrl);
			qZoneShareContent.setShareContent(shareContent);
			qZoneShareContent.setShareMedia(umimage);
			mController.setShareMedia(qZoneShareContent);
			shareId = SHARE_MEDIA.QZONE;
			break;
		case UMENGSHARE_TENCENT:
			// The Tencent Weibo case registers a QQ SSO handler, then sets Tencent Weibo content.
			UMQQSsoHandler qq1Handler = new UMQQSsoHandler(activity,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qq1Handler.addToSocialSDK();
			TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
			tencentWbShareContent.setTitle(shareTitle);
			tencentWbShareContent.setTargetUrl(shareUrl);
			tencentWbShareContent.setShareContent(shareContent);
			tencentWbShareContent.setShareMedia(umimage);
			mController.setShareMedia(tencentWbShareContent);
			shareId = SHARE_MEDIA.TENCENT;
			break;
		}
		// shareId is null only when the code matched no case.
		if (shareId != null) {
			// postShare targets the single chosen platform without showing a picker. On
			// completion, the status code and platform go to LogUtils, which prints only in test
			// mode.
			mController.postShare(activity, shareId,
					new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {
							Toast.makeText(activity, "正在启动,请稍候", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int stCode,
								SocializeEntity entity) {
							LogUtils.debug(TAG, "stCode=" + stCode + "---" + platform);
						}

					});
		}
	}

	/**
	 * 
	 * @param title
	 *            -分享内容的标题
	 * @param content
	 *            -分享内容的具体描述
	 * @param url
	 *            -分享的链接
	 * @param bitmap
	 *            -分享的图片
	 * @param activity
	 *            -分享activity
	 * @param platforms
	 *            -要分享的平台
	 */
	public void shareAllPlatform(final String title, final String content,
			final String url, final Bitmap bitmap, final Activity activity,
			SHARE_MEDIA... platforms) {
		// Unlike sharePlatform, this takes its Activity as a parameter and never touches the
		// shared activity field or umimage.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		try {
			// The caller's platforms go into the controller config before any handler is
			// registered.
			mController.getConfig().setPlatforms(platforms);
			// 添加QQ的分享
			UMQQSsoHandler qqHandler = new UMQQSsoHandler(activity,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qqHandler.addToSocialSDK();

			UMWXHandler wxHandler = new UMWXHandler(activity,
					"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
			wxHandler.addToSocialSDK();
			/** 微信分享到朋友圈 */
			UMWXHandler wxCircleHandler = new UMWXHandler(activity,
					"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();

			SinaShareContent sinaShareContent = new SinaShareContent();// 新浪

			sinaShareContent.setShareContent(content + url);

			CircleShareContent circleShareContent = new CircleShareContent(); // 微信朋友圈
			circleShareContent.setShareContent(content);

			WeiXinShareContent weiXinShareContent = new WeiXinShareContent(); // 微信好友
			weiXinShareContent.setShareContent(content);

			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
					"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
			qZoneSsoHandler.addToSocialSDK();

			// 短信
			SmsHandler smsHandler = new SmsHandler();
			smsHandler.addToSocialSDK();

			SmsShareContent smsShareContent = new SmsShareContent();
			smsShareContent.setShareContent(content + url);

			QQShareContent qqShareContent = new QQShareContent(); // QQ
			qqShareContent.setShareContent(content);

			QZoneShareContent qZoneShareContent = new QZoneShareContent(); // 空间
			qZoneShareContent.setShareContent(content);

			// A given bitmap becomes the image for QQ, WeChat, Moments and QZone; otherwise they
			// get the bundled icon. Sina and SMS get no image here.
			if (bitmap != null) {
				qqShareContent.setShareMedia(new UMImage(activity, bitmap));
				circleShareContent.setShareMedia(new UMImage(activity, bitmap));
				weiXinShareContent
						.setShareMedia(new UMImage(activity, bitmap));
				qZoneShareContent.setShareMedia(new UMImage(activity, bitmap));
			} else {
				qqShareContent.setShareMedia(new UMImage(activity,
						R.drawable.icon));
				weiXinShareContent.setShareMedia(new UMImage(activity,
						R.drawable.icon));
				circleShareContent.setShareMedia(new UMImage(activity,
						R.drawable.icon));
				qZoneShareContent.setShareMedia(new UMImage(activity,
						R.drawable.icon));
			}

			// Sina, QQ, QZone, WeChat and Moments get the title and target URL. SMS gets neither,
			// since its body already ends with the URL.
			circleShareContent.setTitle(title);
			weiXinShareContent.setTitle(title);

			sinaShareContent.setTitle(title);
			qqShareContent.setTitle(title);
			qZoneShareContent.setTitle(title);

			sinaShareContent.setTargetUrl(url);
			qqShareContent.setTargetUrl(url);
			weiXinShareContent.setTargetUrl(url);
			circleShareContent.setTargetUrl(url);
			qZoneShareContent.setTargetUrl(url);
			// 设置各平台分享内容
			mController.setShareMedia(sinaShareContent);
			mController.setShareMedia(qqShareContent);
			mController.setShareMedia(weiXinShareContent);
			mController.setShareMedia(circleShareContent);
			mController.setShareMedia(qZoneShareContent);
			mController.setShareMedia(smsShareContent);
			mController.setShareContent(content + url);

			// openShare shows the SDK's share panel. Its listener matches sharePlatform's, except
			// the completion log also prints the entity.
			mController.openShare(activity, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
					Toast.makeText(activity, "正在启动,请稍候", Toast.LENGTH_LONG)
							.show();
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode,
						SocializeEntity entity) {

					LogUtils.debug("UmengShare", "分享结果:【"+platform.toString() + "】【" + stCode
							+ "】【" + entity.toString()+"】");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
