/*
 * Shows the current baby's family tree. onCreate requests the baby's friends through
 * MemberService, with this activity as listener. onAPIDataSuccess then takes the service's
 * relationship list, and setData passes it to setView. setView puts each relationship into one of
 * six fixed family slots by its role string, or adds it as a friend entry on alternating left and
 * right columns. When ParameterConfig.relation marks the user as creator, the invite controls and
 * every empty family slot open InventCodeActivity and close this screen. Missing or empty data
 * shows a toast and finishes.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.Relationship;
import com.lanrarel.qbaby.activity.model.User;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;
import com.lanrarel.qbaby.base.BaseActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BabyFriendsActivity extends BaseActivity implements
		QActivityListener {
	private LinearLayout leftLL, rightLL,leftF1LL, rightF1LL;
	private DatabaseHelper db;
	private User user;
	private List<Relationship> relationships;
	private MemberService memberService;
	private CircleImageView babyIv;
	/**
	 * Slots 0 to 5 follow the order of the six role strings checked in setView; each slot gets a
	 * URL portrait or a role-specific default drawable.
	 */
	private CircleImageView[] familyIvs = new CircleImageView[6];
	/**
	 * Offset by two from familyIvs: familyTvs[k] labels the slot familyIvs[k+2], so only the four
	 * grandparent slots get a "me" label.
	 */
	private TextView[] familyTvs = new TextView[4];
	private ImageView ivBtn, leftBranch, rightBranch;
	private boolean isCreator = false;
	private Button rtBtn;
	private List<Relationship> fList = new ArrayList<Relationship>();
	private int size = 0;
	/**
	 * Count of friend entries added so far; its parity picks the column in addFriendView, and its
	 * final value decides which branch images setView shows.
	 */
	private int friendsize=0;
	/**
	 * Marks which family slots a relationship filled, so the invite loop in setView attaches
	 * clicks only to empty ones.
	 */
	private boolean[] isIn = new boolean[6];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_friends);
		memberService = new MemberService(this, this);
		db = new DatabaseHelper(this);
		user = db.getUser();
		setTitle(R.string.baby_friends);
		setLeftMenuBack();
		findView();
		// With no current relation, isCreator stays false and no invite controls are wired.
		if (ParameterConfig.relation!=null&&ParameterConfig.relation.getIsCreater() == 1){
			isCreator = true;
		}
		if (isCreator) {			
			MobclickAgent.onEvent(this, "babyfriend");
			setRightMenu("", R.drawable.btn_invite,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(BabyFriendsActivity.this,
									InventCodeActivity.class);
							startActivity(intent);
							// Finishing here means leaving the invite screen does not return to
							// this tree.
							finish();
						}
					});
			ivBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BabyFriendsActivity.this,
							InventCodeActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
		// Sent last, after findView, because the success callback fills the view fields found
		// there.
		memberService.sendGetBabyFriends();
	}

	public void findView() {
		babyIv = (CircleImageView) this.findViewById(R.id.b_pic);
		familyIvs[0] = (CircleImageView) this.findViewById(R.id.mo_pic);
		familyIvs[1] = (CircleImageView) this.findViewById(R.id.fa_pic);
		familyIvs[2] = (CircleImageView) this.findViewById(R.id.f01_pic);
		familyIvs[3] = (CircleImageView) this.findViewById(R.id.f02_pic);
		familyIvs[4] = (CircleImageView) this.findViewById(R.id.f03_pic);
		familyIvs[5] = (CircleImageView) this.findViewById(R.id.f04_pic);
		
		familyTvs[0] = (TextView) this.findViewById(R.id.f01_tv);
		familyTvs[1] = (TextView) this.findViewById(R.id.f02_tv);
		familyTvs[2] = (TextView) this.findViewById(R.id.f03_tv);
		familyTvs[3] = (TextView) this.findViewById(R.id.f04_tv);
		ivBtn = (ImageView) this.findViewById(R.id.f_add_btn);
		
		leftLL = (LinearLayout) this.findViewById(R.id.left_f_ll);
		// The baby portrait is replaced only for a non-empty URL; otherwise the layout's own image
		// stays.
		rightLL = (LinearLayout) this.findViewById(R.id.right_f_ll);
		//显示宝宝信息
		if(ParameterConfig.relation!=null&&ParameterConfig.relation.getBaby()!=null&&ParameterConfig.relation.getBaby().getPortraitUrl()!=null&&!ParameterConfig.relation.getBaby().getPortraitUrl().equals(""))
			setImage(ParameterConfig.relation.getBaby().getPortraitUrl(), babyIv);
	}

	private void setView() {
		// Each relationship either fills a family slot, overwriting any earlier one with the same
		// role, or becomes a friend entry.
		size = fList.size();
		for(int i=0;i<size;i++){
			Relationship r = fList.get(i);
			User u = r.getUser();
			if (r.getRoleType().equals("妈妈")) {
				if (u.getPortraitUrl() != null && !u.getPortraitUrl().equals("")) {
					setImage(u.getPortraitUrl(), familyIvs[0]);
				} else {
					familyIvs[0].setImageResource(R.drawable.head_mom);
				}
				isIn[0] = true;
			} else if(r.getRoleType().equals("爸爸")) {
				if (u.getPortraitUrl() != null && !u.getPortraitUrl().equals("")) {
					setImage(u.getPortraitUrl(), familyIvs[1]);
				} else {
					familyIvs[1].setImageResource(R.drawable.head_dad);
				}
				isIn[1] = true;
			} else if(r.getRoleType().equals("爷爷")){
				if (u.getPortraitUrl() != null && !u.getPortraitUrl().equals("")) {
					setImage(u.getPortraitUrl(), familyIvs[2]);
				}else {
					familyIvs[2].setImageResource(R.drawable.head_grandpa);
				}
				isIn[2] = true;
				// The comparison is against the logged-in user read from DatabaseHelper, so only
				// the viewer's own slot is relabelled.
				if(u.getId() == user.getId())
					familyTvs[0].setText("我(爷爷)");
			} else if(r.getRoleType().equals("奶奶")) {
				if (u.getPortraitUrl() != null && !u.getPortraitUrl().equals("")) {
					setImage(u.getPortraitUrl(), familyIvs[3]);
				}else {
					familyIvs[3].setImageResource(R.drawable.head_grandma);
				}
				isIn[3] = true;
				if(u.getId() == user.getId())
					familyTvs[1].setText("我(奶奶)");
			} else if(r.getRoleType().equals("外公")) {
				if (u.getPortraitUrl() != null && !u.getPortraitUrl().equals("")) {
					setImage(u.getPortraitUrl(), familyIvs[4]);
				}else {
					familyIvs[4].setImageResource(R.drawable.head_grandpa);
				}
				isIn[4] = true;
				if(u.getId() == user.getId())
					familyTvs[2].setText("我(外公)");
			} else if(r.getRoleType().equals("外婆")) {
				if (u.getPortraitUrl() != null && !u.getPortraitUrl().equals("")) {
					setImage(u.getPortraitUrl(), familyIvs[5]);
				}else {
					familyIvs[5].setImageResource(R.drawable.head_grandma);
				}
				isIn[5] = true;
				if(u.getId() == user.getId())
					familyTvs[3].setText("我(外婆)");
			} else {
				// Any role outside the six fixed ones counts as a friend.
				addFriendView(u);
			}
		}
		// One friend sits only in the left column, so only the left branch shows; with two or more
		// both columns are used. For example, friendsize 3 puts two entries on the left and one on
		// the right.
		if(friendsize == 1){
			leftBranch = (ImageView) findViewById(R.id.f_tree_left);
			leftBranch.setVisibility(View.VISIBLE);
		} else if(friendsize > 1){
			leftBranch = (ImageView) findViewById(R.id.f_tree_left);
			leftBranch.setVisibility(View.VISIBLE);
			rightBranch = (ImageView) findViewById(R.id.f_tree_right);
			rightBranch.setVisibility(View.VISIBLE);
		}
		for(int i=0;i<6;i++){
			String name = "";
			// Non-creators get no invite clicks at all; for creators each empty slot gets its own
			// text naming the missing role.
			if(!isIn[i] && isCreator){
				if(i==0)
					name = "邀请妈妈加入";
				else if(i==1)
					name = "邀请爸爸加入";
				else if(i==2)
					name = "邀请爷爷加入";
				else if(i==3)
					name = "邀请奶奶加入";
				else if(i==4)
					name = "邀请外公加入";
				else if(i==5)
					name = "邀请外婆加入";
				familyIvs[i].setOnClickListener(new InviteClick(name));
			}
		}
	}
	/**
	 * Carries the slot-specific text into InventCodeActivity as the "info" extra, then closes this
	 * screen like the other invite paths.
	 */
	class InviteClick implements View.OnClickListener{
		String info;
		public InviteClick(String r){
			info = r;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(BabyFriendsActivity.this,
					InventCodeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("info", info);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}

	}
	private void addFriendView(User u) {
		// Even counts go left and odd counts right. For example, friends A, B and C land left,
		// right and left, because friendsize is 0, 1 and 2 when each is placed.
		int side = friendsize % 2;
		if (side == 0) {	
			LinearLayout friend_LL = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.baby_friend_item_left, null);
			ImageView  iv1 =  (ImageView) friend_LL.findViewById(R.id.o_pic);
			TextView  tv1 = (TextView) friend_LL.findViewById(R.id.o_iv);
			if (u.getPortraitUrl() != null && !u.getPortraitUrl().equals("")) {
				setImage(u.getPortraitUrl(), iv1);
			} 
			// The viewer's own entry wraps the nickname in the "me" label format used for the
			// family slots.
			if(u.getId() == user.getId()){
				tv1.setText("我(" + u.getNickname()+")");
			} else {
				tv1.setText(u.getNickname());
			}
			leftLL.addView(friend_LL);
		} else {
			LinearLayout friend_LL = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.baby_friend_item_right, null);
			ImageView  iv1 =  (ImageView) friend_LL.findViewById(R.id.o_pic);
			TextView  tv1 = (TextView) friend_LL.findViewById(R.id.o_iv);
			if (u.getPortraitUrl() != null && !u.getPortraitUrl().equals("")) {
				setImage(u.getPortraitUrl(), iv1);
			}
			if(u.getId() == user.getId()){
				tv1.setText("我(" + u.getNickname()+")");
			} else {
				tv1.setText(u.getNickname());
			}
			rightLL.addView(friend_LL);
		}
		friendsize++;
	}
	private void setData() {
		// A null result keeps the previous fList instead of clearing it.
		if (relationships != null) {
			fList = relationships;
		}
		if (fList != null && fList.size() != 0) {
			setView();
		} else {
			// Nothing to draw, so the user is told and the screen closes.
			DisplayToast("数据未获取！");
			finish();
		}
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		// requestTag is ignored because this screen sends only one kind of request.
		relationships = memberService.getRelationships();
		setData();
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// Failure only toasts; the tree keeps its default images and the activity stays open.
		DisplayToast(GlobalUtils.getString(error));
	}
}
