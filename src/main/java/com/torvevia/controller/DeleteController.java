/*
 * Feeds the delete-order presenter the caller's order id and always reports buyer mode. Until
 * setOrder runs, getOrderId returns null.
 */
package com.torvevia.controller;

import com.torvevia.core.AppConstants;
import com.torvevia.presenter.DeleteOrderPresenter;

public abstract class DeleteController extends DeleteOrderPresenter {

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
}
