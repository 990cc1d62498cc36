/*
 * Lists regions from the local DatabaseHelper and lets the user pick one as their city. With no
 * fName it shows the top level; otherwise it shows the children of the region named fName. A
 * top-level entry that is neither a city nor a municipality reopens this activity one level deeper
 * and closes the current one. A municipality, or any entry in a child list, triggers a
 * sendModifyUCity request. A non-empty reTo makes the screen wait for onAPIDataSuccess and return
 * result 17 to its caller; otherwise it opens UserInfoActivity straight away.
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
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.Cities;
import com.lanrarel.qbaby.activity.model.City;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.base.BaseActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;

import java.util.List;

/**
 * 查找城市，支持逐层递归
 */
public class CityActivity extends BaseActivity implements QActivityListener {
	private String fName;
	private ListView listView;
	private PageAdapter adapter;
	private Cities cities;
	private DatabaseHelper db;
	private MemberService memberService;
	/**
	 * Set on every selection before the success callback can run; onAPIDataSuccess reads it to
	 * decide whether to return to the caller.
	 */
	private Boolean ismain = false;
	/**
	 * Only whether reTo is empty matters; it is carried unchanged into each deeper level.
	 */
	private String reTo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);

		// 当前父级节点
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		memberService = new MemberService(this, this);
		if (bundle != null) {
			fName = bundle.getString("fName");
			reTo = bundle.getString("reTo");
		}
		db = new DatabaseHelper(this);
		// An empty fName is treated like a missing one and loads the top level.
		if (fName != null && !fName.equals("")) {
			cities = db.getCities(fName);
		} else {
			cities = db.getCities();
		}

		if (fName != null && !fName.equals(""))
			setTitle(fName);
		else
			setTitle(R.string.flist);
		setLeftMenuBack();
		listView = (ListView) findViewById(R.city.list);
		// When the query returns nothing, no adapter or click listener is set and the list stays
		// empty.
		if (cities.getTotalCount() > 0) {

			adapter = new PageAdapter(this, R.layout.city_item, R.city.name,
					cities.getCities());
			if (fName != null && !fName.equals(""))
				// 这是被点的城市的详细地点列表
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						City item = (City) listView
								.getItemAtPosition(position);
						Intent intent = new Intent(CityActivity.this,
								UserInfoActivity.class);
						// With reTo set, the screen stays open so onAPIDataSuccess can return
						// result 17.
						if (reTo != null && !reTo.equals("")) {
							memberService.sendModifyUCity(item.getId());
							ismain = true;
						} else {
							ismain = false;
							memberService.sendModifyUCity(item.getId());
							// Without reTo, UserInfoActivity starts before the response arrives;
							// since ismain is false, the success callback then does nothing.
							startActivity(intent);
							finish();
						}
					}
				});
			else
				// 这是点完地区的父级列表
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						City item = (City) listView
								.getItemAtPosition(position);
						// A top-level entry with isCity 1 and isMuni 0 matches neither branch, so
						// clicking it does nothing.
						if (item.getIsCity() == 0 && item.getIsMuni() == 0) {
							Intent intent = new Intent(CityActivity.this,
									CityActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("fName", item.getName());
							bundle.putSerializable("reTo", reTo);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
						if (item.getIsMuni() == 1) {
							Intent intent = new Intent(CityActivity.this,
									UserInfoActivity.class);
							if (reTo != null && !reTo.equals("")) {
								memberService.sendModifyUCity(item.getId());
								ismain = true;
							} else {
								ismain = false;
								memberService.sendModifyUCity(item.getId());
								Bundle bundle = new Bundle();
								// reTo is null or empty here, so the extra passes that value on
								// unchanged.
								bundle.putString("reTo", reTo);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						}
					}
				});
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 自定义适配器，按城市类型选择条目布局
	 */
	class PageAdapter extends ArrayAdapter<City> {

		public PageAdapter(Context context, int resource,
				int textViewResourceId, List<City> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			City data = getItem(position);
			LayoutInflater inflater = getLayoutInflater();
			View view;
			if (data.getIsCity() == 1) {
				view = inflater.inflate(R.layout.city_item, null);
			} else if (data.getIsMuni() == 1) {
				view = inflater.inflate(R.layout.city_item, null);
			} else {
				view = inflater.inflate(R.layout.city_item_n, null);
			}
			TextView name = (TextView) view.findViewById(R.city.name);
			name.setText(data.getName());

			return view;
		}
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		// Result code 17 reaches whichever activity started this one for a result.
		if (ismain) {
			Intent intent = new Intent(this, MainFramentActvity.class);
			this.setResult(17, intent);
			finish();
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		DisplayToast(GlobalUtils.getString(error));

	}
}
