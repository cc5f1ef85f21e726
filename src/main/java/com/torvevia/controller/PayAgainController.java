/*
 * Gives the charge-again presenter the caller's order id, buyer mode and a fixed channel. setOrder
 * must run first, or getOrderId returns null.
 */
package com.torvevia.controller;

import com.torvevia.core.AppConstants;
import com.torvevia.presenter.ChargeAgainPresenter;

public abstract class PayAgainController extends ChargeAgainPresenter {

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
    public int getChannel() {
        return 1;
    }
}
