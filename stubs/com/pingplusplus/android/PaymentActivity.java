// Stand-in for the Ping++ payment SDK: the activity behind <package>.wxapi.WXPayEntryActivity.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A billing stand-in: no money moves here, so the charge in EXTRA_CHARGE always comes back unpaid
 * ("fail"). Only test code can make it answer "success", by setting the private field paid
 * through reflection.
 */
public class PaymentActivity extends Activity {
    /** The charge JSON the app passes in; nothing here bills it. */
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (paid) {
            result.putExtra("pay_result", "success");
        } else {
            result.putExtra("pay_result", "fail");
            result.putExtra("error_msg", "支付未完成");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
