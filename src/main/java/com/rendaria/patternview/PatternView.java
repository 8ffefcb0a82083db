/*
 * Lets the user link cells of a two-column grid by dragging. A move over a cell picks the start,
 * later moves track an end cell in the other column, and lifting the finger stores the pair as a
 * PatternSegment. onSizeChanged sets the cell size used by both the hit tests and onDraw, which
 * paints every stored segment plus the live line, so addCells must precede layout.
 */
package com.rendaria.patternview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class PatternView extends View {

	/**
	 * Centred fraction of each cell that accepts touches: 0.6 of a 100-pixel cell is its middle 60
	 * pixels.
	 */
	private float hitRatio = 0.6f;

	/**
	 * Free end of the live line; -1 before any touch.
	 */
	private float touchX = -1f;
	private float touchY = -1f;

	/**
	 * allCells serves cellAt's lookup; the other two lists only supply counts for sizing rows.
	 */
	private ArrayList<PatternCell> allCells = new ArrayList<>();
	private ArrayList<PatternCell> rowCells = new ArrayList<>();
	private ArrayList<PatternCell> columnCells = new ArrayList<>();
	private ArrayList<PatternSegment> patternLines = new ArrayList<>();
	/**
	 * Current drag's start cell and hovered end cell; both reset to null when the finger lifts.
	 */
	PatternCell startCell, endCell;

	private final Paint dotPaint  = new Paint();
	private final Paint linePaint = new Paint();
	private final Path path = new Path();    
	/**
	 * True from the first move onto a cell until lift; onDraw then relies on startCell.
	 */
	private boolean drawing = false;

	private int regularColor;
	private int errorColor;
	private int successColor;
	private final int dotLineWidth;

	private float cellWidth;
	private float cellHeight;

	private OnPatternListener listener;

	public ArrayList<PatternSegment> getPatternLine() {
		return patternLines;
	}

	public void setSuccessColor(int successColor) {
		this.successColor = successColor;
	}

	public PatternView(final Context context) {
		this(context, null);
	}

	public PatternView(final Context context, final AttributeSet attrs) {
		this(context, attrs, R.attr.patternViewStyle);
	}

	public PatternView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		// A color missing from the attributes and style falls back to the field's current value,
		// 0.
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PatternView, defStyle, 0);

		setClickable(true);

		regularColor = a.getColor(R.styleable.PatternView_pl_regularColor,
				regularColor);
		errorColor = a.getColor(R.styleable.PatternView_pl_errorColor,
				errorColor);
		successColor = a.getColor(R.styleable.PatternView_pl_successColor,
				successColor);
		
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		dotPaint.setAntiAlias(true);
		dotPaint.setDither(true);
	
		a.recycle();

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);

		dotLineWidth = getResources().getDimensionPixelSize(R.dimen.pl_pattern_dot_line_width);
		linePaint.setStrokeWidth(dotLineWidth);
	}

	/**
	 * Appends, so repeated calls add cells; both lists also go into allCells.
	 */
	public void addCells(ArrayList<? extends PatternCell> rowCells, ArrayList<? extends PatternCell> columnCells) {
		this.rowCells.addAll(rowCells);
		this.columnCells.addAll(columnCells);
		
		this.allCells.addAll(rowCells);
		this.allCells.addAll(columnCells);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		cellWidth = (w - getPaddingLeft() - getPaddingRight()) / 2f;
		int height = h - getPaddingTop() - getPaddingBottom();
		
		int rowSize = rowCells.size();
		int columnSize = columnCells.size();
		// Rows split the height by the larger list size with integer division: 600 or 605 pixels
		// over 6 cells both give 100; with no cells rows are square.
		if (rowSize > 0 && rowSize >= columnSize) {
			cellHeight = height / rowCells.size();
		} else if (columnCells.size() >= rowCells.size() && columnCells.size() > 0) {
			cellHeight = height / columnCells.size();
		} else {
			cellHeight = cellWidth;
		}
	}

	private float columnCenterX(int column) {
		return getPaddingLeft() + (column * cellWidth) + (cellWidth / 2f);
	}

	private float rowCenterY(int row) {
		return getPaddingTop() + (row * cellHeight) + (cellHeight / 2f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		boolean handled = false;

		// Down only records the position; drawing starts in handleMove, so a drag may begin
		// outside the grid.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handleDown(event);
			handled = true;
			break;

		case MotionEvent.ACTION_UP:
			finishPattern();
			handled = true;
			break;

		case MotionEvent.ACTION_MOVE:
			handleMove(event);
			handled = true;
			break;

		default:
			break;
		}

		return handled;
	}

	private void handleMove(MotionEvent event) {
		// Each move retries cellAt until a start is found; then lines already on that cell are
		// dropped.
		if (!drawing && startCell == null) {
			startCell = cellAt(event.getX(), event.getY());
			if (startCell != null) {
				drawing = true;
				
				removeLinesFromStart();
			}
		} else if (drawing && startCell != null) {
			// Leaving the hit area or staying in the start's column clears endCell, so lifting
			// there adds nothing.
			endCell = cellAt(event.getX(), event.getY());
			if (endCell == null || endCell.column == startCell.column) {
				endCell = null;
			} else {
				// Lines touching either cell go as soon as the finger passes over, so each cell
				// ends with at most one line and a crossed cell loses its line even if not chosen.
				Iterator<PatternSegment> iterator = patternLines.iterator();
				while (iterator.hasNext()) {
					PatternSegment line = iterator.next();
					if (line.containsCell(startCell) || line.containsCell(endCell)) {
						iterator.remove();
					}
				}
			}
		}

		touchX = event.getX();
		touchY = event.getY();
		invalidate();
	}

	private void removeLinesFromStart() {
		Iterator<PatternSegment> iterator = patternLines.iterator();
		while (iterator.hasNext()) {
			PatternSegment line = iterator.next();
			if (line.containsCell(startCell)) {
				iterator.remove();
			}
		}
	}

	private void handleDown(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
	}

	private void finishPattern() {
		// Only a lift over a valid end cell stores a segment; drag state clears either way.
		if (startCell != null && endCell != null) {
			patternLines.add(new PatternSegment(startCell, endCell));
		}
	
		startCell = null;
		endCell = null;
		drawing = false;
		invalidate();
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(final Canvas canvas) {

		// One Path is rewound per segment so earlier lines are not redrawn; all lines use
		// successColor fully opaque.
		path.rewind();

		linePaint.setColor(successColor);
		linePaint.setAlpha(255);

		for (int i = 0; i < patternLines.size(); i++) {
			PatternSegment line = patternLines.get(i);
			final float startX = columnCenterX(line.start.column);
			final float startY = rowCenterY(line.start.row);
			final float endX = columnCenterX(line.end.column);
			final float endY = rowCenterY(line.end.row);
			path.rewind();
			path.moveTo(startX, startY);
			path.lineTo(endX, endY);
			canvas.drawPath(path, linePaint);

		}

		if (drawing) {
			final float startX = columnCenterX(startCell.column);
			final float startY = rowCenterY(startCell.row);
			
			path.rewind();
			path.moveTo(startX, startY);
			path.lineTo(touchX, touchY);
			linePaint.setAlpha(255);	
			canvas.drawPath(path, linePaint);
		}
	}

	public interface OnPatternListener {
		void onPatternComplete(ArrayList<PatternSegment> lines);
	}

	/**
	 * Returns the stored instance at the hit row and column, or null; that shared instance keeps
	 * PatternSegment's equals checks working.
	 */
	private PatternCell cellAt(float x, float y) {
		int row = rowAt(y);
		if (row < 0) {
			return null;
		}
		int col =columnAt(x);
		if (col < 0) {
			return null;
		}
		
		PatternCell result = null;
		for (int i = 0; i < allCells.size(); i++) {
			result = allCells.get(i);
			if (result.matches(row, col)) {
				break;
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * 获取点击的行
	 */
	private int rowAt(float y) {
		
		// With cellHeight 100 and no padding, row 0 accepts y 20 to 80, row 1 120 to 180, and y 95
		// returns -1.
		float padding = hitRatio * cellHeight;
		float dy = ((cellHeight  - padding) / 2f) + getPaddingTop();
		int row = -1;
		
		for (int i = 0; i < rowCells.size(); i++) {
			float rowTop = (i * cellHeight) + dy;
			if ( y >= rowTop  && y <= rowTop + padding) {
				row = i;
				break;
			}
		}
		return row;
	}

	/**
	 * 获取点击的列
	 */
	private int columnAt(float x) {
		float padding = hitRatio * cellWidth;
		float dx = ((cellWidth - padding) / 2f) + getPaddingLeft() ;
		int col = -1;
		// Only columns 0 and 1 are tested, matching onSizeChanged's two-way split.
		for (int i = 0; i < 2; i++) {
			float columnLeft = (i * cellWidth) + dx;
			if (x >= columnLeft && x <= (columnLeft + padding)) {
				col = i;
				break;
			}
		}
		return col;
	}
}
