/*
 * Fetches a student's study cards from endpoint slot 2 and parses the reply into CardClan objects.
 * getMyCardClanListForServer returns the raw text from NetTool. getMyCardClanListJson takes that
 * text and returns either a complete list or null.
 */
package com.dalrivo.pad.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.pad.entity.CardClan;
import com.dalrivo.pad.model.ErrorMessage;
import com.dalrivo.pad.model.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学生的学习卡action
 */
public class CardAction {

	/**
	 * 获取学生的学习卡列表
	 * @param studentID 用户ID
	 * @param ctrlCode  用户唯一标识
	 * @return 接口返回数据，请求失败返回null
	 */
	public String getMyCardClanListForServer(String studentID, String ctrlCode) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("studentID", studentID));
		params.add(new BasicNameValuePair("ctrlCode", ctrlCode));
		return NetTool.absRequestWs(serverResoure.ICardAction_IGetStudentCardList, params,
				serverResoure.getServerUrl(2), "urn:" + serverResoure.ICardAction_IGetStudentCardList);
	}

	/**
	 * 解析学习卡列表 {"cardList":[{cardNO, cardClanTypeID, cardClanName, courseCount, bindTime, endTime}]}
	 * @param cardListStr 接口返回数据
	 * @return 学习卡列表；空、错误码或数据不对时返回null
	 */
	public List<CardClan> getMyCardClanListJson(String cardListStr) {
		// Returning null instead of an empty list separates a failed reply from a student with no
		// cards, whose empty cardList array parses to an empty list.
		if (StringUtil.isEmpty(cardListStr) || !"".equals(ErrorMessage.errorMessage(cardListStr))) {
			return null;
		}
		List<CardClan> cardList = new ArrayList<CardClan>();
		try {
			JSONObject json = new JSONObject(cardListStr);
			JSONArray array = new JSONArray(json.getString("cardList"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject js = array.getJSONObject(i);
				CardClan card = new CardClan();
				// Every field is read with getString, so a single missing key aborts the whole
				// parse; all values, including courseCount and both times, are kept as text.
				card.setCardno(js.getString("cardNO"));// 卡号
				card.setCardClanTypeId(js.getString("cardClanTypeID"));// 卡类型
				card.setCardClanName(js.getString("cardClanName"));// 卡名称
				card.setCourseCount(js.getString("courseCount"));// 课程数
				card.setBindTime(js.getString("bindTime"));// 绑定时间
				card.setEndTime(js.getString("endTime"));// 到期时间
				cardList.add(card);
			}
		} catch (Exception e) {
			// 任何一项出错都不返回部分列表
			e.printStackTrace();
			return null;
		}
		return cardList;
	}
}
