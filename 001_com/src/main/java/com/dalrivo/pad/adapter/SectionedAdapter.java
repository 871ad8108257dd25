/*
 * Presents several adapters as one list. Each lookup walks the sections in order, subtracting each
 * section's count from the position until the position falls inside one. View types are shifted by
 * the total type count of the earlier sections. One shared observer relays every section's change
 * and invalidation to this adapter's own observers.
 */
package com.dalrivo.pad.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把几个adapter按加入的顺序接成一个列表。
 * 每个分段的view类型分开编号（getViewTypeCount为各段之和），复用的view不会给到别的分段。
 * 分段数据变化时本adapter也通知变化。
 * ListView在setAdapter时读取getViewTypeCount，所以分段应在setAdapter之前加入。
 */
public abstract class SectionedAdapter extends BaseAdapter {
	private final List<Adapter> sections = new ArrayList<Adapter>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	/**
	 * 加入一个分段
	 */
	public void addSection(Adapter adapter) {
		sections.add(adapter);
		// Registering the shared observer makes later changes in the section refresh this list;
		// sections are never removed or unregistered here.
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter section : sections) {
			count += section.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (Adapter section : sections) {
			int size = section.getCount();
			// Example: with sections of 3 and 5 items, position 4 skips the first section (4 - 3 =
			// 1) and returns item 1 of the second.
			if (position < size) {
				return section.getItem(position);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The flat position is used as the id, so ids shift whenever an earlier section grows or
		// shrinks.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (Adapter section : sections) {
			count += section.getViewTypeCount();
		}
		// At least 1 is returned even with no sections, because a ListView requires a positive
		// view type count.
		return Math.max(1, count);
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = 0;
		for (Adapter section : sections) {
			int size = section.getCount();
			if (position < size) {
				int type = section.getItemViewType(position);
				// Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unshifted; otherwise,
				// with a first section of 2 types, type 0 of the second section becomes 2.
				return type < 0 ? type : typeOffset + type;
			}
			position -= size;
			typeOffset += section.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (Adapter section : sections) {
			int size = section.getCount();
			if (position < size) {
				// A section that is not a ListAdapter has no isEnabled, so all of its rows count
				// as enabled.
				return !(section instanceof ListAdapter) || ((ListAdapter) section).isEnabled(position);
			}
			position -= size;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Adapter section : sections) {
			int size = section.getCount();
			if (position < size) {
				// convertView is passed on unchanged; because view types are shifted per section,
				// it can only be a view that came from this same section.
				return section.getView(position, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
