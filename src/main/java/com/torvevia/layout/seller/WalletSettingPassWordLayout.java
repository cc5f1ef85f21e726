/*
 * Lets the user set a withdrawal password and then applies for a withdrawal with it right away.
 * Typing six characters in the first view swaps to the confirmation view. Finish compares the two
 * entries and sends the confirmation through UpdateWalletPasswordPresenter. On success,
 * WalletApplyWithdrawPresenter is called with the same password and the amount received in
 * onDisplay. A mismatch or a failure returns to the first view with both inputs cleared by reset.
 */
package com.torvevia.layout.seller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.WalletApplyWithdrawResult;
import com.torvevia.presenter.UpdateWalletPasswordPresenter;
import com.torvevia.presenter.WalletApplyWithdrawPresenter;
import com.torvevia.view.PasswordInputView;
import com.garsatro.layout.LayoutManager;

public class WalletSettingPassWordLayout extends TLayout {
    private PasswordInputView mPasswordInputView1;
    /**
     * Confirmation entry; this is the value both requests send as the password.
     */
    private PasswordInputView mPasswordInputView2;

    WalletApplyWithdrawPresenter mWalletApplyWithdrawPresenter;
    /**
     * Read from params[0] in onDisplay as a String and sent with the withdrawal; null if no params
     * were given.
     */
    private String amount;
    UpdateWalletPasswordPresenter mUpdateWalletPasswordPresenter;

    @Override
    public int getLayout() {
        return R.layout.layout_seller_wallet_setting_password;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        T.setText(view, R.id.title, "设置提现密码");
        T.setOnClickListener(view, this, R.id.btn_left, R.id.finish);
        mPasswordInputView1 = (PasswordInputView) findViewById(R.id.password_tv);
        mPasswordInputView1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching six characters swaps to the confirmation layout and hides tips. After
                // reset clears this view its length is 0, so no swap happens until the user types
                // six characters again.
                if (s.length() == 6) {
                    T.show(getView(), R.id.pwd_confrim_layout);
                    T.gone(getView(), R.id.pwd_layout);
                    T.gone(getView(), R.id.tips);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPasswordInputView2 = (PasswordInputView) findViewById(R.id.password_confrim_tv);
    }

    @Override
    public void onDisplay(String callerName, View view, int flag, Object... params) {
        super.onDisplay(callerName, view, flag, params);
        if (params != null && params.length > 0) {
            amount = (String) params[0];
        }
    }

    @Override
    protected void onClick(int id) {
        super.onClick(id);
        switch (id) {
            case R.id.btn_left:
                LayoutManager.getInstance().goBack();
                break;
            case R.id.finish:
                // Compares the trimmed first entry with the untrimmed second. Finish can be tapped
                // early: "123456" against "12345" fails, shows tips and resets.
                if (mPasswordInputView1.getText().toString().trim().equals(mPasswordInputView2.getText().toString())) {
                    TProgress.show();
                    getUpdateWalletPasswordPresenter().async();
                } else {
                    // Tips is shown before reset, and reset does not hide it, so the mismatch
                    // message stays visible on the first view.
                    T.show(getView(), R.id.tips);
                    reset();
                }
                break;
        }
    }

    private UpdateWalletPasswordPresenter getUpdateWalletPasswordPresenter() {
        if (mUpdateWalletPasswordPresenter == null) {
            mUpdateWalletPasswordPresenter = new UpdateWalletPasswordPresenter() {
                @Override
                public void onSuccess(TResult data) {
                    TProgress.hide();
                    // The first indicator is hidden and a new one shown for the withdrawal call;
                    // both withdrawal callbacks hide it.
                    if (T.isSuccess(data)) {
                        TProgress.show();
                        getWalletApplyWithdrawPresenter().async();
                    } else {
                        settingPawFail();
                    }
                }

                @Override
                public void onFail(Exception exception) {
                    super.onFail(exception);
                    TProgress.hide();
                    settingPawFail();
                }

                @Override
                public String getPassword() {
                    return mPasswordInputView2.getText().toString();
                }
            };
        }
        return mUpdateWalletPasswordPresenter;
    }

    private void settingPawFail() {
        TToast.show("设置钱包密码失败，请重试");
        reset();
    }

    /**
     * Hides the confirmation layout, shows the first one and clears both views. Clearing the first
     * view fires its watcher with length 0, which does nothing.
     */
    private void reset() {
        T.gone(getView(), R.id.pwd_confrim_layout);
        T.show(getView(), R.id.pwd_layout);
        mPasswordInputView1.setText("");
        mPasswordInputView2.setText("");
    }

    private WalletApplyWithdrawPresenter getWalletApplyWithdrawPresenter() {
        if (mWalletApplyWithdrawPresenter == null) {
            mWalletApplyWithdrawPresenter = new WalletApplyWithdrawPresenter() {
                @Override
                public void onSuccess(WalletApplyWithdrawResult data) {
                    TProgress.hide();
                    // Only resultCode 0 opens the result screen; any other result just hides the
                    // progress.
                    if (data != null && data.resultCode == 0) {
                        // Same positional layout as the withdrawal array on the password entry
                        // screen: bank name, masked card number, amount.
                        String info[] = {data.presentRecord.wbank, data.presentRecord.HideWbankCard, data.presentRecord.amount};
                        LayoutManager.getInstance().setParam(info);
                        LayoutManager.getInstance().add(new WalletWithdrawResponseLayout());
                    }
                }

                @Override
                public void onFail(Exception exception) {
                    super.onFail(exception);
                    TProgress.hide();
                }

                @Override
                public String getWalletPassword() {
                    return mPasswordInputView2.getText().toString();
                }

                @Override
                public String getAmount() {
                    return amount;
                }
            };
        }
        return mWalletApplyWithdrawPresenter;
    }

}
