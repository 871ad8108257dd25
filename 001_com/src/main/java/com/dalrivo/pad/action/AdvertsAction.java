/*
 * Fetches the home-page adverts and turns the reply into a sorted list.
 * IGetHomeAdvertsListForServer sends the two filter values to endpoint slot 7 through NetTool and
 * returns the raw text. IGetHomeAdvertsListJsonData then parses that text, so the two methods are
 * used in that order.
 */
package com.dalrivo.pad.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.pad.entity.Adverts;
import com.dalrivo.pad.model.ErrorMessage;
import com.dalrivo.pad.model.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页广告action
 */
public class AdvertsAction {

	/**
	 * 获取首页广告
	 * @param dataType   广告类型（Adverts.DataType_Img）
	 * @param adPosition 广告位置（Adverts.AdPosition_HomePage）
	 * @return 接口返回数据，请求失败返回null
	 */
	public String IGetHomeAdvertsListForServer(String dataType, String adPosition) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("dataType", dataType));
		params.add(new BasicNameValuePair("adPosition", adPosition));
		return NetTool.absRequestWs(serverResoure.IAdvertsAction_IGetHomeAdvertsList, params,
				serverResoure.getServerUrl(7), "urn:" + serverResoure.IAdvertsAction_IGetHomeAdvertsList);
	}

	/**
	 * 解析广告 {"advertsList":[{"order":1,"imgUrl":"http://…","linkUrl":"http://…"}]}，按order排序
	 * @param advertsStr 接口返回数据
	 * @return 广告列表，没有数据时为空列表（不为null）
	 */
	public List<Adverts> IGetHomeAdvertsListJsonData(String advertsStr) {
		List<Adverts> advertsList = new ArrayList<Adverts>();
		// An empty reply, or any reply that ErrorMessage maps to a non-empty message, yields an
		// empty list, never null.
		if (StringUtil.isEmpty(advertsStr) || !"".equals(ErrorMessage.errorMessage(advertsStr))) {
			return advertsList;
		}
		try {
			JSONObject json = new JSONObject(advertsStr);
			JSONArray array = new JSONArray(json.getString("advertsList"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject js = array.getJSONObject(i);
				Adverts adverts = new Adverts();
				// A missing order defaults to position plus one, e.g. the third entry gets 3.
				// imgUrl is required, and a missing linkUrl becomes "".
				adverts.setOrder(js.optInt("order", i + 1));
				adverts.setImgUrl(js.getString("imgUrl"));
				adverts.setLinkUrl(js.optString("linkUrl", ""));
				advertsList.add(adverts);
			}
		} catch (Exception e) {
			// 数据不对时不显示服务器的广告
			e.printStackTrace();
			// One bad entry discards everything parsed so far, so a partly read list is never
			// returned.
			advertsList.clear();
		}
		Collections.sort(advertsList, new Comparator<Adverts>() {
			public int compare(Adverts a1, Adverts a2) {
				// Sorts ascending by order; Collections.sort is stable, so adverts with equal
				// orders keep the order in which they arrived.
				return a1.getOrder() < a2.getOrder() ? -1 : (a1.getOrder() == a2.getOrder() ? 0 : 1);
			}
		});
		return advertsList;
	}
}
