/*
 * Drives the header bar: it picks which header widgets to show from the login flag in Memory and
 * routes their clicks. The constructor reads Memory.isLogin once. Logged-in users see name,
 * avatar, settings and back, and only settings and back are clickable; everyone else gets
 * clickable login and register links. onClick opens MyInfoActivity, finishes the Activity, or
 * hands off to loginOnclick or regOnclick. Those two check the network and store the launching
 * Activity in Memory.myAct before starting the next screen.
 */
package com.dalrivo.pad.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivo.pad.R;
import com.dalrivo.pad.activity.LoginActivity;
import com.dalrivo.pad.activity.MyInfoActivity;
import com.dalrivo.pad.activity.RegisterActivity;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.UtilTools;

/**
 * 头部相关Activity操作类
 * 功能说明：完成头部除业务外所有点击事件处理及相关操作
 */
public class TopAction implements View.OnClickListener {

	UtilTools tools = new UtilTools();
	private Activity myAct;                 //当前Activity变量
	private TextView login,reg,xian;        //头部登录/注册/竖线
	private TextView title_name,title_Setup;//用户名/设置
	private ImageView title_icon;           //登录头像
	private Button title_Back;              //返回按钮
	/**
	 * One Intent is shared by all clicks: setClass replaces the target each time, but extras put
	 * by an earlier click stay on it.
	 */
	private Intent intent = new Intent();   //意图
	
	/**
	 * 功能:绑定Activity中的控件 ，并为控件绑定监听器。用户登录以后隐藏登录，注册以及竖线控件，取而代之的是用户名、头像、设置及返回控件
	 * @param act
	 */
	public TopAction(Activity act) {
		this.myAct = act;
		login = (TextView) myAct.findViewById(R.id.head_login);           //登录
		reg = (TextView) myAct.findViewById(R.id.head_reg);               //注册
		xian = (TextView) myAct.findViewById(R.id.head_xian);             //竖线
		
		title_name = (TextView) myAct.findViewById(R.id.title_name);        //登陆用户名
		title_icon  = (ImageView) myAct.findViewById(R.id.title_icon);		//登陆用户头像
		title_Setup = (TextView) myAct.findViewById(R.id.topSetupTxt);		//设置
		title_Back = (Button) myAct.findViewById(R.id.topBackBut);			//返回
		// Visibility is decided only here, so a later change to Memory.isLogin does not show until
		// a new TopAction is built.
		if(Memory.isLogin){                                                 //登陆成功
			login.setVisibility(View.GONE);
			reg.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
			
			title_name.setVisibility(View.VISIBLE);
			title_icon.setVisibility(View.VISIBLE);
			title_Setup.setVisibility(View.VISIBLE);
			title_Back.setVisibility(View.VISIBLE);
			// The greeting resource, a colon, the real name and the topStudnet resource are joined
			// with no spaces.
			title_name.setText(myAct.getResources().getString(R.string.topHello)+":"+Memory.realName+myAct.getResources().getString(R.string.topStudnet));
			hookClick_login(); 
		}else{
			hookClick_nologin();
		}
	}

	/**
	 * 功能：注册登录/注册点击事件
	 */
	private void hookClick_nologin() {
		login.setOnClickListener(this);
		reg.setOnClickListener(this);
	}
	
	/**
	 * 功能：注册设置/返回点击事件
	 */
	private void hookClick_login() {
		title_Setup.setOnClickListener(this);
		title_Back.setOnClickListener(this);
	}
	
	/**
	 * 功能：登录/注册/设置/返回点击事件 
	 */
	@Override
	public void onClick(View view) {
	     // Only views registered in the constructor reach this method, so the login and register
	     // cases occur only when the header was built logged out.
	     switch(view.getId()){
	     case R.id.head_login:
	    	 loginOnclick(true); 
	     break;
	     case R.id.head_reg:
	    	  regOnclick(false);
	     break;	
	     case R.id.topSetupTxt:   //设置
	    	 intent.setClass(myAct,MyInfoActivity.class);
	    	 Memory.myAct = myAct;
	    	 myAct.startActivity(intent);
	     break;
	     case R.id.topBackBut:    //返回
	    	 myAct.finish();
	     break;
	     }			
	}

	/**
	 * 功能：前往登录页面
	 * @param isLogin,=true登录页面，=false已登录页面
	 */
	private void loginOnclick(boolean isLogin){
		
		// No network is checked first and wins over any login state. onClick always passes true,
		// so the already-logged-in branch is never taken here, and the Login screen opens whenever
		// the network is up.
		if(tools.isLinkNet(myAct)==null){
			Toast.makeText(myAct,myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
		}else if(!isLogin && Memory.isLogin){
			//$ 此人已经登陆  不再登陆
			Toast.makeText(myAct, myAct.getResources().getString(R.string.login_finish), Toast.LENGTH_SHORT).show();
		}else{
			
			intent.setClass(myAct, LoginActivity.class);
			intent.putExtra("isLogin", isLogin);
			Memory.myAct = myAct;
			myAct.startActivity(intent);
		}
		
	}
	
	/**
	 * 功能：前去注册页面
	 * @param isLogin,=true注册页面，=false已注册页面
	 */
	private void regOnclick(boolean isLogin){
		// onClick passes false, so if the user became logged in after the header was built, the
		// login_finish toast is shown instead of opening registration.
		if (tools.isLinkNet(myAct)==null) {
			Toast.makeText(myAct, myAct.getResources().getString(R.string.checkNet), Toast.LENGTH_SHORT).show();
		} else if (!isLogin && Memory.isLogin) {
			// 此人已经登录 不再登录
			Toast.makeText(myAct,myAct.getResources().getString(R.string.login_finish), Toast.LENGTH_SHORT).show();
		} else{
			intent.setClass(myAct, RegisterActivity.class);
		    intent.putExtra("isLogin", isLogin);
		    Memory.myAct = myAct;
			myAct.startActivity(intent);
		}
	}

}
