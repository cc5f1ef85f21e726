/*
 * Static helpers that reach the app through APP.getContext(), so APP must be set up before any of
 * them runs. Objects are saved to preferences as JSON, either under a key the caller gives or
 * under the key U.getName derives from a class. The same key style must be used to read a value
 * back. Other helpers read asset and external-storage files as strings, start downloads through
 * DownLoadTask or the system DownloadManager, and turn HTML into styled text, fetching its images
 * from their URLs.
 */
package com.torvevia.core;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import com.android.volley.NoConnectionError;
import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.helper.NetworkHelper;
import com.garsatro.helper.PreferenceHelper;
import com.garsatro.helper.file.DownLoadTask;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.helper.json.JsonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class AppUtils {

    /**
     * Reads JSON under the class-derived key, the same key that setPreference(Class, T) and
     * removePreference use; null is the default given when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getPreferenceObject(Class<T> to) {
	String name = U.getName(to);
	String temp = PreferenceHelper.create(APP.getContext()).getString(name, null);
	return JsonHelper.toObject(temp, to);
    }

    /**
     * Caller-chosen key, matching values written by setPreference(String, Object).
     */
    public static <T> T getPreferenceObject(String name, Class<T> to) {
	String temp = PreferenceHelper.create(APP.getContext()).getString(name, null);
	return JsonHelper.toObject(temp, to);
    }

    /**
     * Expects a JSON array under name, such as a List written by setPreference(String, Object).
     */
    public static <T> List<T> getPreferenceList(String name, Class<T> to) {
	String temp = PreferenceHelper.create(APP.getContext()).getString(name, null);
	return JsonHelper.toList(temp, to);
    }

    public static <T> void removePreference(Class<T> class_) {
	// Writes an empty string rather than deleting the key, so a later read hands "" to
	// JsonHelper.toObject instead of null.
	PreferenceHelper.create(APP.getContext()).putString(U.getName(class_), "");
    }

    public static <T> void setPreference(Class<T> class_, T t) {
	String json = JsonHelper.toJson(t);
	// When U.notNull rejects the JSON nothing is written, so the previous stored value stays.
	if (U.notNull(json)) {
	    PreferenceHelper.create(APP.getContext()).putString(U.getName(class_), json);
	}
    }

    public static void setPreference(String name, Object o) {
	String json = JsonHelper.toJson(o);
	if (U.notNull(json)) {
	    PreferenceHelper.create(APP.getContext()).putString(name, json);
	}
    }

    /** 读取asset的文件到string */
    public static String readFromAsset(String file) {
	// Returns null if the asset cannot be opened or read; on success the whole content is logged
	// at info level.
	String res = null;
	try {
	    InputStream is = APP.getContext().getResources().getAssets().open(file);
	    res = FileHelper.getFromInputStream(is);
	    L.i(res);
	} catch (IOException e) {
	    L.e(e);
	}
	return res;
    }

    public static void download(String url, File file, int retryMax, DownLoadTask.DownloadListener listener) {
	// A DownLoadTask starts only with the network available, a url and file passing U.notNull, and
	// retryMax of at least 1. Otherwise the listener, if any, gets onFail with a NoConnectionError
	// and 0, whichever check failed.
	if (NetworkHelper.isAvailable(APP.getContext()) && U.notNull(url) && U.notNull(file) && retryMax > 0) {
	    new DownLoadTask(url, file, retryMax, listener);
	} else {
	    if (U.notNull(listener)) {
		listener.onFail(new NoConnectionError(), file, 0);
	    }
	}
    }

    /**
     * Same checks as the overload above; savePoint goes to DownLoadTask as given.
     */
    public static void download(String url, File file, int savePoint, int retryMax, DownLoadTask.DownloadListener listener) {
	if (NetworkHelper.isAvailable(APP.getContext()) && U.notNull(url) && U.notNull(file) && retryMax > 0) {
	    new DownLoadTask(url, file, savePoint, retryMax, listener);
	} else {
	    if (U.notNull(listener)) {
		listener.onFail(new NoConnectionError(), file, 0);
	    }
	}
    }

    /**
     * The system DownloadManager does the transfer and notifies the user; the file lands under
     * destination in the app's external files directory. The enqueue id is not kept, so nothing
     * here learns the outcome.
     */
    @SuppressLint("NewApi")
    public static void download(String url, String destination, String desription) {
	DownloadManager manager = (DownloadManager) APP.getContext().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
	DownloadManager.Request download = new DownloadManager.Request(Uri.parse(url));
	download.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
	download.setShowRunningNotification(true);
	download.setVisibleInDownloadsUi(true);
	download.setTitle(desription);
	download.setDestinationInExternalFilesDir(APP.getContext(), null, destination);
	manager.enqueue(download);
    }

    /**
     * Returns null for html that U.notNull rejects; no tag handler is passed, so unknown tags are
     * left to fromHtml.
     */
    public static Spanned unescape(String html) {
	if (U.notNull(html)) {
	    // Each img source is fetched on the calling thread while fromHtml runs, so this call does
	    // not return until every image has been tried. A failed fetch or decode leaves that image's
	    // drawable null.
	    return Html.fromHtml(html, new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
		    Drawable myDrawable = null;
		    try {
			// source must be an absolute URL, or MalformedURLException leaves the drawable null.
			// The File only supplies the last path segment as the drawable name, e.g. "b.png" for
			// a source ending in "/a/b.png".
			URL myFileUrl = new URL(source);
			File file = new File(source);

			InputStream in = myFileUrl.openStream();
			myDrawable = Drawable.createFromStream(in, file.getName());
			in.close();
			// Without bounds a drawable has an empty rectangle and draws nothing; the intrinsic
			// size shows the image at its natural size.
			if (U.notNull(myDrawable)) {
			    myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());
			}
		    } catch (MalformedURLException e) {
			e.printStackTrace();
		    } catch (IOException e) {
			e.printStackTrace();
		    }
		    return myDrawable;
		}
	    }, null);

	} else {

	    return null;
	}
    }

    /**
     * Encodes content with the platform default charset and replaces whatever the file held.
     * Returns the file, or null if an argument or the file is null or any exception occurs;
     * exceptions are swallowed.
     */
    public static File writeToSDCard(String fileName, String content) {
	if (U.notNull(content, fileName)) {
	    File file = FileHelper.getSDCardFile(fileName);

	    if (U.notNull(file)) {
		FileOutputStream os;
		try {
		    os = new FileOutputStream(file);
		    try {
			os.write(content.getBytes());
		    } finally {
			os.close();
		    }
		    return file;
		} catch (Exception e) {
		}
	    }
	}
	return null;
    }

    /**
     * Decodes with the same default charset writeToSDCard encodes with; returns null for a null
     * name, a null result or an IOException.
     */
    public static String readFromSDCard(String fileName) {
	if (U.notNull(fileName)) {

	    try {
		byte[] result = FileHelper.openFile(fileName);
		if (U.notNull(result)) {
		    return new String(result);
		}

	    } catch (IOException e) {
	    }
	}
	return null;

    }

}
