/*
 * Title-bar helpers for fragments that work on the fragment root view passed in rather than on an
 * activity content view. Both button setters share setMenu, so left and right buttons are set up
 * the same way: background, text, visibility and click listener.
 */
package com.lanrarel.qbaby.base;

import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarel.qbaby.R;

/**
 * Fragment 父类：操作页面 root 里的标题栏
 */
public class BaseFragment extends Fragment {

	public void setTitle(View root, String title) {
		((TextView) root.findViewById(R.id.title_text)).setText(title);
	}

	public void removeLeftMenu(View root) {
		root.findViewById(R.id.title_left).setVisibility(View.GONE);
	}

	public void setLeftMenu(View root, String text, int drawableRes, View.OnClickListener listener) {
		setMenu((Button) root.findViewById(R.id.title_left), text, drawableRes, listener);
	}

	public void setRightMenu(View root, String text, int drawableRes, View.OnClickListener listener) {
		setMenu((Button) root.findViewById(R.id.title_right), text, drawableRes, listener);
	}

	/**
	 * Makes the button visible every time, so a button hidden earlier with removeLeftMenu
	 * reappears.
	 */
	private void setMenu(Button btn, String text, int drawableRes, View.OnClickListener listener) {
		btn.setBackgroundResource(drawableRes);
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(listener);
	}
}
