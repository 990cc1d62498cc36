/*
 * Builds and saves a journal entry from text with emoticons, up to nine photos, an optional voice
 * recording, a date, a visibility range and a tag. Photos passed in the intent are compressed on a
 * worker thread, and only then does the UI thread run initView, which binds the widgets and draws
 * the photo grid. Pressing save picks the entry type in fcnId from what is attached, and the
 * handler calls saveJour, which hands the Jour to MemberService. When the service reports success,
 * a text-only entry finishes at once. Any other entry first uploads its audio and images under the
 * new journal id, then finishes with result code 18 carrying "NewjourId".
 */
package com.lanrarel.qbaby.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.activity.listener.QActivityListener;
import com.lanrarel.qbaby.activity.model.Baby;
import com.lanrarel.qbaby.activity.model.Jour;
import com.lanrarel.qbaby.activity.model.ScoresResult;
import com.lanrarel.qbaby.activity.model.Tag;
import com.lanrarel.qbaby.activity.model.User;
import com.lanrarel.qbaby.activity.service.MemberService;
import com.lanrarel.qbaby.activity.utils.CompressImage;
import com.lanrarel.qbaby.activity.utils.DateUtil;
import com.lanrarel.qbaby.activity.utils.FaceTool;
import com.lanrarel.qbaby.activity.utils.ImageBean;
import com.lanrarel.qbaby.activity.utils.ImageUtil;
import com.lanrarel.qbaby.activity.utils.JsonUtil;
import com.lanrarel.qbaby.activity.utils.MediaUtil;
import com.lanrarel.qbaby.activity.utils.ParameterConfig;
import com.lanrarel.qbaby.activity.utils.UploadUtil;
import com.lanrarel.qbaby.base.BaseActivity;
import com.lanrarel.qbaby.db.DatabaseHelper;
import com.lanrarel.qbaby.view.DatePickDialogUtil;
import com.lanrarel.qbaby.view.MyProgrssDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives upload progress callbacks from UploadUtil and API results from MemberService, and turns
 * both into messages for the main-thread handler.
 */
public class JourAddActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener, QActivityListener{

	private Button rangeBtn, timeBtn, faceBtn, tagBtn;
	private GridView faceGV;
	private LinearLayout imgListLL, recordLL, faceLL;
	private ImageView insertImg, delfaceBtn, clorecordBtn;
	private EditText textET;
	private Button recordBtn, playBtn, soundBtn;
	private Chronometer timer;
	/**
	 * Journal id read from the finishing message and returned to the caller as "NewjourId".
	 */
	private long id;

	/**
	 * Current recording; whether this file exists on disk at save time decides if the entry counts
	 * as having audio.
	 */
	private File myRecAudioFile;
	/**
	 * Set only when the sound panel is opened; if it is still null, File.createTempFile falls back
	 * to the system temp directory.
	 */
	private File myRecAudioDir;
	private MediaRecorder mMediaRecorder01;
	private MediaPlayer mMediaPlayer;
	/**
	 * MediaStore row inserted before the camera starts; onActivityResult reads the saved file path
	 * back from it.
	 */
	private Uri photoUri;

	/**
	 * True while no recording is running; cleared by start and set again by stop.
	 */
	private boolean isStopRecord;
	/**
	 * isRecordExit marks a finished recording that can be played or discarded; isPlay is true
	 * during playback.
	 */
	private boolean isRecordExit,isPlay;
	private String curTime = "";

	/**
	 * Photos shown in the grid and uploaded; the picker is asked for at most 9 minus this size,
	 * which keeps it at nine or fewer.
	 */
	private ArrayList<ImageBean> imageBeans;
	/**
	 * Batch returned by the photo picker; it is compressed off the UI thread and then appended to
	 * imageBeans.
	 */
	private ArrayList<ImageBean> nimageBeans;

	private DatabaseHelper db;
	private User user;
	private Jour jour;
	private Tag tag;

	/**
	 * Last managedQuery cursor, kept so onDestroy can close it on old platform versions.
	 */
	private Cursor cursor = null; 
	private MyProgrssDialog progressDialog;
	private MemberService memberService;
	/**
	 * Handler message codes and activity request codes share one number space. PicSelActivity
	 * replies with resultCode 2, not RESULT_OK (-1), so its result reaches the TO_UPLOAD_FILE
	 * branch and not the SELECT_PIC_BY_PICK case that also uses 2.
	 */
	protected static final int UPLOAD_FILE_DONE = 3; // 上传文件完成
	protected static final int ADD_JOUR_F = 6;
	protected static final int TO_ADD_JOUR = 1;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	
	public static final int SELECT_PIC_BY_TACK = 1;
	public static final int SELECT_PIC_BY_PICK = 2;
	public static final int TO_UPLOAD_FILE = 2;
	private static final int SELECT_TAG=11;

	private int fcnId = 1; // 1为文字日记 2为图片日记 3为语音日记 5为图片加语音日记

	@SuppressLint("HandlerLeak") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jour_add);

		progressDialog = MyProgrssDialog.createProgrssDialog(this);
		memberService = new MemberService(this, this);
		db = new DatabaseHelper(this);
		user = db.getUser();

		setTitle(R.string.add_jour);

		setLeftMenuBack();
		// fcnId is worked out again on every tap. For example, two photos plus a recording give 5,
		// photos alone give 2, and a recording alone gives 3. With nothing attached and empty
		// text, a toast is shown and nothing is saved.
		setRightMenu("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasImage = false;
				boolean hasRecord = false;
				if(imageBeans != null && imageBeans.size() > 0)hasImage = true;
				if(myRecAudioFile != null && myRecAudioFile.exists()) hasRecord = true;
				if(hasImage && hasRecord){
					fcnId = 5;
				}else if(hasImage && !hasRecord){
					fcnId = 2;
				}else if(hasRecord && !hasImage) {
					fcnId = 3;
				}else{
					fcnId = 1;
					if(textET.getText().toString().equals("")){
						DisplayToast("请先添加内容，才能发表~");
						return;
					}
				}
				
				// Saving goes through the handler, so saveJour runs on the main thread inside
				// handleMessage.
				handler.sendEmptyMessage(TO_ADD_JOUR);
			}
		});

		jour = new Jour();

		imageBeans = new ArrayList<ImageBean>();

		// Clears the shared static selection; on a successful save it is replaced by this screen's
		// imageBeans.
		ParameterConfig.selectedPicList.clear();
		
		Bundle bundle = this.getIntent().getExtras();

		// A "files" extra replaces the empty list created just above.
		if (bundle != null) {
			if(bundle.getSerializable("files") != null){
				imageBeans = (ArrayList<ImageBean>) bundle.getSerializable("files");
			}
		}
		
		// Views are not bound here; initView runs only after the background compression posts
		// back.
		NetworkOperation();
	}
	
	/**
	 * Replaces each photo path with the path of its compressed copy, in order, then posts
	 * mUpdateResults so initView runs on the UI thread.
	 */
	protected void NetworkOperation() {
        Thread t = new Thread(){

            public void run() {
                int x = 0;
                while (x < imageBeans.size()) {
					String newPath = ImageUtil.compressImage(imageBeans.get(x).getPath());
					imageBeans.get(x).setPath(newPath);
					x++;
				}
                cwjHandler.post(mUpdateResults); 
            }
        };
        t.start();
    }

	/**
	 * Created during field initialisation on the UI thread, so any Runnable posted to it runs on
	 * the main looper.
	 */
	final Handler cwjHandler = new Handler();

	// 对UI的更新
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateUI();
        }
    };
    
    /**
     * Runs on the UI thread after backres has compressed the picker batch: it appends the batch
     * and redraws the grid.
     */
    final Runnable mUpdatesResults = new Runnable() {
        public void run() {
            imageBeans.addAll(nimageBeans);
            updateLayout();
        }
    };
    
    private void updateUI() { 
    	//这里放更新用户界面的代码  
    	initView();
    }
    
    private void updatesUI() { 
    	//这里放更新用户界面的代码  
    	initView();
    }
    
	/**
	 * Binds every widget and listener and draws the photo grid. It depends on imageBeans already
	 * being compressed and on jour existing.
	 */
	private void initView() {
		rangeBtn = (Button) findViewById(R.jour.range);
		rangeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showRangeDialog();
			}
		});
		
		tagBtn = (Button) findViewById(R.jour.tag);
		tagBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(JourAddActivity.this, TagListActivity.class);
				Bundle bundle=new Bundle();   
			    bundle.putInt("backTo", 0);
			    intent.putExtras(bundle);
				startActivityForResult(intent,  SELECT_TAG);
			}
		});
		

		imgListLL = (LinearLayout) findViewById(R.jour.pic_list);
		// This first add button is temporary: the updateLayout call at the end removes all views
		// and rebuilds the grid.
		insertImg = createPicAddBtn();
		insertImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhotoDialog();
			}
		});
		imgListLL.addView(insertImg);
		textET = (EditText) findViewById(R.jour.text);

		Intent intent = this.getIntent();

		Bundle bundle = intent.getExtras();

		String photoPath = null;

		if (bundle != null) {

			photoPath = bundle.getString("photoPath");

		}

		// A single "photoPath" extra is compressed through CompressImage and appended as one more
		// photo.
		if (photoPath != null && !photoPath.equals("")) {

			CompressImage path = new CompressImage(JourAddActivity.this, photoPath);

			ImageBean bean = new ImageBean();

			try {
				bean.setPath(path.getBitmap());

			} catch (Exception e) {
				e.printStackTrace();
			}

			imageBeans.add(bean);

			updateLayout();

		}
		
		recordLL = (LinearLayout) findViewById(R.id.record);
		isStopRecord = true;
		

		soundBtn = (Button) findViewById(R.jour.sound);
		clorecordBtn = (ImageView) findViewById(R.id.record_close);
		recordBtn = (Button) findViewById(R.id.record_btn);
		playBtn = (Button) findViewById(R.id.play_btn);
		timer = (Chronometer)this.findViewById(R.id.chronometer);
		initMediaplayer();	
		
		soundBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty listener makes the panel clickable, so taps on it are consumed and do
				// not reach the views underneath. Opening the recorder also hides the emoticon
				// panel.
				recordLL.setVisibility(View.VISIBLE);
				recordLL.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {}
				});
				faceLL.setVisibility(View.GONE);

				myRecAudioDir =MediaUtil.getAudioPath(JourAddActivity.this.getFilesDir());
			
			}
		});
		
		clorecordBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel can be closed only when no recording is running and nothing is
				// playing.
				if(isStopRecord && !isPlay) recordLL.setVisibility(View.GONE);		
			}
		});
		
		recordBtn.setText("开始录音");
		playBtn.setText("开始播放");
		playBtn.setVisibility(View.INVISIBLE);
		isStopRecord = true;
		isRecordExit = false;
		isPlay = false;
		// The one button has three states. With a finished recording it discards it; when idle it
		// starts recording; while recording it stops. Re-record, then start, is the usual cycle
		// after a first take.
		recordBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Discard: delete the file, hide play, reset the chronometer, and clear the
				// duration label that saveJour reads.
				if(isRecordExit){
					//delete
					if (myRecAudioFile != null && myRecAudioFile.exists()){
						 myRecAudioFile.delete();	 
					 }
					 playBtn.setText("开始播放");
					 playBtn.setVisibility(View.INVISIBLE);
					 recordBtn.setText("开始录音");
					 isRecordExit = false;
					 isPlay = false;
					 timer.setBase(SystemClock.elapsedRealtime());
					 soundBtn.setText("");
				}else if (isStopRecord) {
					// Record
					 try {
		                    String time = DateUtil.getCurDateTime("yyyyMMddHHmmss");
		                    // createTempFile adds its own unique suffix after the "a_" plus
		                    // timestamp prefix, so two recordings in the same second still get
		                    // different files.
		                    myRecAudioFile = File.createTempFile("a_"+time, ".amr", myRecAudioDir);
		                   
		                    // MediaRecorder has to be set up in this order: source, output format,
		                    // encoder, output file, then prepare and start; otherwise it throws an
		                    // IllegalStateException.
		                    mMediaRecorder01 = new MediaRecorder();
		                    mMediaRecorder01.setAudioSource(MediaRecorder.AudioSource.MIC);
		                    mMediaRecorder01.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); 
		                    mMediaRecorder01.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); 
		                    mMediaRecorder01.setOutputFile(myRecAudioFile.getAbsolutePath());
		                    mMediaRecorder01.prepare();
		                    mMediaRecorder01.start();
		                    timer.setBase(SystemClock.elapsedRealtime());
		                    timer.start();
		                    isStopRecord = false;
		                    recordBtn.setText("停止录音");
		                    
		                } catch (Exception e) {
		                	e.printStackTrace();
		                	// When setup fails, the partial file is deleted and isStopRecord stays
		                	// true, so the button stays in its start state.
		                	if (myRecAudioFile != null) myRecAudioFile.delete();
		                }

					 
				}else{
					 //stop
					timer.stop();
					 // The recorder is released and nulled whether stop succeeded or not, and both
					 // flags move to the finished-recording state.
					 if (myRecAudioFile != null){
						 try {
							 mMediaRecorder01.stop();
						 } catch (RuntimeException e) {
							 // 刚开始就停止时还没有录到声音，stop 会失败：丢掉空文件
							 myRecAudioFile.delete();
						 }
						 mMediaRecorder01.release();
						 mMediaRecorder01 = null;
						 isStopRecord = true;
						 isRecordExit = true;
						 playBtn.setVisibility(View.VISIBLE);
						 recordBtn.setText("重新录音");
						 // The chronometer text, for example "00:12", is copied onto the sound
						 // button; saveJour later turns it into a duration.
						 soundBtn.setText(timer.getText());
						
					 } 
				}
			
			}
			});
		
		playBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				   
				// Playback toggle. The record button is disabled while playing so the file cannot
				// be re-recorded mid-play. The completion and error listeners turn it back on.
				if(isPlay){	    
					 if (myRecAudioFile != null && myRecAudioFile.exists()){
						 recordBtn.setEnabled(true);
						 playBtn.setText("开始播放");
						 stopMusic();
						 isPlay = false;
					 }
				}else{	 
						if (myRecAudioFile != null && myRecAudioFile.exists()){
							recordBtn.setEnabled(false);
							playBtn.setText("停止播放");
							isPlay = true;
							playMusic();
						}
				 }
				}

			
			});
		
		faceLL = (LinearLayout) findViewById(R.id.face);
		faceGV = (GridView) findViewById(R.id.face_grid);
		
		// Each grid item is a map holding a drawable id under "Image" and a name under "Name";
		// only "Image" is bound to the cell view.
		ArrayList<HashMap<String, Object>> lstImageItem = FaceTool
				.getFaceMap();

		// 3.准备一个适配器，用于把数据绑定到GridView上
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,// 数据源
				R.layout.grid_item, // grid_item的XML实现
				new String[] { "Image" }, // 动态数组与ImageItem对应的子项
				new int[] { R.item.grid_pic }); // ImageItem的XML文件里面的ImageView ID

		// 4.添加并且显示
		faceGV.setAdapter(saImageItems);

		// 5.添加消息处理
		faceGV.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				GridView gridView = (GridView) parent;
				HashMap item = (HashMap) gridView.getItemAtPosition(position);
				SpannableString ss = FaceTool.getFaceSpanStr(
						JourAddActivity.this, (Integer) item.get("Image"),
						(String) item.get("Name"));
				if (ss != null) {
					int index = textET.getSelectionStart();// 获取光标所在位置
					int end = textET.getSelectionEnd();
					String strFront = textET.getText().toString();
					Editable ea = textET.getEditableText();
					// Any selected text is replaced by the emoticon. For example, with characters
					// 3 to 7 selected, they are deleted and the span is inserted at 3.
					if (index != end) {
						ea.delete(index, end);
					}
					ea.insert(index, ss);// 光标所在位置插入文字
				}
				faceLL.setVisibility(View.GONE);
			}
		});
		
		faceBtn = (Button) findViewById(R.jour.face);
		faceBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				faceLL.setVisibility(View.VISIBLE);
				recordLL.setVisibility(View.GONE);
				faceLL.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					}
				});
			}
		});
		
		delfaceBtn = (ImageView) findViewById(R.id.face_del);
		delfaceBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				faceLL.setVisibility(View.GONE);			
			}
		});

		timeBtn = (Button) findViewById(R.jour.time);

		curTime = timeBtn.getText().toString();
		
		// An empty time button means no date has been chosen yet, so today's date is shown and
		// also stored as the entry's creation time.
		if(curTime == null || curTime.equals("")){
			curTime = DateUtil.getCurDate();
			
			timeBtn.setText(curTime);
			jour.setCreateTime(curTime);
		}

		timeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker writes the chosen date back into timeBtn, and saveJour reads the
				// entry date from that text.
				DatePickDialogUtil datePicKDialog = new DatePickDialogUtil(
						JourAddActivity.this, timeBtn.getText().toString());
				datePicKDialog.datePicKDialog(timeBtn);

			}
		});

		updateLayout();
	}

	/**
	 * Runs on the main thread. It handles the save request and the two finishing paths, then shows
	 * any reward toast carried in the message data.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override  
        public void handleMessage(Message msg) {
			
			super.handleMessage(msg);

			Bundle resdata = null;
			switch (msg.what) {
			
			case TO_ADD_JOUR:
				saveJour();
				break;
			
			case UPLOAD_INIT_PROCESS:

				break;
			case UPLOAD_IN_PROCESS:

				break;
			// Non-text entry: dismiss the upload dialog shown in onAPIDataSuccess and return the
			// new id with result code 18.
			case TO_UPLOAD_FILE: {

				resdata = msg.getData();

				id = resdata.getLong("jourId");

				Intent result = new Intent();

				result.putExtra("NewjourId", id);

				setResult(18, result);
				
				progressDialog.dismiss();

				finish();

				break;
			}
			// Text-only finish. No progress dialog was shown on this path, so none is dismissed.
			case UPLOAD_FILE_DONE: {

				resdata = msg.getData();

				id = resdata.getLong("jourId");

				Intent result = new Intent();

				result.putExtra("NewjourId", id);

				setResult(18, result);

				finish();

				break;
			}
			case ADD_JOUR_F:
				DisplayToast("保存失败！T_T ");
				break;
			default:
				break;
			}
			// Runs for every message; it shows a toast only if the data bundle holds a positive
			// reward.
			DisplayScoresToast(msg);
		} 
	};
	
	/**
	 * Handles four kinds of return: camera and gallery results with RESULT_OK, the tag list
	 * replying with code 11, and the photo picker replying with code 2.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		 String[] pojo = {MediaStore.Images.Media.DATA};
		 String path = null;												   //android.provider.MediaStore.Images.Media.DATA用来指定图片存储在手机的具体路径
	
	        if (resultCode == Activity.RESULT_OK) {  
	           switch (requestCode) {
			case SELECT_PIC_BY_TACK: {//拍照
					
				// The camera wrote into the MediaStore row at photoUri, so querying its DATA
				// column gives the file path.
				cursor = managedQuery(photoUri, pojo, null, null, null); 
		        if (cursor != null) {
		        	int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]); 
		            cursor.moveToFirst();
		            path = cursor.getString(columnIndex);
		        }
		        
		        if(path != null){
		        	
					 // The extension is the text after the last dot, lowercased, so "/x/IMG_1.JPG"
					 // gives "jpg". With no dot, lastIndexOf returns -1 and the whole path is
					 // compared, so the file is rejected.
					 String endName = path.substring(path.lastIndexOf(".")+1, path.length()).toLowerCase();   
		        	
					 
					 if(endName.equals("jpg") || endName.equals("gif") || endName.equals("png") || endName.equals("jpeg")){	
						ImageBean bean = new ImageBean();
						// Compression runs here on the UI thread, unlike the batch paths, which
						// use worker threads.
						String newPath = ImageUtil.compressImage(path);
						try {
							bean.setPath(newPath);
						} catch (Exception e) {
							e.printStackTrace();
						}
						imageBeans.add(bean);
						updateLayout();

					}else{
						DisplayToast("文件格式不正确。");
					}
		        }else{
		        	DisplayToast("文件路径不正确。");
		        }	 
		        
			
				break;
					}	
			case SELECT_PIC_BY_PICK: {//图库
				
				 Uri uri = data.getData();
		            String[] proj = {MediaStore.Images.Media.DATA};  
		            
		               cursor = managedQuery(uri, proj, null, null, null); 
		               int pos=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
		               cursor.moveToFirst(); 
		               path= cursor.getString(pos);  

		           if(path != null){
					 String endName = path.substring(path.lastIndexOf(".")+1, path.length()).toLowerCase();   
			        	
					 if(endName.equals("jpg") || endName.equals("gif") || endName.equals("png") || endName.equals("jpeg")){
						 ImageBean bean = new ImageBean();
							String newPath = ImageUtil.compressImage(path);
							try {
								bean.setPath(newPath);
							} catch (Exception e) {
								e.printStackTrace();
							}			
							imageBeans.add(bean);
						updateLayout();
					}else{
						DisplayToast("文件格式不正确。");
					}	
		           }else{
		        	   DisplayToast("文件路径不正确。");
		           }
				
				break;
					}	
	           }
	        }else if(requestCode == SELECT_TAG && resultCode == SELECT_TAG){
	    		tag = (Tag) data.getExtras().getSerializable("tag");
	    		if(tag != null){
	    			if(tag.getfId() == 2){
	    				tagBtn.setText("第一次"+tag.getName());	
	    			}else{
	    				tagBtn.setText(tag.getName());
	    			}	
	    		}
	    	}else if(requestCode == TO_UPLOAD_FILE && resultCode == TO_UPLOAD_FILE){
	    		
	    		 nimageBeans = (ArrayList<ImageBean>) data.getExtras().getSerializable("files");	  		 
	    		 backres();	
	    	}
   }
	
	 /**
	  * Same compression pass as NetworkOperation but over the picker batch; the append happens
	  * later on the UI thread through mUpdatesResults.
	  */
	 protected void backres() {
	        Thread t = new Thread(){

	            public void run() {
	                int x = 0;
	                while (x < nimageBeans.size()) {
						String newPath = ImageUtil.compressImage(nimageBeans.get(x).getPath());
						nimageBeans.get(x).setPath(newPath);
						x++;
					}

	                cwjHandler.post(mUpdatesResults); 
	            }
	        };
	        t.start();
	    }

	/**
	 * Holds the photo's index at the time the grid was built. Every removal rebuilds the grid, so
	 * the stored indices match imageBeans again.
	 */
	class ShowDelDialog implements OnClickListener {
		private int position;

		public ShowDelDialog(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {

			showPhotoDelDialog(position);
		}
	}

	/**
	 * Lays photos out in rows of four, followed by an add button while there are fewer than nine.
	 * Size 3 gives one row of three plus the button. Sizes 4 and 8 fill their row, so the button
	 * starts a new row. Size 9 has no button, and size 0 puts the button straight into the
	 * container.
	 */
	private void updateLayout() {

		imgListLL.removeAllViews();

		LinearLayout ll_horizontal = null;

		int size = imageBeans.size();

		for (int i = 0; i < size; i++) {
			if (i % 4 == 0) {
				ll_horizontal = new LinearLayout(this);
				ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
				imgListLL.addView(ll_horizontal);
			}
			ImageView img = new ImageView(this);
			setImgLayoutParams(img);
			setImageBitmap(img, imageBeans.get(i).getPath());
			img.setOnClickListener(new ShowDelDialog(i));
			ll_horizontal.addView(img);

		}

		// At 4 or 8 the last row is full, so the add button needs a fresh row.
		if (size == 4 || size == 8) {
			ll_horizontal = new LinearLayout(this);
			ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
			imgListLL.addView(ll_horizontal);
			ll_horizontal.addView(createPicAddBtn());
		} else if (size < 9 && size > 0) {

			ll_horizontal.addView(createPicAddBtn());
		}

		if (size == 0) {

			insertImg = createPicAddBtn();

			insertImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showPhotoDialog();
				}
			});

			imgListLL.addView(insertImg);

		}
	}

	private ImageView createPicAddBtn() {

		ImageView imageView = new ImageView(JourAddActivity.this);
		setImgLayoutParams(imageView);
		
		imageView.setImageResource(R.drawable.btn_pic_add);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhotoDialog();
			}
		});
		
		return imageView;
	}

	private void setImgLayoutParams(ImageView img) {

		// Square tiles scaled from 200 px at a 1080-pixel width; for example, a width of 720 gives
		// 200*720/1080 = 133 after integer division. Without a known resolution, 200 px is used.
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(0, 0);

		if(ParameterConfig.resolution != null && ParameterConfig.resolution[0] > 0){
			lp.width = 200*ParameterConfig.resolution[0]/1080;
		}else{
			lp.width = 200;
		}
		
		lp.height = lp.width;
		
		lp.rightMargin = 20;
		lp.bottomMargin = 20;
		img.setLayoutParams(lp);
		img.setScaleType(ScaleType.CENTER_CROP);
	}
	
	private void setImageBitmap(ImageView img, String url) {
		try {
			File file = new File(url);
			// ImageLoader takes a URI string, so the local path is wrapped as a file URI first.
			Uri uri = Uri.fromFile(file);
			
			ImageLoader.getInstance().displayImage(uri.toString(), img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * The first option removes the photo; the second only closes the dialog.
	 */
	private void showPhotoDelDialog(final int position) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_jour_photo_dialog);
		LinearLayout c1LL = (LinearLayout) window.findViewById(R.id.chose1);
		c1LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				
				try {
					// Photos already uploaded also drop their first matching entry from the Jour
					// photo list, matched by sUrl. Any exception there is ignored, so the local
					// removal still happens.
					if(imageBeans.get(position).isUploaded()){
						int size = jour.getPhoto().size();
						for(int i = 0; i < size; i++){
							if(jour.getPhoto().get(i).getsUrl().equals(imageBeans.get(position).getPath())){
								jour.getPhoto().remove(i);
								break;
							}
						}
					}

				} catch (Exception e) {
				}

				imageBeans.remove(position);

				updateLayout();
			}
		});

		LinearLayout c2LL = (LinearLayout) window.findViewById(R.id.chose2);
		c2LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	private void showPhotoDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_photo_dialog);
		LinearLayout c1LL = (LinearLayout) window.findViewById(R.id.chose1);
		c1LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();  
				Bundle bundle = new Bundle(); 
				// Tells the picker how many photos are still allowed; for example, with 6 already
				// chosen it may return 3.
				int count = 9-imageBeans.size();
                bundle.putInt("TotalNum", count);   
                intent.putExtras(bundle);
				intent.setClass(JourAddActivity.this, PicSelActivity.class);  
                startActivityForResult(intent, TO_UPLOAD_FILE);
				
			}
		});

		LinearLayout c2LL = (LinearLayout) window.findViewById(R.id.chose2);
		c2LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				takePhoto();
			}
		});

	}

	private void takePhoto() {

			// The camera needs mounted external storage because its output goes into a new row in
			// the external MediaStore images table.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				
				ContentValues values = new ContentValues();
				
				 photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				
				 intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				 
				 startActivityForResult(intent, SELECT_PIC_BY_TACK);
				
			} else {
				Toast.makeText(JourAddActivity.this, "内存卡不存在", Toast.LENGTH_LONG).show();
			}
		}
	



	private void openFile(File f) {
	}

	/**
	 * Replaces any existing player with a fresh one. The completion and error listeners both
	 * return the buttons to their idle state.
	 */
	private void initMediaplayer() {

		if (mMediaPlayer != null) {

			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;

		}

		mMediaPlayer = new MediaPlayer();

		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer arg0) {
				try {
					recordBtn.setEnabled(true);
					playBtn.setText("开始播放");
					isPlay = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new OnErrorListener() {

			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				try {
					recordBtn.setEnabled(true);
					playBtn.setText("开始播放");
					isPlay = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false makes MediaPlayer call the completion listener as well after an
				// error.
				return false;
			}

		});

	}

	

	private void destoryMusic() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void pauseMusic() {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
				} else {
					mMediaPlayer.start();
				}
	}
	
	/**
	 * stop is called only while playing; playMusic's reset returns the player to Idle before the
	 * next play.
	 */
	private void stopMusic() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
	}

	private void playMusic() {
		
		try {
			// reset puts the player back in Idle so setDataSource is allowed again after an
			// earlier play or stop.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(myRecAudioFile.getAbsolutePath());
			mMediaPlayer.prepare();// 准备
			mMediaPlayer.start();// 开始
			mMediaPlayer.setLooping(false);// 不循环
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills jour from the widgets and sends it to the server. The reply arrives in
	 * onAPIDataSuccess.
	 */
	private void saveJour() {

		jour.setType(fcnId);
		
		// Only audio entries get a duration, parsed from the label set when recording stopped,
		// such as "00:12".
		if(fcnId == 3 || fcnId == 5){
			String stime = soundBtn.getText().toString();
			if(stime != null && !stime.equals("")){
				int dur = DateUtil.getDuration(stime); 
				jour.setMedia_duration(dur);
			}	
		}
		
		jour.setTextDesp(textET.getText().toString());

		jour.setJourWhen(timeBtn.getText().toString());

		Baby b = new Baby();
		b.setId(ParameterConfig.relation.getBaby().getId());
		jour.setBaby(b);

		// Visibility comes from the range button's text: "仅自己" maps to -1, "宝爸宝妈" to -2, and
		// anything else to 0. These strings must match those set in showRangeDialog.
		if(rangeBtn.getText().toString().equals("仅自己")) jour.setVisibleRange(-1);
		else if(rangeBtn.getText().toString().equals("宝爸宝妈")) jour.setVisibleRange(-2);
		else jour.setVisibleRange(0);
		
		// Only the user id is sent, wrapped in a new User.
		User u = new User();
		u.setId(user.getId());
		jour.setUser(u);
		
		if(tag != null) jour.setTag(tag);
		
		memberService.sendAddJour(jour);

	}


	class AddJourHandle implements Runnable {

		@Override
		public void run() {

			ParameterConfig.selectedPicList = imageBeans;

			if(fcnId == 1){
				Message msg = Message.obtain();
				msg.what = UPLOAD_FILE_DONE;
				handler.sendMessage(msg);			

			} else{

				Message msg = Message.obtain();
				msg.what = TO_UPLOAD_FILE;
				handler.sendMessage(msg);			
			}
		}
	}

	/**
	 * Posts the finish message with the response code and text; there is no jourId bundle, so the
	 * handler's getLong returns 0.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	class init implements Runnable {

		public void run() {

			for (int i = 0; i < imageBeans.size(); i++) {
				try {
					CompressImage newpath = new CompressImage(JourAddActivity.this,
							imageBeans.get(i).getPath());
					imageBeans.get(i).setPath(newpath.getBitmap());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	
	
	class UploadHandle implements Runnable {
		@Override
		public void run() {
			toUploadFile(id);
		}
	}

	/**
	 * Sends the journal id, date, baby id and account fields with every file. The password is sent
	 * when one is stored; otherwise the third-party origin and id are sent.
	 */
	private void toUploadFile(final long id) {

		String fileKey = "pic";

		UploadUtil uploadUtil = UploadUtil.getInstance();

		uploadUtil.setOnUploadProcessListener(this); 

		Map<String, String> params = new HashMap<String, String>();

		params.put("jourId", String.valueOf(id));

		params.put("when", jour.getJourWhen());

		params.put("BId", String.valueOf(jour.getBaby().getId()));
		
		params.put("UserId", String.valueOf(JsonUtil.getUserId()));
		if (JsonUtil.getUserPsd() != null && !JsonUtil.getUserPsd().equals("")) {
			params.put("UserPsd", JsonUtil.getUserPsd());
		} else {
			params.put("ThirdOrigin", JsonUtil.getThirdOrigin());

			params.put("ThirdId", JsonUtil.getThirdId());
		}
		
		// Types 3 and 5 send the recording before the images.
		if(fcnId == 3 || fcnId == 5){
			try {
				File file = new File(myRecAudioFile.getPath());
				uploadFiles(file, fileKey, "https://www.photo-upload.example/app/Upload", params);
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
		uploadFile(imageBeans,fileKey, "https://www.photo-upload.example/app/Upload", params);
	}

	/**
	 * Issues one MemberService upload per photo, in order, all with the same parameter map.
	 */
	public void uploadFile(ArrayList<ImageBean> imageBeans, String fileKey,
			String RequestURL, Map<String, String> param) {
		if (imageBeans == null || imageBeans.size() == 0) {
			return;
		}
		try {	
	            int size = imageBeans.size();
	            for (int i = 0; i < size; i++) {
	                ImageBean img = imageBeans.get(i);
	                memberService.sendImagesUpload(img.getPath(), fileKey, RequestURL, param, this);
	            }		

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * A missing or deleted recording is skipped quietly.
	 */
	public void uploadFiles(File file, String fileKey, String RequestURL, Map<String, String> param) {
		if (file == null || !file.exists()) {
			return;
		}

		memberService.sendImageUpload(file, fileKey, RequestURL, param);
	}

	
	
	/**
	 * Progress callbacks can arrive off the UI thread, so they are passed through the handler.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);

	}

	protected void onDestroy() {
		
 
			// managedQuery cursors are closed here only on versions before Ice Cream Sandwich.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            { 
				if (cursor != null && !cursor.isClosed()){ 
					cursor.close(); 
				} 
            } 
			
			
			// Frees the recorder and player if they still exist.
			if (mMediaRecorder01 != null) mMediaRecorder01.release();
			if (mMediaPlayer != null) mMediaPlayer.release();
			super.onDestroy();


	}

	/**
	 * Each option sets the Jour's range and puts a matching label on the button; saveJour later
	 * derives the range from that label again.
	 */
	private void showRangeDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.chose_range_dialog);
		LinearLayout c1LL = (LinearLayout) window.findViewById(R.id.chose1);
		c1LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				jour.setVisibleRange(0);
				rangeBtn.setText("所有人");
			}
		});

		LinearLayout c2LL = (LinearLayout) window.findViewById(R.id.chose2);
		c2LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				jour.setVisibleRange(-1);
				rangeBtn.setText("仅自己");
			}
		});
		
		LinearLayout c3LL = (LinearLayout) window.findViewById(R.id.chose3);
		c3LL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				jour.setVisibleRange(-2);
				rangeBtn.setText("宝爸宝妈");
			}
		});
	}
	
	/*
	 *  提示
	 */
	public void DisplayScoresToast(Message message) {
		// A missing key reads as 0 or null, so the toast appears only when the service reported a
		// positive coin or level gain.
		if(message != null && message.getData() != null) {
			int AddCoins = message.getData().getInt("AddCoins");
			int AddLevelScores = message.getData().getInt("AddLevelScores");
			String Action = message.getData().getString("Action");

			if(AddCoins > 0 || AddLevelScores > 0) {
				LayoutInflater inflater = LayoutInflater.from(this);
				final View toastView = inflater.inflate(R.layout.toast_scores, null);
				TextView tv = (TextView)toastView.findViewById(R.id.action);
				tv.setText(Action);
				TextView tv1 = (TextView)toastView.findViewById(R.id.addcoins);
				tv1.setText("+"+AddCoins);
				TextView tv2 = (TextView)toastView.findViewById(R.id.addscores);
				tv2.setText("+"+AddLevelScores);
				Toast toast = new Toast(this);
				toast.setView(toastView);
				toast.setGravity(Gravity.TOP, 0, 400);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	/**
	 * Only the add-journal request is handled. A text-only entry finishes straight away with its
	 * rewards. Any other entry shows the upload dialog, starts the audio and image uploads under
	 * the new id from ScoresResult, then queues the message that closes the screen.
	 */
	@Override
	public void onAPIDataSuccess(String requestTag) {
		if(requestTag.equals("QAddJourTag")){
			
			ParameterConfig.selectedPicList = imageBeans;

			if(fcnId == 1){
				Message msg = Message.obtain();
				msg.what = UPLOAD_FILE_DONE;
				ScoresResult sr = memberService.getScoresResult();
				Bundle bundle = new Bundle();
				bundle.putInt("AddCoins", sr.getAddCoins());
				bundle.putInt("AddLevelScores", sr.getAddLevelScores());
				bundle.putString("Action", "发记录");
				msg.setData(bundle);
				handler.sendMessage(msg);			
			} else{
				progressDialog.setMessage("正在上传...");
				progressDialog.show();
				progressDialog.setCanceledOnTouchOutside(false);
				Message msg = Message.obtain();
				msg.what = TO_UPLOAD_FILE;
				ScoresResult sr = memberService.getScoresResult();
				toUploadFile(sr.getjId());
				Bundle dataBundle = new Bundle();
				dataBundle.putLong("jourId", sr.getjId());
				dataBundle.putInt("AddCoins", sr.getAddCoins());
				dataBundle.putInt("AddLevelScores", sr.getAddLevelScores());
				dataBundle.putString("Action", "发记录");
				msg.setData(dataBundle);
				handler.sendMessage(msg);			
			}
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {
		
	}
}
