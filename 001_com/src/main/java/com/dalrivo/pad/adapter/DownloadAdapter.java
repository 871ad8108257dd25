/*
 * Backs a list of downloaded lecture files. Each row is a map holding display keys such as
 * courseName, lectureTitle, fileID and filePath, plus the parsed xmlData, lecture and file objects
 * the download belongs to. getView binds each map to a row and tags both buttons with the row
 * position. Play hands the file path to a Decryption task. Delete asks for confirmation, then
 * removes the database record, the file on disk and its entry in the shared BundleFlag tree, and
 * saves that tree.
 */
package com.dalrivo.pad.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.db.DBHelper;
import com.dalrivo.EncryptionAndDecr.Decryption;
import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.pad.R;
import com.dalrivo.pad.activity.DownLoadCourseListActivity;
import com.dalrivo.xml.CompleteFileData;
import com.dalrivo.xml.CompleteLecture;
import com.dalrivo.xml.write;
import com.dalrivo.xml.xmlData;

import java.util.List;
import java.util.Map;

public class DownloadAdapter extends BaseAdapter {
	private DownLoadCourseListActivity myContext;
	private LayoutInflater mInflater;
	/**
	 * Outer adapter that is notified along with this one after each delete.
	 */
	private SectionedAdapter adapter;
	private Resources res;
	public boolean showType = false; // 是否已在打开下载显示状态

	private static class ViewHolder {
		TextView itemCourseName = null;
		TextView itemLectureName = null;
		Button itemCourseplay = null;
		Button itemCoursedelete = null;
	}

	public List<Map<Object, Object>> list;

	public DownloadAdapter(DownLoadCourseListActivity context, int txtViewResourceId, List dataList, SectionedAdapter sectionedAdapter) {
		myContext = context;
		mInflater = LayoutInflater.from(context);
		list = dataList;
		adapter = sectionedAdapter;
		res = myContext.getResources();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Empties the list and then drops the reference, so getCount, getItem and getView must not be
	 * called again until list is reassigned.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.download_course_item, null);
		}

		ViewHolder holder = null;

		if (holder == null) {
			holder = new ViewHolder();
			holder.itemCourseName = (TextView) convertView.findViewById(R.id.download_item_coursename);
			holder.itemLectureName = (TextView) convertView.findViewById(R.id.download_item_lecture);
			holder.itemCourseplay = (Button) convertView.findViewById(R.id.download_item_playvideo);
			holder.itemCoursedelete = (Button) convertView.findViewById(R.id.download_item_deletevideo);
			convertView.setTag(holder);
		}

		// 下载的文件信息
		String jieInfo = "(" + res.getString(R.string.padv3_di) + list.get(position).get("fileID")
				+ res.getString(R.string.padv3_public_jie) + ")";
		// The lecture title is followed by the bracketed label built above from fileID between two
		// string resources. A missing courseName or lectureTitle key makes toString throw a
		// NullPointerException.
		holder.itemCourseName.setText(list.get(position).get("courseName").toString());
		holder.itemLectureName.setText(list.get(position).get("lectureTitle").toString() + jieInfo);

		// Each bind stores the current position in both button tags, so a recycled row's listeners
		// act on the row it now shows.
		holder.itemCoursedelete.setTag(position);
		holder.itemCourseplay.setTag(position);
		holder.itemCoursedelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				deleteVideo(tag);
			}
		});
		holder.itemCourseplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int postion = (Integer) v.getTag();
				String s = (String) list.get(postion).get("endListen");
				String filePath = (String) list.get(postion).get("filePath");
				// Only filePath is used to start playback, and the activity is passed as all three
				// Decryption arguments.
				new Decryption(myContext, myContext, myContext).execute(filePath);

			}
		});
		return convertView;
	}

	/**
	 * The row position is fixed when the dialog is built. Nothing changes until Ensure is pressed,
	 * and Cancel only closes the dialog.
	 */
	private void deleteVideo(final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(myContext).setTitle(res.getString(R.string.download_tishi))
				.setMessage(res.getString(R.string.download_suredeletefilenow))
				.setPositiveButton(res.getString(R.string.Ensure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String filePath = list.get(position).get("filePath").toString();
						DBHelper.getInstance(myContext).deleteDomnUpload(filePath);
						 EUtil.deleteFile(filePath);
						// The row's own stored list replaces the static BundleFlag.list, so the
						// pruning below and the save act on that list.
						BundleFlag.list= (List) list.get(position).get("BundleFlag");
						xmlData xml = (xmlData) list.get(position).get("xmlData");
						List<CompleteLecture> leture2 = xml.getLectureList();
						CompleteLecture lecture = (CompleteLecture) list.get(position).get("letureComplete");
						CompleteFileData fileData = (CompleteFileData) list.get(position).get("fileData");
						// For example, a lecture holding two downloaded files only loses this
						// fileData. With one file, the lecture itself leaves the xml's lecture
						// list. If that list becomes empty, the whole xml entry leaves
						// BundleFlag.list.
						if (lecture.getCompleteFileDataList().size() > 1) {
							lecture.getCompleteFileDataList().remove(fileData);
						} else {
							leture2.remove(lecture);
							if(leture2.size()<=0){
								BundleFlag.list.remove(xml);
							} 
						}
						// Saving runs after the in-memory tree is pruned, so the saved data no
						// longer lists the deleted file.
						write.saveTag(BundleFlag.list,BundleFlag.videoInfo);
						// The row is removed only now because every earlier step still reads it by
						// position. Both adapters are then told to redraw.
						list.remove(position);
						notifyDataSetChanged();
						adapter.notifyDataSetChanged();
					}
				}).setNegativeButton(res.getString(R.string.Cancel), null).create();
		alertDialog.show();
	}

	/**
	 * Appends without calling notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void addItem(Map<Object, Object> it) {
		list.add(it);
	}

}
