/*
 * Keeps the target file, listener and maximum size from the constructor. The album button starts a
 * gallery pick from the current activity. TActivity routes the result back here through
 * PopupManager, and onActivityResult passes the picked Uri to onPicked. onPicked decodes the
 * image, shrinks it to fit, writes it as JPEG, closes the popup and then calls the listener.
 * Cancel only closes the popup.
 */
package com.torvevia.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;
import com.garsatro.layout.view.SimpleWindow;
import com.garsatro.nineold.Anim;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.T;
import com.torvevia.core.TToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Photo popup: picks a picture from the gallery, scales it to fit width x height, writes it
 * (JPEG) to the given file, closes and hands file and bitmap to the listener, which uploads.
 */
public class UploadPhotoDialog extends SimpleWindow implements View.OnClickListener {
    /**
     * Only results with this request code are claimed; others return false and go on to the top
     * layout.
     */
    private static final int REQUEST_PICK = 301;

    private File mFile;
    private OnUploadPhotoListener mListener;
    private int mWidth, mHeight;

    public interface OnUploadPhotoListener {
        /** The photo is ready in file; nothing is uploaded yet. */
        void onUploadSuccess(File file, Bitmap bitmap);
    }

    public UploadPhotoDialog(File file, OnUploadPhotoListener l, int width, int height) {
        mFile = file; mListener = l; mWidth = width; mHeight = height;
    }

    @Override
    public View onAttach(LayoutInflater inflater, Object... args) {
        View view = APP.inflate(R.layout.dialog_upload_photo);
        T.setOnClickListener(view, this, R.id.btn_album, R.id.btn_cancel);
        return view;
    }

    @Override
    public void onDisplay(String caller, View view, Object... args) {
        Anim.Fade.start(view);
        Anim.SlideBottom.start(U.findViewById(view, R.id.layout1));
    }

    @Override
    public void onDetach() {
        // Clears the listener when the popup goes away; onPicked therefore copies it into a local
        // before closing.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_album) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            LayoutManager.getInstance().getActivity().startActivityForResult(intent, REQUEST_PICK);
        } else if (v.getId() == R.id.btn_cancel) {
            PopupManager.getInstance().hideWindow();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for this code even when nothing was picked, so the layout never sees the
        // pick result.
        if (requestCode != REQUEST_PICK) { return false; }
        // A cancelled pick leaves the popup open.
        if (resultCode == Activity.RESULT_OK && U.notNull(data) && U.notNull(data.getData())) {
            onPicked(data.getData());
        }
        return true;
    }

    private void onPicked(Uri uri) {
        try {
            Bitmap b = BitmapFactory.decodeStream(APP.getContext().getContentResolver().openInputStream(uri));
            // An unreadable image shows a toast and leaves the popup open.
            if (U.isNull(b)) {
                TToast.show("图片读取失败");
                return;
            }
            // The factor is capped at 1, so images are only shrunk: 4000x3000 into 800x800 gives
            // min(0.2, 0.267) = 0.2, which is 800x600.
            float s = Math.min(1f, Math.min((float) mWidth / b.getWidth(), (float) mHeight / b.getHeight()));
            if (s < 1f) {
                // The max with 1 keeps each side at least one pixel for very thin images.
                b = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)),
                        Math.max(1, Math.round(b.getHeight() * s)), true);
            }
            OutputStream out = new FileOutputStream(mFile);
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // Held in locals so that the listener call after hideWindow does not read fields that
            // onDetach may clear.
            File file = mFile;
            OnUploadPhotoListener l = mListener;
            PopupManager.getInstance().hideWindow();
            l.onUploadSuccess(file, b);
        } catch (Exception e) {
            L.e(e);
            TToast.show("图片读取失败");
        }
    }
}
