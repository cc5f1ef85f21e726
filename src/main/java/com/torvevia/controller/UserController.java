/*
 * Fetches user info for an id fixed at construction and supplies that id through getUserId. The
 * empty onSuccess discards the fetched result.
 */
package com.torvevia.controller;

import com.torvevia.data.EditUserResult;
import com.torvevia.presenter.GetUserInfoPresenter;

public class UserController extends GetUserInfoPresenter {
    private String id;

    public UserController(String id) {
        this.id = id;
    }

    @Override
    public void onSuccess(EditUserResult data) {
    }

    @Override
    public String getUserId() {
        return id;
    }

}
