/*
 * Shows a screen that fetches the user's invitation code and lets it be shared by SMS, QQ or
 * WeChat. onCreate looks up the views and asks MemberService for the code, and MemberService
 * reports back through the QActivityListener callbacks because the activity is passed in as the
 * listener. The share buttons get click listeners and share content only after the code arrives
 * under the "QGetInventCodeTag" tag. One UMSocialService instance holds the QQ and WeChat share
 * content, posts the shares, and receives the results forwarded from onActivityResult.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;
import com.lanrarel.qbaby.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class InventCodeActivity extends BaseActivity implements
		QActivityListener {

	private LinearLayout smsBtn;
	private LinearLayout qqBtn;
	private LinearLayout weixinBtn;

	private TextView tv;
	
	private MemberService memberService;
	
	private TextView codeTv;
	
	private String code;
	
	/**
	 * Default title text. Any extras bundle replaces it with the "info" extra, and the final value
	 * is also built into every share message.
	 */
	private String info = "邀请好友加入";
	
	/**
	 * Fallback name for the share messages, used unless the current relation's baby has a
	 * non-empty nickname.
	 */
	private String babyname = "宝贝";
	
    /**
     * A single share controller serves both share buttons and the SSO callback, so content
     * registered on it in onAPIDataSuccess is what postShare sends.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventcode);
		
		// The activity is both the context and the callback target, so the service's results
		// arrive in onAPIDataSuccess and onAPIDataFailure below.
		memberService = new MemberService(this, this);
		
		setTitle(info);
		setLeftMenuBack();
		
		MobclickAgent.onEvent(this, "invent");
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras are optional. Without them the default title and info text stay in place.
		if(bundle != null){
			info = bundle.getString("info");
			setTitle(info);
		}
		
		smsBtn = (LinearLayout)findViewById(R.ivt.msg);
		qqBtn  = (LinearLayout)findViewById(R.ivt.qq);
		weixinBtn = (LinearLayout)findViewById(R.ivt.weixin);
		codeTv = (TextView)findViewById(R.ivt.code);
		
		// The buttons have no click listeners until this request succeeds, so tapping them before
		// then does nothing.
		memberService.getInventCode();
	}

	/**根据requestCode获取对应的SsoHandler */ 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// The request code identifies which registered SSO handler started the authorization.
			// If no handler matches, the result is not forwarded.
			UMSsoHandler ssoHandler = mController
					.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
	}
	
	@Override
	public void onAPIDataSuccess(String requestTag) {
		// Only the invitation-code result is handled here. Results under any other tag are
		// ignored.
		if (requestTag.equals("QGetInventCodeTag")) {
			code = memberService.getCode();
			// A null or empty code ends the screen, because every share message depends on the
			// code.
			if(code == null || code.equals("")){
				DisplayToast("数据未获取！");
				finish();
			}else{
				// Each link in the chain is checked before the nickname is read, so a relation
				// without a baby, or a baby without a nickname, keeps the fallback name.
				if(ParameterConfig.relation != null && 
						ParameterConfig.relation.getBaby() != null && 
						ParameterConfig.relation.getBaby().getNickname() != null &&
						!ParameterConfig.relation.getBaby().getNickname().equals("")) babyname = ParameterConfig.relation.getBaby().getNickname();
				codeTv.setText(code);
					/**
					 * 短信
					 */
					smsBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								MobclickAgent.onEvent(InventCodeActivity.this, "invent_sms");
								Uri uri = Uri.parse("smsto:");
								Intent it = new Intent(Intent.ACTION_SENDTO, uri);
								// The message is assembled at click time from code, babyname and
								// info, which are all set before this listener is attached.
								it.putExtra("sms_body", "我正在使用萌滴宝贝APP，记录"+babyname+"成长；我想"+info+"。安装应用输入邀请码："+code+"，就可以看到共同的记录了。APP下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.lanrarel.qbaby");
								startActivity(it);
							}
					});
					
					/**
					 * qq
					 */
					UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(InventCodeActivity.this,ParameterConfig.appID_qq,ParameterConfig.appSecret_qq);
					// Registers the QQ handler with the social SDK, so a QQ post can use it and
					// onActivityResult can find it by request code.
					qqSsoHandler.addToSocialSDK();
					QQShareContent qqShareContent = new QQShareContent();
					qqShareContent.setShareContent("安装应用，输入邀请码："+code+"，就可以看到共同的记录了。");
					qqShareContent.setTitle("我正在使用萌滴宝贝APP，记录"+babyname+"成长；想"+info);
					qqShareContent.setShareImage(new UMImage(this, R.drawable.qbaby_logo));
					qqShareContent.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanrarel.qbaby");
					// Registers the QQ content on the shared controller. The WeChat content is
					// registered on the same controller further down.
					mController.setShareMedia(qqShareContent);
					
					qqBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(InventCodeActivity.this, "invent_qq");
							mController.postShare(InventCodeActivity.this, SHARE_MEDIA.QQ,
									new SocializeListeners.SnsPostListener() {
										@Override
										public void onStart() {
											
										}
										@Override
										public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
											// 200 means the share went through. -101 gets a "not
											// authorized" label, and any other code is shown only
											// as a number.
											if (eCode == 200) {
												Toast.makeText(InventCodeActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
											} else {
												String showText = "";
												if(eCode == -101){
													showText = "没有授权";
												}
												Toast.makeText(InventCodeActivity.this, "分享失败["+eCode+"] " +showText, Toast.LENGTH_SHORT).show();
											}
										}
									});
						}
					});
					
					/**
					 * weixin 
					 */
					UMWXHandler wxHandler = new UMWXHandler(this,ParameterConfig.appID_weixin,ParameterConfig.appSecret_weixin);
					// Registers the WeChat handler the same way as QQ, using the WeChat app ID and
					// secret from ParameterConfig.
					wxHandler.addToSocialSDK();
					WeiXinShareContent weixinContent = new WeiXinShareContent();
					weixinContent.setShareContent("安装应用，输入邀请码："+code+"，就可以看到共同的记录了。");
					weixinContent.setTitle("我正在使用萌滴宝贝APP，记录"+babyname+"成长，想"+info);
					weixinContent.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.lanrarel.qbaby");
					weixinContent.setShareImage(new UMImage(this, R.drawable.qbaby_logo));
					mController.setShareMedia(weixinContent);
					
					weixinBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(InventCodeActivity.this, "invent_weixin");
							mController.postShare(InventCodeActivity.this, SHARE_MEDIA.WEIXIN,
									new SocializeListeners.SnsPostListener() {
										@Override
										public void onStart() {
										}
										@Override
										public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
											// Handles results the same way as the QQ listener: 200
											// counts as success, -101 as no authorization.
											if (eCode == 200) {
												Toast.makeText(InventCodeActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
											} else {
												String showText = "";
												if(eCode == -101){
													showText = "没有授权";
												}
												Toast.makeText(InventCodeActivity.this, "分享失败["+eCode+"] " +showText, Toast.LENGTH_SHORT).show();
											}
										}
									});
						}
					});
					
			}
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// A failure only shows the mapped error text. The screen stays open and its share buttons
		// remain inactive.
		DisplayToast(GlobalUtils.getString(error));
		
	}

}
