/*
 * Shows one page of a book as a zoomable image and turns taps on it into actions. onCreateView
 * calls loadPageImage, which downloads the page image into the book directory when no cached copy
 * exists and then passes it to loadImage. loadImage reads the image size so each BookPageItem can
 * set its point data, then redraws the highlight boxes. A tap finds the first item whose region
 * contains the point, may animate a highlight to it, and 300 ms later runs handleItemAction. That
 * method reports ready files, a tzym or a video to the PageItemListener, or downloads a missing
 * file first through the static pendingRequests map, which all instances share.
 */
package com.evlavio.aixuexi.ui.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.ImageOptions;

import net.ixvetor.app.common.FileUtils;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.BookPage;
import com.evlavio.aixuexi.bean.BookPageItem;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.update.StorageUtils;

import de.greenrobot.event.EventBus;

import net.ixvetor.app.common.Analytics;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Only photo taps are handled; their x and y are fractions of the displayed image's width and
 * height.
 */
public class BookPageFragment extends Fragment implements ImageOptions, PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {

	private PagePhotoView pageView;
	private ImageView teacherImage;
	private View progressView;
	private View failedView;
	private BookPage bookPage;
	private PageItemListener listener;
	private String bookPath;
	private int position;
	/**
	 * 0 animates the highlight box to each tapped item; 1 instead draws this page's items from
	 * BookReadActivity.pendingItemsByPage. It defaults to 0 when the arguments lack it.
	 */
	private int taskType = 0;

	private final static int MAX_DOWNLOAD_THREADS = 2;
	/**
	 * Per-fragment pool of two threads, used by both the page image download and the item file
	 * downloads started by this fragment.
	 */
	private final Executor downloadExecutor = new PriorityExecutor(MAX_DOWNLOAD_THREADS, true);
	/**
	 * Static, so every fragment shares it: it maps a local save path to its running download so
	 * the same file is not requested twice. An entry leaves in onFinished, which runs after
	 * success, error or cancellation.
	 */
	private static HashMap<String, RequestParams> pendingRequests = new HashMap<String, RequestParams>();

	/**
	 * Posted on the default EventBus each time this page becomes visible to the user.
	 */
	public class PageSelectedEvent {
		int position;
		BookPage bookPage;
	}

	/**
	 * The listener is kept only in a field, not in the arguments, so an instance the system
	 * re-creates from its arguments has a null listener; each use below checks for null.
	 */
	public static BookPageFragment newInstance(int taskType, int position, String bookPath, BookPage page, PageItemListener listener) {
		BookPageFragment fragment = new BookPageFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("BookPage", page);
		bundle.putString("BookPath", bookPath);
		bundle.putInt("taskType", taskType);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		fragment.listener = listener;
		// 分页适配器会在 onCreate 之前就调用 setUserVisibleHint(true)，故页码与页面先行赋值
		fragment.position = position;
		fragment.bookPage = page;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments override the fields set in newInstance; a missing position reads as 0.
		Bundle args = getArguments();
		if (args != null) {
			bookPage = (BookPage) args.getSerializable("BookPage");
			bookPath = args.getString("BookPath");
			taskType = args.getInt("taskType", 0);
			position = args.getInt("position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.read_book_viewpager_item_layout, null);
		pageView = (PagePhotoView) view.findViewById(R.id.readBookPage);
		progressView = view.findViewById(R.id.progressBar);
		failedView = view.findViewById(R.id.iv_failed);
		pageView.setOnPhotoTapListener(this);
		pageView.setOnViewTapListener(this);
		teacherImage = (ImageView) view.findViewById(R.id.iv_tea);
		// Started only after pageView, progressView and failedView are found, because both load
		// paths write to them.
		loadPageImage();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager may call this before onCreateView. updateHighlights then does nothing because
		// pageView is null, and loadImage calls it again once the image is shown.
		if (isVisibleToUser) {
			PageSelectedEvent event = new PageSelectedEvent();
			event.position = position;
			event.bookPage = bookPage;
			EventBus.getDefault().post(event);
			updateHighlights(true);
		}
	}

	@Override
	public void onViewTap(View view, float x, float y) {
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Taps are ignored while BookReadActivity.isNotReading is false.
		if (!BookReadActivity.isNotReading)
			return;
		if (listener != null) {
			// Reported on every accepted tap, whether or not an item is hit.
			listener.onPageTap();
		}
		BookPageItem selectedItem = null;

		int count = bookPage.list.size();
		// List order settles overlaps: the first item whose region contains the tap wins.
		for (int i = 0; i < count; i++) {
			BookPageItem item = bookPage.list.get(i);
			if (item.checkIsClickPoint(x, y)) {
				selectedItem = item;
				break;
			}
		}
		if (selectedItem != null) {
			// Only task type 0 moves the highlight box; the action is dispatched for both types.
			if (taskType == 0) {
				highlightItem(selectedItem);
			}
			dispatchItemClick(selectedItem);
		}
	}

	public void highlightItem(BookPageItem item) {
		if (pageView != null) {
			pageView.animateTo(item.getStartPontX(), item.getStartPontY(), item.getEndPontX(), item.getEndPontY());
		}
	}

	/**
	 * Acts only for task type 1. With force false, items are loaded only while the view has none.
	 * A null entry for this page index leaves the view unchanged.
	 */
	public void updateHighlights(boolean force) {
		if (pageView != null) {
			if (taskType == 1) {
				if (force || pageView.pageItems.size() == 0) {
					pageView.setPageItems(BookReadActivity.pendingItemsByPage.get(bookPage.getPageIndex()));
				}
			}
		}
	}

	public void dispatchItemClick(final BookPageItem item) {
		// The 300 ms delay equals the highlight animation length in PagePhotoView, so the action
		// follows the box into place. The Handler binds to the calling thread's looper, which is
		// the UI thread of the tap.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				handleItemAction(item);
			}
		}, 300L);
	}

	private void handleItemAction(BookPageItem item) {
		String type = item.lx;
		if (TextUtils.equals(type, "2")) {
			String filePath;
			String fileUrl;
			// Local names keep the URL's parent path but replace the base name with the decimal
			// hashCode of that base name, under the book directory.
			String zhongwenPathPrefix = getBookDirPath() + StorageUtils.getParentPath(item.zwurl);
			String zhongwenFilename = zhongwenPathPrefix + StorageUtils.getBaseName(item.zwurl).hashCode();
			String yingwenPathPrefix = getBookDirPath() + StorageUtils.getParentPath(item.ywurl);
			String yingwenFilename = yingwenPathPrefix + StorageUtils.getBaseName(item.ywurl).hashCode();
			// The zwurl file is used only when BookReadActivity.isLangSelected is set and that
			// file is available. Otherwise the ywurl file is used. Each URL is prefixed with the
			// page's fwq.
			if (BookReadActivity.isLangSelected && FileUtils.isAvailable(zhongwenFilename)) {
				filePath = zhongwenFilename;
				fileUrl = bookPage.fwq + item.zwurl;
			} else {
				filePath = yingwenFilename;
				fileUrl = bookPage.fwq + item.ywurl;
			}
			if (!TextUtils.isEmpty(filePath)) {
				// 1.两个文件都存在
				if (StorageUtils.fileExists(yingwenFilename) && StorageUtils.fileExists(zhongwenFilename)) {
					if (listener != null) {
						listener.onPageFilesReady(bookPage.getPageIndex(), item.zuobiao, yingwenFilename, zhongwenFilename);
					}
				} else if (StorageUtils.fileExists(filePath)) { // 2.该资源单独存在
					if (listener != null) {
						listener.onPageFileReady(bookPage.getPageIndex(), item.zuobiao, filePath);
					}
				} else { // 3.需要下载资源
					// Only the chosen file is fetched. On success the listener gets the
					// single-file callback.
					downloadPageFile(item, filePath, fileUrl);
				}
			}
		} else if (TextUtils.equals(type, "1")) {
			try {
				int tzym = item.tzym;
				if (listener != null) {
					listener.onTzymSelected(tzym);
				}
			} catch (Exception e) {
			}
		} else if (TextUtils.equals(type, "4") || TextUtils.equals(type, "3")) { // 在线视频
			// The player gets fwq plus ywurl. Nothing opens when ywurl is empty, but the analytics
			// event below is still sent.
			if (!TextUtils.isEmpty(item.ywurl)) {
				Intent intent = new Intent(getActivity(), BookVideoPlayerActivity.class);
				intent.putExtra("gid", item.gid);
				intent.putExtra("MediaItemRes", bookPage.fwq + item.ywurl);
				startActivity(intent);
			}
			if (TextUtils.equals(item.lx, "3")) {
				Analytics.onEvent(getActivity(), "playTapreadVideoTBDH");
			} else if (TextUtils.equals(item.lx, "4")) {
				Analytics.onEvent(getActivity(), "playTapreadVideoTBKT");
			}
		}

	}

	private void downloadPageFile(final BookPageItem item, final String localPath, String url) {
		// No request is made when the canonical save path lies outside the book directory or the
		// same path is already downloading.
		if (isInsideBookDir(localPath) && !pendingRequests.containsKey(localPath)) {
			RequestParams params = new RequestParams(url);
			// With auto-rename off, the file lands exactly at localPath, which is where
			// handleItemAction looks on the next tap.
			params.setAutoResume(false);
			params.setAutoRename(false);
			params.setSaveFilePath(localPath);
			params.setExecutor(downloadExecutor);
			params.setCancelFast(true);
			x.http().get(params, new Callback.CommonCallback<File>() {
				@Override
				public void onCancelled(Callback.CancelledException cancelled) {
				}

				@Override
				public void onError(Throwable error, boolean isOnCallback) {
				}

				@Override
				public void onFinished() {
					// Frees the path for a later attempt, whatever the outcome.
					pendingRequests.remove(localPath);
				}

				@Override
				public void onSuccess(File file) {
					if (listener != null) {
						listener.onPageFileReady(bookPage.getPageIndex(), item.zuobiao, localPath);
					}
				}
			});
			pendingRequests.put(localPath, params);
		}
	}

	private void loadImage(final String path, final PhotoView imageView) {
		imageLoader.displayImage("file://" + path, imageView, resetItemOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A bounds-only decode reads the file's pixel size without allocating a
					// bitmap. Each item converts its region with it through setPointInfo.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					int height = options.outHeight;
					int width = options.outWidth;
					int count = bookPage.list.size();
					for (int i = 0; i < count; i++) {
						BookPageItem item = bookPage.list.get(i);
						item.setPointInfo(width, height);
					}
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
				}
				imageView.setImageBitmap(loadedImage);
				progressView.setVisibility(View.GONE);
				failedView.setVisibility(View.GONE);
				// Highlights are redrawn now that the items have point data and the view has a
				// display rect.
				updateHighlights(true);
				onPageLoaded();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showLoadFailed();
			}
		});
	}

	private void onPageLoaded() {
	}

	private void showLoadFailed() {
		progressView.setVisibility(View.GONE);
		failedView.setVisibility(View.VISIBLE);
	}

	private void loadPageImage() {
		String url = bookPage.fwq + bookPage.tupian;
		// The page image is cached directly in the book directory under the hashCode of its base
		// name, without the parent path that item files keep.
		final String localPath = getBookDirPath() + StorageUtils.getBaseName(bookPage.tupian).hashCode();

		if (!TextUtils.isEmpty(url)) {
			// A cached file is shown without any network request.
			if (new File(localPath).exists()) {
				loadImage(localPath, pageView);
			} else {
				RequestParams params = new RequestParams(url);
				params.setAutoResume(false);
				params.setAutoRename(false);
				params.setSaveFilePath(localPath);
				params.setExecutor(downloadExecutor);
				params.setCancelFast(true);
				x.http().get(params, new Callback.CommonCallback<File>() {

					@Override
					public void onCancelled(Callback.CancelledException cancelled) {
					}

					@Override
					public void onError(Throwable error, boolean isOnCallback) {
					}

					@Override
					public void onFinished() {
						// onFinished runs after success or error alike, so loadImage is tried
						// either way. If nothing was saved, the image loader fails and
						// showLoadFailed shows the failed view.
						loadImage(localPath, pageView);
					}

					@Override
					public void onSuccess(File file) {
					}
				});
			}
		}
	}

	private String getBookDirPath() {
		// The save root from BookInfo plus this book's bookPath, ending in a slash so names can be
		// appended.
		return BookInfo.getBookSavePath() + bookPath + "/";
	}

	private boolean isInsideBookDir(String path) {
		try {
			// Canonical paths resolve ".." and links. With base /s/b1 the prefix is /s/b1/, so
			// /s/b1/x/../y passes, /s/b1/../b2/y becomes /s/b2/y and fails, and /s/b10/y fails on
			// the separator.
			String base = new File(getBookDirPath()).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so no download starts.
			return false;
		}
	}
}
