/*
 * Shows a wiki menu of eight category icons for the user's stored age group, plus up to six hot
 * search words. onCreate reads the age from the user config, binds the icons from locally stored
 * article sorts, and asks MemberService for hot words. The words are filled in later by
 * onAPIDataSuccess. Tapping an icon opens WikiListActivity for that sort, and tapping a word opens
 * SearchResultActivity. The age button in the title bar opens AgeActivity and finishes this
 * screen.
 */
package com.lanrarel.qbaby.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.ArticleSongsSort;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.GlobalUtils;
import com.lanrarel.qbaby.base.BaseActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class WikiActivity extends BaseActivity implements QActivityListener {

	private ImageView[] ivList = new ImageView[8];
	/**
	 * Four groups of eight icons, one group per age band, indexed as band offset plus icon slot
	 * (offsets 0, 8, 16, 24).
	 */
	private int[] ivRS = { R.drawable.icon_age_1_1, R.drawable.icon_age_1_2, R.drawable.icon_age_1_3, R.drawable.icon_age_1_4,
			R.drawable.icon_age_1_5, R.drawable.icon_age_1_6, R.drawable.icon_age_1_7, R.drawable.icon_age_1_8,

			R.drawable.icon_age_2_1, R.drawable.icon_age_2_2, R.drawable.icon_age_2_3, R.drawable.icon_age_2_4,
			R.drawable.icon_age_2_5, R.drawable.icon_age_2_6, R.drawable.icon_age_2_7, R.drawable.icon_age_2_8,

			R.drawable.icon_age_3_1, R.drawable.icon_age_3_2, R.drawable.icon_age_3_3, R.drawable.icon_age_3_4,
			R.drawable.icon_age_3_5, R.drawable.icon_age_3_6, R.drawable.icon_age_3_7, R.drawable.icon_age_3_8,

			R.drawable.icon_age_4_1, R.drawable.icon_age_4_2, R.drawable.icon_age_4_3, R.drawable.icon_age_4_4,
			R.drawable.icon_age_4_5, R.drawable.icon_age_4_6, R.drawable.icon_age_4_7, R.drawable.icon_age_4_8, };
	private DatabaseHelper db = new DatabaseHelper(this);
	private List<ArticleSongsSort> sortList;
	private MemberService memberService;
	private ArrayList<String> list;
	private ArrayList<String> hotword;
	private TextView[] words;

	/**
	 * Used only when the user config has no AGE entry.
	 */
	private String ageName = "年龄";
	private int ageId = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_wiki);
		setLeftMenuBack();
		setTitle(R.string.wiki);
		String age = db.getUserConfig("AGE");
		if (age != null && !age.equals("")) {
			ageId = Integer.valueOf(age);
			ageName = db.getAge(age);
		}

		setRightMenu(ageName, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WikiActivity.this, AgeActivity.class);
				startActivity(intent);
				// Finishing here means the wiki screen is built again from scratch, with whatever
				// age is stored by the time it is reopened.
				finish();
			}
		});
		memberService = new MemberService(this, this);
		findView();
		// Hot words arrive asynchronously and are shown by setData once onAPIDataSuccess sees the
		// hot-words tag.
		memberService.sendGetWikiHotWords(ageId);
	}

	private void findView() {
		this.ivList[0] = (ImageView) findViewById(R.wiki.wiki1);
		this.ivList[1] = (ImageView) findViewById(R.wiki.wiki2);
		this.ivList[2] = (ImageView) findViewById(R.wiki.wiki3);
		this.ivList[3] = (ImageView) findViewById(R.wiki.wiki4);
		this.ivList[4] = (ImageView) findViewById(R.wiki.wiki5);
		this.ivList[5] = (ImageView) findViewById(R.wiki.wiki6);
		this.ivList[6] = (ImageView) findViewById(R.wiki.wiki7);
		this.ivList[7] = (ImageView) findViewById(R.wiki.wiki8);
		if (ageId > 0) {
			sortList = db.getArticleSorts(ageId);
			// At least eight sorts are needed, and only the first eight are used. With fewer, no
			// icon gets an image or click handler.
			if (sortList != null && sortList.size() > 7) {
				for (int i = 0; i < 8; i++) {
					int sortId = sortList.get(i).getId();
					String sortName = sortList.get(i).getName();
					ItemOnClickListener itemOnClickListener = new ItemOnClickListener(sortName, sortId, ageId);
					this.ivList[i].setOnClickListener(itemOnClickListener);
					// Age 1 uses icons 0–7, age 2 uses 8–15, ages 3 and 4 share 16–23, and
					// anything higher uses 24–31. For example, ageId 3 with i = 2 picks ivRS[18],
					// which is icon_age_3_3.
					if (ageId == 1) {
						this.ivList[i].setImageResource(ivRS[i]);
					} else if (ageId == 2) {
						this.ivList[i].setImageResource(ivRS[i + 8]);
					} else if (ageId < 5) {
						this.ivList[i].setImageResource(ivRS[i + 16]);
					} else {
						this.ivList[i].setImageResource(ivRS[i + 24]);
					}
				}
			}
		}
	}

	private void setData() {
		// list points to the same object as hotword, so an empty or null result leaves the word
		// views untouched.
		list = this.hotword;
		if (list != null && list.size() > 0) {
			words = new TextView[6];
			words[0] = (TextView) findViewById(R.id.word1);
			words[1] = (TextView) findViewById(R.id.word2);
			words[2] = (TextView) findViewById(R.id.word3);
			words[3] = (TextView) findViewById(R.id.word4);
			words[4] = (TextView) findViewById(R.id.word5);
			words[5] = (TextView) findViewById(R.id.word6);

			// only as many words as there are text views
			int size = Math.min(list.size(), words.length);
			for (int i = 0; i < size; i++) {
				// A fresh final copy is made for each iteration, so each click handler searches
				// for its own word.
				final String wordIn = list.get(i);
				words[i].setText(wordIn);
				words[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WikiActivity.this, SearchResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("word", wordIn);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Each icon gets its own listener instance, carrying that sort's name and id and the age id
	 * into the WikiListActivity extras.
	 */
	private class ItemOnClickListener implements View.OnClickListener {

		private String sortName;
		private int sortId;
		private int ageId;

		public ItemOnClickListener(String sortName, int sortId, int ageId) {
			this.sortName = sortName;
			this.sortId = sortId;
			this.ageId = ageId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WikiActivity.this, WikiListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("sortName", sortName);
			bundle.putInt("sortId", sortId);
			bundle.putInt("ageId", ageId);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		// Only the hot-words response is acted on, and callbacks with any other tag are ignored.
		if (requestTag.equals("QGetWikiHotWordsTag")) {
			this.hotword = memberService.getHotwords();
			setData();
		}

	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		DisplayToast(GlobalUtils.getString(error));

	}

}
