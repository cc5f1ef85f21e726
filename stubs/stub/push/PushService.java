// Stand-in for a push SDK (Baidu Cloud Push, by the app's names): hands the app its channel id.
package stub.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The channel id is made once per install and kept in this stand-in's own preferences.
 */
public final class PushService {
    private PushService() {
    }

    public static void start(Context ctx, final PushListener l) {
        SharedPreferences prefs = ctx.getSharedPreferences("stub_push", Context.MODE_PRIVATE);
        String id = prefs.getString("channel_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("channel_id", id).apply();
        }
        final String channelId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onBind(channelId);
            }
        });
    }
}
