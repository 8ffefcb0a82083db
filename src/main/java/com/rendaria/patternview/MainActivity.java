/*
 * Shows a PatternView built in code with six cells in each of its two columns, added to the
 * layout's container.
 */
package com.rendaria.patternview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MainActivity extends Activity {

	LinearLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patternview_main);

		container = (LinearLayout) findViewById(R.id.pl_pattern);
		PatternView patternView = new PatternView(this);
		ArrayList<PatternCell> rowCells = new ArrayList<PatternCell>();
		ArrayList<PatternCell> columnCells = new ArrayList<PatternCell>();
		// Rows 0 to 5 go to column 0 here and to column 1 below, the two columns PatternView
		// hit-tests.
		for (int i = 0; i < 6; ++i) {
			rowCells.add(new PatternCell(i, 0));
		}
		for (int i = 0; i < 6; ++i) {
			columnCells.add(new PatternCell(i, 1));
		}
		patternView.addCells(rowCells, columnCells);
		container.addView(patternView);
	}
}
