package app.listener;

public interface StateListener {
	
	void onFlagsChanged(boolean isFavorite, boolean isRecommend, boolean isTop);
}
