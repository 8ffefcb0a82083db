package com.evlavio.aixuexi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.GradeInfo;
import com.evlavio.aixuexi.widget.ListHorizontalScrollView.OnTabReselectedListener;

import java.util.List;

public class CategoryHSLayout extends LinearLayout {

	GridItemListener gridItemListener;
	ListHorizontalScrollView schoolGrid;
	ListHorizontalScrollView gradeGrid;
	ListHorizontalScrollView classGrid;
	
	List<GradeInfo> gradeList;

	public CategoryHSLayout(Context context) {
		super(context);
		initViews();
	}

	public CategoryHSLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CategoryHSLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	protected void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.category_hs_layout, this);
		schoolGrid = (ListHorizontalScrollView) findViewById(R.id.grid_school);
		gradeGrid = (ListHorizontalScrollView) findViewById(R.id.grid_grade);
		classGrid = (ListHorizontalScrollView) findViewById(R.id.grid_class);
	}

	public void setGrades(List<GradeInfo> grades) {
		this.gradeList = grades;
		setupSchoolGrid(grades);
	}

	private void setupSchoolGrid(List<GradeInfo> grades) {
		schoolGrid.setItems(grades);
		schoolGrid.setOnTabReselectedListener(new OnTabReselectedListener() {

			@Override
			public void onTabReselected(int position, Object obj) {
				if (gridItemListener != null) {
					GradeInfo school = (GradeInfo) obj;
					updateGradeGrid(position, school);
					updateClassGrid(position, 0, school, school.nianji.get(0));

					gridItemListener.onGradeSelected(school.value, "0", "0");
					gridItemListener.onPositionSelected(position, 0, 0);
					gridItemListener.onTitleChanged(String.format("%s · %s · %s",
									school.name, "全部", "全部"));
				}
			}
		});
	}

	private void updateGradeGrid(final int position, final GradeInfo grade) {
		List<GradeInfo> grades = grade.nianji;
		if (grades.size() > 1) {
			gradeGrid.setVisibility(View.VISIBLE);
			classGrid.setVisibility(View.VISIBLE);

			gradeGrid.setItems(grades);
			gradeGrid.setOnTabReselectedListener(new OnTabReselectedListener() {

				@Override
				public void onTabReselected(int index, Object obj) {
					if (gridItemListener != null) {
						GradeInfo grade2 = (GradeInfo) obj;
						updateClassGrid(position, index, grade, grade2);

						gridItemListener.onGradeSelected(grade.value,
								grade2.value, "0");
						gridItemListener.onPositionSelected(position, index, 0);
						gridItemListener
								.onTitleChanged(String.format("%s · %s · %s",
										grade.name, grade2.name, "全部"));
					}
				}
			});
		} else {
			gradeGrid.setVisibility(View.GONE);
			classGrid.setVisibility(View.GONE);
		}
	}

	private void updateClassGrid(final int position, final int position2, final GradeInfo school, final GradeInfo grade) {
		List<GradeInfo> classes = school.kemu;
		if (classes.size() > 1) {
			classGrid.setVisibility(View.VISIBLE);
			classGrid.setItems(classes);
			classGrid.setOnTabReselectedListener(new OnTabReselectedListener() {

				@Override
				public void onTabReselected(int index, Object obj) {
					if (gridItemListener != null) {
						GradeInfo class1 = (GradeInfo) obj;
						gridItemListener.onGradeSelected(school.value, grade.value, class1.value);
						gridItemListener.onPositionSelected(position, position2, index);
						gridItemListener.onTitleChanged(String.format("%s · %s · %s", school.name, grade.name, class1.name));
					}
				}
			});
		} else {
			classGrid.setVisibility(View.GONE);
		}
	}

	public void setSelection(int position, int postion2, int postion3) {
		GradeInfo school = gradeList.get(position);
		schoolGrid.setCurrentItem(position);
		updateGradeGrid(position, school);
		gradeGrid.setCurrentItem(postion2);
		GradeInfo grade = school.nianji.get(postion2);
		updateClassGrid(position, postion2, school, grade);
		classGrid.setCurrentItem(postion3);
	}

	public void setOnGridItemListener(GridItemListener listener) {
		gridItemListener = listener;
	}

	public interface GridItemListener {
		void onPositionSelected(int position, int postion2, int position3);

		void onTitleChanged(String text);

		void onGradeSelected(String school, String grade, String classes);
	}
}
