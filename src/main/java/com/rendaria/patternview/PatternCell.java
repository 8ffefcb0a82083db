/*
 * Grid position by row and column, where matches tests both coordinates against the given pair.
 */
package com.rendaria.patternview;

public class PatternCell {

	public int row;
	public int column;
	
	public PatternCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public boolean matches(int row, int column) {
		return this.row == row && this.column == column;
	}
}
