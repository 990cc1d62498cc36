/*
 * Shows a web page passed in through intent extras, lets the user save it to their collection and
 * share it to QQ, WeChat or WeChat Moments. onCreate reads the extras, resolves and loads the URL,
 * then registers one share content object per platform on the shared mController, which the share
 * dialog later posts through. Collecting goes through MemberService, and its result comes back via
 * onAPIDataSuccess or onAPIDataFailure. A touch listener hides the bottom toolbar while the page
 * is touched or scrolled. It shows the toolbar again once the scroll position stops changing.
 */
package com.lanrarel.qbaby.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.AddCollect;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;
import com.lanrarel.qbaby.base.BaseActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class WebPageActivity extends BaseActivity implements QActivityListener {
	private WebView mWebView1;
	/**
	 * These defaults only hold when the intent has no extras; with a bundle, each field becomes
	 * whatever Bundle.getString returns, which is null for a missing key.
	 */
	String pageUrl = null;
	String title = "";
	String titleRe = "";
	String subtitle = "";
	String image = "";
	String isPush = "0";
	String id = "0";
	String typeid = "0";
	private LinearLayout bootom;
	private TextView tv;

	private DatabaseHelper db;
	private MemberService memberService;
	private AddCollect addCollect;
	/**
	 * The share content set in onCreate and the posts made from showShareDialog both go through
	 * this one controller.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mypage);
		db = new DatabaseHelper(this);
		memberService = new MemberService(this, this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			pageUrl = bundle.getString("pageUrl");
			title = bundle.getString("title");
			subtitle = bundle.getString("subtitle");
			titleRe = bundle.getString("titleRe");
			image = bundle.getString("image");
			// A value of "1" makes the back button and back key open IndexActivity before
			// finishing, instead of just finishing.
			isPush = bundle.getString("isPush");
			id = bundle.getString("id");
			typeid = bundle.getString("type");
		}
		mWebView1 = (WebView) findViewById(R.id.myWebView1);
		ImageView back = (ImageView) findViewById(R.id.webview_Iv_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPush != null&&isPush.equals("1")) {
					Intent intent = new Intent(WebPageActivity.this, IndexActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				} else {
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				}
			}

		});
		ImageView collect = (ImageView) findViewById(R.id.webview_Iv_collect);
		// INVISIBLE rather than GONE, so the collect icon still takes up its space in the toolbar.
		if(typeid.equals("99")){
			collect.setVisibility(View.INVISIBLE);
		}
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request only carries the content id and type id, and the result arrives
				// through the QActivityListener callbacks below.
				addCollect = new AddCollect();
				addCollect.setContentId(id);
				addCollect.setSortId(typeid);
				memberService.sendAddCollect(addCollect);
			}

		});
		ImageView share = (ImageView) findViewById(R.id.webview_Iv_share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}

		});
		// bootom is assigned further down, but this listener only reads it when a touch arrives,
		// after onCreate has finished.
		mWebView1.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;
			private int downY = 0;
			// This is just a message tag that the handler checks, so it can recognise its own
			// scroll-poll messages.
			private int touchEventId = -9983761;

			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// Polls until two consecutive reads of scrollY match, re-posting every 1
						// ms and storing the latest value. A match is taken as "scrolling
						// stopped", and the toolbar is shown again.
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
							lastY = scroller.getScrollY();

						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int y = (int) event.getRawY();
					// A release within 20 px of the press counts as a tap and keeps the toolbar
					// hidden. For example, down at 300 and up at 310 gives a difference of 10, so
					// it is a tap. Up at 360 starts the scroll-stop poll instead.
					if (Math.abs(downY - y) < 20) {// 认为是点击事件
						bootom.setVisibility(View.GONE);
					} else {
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					}
					break;

				case MotionEvent.ACTION_MOVE:
					bootom.setVisibility(View.GONE);
					y = (int) event.getRawY();
					if (!(Math.abs(downY - y) < 20))
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
					break;

				case MotionEvent.ACTION_DOWN:
					bootom.setVisibility(View.GONE);
					downY = (int) event.getRawY();
				}
				// Returning false leaves the event unconsumed, so the WebView still scrolls and
				// handles clicks itself.
				return false;

			}

			private void handleStop(Object view) {
				bootom.setVisibility(View.VISIBLE);
			}

		});
		bootom = (LinearLayout) this.findViewById(R.id.webview_bootom);
		if (this.pageUrl != null && !this.pageUrl.equals("")) {
			// Absolute http/https URLs load as given. Anything else is treated as relative and
			// prefixed with the value of config entry 3, so "a/b.html" loads as that value
			// followed by "a/b.html".
			int ind = pageUrl.indexOf("http://");
			if (ind == 0 || pageUrl.startsWith("https://"))
				mWebView1.loadUrl(pageUrl);
			else
				mWebView1.loadUrl(db.getConfigs().get(3).getKeyValue() + pageUrl);

			ind = pageUrl.indexOf("/activity/");
			if (ind > -1) {
				this.pageUrl = pageUrl.substring(ind + 1);
			}
		} else {
			// Without a URL there is nothing to show, so the activity closes right away.
			finish();
		}

		// 设置QQ分享
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, ParameterConfig.appID_qq, ParameterConfig.appSecret_qq);
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		// The same recipe is repeated for all three platforms. The subtitle is the body text, and
		// a non-empty titleRe wins over title. The image is the config entry 4 value plus the
		// image path, or the bundled drawable when there is no image. The target URL is config
		// entry 4's value plus the (possibly trimmed) pageUrl.
		qqShareContent.setShareContent(subtitle);
		if (titleRe != null && !titleRe.equals("")) {
			qqShareContent.setTitle(titleRe);
		} else
			qqShareContent.setTitle(title);
		if (image != null && !image.equals(""))
			qqShareContent.setShareImage(new UMImage(this, db.getConfigs().get(4).getKeyValue() + image));
		else
			qqShareContent.setShareImage(new UMImage(this, R.drawable.qbaby_wiki));
		qqShareContent.setTargetUrl(db.getConfigs().get(4).getKeyValue() + pageUrl);
		mController.setShareMedia(qqShareContent);

		// 微信
		UMWXHandler wxHandler = new UMWXHandler(this, ParameterConfig.appID_weixin, ParameterConfig.appSecret_weixin);
		wxHandler.addToSocialSDK();

		// 设置微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(subtitle);
		if (titleRe != null && !titleRe.equals("")) {
			weixinContent.setTitle(titleRe);
		} else
			weixinContent.setTitle(title);
		weixinContent.setTargetUrl(db.getConfigs().get(4).getKeyValue() + pageUrl);
		if (image != null && !image.equals(""))
			weixinContent.setShareImage(new UMImage(this, db.getConfigs().get(4).getKeyValue() + image));
		else
			weixinContent.setShareImage(new UMImage(this, R.drawable.qbaby_wiki));
		mController.setShareMedia(weixinContent);

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, ParameterConfig.appID_weixin, ParameterConfig.appSecret_weixin);
		// A second WeChat handler, flagged for Moments, is needed so that
		// SHARE_MEDIA.WEIXIN_CIRCLE has its own handler and content.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(subtitle);
		if (titleRe != null && !titleRe.equals("")) {
			circleMedia.setTitle(titleRe);
		} else
			circleMedia.setTitle(title);
		if (image != null && !image.equals(""))
			circleMedia.setShareImage(new UMImage(this, db.getConfigs().get(4).getKeyValue() + image));
		else
			circleMedia.setShareImage(new UMImage(this, R.drawable.qbaby_wiki));
		circleMedia.setTargetUrl(db.getConfigs().get(4).getKeyValue() + pageUrl);
		mController.setShareMedia(circleMedia);
	}

	private void showShareDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The layout is set after show() because AlertDialog installs its own content when first
		// shown, which would replace a layout set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_share_dialog);

		LinearLayout c1LL = (LinearLayout) window.findViewById(R.id.chose1);
		c1LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three options follow the same steps: close the dialog, log an analytics
				// event, then post the matching platform's content from mController. A result code
				// of 200 shows the success toast. Any other code shows a failure toast with the
				// code, plus extra text when the code is -101.
				dialog.dismiss();
				MobclickAgent.onEvent(WebPageActivity.this, "share_qq");
				mController.postShare(WebPageActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						String showText = "";
						if (eCode == 200) {
							showText = "分享成功.";
							Toast.makeText(WebPageActivity.this, showText, Toast.LENGTH_SHORT).show();
						} else {
							showText = "";
							if (eCode == -101) {
								showText = "没有授权";
							}
							Toast.makeText(WebPageActivity.this, "分享失败[" + eCode + "] " + showText, Toast.LENGTH_SHORT).show();
						}
					}
				});

			}

		});
		LinearLayout c2LL = (LinearLayout) window.findViewById(R.id.chose2);
		c2LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MobclickAgent.onEvent(WebPageActivity.this, "share_weixin");
				mController.postShare(WebPageActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						String showText = "";
						if (eCode == 200) {
							showText = "分享成功.";
							Toast.makeText(WebPageActivity.this, showText, Toast.LENGTH_SHORT).show();
						} else {
							showText = "";
							if (eCode == -101) {
								showText = "没有授权";
							}
							Toast.makeText(WebPageActivity.this, "分享失败[" + eCode + "] " + showText, Toast.LENGTH_SHORT).show();
						}
					}
				});

			}

		});
		LinearLayout c3LL = (LinearLayout) window.findViewById(R.id.chose3);
		c3LL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MobclickAgent.onEvent(WebPageActivity.this, "share_weixin_circle");
				mController.postShare(WebPageActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						String showText = "";
						if (eCode == 200) {
							showText = "分享成功.";
							Toast.makeText(WebPageActivity.this, showText, Toast.LENGTH_SHORT).show();
						} else {
							showText = "";
							if (eCode == -101) {
								showText = "没有授权";
							}
							Toast.makeText(WebPageActivity.this, "分享失败[" + eCode + "] " + showText, Toast.LENGTH_SHORT).show();
						}
					}
				});

			}

		});
	}

	/**
	 * Handles the back key the same way as the on-screen back icon, and returns false for every
	 * key code.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPush != null&&isPush.equals("1")) {
				Intent intent = new Intent(WebPageActivity.this, IndexActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		}

		return false;
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		DisplayToast("收藏成功");
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		DisplayToast(GlobalUtils.getString(error));
	}

}
