package com.garsatro.helper.file;

import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file. The constructor starts the work on a TaskManager worker, and the
 * listener is called from that worker thread.
 */
public class DownLoadTask {

    public interface DownloadListener {
        /** Connected; no bytes copied yet. */
        void onReady();

        /** Progress: bytes written so far out of total. */
        void onBytesCopied(int bytesCopied, int total);

        void onComplete(String downloadUrl, File downloadedFile);

        /** Called once, after the last try failed. httpStatus is 0 when no reply came. */
        void onFail(Exception e, File file, int httpStatus);
    }

    private final String mUrl;
    private final File mFile;
    private final int mSavePoint;
    private final int mRetryMax;
    private final DownloadListener mListener;

    public DownLoadTask(String url, File target, int retryMax, DownloadListener listener) {
        this(url, target, 0, retryMax, listener);
    }

    /**
     * savePoint is the expected size in bytes, the total reported when the server sends no
     * length. The download is tried up to retryMax times.
     */
    public DownLoadTask(String url, File target, int savePoint, int retryMax, DownloadListener listener) {
        mUrl = url;
        mFile = target;
        mSavePoint = savePoint;
        mRetryMax = retryMax;
        mListener = listener;
        TaskManager.getInstance().async(new SimpleTask() {
            @Override
            public Object onBGThread(Object... params) {
                download();
                return null;
            }
        });
    }

    private void download() {
        Exception error = null;
        int status = 0;
        for (int i = 0; i < mRetryMax; i++) {
            HttpURLConnection connection = null;
            status = 0;
            try {
                connection = (HttpURLConnection) new URL(mUrl).openConnection();
                status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status + " for " + mUrl);
                }
                int total = connection.getContentLength() > 0 ? connection.getContentLength() : mSavePoint;
                mListener.onReady();
                copy(connection.getInputStream(), total);
                mListener.onComplete(mUrl, mFile);
                return;
            } catch (Exception e) {
                error = e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        mListener.onFail(error, mFile, status);
    }

    private void copy(InputStream in, int total) throws IOException {
        OutputStream out = new FileOutputStream(mFile);
        try {
            byte[] buffer = new byte[8192];
            int copied = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                copied += n;
                mListener.onBytesCopied(copied, total);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
