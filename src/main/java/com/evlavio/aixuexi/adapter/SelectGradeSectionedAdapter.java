/*
 * Supplies a pinned-header list where each GradeInfo is a section titled by its name and its
 * nianji list gives the rows; headers and rows come from separate layouts and bind by section and
 * in-section position.
 */
package com.evlavio.aixuexi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.GradeInfo;

import java.util.List;

import net.ixvetor.app.widget.PinnedHeaderAdapter;

/**
 * 年级选择：每个学段是一节（标题为学段名），节内是它的年级（nianji）。
 */
public class SelectGradeSectionedAdapter extends PinnedHeaderAdapter {

	private final LayoutInflater inflater;
	private final List<GradeInfo> sections;

	public SelectGradeSectionedAdapter(Activity activity, List<GradeInfo> sections) {
		this.inflater = LayoutInflater.from(activity);
		this.sections = sections;
	}

	@Override
	public int computeSectionCount() {
		// A null list counts as zero sections.
		return sections == null ? 0 : sections.size();
	}

	@Override
	public int getSectionItemCount(int section) {
		return sections.get(section).nianji.size();
	}

	// position 为 -1 时是节标题本身
	@Override
	public Object getSectionItem(int section, int position) {
		GradeInfo group = sections.get(section);
		// Example: section 0 with position -1 returns the GradeInfo group itself, while position 2
		// returns its third grade.
		return position < 0 ? group : group.nianji.get(position);
	}

	@Override
	public long getSectionItemId(int section, int position) {
		// The id is the position inside its section, so rows in different sections share ids.
		return position;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tasklist_letter_title_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.citylist_letter_textview)).setText(sections.get(section).name);
		return convertView;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.citylist_item, parent, false);
		}
		GradeInfo grade = sections.get(section).nianji.get(position);
		// Selection is set on every bind so a recycled row drops the highlight of its previous
		// grade.
		convertView.setSelected(grade.isSelect);
		((TextView) convertView.findViewById(R.id.citylist_textview)).setText(grade.name);
		return convertView;
	}
}
