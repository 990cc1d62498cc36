/*
 * Shows the main journal tab for the logged-in user's default baby, or a register or add-baby
 * screen when there is no login or no baby. onCreateView reads login state and the user from
 * DatabaseHelper, and checkUserType picks defaultBabyId. In the journal case MemberService loads
 * pages asynchronously and reports back through onAPIDataSuccess, which hands the PagedObject to
 * setData (list rows) and setTitle (header and title). The fields plist and page are shared paging
 * state: every reload path (pull to refresh, onResume's delayed message, result code 18) resets
 * both before asking for the first page, while scrolling to the end advances page and appends.
 */
package com.lanrarel.qbaby.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.BabyAddActivity;
import com.lanrarel.qbaby.activity.BabyEditActivity;
import com.lanrarel.qbaby.activity.BabyFriendsActivity;
import com.lanrarel.qbaby.activity.BabyInfoActivity;
import com.lanrarel.qbaby.activity.BabyListActivity;
import com.lanrarel.qbaby.activity.InventCodeActivity;
import com.lanrarel.qbaby.activity.JourAddActivity;
import com.lanrarel.qbaby.activity.JourSearchActivity;
import com.lanrarel.qbaby.activity.PicSelActivity;
import com.lanrarel.qbaby.activity.RegisterActivity;
import com.lanrarel.qbaby.activity.VideoAddActivity;
import com.lanrarel.qbaby.activity.VideoTakeActivity;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.Baby;
import com.lanrarel.qbaby.activity.model.Jour;
import com.lanrarel.qbaby.activity.model.Page;
import com.lanrarel.qbaby.activity.model.PagedObject;
import com.lanrarel.qbaby.activity.model.User;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.DateUtil;
import com.lanrarel.qbaby.activity.utils.IntentUtils;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;
import com.lanrarel.qbaby.activity.utils.QToast;
import com.lanrarel.qbaby.adapter.MainlistAdapter;
import com.lanrarel.qbaby.base.BaseFragment;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.view.CircleImageView;
import com.lanrarel.qbaby.view.SoundPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面实时记录
 */
public class MainFragment extends BaseFragment implements
		AbsListView.OnScrollListener, QActivityListener {

	/**
	 * Content URI of the empty MediaStore row created by takePhoto; onActivityResult reads it back
	 * under request code 1 to find the file the camera wrote.
	 */
	private Uri photoUri;
	private View mMainView;
	private User user;
	private ListView listView;
	private MainlistAdapter adapter;
	private View main_head;
	private CircleImageView babyHead, maHead, paHead;
	private TextView babyBirth;
	private String babyBirthday;
	private List<Jour> plist = new ArrayList<Jour>();// 所有页记录
	private List<Jour> jours = new ArrayList<Jour>();// 当前页记录

	private SoundPlayer soundPlayer;
	/**
	 * Position one past the last visible row, counting the header row, as last reported by
	 * onScroll; onScrollStateChanged compares it with the adapter size.
	 */
	private int lastItem = 0;
	/**
	 * Paging state sent with each request; setData replaces it with the Page the server returns,
	 * so its totals come from the latest response.
	 */
	private Page page = new Page();
	/**
	 * Id handed to MainlistAdapter only when the adapter is constructed, so a new value takes
	 * effect only after the adapter is rebuilt.
	 */
	private long newjourId = 0;
	private String videoImg = null;
	private TextView btn_search, btn_album, btn_friends, btn_binfo;
	private MemberService memberService;
	private DatabaseHelper db;
	private SwipeRefreshLayout swipeRefreshLayout;
	private PagedObject pagedObject;
	private RelativeLayout top_bg;
	private FrameLayout firstNote;
	/**
	 * Stays -1 until checkUserType runs; every request and every screen launched from the header
	 * uses this id.
	 */
	private int defaultBabyId = -1;
	/**
	 * isNoted keeps the first-time dialog to one showing per fragment instance, even before the
	 * database records that it was seen.
	 */
	private boolean isLogin = false, isNoted = false;
	private Boolean isRefreshing = false;
	TextView inviteTV;
	LinearLayout inviteLL;
	ImageView inviteDel;

	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (!isRefreshing) {
				isRefreshing = true;
				plist = new ArrayList<Jour>();
				page = new Page();
				memberService.sendDefaultBaby(defaultBabyId, page);
				// The spinner is cleared on a fixed 2000 ms timer, not when the response arrives,
				// so a slow or failed request still stops it.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isRefreshing = false;
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 2000);
			}
		}

	};

	/**
	 * Picks one of three layouts: register prompt when not logged in, add-baby or invite-code
	 * screen when checkUserType returns 0, otherwise the journal list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		memberService = new MemberService(getActivity(), this); // 注册接口实例
		db = new DatabaseHelper(getActivity());
		// Login state and user are read from the local database each time the view is created, so
		// a new login is picked up on the next view creation.
		isLogin = db.isLogin();
		user = db.getUser();
		if (isLogin) {
			checkUserType();
			// Besides returning the type, checkUserType sets defaultBabyId; type 0 means the
			// chosen id is below 1.
			if (checkUserType() == 0) {
				mMainView = inflater.inflate(R.layout.jour_add_baby, container,
						false);
				setTitle(mMainView, "记录");
				removeLeftMenu(mMainView);
				Button addBabyBtn = (Button) mMainView
						.findViewById(R.id.add_baby_btn);
				addBabyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								BabyAddActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
				Button codeBtn = (Button) mMainView.findViewById(R.id.code_btn);
				codeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtils.enterInventActivity(getActivity());
					}
				});
			} else {
				// 主界面，实时记录
				mMainView = inflater.inflate(R.layout.activity_main, container,
						false);
				findView();
				setTitle();
				// The response comes back as "QDefaultBabyTag", which fills the list and then
				// rebuilds the header through setTitle.
				memberService.sendDefaultBaby(defaultBabyId, page);
			}
			if (ParameterConfig.SR_LOG != null) {
				ParameterConfig.SR_LOG = null;
			}
		} else {
			mMainView = inflater.inflate(R.layout.jour_add_user, container,
					false);
			setTitle(mMainView, "记录");
			removeLeftMenu(mMainView);
			Button btn = (Button) mMainView.findViewById(R.id.register_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							RegisterActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
		}
		return mMainView;
	}

	/**
	 * 控件实例化
	 */
	private void findView() {
		// The header is added before any adapter is set, which older Android releases require; the
		// null adapter leaves only the header visible until the first page arrives.
		main_head = creatHeadLayout();
		listView = (ListView) mMainView.findViewById(R.id.main_list);
		listView.setOnScrollListener(this);
		listView.setBackgroundResource(R.drawable.bg_12);
		listView.addHeaderView(main_head);
		listView.setAdapter(null);
		swipeRefreshLayout = (SwipeRefreshLayout) mMainView
				.findViewById(R.id.main_refreshlayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.main_one,
				R.color.main_two, R.color.main_three, R.color.main_fore);
		swipeRefreshLayout.setOnRefreshListener(refreshListener);
	}

	/**
	 * Does nothing unless logged in with a positive defaultBabyId and ParameterConfig.relation
	 * holds a baby; it runs again after each default-baby response and after result code 17.
	 */
	private void setTitle() {
		if (isLogin && defaultBabyId > 0) {
			// 设置左边按钮
			setLeftMenu(mMainView, "", R.drawable.btn_select,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {// 首页左上角的切换按钮点击事件处理
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									BabyListActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					});
			// 设置中间标题
			if (ParameterConfig.relation != null) {
				Baby baby = ParameterConfig.relation.getBaby();
				if (baby != null) {
					String nickname = baby.getNickname();
					babyBirthday = baby.getBirthday();
					if (nickname != null && !nickname.equals("")) {
						setTitle(mMainView, nickname);
					}

					babyHead = (CircleImageView) mMainView
							.findViewById(R.id.baby_head);
					String pic = baby.getPortraitUrl();
					if (pic != null && !pic.equals("")) {
						// Image URLs are the first stored config value with the baby's relative
						// portrait path appended.
						ImageLoader
								.getInstance()
								.displayImage(
										db.getConfigs().get(0).getKeyValue()
												+ pic, babyHead);
					}
					// A relation with creator or parent flag equal to 1 gets the edit screen,
					// started on the activity with request code 17; any other relation gets the
					// read-only info screen for defaultBabyId.
					if (ParameterConfig.relation != null
							&& (ParameterConfig.relation.getIsCreater() == 1 || ParameterConfig.relation
									.getIsParent() == 1)) {
						babyHead.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										BabyEditActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("Relationship",
										ParameterConfig.relation);
								intent.putExtras(bundle);
								getActivity().startActivityForResult(intent,
										17);
								getActivity().overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							}
						});
					} else {
						babyHead.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										BabyInfoActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("babyId", defaultBabyId);
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							}
						});
					}
					maHead = (CircleImageView) mMainView
							.findViewById(R.id.mo_head);
					// If the baby has a mother id, her portrait is loaded; otherwise only creators
					// or parents get a tap handler that opens the invite screen.
					if (baby.getMaId() != null && !baby.getMaId().equals("")) {
						pic = baby.getMaPortraitUrl();
						if (pic != null && !pic.equals("")) {
							ImageLoader
									.getInstance()
									.displayImage(
											db.getConfigs().get(0)
													.getKeyValue() + pic,
											maHead);
						}
					} else if (ParameterConfig.relation.getIsCreater() == 1
							|| ParameterConfig.relation.getIsParent() == 1) {
						// 尚无妈妈时，点击头像邀请
						maHead.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								IntentUtils.enterInventCodeActivity(getActivity());
							}
						});
					}
					paHead = (CircleImageView) mMainView
							.findViewById(R.id.fa_head);
					// Same rule as the mother's head: load the father's portrait when a father id
					// exists, else let creators or parents tap to open InventCodeActivity with an
					// invite text.
					if (baby.getPaId() != null && !baby.getPaId().equals("")) {
						pic = baby.getPaPortraitUrl();
						if (pic != null && !pic.equals("")) {
							ImageLoader
									.getInstance()
									.displayImage(
											db.getConfigs().get(0)
													.getKeyValue() + pic,
											paHead);
						}
					} else if (ParameterConfig.relation.getIsCreater() == 1
							|| ParameterConfig.relation.getIsParent() == 1) {
						// 尚无爸爸时，点击头像邀请
						paHead.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(getActivity(),
										InventCodeActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("info", "邀请爸爸加入");
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.slide_in_right,
										R.anim.slide_out_left);
							}
						});
					}
					babyBirth = (TextView) mMainView
							.findViewById(R.id.baby_birth);
					if (baby.getBirthday() != null
							&& !baby.getBirthday().equals("")) {
						// ages is read as years, months and days, matching the labels. Traces:
						// {7,5,3} shows "7岁"; {1,3,10} shows "1岁3个月"; {0,2,0} shows "2个月";
						// {0,0,12} shows "12天"; a negative year count shows "未出生".
						int ages[] = DateUtil.getAge(baby.getBirthday());
						if (ages[0] > -1) {
							if (ages[0] > 6) {
								babyBirth.setText(ages[0] + "岁");
							} else if (ages[0] > 0) {
								if (ages[1] > 0)
									babyBirth.setText(ages[0] + "岁" + ages[1] + "个月");
								else
									babyBirth.setText(ages[0] + "岁");

							} else {
								if (ages[1] > 0) {
									if (ages[2] > 0)
										babyBirth.setText(ages[1] + "个月" + ages[2] + "天");
									else
										babyBirth.setText(ages[1] + "个月");
								} else {
									if (ages[2] > -1)
										babyBirth.setText(ages[2] + "天");
								}
							}
						} else
							babyBirth.setText("未出生");
					}
					// The camera button in the title bar opens the quick-record chooser.
					setRightMenu(mMainView, "", R.drawable.btn_camera,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showJourShortDialog();
								}
							});
				}
			}
		}
	}

	/**
	 * 头部布局
	 */
	private View creatHeadLayout() {
		// Inflated with no parent because ListView.addHeaderView attaches it later; the button
		// handlers read defaultBabyId and babyBirthday when clicked, not when installed.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_jour_head, null);
		top_bg = (RelativeLayout) view.findViewById(R.id.fl);
		firstNote = (FrameLayout) view.findViewById(R.id.first_note);
		btn_album = (TextView) view.findViewById(R.id.album);
		btn_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.enterVaccinActivity(getActivity(), defaultBabyId,
						babyBirthday);
			}
		});
		btn_search = (TextView) view.findViewById(R.id.search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), JourSearchActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		btn_friends = (TextView) view.findViewById(R.id.friends);
		btn_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BabyFriendsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("babyId", defaultBabyId);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		// Tapping opens the collect screen for defaultBabyId whatever the relation's creator or
		// parent flags are.
		btn_binfo = (TextView) view.findViewById(R.id.binfo);
		if (ParameterConfig.relation != null
				&& (ParameterConfig.relation.getIsCreater() == 1 || ParameterConfig.relation
						.getIsParent() == 1)) {
			btn_binfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.enterCollectActivity(getActivity(),
							defaultBabyId);
				}
			});
		} else {
			btn_binfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.enterCollectActivity(getActivity(),
							defaultBabyId);
				}
			});
		}
		return view;
	}

	/**
	 * 快捷记录方式选择
	 */
	private void showJourShortDialog() {
		// setContentView is called after show() so the custom layout replaces the content
		// AlertDialog sets up when first shown.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_jour_short_dialog);
		LinearLayout c1LL = (LinearLayout) window.findViewById(R.id.chose1);
		c1LL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option dismisses the chooser before launching, so returning to this screen
				// does not reopen it.
				dialog.dismiss();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("TotalNum", 9);
				bundle.putInt("fromAct", 1);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), PicSelActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		LinearLayout c2LL = (LinearLayout) window.findViewById(R.id.chose2);
		c2LL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 调用相机拍摄
				takePhoto();
			}
		});
		LinearLayout c3LL = (LinearLayout) window.findViewById(R.id.chose3);
		c3LL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("backTo", 3);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), VideoTakeActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		// Journal entry is started from the fragment with request code 18; onActivityResult reacts
		// to result code 18 whatever the request code was.
		LinearLayout c4LL = (LinearLayout) window.findViewById(R.id.chose4);
		c4LL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("FCN", 5);// 快捷记录跳转
				intent.putExtras(bundle);
				intent.setClass(getActivity(), JourAddActivity.class);
				startActivityForResult(intent, 18);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// The camera is only launched while external storage is mounted; otherwise a toast is
		// shown and photoUri keeps its previous value.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			// An empty MediaStore row is inserted first so the camera has a content URI to write
			// the full image into, passed as EXTRA_OUTPUT.
			photoUri = getActivity().getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else {
			Toast.makeText(getActivity(), "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * activities 跳转返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		// RESULT_OK is dispatched on the request code; result code 18 reloads the list and 17
		// rebuilds the header, each regardless of request code.
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		if (resultCode == Activity.RESULT_OK) {
			String strVideoPath;
			switch (requestCode) {
			case 1:// 拍照返回
				String[] proj = { MediaStore.Images.Media.DATA };
				// Looks up the DATA column of the row the camera filled to get a file path that
				// JourAddActivity can use.
				Cursor actualimagecursor = getActivity().managedQuery(
						photoUri, proj, null, null, null);
				if (actualimagecursor != null) {
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(proj[0]);
					actualimagecursor.moveToFirst();
					String imgPath = actualimagecursor
							.getString(actual_image_column_index);
					if (imgPath != null) {
						// The extension is the text after the last dot, lowercased:
						// "/x/IMG_01.JPG" gives "jpg" and is accepted, while a ".mp4" path gives
						// the format toast.
						String fileEnd = imgPath.substring(
								imgPath.lastIndexOf(".") + 1,
								imgPath.length()).toLowerCase();
						if (fileEnd.equals("jpg") || fileEnd.equals("gif")
								|| fileEnd.equals("png")
								|| fileEnd.equals("jpeg")) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("photoPath", imgPath);
							intent.putExtras(bundle);
							intent.setClass(getActivity(),
									JourAddActivity.class);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						} else {
							QToast.showToast("文件格式不正确。");
						}
					} else {
						QToast.showToast("文件路径不正确。");
					}
				}
				// Before Ice Cream Sandwich the cursor is closed here; on later releases it is
				// left to the activity that manages it through managedQuery.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && actualimagecursor != null) {
					if (!actualimagecursor.isClosed()) {
						actualimagecursor.close();
					}
				}
				break;
			case 2:// 视频读取
				// Reads the video path from the returned extras and passes it to VideoAddActivity,
				// started on the activity with request code 18.
				strVideoPath = returnedIntent.getExtras().getString(
						"strVideoPath");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("strVideoPath", strVideoPath);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), VideoAddActivity.class);
				getActivity().startActivityForResult(intent, 18);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				break;
			default:
				break;
			}
		} else if (resultCode == 18) {
			// The adapter is dropped so setData builds a new one carrying the new journal id,
			// since that id is only passed at construction.
			newjourId = returnedIntent.getExtras().getLong("NewjourId");
			adapter = null;
			plist = new ArrayList<Jour>();
			page = new Page();
			memberService.sendDefaultBaby(defaultBabyId, page);
		} else if (resultCode == 17) {
			setTitle();
		}
	}

	/**
	 * 判断是否有宝贝
	 * 
	 * @return
	 */
	private int checkUserType() {
		// Reads arguments on each call; Bundle.getInt gives 0 for a missing key, so the user's
		// stored default is used. Example: isSetDefault 5 gives id 5 and type 1; no argument and a
		// stored default of 0 gives type 0.
		int utype = 1;
		int sid = 0;
		if (getArguments() != null) {
			sid = getArguments().getInt("isSetDefault");
			newjourId = getArguments().getLong("NewjourId");
			videoImg = getArguments().getString("videoImg");
		}
		if (sid > 0) {
			defaultBabyId = sid;
		} else {
			defaultBabyId = user.getDefaultBabyId();
		}
		if (defaultBabyId < 1) {
			utype = 0;
		}
		return utype;
	}

	/**
	 * 提示
	 */
	private void noteAddJourDialog() {
		// Only the chose1 view dismisses the dialog, and tapping it also stores the seen flag, so
		// the dialog is not shown in later sessions.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.note_add_jour_dialog);
		LinearLayout chose1LL = (LinearLayout) window.findViewById(R.id.chose1);
		chose1LL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 设置为已提醒
				db.updateNoted();
			}
		});
	}

	/**
	 * 记录列表展示
	 */
	private void setData() {
		// Appends the new page to plist and creates the adapter on the first non-empty page,
		// refreshing it afterwards. Example: two pages of 10 rows leave plist with 20 rows.
		List<Jour> nlist = pagedObject.getList();
		Page p = pagedObject.getPage();
		// An empty page leaves the list as it is; only a total count of 0 from the current page
		// shows the first-note view.
		if (nlist != null && nlist.size() > 0) {
			firstNote.setVisibility(View.GONE);
			jours = nlist;
			plist.addAll(jours);
			if (plist != null && plist.size() != 0) {
				if (adapter == null) {
					adapter = new MainlistAdapter(getActivity(), plist,
							newjourId, videoImg, user);
					listView.setAdapter(adapter);
					listView.setOnScrollListener(this);
				} else {
					adapter.refreshAdapter(plist);
				}
			}
		}
		// The server's page object replaces the local one so pageNum and totalPageCount come from
		// the response that was just shown.
		if (p != null) {
			page = p;
		}
		if (page.getTotalCount() == 0) {
			firstNote.setVisibility(View.VISIBLE);
			// Shown only when neither the database flag nor this instance's isNoted flag is set.
			if (!db.isNoted() && !isNoted) {
				// 第一次进入系统提示
				noteAddJourDialog();
				isNoted = true;
			}
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 reloads from the first page, the same reset as a pull to refresh.
			case 0:
				plist = new ArrayList<Jour>();
				page = new Page();
				memberService.sendDefaultBaby(defaultBabyId, page);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// The list state is cleared at once but the reload only starts 20000 ms later through
		// myHandler; each resume posts another delayed message.
		plist = new ArrayList<Jour>();
		page = new Page();
		myHandler.sendEmptyMessageDelayed(0, 20000);// 延时刷新页面
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible position 3 with 8 rows visible gives lastItem 11.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Loads the next page only when the last visible row index reaches the adapter's count, and
	 * only while pageNum is below totalPageCount. Example: pageNum 1 of 3, 10 rows shown and
	 * lastItem 10, so page 2 is requested. The header view counts in lastItem, so the end is
	 * reached one row early. Only the stop of a scroll counts, so a fling that passes through
	 * several states asks once; before setData's first non-empty page there is no adapter to page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && adapter != null && page.getPageNum() < page.getTotalPageCount()) {
			if (lastItem >= adapter.getCount()) {
				page.setPageNum(page.getPageNum() + 1);
				// The response arrives as "QGetJoursTag", which only appends rows and leaves the
				// header as it is.
				memberService.sendGetJours(defaultBabyId, page);
			}
		}
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		// Responses are told apart by tag string; the default-baby response also rebuilds the
		// header because setTitle relies on that response having run.
		if (requestTag.equals("QDefaultBabyTag")) {
			pagedObject = memberService.getPagedObject();
			setData();
			setTitle();
		} else if (requestTag.equals("QGetJoursTag")) {
			pagedObject = memberService.getPagedObject();
			setData();
		}

	}

	/**
	 * Failures are not handled here; a pull to refresh still clears its spinner through its own
	 * timer.
	 */
	@Override
	public void onAPIDataFailure(String error, String requestTag) {

	}

}
