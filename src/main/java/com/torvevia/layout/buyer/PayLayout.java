/*
 * Starts a payment activity for a Pay object passed on display, then turns its result into a
 * toast, an optional OrderChange event, and a Pay-plus-boolean parameter before PayResultLayout
 * replaces this screen. onDisplay stores the Pay and launches at once, onActivityResult handles
 * only REQUEST_CODE_PAYMENT, and onDetach drops the Pay. The view is the empty layout; all work
 * happens in the launch and the result callback.
 */
package com.torvevia.layout.buyer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.Event;
import com.torvevia.core.TLayout;
import com.torvevia.core.TToast;
import com.torvevia.data.Pay;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

import de.greenrobot.event.EventBus;

public class PayLayout extends TLayout {

    @Override
    public void onDisplay(String callerName, View view, int flag, Object... objects) {
        // Acts only when U.size(1, objects) holds; otherwise mPay keeps its old value and nothing
        // is launched.
        if (U.size(1, objects)) {
            mPay = U.findById(objects, 0);
            requestPayment();
        }
    }

    private void requestPayment() {
        // Nothing happens without a Pay and its charge. The target activity is named from the
        // app's own package plus a fixed class suffix, and the charge travels under a fixed extra
        // key.
        if (U.notNull(mPay) && U.notNull(mPay.charge)) {
            Intent intent = new Intent();
            String packageName = getActivity().getPackageName();
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", mPay.charge);
            // The request code lets onActivityResult ignore results that belong to other requests.
            getActivity().startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }
    }

    @Override
    public void onDetach() {
        mPay = null;
        super.onDetach();
    }

    @Override
    public int getLayout() {
        return R.layout.layout_empty;
    }

    @Override
    public void onAttach(View view) {
        super.onAttach(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes reach only super and change nothing here.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 * "invalid" - 支付无效
                 */
                if (U.equals(result, PAY_RESULT_SUCCESS)) {
                    // 刷新订单列表
                    EventBus.getDefault().post(new Event.OrderChange());
                    // 提示
                    TToast.show("支付成功");
                    // 传给“支付结果”页面
                    LayoutManager.getInstance().setParam(mPay, true);
                }
                // The four result strings are checked independently, and only success posts
                // OrderChange and passes true. An unrecognised string matches none of them, so no
                // toast or param is set, yet PayResultLayout still replaces this screen.
                if (U.equals(result, PAY_RESULT_FAIL)) {
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    // 提示
                    TToast.show(errorMsg);
                    // 传给“支付结果”页面
                    LayoutManager.getInstance().setParam(mPay, false);
                }
                if (U.equals(result, PAY_RESULT_CANCEL)) {
                    // 提示
                    TToast.show("取消支付");
                    // 传给“支付结果”页面
                    LayoutManager.getInstance().setParam(mPay, false);
                }
                if (U.equals(result, PAY_RESULT_INVALID)) {
                    // 提示
                    TToast.show("网络不给力");
                    // 传给“支付结果”页面
                    LayoutManager.getInstance().setParam(mPay, false);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 提示
                TToast.show("取消支付");
                // 传给“支付结果”页面
                LayoutManager.getInstance().setParam(mPay, false);
            } else if (resultCode == 2) {
                // 提示
                TToast.show("网络不给力");
                // 传给“支付结果”页面
                LayoutManager.getInstance().setParam(mPay, false);
            }
            // The replace runs for every result under this request code. A resultCode of 2 gets
            // the same toast as the invalid string, and any other resultCode reaches here with no
            // param set by this call.
            LayoutManager.getInstance().replace(new PayResultLayout());
        }
    }

    /**
     * Must match the code given to startActivityForResult, because onActivityResult filters on it.
     */
    private static final int  REQUEST_CODE_PAYMENT  = 1;

    /**
     * Each constant is compared with the pay_result extra using U.equals.
     */
    private static final String PAY_RESULT_SUCCESS  = "success";
    private static final String PAY_RESULT_FAIL     = "fail";
    private static final String PAY_RESULT_CANCEL   = "cancel";
    private static final String PAY_RESULT_INVALID  = "invalid";

    /**
     * Held from onDisplay until onDetach so the result handler can pass it on to PayResultLayout.
     */
    private Pay mPay;

}
