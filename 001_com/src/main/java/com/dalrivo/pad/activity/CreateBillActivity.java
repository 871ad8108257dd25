/*
 * Shows the order confirmation for one product and lets the student pay with beans, AlixPay or the
 * WechatPayPlugin. onCreate reads the product from the intent and starts task 1, which asks the
 * server to confirm the bill. notifyTaskFinish then shows the returned details and, for non-bean
 * products, starts task 3 to fetch the student's bean count, hiding the bean button when it is
 * below the price. A pay button sets paytype and starts task 2, which builds the bill on the
 * server; its billID then goes to AlixPay, to the pre-sign flow in payNowpay and GetMessage, or
 * straight to BillFinishActivity. Every task reply passes from runTask to notifyTaskFinish through
 * responseMap, keyed by task number.
 */
package com.dalrivo.pad.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.app.BaseActivity;
import com.ipaynow.wechatpay.HttpUtil;
import com.ipaynow.wechatpay.MyLoading;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.wechatpay.plugin.utils.MerchantTools;
import com.ipaynow.wechatpay.plugin.utils.PreSignMessageUtil;
import com.ipaynow.wechatpay.plugin.view.IpaynowLoading;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.alipay.AlixPay;
import com.dalrivo.pad.R;
import com.dalrivo.pad.action.BeanAction;
import com.dalrivo.pad.action.BillAction;
import com.dalrivo.pad.action.FootAction;
import com.dalrivo.pad.action.TopAction;
import com.dalrivo.pad.entity.Paytype;
import com.dalrivo.pad.model.CheckError;
import com.dalrivo.pad.model.Memory;
import com.dalrivo.pad.model.StringUtil;
import com.dalrivo.pad.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单
 * 
 */
public class CreateBillActivity extends BaseActivity implements
		View.OnClickListener, ReceivePayResult {
	private String TAG = "CreateBillActivity.java";
	private String prodType;
	private String prodID;
	private String studnetId;
	private String ctrlCode;
	/**
	 * Bill ID from task 2, kept so that onIpaynowTransResult can still pass it to
	 * BillFinishActivity when the plugin reports back later.
	 */
	private String getPayBillId = null;
	private WechatPayPlugin weChatPlugin;
	private PreSignMessageUtil preSign = new PreSignMessageUtil();
	private IpaynowLoading loading;
	/**
	 * Static and shared between payNowpay, which generates it, and GetMessage, which appends the
	 * server signature to whatever value it holds when doInBackground runs.
	 */
	private static String preSignStr;
	/**
	 * Holds each server reply under its task number (1, 2 or 3) between runTask and
	 * notifyTaskFinish; a call that throws leaves no entry, so notifyTaskFinish then reads null.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private BillAction billAction = BillAction.getInstance();
	private BeanAction beanAction = BeanAction.getInstance();
	private Button pay4bean, pay4alipay, pay4weixinpay;
	/**
	 * Selected payment method, one of the Paytype constants; onClick sets it before task 2, which
	 * sends it to the server as its string value.
	 */
	private int paytype = 0;
	private TextView bill_totalPirce_txt = null;
	private TextView bill_coursename_txt = null;
	private TextView bill_teacher_txt = null;
	private TextView bill_lc_txt = null;
	private TextView bill_grade_txt = null;
	private TextView bill_subject_txt = null;
	private TextView bill_totalDay_txt = null;
	private String billInfoJson = null;
	private String prodName;
	/**
	 * Price text from the confirm reply; the payment branches and the bean check parse it as a
	 * whole number with Integer.valueOf or parseInt.
	 */
	private String price;
	private String buildBillInfo = null;
	/**
	 * Never reassigned in the shown code, so every server call and BillFinishActivity receive "0".
	 */
	private String beanFee = "0";
	private UtilTools tools = new UtilTools();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate..");
		setContentView(R.layout.createbill);
		activities.add(this);
		try {
			// A null from isLinkNet sends the user to the default screen, and the bill is not
			// loaded at all.
			if (tools.isLinkNet(CreateBillActivity.this) == null) {
				tools.gotoDefault(CreateBillActivity.this);
			} else {
				this.prodType = getIntent().getStringExtra("prodType");
				prodID = getIntent().getStringExtra("prodID");
				// Student ID and control code come from the static Memory fields, not from the
				// intent.
				this.studnetId = Memory.studentID;
				this.ctrlCode = Memory.ctrlCode;
				// initData must run before task 1 so that showData and notifyTaskFinish find the
				// bound views and buttons.
				this.initData();
				// Both branches load the bill with task 1; bean products also hide the bean-pay
				// button, and notifyTaskFinish never starts task 3 for them.
				if (!prodType.equals(Paytype.buyType_bean)) {
					prepareTask(1,
							R.string.loadding);
				} else {
					prepareTask(1,
							R.string.loadding);
					this.pay4bean.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (tools.isLinkNet(CreateBillActivity.this) == null) {
			tools.gotoDefault(CreateBillActivity.this);
		} else {
			TopAction top = new TopAction(this);
			FootAction foot = new FootAction(this);
		}
		TopAction top = new TopAction(this);
		FootAction foot = new FootAction(this);
		Log.i(TAG, "Start..");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TopAction top = new TopAction(this);
		FootAction foot = new FootAction(this);
		MobclickAgent.onPageStart("CreateBillActivity"); // 保证 onPageStart
															// onPageEnd 在同一个页面类中调用，且
															// onPageStart 在前，onPageEnd
															// 在后
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CreateBillActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 释放内存
	 */
	private void setAllNull() {
		// Called only from onDestroy, after stopSetNull has cleared the text views.
		this.responseMap = null;
		this.billInfoJson = null;
		this.pay4bean = null;
		this.pay4alipay = null;
		this.pay4weixinpay = null;
		this.billAction = null;
		this.beanAction = null;
		this.tools = null;
	}

	private void stopSetNull() {
		this.bill_totalPirce_txt = null;
		this.bill_coursename_txt = null;
		this.bill_teacher_txt = null;
		this.bill_lc_txt = null;
		this.bill_grade_txt = null;
		this.bill_subject_txt = null;
		this.bill_totalDay_txt = null;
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

	/**
	 * Activity撤消
	 */
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestory..");
		super.onDestroy();
		// 文本框在销毁时才释放：停止期间结束的任务还要显示订单
		this.stopSetNull();
		setAllNull();
	}

	@Override
	protected int runTask(int task) {
		super.runTask(task);
		switch (task) {
		// Asks the server to confirm the bill for prodType and prodID; the raw JSON reply is kept
		// for showData.
		case 1: // 确认订单信息
			try {
				billInfoJson = billAction.IConfirmBillForServer(prodType,
						prodID, beanFee, this.studnetId, ctrlCode);
				responseMap.put(task, billInfoJson);
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("CreateBIllActivity runTask error----------"
						+ e.toString());
			}
			break;
		case 2: // 生成订单
			try {
				// The promo code is read from a string resource, so it is the same for every order
				// built by one build of the app.
				String promoCode = getResources().getString(
						R.string.promoCode);
				// Sends the chosen paytype with the product; the reply carries the billID used by
				// the payment branch in notifyTaskFinish.
				buildBillInfo = billAction.IBuildBillForServer(
						String.valueOf(paytype), prodType, prodID, beanFee,
						this.studnetId, this.ctrlCode, promoCode);
				System.out.println("buildBillInfo：" + buildBillInfo);
				responseMap.put(task, buildBillInfo);
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("CreateBIllActivity runTask error----------"
						+ e.toString());
			}
			break;
		case 3: // 查询剩余京币
			try {
				// Stores the student's bean count as text; notifyTaskFinish parses it as an
				// integer.
				responseMap.put(task, beanAction
						.IGetStudentBeanCountForServer(this.studnetId,
								this.ctrlCode));
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.WriteLogL("CreateBIllActivity runTask error----------"
						+ e.toString());
			}
			break;
		}
		return task;
	}

	@Override
	protected void notifyTaskFinish(int task) {
		super.notifyTaskFinish(task);
		try {
			// Null when runTask threw for this task.
			String returnObj = responseMap.get(task);
			switch (task) {
			case 1:
				// When CheckError.check rejects the reply, the raw reply text is shown as a toast
				// and nothing else happens.
				if (CheckError.check(returnObj, CreateBillActivity.this)) {
					showData(returnObj);
					// The bean balance is checked only for non-bean products, since the bean
					// button is already hidden for bean products.
					if (!prodType.equals(Paytype.buyType_bean)) {
						prepareTask(3, R.string.loadding);
					}
				} else {
					tools.toastShow(CreateBillActivity.this, returnObj);
				}
				break;
			case 2:
				try {
					if (CheckError.check(returnObj, CreateBillActivity.this)) {
						JSONObject billjson = new JSONObject(returnObj);
						String billId = (String) billjson.get("billID");
						this.getPayBillId = billId;
						// Example: price "30" with Alipay passes "30" to AlixPay; price "0" skips
						// both external payments for any paytype and reaches the last branch.
						if (this.paytype == Paytype.alipay
								&& Integer.valueOf(this.price) > 0) {
							AlixPay mAlixPay = new AlixPay(this);
							mAlixPay.pay(billId, prodName, this.price, "购买课程",
									this.prodType, this.prodID, this.beanFee);
						} else if (this.paytype == Paytype.weixin
								&& Integer.valueOf(this.price) > 0) {
							// The plugin amount is the price times 100: price "30" becomes 3000
							// and is passed as "3000".
							int wxPrice = Integer.valueOf(price) * 100;
							payNowpay(billId, wxPrice + "");
						} else {
							Intent billFinshIntent = new Intent(
									CreateBillActivity.this,
									BillFinishActivity.class);
							billFinshIntent.putExtra("billId", billId);
							billFinshIntent.putExtra("payTypeId",
									String.valueOf(paytype));
							billFinshIntent.putExtra("prodType", prodType);
							billFinshIntent.putExtra("prodID", prodID);
							billFinshIntent.putExtra("beanFee", beanFee);
							billFinshIntent.putExtra("prodName", prodName);
							this.startActivity(billFinshIntent);
						}
					} else {
						tools.toastShow(CreateBillActivity.this, returnObj);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// A null, empty or zero balance hides the bean button. Example with price 30: a
				// balance of 20 hides it, and a balance of 50 keeps it with 50 placed between the
				// two label strings.
				if (returnObj != null && !"".equals(returnObj)
						&& Integer.parseInt(returnObj) > 0) {
					int courseprices = Integer.parseInt(price);
					int shengyuBean = Integer.parseInt(returnObj);
					if (shengyuBean < courseprices) {
						pay4bean.setVisibility(View.GONE);
					} else {
						pay4bean.setText(getString(R.string.createbill_jingbi_start)
								+ returnObj
								+ getString(R.string.createbill_jingbi_end));
					}
				} else {
					pay4bean.setVisibility(View.GONE);
				}

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("courseInfoActivity notifyTaskFinish error----------"
					+ e.toString());
		}
	}

	@Override
	protected void finishActivity() {
		super.finishActivity();
	}

	@Override
	public void onClick(View v) {
		System.out.println("view:" + v.getId());
		switch (v.getId()) {
		// Each button only records paytype and starts task 2; the choice of payment route is made
		// after the bill is built.
		case R.id.createbill_btn_jingbi:
			paytype = Paytype.bean;
			prepareTask(2, R.string.loadding);
			break;
		case R.id.createbill_btn_weixinpay:
			paytype = Paytype.weixin;
			prepareTask(2, R.string.loadding);
			break;
		case R.id.createbill_btn_alipay:
			paytype = Paytype.alipay;
			prepareTask(2, R.string.loadding);
			break;
		}

	}

	private void payNowpay(String billId, String billPrice) {
		// Without an active connection only a toast is shown, so no signature request is sent and
		// no payment starts.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.CHINA);
			// Order start time in yyyyMMddHHmmss form, taken from the device clock.
			String no = sdf.format(new Date());
			// prePayMessage must fill preSign before generatePreSignMessage builds the string from
			// those fields.
			prePayMessage(billId, billPrice, no);
			preSignStr = preSign.generatePreSignMessage();
			GetMessage gM = new GetMessage();
			// The pre-sign string is URL-encoded and posted as the form field paydata; the
			// server's reply is used as the signature.
			gM.execute("paydata="
					+ MerchantTools.urlEncode(preSignStr));
		} else {
			Toast.makeText(CreateBillActivity.this, "请检查手机网络", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Fetches the signature for preSignStr in doInBackground, off the main thread, then hands the
	 * signed string to the WechatPayPlugin in onPostExecute on the main thread.
	 */
	public class GetMessage extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String msg = params[0];
			String needcheckReturn = HttpUtil
					.post("https://www.eduapp.example/servlet/ipayAppNotify.do",
							msg);
			needcheckReturn = needcheckReturn.trim();
			// The final string is preSignStr followed by &mhtSignature=, the trimmed reply and
			// &mhtSignType=MD5.
			String needcheckmsg = "mhtSignature=" + needcheckReturn
					+ "&mhtSignType=MD5";
			return preSignStr + "&" + needcheckmsg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only the mhtReserved value is URL-encoded in the final string; with the value
			// "buyCourse" set in prePayMessage, the encoding leaves it unchanged.
			if (result.contains(preSign.mhtReserved)
					&& ! TextUtils.isEmpty(preSign.mhtReserved)) {
				result = result.replace(preSign.mhtReserved,URLEncoder.encode(preSign.mhtReserved));
			}
			// This closes the loading dialog taken from the plugin in initData before the plugin
			// shows its MyLoading dialog.
			loading.dismiss();
			Log.i("收到的请求信息", result);
			// Because this activity is set as the result receiver, the plugin reports the outcome
			// to onIpaynowTransResult.
			weChatPlugin.setCustomDialog(new MyLoading(CreateBillActivity.this))
					.setCallResultReceiver(CreateBillActivity.this).pay(result);
		}
	}

	private void hookClick() {
		pay4bean.setOnClickListener(this);
		pay4alipay.setOnClickListener(this);
		pay4weixinpay.setOnClickListener(this);
	}

	private void initData() {
		// The plugin is initialised with this activity here, before any payNowpay call, and its
		// default loading dialog is kept for GetMessage.
		weChatPlugin = WechatPayPlugin.getInstance().init(this);
		loading = weChatPlugin.getDefaultLoading();
		bill_totalPirce_txt = (TextView) findViewById(R.id.createbill_totalPrice);
		bill_coursename_txt = (TextView) findViewById(R.id.createbill_coursename);
		bill_teacher_txt = (TextView) findViewById(R.id.createbill_teacher_id);
		bill_lc_txt = (TextView) findViewById(R.id.createbill_lc);
		bill_grade_txt = (TextView) findViewById(R.id.createbill_grade_id);
		bill_subject_txt = (TextView) findViewById(R.id.createbill_subject_id);
		bill_totalDay_txt = (TextView) findViewById(R.id.createbill_totalDay);
		pay4bean = (Button) findViewById(R.id.createbill_btn_jingbi);
		pay4alipay = (Button) findViewById(R.id.createbill_btn_alipay);
		pay4weixinpay = (Button) findViewById(R.id.createbill_btn_weixinpay);
		// hookClick depends on the three buttons assigned just above.
		this.hookClick();
	}

	/**
	 * Saves prodName and price for the payment step. The detail views are filled only when the
	 * reply's own prodType is a course and prodDetail is non-empty; that local prodType shadows
	 * the field.
	 */
	protected void showData(String json) {
		if (json != null && !"".equals(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String prodType = String.valueOf(jsonObject.get("prodType"));
				this.prodName = (String) jsonObject.get("prodName");
				// String.valueOf accepts a numeric JSON price as well as a text one.
				this.price = String.valueOf(jsonObject.get("price"));
				JSONObject prodDetail = jsonObject.getJSONObject("prodDetail");
				if (!StringUtil.isEmpty(prodDetail)
						&& prodType.equals(Paytype.buyType_course)) {
					bill_totalPirce_txt
							.setText(getString(R.string.createbill_totalPrice_start)
									+ price
									+ getString(R.string.createbill_totalPrice_end));
					bill_coursename_txt.setText(prodDetail
							.getString("coursename"));
					bill_teacher_txt.setText(prodDetail.getString("teacher"));
					bill_lc_txt.setText(getString(R.string.createbill_lc_start)
							+ prodDetail.getString("lc")
							+ getString(R.string.createbill_lc_end));
					// A grade that arrives as the text "null" is shown as blank.
					String gadebill = prodDetail.getString("grade").replace(
							"null", "");
					bill_grade_txt.setText(gadebill);
					bill_subject_txt.setText(prodDetail.getString("subject"));
					bill_totalDay_txt.setText(getString(R.string.createbill_totalDay_start)
							+ prodDetail.getString("totalDay")
							+ getString(R.string.createbill_totalDay_end));
				}
				pay4alipay.setText(R.string.createbill_alipay);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the fields that generatePreSignMessage reads. The server bill ID serves as the order
	 * number, and the amount is the value already multiplied by 100 in notifyTaskFinish.
	 */
	private void prePayMessage(String billid, String billPrice, String no) {
		this.preSign.appId = "YOUR_IPAYNOW_APP_ID";
		this.preSign.mhtOrderNo = billid;
		this.preSign.mhtOrderName = "buyCourse";
		this.preSign.mhtOrderAmt = billPrice;
		this.preSign.mhtOrderDetail = "buyCourse";
		this.preSign.mhtOrderStartTime = no;
		this.preSign.mhtReserved = "buyCourse";
		this.preSign.notifyUrl = "http://www.eduapp.example/servlet/ipaynotify.do";
		this.preSign.mhtOrderType = "01";
		this.preSign.mhtCurrencyType = "156";
		this.preSign.mhtOrderTimeOut = "3600";
		this.preSign.mhtCharset = "UTF-8";
		this.preSign.payChannelType = "13";
	}

	@Override
	public void onIpaynowTransResult(ResponseParams resp) {
		if (resp != null) {
			String respCode = resp.respCode; // 对返回码进行判断
			String errorCode = resp.errorCode;
			String respMsg = resp.respMsg;
			StringBuilder temp = new StringBuilder();
			if (respCode.equals("00")) {
				temp.append("交易状态:成功");
				temp.append("交易状态:成功");
				Intent toBillFinishIntent = new Intent(
						CreateBillActivity.this, BillFinishActivity.class);
				toBillFinishIntent.putExtra("billId", this.getPayBillId);
				toBillFinishIntent.putExtra("payTypeId",
						String.valueOf(Paytype.weixin));
				toBillFinishIntent.putExtra("prodType", this.prodType);
				toBillFinishIntent.putExtra("prodID", this.prodID);
				toBillFinishIntent.putExtra("beanFee", this.beanFee);
				this.startActivity(toBillFinishIntent);
				this.finish();
			} else if (respCode.equals("02")) {
				temp.append("交易状态:取消");
			} else if (respCode.equals("01")) {
				temp.append("交易状态:失败").append("\n").append("错误码:")
						.append(errorCode).append("原因:" + respMsg);
			} else if (respCode.equals("03")) {
				temp.append("交易状态:未知").append("\n").append("原因:" + respMsg);
			} else {
				temp.append("respCode=").append(respCode).append("\n")
						.append("respMsg=").append(respMsg);
			}
			Toast.makeText(CreateBillActivity.this, temp.toString(),
					Toast.LENGTH_LONG).show();
		}
	}
}
