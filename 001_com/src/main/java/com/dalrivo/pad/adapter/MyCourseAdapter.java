/*
 * Lists the user's courses, one row per Course. Each row shows the name, teacher, lecture count,
 * subject and date range, each text after a string-resource prefix. Rows come from the list given
 * to the constructor; addItem appends to it and clearList empties it. getItem and getItemId both
 * work directly by list position.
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
import com.dalrivo.pad.entity.Course;

import java.util.List;

public class MyCourseAdapter extends BaseAdapter {
	private Context myContext;
	private LayoutInflater mInflater;
	private List<Course> list;
	private ListView listView;

	private static class ViewHolder {
		TextView itemCourseName = null;
		TextView itemTeacher = null;
		TextView itemCourseKS = null;
		TextView itemSubject = null;
		TextView itemEndTime = null;
	}

	public MyCourseAdapter(Context context, int txtViewResourceId, List obj,
			ListView listview) {
		myContext = context;
		mInflater = LayoutInflater.from(context);
		list = obj;
		listView = listview;
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Clears and then nulls the list, so getCount or getView would fail until list is reassigned.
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
	 * Appends without refreshing; the caller must notify the adapter.
	 */
	public void addItem(Course course) {
		list.add(course);
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myjh_course_item, null);
		}
		ViewHolder holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			holder.itemCourseName = (TextView) convertView
					.findViewById(R.id.myjh_course_name);
			convertView.setTag(holder);
			holder.itemTeacher = (TextView) convertView
					.findViewById(R.id.myjh_course_teacher);
			holder.itemCourseKS = (TextView) convertView
					.findViewById(R.id.myjh_course_ks);
			holder.itemSubject = (TextView) convertView
					.findViewById(R.id.myjh_course_subject);
			holder.itemEndTime = (TextView) convertView
					.findViewById(R.id.myjh_course_endtime);
			convertView.setTag(holder);
		}
		Course course = list.get(position);
		holder.itemCourseName.setText(course.getName());
		holder.itemTeacher.setText(myContext
				.getString(R.string.course_list_item_teacher_pre)
				+ course.getTeacherName());
		// The count sits between a prefix resource and a suffix resource. For example, a course
		// with 12 lectures shows the prefix, then 12, then the suffix.
		holder.itemCourseKS.setText(myContext
				.getString(R.string.myjh_coursetime)
				+ course.getLectureCount()
				+ myContext.getString(R.string.createbill_lc_end));
		holder.itemSubject.setText(myContext
				.getString(R.string.course_list_item_subject_pre)
				+ course.getSubjectStr());
		// Unlike the card rows, the begin date and end time are printed exactly as the Course
		// returns them, joined with "~" and not passed through any formatter.
		holder.itemEndTime.setText(myContext
				.getString(R.string.createbill_totalDay_start)
				+ course.getBeginDate() + "~" + course.getEndtime());
		return convertView;
	}
}
