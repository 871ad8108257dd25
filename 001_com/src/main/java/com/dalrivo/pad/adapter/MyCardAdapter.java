/*
 * Lists the user's cards, one row per CardClan. Each row shows the card name, its course count
 * after a string-resource prefix, and the range from bind time to end time. Rows are read straight
 * from the list passed to the constructor; addItem extends it and clearList empties it.
 */
package com.dalrivo.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.pad.R;
import com.dalrivo.pad.entity.CardClan;
import com.dalrivo.pad.model.StringUtil;

import java.util.List;

public class MyCardAdapter extends BaseAdapter {
	private Context myContext;
	private LayoutInflater mInflater;
	private List<CardClan> list;
	private ListView listView;

	private static class ViewHolder {
		TextView itemCardName = null;
		TextView itemCourseKS = null;
		TextView itemEndTime = null;
	}

	public MyCardAdapter(Context context, int txtViewResourceId, List obj, ListView listview) {
		myContext = context;
		mInflater = LayoutInflater.from(context);
		list = obj;
		listView = listview;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Clears and then drops the list, so the adapter cannot be queried again until list is
	 * reassigned.
	 */
	public void clearList() {
		list.clear();
		list = null;
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Only appends; the caller must call notifyDataSetChanged for the new card to appear.
	 */
	public void addItem(CardClan cardClan) {
		list.add(cardClan);
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myjh_card_item, null);
		}
		ViewHolder holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			holder.itemCardName = (TextView) convertView.findViewById(R.id.myjh_card_name);
			convertView.setTag(holder);
			holder.itemCourseKS = (TextView) convertView.findViewById(R.id.myjh_card_kcs);
			holder.itemEndTime = (TextView) convertView.findViewById(R.id.myjh_card_endtime);
			convertView.setTag(holder);
		}
		// The position indexes the list directly, and getItemId returns that same position as the
		// id.
		CardClan cardClan = list.get(position);
		holder.itemCardName.setText(cardClan.getCardClanName());
		holder.itemCourseKS.setText(myContext.getString(R.string.myjh_lecturecount) + cardClan.getCourseCount());
		// Both dates pass through StringUtil.formatDate and are joined with "~". The result reads
		// as the prefix resource, then the formatted bind time, "~", and the formatted end time.
		holder.itemEndTime.setText(myContext.getString(R.string.createbill_totalDay_start)
				+ StringUtil.formatDate(cardClan.getBindTime()) + "~"
				+ StringUtil.formatDate(cardClan.getEndTime()));
		return convertView;
	}
}
