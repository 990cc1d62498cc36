/*
 * Lets the user pick or type their relation to a baby, in one of three modes chosen by the launch
 * extras. When backTo is 100, the screen builds a Relationship and returns it to its caller with
 * result code 100. When goFrom is 1, it sends the relation to MemberService, and onAPIDataSuccess
 * then opens the baby edit screen. In any other case, it forwards the typed name and the baby
 * details (path, nickname, birthday, sex) to the add-baby screen. The relation label shown in
 * rtype can come from the launch extras, from the "otherrelation" extra read in onResume, or from
 * onActivityResult.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.Baby;
import com.lanrarel.qbaby.activity.model.Relationship;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.base.BaseActivity;

public class BabyRelaitionActivity extends BaseActivity implements
		QActivityListener {
	/**
	 * Only a positive id read in onResume replaces this value; the save paths put it into the
	 * Relationship's Baby.
	 */
	private int babyId = 0;
	private String r = "";
	private String type = "";
	private String path = "";
	private String nickname = "";
	private String birthday = "";
	private String sex = "";
	private RelativeLayout rl;
	private Button btnOk;
	private EditText rname;
	private TextView rtype;
	private Intent intent;
	private MemberService memberService;
	/**
	 * goFrom and backTo pick the mode in onCreate; an absent key reads as 0, which falls through
	 * to the add-baby mode.
	 */
	private int goFrom = 0;
	int backTo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.relation_self_define);

		setTitle(R.string.relation);

		setLeftMenuBack();
		memberService = new MemberService(this, this);
		// bundle.getString returns null for a missing key, which is why r and type are
		// null-checked before use; path and the other details may be forwarded as null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			r = bundle.getString("relation");
			path = bundle.getString("path");
			nickname = bundle.getString("nickname");
			birthday = bundle.getString("birthday");
			sex = bundle.getString("sex");
			type = bundle.getString("relationType");
			babyId = bundle.getInt("babyId");
			goFrom = bundle.getInt("goFrom");
			backTo = bundle.getInt("backTo");
		}
		rl = (RelativeLayout) this.findViewById(R.id.r1);
		rname = (EditText) this.findViewById(R.id.name);
		rtype = (TextView) this.findViewById(R.id.r);
		// The custom label "自定义" is shown only in rtype and not copied into the name field, so the
		// user still has to type their own name.
		if (r != null && !r.equals("") && !r.equals("自定义")) {
			rname.setText(r);
		}
		if (type != null && !type.equals("")) {
			rtype.setText(type);
		}

		btnOk = (Button) findViewById(R.id.btn_ok);
		// backTo is checked before goFrom, so backTo 100 wins when both are set.
		if (backTo == 100) {
			intent = new Intent(BabyRelaitionActivity.this,
					BabyAddFriendActivity.class);
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BabyRelaitionActivity.this,
							BabyAllRelaitionActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("backTo", backTo);
					intent.putExtras(bundle);
					// The chosen label comes back through onActivityResult, which switches on the
					// result code, not on this request code.
					startActivityForResult(intent, 100);

				}
			});
			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String rn = rname.getText().toString();
					String rt = rtype.getText().toString();
					if (rt != null && !rt.equals("")) {
						Relationship relation = new Relationship();
						Baby b = new Baby();
						b.setId(babyId);
						relation.setBaby(b);
						// Mother and father become family and parent; the four grandparent labels
						// become family but not parent; any other label is stored as role type
						// "其他" with the typed name as the role name. For example, rt "外婆" gives
						// isFamily 1, isParent 0, and "外婆" for both role fields.
						if (rt.equals("妈妈") || rt.equals("爸爸")) {
							relation.setIsFamily(1);
							relation.setIsParent(1);
							relation.setRoleType(rt);
							relation.setRoleName(rt);
						} else if (rt.equals("爷爷") || rt.equals("奶奶")
								|| rt.equals("外公") || rt.equals("外婆")) {
							relation.setIsFamily(1);
							relation.setIsParent(0);
							relation.setRoleType(rt);
							relation.setRoleName(rt);
						} else {
							// With the custom label and an empty name, the method returns early,
							// so no result is set and the screen stays open.
							if (rt.equals("自定义") && (rn == null || rn.equals(""))) {
								DisplayToast("请输入你的称呼~");
								return;
							} else {
								relation.setIsFamily(0);
								relation.setIsParent(0);
								relation.setRoleType("其他");
								relation.setRoleName(rn);
							}

						}

						Intent intent = new Intent(
								BabyRelaitionActivity.this,
								BabyAddFriendActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("relation", relation);
						intent.putExtras(bundle);
						// The caller gets result code 100 and reads the serialized Relationship
						// under "relation".
						setResult(100, intent);
						finish();
					} else {
						DisplayToast("请选择您和宝贝的关系~");
					}
				}
			});
		} else
			if(goFrom==1){//来自宝贝编辑界面
				intent = new Intent(BabyRelaitionActivity.this,
						BabyEditActivity.class);
				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BabyRelaitionActivity.this,
								BabyAllRelaitionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("goFrom", goFrom);
						// The current typed name and the launch type are passed along. The list is
						// started without a result, so a choice is expected back through the
						// "otherrelation" extra that onResume reads.
						bundle.putString("relation",rname.getText().toString() );
						bundle.putString("relationType", type);
						bundle.putInt("babyId", babyId);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});	
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String rn = rname.getText().toString();
						String rt = rtype.getText().toString();
						if (rt != null && !rt.equals("")) {
							Relationship relation = new Relationship();
							Baby b = new Baby();
							b.setId(babyId);
							relation.setBaby(b);
							if (rt.equals("妈妈") || rt.equals("爸爸")) {
								relation.setIsFamily(1);
								relation.setIsParent(1);
								relation.setRoleType(rt);
								relation.setRoleName(rt);
								// The reply arrives in onAPIDataSuccess or onAPIDataFailure; this
								// screen stays open until then.
								memberService.sendModifyBRelation(relation);
							} else if (rt.equals("爷爷") || rt.equals("奶奶")
									|| rt.equals("外公") || rt.equals("外婆")) {
								relation.setIsFamily(1);
								relation.setIsParent(0);
								relation.setRoleType(rt);
								relation.setRoleName(rt);
								memberService.sendModifyBRelation(relation);
							} else {
								// The request is sent only in the else branch, so an empty custom
								// name stops here without sending anything.
								if (rt.equals("自定义") && (rn == null || rn.equals(""))) {
									DisplayToast("请输入你的称呼~");
								} else {									
									relation.setIsFamily(0);
									relation.setIsParent(0);
									relation.setRoleType("其他");
									relation.setRoleName(rn);
									memberService.sendModifyBRelation(relation);
								}
							}
						} else {
							DisplayToast("请选择您和宝贝的关系~");
						}
					}						
				});
			}
			else {
				intent = new Intent(BabyRelaitionActivity.this,
						BabyAddActivity.class);
				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BabyRelaitionActivity.this,
								BabyOtherRelaitionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("goFrom", goFrom);
						bundle.putString("path", path);
						bundle.putString("nickname", nickname);
						bundle.putString("birthday", birthday);
						bundle.putString("sex", sex);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				// This mode checks only the typed name; rtype is not validated.
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String rn = rname.getText().toString();
						if (rn != null && !rn.equals("")) {
							Bundle bundle = new Bundle();
							bundle.putString("relation", rn);
							bundle.putString("path", path);
							bundle.putString("nickname", nickname);
							bundle.putString("birthday", birthday);
							bundle.putString("sex", sex);
							// The extras go onto the intent field, which was set to
							// BabyAddActivity when this mode was chosen.
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							DisplayToast("请选择您和宝贝的关系~");
						}
					}
				});
			}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the intent that launched this instance, so the override applies only when that
		// intent carried "otherrelation".
		Bundle bundle = getIntent().getExtras();
		String or = "";
		int obabyId =0;
		if (bundle != null) {
			or = bundle.getString("otherrelation");
			obabyId = bundle.getInt("babyId");
		}
		if (or != null && !or.equals("")) {
			if (!or.equals("自定义"))
				rname.setText(or);
			rtype.setText(or);
		}
		// getInt returns 0 for an absent key, so a missing id keeps the babyId read in onCreate.
		if(obabyId>0){
		babyId = obabyId;
		}
	}

	/**
	 * Forwards a fixed relation label plus the baby details through the intent field, so onCreate
	 * must have set that field before a click.
	 */
	class ChoseRelationClick implements View.OnClickListener {
		String relation;

		public ChoseRelationClick(String r) {
			relation = r;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("relation", relation);
			bundle.putString("path", path);
			bundle.putString("nickname", nickname);
			bundle.putString("birthday", birthday);
			bundle.putString("sex", sex);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 is the one BabyAllRelaitionActivity is expected to return; other codes
		// leave the fields unchanged.
		switch (resultCode) {
		case 100:
			String or = data.getExtras().getString(
					"otherrelation");
			if (or != null && !or.equals("")) {
				if (!or.equals("自定义"))
					rname.setText(or);
				rtype.setText(or);
			}
			break;
		}
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		DisplayToast("修改成功");
		Intent intent = new Intent(BabyRelaitionActivity.this,
				BabyEditActivity.class);
		Bundle bundle = new Bundle();
		String rn = rname.getText().toString();
		bundle.putString("relation", rn);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();

	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// The error key is mapped to display text through GlobalUtils before being shown.
		DisplayToast(GlobalUtils.getString(error));

	}

}
