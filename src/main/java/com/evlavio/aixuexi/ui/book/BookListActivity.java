/*
 * Shows a pull-to-refresh list of books, each with a buy button, a download/pause/open button and
 * long-press deletion of its cached files. refreshDataList fetches page 1 from the server.
 * initDataList then merges that list on a worker thread with the download state the
 * DownloadManager has stored, saves the result, and on the UI thread replaces the contents of
 * mBookList, which the adapter was built on. A completion callback registered under the
 * "BookListActivity" key runs RefreshViewTask to persist one book and redraw the rows. Payment
 * results come back through onActivityResult and trigger another reload.
 */
package com.evlavio.aixuexi.ui.book;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.common.LoveLearnSyncImg;
import com.evlavio.aixuexi.common.RefreshViewCallBack;
import com.evlavio.aixuexi.common.UIHelper;
import com.evlavio.aixuexi.ui.book.download.DownloadCallback;
import com.evlavio.aixuexi.ui.book.download.DownloadManager;
import com.evlavio.aixuexi.ui.book.download.DownloadService;
import com.evlavio.aixuexi.ui.book.download.DownloadState;
import com.evlavio.aixuexi.ui.book.download.DownloadViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.OperationResponseHandler;
import net.ixvetor.app.adapter.CBaseAdapter;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.ResultList;
import net.ixvetor.app.common.FileUtils;
import net.ixvetor.app.dialog.SimpleAlertDialog;
import net.ixvetor.app.widget.LoadingDialog;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

public class BookListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so it is shared by every instance of this activity. After each list reload it is
     * called with null on the UI thread.
     */
    private static RefreshViewCallBack mCallBack;
    /**
     * The adapter is constructed with this list, and initDataList changes it in place with clear
     * and addAll instead of assigning a new list.
     */
    public List<BookInfo> mBookList = new ArrayList<BookInfo>();
    protected SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private BookDownloadListAdapter mAdapter;
    private DownloadManager downloadManager;
    /**
     * Image URL prefix taken from the server response; getView puts it in front of each book's
     * picture name. It stays null until the first successful load.
     */
    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        ((TextView) findViewById(R.id.head_title)).setText(R.string.str_book_list);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        // Must be set before initView, because the adapter constructor receives this manager.
        downloadManager = DownloadService.getDownloadManager();
        initView();
        // When the launching intent carries a book id, the payment screen opens straight away with
        // that book's name and price.
        String gid = getIntent().getStringExtra("gid");
        String subject = getIntent().getStringExtra("subject");
        String price = getIntent().getStringExtra("price");
        if (!TextUtils.isEmpty(gid)) {
            buyBook(gid, subject, price);
        }
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setColorScheme(R.color.base_color1, R.color.base_color2, R.color.base_color3, R.color.base_color4);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.base_list);
        mAdapter = new BookDownloadListAdapter(this, downloadManager);
        listView.setAdapter(mAdapter);
        // Runs only after refreshLayout is assigned above, because refreshDataList starts its
        // spinner first.
        refreshDataList();
        // 在列表书籍下载完成之后,回调此监听事件,刷新列表
        DownloadCallback.setDownloadRequestCallBack("BookListActivity", new DownloadCallback.DownloadRequestCallBack() {
            @Override
            public void refreshView(BookInfo item) {
                new RefreshViewTask().execute(item);
            }
        });
    }

    @Override
    public void onRefresh() {
        refreshDataList();
    }

    private void refreshDataList() {
        // The spinner is turned off in initDataList's UI runnable, which runs on both the success
        // and the failure path.
        refreshLayout.setRefreshing(true);
        AppContext.getInstance().getTapReadList(1, new OperationResponseHandler(this, false) {
            @Override
            public void onSuccess(int code, String result) throws Exception {
                // The response is parsed in two stages: first the wrapper with the image prefix,
                // then its raw list into BookInfo objects.
                BaseDataList data = JSON.parseObject(result, BaseDataList.class);
                imgPath = data.tupianurl;
                ResultList<BookInfo> list = new ResultList<BookInfo>();
                list.parse(data.list, BookInfo.class);
                initDataList(list.getList());
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // A null list makes initDataList show only the books the DownloadManager already
                // has stored.
                initDataList(null);
            }
        });
    }

    /**
     * Runs on a new thread because it reads and writes the download store. Example: the server
     * returns gids A and B and the store holds B and C. The list then shows A with no stored state
     * and B with B's stored progress. C is no longer shown, and A and B are what gets saved.
     */
    private void initDataList(final List<BookInfo> serverList) {
        new Thread() {
            @Override
            public void run() {
                final List<BookInfo> dbList = new ArrayList<BookInfo>();
                dbList.addAll(downloadManager.getBookInfoList());
                // With a null or empty server list nothing is merged or saved, and the stored list
                // is shown as it is.
                if (serverList != null && serverList.size() > 0) {
                    for (int i = 0; i < serverList.size(); i++) {
                        BookInfo serverBook = serverList.get(i);
                        // The inner loop never breaks, so if the store holds a gid twice, the
                        // later entry's values win.
                        for (int j = 0; j < dbList.size(); j++) {
                            BookInfo storedBook = dbList.get(j);
                            if (TextUtils.equals(serverBook.gid, storedBook.gid)) {
                                // Both the partial-download fields and the full-book fields are
                                // copied. The row shows one set or the other depending on
                                // isDownFullBook.
                                serverBook.setState(storedBook.getState());
                                serverBook.setFullstate(storedBook.getFullstate());
                                serverBook.setProgress(storedBook.getProgress());
                                serverBook.setFileLength(storedBook.getFileLength());
                                serverBook.setFullProgress(storedBook.getFullProgress());
                                serverBook.setFullFileLength(storedBook.getFullFileLength());
                                // Each matched book is handed back to the manager, so the manager
                                // works with the new server object from here on.
                                downloadManager.setBookInfoCallback(serverBook);
                            }
                        }
                    }
                    dbList.clear();
                    dbList.addAll(serverList);
                    downloadManager.saveOrUpdateAllBookInfo(dbList);
                }
                // The adapter's data and the views change only on the UI thread, after the merged
                // list is complete.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBookList.clear();
                        mBookList.addAll(dbList);
                        mAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                        if (mCallBack != null)
                            mCallBack.refreshView(null);
                    }
                });
            }
        }.start();
    }

    /**
     * Replaces any earlier listener; passing null stops the notification after reloads.
     */
    public static void setRefreshViewCallBack(RefreshViewCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog shows the book's name, and only the positive button deletes. The false return
     * value is ignored by the long-click listener in getView.
     */
    public boolean onBookItemLongClick(final BookInfo book) {
        final SimpleAlertDialog confirmDialog = new SimpleAlertDialog(this, new SimpleAlertDialog.onButtonClick() {
            @Override
            public void onPosBtnClick() {
                deleteBook(book);
            }

            @Override
            public void onNegBtnClick() {
                return;
            }
        }, String.format("确认清除该书本缓存(%s)？", book.mcheng), "确认", "取消");
        confirmDialog.show();
        return false;
    }

    /**
     * Each of the three removal steps has its own try, so a failure in one does not skip the
     * others. The final reload then shows the book's state as the store now reports it.
     */
    private void deleteBook(final BookInfo book) {
        final LoadingDialog loadingDialog = UIHelper.showLoadingDialog(this, "正在清除...");
        new Thread() {
            @Override
            public void run() {
                try {
                    downloadManager.removeDownload(book);
                } catch (Exception e) {
                }
                try {
                    String zipPath = book.getBookZipSavePath();
                    FileUtils.deleteFileWithPath(zipPath);
                } catch (Exception e) {
                }
                try {
                    // The unpacked book directory is the common book save path joined with this
                    // book's own folder name.
                    String bookDirPath = BookInfo.getBookSavePath() + File.separatorChar + book.lujing;
                    FileUtils.deleteDirectory(bookDirPath);
                } catch (Exception e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        onRefresh();
                    }
                });
            }
        }.start();
    }

    /**
     * Always opens the payment screen with type 1 for the given book id, name and price string.
     */
    private void buyBook(String gid, String subject, String price) {
        UIHelper.showMainPayActivity(this, 1, gid, subject, price);
    }

    public void onAppPaySucceed() {
        refreshDataList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only when they are RESULT_OK. Code 32 reloads the list, code 36
        // starts another purchase from the returned extras, and code 37 handles a completed
        // payment.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 32:
                    refreshDataList();
                    break;
                case 36: // 购买书籍
                    if (data != null) {
                        String gid = data.getStringExtra("gid");
                        String subject = data.getStringExtra("subject");
                        String price = data.getStringExtra("price");
                        if (!TextUtils.isEmpty(gid)) {
                            buyBook(gid, subject, price);
                        }
                    }
                    break;
                case 37:
                    onAppPaySucceed();
                    break;
                default:
                    break;
            }
        }
    }

    public class BookDownloadListAdapter extends CBaseAdapter<BookInfo> implements LoveLearnSyncImg {
        private DownloadManager downloadManager;

        public BookDownloadListAdapter(Activity activity, DownloadManager downloadManager) {
            // Binds the adapter to the activity's mBookList, so changes to that list appear after
            // notifyDataSetChanged.
            super(activity, mBookList);
            this.downloadManager = downloadManager;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BookInfo item = listItems.get(position);
            ViewHolder holder;
            // A new row gets a holder bound to its item. A recycled row keeps its holder, and
            // update rebinds it to the current item.
            if (convertView == null) {
                convertView = listContainer.inflate(R.layout.listitem_book_layout, parent, false);
                holder = new ViewHolder(convertView, item);
                holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.item_content = (TextView) convertView.findViewById(R.id.item_content);
                holder.item_price1 = (TextView) convertView.findViewById(R.id.item_price1);
                holder.item_price2 = (TextView) convertView.findViewById(R.id.item_price2);
                holder.item_online = (Button) convertView.findViewById(R.id.item_online);
                holder.item_buy = (Button) convertView.findViewById(R.id.item_buy);
                holder.item_hint_update = (TextView) convertView.findViewById(R.id.item_hint_update);
                // The strike-through flag is set once at inflation and stays on the recycled
                // TextView's paint.
                holder.item_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线
                holder.download_progress = (ProgressBar) convertView.findViewById(R.id.download_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.update(item);
            }
            holder.item_name.setText(item.mcheng);
            holder.item_content.setText(item.jshao);
            // A price of zero or less shows only the free label. Otherwise the original price is
            // struck through and the current price is shown, e.g. yuanjia 20 and jiage 10 give
            // "原价：20元" and "现价：10元".
            if (item.jiage <= 0) {
                holder.item_price2.setVisibility(View.GONE);
                holder.item_price1.setText("免费中");
            } else {
                holder.item_price2.setVisibility(View.VISIBLE);
                holder.item_price1.setText("原价：" + item.yuanjia + "元");
                holder.item_price2.setText("现价：" + item.jiage + "元");
            }
            holder.item_hint_update.setVisibility(View.GONE);
            // 图片地址加书籍图片名
            String url = imgPath + item.tupian;
            if (!TextUtils.isEmpty(url)) {
                imageLoader.displayImage(url, holder.item_img, itemOptions);
            }
            // In full-book mode the buy button is hidden and the full-download progress is used.
            // Otherwise buying is offered and the partial progress is shown.
            if (item.isDownFullBook()) {
                holder.item_buy.setVisibility(View.GONE);
                // When the file length is not yet known (zero or less), the bar is reset to 0 so a
                // recycled row does not keep an older book's progress.
                if (item.getFullFileLength() > 0) {
                    holder.download_progress.setProgress(item.getFullProgress());
                } else {
                    holder.download_progress.setProgress(0);
                }
            } else {
                holder.item_buy.setVisibility(View.VISIBLE);
                holder.item_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The price is passed as a string, e.g. jiage 10 becomes "10".
                        buyBook(item.gid, item.mcheng, item.jiage + "");
                    }
                });
                if (item.getFileLength() > 0) {
                    holder.download_progress.setProgress(item.getProgress());
                } else {
                    holder.download_progress.setProgress(0);
                }
            }
            // Click listeners are set again on every call so a recycled row acts on its current
            // item, not the one it was first built for.
            holder.item_online.setOnClickListener(itemOnlineOnClick(holder, item));
            // The same state choice is used in toggleEvent. A full book uses its full-download
            // state, otherwise its partial state. If the state is null, the button keeps its
            // earlier label.
            DownloadState state = item.getState();
            if (item.isDownFullBook()) {
                state = item.getFullstate();
            }
            if (state != null) {
                switch (state) {
                    case WAITING:
                        holder.item_online.setText(getString(R.string.store_book_down_wait));
                        break;
                    case STARTED:
                        if (item.isDownFullBook()) {
                            holder.item_online.setText(getString(R.string.store_book_down_ing));
                        } else {
                            holder.item_online.setText(getString(R.string.store_shudu_down_ing));
                        }
                        break;
                    case FINISHED:
                        if (item.isDownFullBook()) {
                            holder.item_online.setText(getString(R.string.store_book_has_down));
                        } else {
                            holder.item_online.setText(getString(R.string.store_shudu_has_down));
                        }
                        break;
                    case STOPPED:
                    case ERROR:
                        if (item.isDownFullBook()) {
                            holder.item_online.setText(getString(R.string.store_book_down_pause));
                        } else {
                            holder.item_online.setText(getString(R.string.store_shudu_down_pause));
                        }
                        break;
                    case DOWN:
                        if (item.isDownFullBook()) {
                            holder.item_online.setText(getString(R.string.store_book_un_down));
                        } else {
                            holder.item_online.setText(getString(R.string.store_shudu_un_down));
                        }
                        break;
                    default:
                        break;
                }
            }
            // Returns false, so the long press is not marked as consumed.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    onBookItemLongClick(item);
                    return false;
                }
            });
            return convertView;
        }

        /**
         * The click is routed by the button's current text, which getView derived from the
         * download state. The waiting label matches no branch, so clicking it does nothing.
         */
        private View.OnClickListener itemOnlineOnClick(final ViewHolder holder, final BookInfo item) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String label = holder.item_online.getText().toString();
                    if (label.equals(getString(R.string.store_shudu_un_down)) || label.equals(getString(R.string.store_book_un_down))) {
                        toggleEvent(item, holder);
                    } else if (label.equals(getString(R.string.store_shudu_down_pause)) || label.equals(getString(R.string.store_book_down_pause))) {
                        toggleEvent(item, holder);
                    } else if (label.equals(getString(R.string.store_shudu_has_down)) || label.equals(getString(R.string.store_book_has_down))) {
                        openBook(holder, item, label);
                    } else if (label.equals(getString(R.string.store_book_down_ing)) || label.equals(getString(R.string.store_shudu_down_ing))) {
                        try {
                            // A failed stop is ignored. The redraw then shows whatever state the
                            // item now has.
                            downloadManager.stopDownload(item);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                }
            };
        }

        private void openBook(ViewHolder holder, BookInfo item, String label) {
            // 打开已下载的电子书
            UIHelper.showBookReadActivity(activity, item);
        }

        /**
         * WAITING and STARTED stop the download. ERROR, STOPPED and DOWN start it, with the row
         * holder as the callback. FINISHED only shows a toast.
         */
        private void toggleEvent(BookInfo item, ViewHolder holder) {
            DownloadState state = item.getState();
            if (item.isDownFullBook()) {
                state = item.getFullstate();
            }
            switch (state) {
                case WAITING:
                case STARTED:
                    downloadManager.stopDownload(item);
                    break;
                case ERROR:
                case STOPPED:
                case DOWN:
                    try {
                        downloadManager.startDownload(item, holder);
                    } catch (DbException e) {
                        // A DbException while queuing the download is reported with a toast, and
                        // the row is not redrawn here.
                        Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case FINISHED:
                    Toast.makeText(x.app(), "已经下载完成", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        /**
         * The download callback overrides are empty and do not call super. So the row's views
         * change only when the adapter redraws, for example after RefreshViewTask.
         */
        protected class ViewHolder extends DownloadViewHolder {
            public TextView item_name;
            public ImageView item_img;
            public TextView item_price1, item_price2;
            public TextView item_content;
            public TextView item_hint_update;
            public Button item_buy;
            public Button item_online;
            public ProgressBar download_progress;

            public ViewHolder(View view, BookInfo downloadInfo) {
                super(view, downloadInfo);
            }

            @Override
            public void update(BookInfo downloadInfo) {
                // Delegates to DownloadViewHolder, which rebinds this holder to the book now shown
                // in the recycled row.
                super.update(downloadInfo);
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onSuccess(File result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        }

    }

    // 此任务每次只更新一个,但是执不执行任务都会调用 notifyDataSetChanged();
    class RefreshViewTask extends AsyncTask<BookInfo, Void, Integer> {

        /**
         * Handles only params[0]. A DbException is ignored, and the returned 0 is never used.
         */
        @Override
        protected Integer doInBackground(BookInfo... params) {
            BookInfo item = params[0];
            try {
                downloadManager.updateBookInfo(item);
            } catch (DbException e) {
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Redraws every row, not only the row of the book that was updated.
            mAdapter.notifyDataSetChanged();
        }
    }
}
