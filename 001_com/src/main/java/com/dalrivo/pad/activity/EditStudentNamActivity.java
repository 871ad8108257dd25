/*
 * Lets a logged-in student change the real name held in Memory.realName. onCreate fills the text
 * field from Memory and wires the back and save buttons. Save starts TASK_UPDATE_STUDENT only when
 * the name has changed. runTask then sends the whole profile through UpdateStudentInfoAction, and
 * notifyTaskFinish reads the reply from responseMap to update Memory and open MyInfoActivity, or
 * to toast the error.
 */
package com.dalrivo.pad.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.util.app.BaseActivity;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.UpdateStudentInfoAction;
import com.dalrivo.pad.model.ErrorMessage;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 *  修改学生姓名
 *  
 *
 */
public class EditStudentNamActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "EditStudentNamActivity.java";
	private UtilTools tools = new UtilTools();
    private Map<Integer, String> responseMap = new HashMap<Integer,String>();
    private UpdateStudentInfoAction updatestuinfo  =new UpdateStudentInfoAction();
    private final int TASK_UPDATE_STUDENT = 1;
    EditText nameText;
    Button backButton,saveButton;
    String realName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate..");
		setContentView(R.layout.edit_student_name);
		activities.add(this);
		if (tools.isLinkNet(EditStudentNamActivity.this) == null) {
			tools.gotoDefault(EditStudentNamActivity.this);
		} else {
			// When the user is not logged in, the views are never bound or hooked, so neither
			// button responds.
			if (Memory.isLogin) {
				initData();
				hookClick();
			}
		
		}
	
	}
	private void initData(){
		nameText = (EditText)findViewById(R.id.edit_name_text);
		backButton = (Button)findViewById(R.id.editNameBackBut);
		saveButton = (Button)findViewById(R.id.editNameSave);
		nameText.setText(Memory.realName);	
	}
	private void hookClick(){
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (tools.isLinkNet(EditStudentNamActivity.this) == null) {
			tools.gotoDefault(EditStudentNamActivity.this);
		} 
		Log.i(TAG, "Start..");
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume..");
		super.onResume(); 
		   MobclickAgent.onPageStart("EditStudentNamActivity"); // 保证 onPageStart 与
																	// onPageEnd 在同一个页面类中调用，且
																	// onPageStart
																	// 在前，onPageEnd
																	// 在后
		    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() { 
		super.onPause();
		MobclickAgent.onPageEnd("EditStudentNamActivity"); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		Log.i(TAG, "Stop..");
		super.onStop();
	}

	/**
	 * Activity撤消
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.setAllNull();
		Log.i(TAG, "onDestory..");
	}
	
	/**
	 * Before sending, blank grade and useType in Memory become "0" and a blank email is built from
	 * studentID. These defaults are written back into Memory, so they remain after this screen.
	 */
	protected int runTask(int task) {
		switch (task) {
			case TASK_UPDATE_STUDENT://更新用户
				if(StringUtil.isEmpty(Memory.grade)){
					Memory.grade="0";
				}
				if(StringUtil.isEmpty(Memory.useType)){
					Memory.useType="0";
				}
				if(StringUtil.isEmpty(Memory.email)){
					Memory.email=Memory.studentID+"@eduapp.example";
				}
				System.err.println(Memory.studentID+"realName==="+realName+"Memory.useType==="+Memory.useType+"Memory.grade==="+Memory.grade);
				// Null is passed for the profile fields this screen does not change.
				responseMap.put(task, updatestuinfo.UpdateStudentInfoForServer(null,realName, null,
						Memory.email,null,null,Memory.useType,Memory.grade,Memory.studentID,Memory.ctrlCode));
			break;
		}
		return task;
	}
	
	@SuppressLint("ShowToast")
	@Override
	protected void notifyTaskFinish(int task) {
		super.notifyTaskFinish(task);
		try {
			 String returnObj =  responseMap.get(task);
			 System.out.println("returnObj=========="+returnObj);
			switch (task) {
				case TASK_UPDATE_STUDENT://修改用户姓名
					// Only the exact reply "success" counts. Memory.realName is updated only in
					// that case, so a failed save keeps the old name.
					if (returnObj != null&&StringUtil.isSame(returnObj,"success")) {
						tools.toastShow(EditStudentNamActivity.this, getResources().getString(R.string.myinfo_setnamesuceess));
						Memory.realName=realName;
						startActivity(new Intent(EditStudentNamActivity.this,MyInfoActivity.class));
					}else{
						tools.toastShow(EditStudentNamActivity.this, ErrorMessage.errorMessage(returnObj));
					}
					break;
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void finishActivity() {
		super.finishActivity(); 
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.editNameBackBut:
			this.finish();
			break;
		case R.id.editNameSave:
			realName = nameText.getText().toString();
			// An unchanged name starts no task; an empty name still differs from a stored name and
			// is sent.
			if(realName!=null&&!realName.equals(Memory.realName)){
				prepareTask(TASK_UPDATE_STUDENT, R.string.checkversion_downapk_waiting);
			}
			break;
		}
		
	}
	
	 /**
	  * Called from onDestroy after super.onDestroy; it clears the views and the pending name along
	  * with the helpers.
	  */
	 private void setAllNull(){
		 this.tools = null;
		 this.responseMap = null;
		 this.updatestuinfo=null;
		 this.nameText = null;
			this.backButton = null;
			this.saveButton= null;
			this.realName=null;
	 }
}
