/*
 * Wraps UploadImagePresenter so a caller can upload one file and hear the outcome through
 * OnUploadListener. Success reports the returned image URL, and errors report false.
 * onPresenterFinish drops the file and listener references.
 */
package com.torvevia.utils;

import com.torvevia.data.ImageUrl;
import com.torvevia.presenter.UploadImagePresenter;
import com.garsatro.core.U;

import java.io.File;

public class FileUploadTask extends UploadImagePresenter {
	File file;

	OnUploadListener listener;

	public FileUploadTask(File file, OnUploadListener listener) {
		this.file = file;
		this.listener = listener;
	}

	@Override
	public void onSuccess(ImageUrl data) {
		if (U.notNull(listener)) {
			// A reply that fails U.notNull, or whose imgUrl does, counts as failure. The listener
			// then gets false and a null URL.
			if (U.notNull(data) && U.notNull(data.imgUrl)) {
				listener.onUploadFinish(true, data.imgUrl);
			} else {
				listener.onUploadFinish(false, null);
			}
		}
	}

	@Override
	public File getUploadFile() {
		return file;
	}

	@Override
	public void onPresenterError(int errorCode, String errorMsg) {
		super.onPresenterError(errorCode, errorMsg);
		// The base class's error handling runs before the listener is told of the failure.
		if (U.notNull(listener)) {
			listener.onUploadFinish(false, null);
		}
	}

	@Override
	public void onPresenterFinish() {
		// With listener set to null here, any callback that arrives later reports nothing.
		file = null;
		listener = null;
	}

	public interface OnUploadListener {
		public void onUploadFinish(boolean isOK, String url);
	}
}
