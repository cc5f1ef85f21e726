/*
 * Shows an update prompt for the Version passed to onDisplay and downloads the new APK in one of
 * two ways. The foreground path shows progress and opens the installer at the end; the background
 * path lets the user move straight on to IndexLayout. Version.type picks the buttons: 1 shows the
 * option row, while 2 and 3 hide it and show the submit button. isLoading blocks a second
 * foreground download and back navigation while one runs, and isLoaded lets a later submit go
 * straight to installing mTargetFile.
 */
package com.torvevia.layout;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.AppUtils;
import com.torvevia.core.Event;
import com.torvevia.core.TLayout;
import com.torvevia.core.TToast;
import com.torvevia.data.Version;
import com.garsatro.core.U;
import com.garsatro.helper.IntentHelper;
import com.garsatro.helper.file.DownLoadTask;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.nineold.Anim;
import com.todddavies.components.progressbar.ProgressWheel;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UpdateLayout extends TLayout implements View.OnClickListener {
	/**
	 * Passed as the onDisplay flag when the screen opens at start-up; back then replaces the
	 * screen with IndexLayout instead of going back.
	 */
	public static final int FROM_START = 9;
	public File mTargetFile;

	private int mFlag;
	private ProgressWheel mProgressWheel;
	private NumberProgressBar mNumberProgressBar;
	private Version mVersion;
	private View mSubmitView;
	private View mOptionLayout;
	private View mContentLayout;
	private TextView mTitleView;
	private TextView mInfoView;
	private View mProgressLayout;

	private boolean isLoading;

	@Override
	public int getLayout() {
		return R.layout.layout_update;
	}

	public static final String APK = "tgj.apk";

	@Override
	public void onAttach(View rootView) {
		// Uses the external-storage file when FileHelper returns one, otherwise the same name
		// under the app's internal files directory. Both download paths and the install intent use
		// this file.
		mTargetFile = FileHelper.getSDCardFile(APK);
		if (U.isNull(mTargetFile)) {
			mTargetFile = new File(APP.getContext().getFilesDir(), APK);
		}
		mContentLayout = findViewById(R.id.rl_content);
		mOptionLayout = findViewById(R.id.rl_option);
		mProgressLayout = findViewById(R.id.rl_numberbar);
		mNumberProgressBar = (NumberProgressBar) findViewById(R.id.numberbar);
		mSubmitView = findViewById(R.id.btn_submit);
		U.bindOnClickListener(rootView, new int[] { R.id.btn_submit,
				R.id.btn_back, R.id.btn_backgroud }, this);
		mTitleView = (TextView) findViewById(R.id.text);
		mInfoView = (TextView) findViewById(R.id.text1);
		mProgressWheel = (ProgressWheel) rootView
				.findViewById(R.id.progressbar);
	}

	@Override
	public void onDisplay(String name, View view, int flag,
			Object... objects) {
		super.onDisplay(name, view, flag, objects);
		Anim.SlideRight.start(mContentLayout);
		mFlag = flag;
		// Without a Version argument, the texts and buttons keep their layout defaults. Types
		// other than 1, 2 and 3 change no visibility.
		if (U.size(1, objects)) {
			mVersion = U.findById(objects, 0);
			mTitleView.setText(mVersion.title);
			mInfoView.setText(AppUtils.unescape(mVersion.info));
			switch (mVersion.type) {
			case 1:
				mOptionLayout.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 3:
				mOptionLayout.setVisibility(View.GONE);
				mSubmitView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public long onHide(String name) {
		super.onHide(name);
		// Returns the value from reversing the slide-in animation as this hide's result.
		return Anim.SlideRight.reverse(mContentLayout);
	}

	@Override
	public boolean onGoBack() {
		// While a foreground download runs, back is consumed (returns true) and only a toast is
		// shown.
		if (isLoading) {
			TToast.show("拼命下载中，稍等片刻");
			return true;
		} else {
			return super.onGoBack();
		}
	}

	/**
	 * Listener for type 2 background downloads, with no progress UI; on completion it posts the
	 * file path as a DownloadNewVersion event on the default EventBus.
	 */
	private class OtpLoadListener implements DownLoadTask.DownloadListener {
		private boolean fail;

		@Override
		public void onBytesCopied(int bytesCopied, int total) {
		}

		@Override
		public void onFail(Exception e, File file, int httpStatus) {
			// The flag keeps repeated failure callbacks on one download to a single toast.
			if (fail == false) {
				TToast.show("最新包下载失败");
				fail = true;
			}
		}

		@Override
		public void onComplete(String downloadUrl, File downloadedFile) {
			Event.DownloadNewVersion downloadNewVersion = new Event.DownloadNewVersion();
			downloadNewVersion.setPath(downloadedFile.getAbsolutePath());
			EventBus.getDefault().post(downloadNewVersion);
		}

		@Override
		public void onReady() {
		}

	}

	/**
	 * Listener for the foreground download; each callback hands its view changes to TaskManager
	 * rather than touching the views in the callback itself.
	 */
	private class ForceLoadListener implements DownLoadTask.DownloadListener {
		@Override
		public void onBytesCopied(int byteCurrent, int byteTotal) {
			// The ratio is computed as a double: 512 of 2048 bytes gives 0.25 and then 25. With a
			// zero total, zero bytes gives NaN, cast to 0, and any other count gives Infinity,
			// cast to Integer.MAX_VALUE.
			double d = 1.0 * byteCurrent / byteTotal;
			mPercent = (int) (100 * d);
			TaskManager.getInstance().async(new Runnable() {
				@Override
				public void run() {
					mNumberProgressBar.setProgress(mPercent);
				}
			});
		}

		@Override
		public void onFail(final Exception e, File file, int httpStatus) {
			TaskManager.getInstance().async(new Runnable() {
				@Override
				public void run() {
					// Checks isLoading so only the first failure shows a toast and restores the
					// submit button.
					if (isLoading) {
						TToast.show("哎呀呀,网络不给力");
						isLoading = false;
						mProgressLayout.setVisibility(View.GONE);
						mSubmitView.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void onComplete(String downloadUrl, File downloadedFile) {
			TaskManager.getInstance().async(new Runnable() {
				@Override
				public void run() {
					// Marks the file as loaded so the next submit installs without downloading
					// again, and opens the installer for mTargetFile.
					isLoading = false;
					isLoaded = true;
					Intent intent = IntentHelper.getInstallApkIntent(mTargetFile
							.getAbsolutePath());
					LayoutManager.getInstance().startActivity(intent);
					mProgressLayout.setVisibility(View.GONE);
					mSubmitView.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public void onReady() {
			TaskManager.getInstance().async(new Runnable() {
				@Override
				public void run() {
					// 进度指示进度条
					mProgressWheel.setVisibility(View.GONE);
					mNumberProgressBar.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public int mPercent;
	private boolean isLoaded;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// isLoading is set before the download is queued, so a second tap returns early. The
			// spinning wheel stays until onReady swaps it for the numeric bar.
			if (isLoaded) {
				Intent intent = IntentHelper.getInstallApkIntent(mTargetFile
						.getAbsolutePath());
				LayoutManager.getInstance().startActivity(intent);
			} else {
				if (isLoading) {
					return;
				}
				mProgressLayout.setVisibility(View.VISIBLE);
				mSubmitView.setVisibility(View.GONE);
				isLoading = true;

				mProgressWheel.setVisibility(View.VISIBLE);
				mNumberProgressBar.setVisibility(View.GONE);
				mProgressWheel.spin();

				TaskManager.getInstance().async(new SimpleTask() {
					@Override
					public Object onBGThread(Object... data) throws Exception {
						AppUtils.download(mVersion.file.getFileUrl(UpdateLayout.this.getActivity()),
								mTargetFile, mVersion.size,
								1, new ForceLoadListener());
						return null;
					}
				});
			}
			break;
		case R.id.btn_back:
			if (mFlag == FROM_START) {
				LayoutManager.getInstance().replace(new IndexLayout());
			} else {
				LayoutManager.getInstance().goBack();
			}
			break;
		case R.id.btn_backgroud:
			TToast.show("开始下载");
			// Type 1 uses the download overload that takes the file name and a title, and type 2
			// downloads to mTargetFile with OtpLoadListener; other types start no download. The
			// screen is replaced right away, not after the download ends.
			TaskManager.getInstance().async(new SimpleTask() {
				@Override
				public Object onBGThread(Object... data) throws Exception {
					switch (mVersion.type) {
					case 1:
						AppUtils.download(mVersion.file.getFileUrl(APP.getContext()), APK, "版本更新");
						break;
					case 2:
						AppUtils.download(mVersion.file.getFileUrl(APP.getContext()),
								mTargetFile, mVersion.size,
								1, new OtpLoadListener());
						break;
					}

					return null;
				}
			});
			LayoutManager.getInstance().replace(new IndexLayout());
			break;
		default:
			break;
		}
	}
}
