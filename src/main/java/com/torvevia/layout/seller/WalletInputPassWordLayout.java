/*
 * Withdrawal password entry screen. As soon as the password view holds six characters, it
 * validates the password, and on success applies for a withdrawal of the amount received in
 * onDisplay. A successful withdrawal passes bank name, masked card number and amount as a String
 * array to WalletWithdrawResponseLayout. A failed validation shows a toast and clears the input so
 * the user can type again.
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
import com.torvevia.presenter.ValidateWalletPasswordPresenter;
import com.torvevia.presenter.WalletApplyWithdrawPresenter;
import com.torvevia.view.PasswordInputView;
import com.garsatro.layout.LayoutManager;

public class WalletInputPassWordLayout extends TLayout {
    private PasswordInputView mPasswordInputView;
    private WalletApplyWithdrawPresenter mWalletApplyWithdrawPresenter;
    /**
     * Taken from params[0] in onDisplay, so the caller must pass a String there; stays null when
     * no params are given.
     */
    private String amount;
    ValidateWalletPasswordPresenter mValidateWalletPasswordPresenter;

    @Override
    public int getLayout() {
        return R.layout.layout_seller_wallet_input_password;
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        T.setText(view, R.id.title, "提现密码");
        T.setText(view, R.id.input_pwd_title, "请输入提现密码");
        T.setOnClickListener(view, this, R.id.btn_left, R.id.finish);
        mPasswordInputView = (PasswordInputView) findViewById(R.id.password_tv);
        mPasswordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires whenever a change leaves exactly 6 characters, so each new complete entry
                // sends a fresh validation.
                if (s.length() == 6) {
                    // Hidden in both validation callbacks; no indicator is shown during the
                    // withdrawal request that follows.
                    TProgress.show();
                    getValidateWalletPasswordPresenter().async();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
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
        }
    }

    private ValidateWalletPasswordPresenter getValidateWalletPasswordPresenter() {
        if (mValidateWalletPasswordPresenter == null) {
            mValidateWalletPasswordPresenter = new ValidateWalletPasswordPresenter() {
                @Override
                public void onSuccess(TResult data) {
                    TProgress.hide();
                    if (T.isSuccess(data)) {
                        // The two requests run in order, validation first and then the withdrawal,
                        // and both read the password view at request time.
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
                    return mPasswordInputView.getText().toString();
                }
            };
        }
        return mValidateWalletPasswordPresenter;
    }

    /**
     * Clearing the view triggers onTextChanged with length 0, so it does not start another
     * request.
     */
    private void settingPawFail() {
        TToast.show("您输入的钱包密码有误，请重新输入");
        mPasswordInputView.setText("");
    }

    private WalletApplyWithdrawPresenter getWalletApplyWithdrawPresenter() {
        if (mWalletApplyWithdrawPresenter == null) {
            mWalletApplyWithdrawPresenter = new WalletApplyWithdrawPresenter() {
                @Override
                public void onSuccess(WalletApplyWithdrawResult data) {
                    // Only resultCode 0 moves on to the result screen; any other result leaves the
                    // user here with nothing shown.
                    if (data != null && data.resultCode == 0) {
                        // The receiving screen reads this array by position: bank name, masked
                        // card number, then amount.
                        String info[] = {data.presentRecord.wbank, data.presentRecord.HideWbankCard, data.presentRecord.amount};
                        LayoutManager.getInstance().setParam(info);
                        LayoutManager.getInstance().add(new WalletWithdrawResponseLayout());
                    }
                }

                @Override
                public String getWalletPassword() {
                    return mPasswordInputView.getText().toString();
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
