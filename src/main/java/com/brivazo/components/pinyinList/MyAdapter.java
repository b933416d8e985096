/*
 * A BaseAdapter over a list of Content that expects the list to be sorted by sort letter. Each row
 * shows the name, and the first row of each letter also shows a letter header. Sections are
 * identified by the letter's char code. getPositionForSection scans for the first row with that
 * code, and getSectionForPosition returns a row's code; SideBar uses these to jump the list.
 */
package com.brivazo.components.pinyinList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivazo.R;

import java.util.List;

/**
 * 拼音索引列表的适配器：列表已按首字母排好，每个字母的第一项上方显示该字母。
 * SideBar通过SectionIndexer找到字母对应的位置。
 */
public class MyAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<Content> list;

	public MyAdapter(Context context, List<Content> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			// Rows are inflated once and then reused through the holder stored in the tag. Header
			// visibility must therefore be set on every call, which both branches below do.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_pinyin_list_item, parent, false);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_pinyin_letter);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_pinyin_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Content content = list.get(position);
		String letter = content.getSortLetter();
		// 该字母的第一项显示字母标题
		if (position == getPositionForSection(letter.charAt(0))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(letter);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(content.getName());
		return convertView;
	}

	/**
	 * 字母（section）第一次出现的位置，没有时返回-1
	 */
	@Override
	public int getPositionForSection(int section) {
		// Each call is a linear scan, and getView calls it once for every row it binds.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the letter's char code, not an index; for example, "A" gives 65.
		return list.get(position).getSortLetter().charAt(0);
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied; SideBar passes letter codes straight to
		// getPositionForSection.
		return null;
	}

	private static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
	}
}
