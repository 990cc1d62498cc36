/*
 * Parent for the app's screens, offering a shared title bar (title text plus left and right
 * buttons), a toast helper, a pick-list screen and image loading through the universal image
 * loader. The title-bar methods look up views in the current content view, so they must run after
 * setContentView with a layout that includes those ids. Image URLs that are not absolute get the
 * first config entry from the local database as a prefix, which is read once and cached per
 * activity.
 */
package com.lanrarel.qbaby.base;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 所有页面的父类：标题栏（title_left, title_text, title_right）、提示和图片加载
 */
public class BaseActivity extends Activity {

	private String imagePrefix;

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void setTitle(int titleId) {
		// Routes resource titles through the CharSequence overload so the title bar text is
		// updated too.
		setTitle(getText(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TextView tv = (TextView) findViewById(R.id.title_text);
		// Layouts without title_text are tolerated here, whereas the button helpers below need
		// their button to exist.
		if (tv != null) {
			tv.setText(title);
		}
	}

	/**
	 * 左边按钮：返回
	 */
	public void setLeftMenuBack() {
		Button btn = (Button) findViewById(R.id.title_left);
		btn.setText("返回");
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void removeLeftMenu() {
		findViewById(R.id.title_left).setVisibility(View.GONE);
	}

	public void setRightMenu(String text, View.OnClickListener listener) {
		Button btn = (Button) findViewById(R.id.title_right);
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(listener);
	}

	public void setRightMenu(String text, int drawableRes, View.OnClickListener listener) {
		// Sets the background first, then delegates for text, visibility and listener.
		findViewById(R.id.title_right).setBackgroundResource(drawableRes);
		setRightMenu(text, listener);
	}

	/**
	 * 选择页：标题栏下的列表，点选交给 listener
	 */
	public void setPickList(String title, ListAdapter adapter, AdapterView.OnItemClickListener listener) {
		// Swaps in the pick_list layout before the title-bar calls, which need its views.
		setContentView(R.layout.pick_list);
		setTitle(title);
		setLeftMenuBack();
		ListView listView = (ListView) findViewById(R.id.pick_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 显示服务器图片（相对地址加上图片地址前缀）
	 */
	public void setImage(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(fullUrl(url), iv);
	}

	/**
	 * 显示每日关注的图片
	 */
	public void setSysImage(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(fullUrl(url), iv);
	}

	private String fullUrl(String url) {
		// Any url starting with http, including https, is used unchanged.
		if (url != null && url.startsWith("http")) {
			return url;
		}
		if (imagePrefix == null) {
			// Config row id 0, returned first by getConfigs, is the image/file prefix; both image
			// methods reuse it after this first read.
			imagePrefix = new DatabaseHelper(this).getConfigs().get(0).getKeyValue();
		}
		// E.g. prefix P and url a/b.jpg give Pa/b.jpg; no slash is inserted between them.
		return imagePrefix + url;
	}
}
