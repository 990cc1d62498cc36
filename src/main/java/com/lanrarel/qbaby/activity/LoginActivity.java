/*
 * Collects an account and password and sends them through MemberService. On the login callback it
 * stores the returned user locally and in JsonUtil, then opens the main screen; failures show as a
 * toast.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.User;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.activity.utils.JsonUtil;
import com.lanrarel.qbaby.base.BaseActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;

/**
 * 登录：账号和密码，成功后保存用户并进入主页面
 */
public class LoginActivity extends BaseActivity implements QActivityListener {

	private EditText accountEt, psdEt;
	private MemberService memberService;
	private DatabaseHelper db;
	/**
	 * Kept from the last tap so the success callback can attach it, because the user parsed from
	 * the server reply never carries a password.
	 */
	private String psd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setTitle("登录");
		setLeftMenuBack();
		memberService = new MemberService(this, this);
		db = new DatabaseHelper(this);
		accountEt = (EditText) findViewById(R.id.login_account);
		psdEt = (EditText) findViewById(R.id.login_psd);
		Button loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = accountEt.getText().toString();
				psd = psdEt.getText().toString();
				// Only empty strings are rejected; input made only of spaces is still sent.
				if (account.equals("") || psd.equals("")) {
					DisplayToast("账号和密码不能为空~");
				} else {
					memberService.sendLogin(account, psd);
				}
			}
		});
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		// Only the login tag is handled; any other success tag is ignored.
		if (requestTag.equals("QLoginTag")) {
			User user = memberService.getUser();
			user.setPsd(psd);
			// Saved to the database first, so the next app launch restores this user through
			// QBabyApplication.
			db.saveUser(user);
			JsonUtil.setUser(user);
			startActivity(new Intent(this, MainFramentActvity.class));
			finish();
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// The error code from MemberService, for example NETWORK or BAD_REQUEST, passes through
		// GlobalUtils.getString before it is shown.
		DisplayToast(GlobalUtils.getString(error));
	}
}
