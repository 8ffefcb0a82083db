/*
 * Shows one book page as a zoomable image and turns taps on it into actions. The page image is
 * read from the book's local folder, or downloaded there first when missing, and then displayed.
 * Once the image is decoded, its pixel size is passed to every page item so that item's tap area
 * can be tested. A tap on the photo becomes a percentage position and is matched against the page
 * items. The matching item plays audio (downloaded on demand), jumps to another page or opens a
 * video player, reporting back through OnClickReadBookListener.
 */
package com.evlavio.aixuexi.ui.book;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.BookPage;
import com.evlavio.aixuexi.bean.BookPageItem;
import com.evlavio.aixuexi.common.LoveLearnSyncImg;
import com.evlavio.aixuexi.widget.WaveToast;
import com.geniusgithub.mediaplayer.video.VideoPlayerActivity;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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

public class BookReadFragment extends Fragment implements PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener , LoveLearnSyncImg{
	/**
	 * Thread count of the executor below, so one fragment runs at most two downloads at the same
	 * time.
	 */
	private static final int MAX_DOWNLOAD_THREAD = 2;
	/**
	 * Static, so it is shared by every page fragment: it maps a local audio path to its running
	 * download and stops the same file being requested twice while one request is still in flight.
	 */
	private static HashMap<String,RequestParams> pendingRequests = new HashMap<>();
	private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
	
	private OnClickReadBookListener mListener;
	private RelativeLayout relayout;
	private PhotoView mImageView;
	private WaveToast waveToast;
	private BookPage mBookPage;
	private String mBookPath;
	/**
	 * The book path and page travel in the arguments Bundle, but the listener is kept only in a
	 * field, so a fragment rebuilt from its arguments alone has a null listener; every callback
	 * checks it for null.
	 */
	public static BookReadFragment newInstance(String bookPath, BookPage bookPage,OnClickReadBookListener listener) {
		BookReadFragment f = new BookReadFragment();
		Bundle b = new Bundle();
		b.putSerializable("BookPage", bookPage);
		b.putString("BookPath", bookPath);
		f.setArguments(b);
		f.mListener = listener;
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mBookPage = (BookPage) bundle.getSerializable("BookPage");
			mBookPath = bundle.getString("BookPath");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.read_book_viewpager_item_layout, null);
		relayout = (RelativeLayout) view.findViewById(R.id.relayout);
		mImageView = (PhotoView) view.findViewById(R.id.readBookPage);
		mImageView.setOnPhotoTapListener(this);
		mImageView.setOnViewTapListener(this);
		// Runs after mImageView is assigned because the image load writes into that view.
		initBookPageImage();
		return view;
	}
	
	@Override
	public void onViewTap(View view, float x, float y) {
		// Cancels the earlier wave so that only one is on screen at a time.
		if (waveToast != null) {
			waveToast.cancel();
		}
		waveToast = WaveToast.makeText(getActivity(), x, y);
		waveToast.show();
		
	}
	
	@Override
	public void onPhotoTap(View view, float x, float y) {
		if (mListener != null) {
			mListener.OnClickWaveToast();
		}
		// PhotoView reports photo taps as fractions of the image, so x = 0.25 and y = 0.6 become
		// 25 and 60, the percentage units checkIsClickPoint compares against.
		float xPercentage = x * 100.f;
		float yPercentage = y * 100.f;
		BookPageItem clickedItem = null;
		// The first item whose area contains the point wins; overlapping items later in the list
		// are never reached.
		for (BookPageItem info : mBookPage.list) {
			if (info.checkIsClickPoint(xPercentage, yPercentage)) {
				clickedItem = info;
				break;
			}
		}
		if (clickedItem == null) {
			return;
		}
		downClickVoice(clickedItem);
	}
	
	/**
	 * Acts on the item by its type code: "2" plays an audio file, "1" jumps to page tzym, and "3"
	 * or "4" streams downUrl in the video player. Any other code does nothing.
	 */
	private void downClickVoice(final BookPageItem clickedItem) {
		final String mediaType = clickedItem.lx;
		final String fileUrl;
		final String downUrl;
		// The language flag chooses between the two per-item file paths; both are resolved against
		// the page's fwq prefix.
		if (BookReadActivity.isLangSelected) {
			fileUrl = clickedItem.zwurl;
			downUrl = mBookPage.fwq + clickedItem.zwurl;
		}else {
			fileUrl = clickedItem.ywurl;
			downUrl = mBookPage.fwq + clickedItem.ywurl;
		}
		if (TextUtils.equals(mediaType, "2")) {
			if (!TextUtils.isEmpty(fileUrl)) {
				final String localPath = BookInfo.getBookSavePath()+mBookPath+"/"+fileUrl;
				// Canonical paths are compared, so a fileUrl containing ".." segments that lead
				// out of the book folder is dropped without playing anything.
				if (!isInsideFolder(BookInfo.getBookSavePath()+mBookPath, localPath)) {
					return;
				}
				File audioFile = new File(localPath);
				// An audio file already on disk plays at once without any network request.
				if (audioFile.exists()) {
					if (mListener != null) {
						mListener.OnClickRead(localPath);
					}
					return;
				}
				if (pendingRequests.containsKey(localPath)) {
					return;
				}
				RequestParams params = new RequestParams(downUrl);
				params.setAutoResume(false);
				params.setAutoRename(false);
				params.setSaveFilePath(localPath);
				params.setExecutor(executor);
				params.setCancelFast(true);
				// On success the listener gets the same local path the file was saved to. Errors
				// and cancellation only reach onFinished, which always removes the pending entry
				// so a later tap can try again.
				x.http().get(params, new Callback.CommonCallback<File>() {
					@Override
					public void onSuccess(File result) {
						if (mListener != null) {
							mListener.OnClickRead(localPath);
						}
					}
					
					@Override
					public void onFinished() {
						pendingRequests.remove(localPath);
					}
					
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						
					}
					
					@Override
					public void onCancelled(CancelledException cex) {
						
					}
				});
				// The request is recorded after it has been handed to the executor; the key is the
				// local path, not the URL.
				pendingRequests.put(localPath, params);
			}
		}else if (TextUtils.equals(mediaType, "1")) {
			try {
				int pageIndex = clickedItem.tzym;
				if (mListener != null) {
					mListener.OnClickReadPage(pageIndex);
				}
			} catch (Exception e) {
				
			}
		}else if (TextUtils.equals(mediaType, "4") || TextUtils.equals(mediaType, "3")) {
			// The video is streamed from the remote URL (server prefix plus file path) and is not
			// saved locally.
			if (!TextUtils.isEmpty(downUrl)) {
				Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
				i.putExtra("MediaItemRes", downUrl);
				startActivity(i);
			}
		}
	}
	
	/**
	 * Displays the local file through the image loader. When loading completes, it reads the
	 * file's true pixel size so the page items can scale their hot spots to it.
	 */
	private void getDisplayBitMap(final String filePath,final PhotoView mImageView) {
		imageLoader.displayImage("file://"+filePath, mImageView,resetOptions, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				try {
					// Decoding with inJustDecodeBounds fills only outWidth and outHeight and
					// allocates no pixels, so only the size is read here.
					BitmapFactory.Options options = new BitmapFactory.Options();
				    // 这里我们使用true属性， 避免out of memory 错误  
					options.inJustDecodeBounds = true;
				    // 解析Bitmap图像
					BitmapFactory.decodeFile(filePath, options);
					int realHeight = options.outHeight;
					int realWidth = options.outWidth;
					// Every item gets the real width and height, so tap areas are computed against
					// the original image and not the size the loader scaled it to.
					for (BookPageItem info : mBookPage.list) {
						info.setPointInfo(realWidth, realHeight);
					}
				} catch (OutOfMemoryError e) {
				} catch (Exception e) {
				}
				// Runs even when reading the size failed, so the image is still shown but the
				// items keep their previous point info.
				mImageView.setImageBitmap(loadedImage);
			}
		});
	}
	
	/**
	 * Builds the remote URL and the local path from the same tupian value. It displays the local
	 * copy when it exists, otherwise it downloads to that path and displays it on success; a
	 * failed download leaves the view empty.
	 */
	private void initBookPageImage(){
		final String imgUrl = mBookPage.fwq + mBookPage.tupian;
		final String localPath = BookInfo.getBookSavePath()+mBookPath+"/"+mBookPage.tupian;
		if (!isInsideFolder(BookInfo.getBookSavePath()+mBookPath, localPath)) {
			return;
		}
		if (!TextUtils.isEmpty(imgUrl)) {
			File pic = new File(localPath);
			if (pic.exists()) {
				getDisplayBitMap(localPath,mImageView);
			}else {
				RequestParams params = new RequestParams(imgUrl);
				params.setAutoResume(false);
				params.setAutoRename(false);
				params.setSaveFilePath(localPath);
				params.setExecutor(executor);
				params.setCancelFast(true);
				x.http().get(params, new Callback.CommonCallback<File>() {
					@Override
					public void onSuccess(File result) {
						getDisplayBitMap(localPath,mImageView);
					}
					
					@Override
					public void onFinished() {
						
					}
					
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						
					}
					
					@Override
					public void onCancelled(CancelledException cex) {
						
					}
				});
			}
		}
	}
	
	/**
	 * Resolves both paths canonically and checks that the target begins with the folder plus a
	 * separator. With the separator appended, "/books/a/x.png" matches folder "/books/a" but
	 * "/books/ab/x.png" does not; any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
}
