/*
 * Wallet settings menu. Each option pushes a new screen onto LayoutManager: the SMS-based reset
 * screen, the password change screen or the usage suggestion screen. Back pops this screen.
 */
package com.torvevia.layout.seller;

import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.layout.UseSuggestLayout;
import com.garsatro.layout.LayoutManager;

public class WalletSettingLayout extends TLayout {
    
    @Override
    public int getLayout() {
        return R.layout.layout_seller_wallet_setting;
    }
    
    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        T.setText(view, R.id.title, "钱包设置");
        T.setOnClickListener(view, this, R.id.btn_left, R.id.question);
        T.setOnClickListener(view, this, R.id.find_pwd , R.id.reset_pay_pwd);
    }
    
    @Override
    public void onDisplay(String callerName, View view, int flag, Object... params) {
        super.onDisplay(callerName, view, flag, params);
        
    }
    
    @Override
    protected void onClick(int id) {
        super.onClick(id);
        switch (id) {
            case R.id.btn_left:
                LayoutManager.getInstance().goBack();
                break;
            // reset_pay_pwd opens the SMS reset screen, while find_pwd opens
            // WalletChangePasswordLayout; the ids and target screens are paired exactly as wired
            // here.
            case R.id.reset_pay_pwd:
                LayoutManager.getInstance().add(new WalletFindPasswordLayout());
                break;
            case R.id.find_pwd:
                LayoutManager.getInstance().add(new WalletChangePasswordLayout());
                break;
            case R.id.question:
                LayoutManager.getInstance().add(new UseSuggestLayout());
                break;
            default:
                break;
        }
    }
}
