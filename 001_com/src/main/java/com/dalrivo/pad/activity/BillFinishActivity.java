/*
 * Shows the result of a finished purchase order. On create it binds the views and reads the
 * student id and check code from Memory. It also reads the order id and product type from the
 * launching Intent, then starts task 1. runTask(1) sends the finish request through BillAction and
 * stores the reply text in responseMap under the task id. notifyTaskFinish reads it back by the
 * same id and hands it to showData, which fills either the course details or the bean top-up
 * layout. Without a network link, onCreate and onStart call gotoDefault instead, and no task
 * starts.
 */
package com.dalrivo.pad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.BillAction;
import com.dalrivo.pad.action.FootAction;
import com.dalrivo.pad.action.TopAction;
import com.dalrivo.pad.entity.Paytype;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 *
 * 类说明	：BillFinishActivity(完成购买订单)
 */
public class BillFinishActivity extends BaseActivity implements View.OnClickListener{
	
	private String TAG="BillFinishActivity.java";
	/**
	 * Carries each task's reply from runTask to notifyTaskFinish, keyed by task id; a task that
	 * failed leaves no entry, so get returns null.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private BillAction billAction = BillAction.getInstance();						//引入billAction
	private TextView bill_title_txt = null;
	private TextView bill_name_txt = null;
	private TextView bill_coursename_txt = null;
	private TextView bill_teacher_txt = null;
	private TextView bill_lc_txt = null;
	private TextView bill_grade_txt = null;
	private TextView bill_subject_txt = null;
	private TextView bill_totalDay_txt = null;
	private TextView bill_beanFee_txt = null;
	private TextView bill_myBeanFee_txt = null;
	private TextView bill_billId_txt = null;
	private Button btn_study = null;		//学习
	
	/**
	 * Raw reply of the finish request, the same text that is put into responseMap.
	 */
	String finishbillInfo;
	private String studnetId;
	private String ctrlCode;
	private String billId;
	private String prodType;
	/**
	 * Course details container; showData hides it for a bean top-up and shows beanFeeLayout
	 * instead.
	 */
	private RelativeLayout courseLayout = null;
	private RelativeLayout beanFeeLayout = null;
	private UtilTools tools = new UtilTools();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billfinish);
		activities.add(this);
		// With no network link, gotoDefault takes over and initData is skipped, so every view
		// field stays null.
		if(tools.isLinkNet(this)==null){
			tools.gotoDefault(this);
		}else{
			// Views are bound before the task starts, so showData has them to fill.
			initData();
		    studnetId = Memory.studentID;							//学生Id	
		    ctrlCode = Memory.ctrlCode;								//校验码
		    Intent intent =getIntent();
		    billId = intent.getStringExtra("billId");				//订单Id,传递
		    prodType = intent.getStringExtra("prodType");			//产品类型,传递
		    // Task id 1 must match case 1 in both runTask and notifyTaskFinish.
		    prepareTask(1, R.string.loadding);	
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(tools.isLinkNet(this)==null){
			tools.gotoDefault(this);
		}else{
			// The top and foot bars are built again in onResume, which does it without the network
			// check.
			new TopAction(this);
			new FootAction(this);
		}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		new TopAction(this);
		new FootAction(this);
		MobclickAgent.onPageStart("BillFinishActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BillFinishActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		Log.i(TAG, "Restart..");
		super.onRestart();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "Stop..");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestory..");
		super.onDestroy();
		// Fields are cleared only after super.onDestroy returns.
		stopSetNull();
		setAllNull();
	}
	
	@Override
	protected int runTask(int taskId) {
		super.runTask(taskId);
		switch(taskId){
			case 1:
				try {
					// Sends the order id, student id and check code set in onCreate; null values
					// from a missing extra are passed on as they are.
					finishbillInfo = billAction.IFinishBillForServer(billId, studnetId, "YOUR_RSA_PRIVATE_KEY", ctrlCode);	//完成单个购买订单	
					responseMap.put(taskId, finishbillInfo);			//finishbillInfo传递到showData
					// The break sits inside try, so on an exception control falls into default and
					// nothing is stored; showData later gets null and fills nothing.
					break;
				} catch (Exception e) {
					e.printStackTrace();	
					EUtil.WriteLogL("BillFinishActivity runTask error----------"+e.toString());
				}
			default:
				break;
		}
		return taskId;
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try{
			// Null when runTask failed or the id is not 1.
			String returnObj = responseMap.get(taskId);
			switch (taskId) {						//跟runTask里的相一致
				case 1:
					showData(returnObj);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("BillFinishActivity notifyTaskFinish error----------"+e.toString());
		}
		
	}
	
	@Override
	protected void finishActivity() {
		super.finishActivity();
		
	}

	@Override
	public void onClick(View v) {
		// Only the study button is hooked; it opens MyjhActivity without finishing this screen, so
		// Back returns here.
		Intent intent = null;
		switch (v.getId()) {
			case R.id.finishbill_btn_study:
				intent = new Intent(this, MyjhActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
		
	}
	
	private void setAllNull(){
		responseMap = null;
		tools = null;
		courseLayout = null;
		beanFeeLayout = null;
	}
	
	/**
	 * Called from onDestroy, not onStop: an order task that ends while the screen is stopped still
	 * has its views to fill.
	 */
	private void stopSetNull(){
		btn_study = null;
		bill_name_txt = null;
		bill_title_txt = null;
		bill_coursename_txt = null;
		bill_teacher_txt = null;
		bill_lc_txt = null;
		bill_grade_txt = null;
		bill_subject_txt = null;
		bill_totalDay_txt = null;
		bill_beanFee_txt = null;
		bill_myBeanFee_txt = null;
		bill_billId_txt = null;
	}
	
	/**
	 * Needs btn_study bound first, which is why initData calls it last.
	 */
	private void hookClick() {
		
		btn_study.setOnClickListener(this);
	}
	
	private void initData(){

		courseLayout = (RelativeLayout)findViewById(R.id.finishbill_detail_course_container);
		beanFeeLayout = (RelativeLayout)findViewById(R.id.finishbill_detail_beanFee_container);
		bill_billId_txt = (TextView) findViewById(R.id.finishbill_billId_id);
		bill_title_txt = (TextView) findViewById(R.id.finishbill_title);
		bill_name_txt = (TextView) findViewById(R.id.finishbill_name);
		bill_coursename_txt = (TextView) findViewById(R.id.finishbill_coursename);
		bill_teacher_txt = (TextView) findViewById(R.id.finishbill_teacher_id);
		bill_lc_txt = (TextView) findViewById(R.id.finishbill_lc);
		bill_grade_txt = (TextView) findViewById(R.id.finishbill_grade_id);
		bill_subject_txt = (TextView) findViewById(R.id.finishbill_subject_id);
		bill_totalDay_txt = (TextView) findViewById(R.id.finishbill_totalDay);
		bill_beanFee_txt = (TextView) findViewById(R.id.finishbill_beanFee);
		bill_myBeanFee_txt = (TextView) findViewById(R.id.finishbill_myBeanFee);
		btn_study = (Button) this.findViewById(R.id.finishbill_btn_study);
		this.hookClick();
	}
	
	 /***
	  * 显示完成购买订单数据
	  * @param jsonStr
	  */
	 protected void showData(String jsonStr) {
		// A null or empty reply, as after a failed request, leaves every view as laid out.
		if(jsonStr != null && !"".equals(jsonStr)){
			try {
				JSONObject returnData = null;
				System.out.println("jsonStr：" + jsonStr);
				returnData = new JSONObject(jsonStr);			//json
				// A reply without prodDetail throws JSONException here, before even the order id
				// is set.
				JSONObject prodDetail = returnData.getJSONObject("prodDetail");
				bill_billId_txt.setText(billId);
				// If prodType is null this throws, and notifyTaskFinish catches it. A type that is
				// neither course nor bean gets only the order id.
				if(prodType.equals(Paytype.buyType_course)){	//课程开通
					bill_title_txt.setText(getString(R.string.finishbill_title_course));
					bill_name_txt.setText(getString(R.string.finishbill_name_buyCourse));
					if(!StringUtil.isEmpty(prodDetail)){
						// Only the first element of the data array is read. Every "null" substring
						// is removed from grade, so "null" shows as empty and "3null" as "3".
						String gadebill=prodDetail.getJSONArray("data").getJSONObject(0).getString("grade").replace("null", "");
						bill_coursename_txt.setText(prodDetail.getJSONArray("data").getJSONObject(0).getString("coursename"));
						bill_teacher_txt.setText(prodDetail.getJSONArray("data").getJSONObject(0).getString("teacher"));
						// Lesson count and total days are framed by start and end strings, so a
						// value "12" shows as start text + "12" + end text.
						bill_lc_txt.setText(getString(R.string.createbill_lc_start)+prodDetail.getJSONArray("data").getJSONObject(0).getString("lc")+getString(R.string.createbill_lc_end));
						bill_grade_txt.setText(gadebill);
						bill_subject_txt.setText(prodDetail.getJSONArray("data").getJSONObject(0).getString("subject"));
						bill_totalDay_txt.setText(getString(R.string.createbill_totalDay_start)+prodDetail.getJSONArray("data").getJSONObject(0).getString("totalDay")+getString(R.string.createbill_totalDay_end));
					}
				}else if(prodType.equals(Paytype.buyType_bean)){//鲸豆充值
					// Bean top-up hides the study button and course details and shows the bean fee
					// container.
					btn_study.setVisibility(View.GONE);
					courseLayout.setVisibility(View.GONE);
					beanFeeLayout.setVisibility(View.VISIBLE);
					bill_name_txt.setText(getString(R.string.finishbill_name_buyBean));
					bill_title_txt.setText(getString(R.string.finishbill_title_beanFee));
					// beanFee and myBeanFee are read straight from prodDetail, not from its data
					// array as in the course branch.
					bill_beanFee_txt.setText(getString(R.string.finishbill_beanFee_start)+prodDetail.getString("beanFee")+getString(R.string.createbill_totalPrice_end));
					bill_myBeanFee_txt.setText(getString(R.string.finishbill_myBeanFee_start)+prodDetail.getString("myBeanFee")+getString(R.string.createbill_totalPrice_end));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			
	}

}
