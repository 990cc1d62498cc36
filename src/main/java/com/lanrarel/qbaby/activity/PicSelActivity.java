/*
 * Lists every image path in the device media store as a list of thumbnails and keeps a capped set
 * of ticked paths. On Done it wraps the ticked paths as ImageBeans and either returns them or
 * hands them to the record-adding screen.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.utils.ImageBean;
import com.lanrarel.qbaby.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择：设备上的图片（MediaStore），最多勾选 TotalNum 张；“完成”以 "files" 返回（结果 2），
 * fromAct 为 1 时带着 "files" 打开添加记录页
 */
public class PicSelActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cap on ticked images; it is 9 when the caller sends no TotalNum.
		final int totalNum = getIntent().getIntExtra("TotalNum", 9);
		final List<String> paths = new ArrayList<String>();
		// Ticked paths in tap order, which becomes the order of the returned files.
		final List<String> ticked = new ArrayList<String>();
		// Only the file path column is queried, so cursor index 0 below is that column; the
		// activity manages the cursor's lifetime.
		Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		while (cursor != null && cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 0, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused, so each call resets every property, the background
				// included; otherwise a recycled row would keep an old tick border.
				ImageView iv = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
				iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 240));
				iv.setPadding(12, 12, 12, 12);
				// 勾选的图片带绿色边框
				iv.setBackgroundResource(ticked.contains(paths.get(position)) ? R.color.main_fore : 0);
				// The path becomes a file URI, which the image loader fetches into the view
				// asynchronously.
				ImageLoader.getInstance().displayImage(Uri.fromFile(new File(paths.get(position))).toString(), iv);
				return iv;
			}
		};
		setPickList("选择图片", adapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Tapping a ticked image unticks it, and an unticked one is added only while under
				// the cap. For example, with TotalNum 3 and three already ticked, a fourth tap
				// only shows the limit toast.
				if (ticked.contains(path)) {
					ticked.remove(path);
				} else if (ticked.size() < totalNum) {
					ticked.add(path);
				} else {
					DisplayToast("最多只能选择" + totalNum + "张图片");
				}
				// Redraws every row so the borders match the new ticked set.
				adapter.notifyDataSetChanged();
			}
		});
		setRightMenu("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ImageBean> files = new ArrayList<ImageBean>();
				for (String path : ticked) {
					ImageBean bean = new ImageBean();
					bean.setPath(path);
					files.add(bean);
				}
				// One intent serves both branches; when it is returned as a result, the caller
				// reads only its extras.
				Intent intent = new Intent(PicSelActivity.this, JourAddActivity.class).putExtra("files", files);
				// A fromAct of 1 opens the record-adding screen directly; any other value returns
				// result code 2 to the caller.
				if (getIntent().getIntExtra("fromAct", 0) == 1) {
					startActivity(intent);
				} else {
					setResult(2, intent);
				}
				finish();
			}
		});
	}
}
