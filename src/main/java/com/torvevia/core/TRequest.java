package com.torvevia.core;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * A GET request to the server. async() reads getApi() on the calling (UI) thread, calls
 * onPresenterStart, sends the request and parses the reply with doInBackground on a worker,
 * then on the UI thread calls onSuccess or onFail, and always onPresenterFinish. A null api
 * calls onPresenterError() instead and sends nothing.
 */
public abstract class TRequest<T> extends TPresenter {

    private static final int TIMEOUT = 15000;

    /** Parses the reply body, off the UI thread. A null result counts as a failure. */
    public abstract T doInBackground(String body) throws Exception;

    /** The request to send, or null when the input is not valid. */
    public abstract TApi getApi();

    /** The parsed reply, whatever its resultCode. */
    public abstract void onSuccess(T data);

    /**
     * No reply, an HTTP error or a reply that does not parse (a Volley error). Shows a toast,
     * then reports through onPresenterError(code, msg).
     */
    public void onFail(Exception e) {
        TToast.show("网络不给力，请稍后再试");
        VolleyError v = e instanceof VolleyError ? (VolleyError) e : null;
        onPresenterError(v != null && v.networkResponse != null ? v.networkResponse.statusCode : 0, String.valueOf(e));
    }

    /** Sends the request in the background; every call sends a new one. */
    public void async() {
        final TApi api = start();
        if (api == null) {
            return;
        }
        TaskManager.getInstance().async(new SimpleTask() {
            @Override
            public Object onBGThread(Object... params) {
                return load(api);
            }

            @Override
            public void onUIThread(Object result, Object... params) {
                deliver(result);
            }
        });
    }

    /** The whole of async(), on the calling thread. */
    @Override
    public void run() {
        TApi api = start();
        if (api != null) {
            deliver(load(api));
        }
    }

    /** getApi(), then onPresenterStart; a null api calls onPresenterError() instead. */
    private TApi start() {
        TApi api = getApi();
        if (api == null) {
            onPresenterError();
        } else {
            onPresenterStart();
        }
        return api;
    }

    /** The parsed result, or the exception that stopped it. */
    private Object load(TApi api) {
        try {
            T data = doInBackground(send(api));
            return data != null ? data : new ParseError();
        } catch (VolleyError e) {
            return e;
        } catch (Exception e) {
            return new ParseError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object result) {
        try {
            if (result instanceof Exception) {
                onFail((Exception) result);
            } else {
                onSuccess((T) result);
            }
        } finally {
            onPresenterFinish();
        }
    }

    /** Sends the request and returns the reply body. TPost and TUpload send a body instead. */
    String send(TApi api) throws Exception {
        return http(api.getRequest(), null, null);
    }

    /** GET when body is null, else POST of body; the reply as UTF-8 text. */
    static String http(String url, String contentType, byte[] body) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new ServerError(new NetworkResponse(status, null, null, false));
            }
            return FileHelper.getFromInputStream(connection.getInputStream());
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (IOException e) {
            throw new NoConnectionError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
