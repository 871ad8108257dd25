/*
 * Sends the three order calls to endpoint slot 4: confirm, build and finish. Each method packs its
 * arguments into name/value pairs under fixed names and returns NetTool's raw reply unparsed, so
 * checking error codes is left to the caller. Going by the documented replies, an order goes
 * confirm, then build (which yields billID), then finish with that billID. The class keeps no
 * state between these calls, and callers reach it through a lazily created static instance.
 */
package com.dalrivo.pad.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 订单action：确认订单、生成订单、完成订单
 */
public class BillAction {
	/**
	 * 单例实体
	 */
	public static BillAction manager = null;

	public static BillAction getInstance() {
		// The first call creates the shared instance; every later call returns it unchanged.
		if (manager == null) {
			manager = new BillAction();
		}
		return manager;
	}

	/**
	 * 确认订单信息
	 * @param prodType  商品类型（Paytype.buyType_*）
	 * @param prodID    商品id（虚拟豆为"0"）
	 * @param beanFee   虚拟豆数量
	 * @param studentID 用户ID
	 * @param ctrlCode  用户唯一标识
	 * @return 订单信息json或错误码，请求失败返回null
	 */
	public String IConfirmBillForServer(String prodType, String prodID, String beanFee, String studentID,
			String ctrlCode) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("prodType", prodType));
		params.add(new BasicNameValuePair("prodID", prodID));
		params.add(new BasicNameValuePair("beanFee", beanFee));
		params.add(new BasicNameValuePair("studentID", studentID));
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		// The last argument is the method name with a "urn:" prefix, the same pattern every call
		// in this class follows.
		return NetTool.absRequestWs(serverResoure.IBillAction_IConfirmBill, params,
				serverResoure.getServerUrl(4), "urn:" + serverResoure.IBillAction_IConfirmBill);
	}

	/**
	 * 生成订单
	 * @param payTypeId 支付方式（Paytype.bean/alipay/weixin）
	 * @param prodType  商品类型
	 * @param prodID    商品id
	 * @param beanFee   虚拟豆数量
	 * @param studentID 用户ID
	 * @param ctrlCode  用户唯一标识
	 * @param promoCode 推广码
	 * @return {"billID":...}或错误码，请求失败返回null
	 */
	public String IBuildBillForServer(String payTypeId, String prodType, String prodID, String beanFee,
			String studentID, String ctrlCode, String promoCode) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Unlike confirm, build also sends the chosen payment method and a promotion code, in
		// addition to the product, fee and user fields.
		params.add(new BasicNameValuePair("payTypeId", payTypeId));
		params.add(new BasicNameValuePair("prodType", prodType));
		params.add(new BasicNameValuePair("prodID", prodID));
		params.add(new BasicNameValuePair("beanFee", beanFee));
		params.add(new BasicNameValuePair("studentID", studentID));
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		params.add(new BasicNameValuePair("promoCode", promoCode));
		return NetTool.absRequestWs(serverResoure.IBillAction_IBuildBill, params,
				serverResoure.getServerUrl(4), "urn:" + serverResoure.IBillAction_IBuildBill);
	}

	/**
	 * 完成订单
	 * @param billID    订单id
	 * @param studentID 用户ID
	 * @param rsaKey    签名密钥
	 * @param ctrlCode  用户唯一标识
	 * @return 订单结果json或错误码，请求失败返回null
	 */
	public String IFinishBillForServer(String billID, String studentID, String rsaKey, String ctrlCode) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// billID here is the value returned by build, and it is sent together with the user fields
		// and rsaKey.
		params.add(new BasicNameValuePair("billID", billID));
		params.add(new BasicNameValuePair("studentID", studentID));
		params.add(new BasicNameValuePair("rsaKey", rsaKey));
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		return NetTool.absRequestWs(serverResoure.IBillAction_IFinishBill, params,
				serverResoure.getServerUrl(4), "urn:" + serverResoure.IBillAction_IFinishBill);
	}
}
