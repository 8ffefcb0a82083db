/*
 * Builds a three-level picker out of three horizontal tab strips. setGrades fills the school
 * strip, and picking a school refills the grade strip from that school's nianji list and the class
 * strip from its kemu list. Every pick is reported to the single GridItemListener three ways: as
 * value strings, as tab positions, and as a "school · grade · class" title. Levels not yet chosen
 * are sent as "0" and shown as a fixed placeholder. setSelection restores a stored position triple
 * and needs setGrades to have run first, since it reads gradeList.
 */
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

	/**
	 * Receives every selection event; while it is null, tab clicks here do nothing at all, not
	 * even refill the lower strips.
	 */
	GridItemListener gridItemListener;
	ListHorizontalScrollView schoolGrid;
	ListHorizontalScrollView gradeGrid;
	ListHorizontalScrollView classGrid;
	
	/**
	 * Kept from setGrades so setSelection can look a school up by its position.
	 */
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
		// Inflating with this as root attaches the layout's children directly, so the findViewById
		// calls below can find the three strips.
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
					// The grade strip is updated first and the class strip last, so class
					// visibility is decided last. A school with one grade hides both strips, but
					// more than one kemu entry shows the class strip again. nianji needs at least
					// one entry for get(0).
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

	private void updateGradeGrid(final int position, final GradeInfo school) {
		List<GradeInfo> grades = school.nianji;
		// A single grade (or none) gets no strip, so both lower strips hide. With two or more
		// grades, setItems rebuilds the tabs and resets the grade selection to index 0.
		if (grades.size() > 1) {
			gradeGrid.setVisibility(View.VISIBLE);
			classGrid.setVisibility(View.VISIBLE);

			gradeGrid.setItems(grades);
			// The listener captures this school and its position, so it has to be reinstalled
			// whenever the school changes, which this method does.
			gradeGrid.setOnTabReselectedListener(new OnTabReselectedListener() {

				@Override
				public void onTabReselected(int index, Object obj) {
					if (gridItemListener != null) {
						GradeInfo grade = (GradeInfo) obj;
						updateClassGrid(position, index, school, grade);

						gridItemListener.onGradeSelected(school.value,
								grade.value, "0");
						gridItemListener.onPositionSelected(position, index, 0);
						gridItemListener
								.onTitleChanged(String.format("%s · %s · %s",
										school.name, grade.name, "全部"));
					}
				}
			});
		} else {
			gradeGrid.setVisibility(View.GONE);
			classGrid.setVisibility(View.GONE);
		}
	}

	private void updateClassGrid(final int position, final int gradePosition, final GradeInfo school, final GradeInfo grade) {
		// Classes come from the school, not from the grade, so every grade of a school shows the
		// same class tabs; only the grade value passed on changes.
		List<GradeInfo> classes = school.kemu;
		if (classes.size() > 1) {
			classGrid.setVisibility(View.VISIBLE);
			classGrid.setItems(classes);
			classGrid.setOnTabReselectedListener(new OnTabReselectedListener() {

				@Override
				public void onTabReselected(int index, Object obj) {
					if (gridItemListener != null) {
						GradeInfo classItem = (GradeInfo) obj;
						gridItemListener.onGradeSelected(school.value, grade.value, classItem.value);
						gridItemListener.onPositionSelected(position, gradePosition, index);
						gridItemListener.onTitleChanged(String.format("%s · %s · %s", school.name, grade.name, classItem.name));
					}
				}
			});
		} else {
			classGrid.setVisibility(View.GONE);
		}
	}

	public void setSelection(int position, int gradePosition, int classPosition) {
		// Order matters here, because each setItems inside the update calls resets its strip to
		// tab 0; each setCurrentItem must therefore follow the update that refills that strip.
		// Example: (2, 1, 3) picks school 2, refills the grades and selects grade 1, then refills
		// the classes and selects class 3.
		GradeInfo school = gradeList.get(position);
		schoolGrid.setCurrentItem(position);
		updateGradeGrid(position, school);
		gradeGrid.setCurrentItem(gradePosition);
		GradeInfo grade = school.nianji.get(gradePosition);
		updateClassGrid(position, gradePosition, school, grade);
		classGrid.setCurrentItem(classPosition);
	}

	public void setOnGridItemListener(GridItemListener listener) {
		gridItemListener = listener;
	}

	public interface GridItemListener {
		void onPositionSelected(int position, int gradePosition, int classPosition);

		void onTitleChanged(String text);

		void onGradeSelected(String school, String grade, String classes);
	}
}
