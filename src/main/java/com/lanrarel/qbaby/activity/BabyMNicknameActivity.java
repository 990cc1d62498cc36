/*
 * Lets the user edit a baby's nickname. The current nickname and babyId come from the launching
 * intent's extras and prefill the edit box. On save, a Baby carrying that id and the typed text
 * goes to MemberService, which reports back through this activity's QActivityListener callbacks.
 * On success it toasts, requests the baby again, opens BabyEditActivity with the new nickname and
 * finishes; on failure it toasts the error.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.Baby;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.base.BaseActivity;

public class BabyMNicknameActivity extends BaseActivity implements QActivityListener
{
	private EditText viewNickname;
	private Button btnSave, btnCancel;
	
	/**
	 * Holds the prefilled value until a save click, then the text that was submitted, which
	 * onAPIDataSuccess forwards to the next screen.
	 */
	private String nickname = "";
	/**
	 * Stays 0 when no extras arrive, which the save handler treats as invalid.
	 */
	private int babyId;
	
	private MemberService memberService;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_m_nickname);
		setTitle(R.string.update_baby_nickname);
		
		// This activity is both the context and the listener that receives the request callbacks.
		memberService = new MemberService(this, this);
		setLeftMenuBack();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		if(bundle != null)
		{
			nickname = bundle.getString("nickname");
			babyId = bundle.getInt("babyId");
		}
		
		viewNickname = (EditText)findViewById(R.user.nickname);
		viewNickname.setText(nickname);
		
		// 设置到编辑框末端
		viewNickname.setSelection(nickname.length());
				
		btnSave = (Button)findViewById(R.m.save_btn);
		btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Read at click time so the success callback forwards exactly the text that was
				// sent.
				nickname = viewNickname.getText().toString();
				
				// Without a positive id no request is made: a toast asks the user to retry and the
				// screen closes.
				if(babyId <= 0)
				{
					DisplayToast("请重新操作~");
					BabyMNicknameActivity.this.finish();
				}
				else
				{
					// Only an empty box is rejected and the screen stays open; whitespace-only
					// text is still sent.
					if(nickname != null && !nickname.equals(""))
					{
						Baby baby = new Baby();
						baby.setId(babyId);
						baby.setNickname(nickname);
						
						// Asynchronous: the outcome arrives later in onAPIDataSuccess or
						// onAPIDataFailure.
						memberService.sendModifyBNickname(baby);
					}
					else
					{
						DisplayToast("昵称不能为空~");
					}
				}
			}
		});
		
		btnCancel = (Button)findViewById(R.m.cancel_btn);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BabyMNicknameActivity.this.finish();
			}
		});
	}
	
	
	@Override
	public void onAPIDataSuccess(String requestTag)
	{
		// 修改成功后返回宝宝编辑页
		if(requestTag.equals("QModifyBNicknameTag"))
		{
			DisplayToast("修改成功");
			
			memberService.sendGetBaby(babyId);
			
			// The new BabyEditActivity receives only the nickname extra, not babyId.
			Intent intent = new Intent(this, BabyEditActivity.class);
			Bundle bundle = new Bundle();

			bundle.putString("nickname", nickname);
			intent.putExtras(bundle);

			startActivity(intent);
			BabyMNicknameActivity.this.finish();
		}
	}
	
	
	@Override
	public void onAPIDataFailure(String error, String requestTag)
	{
		DisplayToast(GlobalUtils.getString(error));
	}
}
