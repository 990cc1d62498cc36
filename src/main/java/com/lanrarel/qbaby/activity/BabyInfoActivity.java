/*
 * Shows one baby's profile: name, portrait, birthday, sex icon and the viewer's role name.
 * onCreate takes either a serialized Relationship or a babyId from the intent extras and asks
 * MemberService for that baby. onAPIDataSuccess replaces relation with the service's result before
 * setView fills the views, and the activity finishes at once when neither extra is present.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.Relationship;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.base.BaseActivity;

public class BabyInfoActivity extends BaseActivity implements QActivityListener {
	private Relationship relation = null;
	private int babyId = -1;	
	private MemberService memberService;
	private ImageView babyImg,babySex;
	private TextView babyName, babyBir,babyRelation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_info);
		setTitle(R.string.baby_info);
		setLeftMenuBack();
		findView();
		memberService = new MemberService(this,this);
		// 得到上个页面传过来的宝宝信息
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			relation = (Relationship) bundle.getSerializable("Relationship");
			// -1 marks a missing id, which is why the check below requires babyId above -1.
			babyId = bundle.getInt("babyId", -1);
		}
		// A passed relation wins over babyId; only its baby id is used for the request.
		if (relation != null) {
			memberService.sendGetBaby(relation.getBaby().getId());
		} else if(babyId>-1){
			memberService.sendGetBaby(babyId);
		} else {
			finish();
		}
	}
	private void findView(){
		babyImg = (ImageView)findViewById(R.baby.pic01);
		babyName = (TextView)findViewById(R.baby.name);
		babyBir = (TextView)findViewById(R.baby.birthday);
		babySex = (ImageView)findViewById(R.baby.sex);
		babyRelation = (TextView)findViewById(R.baby.relation);
	}
	private void setView(){
		babyName.setText(relation.getBaby().getNickname());
		String purl = relation.getBaby().getPortraitUrl();
		if(purl!=null&&!purl.equals("")){
			setImage(purl, babyImg);
		}
		if(relation.getBaby().getBirthday()!=null)
			babyBir.setText(relation.getBaby().getBirthday());
		int sexInt = relation.getBaby().getIsFemale();
		// Only 0 shows the male icon; any other value shows the female one.
		if(sexInt==0){
			babySex.setImageResource(R.drawable.sex_male);
		}else{
			babySex.setImageResource(R.drawable.sex_female);
		}
		babyRelation.setText(relation.getRoleName());
	}
	@Override
	public void onAPIDataSuccess(String requestTag) {
		// The fetched relationship overwrites the one from the intent; a null result leaves the
		// views unfilled.
		relation = memberService.getRelationship();
		if(relation!=null){
			setView();
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		DisplayToast(GlobalUtils.getString(error));
	}
	
}
