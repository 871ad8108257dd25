/*
 * Exit screen for USB mode. With an empty student id it finishes at once and clears Memory.
 * Otherwise it shows a notice dialog whose OK button clears Memory and then finishes.
 */
package com.dalrivo.pad.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.util.app.BaseActivity;
import com.dalrivo.pad.model.Memory;

public class Close extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
		if(Memory.studentID.equals("")){//如果学生id为空则直接清空Memory对象并关闭BaseActivity
			this.finishActivity();
			Memory.clearMemory();
		}else{
			showDialog();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	public void showDialog(){
		new AlertDialog.Builder(this).setTitle("提示")
	    .setMessage("请退出USB连接模式在使用，谢谢！")
	    .setPositiveButton("确定",  
	         new  android.content.DialogInterface.OnClickListener(){
			 	 @Override
				 public void onClick(DialogInterface arg0, int arg1) 
				 {
			     	  Memory.clearMemory();			//清空Memory对象
			     	 // Memory is cleared before finishing here, the reverse of the order used in
			     	 // onCreate.
			     	 Close.this.finishActivity();
				 }
	         })
	    .create().show();	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back shows the dialog again and is consumed, so the screen stays until OK is pressed.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			showDialog();
			b=true;
		}else{ 
			b=super.onKeyDown(keyCode, event);
		}
		return b;
	}
	

}
