/*
 * Binds a list of Course objects to list rows, filling in text, price, discount and free or paid
 * icons. Each cover image is loaded through AsyncImageLoader. The list is kept by reference, so
 * addItem and clearList change the caller's own list. Images arrive asynchronously and are matched
 * back to rows by the URL stored as the ImageView's tag.
 */
package com.dalrivo.pad.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.pad.R;
import com.dalrivo.pad.entity.Course;

import java.util.Calendar;
import java.util.List;

/**
 * 课程列表适配器
 * 
 */
public class CourseListAdapter extends BaseAdapter {
	private Context myContext;
	private List<Course> list;
	/**
	 * Used only by getCourseCount and setCourseCount; getCount uses the list size instead.
	 */
	private int courseCount = 0;
	private ListView listView;

	private LayoutInflater mInflater;

	private AsyncImageLoader asyncImageLoader;

	public CourseListAdapter(Context context, int textViewResourceId,
			List courseList, ListView listview) {
		myContext = context;
		mInflater = LayoutInflater.from(context);
		list = courseList;
		listView = listview;
		asyncImageLoader = new AsyncImageLoader();
	}

	public int getCourseCount() {
		return courseCount;
	}

	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}

	public int getCount() {
		return list.size();
	}

	public void clearList() {
		list.clear();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final Course course = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.courselist_item, null);
		}
		ViewHolder holder = null;
		// holder is always null at this point, so the views are looked up again and the tag reset
		// on every call, whether or not the row is recycled.
		if (holder == null) {
			holder = new ViewHolder();
			holder.courseImg = (ImageView) convertView.findViewById(R.id.courseListItemImage);
			holder.courseName = (TextView) convertView.findViewById(R.id.courseListItemCourseName);
			holder.itemTeacher = (TextView) convertView.findViewById(R.id.courseListItemTeacher);
			holder.itemSubject = (TextView) convertView.findViewById(R.id.courseListItemSubject);
			holder.itemGrade = (TextView) convertView.findViewById(R.id.courseListItemGrade);
			holder.itemPrice = (TextView) convertView.findViewById(R.id.courseListItemPrice);
			holder.itemDiscountPrice = (TextView) convertView.findViewById(R.id.courseListItemDiscountPrice);
			holder.itemDiscountDays = (TextView) convertView.findViewById(R.id.courseListItemDiscountDays);

			holder.freeImg = (ImageView) convertView.findViewById(R.id.freeImg);
			convertView.setTag(holder);
		}
		// getCourseImgUrl must not return null here; an empty value skips loading and shows the
		// placeholder background.
		if (!course.getCourseImgUrl().equals("")) {
			// The stored path is relative and is joined to a fixed host, forming both the download
			// URL and the tag.
			String imageUrl = "http://www.eduapp.example" + course.getCourseImgUrl();
			// The callback finds this ImageView through the tag. If the row has since been reused
			// for another URL, findViewWithTag misses and the late image is dropped.
			holder.courseImg.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(myContext, imageUrl, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,String loadedUrl) {
							ImageView imageViewByTag = (ImageView) listView.findViewWithTag(loadedUrl);
							if ((imageViewByTag != null) && (imageDrawable != null)) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});

			// null means the download is still pending, so the placeholder shows until the
			// callback replaces it.
			if (cachedImage == null) {
				holder.courseImg.setImageResource(R.drawable.v2_bg_video);
			} else {
				holder.courseImg.setImageDrawable(cachedImage);
			}
		} else {
			// a recycled row may still show the previous course's image
			holder.courseImg.setImageDrawable(null);
			holder.courseImg.setBackgroundResource(R.drawable.v2_bg_video);
		}
		// isFree 0 shows the free icon, and every other value shows the paid icon.
		if (course.getIsFree() == 0) {
			holder.freeImg.setImageResource(R.drawable.ico_free);
		} else {
			holder.freeImg.setImageResource(R.drawable.ico_cost);
		}

		holder.courseName.setText(course.getName());
		holder.itemTeacher.setText(myContext.getResources().getString(R.string.course_list_item_teacher_pre) + course.getTeacherName());
		holder.itemSubject.setText(myContext.getResources().getString(R.string.course_list_item_subject_pre) + course.getSubjectStr());
		holder.itemGrade.setText(myContext.getResources().getString(R.string.course_list_item_grade_pre) + course.getGradeStr());

		int price = course.getFee();
		// Only isDiscount 1 shows the discount fields. Otherwise they are INVISIBLE, so the row
		// keeps its layout.
		if (course.getIsDiscount() == 1) {
			holder.itemDiscountPrice.setVisibility(View.VISIBLE);
			holder.itemDiscountDays.setVisibility(View.VISIBLE);
			// The "##" placeholder in the string resource is replaced by the discount fee.
			holder.itemDiscountPrice.setText(myContext.getResources().getString(R.string.course_list_item_discount_fee).replace("##", course.getDiscountFee()+""));
			Calendar now = Calendar.getInstance();
			Calendar discountE = Calendar.getInstance();
			discountE.setTime(course.getDiscountEndDate());
			// Day count between the discount end and now, as StringUtil.dateBetween works it out;
			// a null discount end date would make setTime throw.
			int discountDays = StringUtil.dateBetween(discountE, now);
			holder.itemDiscountDays.setText(myContext.getResources().getString(R.string.course_list_item_discount_days).replace("##", discountDays + ""));
		} else {
			holder.itemDiscountPrice.setVisibility(View.INVISIBLE);
			holder.itemDiscountDays.setVisibility(View.INVISIBLE);
		}
		// The regular fee is shown whether or not a discount applies.
		holder.itemPrice.setText(myContext.getResources().getString(R.string.course_list_item_fee).replace("##", price + ""));
		return convertView;
	}

	/**
	 * Neither this nor clearList calls notifyDataSetChanged; the caller must call it for the rows
	 * to update.
	 */
	public void addItem(Course course) {
		list.add(course);
	}

	/**
	 * Groups a row's views; each instance is stored as the row's tag.
	 */
	private static class ViewHolder {
		ImageView courseImg = null;
		TextView courseName = null;
		TextView itemTeacher = null;
		TextView itemSubject = null;
		TextView itemGrade = null;
		TextView itemPrice = null;
		TextView itemDiscountPrice = null;
		TextView itemDiscountDays = null;

		ImageView freeImg = null;
	}
}
