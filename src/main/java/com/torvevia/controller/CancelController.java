/*
 * Supplies the buyer-side inputs for an order update that cancels an order. Callers set the order
 * id and a status flag, and the inherited presenter reads them through the overridden getters.
 */
package com.torvevia.controller;

import com.torvevia.core.AppConstants;
import com.torvevia.presenter.UpdateOrderPresenter;

public abstract class CancelController extends UpdateOrderPresenter {

    private String mOrder;
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrder(String order) {
        this.mOrder = order;
    }

    @Override
    public String getOrderId() {
        return mOrder;
    }

    @Override
    public int getUserType() {
        return AppConstants.MODE.BUYER;
    }

    @Override
    public int getStatus() {
        // A flag of 2 requests STATUS_FOR_REFUND (8). Any other value, including the default 0,
        // gives STATUS_BUYER_CANCEL (13).
        return (status == 2 ? AppConstants.ORDER.STATUS_FOR_REFUND : AppConstants.ORDER.STATUS_BUYER_CANCEL);
    }
}
