/*
 * Builds the five-tab bottom navigation bar for the Activity it is given and routes taps on it.
 * Both constructors store the Activity and call hookClick. hookClick finds the five tab layouts by
 * id, highlights the tab that matches the running Activity's local class name, and registers this
 * object as the click listener on every other tab. onClick checks the network again and starts the
 * target Activity. For CourseActivity it passes an isFree extra, which hookClick reads back to
 * choose which course tab to highlight. The Activity's layout must already be set, since every
 * lookup goes through findViewById.
 */
package com.dalrivo.pad.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivo.pad.R;
import com.dalrivo.pad.activity.CourseActivity;
import com.dalrivo.pad.activity.DownLoadCourseListActivity;
import com.dalrivo.pad.activity.HomeActivity;
import com.dalrivo.pad.activity.LoginActivity;
import com.dalrivo.pad.activity.MyjhActivity;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;

public class FootAction implements View.OnClickListener{
	
	UtilTools tools = new UtilTools(); //工具类
	/**
	 * Starts true and hookClick can only set it false; onClick overwrites it before every use, so
	 * a tap always acts on the current network state.
	 */
	private boolean isLinknet = true; //判断是否有网络
    private Activity myAct;  //当前Activity
    private String TAG = "foot.java"; //调试
    /**
     * Scratch reference to whichever tab label hookClick recolored last.
     */
    private TextView tt; //定位
    /**
     * Used when the content view needs no bottom margin; it only wires the tabs.
     */
    public FootAction(Activity act){
    	this.myAct = act;
    	hookClick();
    }
    
    /**
     * The Context must really be an Activity, or the cast throws ClassCastException. The bottom
     * margin given to view equals the home icon height plus the first tab's text size plus 24 px;
     * for example, a 48 px icon and 20 px text give 92 px.
     */
    public FootAction(Context act,View view) { 
    	this.myAct = (Activity) act;
        Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(), R.drawable.nav_home);
        TextView textv = (TextView)myAct.findViewById(R.id.bth_txt_01);
    	int footHeight = bitmap.getHeight() + (int) textv.getTextSize() + 24; 
        // FILL_PARENT in both directions, so the bottom margin is the only gap left under view.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        lp.setMargins(0, 0, 0, footHeight);
        view.setLayoutParams(lp);
    	hookClick();
    } 
    
   /**
    * The tab that matches the current screen gets the dark-blue background, the "2" icon variant
    * and yellow text, and no listener, so tapping it does nothing.
    */
   private void hookClick(){
	    if(tools.isLinkNet(myAct)==null){
	    	this.isLinknet=false;
	    }
	    
	    LinearLayout bt1 = (LinearLayout) myAct.findViewById(R.id.bth_01);
	    LinearLayout bt2 = (LinearLayout) myAct.findViewById(R.id.bth_02);
	    LinearLayout bt3 = (LinearLayout) myAct.findViewById(R.id.bth_03);
	    LinearLayout bt4 = (LinearLayout) myAct.findViewById(R.id.bth_04);
	    LinearLayout bt5 = (LinearLayout) myAct.findViewById(R.id.bth_05);
	    
	    // getLocalClassName gives the class name relative to the app package, so these literals
	    // match only activities in the activity subpackage.
	    if((myAct.getLocalClassName()!=null)&&("activity.HomeActivity".equals(myAct.getLocalClassName().toString()))){
	    	bt1.setBackgroundColor(myAct.getBaseContext().getResources().getColor(R.color.top_darkblue_line));
	        bt1.findViewById(R.id.bth_img_01).setBackgroundDrawable(myAct.getBaseContext().getResources().getDrawable(R.drawable.nav_home2));
	        tt = (TextView)bt1.findViewById(R.id.bth_txt_01);
	        tt.setTextColor(myAct.getBaseContext().getResources().getColor(R.color.TextColorYellow));
	    }else{
	    	bt1.setOnClickListener(this);
	    }
	    //当前界面为免费班课程界面
	    if((myAct.getLocalClassName()!=null)&&("activity.CourseActivity".equals(myAct.getLocalClassName().toString()))){
	    	
	    	int isFree=0; //0:为免费课程
	    	// Bundle.getInt returns 0 for a missing key, so a CourseActivity opened without this
	    	// extra counts as the free list and highlights tab 2.
	    	if(myAct.getIntent().getExtras()!=null&&!StringUtil.isEmpty(myAct.getIntent().getExtras().getInt("isFree"))){
	    		isFree=myAct.getIntent().getExtras().getInt("isFree");
	    	}
	    	
	    	// On the course screen exactly one of tabs 2 and 3 stays clickable; the other is the
	    	// highlighted current tab.
	    	if(isFree==0){
	    		bt3.setOnClickListener(this);
	    		
	    		bt2.setBackgroundColor(myAct.getBaseContext().getResources().getColor(R.color.top_darkblue_line));
	            bt2.findViewById(R.id.bth_img_02).setBackgroundDrawable(myAct.getBaseContext().getResources().getDrawable(R.drawable.nav_free2));
	            tt = (TextView)bt2.findViewById(R.id.bth_txt_02);
	            tt.setTextColor(myAct.getBaseContext().getResources().getColor(R.color.TextColorYellow));
	    	}else{
	    		bt2.setOnClickListener(this);
	    		
	    		bt3.setBackgroundColor(myAct.getBaseContext().getResources().getColor(R.color.top_darkblue_line));
	            bt3.findViewById(R.id.bth_img_03).setBackgroundDrawable(myAct.getBaseContext().getResources().getDrawable(R.drawable.nav_course2));
	            tt = (TextView)bt3.findViewById(R.id.bth_txt_03);
	            tt.setTextColor(myAct.getBaseContext().getResources().getColor(R.color.TextColorYellow));
	    	}
	    	
	    }else{
	    	// On every other screen both course tabs are live.
	    	bt2.setOnClickListener(this);
	    	bt3.setOnClickListener(this);
	    }
	    
	    if((myAct.getLocalClassName()!=null)&&("activity.MyjhActivity".equals(myAct.getLocalClassName().toString()))){
	    	bt4.setBackgroundColor(myAct.getBaseContext().getResources().getColor(R.color.top_darkblue_line));
	    	bt4.findViewById(R.id.bth_img_04).setBackgroundDrawable(myAct.getBaseContext().getResources().getDrawable(R.drawable.nav_my2));
	    	tt = (TextView)bt4.findViewById(R.id.bth_txt_04);
            tt.setTextColor(myAct.getBaseContext().getResources().getColor(R.color.TextColorYellow));
	    }else{
	    	bt4.setOnClickListener(this);
	    }
	    if((myAct.getLocalClassName()!=null)&&("activity.DownLoadCourseListActivity".equals(myAct.getLocalClassName().toString()))){
	    	bt5.setBackgroundColor(myAct.getBaseContext().getResources().getColor(R.color.top_darkblue_line));
	    	bt5.findViewById(R.id.bth_img_05).setBackgroundDrawable(myAct.getBaseContext().getResources().getDrawable(R.drawable.nav_download2));
	    	tt = (TextView)bt5.findViewById(R.id.bth_txt_05);
            tt.setTextColor(myAct.getBaseContext().getResources().getColor(R.color.TextColorYellow));
	    }else{
	    	bt5.setOnClickListener(this);
	    }
	    
   }
   
	/**
	 * Each tap builds a fresh Intent and Bundle, so no extras carry over between taps. With no
	 * network, every tab only shows the checkNet toast and starts nothing.
	 */
	@Override
	public void onClick(View v) {
		// 网络可能在界面建好后才连上或断开，点击时重新判断
		this.isLinknet = tools.isLinkNet(myAct) != null;
		Bundle bundle = new Bundle();
	    Intent intent = new Intent();
	    switch(v.getId()){
	       case R.id.bth_01:
	    	   if(isLinknet){
    				intent.setClass(myAct,HomeActivity.class);
			        myAct.startActivity(intent);
			        Log.i(TAG, "go to home"); 
    			}else{
    				Toast.makeText(myAct, myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
    			}
	    	   	
	       
	       break;
	       case R.id.bth_02:  
	    	   //0:免费课程 1：非免费课程
	    	   if(isLinknet){
	    		    // hookClick reads this value in the new CourseActivity: 0 highlights tab 2,
	    		    // and any other value highlights tab 3.
	    		    bundle.putInt("isFree", 0); 
    				intent.setClass(myAct,CourseActivity.class);
    				intent.putExtras(bundle);
			        myAct.startActivity(intent);
			        Log.i(TAG, "go to free");
    			}else{
    				Toast.makeText(myAct, myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
    			}
	           
	       break;
	       case R.id.bth_03:
	    	   if(isLinknet){
	    		    bundle.putInt("isFree", 1); 
    				intent.setClass(myAct,CourseActivity.class);
    				intent.putExtras(bundle);
			        myAct.startActivity(intent);
			        Log.i(TAG, "go to free");
    			}else{
    				Toast.makeText(myAct, myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
    			}
	           
	       break;
	       case R.id.bth_04: 
	    	   if(isLinknet){
	    		   // When not logged in, it opens LoginActivity with isLogin=true instead of
	    		   // MyjhActivity and shows the please-login toast.
	    		   if(Memory.isLogin){
	    			   intent.setClass(myAct,MyjhActivity.class);
				       myAct.startActivity(intent);
				       Log.i(TAG, "go to myjh");
	    		   }else{
	    			   intent.putExtra("isLogin", true);
	    			   intent.setClass(myAct,LoginActivity.class);
					   myAct.startActivity(intent);
					   Toast.makeText(myAct, myAct.getResources().getString(R.string.login_please_login), Toast.LENGTH_SHORT).show();
	    		   }
    			}else{
    				Toast.makeText(myAct, myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
    			}
	    	   
	       break;
	       case R.id.bth_05: 
	    	   if(isLinknet){
    				intent.setClass(myAct,DownLoadCourseListActivity.class);
			        myAct.startActivity(intent);
			        Log.i(TAG, "go to download");
    			}else{
    				Toast.makeText(myAct, myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
    			}
	          
	       break;
       }
}
    }
