/*
 * Lists the user's babies in two ListViews and lets a tap choose the current baby. onCreate wires
 * the add and invite texts and both hint areas to BabyAddActivity or InventActivity, then requests
 * the babies. onAPIDataSuccess stores the result, and setData splits it: entries where both
 * isCreater and isParent are 0 go to list2, all others to list1. Each non-empty list gets a
 * PageAdapter, and an empty one shows its hint area instead. A row tap sets
 * ParameterConfig.relation, opens MainFramentActvity with the baby id under "isSetDefault" and
 * finishes this screen.
 */
package com.lanrarel.qbaby.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.Relationship;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.DateUtil;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;
import com.lanrarel.qbaby.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BabyListActivity extends BaseActivity implements QActivityListener{
	private ListView listView1,listView2;
	private int TotalCount = 0;
	private PageAdapter adapter;
	private TextView tv1,tv2;
	private MemberService memberService;
	private List<Relationship> list1 = new ArrayList<Relationship>();
	private List<Relationship> list2 = new ArrayList<Relationship>();
	private List<Relationship> relationships = new ArrayList<Relationship>();
	private LinearLayout hint1,hint2;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.baby_list);
    	setTitle(R.string.baby_list);
    	removeLeftMenu();
    	setRightMenu("返回",new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
	        	// The transition is set right after finish so the exit plays the slide animation.
	        	overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
    	});
		memberService = new MemberService(this,this);
		listView1 = (ListView)findViewById(R.id.listView1);
		listView2 = (ListView)findViewById(R.id.listView2);
		tv1 = (TextView)this.findViewById(R.id.addBaby);
		tv2 = (TextView)this.findViewById(R.id.invent);		
		hint1 = (LinearLayout)this.findViewById(R.id.hint_o);
		hint2 = (LinearLayout)this.findViewById(R.id.hint_f);
		tv1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BabyListActivity.this,BabyAddActivity.class);
				startActivity(intent);
			}
		});
		tv2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BabyListActivity.this,InventActivity.class);
				startActivity(intent);
			}
		});
		hint1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BabyListActivity.this,BabyAddActivity.class);
				startActivity(intent);
			}
		});
		hint2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BabyListActivity.this,InventActivity.class);
				startActivity(intent);
			}
		});
		memberService.sendGetBabies();
    }
    /**
     * Rows come from mobjects through the overridden getCount and getItem, not from the
     * superclass's own storage, which the constructor leaves empty.
     */
    class PageAdapter extends ArrayAdapter<Relationship>{
    	private List<Relationship> mobjects;
    	private int mTextViewResourceID = 0;
    	private LayoutInflater inflater;
		public PageAdapter(Context context, int textViewResourceId, List<Relationship> objects) {
    		super(context, textViewResourceId);
	    	this.mTextViewResourceID= textViewResourceId;
	    	inflater=(LayoutInflater) context.getSystemService (
	                Context.LAYOUT_INFLATER_SERVICE);
	    	mobjects = objects;
		}
		@Override
		public int getCount() {
			return mobjects.size();
		}
		@Override
		public Relationship getItem(int position) {
			return mobjects.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position doubles as the id; rows have no separate stable id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are inflated once per recycled row and cached in a ViewHolder tag, so later
			// calls only rebind data.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(mTextViewResourceID, null);
				viewHolder.iv = (ImageView) convertView.findViewById(R.item.pic);
				viewHolder.title = (TextView) convertView.findViewById(R.item.text1);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.item.text2);
				viewHolder.tv3 = (TextView) convertView.findViewById(R.item.text3);
				viewHolder.sex = (ImageView) convertView.findViewById(R.item.sex);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Relationship item = getItem(position);
			if (item.getBaby().getPortraitUrl() != null && !item.getBaby().getPortraitUrl().equals("")) {
				setImage(item.getBaby().getPortraitUrl(), viewHolder.iv);
			}
			if (item.getBaby().getNickname() != null){
				// Names longer than 18 characters are cut. For example, a 20-character nickname
				// shows its first 18 characters plus "..".
				if(item.getBaby().getNickname().length()>18){
					viewHolder.title.setText(item.getBaby().getNickname().substring(0, 18)+"..");
				}else{
					viewHolder.title.setText(item.getBaby().getNickname());
				}
			}
			// Only 1 shows the female icon; any other value shows the male one.
			if(item.getBaby().getIsFemale()==1){
				viewHolder.sex.setImageResource(R.drawable.sex_female);
			}else{
				viewHolder.sex.setImageResource(R.drawable.sex_male);
			}
			
			// The age text is built from the birthday by DateUtil.
			viewHolder.tv2.setText(DateUtil.getAgeStr(item.getBaby().getBirthday()));
			// A zero record count gets its own text; any other count is shown inside the count
			// sentence.
			if(item.getBaby().getRecordNum()==0){
				viewHolder.tv3.setText("未有记录");
			}else{
				viewHolder.tv3.setText("共" + item.getBaby().getRecordNum()+"条记录");
			}
			return convertView;
		}
		private class ViewHolder {
			ImageView iv = null;
			TextView title = null;
			TextView tv2 = null;
			TextView tv3 = null;
			ImageView sex = null;
		}
	}
	
	private void addListView1(List<Relationship> list) {
		try{
			if (list != null) {
				int size = list.size();
				if (size > 0) {
					// The shared adapter field is reassigned by each list setup, so after both
					// calls it refers to the second list's adapter.
					adapter = new PageAdapter(this, R.layout.baby_list_item, list);
					
					//ListView1设置点击事件
					listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// getItemAtPosition reads from this list's own adapter, so the tapped
							// item is the Relationship bound to that row.
							Relationship item = (Relationship) listView1.getItemAtPosition(arg2);
							// 更新当前选择的宝宝
							ParameterConfig.relation = item;
				        	Intent intent = new Intent(BabyListActivity.this,MainFramentActvity.class);
				        	Bundle dataBundle = new Bundle();
				        	// The baby id travels under "isSetDefault" alongside the global
				        	// ParameterConfig.relation update.
				        	dataBundle.putInt("isSetDefault", item.getBaby().getId());
							intent.putExtras(dataBundle);
				            startActivity(intent);
				            finish();
						}
					});
					listView1.setAdapter(adapter);
				} else {
					hint1.setVisibility(View.VISIBLE);
				}
			} else {
				hint1.setVisibility(View.VISIBLE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void addListView2(List<Relationship> list) {
		try{
			if (list != null) {
				int size = list.size();
				if (size > 0) {
					adapter = new PageAdapter(this, R.layout.baby_list_item, list);
					//ListView2设置点击事件
					listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Relationship item = (Relationship) listView2.getItemAtPosition(arg2);
							// 更新当前选择的宝宝
							ParameterConfig.relation = item;
				        	Intent intent = new Intent(BabyListActivity.this,MainFramentActvity.class);
				        	Bundle dataBundle = new Bundle();
				        	dataBundle.putInt("isSetDefault", item.getBaby().getId());
							intent.putExtras(dataBundle);
				            startActivity(intent);
				            finish();
						}
					});
					listView2.setAdapter(adapter);
				} else {
					hint2.setVisibility(View.VISIBLE);
				}
			} else {
				hint2.setVisibility(View.VISIBLE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    private void setData(){
    	List<Relationship> nlist = relationships;
    	// With no relationships at all, both hint areas are shown and no adapters are created.
    	if(nlist == null || nlist.size() == 0){
    		hint1.setVisibility(View.VISIBLE);
    		hint2.setVisibility(View.VISIBLE);
    		return ;
    	}
    	List<Relationship> list = nlist;
    	if(list != null && list.size() != 0) {
        	TotalCount = list.size();
        	for(int i=0 ; i<TotalCount ; i++){
        		// For example, a creator entry and a parent entry both go to list1, while an entry
        		// with both flags 0 goes to list2.
        		if(list.get(i).getIsCreater() == 0 && list.get(i).getIsParent() == 0){
        			list2.add(list.get(i));
        		} else {
        			list1.add(list.get(i));
        		}
        	}
        	addListView1(list1);
        	addListView2(list2);
    	} else {
    		hint1.setVisibility(View.VISIBLE);
    		hint2.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
	public void onAPIDataSuccess(String requestTag) {
		// The result is read from the service's state after the request completes; requestTag is
		// ignored.
		relationships = memberService.getRelationships();
		setData();
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		// Failure only toasts; the hint areas stay hidden.
		DisplayToast(GlobalUtils.getString(error));
	}
}
