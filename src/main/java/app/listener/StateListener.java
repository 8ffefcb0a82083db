/*
 * Callback for a "next" action, reporting whether the item is the last one, was answered, and was
 * correct.
 */
package app.listener;

public interface StateListener {
	
	void onNextClick(boolean isLast, boolean answered, boolean correct);
}
