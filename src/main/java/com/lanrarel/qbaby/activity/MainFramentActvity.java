/*
 * Hosts MainFragment as the whole content view, gives it this activity's intent extras as
 * arguments, and forwards activity results to it.
 */
package com.lanrarel.qbaby.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.lanrarel.qbaby.base.BaseActivity;
import com.lanrarel.qbaby.fragment.MainFragment;

/**
 * 启动页面：承载 MainFragment（intent 的 extras 作为 fragment 参数）
 */
public class MainFramentActvity extends BaseActivity {

	private static final String MAIN_TAG = "main";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on first creation; after a restore the fragment manager has already re-added
		// the tagged fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			MainFragment fragment = new MainFragment();
			Bundle args = getIntent().getExtras();
			fragment.setArguments(args != null ? args : new Bundle());
			getFragmentManager().beginTransaction().add(android.R.id.content, fragment, MAIN_TAG).commit();
		}
	}

	/**
	 * MainFragment 通过 getActivity() 启动的页面（17、18）把结果交给 fragment 处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looked up by MAIN_TAG, the tag it was added under; if it is not found, the result is
		// dropped.
		Fragment fragment = getFragmentManager().findFragmentByTag(MAIN_TAG);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
