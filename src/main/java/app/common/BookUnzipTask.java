/*
 * Extracts a downloaded book archive on a background thread, then loads the book's cached page
 * list and reports to a callback. doInBackground runs prepareBook, which loads the BookInfo row
 * for the id from the DownloadService database and extracts the archive only if the matching full
 * or free flag is still unset. Bytes written by ProgressFileOutputStream accumulate in the shared
 * progress field and are published, and onProgressUpdate forwards them to the listener.
 * onPostExecute hands the result, the BookInfo and the pages to onFinished. onUnzipStart and
 * onStart are called from prepareBook, so they run on the background thread, not the UI thread.
 */
package app.common;

import android.os.AsyncTask;

import com.evlavio.aixuexi.AppContext;
import com.evlavio.aixuexi.bean.BookInfo;
import com.evlavio.aixuexi.bean.BookPage;
import com.evlavio.aixuexi.ui.book.download.DownloadService;

import app.update.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xutils.ex.DbException;

public class BookUnzipTask extends AsyncTask {
    private File zipFile;
    private File unzipDir;

    private BookInfo bookInfo;
    private BookUnzipCallback listener;

    /**
     * Running total of bytes written across all extracted entries. The first publish sends {0,
     * total}, and later publishes send one-element arrays holding this total.
     */
    private int progress = 0;
    private String bookId;
    private ArrayList<BookPage> pages;

    /**
     * onUnzipStart fires only when extraction is about to run. onStart fires on every run, even if
     * no BookInfo row was found.
     */
    public static interface BookUnzipCallback {
        void onStart();

        void onFinished(Long retval, BookInfo bookInfo, ArrayList<BookPage> pages);

        void onProgress(Integer... progress);

        void onUnzipStart();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.prepareBook();
    }

    @Override
    protected void onPostExecute(Object result) {
        // prepareBook always returns 0L, so this cast never sees another type.
        this.notifyFinished((Long) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Every publishProgress call here passes an Integer[] straight in as the varargs array, so
        // this cast holds.
        this.notifyProgress((Integer[]) values);
    }

    /**
     * Only the id is kept. The book record is read later, inside the background work.
     */
    public BookUnzipTask(String bookId, boolean isfull) {
        this.bookId = bookId;
    }

    public void setListener(BookUnzipCallback listener) {
        this.listener = listener;
    }

    protected Long prepareBook(Void... params) {

        try {
            // A DbException leaves bookInfo null. Extraction is then skipped, but onStart and the
            // page read still run.
            bookInfo = DownloadService.getInstance().db.findById(BookInfo.class, bookId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (bookInfo != null) {
            String fileName = bookInfo.getBookZipSavePath();
            // Target folder is the shared book root, a separator and the book's lujing value.
            String path = new StringBuilder().append(BookInfo.getBookSavePath()).append(File.separatorChar)
                    .append(bookInfo.lujing).toString();
            zipFile = new File(fileName);
            unzipDir = new File(path);
            if (!unzipDir.exists()) {
                unzipDir.mkdirs();

            }
            if (zipFile.exists()) {
                // Extracts when a full book is downloaded but not yet fully extracted, or a
                // partial download's free part is not yet extracted. Example: isDownFullBook true
                // and isFullUnZip false extracts; isDownFullBook false and isFreeUnZip true skips.
                if ((!(bookInfo.isFullUnZip) && bookInfo.isDownFullBook()) || (
                        !(bookInfo.isFreeUnZip) && !(bookInfo.isDownFullBook()))
                        ) {
                    if (listener != null) {
                        listener.onUnzipStart();
                    }
                    unzipAll();
                }

            }
        }
        if (listener != null) {
            listener.onStart();
        }
        try {
			// Pages come from the cache key "BookPage_gid1" plus the id. If the read fails, the
			// field keeps its earlier value (null on a first run), and that value goes to
			// onFinished.
			pages = (ArrayList<BookPage>) AppContext.getInstance().readObject("BookPage_gid1" + bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return 0L;
    }

    protected void notifyFinished(Long retval) {
        if (listener != null) {
            listener.onFinished(retval, bookInfo,pages);
        }

        if (isCancelled()) {
        }
    }

    protected void notifyProgress(Integer... progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    /**
     * Non-static inner class, so each write can add to the task's progress field and call
     * publishProgress. copyStream wraps it in an 8 KB BufferedOutputStream, so progress is
     * published per buffer flush, not per byte.
     */
    private final class ProgressFileOutputStream extends FileOutputStream {

        public ProgressFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            // 把写入文件的大小传给Progress
            progress += byteCount;
            publishProgress(new Integer[]{progress});
        }
    }


    /**
     * Opens the archive and publishes {0, total}, then extracts each file entry under unzipDir.
     * After the loop it sets the completion flag and deletes the archive. Returns the number of
     * bytes copied.
     */
    private long unzipAll() {

        long unzipSize = 0;
        ZipFile zipIn = null;
        try {

            zipIn = new ZipFile(zipFile);
            // The total is cast to int for publishing.
            long uncompressedSize = totalUncompressedSize(zipIn);
            // 运行进度，得到总大小
            publishProgress(new Integer[]{0, (int) uncompressedSize});

            Enumeration<?> unzippedFiles = zipIn.entries();
            while (unzippedFiles.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) unzippedFiles.nextElement();
                if (!zipEntry.isDirectory()) {
                    File newFile = new File(unzipDir, zipEntry.getName());
                    // Skips any entry whose resolved path falls outside unzipDir, for example a
                    // name beginning with "../".
                    if (!isInsideDir(unzipDir, newFile)) {
                        continue;
                    }
                    // 判断是否存在前缀目录
                    if (newFile.getParentFile().exists() == false) {
                        // 创建文件夹
                        newFile.getParentFile().mkdirs();
                    }
                    // The progress stream is needed here so every buffered write updates the
                    // shared counter.
                    OutputStream fileOutputStream = new ProgressFileOutputStream(newFile);
                    // 拷贝为一个文件
                    unzipSize += copyStream(zipIn.getInputStream(zipEntry), fileOutputStream);
                    fileOutputStream.close();



                    // The extracted file is renamed to a name built from StorageUtils' parent path
                    // plus the String hashCode of its base name. Readers must therefore look files
                    // up by that hashed name.
                    String fileName = StorageUtils.getBaseName(newFile.getAbsolutePath());
                    String savePath = StorageUtils.getParentPath(newFile.getAbsolutePath());

                    newFile.renameTo(new File(savePath + fileName.hashCode()));
                }
            }
            // Reached only if every entry was copied without an IOException. Otherwise the flag
            // stays unset and the archive is kept, so the next run extracts again.
            try {
                // 解压成功，更改状态
                if (bookInfo.isDownFullBook()) {
                    bookInfo.isFullUnZip = true;
                } else {
                    bookInfo.isFreeUnZip = true;
                }
                DownloadService.getInstance().db.update(bookInfo);
                //删除zip压缩文件

                StorageUtils.deleteFile(bookInfo.getBookZipSavePath());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // If opening the archive failed, zipIn is still null. The exception from closing it is
            // caught and printed here.
            try {
                zipIn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return unzipSize;
    }

    /**
     * Appending a separator stops a sibling folder from matching. With the folder "/b/book", the
     * path "/b/bookX/p" fails because it does not start with "/b/book/".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    private long totalUncompressedSize(ZipFile zipFile) {
        long size = 0;
        Enumeration<?> zipEntries = zipFile.entries();
        while (zipEntries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
            long zipEntrySize = zipEntry.getSize();
            // Entries of unknown size report -1 and are left out, so the total can be lower than
            // the bytes actually written.
            if (zipEntrySize >= 0)
                size += zipEntrySize;
        }
        return size;
    }

    /**
     * Copies in 8 KB chunks and returns the byte count as an int. It closes both streams,
     * including the caller's output stream. An IOException is printed and rethrown, which ends
     * unzipAll's loop.
     */
    private int copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        final int BUFFER_SIZE = 1024 * 8;
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        int unzipSize = 0;
        BufferedInputStream bufferInStrem = new BufferedInputStream(inputStream, BUFFER_SIZE);
        BufferedOutputStream bufferOutStrem = new BufferedOutputStream(outputStream, BUFFER_SIZE);
        try {
            while ((count = bufferInStrem.read(data, 0, BUFFER_SIZE)) != -1) {
                bufferOutStrem.write(data, 0, count);
                unzipSize += count;
            }
            bufferOutStrem.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                bufferOutStrem.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferInStrem.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return unzipSize;
    }
}
