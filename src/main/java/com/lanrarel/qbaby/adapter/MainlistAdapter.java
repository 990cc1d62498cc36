/*
 * Feeds a list view with journal entries, choosing one of five row layouts per entry from its type
 * and photo count, then filling dates, counts, tag, creator, description and images into that
 * layout. The constructor takes the entries, the id of an entry just created on this device, a
 * local video thumbnail path and the viewing user. getItemViewType chooses the layout, getView
 * inflates or reuses the row and binds it, and faceParser turns emoticon codes in the description
 * into inline images. Rows read shared static state from ParameterConfig (the selected local
 * pictures and the baby relation), and remote image paths are prefixed with the first config row
 * from the database. refreshAdapter replaces the whole list and redraws.
 */
package com.lanrarel.qbaby.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.JourActivity;
import com.lanrarel.qbaby.activity.VideoPlayerActivity;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.Jour;
import com.lanrarel.qbaby.activity.model.Photo;
import com.lanrarel.qbaby.activity.model.Tag;
import com.lanrarel.qbaby.activity.model.User;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.DateUtil;
import com.lanrarel.qbaby.activity.utils.ImageBean;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;
import com.lanrarel.qbaby.activity.utils.TagUtil;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.view.SoundPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as both the list adapter and the listener handed to MemberService, whose two callbacks are
 * left empty here.
 */
public class MainlistAdapter extends BaseAdapter implements QActivityListener {
	/**
	 * Created in the constructor with this adapter as its listener, so any results it reports
	 * arrive at onAPIDataSuccess or onAPIDataFailure below.
	 */
	private MemberService memberService;
	/**
	 * Supplies the base URL: every remote image path in getView is appended to
	 * db.getConfigs().get(0).getKeyValue(), so at least one config row must exist before a remote
	 * image is bound.
	 */
	private DatabaseHelper db;
	/**
	 * Scratch array from DateUtil.date2Str, overwritten for each row; getView reads indexes 0, 1
	 * and 2, so the call must return at least three parts.
	 */
	private String[] dateParts;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up here on the
	 * next redraw.
	 */
	private List<Jour> jours;
	/**
	 * The entry currently being bound; getView overwrites it at the start of every call, so it is
	 * only meaningful during that call.
	 */
	private Jour jour;
	/**
	 * file and uri are scratch values rebuilt for each local picture shown; the video branch in
	 * getView declares its own locals with the same names instead.
	 */
	private File file;
	private Uri uri;
	private Tag tag;
	private User user;
	/**
	 * Points at ParameterConfig.selectedPicList while a newly created entry's row is bound;
	 * getView then reads local file paths from it instead of server URLs.
	 */
	private List<ImageBean> picList;
	private SoundPlayer soundPlayer;
	/**
	 * Id of the entry just created on this device. The row whose id matches shows local files
	 * (selected pictures or videoImg) instead of server images; 0 is the default when none is
	 * given.
	 */
	private long newjourId = 0;
	/**
	 * Local file path of the thumbnail for a newly created video entry; the row loads it only when
	 * it is neither null nor empty.
	 */
	private String videoImg = null;
	/**
	 * Count of selected local pictures, kept as a field and reassigned only when selectedPicList
	 * is non-null, so it carries its value from the previous row otherwise.
	 */
	private int size = 0;

	/**
	 * One slot per layout type, holding the holder most recently created or fetched for that type;
	 * getView writes the slot and then binds through it within the same call.
	 */
	ViewHolder holder1 = null;
	ViewHolder holder2 = null;
	ViewHolder holder3 = null;
	ViewHolder holder4 = null;
	ViewHolder holder5 = null;

	/**
	 * Stores the inputs and opens a MemberService and a DatabaseHelper on the given context. The
	 * context must be an Activity, because the click handlers cast it to one to set the slide
	 * transition.
	 */
	public MainlistAdapter(Context context, List<Jour> jours, long newjourId,
			String videoImg, User user) {
		this.mContext = context;
		this.memberService = new MemberService(mContext, this);
		this.jours = jours;
		this.newjourId = newjourId;
		this.videoImg = videoImg;
		this.user = user;
		db = new DatabaseHelper(context);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getView is never
		// called with a null list.
		return jours == null ? 0 : jours.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; rows are read straight from jours inside getView and
		// getItemViewType instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell entries apart.
		return 0;
	}

	/**
	 * Swaps in a new list reference and triggers a redraw; getCount, getView and the click
	 * handlers all read this field, so they use the new list from then on.
	 */
	public void refreshAdapter(List<Jour> jours) {
		this.jours = jours;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the views looked up for one row. Each layout fills only the fields it has: type 1
	 * fills iv1, type 2 fills iv1 and iv2, type 3 fills iv1 to iv9, and type 4 fills picType, pIV
	 * and btnPlay in place of the audio player. Fields a layout does not fill stay null.
	 */
	static class ViewHolder {
		View line;
		Button playerBtn, btnPlay;
		TextView tv1, playtime, creator, jour_when;
		TextView cmt_num, like_num, time1, time2, time3, tagView;
		ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, picType, pIV;
		SeekBar skbProgress;
		LinearLayout player, tagLL;
	}

	/**
	 * Builds one journal row. jour is assigned first; getItemViewType reads the row at position.
	 * Each of the five types has its own holder, stored on the row under its own keyed tag, so a
	 * reused row gives back the holder for its type. A view inflated by this method is returned as
	 * is, and its click listeners are set again on every call.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		jour = jours.get(position);
		int type = getItemViewType(position);
		// A new row is inflated when there is no recycled view, or when the recycled view's plain
		// (unkeyed) tag holds no ViewHolder. Each holder is stored only under a keyed tag, so the
		// else branch fetches it by that key.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			switch (type) {
			case 1:
				holder1 = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.jour_item_1, parent, false);
				holder1.playerBtn = (Button) convertView
						.findViewById(R.id.play_music);
				holder1.playtime = (TextView) convertView
						.findViewById(R.id.play_time);
				holder1.skbProgress = (SeekBar) convertView
						.findViewById(R.id.skbProgress);
				holder1.player = (LinearLayout) convertView
						.findViewById(R.id.player);
				// Separator at the top of the row; the bind step hides it for position 0.
				holder1.line = convertView.findViewById(R.id.topline);
				holder1.iv1 = (ImageView) convertView.findViewById(R.jour.pic01);
				holder1.tv1 = (TextView) convertView.findViewById(R.item.text1);
				holder1.creator = (TextView) convertView
						.findViewById(R.jour.creator);
				holder1.jour_when = (TextView) convertView
						.findViewById(R.jour.jour_when);
				holder1.cmt_num = (TextView) convertView
						.findViewById(R.jour.cmt_num);
				holder1.like_num = (TextView) convertView
						.findViewById(R.jour.like_num);
				holder1.time1 = (TextView) convertView
						.findViewById(R.jour.time1);
				holder1.time2 = (TextView) convertView
						.findViewById(R.jour.time2);
				holder1.time3 = (TextView) convertView
						.findViewById(R.jour.time3);
				holder1.tagLL = (LinearLayout) convertView
						.findViewById(R.jour.tag_ll);
				holder1.tagView = (TextView) convertView.findViewById(R.jour.tag_name);
				// Stored under a per-type key so that type 1 and type 5 rows, which inflate the
				// same layout, keep separate holders.
				convertView.setTag(R.id.tag_first, holder1);
				break;
			case 2:
				holder2 = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.jour_item_2, parent, false);
				holder2.line = convertView.findViewById(R.id.topline);
				holder2.playerBtn = (Button) convertView
						.findViewById(R.id.play_music);
				holder2.playtime = (TextView) convertView
						.findViewById(R.id.play_time);
				holder2.player = (LinearLayout) convertView
						.findViewById(R.id.player);
				holder2.skbProgress = (SeekBar) convertView
						.findViewById(R.id.skbProgress);
				holder2.iv1 = (ImageView) convertView.findViewById(R.jour.pic01);
				holder2.iv2 = (ImageView) convertView.findViewById(R.jour.pic02);
				holder2.tv1 = (TextView) convertView.findViewById(R.item.text1);
				holder2.creator = (TextView) convertView
						.findViewById(R.jour.creator);
				holder2.jour_when = (TextView) convertView
						.findViewById(R.jour.jour_when);
				holder2.cmt_num = (TextView) convertView
						.findViewById(R.jour.cmt_num);
				holder2.like_num = (TextView) convertView
						.findViewById(R.jour.like_num);
				holder2.time1 = (TextView) convertView
						.findViewById(R.jour.time1);
				holder2.time2 = (TextView) convertView
						.findViewById(R.jour.time2);
				holder2.time3 = (TextView) convertView
						.findViewById(R.jour.time3);
				holder2.tagLL = (LinearLayout) convertView
						.findViewById(R.jour.tag_ll);
				holder2.tagView = (TextView) convertView.findViewById(R.jour.tag_name);
				// Type 2 uses the two-picture layout and its own tag key.
				convertView.setTag(R.id.tag_second, holder2);
				break;
			case 3:
				holder3 = new ViewHolder();
				// Type 3 covers the nine-image grid, used for three or more photos and also for
				// entries with none.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.jour_item_9, parent, false);
				holder3.playerBtn = (Button) convertView
						.findViewById(R.id.play_music);
				holder3.playtime = (TextView) convertView
						.findViewById(R.id.play_time);
				holder3.skbProgress = (SeekBar) convertView
						.findViewById(R.id.skbProgress);
				holder3.player = (LinearLayout) convertView
						.findViewById(R.id.player);
				holder3.line = convertView.findViewById(R.id.topline);
				holder3.iv1 = (ImageView) convertView.findViewById(R.jour.pic01);
				holder3.iv2 = (ImageView) convertView.findViewById(R.jour.pic02);
				holder3.iv3 = (ImageView) convertView.findViewById(R.jour.pic03);
				holder3.iv4 = (ImageView) convertView.findViewById(R.jour.pic04);
				holder3.iv5 = (ImageView) convertView.findViewById(R.jour.pic05);
				holder3.iv6 = (ImageView) convertView.findViewById(R.jour.pic06);
				holder3.iv7 = (ImageView) convertView.findViewById(R.jour.pic07);
				holder3.iv8 = (ImageView) convertView.findViewById(R.jour.pic08);
				holder3.iv9 = (ImageView) convertView.findViewById(R.jour.pic09);
				holder3.tv1 = (TextView) convertView.findViewById(R.item.text1);
				holder3.creator = (TextView) convertView
						.findViewById(R.jour.creator);
				holder3.jour_when = (TextView) convertView
						.findViewById(R.jour.jour_when);
				holder3.cmt_num = (TextView) convertView
						.findViewById(R.jour.cmt_num);
				holder3.like_num = (TextView) convertView
						.findViewById(R.jour.like_num);
				holder3.time1 = (TextView) convertView
						.findViewById(R.jour.time1);
				holder3.time2 = (TextView) convertView
						.findViewById(R.jour.time2);
				holder3.time3 = (TextView) convertView
						.findViewById(R.jour.time3);
				holder3.tagLL = (LinearLayout) convertView
						.findViewById(R.jour.tag_ll);
				holder3.tagView = (TextView) convertView.findViewById(R.jour.tag_name);
				// Each type has its own key, and the else branch below must read back the same key
				// for the same type, otherwise the holder comes back null.
				convertView.setTag(R.id.tag_three, holder3);
				break;
			case 4:
				holder4 = new ViewHolder();
				// Type 4 inflates the video layout; it has a preview image and play button but no
				// audio player views.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.jour_item_v, parent, false);
				holder4.line = convertView.findViewById(R.id.topline);
				holder4.picType = (ImageView) convertView
						.findViewById(R.jour.pic_type);
				holder4.pIV = (ImageView) convertView
						.findViewById(R.id.play_pic);
				holder4.btnPlay = (Button) convertView
						.findViewById(R.id.play_video);
				holder4.tv1 = (TextView) convertView.findViewById(R.item.text1);
				holder4.creator = (TextView) convertView
						.findViewById(R.jour.creator);
				holder4.jour_when = (TextView) convertView
						.findViewById(R.jour.jour_when);
				holder4.cmt_num = (TextView) convertView
						.findViewById(R.jour.cmt_num);
				holder4.like_num = (TextView) convertView
						.findViewById(R.jour.like_num);
				holder4.time1 = (TextView) convertView
						.findViewById(R.jour.time1);
				holder4.time2 = (TextView) convertView
						.findViewById(R.jour.time2);
				holder4.time3 = (TextView) convertView
						.findViewById(R.jour.time3);
				holder4.tagLL = (LinearLayout) convertView
						.findViewById(R.jour.tag_ll);
				holder4.tagView = (TextView) convertView.findViewById(R.jour.tag_name);
				convertView.setTag(R.id.tag_fore, holder4);
				break;
			// Type 5 inflates the same layout as type 1 but does not look up the top line; its
			// bind step never reads line.
			case 5:
				holder5 = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.jour_item_1, parent, false);
				holder5.playerBtn = (Button) convertView
						.findViewById(R.id.play_music);
				holder5.playtime = (TextView) convertView
						.findViewById(R.id.play_time);
				holder5.skbProgress = (SeekBar) convertView
						.findViewById(R.id.skbProgress);
				holder5.player = (LinearLayout) convertView
						.findViewById(R.id.player);
				holder5.iv1 = (ImageView) convertView.findViewById(R.jour.pic01);
				holder5.tv1 = (TextView) convertView.findViewById(R.item.text1);
				holder5.creator = (TextView) convertView
						.findViewById(R.jour.creator);
				holder5.jour_when = (TextView) convertView
						.findViewById(R.jour.jour_when);
				holder5.cmt_num = (TextView) convertView
						.findViewById(R.jour.cmt_num);
				holder5.like_num = (TextView) convertView
						.findViewById(R.jour.like_num);
				holder5.time1 = (TextView) convertView
						.findViewById(R.jour.time1);
				holder5.time2 = (TextView) convertView
						.findViewById(R.jour.time2);
				holder5.time3 = (TextView) convertView
						.findViewById(R.jour.time3);
				holder5.tagLL = (LinearLayout) convertView
						.findViewById(R.jour.tag_ll);
				holder5.tagView = (TextView) convertView.findViewById(R.jour.tag_name);
				convertView.setTag(R.id.tag_five, holder5);
				break;
			}
		} else {
			// The recycled view keeps every holder that was stored on it under a key; only the one
			// matching this row's type is read.
			switch (type) {
			case 1:
				holder1 = (ViewHolder) convertView.getTag(R.id.tag_first);
				break;
			case 2:
				holder2 = (ViewHolder) convertView.getTag(R.id.tag_second);
				break;
			case 3:
				holder3 = (ViewHolder) convertView.getTag(R.id.tag_three);
				break;
			case 4:
				holder4 = (ViewHolder) convertView.getTag(R.id.tag_fore);
				break;
			case 5:
				holder5 = (ViewHolder) convertView.getTag(R.id.tag_five);
				break;
			}
		}
		switch (type) {
		case 1:
			// The first row hides its top line but keeps its space (INVISIBLE); every other row
			// shows it.
			if (position == 0) {
				holder1.line.setVisibility(View.INVISIBLE);
			} else {
				holder1.line.setVisibility(View.VISIBLE);
			}
			// Any non-null media URL shows the audio bar, empty text included; null removes it
			// from the layout.
			if (jour.getMediaUrl() != null) {
				holder1.player.setVisibility(View.VISIBLE);
			} else {
				holder1.player.setVisibility(View.GONE);
			}
			// A zero duration hides the time text but keeps its space; any other value is
			// formatted by DateUtil.secFormat.
			if (jour.getMedia_duration() == 0) {
				holder1.playtime.setVisibility(View.INVISIBLE);
			} else {
				holder1.playtime.setText(DateUtil.secFormat(jour
						.getMedia_duration()));
			}
			// The audio button does not play anything here; like a tap on the whole row, it opens
			// JourActivity with the entry serialized under "jour" and a right-to-left slide.
			holder1.playerBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, JourActivity.class);
					Bundle bundle = new Bundle();
					// position is captured when the row is bound, so the entry is looked up in
					// jours at tap time; a list swapped in by refreshAdapter is read at that
					// index.
					bundle.putSerializable("jour", jours
							.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			// For the entry just created, the image comes from the first locally selected file as
			// a file URI; for any other entry it comes from the server.
			if (newjourId == jour.getId()) {
				picList = ParameterConfig.selectedPicList;
				if (picList != null) {
					size = picList.size();
				}
				// Type 1 is chosen only when the selected list has exactly one item, so index 0
				// exists here.
				file = new File(picList.get(0).getPath());
				uri = Uri.fromFile(file);
				ImageLoader.getInstance().displayImage(uri.toString(),
						holder1.iv1);
			} else {
				// This local list shadows the picList field. Type 1 single-photo rows use getmUrl,
				// while the grid rows use getsUrl.
				List<Photo> picList = jour.getPhoto();
				ImageLoader.getInstance().displayImage(
						db.getConfigs().get(0).getKeyValue()
								+ picList.get(0).getmUrl(), holder1.iv1);
			}
			holder1.jour_when.setText(jour.getCreateTime());
			holder1.cmt_num.setText("+" + jour.getCommentNum());
			holder1.like_num.setText("+" + jour.getPraiseNum());
			// time1 joins parts 0 and 1 of the date split, and time2 shows part 2 alone.
			dateParts = DateUtil.date2Str(jour.getJourWhen());
			holder1.time1.setText(dateParts[0] + dateParts[1]);
			holder1.time2.setText(dateParts[2]);
			// The third time text depends on both the baby's birthday from
			// ParameterConfig.relation and the entry date, so relation and its baby must be set
			// before rows are bound.
			holder1.time3.setText(DateUtil.abBirth2Str(ParameterConfig.relation
					.getBaby().getBirthday(), jour.getJourWhen()));
			// Any failure in the lookup, including a NullPointerException when the entry has no
			// tag, is caught and treated as no tag.
			try {
				tag = TagUtil.getTag(mContext, jour.getTag().getId());
			} catch (Exception e) {
				tag = null;
			}
			// A found tag shows the tag bar; tags whose fId is 2 get the fixed prefix 第一次 before
			// their name.
			if (tag != null) {
				holder1.tagLL.setVisibility(View.VISIBLE);
				if (tag.getfId() == 2) {
					holder1.tagView.setText("第一次" + tag.getName());
				} else {
					holder1.tagView.setText(tag.getName());
				}
			}
			// Only a non-null, non-empty description goes through faceParser; otherwise the text
			// view is removed from the layout.
			if (jour.getTextDesp() != null && !jour.getTextDesp().equals("")) {
				faceParser(jour.getTextDesp(), holder1.tv1);
			} else {
				holder1.tv1.setVisibility(View.GONE);
			}
			// Entries without a user leave the creator text unset. The viewer's own entries show 我
			// and others show the author's nickname; the user passed to the constructor must be
			// non-null.
			if (jour.getUser() != null) {
				if (jour.getUser().getId() == user.getId()) {
					holder1.creator.setText("我");
				} else {
					holder1.creator.setText(jour.getUser().getNickname());
				}
			}
			// A tap anywhere on the row opens the same detail screen as the audio button.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, JourActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("jour", jours
							.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			break;
		case 2:
			if (position == 0) {
				holder2.line.setVisibility(View.INVISIBLE);
			} else {
				holder2.line.setVisibility(View.VISIBLE);
			}
			if (jour.getMediaUrl() != null) {
				holder2.player.setVisibility(View.VISIBLE);
			} else {
				holder2.player.setVisibility(View.GONE);
			}
			if (jour.getMedia_duration() == 0) {
				holder2.playtime.setVisibility(View.INVISIBLE);
			} else {
				holder2.playtime.setText(DateUtil.secFormat(jour
						.getMedia_duration()));
			}
			holder2.playerBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, JourActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("jour", jours
							.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			// For the entry just created, the two local files are shown in reverse: index 1 goes
			// to iv1 and index 0 to iv2, the same newest-first order the grid uses.
			if (newjourId == jour.getId()) {
				picList = ParameterConfig.selectedPicList;
				if (picList != null) {
					size = picList.size();
				}
				file = new File(picList.get(1).getPath());
				uri = Uri.fromFile(file);
				ImageLoader.getInstance().displayImage(uri.toString(),
						holder2.iv1);
				file = new File(picList.get(0).getPath());
				uri = Uri.fromFile(file);
				ImageLoader.getInstance().displayImage(uri.toString(),
						holder2.iv2);
			} else {
				// Server photos are shown in list order: index 0 to iv1 and index 1 to iv2. Type 2
				// is chosen only for exactly two photos.
				List<Photo> picList = jour.getPhoto();
				ImageLoader.getInstance().displayImage(
						db.getConfigs().get(0).getKeyValue()
								+ picList.get(0).getmUrl(), holder2.iv1);
				ImageLoader.getInstance().displayImage(
						db.getConfigs().get(0).getKeyValue()
								+ picList.get(1).getmUrl(), holder2.iv2);
			}
			holder2.jour_when.setText(jour.getCreateTime());
			holder2.cmt_num.setText("+" + jour.getCommentNum());
			holder2.like_num.setText("+" + jour.getPraiseNum());
			dateParts = DateUtil.date2Str(jour.getJourWhen());
			holder2.time1.setText(dateParts[0] + dateParts[1]);
			holder2.time2.setText(dateParts[2]);
			holder2.time3.setText(DateUtil.abBirth2Str(ParameterConfig.relation
					.getBaby().getBirthday(), jour.getJourWhen()));
			try {
				tag = TagUtil.getTag(mContext, jour.getTag().getId());
			} catch (Exception e) {
				tag = null;
			}
			if (tag != null) {
				holder2.tagLL.setVisibility(View.VISIBLE);
				if (tag.getfId() == 2) {
					holder2.tagView.setText("第一次" + tag.getName());
				} else {
					holder2.tagView.setText(tag.getName());
				}
			}
			if (jour.getTextDesp() != null && !jour.getTextDesp().equals("")) {
				faceParser(jour.getTextDesp(), holder2.tv1);
			} else {
				holder2.tv1.setVisibility(View.GONE);
			}
			if (jour.getUser() != null) {
				if (jour.getUser().getId() == user.getId()) {
					holder2.creator.setText("我");
				} else {
					holder2.creator.setText(jour.getUser().getNickname());
				}
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, JourActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("jour", jours
							.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			break;
		case 3:
			if (position == 0) {
				holder3.line.setVisibility(View.INVISIBLE);
			} else {
				holder3.line.setVisibility(View.VISIBLE);
			}
			if (jour.getMediaUrl() != null) {
				holder3.player.setVisibility(View.VISIBLE);
			} else {
				holder3.player.setVisibility(View.GONE);
			}
			if (jour.getMedia_duration() == 0) {
				holder3.playtime.setVisibility(View.INVISIBLE);
			} else {
				holder3.playtime.setText(DateUtil.secFormat(jour
						.getMedia_duration()));
			}
			holder3.playerBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, JourActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("jour", jours
							.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			// Local grid for the entry just created. Files are placed newest-first: iv1 takes the
			// last selected file and each following slot takes the one before it. Slots past the
			// count are hidden, INVISIBLE where the grid row must keep its width and GONE where
			// the whole row is unused.
			if (newjourId == jour.getId()) {
				picList = ParameterConfig.selectedPicList;
				if (picList != null) {
					size = picList.size();
				}
				// Worked example for three files: iv1 gets index 2, iv2 index 1, iv3 index 0, and
				// iv4 to iv9 are GONE, leaving one full grid row.
				if (size == 3) {
					file = new File(picList.get(size - 1).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv1);
					file = new File(picList.get(size - 2).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv2);
					file = new File(picList.get(size - 3).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv3);
					holder3.iv4.setVisibility(View.GONE);
					holder3.iv5.setVisibility(View.GONE);
					holder3.iv6.setVisibility(View.GONE);
					holder3.iv7.setVisibility(View.GONE);
					holder3.iv8.setVisibility(View.GONE);
					holder3.iv9.setVisibility(View.GONE);
				} else if (size == 4) {
					file = new File(picList.get(size - 1).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv1);
					file = new File(picList.get(size - 2).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv2);
					file = new File(picList.get(size - 3).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv3);
					file = new File(picList.get(size - 4).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv4);
					holder3.iv5.setVisibility(View.INVISIBLE);
					holder3.iv6.setVisibility(View.INVISIBLE);
					holder3.iv7.setVisibility(View.GONE);
					holder3.iv8.setVisibility(View.GONE);
					holder3.iv9.setVisibility(View.GONE);
				} else if (size == 5) {
					file = new File(picList.get(size - 1).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv1);
					file = new File(picList.get(size - 2).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv2);
					file = new File(picList.get(size - 3).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv3);
					file = new File(picList.get(size - 4).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv4);
					file = new File(picList.get(size - 5).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv5);
					holder3.iv6.setVisibility(View.INVISIBLE);
					holder3.iv7.setVisibility(View.GONE);
					holder3.iv8.setVisibility(View.GONE);
					holder3.iv9.setVisibility(View.GONE);
				} else if (size == 6) {
					file = new File(picList.get(size - 1).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv1);
					file = new File(picList.get(size - 2).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv2);
					file = new File(picList.get(size - 3).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv3);
					file = new File(picList.get(size - 4).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv4);
					file = new File(picList.get(size - 5).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv5);
					file = new File(picList.get(size - 6).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv6);
					holder3.iv7.setVisibility(View.GONE);
					holder3.iv8.setVisibility(View.GONE);
					holder3.iv9.setVisibility(View.GONE);
				} else if (size == 7) {
					file = new File(picList.get(size - 1).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv1);
					file = new File(picList.get(size - 2).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv2);
					file = new File(picList.get(size - 3).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv3);
					file = new File(picList.get(size - 4).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv4);
					file = new File(picList.get(size - 5).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv5);
					file = new File(picList.get(size - 6).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv6);
					file = new File(picList.get(size - 7).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv7);
					holder3.iv8.setVisibility(View.INVISIBLE);
					holder3.iv9.setVisibility(View.INVISIBLE);
				} else if (size == 8) {
					file = new File(picList.get(size - 1).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv1);
					file = new File(picList.get(size - 2).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv2);
					file = new File(picList.get(size - 3).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv3);
					file = new File(picList.get(size - 4).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv4);
					file = new File(picList.get(size - 5).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv5);
					file = new File(picList.get(size - 6).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv6);
					file = new File(picList.get(size - 7).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv7);
					file = new File(picList.get(size - 8).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv8);
					holder3.iv9.setVisibility(View.INVISIBLE);
				} else if (size > 8) {
					file = new File(picList.get(8).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv1);
					file = new File(picList.get(7).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv2);
					file = new File(picList.get(6).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv3);
					file = new File(picList.get(5).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv4);
					file = new File(picList.get(4).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv5);
					file = new File(picList.get(3).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv6);
					file = new File(picList.get(2).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv7);
					file = new File(picList.get(1).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv8);
					file = new File(picList.get(0).getPath());
					uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder3.iv9);
				} else {
					// Reached with zero files (one and two are routed to other layouts), or with a
					// null list when size holds a stale value of 0 to 2; all nine slots are
					// removed.
					holder3.iv1.setVisibility(View.GONE);
					holder3.iv2.setVisibility(View.GONE);
					holder3.iv3.setVisibility(View.GONE);
					holder3.iv4.setVisibility(View.GONE);
					holder3.iv5.setVisibility(View.GONE);
					holder3.iv6.setVisibility(View.GONE);
					holder3.iv7.setVisibility(View.GONE);
					holder3.iv8.setVisibility(View.GONE);
					holder3.iv9.setVisibility(View.GONE);
				}
			} else {
				// This local size shadows the field and starts at 0, so a null photo list falls
				// into the final branch and hides the grid.
				List<Photo> picList = jour.getPhoto();
				int size = 0;
				if (picList != null) {
					size = picList.size();
				}
				// Server photos fill the grid in list order using getsUrl, so iv1 gets index 0.
				// The hiding pattern per count matches the local branch above.
				if (size == 3) {
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(0).getsUrl(), holder3.iv1);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(1).getsUrl(), holder3.iv2);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(2).getsUrl(), holder3.iv3);
					holder3.iv4.setVisibility(View.GONE);
					holder3.iv5.setVisibility(View.GONE);
					holder3.iv6.setVisibility(View.GONE);
					holder3.iv7.setVisibility(View.GONE);
					holder3.iv8.setVisibility(View.GONE);
					holder3.iv9.setVisibility(View.GONE);
				} else if (size == 4) {
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(0).getsUrl(), holder3.iv1);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(1).getsUrl(), holder3.iv2);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(2).getsUrl(), holder3.iv3);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(3).getsUrl(), holder3.iv4);
					holder3.iv5.setVisibility(View.INVISIBLE);
					holder3.iv6.setVisibility(View.INVISIBLE);
					holder3.iv7.setVisibility(View.GONE);
					holder3.iv8.setVisibility(View.GONE);
					holder3.iv9.setVisibility(View.GONE);
				} else if (size == 5) {
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(0).getsUrl(), holder3.iv1);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(1).getsUrl(), holder3.iv2);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(2).getsUrl(), holder3.iv3);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(3).getsUrl(), holder3.iv4);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(4).getsUrl(), holder3.iv5);
					holder3.iv6.setVisibility(View.INVISIBLE);
					holder3.iv7.setVisibility(View.GONE);
					holder3.iv8.setVisibility(View.GONE);
					holder3.iv9.setVisibility(View.GONE);
				} else if (size == 6) {
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(0).getsUrl(), holder3.iv1);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(1).getsUrl(), holder3.iv2);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(2).getsUrl(), holder3.iv3);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(3).getsUrl(), holder3.iv4);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(4).getsUrl(), holder3.iv5);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(5).getsUrl(), holder3.iv6);
					holder3.iv7.setVisibility(View.GONE);
					holder3.iv8.setVisibility(View.GONE);
					holder3.iv9.setVisibility(View.GONE);
				} else if (size == 7) {
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(0).getsUrl(), holder3.iv1);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(1).getsUrl(), holder3.iv2);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(2).getsUrl(), holder3.iv3);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(3).getsUrl(), holder3.iv4);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(4).getsUrl(), holder3.iv5);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(5).getsUrl(), holder3.iv6);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(6).getsUrl(), holder3.iv7);
					holder3.iv8.setVisibility(View.INVISIBLE);
					holder3.iv9.setVisibility(View.INVISIBLE);
				} else if (size == 8) {
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(0).getsUrl(), holder3.iv1);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(1).getsUrl(), holder3.iv2);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(2).getsUrl(), holder3.iv3);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(3).getsUrl(), holder3.iv4);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(4).getsUrl(), holder3.iv5);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(5).getsUrl(), holder3.iv6);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(6).getsUrl(), holder3.iv7);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(7).getsUrl(), holder3.iv8);
					holder3.iv9.setVisibility(View.INVISIBLE);
				} else if (size > 8) {
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(0).getsUrl(), holder3.iv1);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(1).getsUrl(), holder3.iv2);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(2).getsUrl(), holder3.iv3);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(3).getsUrl(), holder3.iv4);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(4).getsUrl(), holder3.iv5);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(5).getsUrl(), holder3.iv6);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(6).getsUrl(), holder3.iv7);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(7).getsUrl(), holder3.iv8);
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ picList.get(8).getsUrl(), holder3.iv9);
				} else {
					// Only reachable for a null or empty photo list, since one or two photos pick
					// the other layouts.
					holder3.iv1.setVisibility(View.GONE);
					holder3.iv2.setVisibility(View.GONE);
					holder3.iv3.setVisibility(View.GONE);
					holder3.iv4.setVisibility(View.GONE);
					holder3.iv5.setVisibility(View.GONE);
					holder3.iv6.setVisibility(View.GONE);
					holder3.iv7.setVisibility(View.GONE);
					holder3.iv8.setVisibility(View.GONE);
					holder3.iv9.setVisibility(View.GONE);
				}
			}
			holder3.jour_when.setText(jour.getCreateTime());
			holder3.cmt_num.setText("+" + jour.getCommentNum());
			holder3.like_num.setText("+" + jour.getPraiseNum());
			dateParts = DateUtil.date2Str(jour.getJourWhen());
			holder3.time1.setText(dateParts[0] + dateParts[1]);
			holder3.time2.setText(dateParts[2]);
			holder3.time3.setText(DateUtil.abBirth2Str(ParameterConfig.relation
					.getBaby().getBirthday(), jour.getJourWhen()));
			// Unlike cases 1 and 2, the grid and video cases also print the lookup failure before
			// treating it as no tag.
			try {
				tag = TagUtil.getTag(mContext, jour.getTag().getId());
			} catch (Exception e) {
				e.printStackTrace();
				tag = null;
			}
			if (tag != null) {
				holder3.tagLL.setVisibility(View.VISIBLE);
				if (tag.getfId() == 2) {
					holder3.tagView.setText("第一次" + tag.getName());
				} else {
					holder3.tagView.setText(tag.getName());
				}
			}
			if (jour.getTextDesp() != null && !jour.getTextDesp().equals("")) {
				faceParser(jour.getTextDesp(), holder3.tv1);
			} else {
				holder3.tv1.setVisibility(View.GONE);
			}
			if (jour.getUser() != null) {
				if (jour.getUser().getId() == user.getId()) {
					holder3.creator.setText("我");
				} else {
					holder3.creator.setText(jour.getUser().getNickname());
				}
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, JourActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("jour", jours
							.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			break;
		case 4:
			if (position == 0) {
				holder4.line.setVisibility(View.INVISIBLE);
			} else {
				holder4.line.setVisibility(View.VISIBLE);
			}
			// The type icon is always the same drawable for video rows, whatever the entry holds.
			holder4.picType.setImageResource(R.drawable.j_type_2);
			// For the entry just created, the preview comes from the local videoImg path, and the
			// play button opens the entry's detail screen rather than a player, since no server
			// URL is used here.
			if (newjourId == jour.getId()) {
				if (videoImg != null && !videoImg.equals("")) {
					File file = new File(videoImg);
					Uri uri = Uri.fromFile(file);
					ImageLoader.getInstance().displayImage(uri.toString(),
							holder4.pIV);
				}
				holder4.btnPlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext, JourActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("jour", jours
								.get(position));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
			} else {
				// For server entries the play button starts VideoPlayerActivity, passing the
				// entry's media URL under "strVideoUrl", read from jours at tap time.
				holder4.btnPlay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(mContext,
								VideoPlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("strVideoUrl", jours.get(position)
								.getMediaUrl());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
				// The preview is loaded only when the entry has a non-empty preview path, which is
				// appended to the same config base URL as the photos.
				if (jour.getMedia_preview() != null
						&& !jour.getMedia_preview().equals("")) {
					ImageLoader.getInstance().displayImage(
							db.getConfigs().get(0).getKeyValue()
									+ jour.getMedia_preview(), holder4.pIV);
				}
			}
			holder4.jour_when.setText(jour.getCreateTime());
			holder4.cmt_num.setText("+" + jour.getCommentNum());
			holder4.like_num.setText("+" + jour.getPraiseNum());
			dateParts = DateUtil.date2Str(jour.getJourWhen());
			holder4.time1.setText(dateParts[0] + dateParts[1]);
			holder4.time2.setText(dateParts[2]);
			holder4.time3.setText(DateUtil.abBirth2Str(ParameterConfig.relation
					.getBaby().getBirthday(), jour.getJourWhen()));
			try {
				tag = TagUtil.getTag(mContext, jour.getTag().getId());
			} catch (Exception e) {
				e.printStackTrace();
				tag = null;
			}
			if (tag != null) {
				holder4.tagLL.setVisibility(View.VISIBLE);
				if (tag.getfId() == 2) {
					holder4.tagView.setText("第一次" + tag.getName());
				} else {
					holder4.tagView.setText(tag.getName());
				}
			}
			if (jour.getTextDesp() != null && !jour.getTextDesp().equals("")) {
				faceParser(jour.getTextDesp(), holder4.tv1);
			} else {
				holder4.tv1.setVisibility(View.GONE);
			}
			if (jour.getUser() != null) {
				if (jour.getUser().getId() == user.getId()) {
					holder4.creator.setText("我");
				} else {
					holder4.creator.setText(jour.getUser().getNickname());
				}
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, JourActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("jour", jours
							.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			break;
		case 5:
			// Type 5 shares the single-photo layout but has no photo, so the image view is removed
			// rather than loaded.
			holder5.iv1.setVisibility(View.GONE);
			if (jour.getMediaUrl() != null) {
				holder5.player.setVisibility(View.VISIBLE);
			} else {
				holder5.player.setVisibility(View.GONE);
			}
			if (jour.getMedia_duration() == 0) {
				holder5.playtime.setVisibility(View.INVISIBLE);
			} else {
				holder5.playtime.setText(DateUtil.secFormat(jour
						.getMedia_duration()));
			}
			holder5.playerBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, JourActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("jour", jours
							.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			holder5.jour_when.setText(jour.getCreateTime());
			holder5.cmt_num.setText("+" + jour.getCommentNum());
			holder5.like_num.setText("+" + jour.getPraiseNum());
			dateParts = DateUtil.date2Str(jour.getJourWhen());
			holder5.time1.setText(dateParts[0] + dateParts[1]);
			holder5.time2.setText(dateParts[2]);
			holder5.time3.setText(DateUtil.abBirth2Str(ParameterConfig.relation
					.getBaby().getBirthday(), jour.getJourWhen()));
			try {
				tag = TagUtil.getTag(mContext, jour.getTag().getId());
			} catch (Exception e) {
				e.printStackTrace();
				tag = null;
			}
			if (tag != null) {
				holder5.tagLL.setVisibility(View.VISIBLE);
				if (tag.getfId() == 2) {
					holder5.tagView.setText("第一次" + tag.getName());
				} else {
					holder5.tagView.setText(tag.getName());
				}
			}
			if (jour.getTextDesp() != null && !jour.getTextDesp().equals("")) {
				faceParser(jour.getTextDesp(), holder5.tv1);
			} else {
				holder5.tv1.setVisibility(View.GONE);
			}
			if (jour.getUser() != null) {
				if (jour.getUser().getId() == user.getId()) {
					holder5.creator.setText("我");
				} else {
					holder5.creator.setText(jour.getUser().getNickname());
				}
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, JourActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("jour", jours
							.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * Picks the layout for the row at position. Type 4 maps to the video
	 * layout (4). Types 2 and 5 map by photo count: 1 photo gives 1, 2 photos give 2, and any
	 * other count, including 0 or a null list, gives 3. Every other type gives 5.
	 */
	@Override
	public int getItemViewType(int position) {
		// Must agree with getView, which calls this for the same position and then fills only the
		// holder for the type returned here.
		Jour jour = jours.get(position);
		// The starting value is replaced in every branch below; 4 only results from the type check
		// itself.
		int number = 4;
		if (jour.getType() == 4) {
			number = 4;
		} else if (jour.getType() == 2 || jour.getType() == 5) {
			// For the entry just created, the count comes from the locally selected pictures
			// rather than the entry, so the layout matches what getView will load from disk. For
			// example, two selected files give type 2.
			if (newjourId == jour.getId()) {
				List<ImageBean> picList = ParameterConfig.selectedPicList;
				int size = 0;
				if (picList != null) {
					size = picList.size();
				}
				if (size == 1) {
					number = 1;
				} else if (size == 2) {
					number = 2;
				} else {
					number = 3;
				}
			} else {
				// Worked example: an entry of type 5 with four server photos gives size 4, which
				// falls to the else branch and returns 3, the grid layout.
				List<Photo> picList = jour.getPhoto();
				int size = 0;
				if (picList != null) {
					size = picList.size();
				}
				if (size == 1) {
					number = 1;
				} else if (size == 2) {
					number = 2;
				} else {
					number = 3;
				}
			}
		} else {
			number = 5;
		}
		return number;
	}

	// 表情解析
	public void faceParser(String message, TextView tv1) {
		if (message != null && !message.equals("")) {
			try {
				// Matches a [fac prefix followed by exactly three digits, for example [fac012; any
				// character after the digits is not part of the match and stays visible as text.
				Pattern pattern = Pattern.compile("\\[fac[0-9]{3}");
				Matcher matcher = pattern.matcher(message);
				// Spans are set on a copy of the whole message, so text outside the matches is
				// kept unchanged.
				SpannableString spannableString = new SpannableString(message);
				while (matcher.find()) {
					// Turns the match into a drawable field name: [fac012 becomes f012.
					String tempText = matcher.group().replace("[fac", "f");
					// Field names are built at run time from the code: f plus three digits. A code
					// with no such drawable stays as text.
					Field field;
					try {
						field = R.drawable.class.getDeclaredField(tempText);
					} catch (NoSuchFieldException e) {
						continue;
					}
					// field.get(null) works because R.drawable fields are static; the boxed int is
					// turned into text and parsed back to get the resource id.
					int tempId = Integer.parseInt(field.get(null).toString());
					Bitmap bitmap = BitmapFactory.decodeResource(
							mContext.getResources(), tempId);
					// The span covers exactly the matched characters, from matcher.start() to
					// matcher.end(), so the code text is drawn as the bitmap instead.
					ImageSpan span = new ImageSpan(mContext, bitmap);
					spannableString.setSpan(span, matcher.start(),
							matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Adds the result after whatever text the view already holds instead of replacing
				// it.
				tv1.append(spannableString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called through the QActivityListener passed to MemberService; a successful request causes no
	 * change to the list.
	 */
	@Override
	public void onAPIDataSuccess(String requestTag) {
	}

	/**
	 * A failed request is ignored: no message is shown and the list stays as it is.
	 */
	@Override
	public void onAPIDataFailure(String error, String requestTag) {
	}
}
