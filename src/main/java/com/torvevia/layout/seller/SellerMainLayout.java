package com.torvevia.layout.seller;

import android.view.View;

import com.garsatro.core.U;
import com.garsatro.layout.BaseLayout;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;
import com.torvevia.base.R;
import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.OrderCountResult;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.LoginLayout;
import com.torvevia.layout.buyer.MyInfoLayout;
import com.torvevia.presenter.ChangeOnlinePresenter;
import com.torvevia.presenter.OrderCountPresenter;
import com.torvevia.presenter.UserOnlineStatePresenter;
import com.torvevia.view.ChangeModeDialog;
import com.torvevia.watcher.OnLoginWater;

import de.greenrobot.event.EventBus;

/**
 * Seller home, put in place of IndexLayout by the mode switch. It opens the seller's screens
 * (after a login when needed), shows and switches the online state (Pref "online": 0 online,
 * 1 offline, sent as userIsOnline) and the count of booked orders waiting (status 1).
 */
public class SellerMainLayout extends TLayout {
    private OnLoginWater mLoginWatcher;

    public void onEventMainThread(Event.Login event) {
        // Only a login this layout started runs the pending action.
        if (U.notNull(mLoginWatcher) && U.isName(SellerMainLayout.class, event.caller)) {
            mLoginWatcher.onCallBack();
        }
        mLoginWatcher = null;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_seller_main;
    }

    @Override
    protected void onAttach(View view) {
        EventBus.getDefault().register(this);
        T.setOnClickListener(view, this, R.id.layout_online, R.id.layout_product, R.id.layout_order,
                R.id.layout_booking, R.id.layout_wallet, R.id.layout_home, R.id.layout_auth,
                R.id.layout_info, R.id.layout_buyer);
    }

    @Override
    public void onDisplay(String callerName, View view, int flag, Object... params) {
        mLoginWatcher = null;
        showOnline();
        if (T.isLogin()) {
            // On entering seller mode (or logging in here) the server gets the state shown.
            if (U.isName(IndexLayout.class, callerName) || U.isName(LoginLayout.class, callerName)) {
                new UserOnlineStatePresenter() {
                    public int getUserIsOnline() {
                        return APP.getPref().getUserState();
                    }

                    public void onSuccess(TResult data) {
                    }
                }.async();
            }
            new OrderCountPresenter() {
                public void onSuccess(OrderCountResult data) {
                    if (T.isSuccess(data) && data.sumCount > 0 && isLayoutAttach()) {
                        T.setText(getView(), R.id.order_count, U.toString(data.sumCount));
                        T.show(getView(), R.id.order_count);
                    } else {
                        T.gone(getView(), R.id.order_count);
                    }
                }
            }.async();
        } else {
            T.gone(view, R.id.order_count);
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        mLoginWatcher = null;
        super.onDetach();
    }

    private void showOnline() {
        T.setText(getView(), R.id.online_state, APP.getPref().getUserState() == 0 ? "在线" : "离线");
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case R.id.layout_online:
                // After a login the state is only shown (and sent), not switched.
                if (T.isLogin()) { changeOnline(); } else { gated(null); }
                break;
            case R.id.layout_product: open(new ManageProductLayout()); break;
            case R.id.layout_order: open(new OrderListLayout()); break;
            case R.id.layout_booking: open(new BookingOrderListLayout()); break;
            case R.id.layout_wallet: open(new WalletIndexLayout()); break;
            case R.id.layout_home: open(new EditHomeLayout()); break;
            case R.id.layout_auth: open(new AuthLayout()); break;
            case R.id.layout_info: open(new MyInfoLayout()); break;
            case R.id.layout_buyer:
                PopupManager.getInstance().show(new ChangeModeDialog());
                LayoutManager.getInstance().replace(new IndexLayout());
                break;
        }
    }

    private void open(final BaseLayout layout) {
        gated(new Runnable() {
            public void run() {
                LayoutManager.getInstance().add(layout);
            }
        });
    }

    /**
     * Runs the action now when logged in; otherwise after a login, once back on this layout,
     * so the seller screens see this layout as their caller. A null action only comes back.
     */
    private void gated(final Runnable action) {
        if (T.isLogin()) {
            action.run();
            return;
        }
        mLoginWatcher = new OnLoginWater() {
            @Override
            public void onCallBack() {
                LayoutManager.getInstance().goBack();
                if (U.notNull(action)) { action.run(); }
            }
        };
        LayoutManager.getInstance().add(new LoginLayout());
    }

    private void changeOnline() {
        final int state = APP.getPref().getUserState() == 0 ? 1 : 0;
        new ChangeOnlinePresenter() {
            public String getOnline() {
                return U.toString(state);
            }

            public void onSuccess(TResult data) {
                if (T.isSuccess(data)) {
                    APP.getPref().setUserState(state);
                    if (isLayoutAttach()) {
                        showOnline();
                    }
                } else if (U.notNull(data)) {
                    TToast.show(data.resultMsg);
                }
            }
        }.async();
    }
}
