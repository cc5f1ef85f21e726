package com.garsatro.helper;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Ready-made intents.
 */
public final class IntentHelper {

    private IntentHelper() {
    }

    /** Opens the package installer on the apk at the given path. */
    public static Intent getInstallApkIntent(String apkAbsolutePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkAbsolutePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
