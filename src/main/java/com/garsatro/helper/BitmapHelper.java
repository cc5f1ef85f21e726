package com.garsatro.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * A bitmap decoded from a file. A missing or undecodable file gives an empty helper.
 */
public class BitmapHelper {

    private final Bitmap mBitmap;

    private BitmapHelper(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static BitmapHelper open(File file) {
        return new BitmapHelper(file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public boolean isEmpty() {
        return mBitmap == null;
    }

    public Bitmap get() {
        return mBitmap;
    }
}
