/*
 * Shows a grid of books, preferring books already downloaded and otherwise the server's list, and
 * opens a book's video directory on tap. loadBooks reads downloaded books on a worker thread, then
 * switches to the UI thread. There it either shows them at once or requests the list from the
 * server and shows the grid from that request's onFinish. The grid adapter shares the books list,
 * so refreshing only needs notifyDataSetChanged.
 */
package com.evlavio.aixuexi.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageOptions;
import app.common.Navigator;

import com.alibaba.fastjson.JSON;
import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.R;
import com.evlavio.aixuexi.bean.BaseDataList;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.URLs;
import com.evlavio.aixuexi.ui.book.download.DownloadManager;
import com.evlavio.aixuexi.ui.book.download.DownloadService;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.ApiCallback;
import net.ixvetor.app.base.BaseActivity;
import net.ixvetor.app.bean.ResultList;

import net.ixvetor.app.widget.BaseListAdapter;

public class VideoBookListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Visible while loading; showBooks hides it.
     */
    private View progressContainer;
    private DownloadManager downloadManager;
    private GridView gridView;
    private List<BookInfo> books = new ArrayList<>();
    private BookGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_video_list);
        TextView head_title = (TextView) findViewById(R.id.head_title);

        head_title.setText(R.string.str_book_list);
        findViewById(R.id.action_bar_back).setOnClickListener(this);
        // Obtained before initViews because loadBooks uses it straight away.
        downloadManager = DownloadService.getDownloadManager();
        initViews();
    }

    private void initViews() {
        progressContainer = findViewById(R.id.progressContainer);
        gridView = (GridView) findViewById(R.id.base_grid);
        adapter = new BookGridAdapter(books);
        gridView.setAdapter(adapter);
        loadBooks();
    }

    private void loadBooks() {
        // The grid stays hidden until showBooks runs, whichever source the books come from.
        gridView.setVisibility(View.GONE);
        new Thread() {
            @Override
            public void run() {
                books.clear();
                books.addAll(downloadManager.getDownloadedBooks());
                // Switches back to the UI thread because what follows touches views and starts a
                // network request.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (books.size() > 0) {
                            showBooks();
                        } else {
                            // Reached only when nothing is downloaded.
                            AppContext.getInstance().getTapReadList(1, new ApiCallback(VideoBookListActivity.this, false) {
                                @Override
                                public void onSuccess(int code, String s) throws Exception {
                                    BaseDataList dataList = JSON.parseObject(s, BaseDataList.class);
                                    ResultList<BookInfo> resultList = new ResultList<>();
                                    resultList.parse(dataList.list, BookInfo.class);
                                    books.addAll(resultList.getList());
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // The grid is revealed from onFinish rather than onSuccess;
                                    // parsed books are added to the list in onSuccess.
                                    showBooks();
                                }
                            });
                        }

                    }
                });
            }
        }.start();
    }

    private void showBooks() {
        gridView.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
        }
    }

    //内部类
    class BookGridAdapter extends BaseListAdapter<BookInfo> implements ImageOptions {

        public BookGridAdapter(List<BookInfo> items) {
            super(VideoBookListActivity.this, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BookGridViewHolder holder = null;
            if (convertView == null) {
                holder = new BookGridViewHolder();
                convertView = inflater.inflate(R.layout.listitem_task_book_grid_layout, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (BookGridViewHolder) convertView.getTag();
            }

            BookInfo book = items.get(position);
            holder.nameView.setText(book.mcheng);
            String image_url = URLs.book_img_url + book.tupian;
            imageLoader.displayImage(image_url, holder.imageView, itemOptions);
            // A new listener is set on every bind, so a recycled cell always opens the book at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the grid index is passed, not the book. The opened screen must build
                    // its book list in the same order for the index to mean the same book.
                    Navigator.openVideoDirBookList(BookGridAdapter.this.activity, position);
                }
            });

            return convertView;
        }

        class BookGridViewHolder {
            View rootView;
            ImageView imageView;
            TextView nameView;
        }
    }
}
