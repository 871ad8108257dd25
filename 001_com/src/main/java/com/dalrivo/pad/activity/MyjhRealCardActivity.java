/*
 * Recharges the user's balance either with a prepaid card (number and password) or through an
 * online Alipay payment, and two tab views switch between the two forms. onClick checks the active
 * form and starts a numbered task through prepareTask. runTask makes the server call for that id
 * and stores the response string in responseMap, and notifyTaskFinish reads it back under the same
 * id. A card recharge is one task (1). An online payment is a chain: task 2 confirms a bill and
 * returns a conversion price, task 3 builds the Alipay bill, and its result goes to AlixPay.
 */
package com.dalrivo.pad.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.alipay.AlixPay;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.BillAction;
import com.dalrivo.pad.action.RealCardAction;
import com.dalrivo.pad.entity.Paytype;
import com.dalrivo.pad.model.CheckError;
import com.dalrivo.pad.model.ErrorMessage;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyjhRealCardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Current mode, either "online" or "realCard"; onClick reads it to pick which form to check,
	 * and only changeLayOut changes it.
	 */
	private String showFlag = "online";

	private LinearLayout realCardLayout;
	private LinearLayout onLineLayout;
	
	private TextView realcard_jb_btn;
	private TextView realcard_online_btn;

	//我的精华-->充值卡充值
	private EditText  cardNoEdit; //卡号
	private EditText  cardPwdEdit; //密码
	private Button momeySubmit;//提交
	//我的精华-->在线支付充值
	private EditText moneyValueEdit; //充值金额
	//公用
	private String cardNo;
	private String cardPwd;
	/**
	 * Amount typed for online payment; set in onClick and read again by tasks 2 and 3 and by the
	 * final AlixPay call, so it must stay the same while that chain runs.
	 */
	private String momeyValue;
	private String billId;
	/**
	 * Filled from the "price" field of task 2's response and passed as text to AlixPay after task
	 * 3 succeeds.
	 */
	private int beenPrice;//精华币与人民币转换率
	
	//工具类
	private UtilTools tools = new UtilTools();
	//异步任务返回集合
	private Map<Integer, String> responseMap = new HashMap<Integer,String>();
	//实力化相关数据集合类
	private RealCardAction realCardAction = new RealCardAction();
	//支付订单
	private BillAction billAction = new BillAction();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myjh_realcard);
		activities.add(this);
		initData();
		hookclick();
	}
	
	/**
	 * 初始化数据
	 * */
	private void initData(){
		realCardLayout = (LinearLayout)findViewById(R.id.realcard_reallayout);
		onLineLayout = (LinearLayout)findViewById(R.id.realcard_layoutonline);
		realcard_jb_btn = (TextView)findViewById(R.id.realcard_jb_btn);
		realcard_online_btn = (TextView)findViewById(R.id.realcard_online_btn);
		moneyValueEdit = (EditText)findViewById(R.id.realcard_count);
		momeySubmit = (Button)findViewById(R.id.myjh_real_submit);
		cardNoEdit = (EditText)findViewById(R.id.realcard_no);
		cardPwdEdit = (EditText)findViewById(R.id.realcard_pwd);
	}
	/**
	 * 绑定监听
	 * */
	private void hookclick(){
		realcard_jb_btn.setOnClickListener(this);
		realcard_online_btn.setOnClickListener(this);
		momeySubmit.setOnClickListener(this);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyjhRealCardActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyjhRealCardActivity"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }
	
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realcard_jb_btn:
			changeLayOut("");
			break;
		case R.id.realcard_online_btn:
			changeLayOut("online");
			break;
		case R.id.myjh_real_submit:
			if (showFlag.equals("online")) {
				momeyValue = moneyValueEdit.getText().toString();

				if (!StringUtil.isEmpty(momeyValue)) {
					int valuesmomey = StringUtil.parseInt(momeyValue);
					// Accepts 1 to 10000 inclusive: "500" starts task 2, while "0" or "10001" only
					// shows the range message.
					if (valuesmomey > 0 && valuesmomey <= 10000) {
						prepareTask(2, R.string.loadding);
					} else {
						tools.toastShow(this, getResources().getString(R.string.padv3_realcard_toastinfo));
					}
				} else {
					tools.toastShow(this,getResources().getString(R.string.jh_pleaseinputcz));
				}

			} else if (showFlag.equals("realCard")) {
				cardNo = cardNoEdit.getText().toString();
				cardPwd = cardPwdEdit.getText().toString();
				if (StringUtil.isEmpty(cardNo)|| StringUtil.isEmpty(cardPwd)) {
					// When both fields are empty only the card-number message is shown; the
					// password message appears only when a number was entered.
					if(StringUtil.isEmpty(cardNo)){
						tools.toastShow(this,getResources().getString(R.string.jh_realcard_value));
					}else if(StringUtil.isEmpty(cardPwd)){
						tools.toastShow(this,getResources().getString(R.string.jh_realcard_inputpwd));
					}
					
				} else {
					prepareTask(1, R.string.loadding);
				}
			}	
			
			break;
		default:
			break;
		}
	}
   
    /**
     * 改变布局
     * */
    private void changeLayOut(String ctrlShow){
    	// Any argument other than "online" switches to card mode, which is how the card tab's call
    	// selects it.
    	if("online".equals(ctrlShow)){
    		showFlag = "online";
    		
    		// The selected tab is drawn transparent with blue text and the other filled blue with
    		// white text; the else branch mirrors this for card mode.
    		realcard_online_btn.setBackgroundColor(Color.TRANSPARENT); 
    		realcard_online_btn.setTextColor(getResources().getColor(R.color.myjh_buletext));//设置字体颜色
    		
    		realcard_jb_btn.setTextColor(getResources().getColor(R.color.public_white));//设置字体颜色
    		realcard_jb_btn.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));  //改变按钮的背景颜色
    		
    		realCardLayout.setVisibility(View.GONE);
    		onLineLayout.setVisibility(View.VISIBLE);
    		
    	}else{
    		showFlag = "realCard";

    		realcard_jb_btn.setBackgroundColor(Color.TRANSPARENT); 
    		realcard_jb_btn.setTextColor(getResources().getColor(R.color.myjh_buletext));//设置字体颜色
    		
    		realcard_online_btn.setTextColor(getResources().getColor(R.color.public_white));//设置字体颜色
    		realcard_online_btn.setBackgroundColor(getResources().getColor(R.color.myjh_buletext)); 
    		
    		onLineLayout.setVisibility(View.GONE);
    		realCardLayout.setVisibility(View.VISIBLE);
    	
    	}
    }

	@Override
	protected int runTask(int taskId) {
		switch (taskId) {
		case 1://获取充值卡充值
			// Sends the card number and password captured in onClick, together with the stored
			// student id and control code.
			responseMap.put(taskId, realCardAction.getRealCardForServer(cardNo, cardPwd, Memory.studentID,Memory.ctrlCode));
			break;
		case 2://充值
			// First step of online payment: confirms a bean purchase for the entered amount, with
			// the same "0" argument that task 3 and AlixPay receive.
			String billfinish = billAction.IConfirmBillForServer(Paytype.buyType_bean, 
					                                             "0",
					                                             momeyValue,
					                                             Memory.studentID,
					                                             Memory.ctrlCode
					                                             );
			responseMap.put(taskId, billfinish);
			break;
		case 3://生成支付宝订单
			String promoCode = getResources().getString(R.string.promoCode); //推广码
			// Runs only after task 2's response passed CheckError and gave a price, and builds the
			// Alipay bill for the same amount with the promo code from resources.
			responseMap.put(taskId, billAction.IBuildBillForServer(String.valueOf(Paytype.alipay), 
					                                               Paytype.buyType_bean,
					                                               "0", 
					                                               momeyValue, 
					                                               Memory.studentID, 
					                                               Memory.ctrlCode, 
					                                               promoCode
					                                               ));
			break;
		default:
			break;
		}
		
		return taskId;
	}

	
	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			String returnObj = responseMap.get(taskId);
			switch (taskId) {
				case 1:
					// A null response for task 1 ends here with no message to the user.
					if(returnObj!=null){
						try {
							JSONObject Objectjson = new JSONObject(returnObj);
							String rechargeStat = Objectjson.get("rechargeStat").toString();
							String rechargeText = Objectjson.get("rechargeText").toString();
							// Success means the string "true" after toString, so a boolean true or
							// the text "true" both count; on failure the server's rechargeText is
							// shown and both inputs are cleared.
							if("true".equals(rechargeStat)){
								tools.toastShow(this,getResources().getString(R.string.finishbill_title_beanFee));
							}else{
								tools.toastShow(this, rechargeText);
								//清空值，以便下次充值用
								cardNoEdit.setText("");
								cardPwdEdit.setText("");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// 不是充值结果（如错误码）：也要告诉用户
							String errorText = ErrorMessage.errorMessage(returnObj);
							tools.toastShow(this, "".equals(errorText) ? returnObj : errorText);
						}
					}
					break;
				//充值
				case 2:
					// A response that fails CheckError is shown raw and the chain stops before
					// task 3.
					if (!CheckError.check(returnObj, this)) {
						tools.toastShow(this,returnObj);
						return;
					} else {
						JSONObject Objectjson = new JSONObject(returnObj);
						// The cast needs an integer "price"; any other type, a missing key or a
						// body that is not JSON throws into the outer catch, which only prints the
						// trace, so the user sees nothing and task 3 never starts.
						beenPrice = (Integer) Objectjson.get("price");//精华币与人民币转换率
						if(!StringUtil.isEmpty(beenPrice)){
							// Chains straight into task 3 without a loading message id, unlike the
							// calls made from onClick.
							prepareTask(3);
						}
						
					}
					break;
				//客户端支付宝支付
				case 3:
					
					if (!CheckError.check(returnObj,this)) {
						tools.toastShow(this,returnObj);
						return;
					} else {
						JSONObject Objectjson = new JSONObject(returnObj);
						billId = (String) Objectjson.get("billID");
						AlixPay alixPay = new AlixPay(this);
						// Pays the bill id just returned, with the amount from onClick and the
						// price saved from task 2.
						alixPay.pay(billId, "购买精币", momeyValue, "购买课程",Paytype.buyType_bean, "0", beenPrice+"");
						return;
					}
				default:
					break;
				}
			
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}
    
    /**
	 * 释放内存
	 * */
	private void setAllNull(){
		realCardLayout = null;
		onLineLayout = null;	
		realcard_jb_btn = null;
		realcard_online_btn = null;
		cardNoEdit = null;
		cardPwdEdit = null;
		moneyValueEdit = null;
		momeySubmit = null;
		cardNo = null;
		cardPwd = null;
		momeyValue = null;
		billId = null;
		showFlag = null;
		beenPrice = 0;
		responseMap = null;
		realCardAction = null;
		billAction = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();//释放内存
	}
	
}
