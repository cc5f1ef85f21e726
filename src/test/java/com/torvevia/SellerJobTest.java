package com.torvevia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import com.torvevia.base.R;

import stub.backend.BackendServer;

/** Job tests of the seller side: seller mode, picked photos, texts on screen, backend read-back. */
public abstract class SellerJobTest extends JobTest {

    /** From the home screen into seller mode, once the mode dialog has closed itself. */
    protected void toSellerMode() {
        tap(R.id.button7);
        pass(1600);
    }

    /** Whether a shown text view (a screen's or a popup's) reads this text. */
    protected boolean shows(String text) {
        return shows(app.get().getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** In the photo popup: "from the album", and the gallery hands back a picture. */
    protected void pickPhoto() throws Exception {
        tap(R.id.btn_album);
        Activity a = app.get();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no gallery started", asked);
        File f = File.createTempFile("pick", ".png");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        settle();
    }

    /** A GET to the backend stand-in (to read back what it holds, or to play the other party). */
    protected JSONObject backend(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(BackendServer.HOST + pathAndQuery).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
