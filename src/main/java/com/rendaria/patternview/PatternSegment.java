/*
 * A line between two cells; containsCell checks both ends with equals, which PatternCell leaves as
 * object identity.
 */
package com.rendaria.patternview;

public class PatternSegment {
	
	public PatternCell start;
	public PatternCell end;
	
	public PatternSegment(PatternCell start, PatternCell end) {
		this.start = start;
		this.end = end;
	}
	
	public boolean containsCell(PatternCell cell) {
		return start.equals(cell) || end.equals(cell);
	}
}
