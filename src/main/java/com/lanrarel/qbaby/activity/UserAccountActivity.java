/*
 * Shows an account page where a logout button and three text views let the user bind or unbind QQ,
 * WeChat and Sina Weibo accounts through the Umeng social SDK. onCreate loads the stored user from
 * the local database and sets each view's label and click action from whether that platform's id
 * is present. Binding runs an OAuth verify, fetches platform info into a ThirdParty, and hands it
 * to a Runnable that calls MemberService on a new thread; unbinding first deletes the SDK's OAuth
 * and then does the same. Each worker posts a message to bindSHandler, which updates the label and
 * switches the click action to the opposite one.
 */
package com.lanrarel.qbaby.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.ThirdParty;
import com.lanrarel.qbaby.activity.model.User;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;
import com.lanrarel.qbaby.base.BaseActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

public class UserAccountActivity extends BaseActivity implements
		QActivityListener {
	/**
	 * Message.what codes that the worker Runnables post and that bindSHandler switches on to pick
	 * which text view to update and how.
	 */
	private static final int TO_Bind_QQ = 1;
	private static final int TO_Unbind_QQ = 2;
	private static final int TO_Bind_Weixin = 3;
	private static final int TO_Unbind_Weixin = 4;
	private static final int TO_Bind_Sina = 5;
	private static final int TO_Unbind_Sina = 6;
	private static final int TO_Bind_F = 7;
	private static final int TO_Unbind_F = 8;
	private DatabaseHelper db;
	private User user;
	private Button logoutBtn;
	private MemberService memberService;
	/**
	 * A single social service shared by every bind and unbind flow and by onActivityResult, so the
	 * Sina SSO handler set on its config in onCreate is the one looked up when an SSO result comes
	 * back.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	private TextView weixinTV;
	private TextView qqTV;
	private TextView sinaTV;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account);
		setTitle(R.string.account);
		// The service gets this activity both as its context and as its QActivityListener, so
		// request failures come back through onAPIDataFailure.
		memberService = new MemberService(this, this);
		setLeftMenuBack();

		// Views must be looked up before the code below sets their text and listeners, or those
		// calls would hit null fields.
		findView();
		db = new DatabaseHelper(this);
		// The returned user must not be null, since its getters are called below without a check;
		// its stored ids decide the starting state of each platform row.
		user = db.getUser();

		// 退出
		if (user.getId() > 0) {
			// The logout button is only made visible and clickable when the stored id is positive;
			// otherwise it keeps whatever visibility the layout gives it.
			logoutBtn.setVisibility(View.VISIBLE);
			logoutBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// After clearing the login, LoginActivity is started and this activity is
					// finished so it is no longer in the back stack.
					MemberService.logout(UserAccountActivity.this);
					Intent intent = new Intent();
					intent.setClass(UserAccountActivity.this,
							LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(UserAccountActivity.this,
				ParameterConfig.appID_weixin, ParameterConfig.appSecret_weixin);
		// The WeChat handler has to be registered with the SDK before bindweixin calls
		// doOauthVerify for WEIXIN.
		wxHandler.addToSocialSDK();

		// A non-empty WeChat id means the account is bound: the label shows the stored name
		// followed by the unbind text, or just the unbind text when there is no name, and a click
		// opens the unbind dialog; otherwise a click starts binding.
		if (user.getWeixinId() != null && !user.getWeixinId().equals("")) {
			if (user.getWeixinName() != null && !user.getWeixinName().equals("")) {
				weixinTV.setText(user.getWeixinName() + " 解绑定");
			} else {
				weixinTV.setText("解绑定");
			}
			weixinTV.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					logoutweixin();
				}
			});
		} else {
			weixinTV.setText("绑定");
			weixinTV.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					bindweixin();
				}
			});
		}
		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(UserAccountActivity.this,
				ParameterConfig.appID_qq, ParameterConfig.appSecret_qq);
		qqSsoHandler.addToSocialSDK();
		// Same rule as WeChat: a non-empty QQ id selects the unbind label and action, an empty or
		// null one selects binding.
		if (user.getQqId() != null && !user.getQqId().equals("")) {
			if (user.getQqName() != null && !user.getQqName().equals("")) {
				qqTV.setText(user.getQqName() + " 解绑定");
			} else {
				qqTV.setText("解绑定");
			}
			qqTV.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					logoutqq();
				}
			});
		} else {
			qqTV.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					bindqq();
				}
			});
		}
		// 添加新浪微博
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// A non-empty Sina id selects the unbind label and action; the SinaSsoHandler set just
		// above is what onActivityResult finds when Sina SSO returns.
		if (user.getSinaId() != null && !user.getSinaId().equals("")) {
			if (user.getSinaName() != null && !user.getSinaName().equals("")) {
				sinaTV.setText(user.getSinaName() + " 解绑定");
			} else {
				sinaTV.setText("解绑定");
			}
			sinaTV.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					logoutsina();
				}
			});
		} else {
			sinaTV.setText("绑定");
			sinaTV.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					bindsina();
				}
			});
		}

	}

	private void findView() {
		logoutBtn = (Button) findViewById(R.id.logout_btn);
		qqTV = (TextView) findViewById(R.id.qq_name);
		weixinTV = (TextView) findViewById(R.id.weixin_name);
		sinaTV = (TextView) findViewById(R.id.sina_name);
	}

	/**
	 * 注销微信
	 **/
	public void logoutweixin() {

		// show() comes before setting the window content because AlertDialog installs its own
		// content when first shown; replacing the window's content afterwards keeps the custom
		// layout.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window unbindWindow = dialog.getWindow();
		unbindWindow.setContentView(R.layout.chose_unbind_dialog);
		TextView title = (TextView) unbindWindow.findViewById(R.id.hint_title);
		title.setText("解除绑定后，将无法用微信账户登录萌滴宝贝");
		LinearLayout c1 = (LinearLayout) unbindWindow.findViewById(R.id.chose1);
		// Confirming closes the dialog and asks the SDK to drop its WeChat authorization; only a
		// status of 200 starts the server-side unbind on a new thread, any other status leaves the
		// row unchanged, and exceptions from the call are caught and ignored.
		c1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				try {
					mController.deleteOauth(UserAccountActivity.this,
							SHARE_MEDIA.WEIXIN,
							new SocializeClientListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status,
										SocializeEntity entity) {
									if (status == 200) {
										Thread t = new Thread(
												new UnbindWeixinHandle());
										t.start();
									}
								}
							});
				} catch (Exception e) {

				}
			}
		});
		// The second choice only closes the dialog, leaving the binding as it is.
		LinearLayout c2 = (LinearLayout) unbindWindow.findViewById(R.id.chose2);
		c2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 注销qq
	 **/
	public void logoutqq() {
		// Same flow as logoutweixin for QQ, but no title is set here, so the dialog keeps the
		// title text from the layout.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window unbindWindow = dialog.getWindow();
		unbindWindow.setContentView(R.layout.chose_unbind_dialog);
		LinearLayout c1 = (LinearLayout) unbindWindow.findViewById(R.id.chose1);
		// Only a 200 status from deleteOauth leads to UnbindQqHandle running on a new thread and,
		// through it, to the row switching back to bind.
		c1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				try {
					mController.deleteOauth(UserAccountActivity.this,
							SHARE_MEDIA.QQ, new SocializeClientListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status,
										SocializeEntity entity) {
									if (status == 200) {
										Thread t = new Thread(
												new UnbindQqHandle());
										t.start();
									}
								}
							});
				} catch (Exception e) {

				}
			}
		});
		LinearLayout c2 = (LinearLayout) unbindWindow.findViewById(R.id.chose2);
		c2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 注销sina
	 **/
	public void logoutsina() {

		// Same confirm dialog as WeChat with a Sina-specific title; confirming deletes the SDK's
		// Sina authorization before the server is told.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window unbindWindow = dialog.getWindow();
		unbindWindow.setContentView(R.layout.chose_unbind_dialog);
		TextView title = (TextView) unbindWindow.findViewById(R.id.hint_title);
		title.setText("解除绑定后，将无法用新浪微博账户登录萌滴宝贝");
		LinearLayout c1 = (LinearLayout) unbindWindow.findViewById(R.id.chose1);
		c1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				try {
					mController.deleteOauth(UserAccountActivity.this,
							SHARE_MEDIA.SINA, new SocializeClientListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(int status,
										SocializeEntity entity) {
									// Status 200 is the only outcome that starts UnbindSinaHandle;
									// other statuses are dropped silently.
									if (status == 200) {
										Thread t = new Thread(
												new UnbindSinaHandle());
										t.start();
									}
								}
							});
				} catch (Exception e) {

				}
			}
		});
		LinearLayout c2 = (LinearLayout) unbindWindow.findViewById(R.id.chose2);
		c2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * 绑定qq
	 **/
	public void bindqq() {

		// QQ binding takes two SDK calls in order: the auth callback supplies the openid, and the
		// later platform-info callback supplies the screen name, both written into the same
		// ThirdParty.
		mController.doOauthVerify(UserAccountActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
					// The ThirdParty lives in this listener so the nested platform-info callback
					// can see the id set in onComplete; each bindqq call makes a new listener and
					// so a fresh ThirdParty.
					ThirdParty third = new ThirdParty();

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(UserAccountActivity.this, "授权开始",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(UserAccountActivity.this, "授权错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(UserAccountActivity.this, "授权完成",
								Toast.LENGTH_SHORT).show();
						// Every returned key is logged, but only the "openid" value is kept, as
						// the QQ id sent to the server.
						Set<String> keys = value.keySet();
						for (String key : keys) {
							Log.i("qbaby", "Key=" + key + ", content="
									+ value.getString(key));
							if (key.equals("openid")) {
								third.setId(value.getString(key));
							}
						}
						// 获取相关授权信息
						mController.getPlatformInfo(
								UserAccountActivity.this, SHARE_MEDIA.QQ,
								new UMDataListener() {
									@Override
									public void onStart() {
										Toast.makeText(
												UserAccountActivity.this,
												"获取平台数据开始...",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										// Only a 200 status with a non-null map is processed; each
										// entry is appended to a log string, and "screen_name"
										// becomes the display name.
										if (status == 200 && info != null) {
											StringBuilder sb = new StringBuilder();
											Set<String> keys = info.keySet();
											for (String key : keys) {
												sb.append(key
														+ "="
														+ info.get(key)
																.toString()
														+ "\r\n");
												if (key.equals("screen_name")) {
													third.setName(info
															.get(key)
															.toString());
												}
											}
											// The bind request goes out only when the auth step
											// produced an openid; with none, the user sees the
											// cancel toast and nothing is sent.
											if (third.getId() != null
											&& !third.getId().equals("")) {
												Thread t = new Thread(
														new BindQqHandle(third));
												t.start();
											} else {
												Toast.makeText(
														UserAccountActivity.this,
														"授权取消",
														Toast.LENGTH_SHORT)
														.show();
											}
											
											Log.d("qbaby", sb.toString());
										} else {
											Log.d("TestData", "发生错误：" + status);
										}
									}
								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(UserAccountActivity.this, "授权取消", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * 绑定微信
	 **/
	public void bindweixin() {
		// Unlike QQ, WeChat binding ignores the auth bundle and takes both id and name from the
		// platform-info map.
		mController.doOauthVerify(UserAccountActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(UserAccountActivity.this, "授权开始",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(UserAccountActivity.this, "授权错误",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						Toast.makeText(UserAccountActivity.this, "授权完成",
								Toast.LENGTH_SHORT).show();
						// 获取相关授权信息
						mController.getPlatformInfo(
								UserAccountActivity.this, SHARE_MEDIA.WEIXIN,
								new UMDataListener() {
									@Override
									public void onStart() {
										Toast.makeText(
												UserAccountActivity.this,
												"获取平台数据开始...",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										if (status == 200 && info != null) {
											StringBuilder sb = new StringBuilder();
											Set<String> keys = info.keySet();
											// A new ThirdParty per info callback: "nickname" fills
											// the name and "unionid" fills the id, so a map
											// without "unionid" ends in the failure toast below.
											ThirdParty third = new ThirdParty();
											for (String key : keys) {
												sb.append(key
														+ "="
														+ info.get(key)
																.toString()
														+ "\r\n");
												if (key.equals("nickname")) {
													third.setName(info.get(key).toString());
												} else if (key.equals("unionid")) {
													third.setId(info.get(key).toString());
												}
											}
											// A non-empty unionid is required before
											// BindWeixinHandle is started on a new thread.
											if (third.getId() != null
											&& !third.getId().equals("")) {
												Thread t = new Thread(
														new BindWeixinHandle(
																third));
												t.start();
											} else {
												Toast.makeText(
														UserAccountActivity.this,
														"微信授权失败",
														Toast.LENGTH_SHORT)
														.show();
											}
											Log.d("qbaby", sb.toString());
										} else {
											Log.d("qbaby", "发生错误："
													+ status);
										}
									}
								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(UserAccountActivity.this, "授权取消", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * SSO logins return through this activity's result, so the result must be forwarded to the SDK
	 * for the pending UMAuthListener callbacks to fire.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// A request code with no registered SSO handler returns null here, and the result is then
		// ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Sina binding checks the auth bundle first: a non-empty "uid" is needed before platform info
	 * is requested at all.
	 */
	public void bindsina() {
		mController.doOauthVerify(this, SHARE_MEDIA.SINA,
				new UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(UserAccountActivity.this, "授权开始",
								Toast.LENGTH_SHORT).show();
					}

					// Authorization errors for Sina show nothing to the user.
					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {

					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							Toast.makeText(UserAccountActivity.this, "授权成功.",
									Toast.LENGTH_SHORT).show();
							mController.getPlatformInfo(
									UserAccountActivity.this, SHARE_MEDIA.SINA,
									new UMDataListener() {
										@Override
										public void onStart() {
										}

										@Override
										public void onComplete(int status,
												Map<String, Object> info) {
											if (status == 200 && info != null) {
												StringBuilder sb = new StringBuilder();
												Set<String> keys = info
														.keySet();
												// From the info map, "screen_name" gives the display
												// name and "uid" gives the id sent to the server.
												ThirdParty third = new ThirdParty();
												for (String key : keys) {
													sb.append(key
															+ "="
															+ info.get(key)
																	.toString()
															+ "\r\n");
													if (key.equals("screen_name")) {
														third.setName(info
																.get(key)
																.toString());
													} else if (key
															.equals("uid")) {
														third.setId(info.get(
																key)
																.toString());
													}
												}
												Log.i("qbaby", sb.toString());
												// Only a non-empty uid from the info map starts
												// BindSinaHandle; otherwise the cancel toast is
												// shown.
												if (third.getId() != null
												&& !third.getId().equals("")) {
													Thread t = new Thread(
															new BindSinaHandle(
																	third));
													t.start();
												} else {
													Toast.makeText(
															UserAccountActivity.this,
															"授权取消",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Log.d("TestData", "发生错误："
														+ status);
											}
										}
									});

						} else {
							Toast.makeText(UserAccountActivity.this, "授权失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(UserAccountActivity.this, "授权取消", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * Runs off the main thread; the message is sent once the unbind call returns, without checking
	 * any result here, and bindSHandler then resets the WeChat row to bind.
	 */
	class UnbindWeixinHandle implements Runnable {
		@Override
		public void run() {
			memberService.sendUnBindWeiXinRequest();
			Message msg = Message.obtain();
			msg.what = TO_Unbind_Weixin;
			bindSHandler.sendMessage(msg);
		}
	}

	/**
	 * Same pattern for QQ: server unbind first, then TO_Unbind_QQ so the handler resets the QQ
	 * row.
	 */
	class UnbindQqHandle implements Runnable {
		@Override
		public void run() {
			memberService.sendUnBindQQRequest();
			Message msg = Message.obtain();
			msg.what = TO_Unbind_QQ;
			bindSHandler.sendMessage(msg);
		}
	}

	class UnbindSinaHandle implements Runnable {
		@Override
		public void run() {
			// The message is built before the request but only sent after it returns, so the order
			// seen by the handler matches the other unbind workers.
			Message msg = Message.obtain();
			msg.what = TO_Unbind_Sina;
			memberService.sendUnBindSinaRequest();
			bindSHandler.sendMessage(msg);
		}
	}

	/**
	 * Holds the ThirdParty filled by bindweixin so the worker thread can send it and pass the name
	 * back to the UI.
	 */
	class BindWeixinHandle implements Runnable {
		ThirdParty third;

		public BindWeixinHandle(ThirdParty third) {
			super();
			this.third = third;
		}

		@Override
		public void run() {
			memberService.sendBindWeiXinRequest(third);
			Message msg = Message.obtain();
			msg.what = TO_Bind_Weixin;
			Bundle bundle = new Bundle();
			// The name travels under the "name" key; the handler shows it before the unbind text,
			// or the unbind text alone when it is null or empty.
			bundle.putString("name", third.getName());
			msg.setData(bundle);
			bindSHandler.sendMessage(msg);
		}
	}

	/**
	 * QQ counterpart of BindWeixinHandle; posts TO_Bind_QQ with the QQ screen name.
	 */
	class BindQqHandle implements Runnable {
		ThirdParty third;

		public BindQqHandle(ThirdParty third) {
			super();
			this.third = third;
		}

		@Override
		public void run() {
			memberService.sendBindQQRequest(third);
			Message msg = Message.obtain();
			msg.what = TO_Bind_QQ;
			Bundle bundle = new Bundle();
			bundle.putString("name", third.getName());
			msg.setData(bundle);
			bindSHandler.sendMessage(msg);
		}
	}

	/**
	 * Sina counterpart; posts TO_Bind_Sina with the Sina screen name.
	 */
	class BindSinaHandle implements Runnable {
		ThirdParty third;

		public BindSinaHandle(ThirdParty third) {
			super();
			this.third = third;
		}

		@Override
		public void run() {
			memberService.sendBindSinaRequest(third);
			Message msg = Message.obtain();
			msg.what = TO_Bind_Sina;
			Bundle bundle = new Bundle();
			bundle.putString("name", third.getName());
			msg.setData(bundle);
			bindSHandler.sendMessage(msg);
		}
	}

	/**
	 * Created in a field initializer while the activity is built, so it uses that thread's looper
	 * and may touch the text views that the worker threads cannot.
	 */
	private Handler bindSHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each bind case swaps the row to its unbound-to-bound state: for example a name of
			// "Tom" gives the label "Tom 解绑定", and the next click opens the unbind dialog instead
			// of starting another bind.
			case TO_Bind_QQ:
				DisplayToast("绑定成功！");
				String name = msg.getData().getString("name");
				if (name != null && !name.equals("")) {
					qqTV.setText(name + " 解绑定");
				} else {
					qqTV.setText("解绑定");
				}
				qqTV.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						logoutqq();
					}
				});
				break;
			case TO_Bind_Sina:
				DisplayToast("绑定成功！");
				String sname = msg.getData().getString("name");
				if (sname != null && !sname.equals("")) {
					sinaTV.setText(sname + " 解绑定");
				} else {
					sinaTV.setText("解绑定");
				}
				sinaTV.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						logoutsina();
					}
				});
				break;
			case TO_Bind_Weixin:
				DisplayToast("绑定成功！");
				String wname = msg.getData().getString("name");
				if (wname != null && !wname.equals("")) {
					weixinTV.setText(wname + " 解绑定");
				} else {
					weixinTV.setText("解绑定");
				}
				weixinTV.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						logoutweixin();
					}
				});
				break;
			// Unbind cases put back the bind label and make the next click start the platform's
			// bind flow again.
			case TO_Unbind_QQ:
				DisplayToast("解绑定成功！");
				qqTV.setText("绑定");
				qqTV.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						bindqq();
					}
				});
				break;
			case TO_Unbind_Sina:
				DisplayToast("解绑定成功！");
				sinaTV.setText("绑定");
				sinaTV.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						bindsina();
					}
				});
				break;
			case TO_Unbind_Weixin:
				DisplayToast("解绑定成功！");
				weixinTV.setText("绑定");
				weixinTV.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						bindweixin();
					}
				});
				break;
			// Failure cases read the text to show from the "Error" key of the message data.
			case TO_Bind_F:
				DisplayToast("绑定失败！" + msg.getData().getString("Error"));
				break;
			case TO_Unbind_F:
				DisplayToast(msg.getData().getString("Error"));
				break;
			}
		}
	};

	/**
	 * Nothing to do on success, since each worker Runnable posts its own message to bindSHandler
	 * after its request.
	 */
	@Override
	public void onAPIDataSuccess(String requestTag) {
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// Failures reported by MemberService are turned into display text by GlobalUtils.getString
		// before being shown.
		DisplayToast(GlobalUtils.getString(error));
	}
}
