/*
 * Shows the logged-in user's profile from the static Memory store and lets the user edit sex,
 * identity and grade, or replace the head image. Each edit dialog writes the choice into a pending
 * field (sex, userType or grade). Ensure starts TASK_UPDATE_STUDENT, and Memory is only changed
 * after the server answers. A new head image goes camera or gallery, then crop, then PNG on the SD
 * card, then Base64 in imagePhoto, then TASK_UPLOAD_HEAD_IMG. runTask and notifyTaskFinish pass
 * server replies through responseMap, keyed by task number. initData must run before
 * showMemoryInfo, setMyPhoto and hookClick, because they use the views it finds.
 */
package com.dalrivo.pad.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.FootAction;
import com.dalrivo.pad.action.TopAction;
import com.dalrivo.pad.action.UpdateStudentInfoAction;
import com.dalrivo.pad.model.AsyncImageLoader;
import com.dalrivo.pad.model.CheckError;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * A single onClick serves every clickable row and the buy button, and it picks its action from the
 * clicked view's id.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener{
    
	private String TAG = "MyInfoActivity.java";

	/**
	 * 工具类UtilTools的对象
	 */
	private UtilTools tools = new UtilTools();
	
	/**
	 * 储存服务器返回的数据
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
    
	/**
	 * 事务类型：上传头像
	 */
	private final int TASK_UPLOAD_HEAD_IMG = 2;
	/**
	 * 事务类型：编辑用户信息
	 */
	private final int TASK_UPDATE_STUDENT = 3;
	
	/**
	 * 编辑用户个人信息action
	 */
	private UpdateStudentInfoAction updatestuinfo = new UpdateStudentInfoAction();
	
	/**
	 * 学生姓名文本框
	 */
	TextView studentNameText;
	/**
	 * 学生成绩文本框
	 */
	TextView studentScoreText;
	/**
	 * 学生晶豆文本框
	 */
	TextView studentBeanText;
	/**
	 * 学生性别
	 */
	TextView studentSexText;
	/**
	 * 学生手机
	 */
	TextView studentMobileText;
	/**
	 * 学生邮箱 
	 */
	TextView studentEmailText;
	/**
	 * 用户身份
	 */
	TextView studentIdentifyText;
	/**
	 * 学生年级文本框
	 */
	TextView studengGrade;
	
	/**
	 * 学生头像ImageView
	 */
	ImageView studentHeadImg;
	/**
	 * 购买晶豆的按钮
	 */
	Button byBeanBtn;
	
	/**
	 * 修改名字的布局
	 */
	View nameLayout;
	/**
	 * 修改性别布局
	 */
	View sexLayout;
	/**
	 * 修改用户身份
	 */
	View identifyLayout;
	/**
	 * 修改年级
	 */
	View gradeLayout;
	
	/**
	 * 头像布局对象
	 */
	LinearLayout headImgLayout;
	
	/**
	 * 选择条件view
	 */
	View seletorView;
	
	/**
	 * NONE is compared with resultCode, and its value 0 is Activity.RESULT_CANCELED. The other
	 * three are request codes: camera capture, gallery pick, and crop result.
	 */
	public static final int NONE = 0;
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    
    /** 
     * Base64后的图片信息
     */
    public String imagePhoto;
	/**
	 * 用于加载图片异步线程
	 */
	private AsyncImageLoader asyncImageLoader;
	
	/**
	 * These are pending values edited in the dialogs and sent with the update request. They are
	 * copied back into Memory only when the server replies "success".
	 */
	String grade;
	String userType;
	String sex;
	
	/**
	 * Takes a snapshot of Memory's values when the instance is created. onCreate may then replace
	 * a blank grade or user type with "1".
	 */
	public MyInfoActivity(){
		super();
		grade = Memory.grade;
		userType = Memory.useType;
		sex = Memory.gender;
	}
	
	/**
	 * Called from onDestroy, this drops every reference the activity holds. The image-loaded
	 * callback in setMyPhoto tests studentHeadImg for null, so a load that finishes after this is
	 * ignored.
	 */
	private void setAllNull(){
		tools = null;
		responseMap = null;
		updatestuinfo = null;
		studentNameText = null;
		studentScoreText = null;
		studentBeanText = null;
		studentSexText = null;
		studentMobileText = null;
		studentEmailText = null;
		studentIdentifyText = null;
		studengGrade = null;
		studentHeadImg = null;	
		byBeanBtn = null;
		nameLayout = null;
		sexLayout = null;
		identifyLayout = null;
		gradeLayout = null;
		headImgLayout = null;
		seletorView = null;
		imagePhoto = null;
		asyncImageLoader = null;
		
		grade = null;
		userType = null;
		sex = null;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate..");
		setContentView(R.layout.myinfo);
		//添加该activity到集合
		activities.add(this);
			
		try{
			// A null from isLinkNet is treated as no network and sends the user to gotoDefault.
			// Views are only found and wired when there is a network and the user is logged in.
			if (tools.isLinkNet(this) == null) {
			    tools.gotoDefault(this);
			}else{
				if(Memory.isLogin){
					// A blank grade or user type becomes "1" so the update request never sends an
					// empty value. Memory itself is left as it was.
					if(grade == null || grade.trim().equals(""))
					{
						grade = "1";
					}
					if(userType == null || userType.trim().equals(""))
					{
						userType = "1";
					}
					// initData must come first, because the following three calls use the views it
					// stores.
					initData();
					showMemoryInfo();
					setMyPhoto();
					hookClick();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The Memory fields are read again each time the screen becomes visible, so changes made
		// to Memory while another screen was in front show up on return.
		if (tools.isLinkNet(this) == null) {
		    tools.gotoDefault(this);
		}else if(Memory.isLogin){
			showMemoryInfo();
			setMyPhoto();
		}
		
		new TopAction(this);
		new FootAction(this);
		findViewById(R.id.title_icon).setVisibility(View.GONE);
		//设置按钮设置为GONE
		findViewById(R.id.topSetupTxt).setVisibility(View.GONE);
		Log.i(TAG, "Start..");
	}

	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume..");
		super.onResume();
		new TopAction(this);
		new FootAction(this);
		// Page tracking is paired with onPageEnd and onPause in onPause, so each visible period is
		// recorded once.
		MobclickAgent.onPageStart("MyInfoActivity");
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "Pause..");
		super.onPause();
		MobclickAgent.onPageEnd("MyInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "Stop..");
		super.onStop();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
		Log.i(TAG, "onDestory..");
	}
	
	
	@SuppressWarnings("static-access")
	@Override
	protected int runTask(int type) {
		// Each handled case stores the raw server reply in responseMap under its task number, and
		// notifyTaskFinish reads it back with the same key. Other types go to the base class and
		// store nothing here.
		switch (type) {
		case TASK_UPLOAD_HEAD_IMG:
			// 上传头像
			responseMap.put(type, updatestuinfo.IUploadHeadImgForServer(imagePhoto,
					Memory.studentID,Memory.ctrlCode));
			break;
		case TASK_UPDATE_STUDENT:
			//编辑用户个人信息
			if(StringUtil.isEmpty(Memory.email)){
				Memory.email = Memory.studentID + "@mail.example";
			}
			// Sex, user type and grade come from the pending fields. All other values are sent
			// unchanged from Memory.
			responseMap.put(type, updatestuinfo.UpdateStudentInfoForServer(Memory.studentHeadImg, Memory.realName, sex,
					Memory.email, Memory.levelID, Memory.graduateDate, userType, grade, Memory.studentID,Memory.ctrlCode));
			break;
		default:
			super.runTask(type);
			break;
		}
		return type;
	}

	
	@Override
	protected void notifyTaskFinish(int task) {
		super.notifyTaskFinish(task);
		try {
			// For tasks this class does not handle, the lookup gives null and no case matches, so
			// nothing happens.
			String returnObj = responseMap.get(task);
			switch (task) {
			case TASK_UPLOAD_HEAD_IMG:
				// CheckError.check decides whether the upload succeeded. On success the reply
				// itself becomes the new head image path used to build the URL in setMyPhoto.
				if (CheckError.check(returnObj,this)) {
					Memory.studentHeadImg = returnObj;
					setMyPhoto();
				}
				break;
			case TASK_UPDATE_STUDENT:
				// Only the exact reply "success" commits the pending values to Memory and redraws.
				// Any other reply leaves Memory and the screen unchanged, but the pending fields
				// keep the chosen values.
				if("success".equals(returnObj)){
					Memory.gender = sex;
					Memory.grade = grade;
					Memory.useType = userType;
					showMemoryInfo();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onClick(View v) {
		// One Intent is created per click and given a target class only in the cases that start
		// another activity.
		Intent intent = new Intent();
		switch(v.getId()){
			case R.id.myinfo_name_layout:{
				intent.setClass(this, EditStudentNamActivity.class);
				startActivity(intent);
			}break;
			case R.id.head_img_linerlaout:{
				showPhotoSet();
			}break;
			case R.id.myinfo_buy_bean:{
				intent.setClass(this, MyjhRealCardActivity.class);
				startActivity(intent);
			}break;
			case R.id.myinfo_sex_layout:{				
				// Each dialog inflates a fresh selector layout. changeSelector shows one radio
				// group and attaches a listener that updates the pending field as soon as the
				// selection changes.
				seletorView = LayoutInflater.from(this).inflate(R.layout.myinfo_selecotor, null);
				// 取消时放弃这次的选择
				final String oldSex = sex;
				changeSelector(seletorView,1);
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.myinfo_select_sex))
				.setView(seletorView)
				.setPositiveButton(getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Ensure submits all three pending values together, not only the one
						// edited in this dialog.
						prepareTask(MyInfoActivity.this.TASK_UPDATE_STUDENT);
					}
				})
				.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sex = oldSex;
						dialog.cancel();
					}
				}).show();
			}break;
			case R.id.myinfo_indentify_layout:{
				seletorView = LayoutInflater.from(this).inflate(R.layout.myinfo_selecotor, null);
				// Same pattern as the sex dialog: flag 2 shows the identity group, and Cancel
				// restores the captured user type.
				final String oldUserType = userType;
				changeSelector(seletorView,2);
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.myinfo_select_identify))
				.setView(seletorView)
				.setPositiveButton(getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						prepareTask(MyInfoActivity.this.TASK_UPDATE_STUDENT);
					}
				})
				.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						userType = oldUserType;
						dialog.cancel();
					}
				}).show();
			}break;
			case R.id.myinfo_grade_layout:{				
				seletorView = LayoutInflater.from(this).inflate(R.layout.myinfo_selecotor, null);
				// Same pattern: flag 3 shows the grade group, and Cancel restores the captured
				// grade code.
				final String oldGrade = grade;
				changeSelector(seletorView,3);
				new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.myinfo_select_grade))
				.setView(seletorView)
				.setPositiveButton(getResources().getString(R.string.Ensure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						prepareTask(MyInfoActivity.this.TASK_UPDATE_STUDENT);
					}
				})
				.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						grade = oldGrade;
						dialog.cancel();
					}
				}).show();				
			}break;
		}
	}
	
	/**
	 * 设置点击事件
	 */
	private void hookClick()
	{
		// Every view here is found by initData, so this must run after it.
		byBeanBtn.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		identifyLayout.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);
		headImgLayout.setOnClickListener(this);
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData()
	{
		studentNameText = (TextView)findViewById(R.id.myinfo_student_name);
		studentScoreText = (TextView)findViewById(R.id.myinfo_student_score);
		studentBeanText = (TextView)findViewById(R.id.myinfo_student_bean);
		studentSexText = (TextView)findViewById(R.id.myinfo_student_sex);
		studentMobileText = (TextView)findViewById(R.id.myinfo_student_mobile);
		studentEmailText = (TextView)findViewById(R.id.myinfo_student_email);
		studentIdentifyText = (TextView)findViewById(R.id.myinfo_student_identify);
		studengGrade = (TextView)findViewById(R.id.myinfo_student_grade);
		
		nameLayout = (LinearLayout)findViewById(R.id.myinfo_name_layout);
		sexLayout = (LinearLayout)findViewById(R.id.myinfo_sex_layout);
		identifyLayout = (LinearLayout)findViewById(R.id.myinfo_indentify_layout);
		gradeLayout = (LinearLayout)findViewById(R.id.myinfo_grade_layout);
		
		studentHeadImg = (ImageView)findViewById(R.id.myinfo_student_head_img);
		byBeanBtn = (Button)findViewById(R.id.myinfo_buy_bean);
		
		headImgLayout = (LinearLayout)findViewById(R.id.head_img_linerlaout);
		// Doubles the head image row's existing height, for example 50 to 100, and sets its width
		// to fill the parent.
		int height = headImgLayout.getLayoutParams().height;
		headImgLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height*2));
	}
	
	/**
	 * 改变选择条件控件
	 * @param view
	 * @param flag
	 */
	private void changeSelector(final View view,int flag)
	{
		
		
		// The selector layout holds all three groups. flag 1 is sex, 2 is identity and 3 is grade.
		// Any other flag changes no visibility and attaches no listener.
		RadioGroup sexGroup,gradeGroup,identifyGroup;
		sexGroup = (RadioGroup)view.findViewById(R.id.myinfo_sex_radio_group);
		gradeGroup = (RadioGroup)view.findViewById(R.id.myinfo_grade_radio_group);
		identifyGroup = (RadioGroup)view.findViewById(R.id.myinfo_identify_radio_group);
		
		switch(flag)
		{
		case 1:{
			sexGroup.setVisibility(View.VISIBLE);
			gradeGroup.setVisibility(View.GONE);
			identifyGroup.setVisibility(View.GONE);
			RadioButton radio,feradio;
			radio = (RadioButton)view.findViewById(R.id.myinfo_male);
			feradio = (RadioButton)view.findViewById(R.id.myinfo_female);
			// The initial check reads Memory, not the pending field. Male is checked only when
			// Memory.gender equals the male label, so null, empty or any other text checks female.
			// The listener is attached after this, so the preset check does not change the pending
			// field.
			if(getResources().getString(R.string.myinfo_dis_sex_male).equals(Memory.gender))
			{
				radio.setChecked(true);
			}
			else
			{
				feradio.setChecked(true);
			}
			sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					int radioButtonId = arg0.getCheckedRadioButtonId();
					RadioButton rb = (RadioButton)view.findViewById(radioButtonId);
					// The stored sex is the button's label text, not a code, so it must match the
					// male string checked above.
					sex = rb.getText().toString();
				}
			});
		}break;
		case 2:{
			sexGroup.setVisibility(View.GONE);
			gradeGroup.setVisibility(View.GONE);
			identifyGroup.setVisibility(View.VISIBLE);

			RadioButton radioStudent,radioParent;
			radioStudent = (RadioButton)view.findViewById(R.id.myinfo_usertype_studnet);
			radioParent = (RadioButton)view.findViewById(R.id.myinfo_usertype_parent);
			// "2" selects parent, matching the parent text shown in showMemoryInfo. Any other
			// value, including null, selects student.
			if("2".equals(Memory.useType))
			{
				radioParent.setChecked(true);
			}else
			{
				radioStudent.setChecked(true);
			}
			identifyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					int radioButtonId = arg0.getCheckedRadioButtonId();
					RadioButton rb = (RadioButton)view.findViewById(radioButtonId);
					// The user type is taken from the button's tag, not its label.
					userType = rb.getTag().toString();
				}
			});
			
		}break;
		case 3:{
			sexGroup.setVisibility(View.GONE);
			gradeGroup.setVisibility(View.VISIBLE);
			identifyGroup.setVisibility(View.GONE);	

			RadioButton radioHone,radioHtwo,radioHThree,radioMone,radioMtwo,radioMthree;
			radioHone = (RadioButton)view.findViewById(R.id.myinfo_grade_h_one);
			radioHtwo = (RadioButton)view.findViewById(R.id.myinfo_grade_h_two);
			radioHThree = (RadioButton)view.findViewById(R.id.myinfo_grade_h_three);
			radioMone = (RadioButton)view.findViewById(R.id.myinfo_grade_m_one);
			radioMtwo = (RadioButton)view.findViewById(R.id.myinfo_grade_m_two);
			radioMthree = (RadioButton)view.findViewById(R.id.myinfo_grade_m_three);
			// Each grade code checks one button: 17, 14 and 11 the three h buttons, and 9, 8 and 7
			// the three m buttons. Any other code leaves the group with nothing checked.
			if("17".equals(Memory.grade))
			{
				radioHThree.setChecked(true);
			}else if("14".equals(Memory.grade))
			{
				radioHtwo.setChecked(true);
			}else if("11".equals(Memory.grade))
			{
				radioHone.setChecked(true);
			}else if("9".equals(Memory.grade))
			{
				radioMthree.setChecked(true);
			}else if("8".equals(Memory.grade))
			{
				radioMtwo.setChecked(true);
			}else if("7".equals(Memory.grade))
			{
				radioMone.setChecked(true);
			}

			
			gradeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					int radioButtonId = arg0.getCheckedRadioButtonId();
					RadioButton rb = (RadioButton)view.findViewById(radioButtonId);
					// As with the user type, the grade code comes from the button tag and must be
					// one of the codes checked above for the screen to show it.
					grade = rb.getTag().toString();
				}
			});
			
		}break;
		}
	}
	
	
	 /**
     * 设置头像
     */
    private void showPhotoSet() {
    	try{
	    	// Item 0 opens the camera, which writes to myinfo_pic.jpg in external storage. Item 1
	    	// opens an image picker on the media store. Both results come back through
	    	// onActivityResult with their request codes.
	    	String[] items = getResources().getStringArray(R.array.myinfo_photo_irdc_dialog);
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle(R.string.myinfo_photo_irdc_title).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
						case 0:
							Intent inten = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					        inten.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					                Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
					                		"myinfo_pic.jpg")));
					        startActivityForResult(inten, PHOTOHRAPH);
							break;
						case 1:
							 Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					        intent.setDataAndType(
					                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					        startActivityForResult(intent, PHOTOZOOM);
							break;
						default:
							break;
					}
				}
			}).show();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result (code 0) stops here without calling super.
        if (resultCode == NONE)
            return;
        // 拍照
        if (requestCode == PHOTOHRAPH) {
            // The camera case is handled before the data null check. It reads the file the camera
            // was told to write, not the returned intent, and starts the crop step.
            File picture = new File(Environment.getExternalStorageDirectory() + "/myinfo_pic.jpg");
            startPhotoZoom(Uri.fromFile(picture));
        }
        
        if (data == null)
            return;
        
        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            // The picked image's Uri goes to the same crop step the camera result uses.
            startPhotoZoom(data.getData());   
        }
        // 处理结果
        if (requestCode == PHOTORESOULT) {
            // The crop asked for return-data, so the bitmap arrives in the "data" extra.
            Bundle extras = data.getExtras();
            if (extras != null) {
                try {
                    // The bitmap is saved as a PNG under /dalrivo/ and read back whole. The buffer
                    // is sized to the file length cast to int. The bytes are Base64-encoded into
                    // imagePhoto before the upload task starts.
                    Bitmap photo = extras.getParcelable("data");
                    	UtilTools.saveBitmapToSD("/dalrivo/", "myjh_per_phone", photo);
           	
                    	File f = new File(UtilTools.getSDPath() + "/dalrivo/" + "myjh_per_phone.png");
                    	FileInputStream fis = new FileInputStream(f);
                    	byte[] buffer = new byte[(int)f.length()];
                    	fis.read(buffer);
                    	fis.close();
                    	Base64 base = new Base64();
                    	byte[] stu_img = base.encode(buffer);
                    	imagePhoto = new String(stu_img);
                    	prepareTask(MyInfoActivity.this.TASK_UPLOAD_HEAD_IMG);

                } catch (Exception e) {
                	e.printStackTrace();
                	// 头像没能保存或读出，告诉用户没有上传
                	tools.toastShow(this, "头像保存失败，未上传");
                }
            }
        }

        // Reached for every request code unless a cancelled result or null data returned early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The crop is fixed at a 1:1 aspect ratio with a 60 by 60 output. return-data makes the bitmap
     * come back in the result extras, which onActivityResult reads under PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop","true");
        intent.putExtra("aspectX",1);
        intent.putExtra("aspectY",1);
        intent.putExtra("outputX",60);
        intent.putExtra("outputY",60);
        intent.putExtra("return-data",true);
        startActivityForResult(intent,PHOTORESOULT);
    }

    
    /**
     * 设置自己头像图片
     */
    private void setMyPhoto(){
    	// The cropped photo saved as dalrivo/myjh_per_phone is used before the server copy. The
    	// URL is only loaded when no local bitmap exists.
    	if(Memory.studentHeadImg != null && !Memory.studentHeadImg.equals("")){
	    	// With no local bitmap, the URL is the service base URL string followed by the
	    	// relative path in Memory.studentHeadImg.
	    	asyncImageLoader = new AsyncImageLoader();
        	try {
        		Bitmap bitmap = UtilTools.getBitmapFromSD("dalrivo/myjh_per_phone");
        		if(bitmap != null) {
	        		studentHeadImg.setImageBitmap(bitmap);
        		} else {
		        	String imgurl = getResources().getString(R.string.jh_serviceUrl) + Memory.studentHeadImg;
				    Drawable cachedImage = asyncImageLoader.loadDrawable(this, imgurl, new AsyncImageLoader.ImageCallback() {
			    		public void imageLoaded(Drawable imageDrawable, String imageUrl) {
			    			if(studentHeadImg != null && imageDrawable != null){
			    				studentHeadImg.setImageDrawable(imageDrawable);
			    			}
			    		}
			    	});
					// A null return shows the default icon. The callback above replaces it when a
					// non-null drawable arrives.
					if (cachedImage == null) {
						studentHeadImg.setImageResource(R.drawable.icoin);
					}else{
						studentHeadImg.setImageDrawable(cachedImage);
					}
        		}
			} catch (IOException e) {
				e.printStackTrace();
			}
    	} else {
			// With no head image path, this sets the background, not the image source, so an image
			// already set on the view stays visible over it.
			studentHeadImg.setBackgroundResource(R.drawable.icoin);
    	}
    }

    /**
     * 显示Memory中纪录的学生信息
     */
    private void showMemoryInfo(){
    	// Gender is shown as stored, since the sex dialog stores the radio label text.
    	studentNameText.setText(Memory.realName);
    	studentScoreText.setText(Memory.score);
    	studentBeanText.setText(Memory.beanCount);
    	studentSexText.setText(Memory.gender);
    	studentMobileText.setText(Memory.mobile);
    	studentEmailText.setText(Memory.email);
		// Identity shows the parent text for "2" and the student text for anything else.
		if("2".equals(Memory.useType))
		{
			studentIdentifyText.setText(getResources().getString(R.string.myinfo_indentify_dis_parent));
		}else
		{
			studentIdentifyText.setText(getResources().getString(R.string.myinfo_indentify_dis_student));
		}
		// The six grade codes map to the same buttons' display strings in the same order as in
		// changeSelector. An unknown code leaves the grade text as it was.
		if("17".equals(Memory.grade))
		{
			studengGrade.setText(getResources().getString(R.string.lecture_index_grade_g3));
		}else if("14".equals(Memory.grade))
		{
			studengGrade.setText(getResources().getString(R.string.lecture_index_grade_g2));
		}else if("11".equals(Memory.grade))
		{
			studengGrade.setText(getResources().getString(R.string.lecture_index_grade_g1));
		}else if("9".equals(Memory.grade))
		{
			studengGrade.setText(getResources().getString(R.string.lecture_index_grade_c3));
		}else if("8".equals(Memory.grade))
		{
			studengGrade.setText(getResources().getString(R.string.lecture_index_grade_c2));
		}else if("7".equals(Memory.grade))
		{
			studengGrade.setText(getResources().getString(R.string.lecture_index_grade_c1));
		}
    }
}
