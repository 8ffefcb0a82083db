/*
 * Runs a paged grid with swipe-to-refresh for an activity, using a grid that accepts header and
 * footer views. The subclass supplies the adapter and loadPage, and reports each fetched page to
 * handleResult. handleResult posts the page to a Handler, which replaces or extends items and sets
 * the footer text. The grid's tag is the load state: scrolling to the end while idle fetches the
 * next page only at tag 1, and a refresh during a pending load-more waits for that page. initViews
 * must run before the rest.
 */
package net.ixvetor.app.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.update.StringUtils;
import net.ixvetor.app.R;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.widget.GridViewWithHeaderAndFooter;

public abstract class BasePullGridActivity<T> extends BaseActivity implements OnRefreshListener,
		OnScrollListener {

	private BaseAdapter adapter;
	private View headerView;
	protected SwipeRefreshLayout refreshLayout;
	protected GridViewWithHeaderAndFooter gridView;
	protected View loadMoreView;
	protected ProgressBar loadMoreProgress;
	protected TextView loadMoreText;
	/**
	 * The adapter wraps this same list, so changes made in handleMessage appear after
	 * notifyDataSetChanged.
	 */
	protected List<T> items = new ArrayList<T>();
	/**
	 * Next page to fetch. It resets to 1 on refresh and advances after each page size of 20 or
	 * more.
	 */
	protected int page = 1;
	// 2 = refresh, 3 = load more
	protected int loadMode = 2;
	// a refresh asked for while a load-more is pending, made once that page has arrived
	private boolean refreshPending;

	public abstract BaseAdapter createAdapter(List<T> items);
	
	/**
	 * The tag stays 2 until this request's handleResult message is handled, blocking further
	 * load-more.
	 */
	public abstract void loadPage(int p);
	
	public abstract boolean isSameItem(T item, T other);

	// grid tag: 1 = more available, 2 = loading, 3 = all loaded, 4 = empty
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what >= 0) {
				ResultList<T> rl = (ResultList<T>) msg.obj;
				switch (msg.arg1) {
				case 2:
					items.clear();
					items.addAll(rl.getList());
					break;
				// Each new item is compared with all listed items, including ones just added, so
				// repeats within a page are also dropped.
				case 3:
					if (items.size() > 0) {
						for (T t : rl.getList()) {
							boolean duplicate = false;
							for (T item : items) {
								if (isSameItem(t, item)) {
									duplicate = true;
									break;
								}
							}
							if (!duplicate) {
								items.add(t);
							}
						}
					} else {
						items.addAll(rl.getList());
					}
					break;
				}
				// For example, a page size of 10 sets tag 3; 20 sets tag 1 and moves page from 2
				// to 3.
				if (msg.what < 20) {
					gridView.setTag(3);
					adapter.notifyDataSetChanged();
					loadMoreText.setText(R.string.base_load_full);
				} else if (msg.what >= 20) {
					gridView.setTag(1);
					adapter.notifyDataSetChanged();
					loadMoreText.setText(R.string.base_load_more);
					page++;
				}
			} else if (msg.what == -1) {
				gridView.setTag(1);
				loadMoreText.setText(R.string.base_load_err);
			}
			if (adapter.getCount() == 0) {
				gridView.setTag(4);
				loadMoreText.setText(R.string.load_empty);
			}
			// arg1 is the loadMode captured in handleResult. Once a load-more result is handled
			// the tag is not 2, so a deferred refresh can run.
			loadMoreProgress.setVisibility(View.GONE);
			if (msg.arg1 == 2) {
				refreshLayout.setRefreshing(false);
			} else if (refreshPending) {
				refreshPending = false;
				onRefresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initViews() {
		adapter = createAdapter(items);
		headerView = createHeaderView();

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		refreshLayout.setColorSchemeResources(R.color.base_color1, R.color.base_color2,
				R.color.base_color3, R.color.base_color4);

		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.base_grid);

		loadMoreView = getLayoutInflater().inflate(
				R.layout.base_load_more_layout, null);
		loadMoreText = (TextView) loadMoreView.findViewById(R.id.more_loading_text);
		loadMoreProgress = (ProgressBar) loadMoreView
				.findViewById(R.id.more_loading_progress);
		if (headerView != null) {
			// Header and footer are added as not selectable, before setAdapter. No item click
			// listener is set on the grid.
			gridView.addHeaderView(headerView,null, false);
		}
		gridView.addFooterView(loadMoreView, null, false);
		gridView.setAdapter(adapter);

		gridView.setOnScrollListener(this);
		
		refreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (!items.isEmpty()) {
			boolean atEnd = false;
			try {
				// Unlike the list variants, the end is checked only when scrolling stops, as the
				// last position reported by the grid's getCount.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {   
			            atEnd = true;   
			        }
				}
			} catch (Exception e) {
			}
			int tag = StringUtils.toInt(gridView.getTag());
			// Tag 2 is set before loadPage, so later scroll stops and refreshes see the request as
			// pending.
			if (atEnd && tag == 1) {
				gridView.setTag(2);
				loadMoreText.setText(R.string.base_loading);
				loadMoreProgress.setVisibility(View.VISIBLE);
				loadMode = 3;
				loadPage(page);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Gives subclasses the first visible position on every scroll callback.
		onScrollPosition(firstVisibleItem);
	}

	protected void onScrollPosition(int firstVisibleItem) {
		
	}

	protected View createHeaderView() {
		return null;
	}

	@Override
	public void onRefresh() {
		// With a load-more pending, the refresh is stored and run by handleMessage when that page
		// arrives.
		if (loadMode == 3 && StringUtils.toInt(gridView.getTag()) == 2) {
			refreshPending = true;
			return;
		}
		page = 1;
		loadMode = 2;
		gridView.setTag(2);
		loadPage(page);
	}

	/**
	 * Posts the result so the grid is changed on the Handler's thread; null is sent as -1.
	 */
	public void handleResult(int p, ResultList<T> rl) {
		Message msg = new Message();
		if (rl != null) {
			msg.what = rl.getPageSize();
			msg.obj = rl;
		} else {
			msg.what = -1;
		}
		msg.arg1 = loadMode;
		handler.sendMessage(msg);

	}
}
