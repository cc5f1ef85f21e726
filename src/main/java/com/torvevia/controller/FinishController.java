/*
 * Finishes a buyer's order through the update-order presenter. The caller sets the order id, and
 * the requested status is always STATUS_FOR_COMMENT (5), awaiting the buyer's review.
 */
package com.torvevia.controller;

import com.torvevia.core.AppConstants;
import com.torvevia.presenter.UpdateOrderPresenter;

public abstract class FinishController extends UpdateOrderPresenter {

    private String mOrder;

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
        return AppConstants.ORDER.STATUS_FOR_COMMENT;
    }
}
