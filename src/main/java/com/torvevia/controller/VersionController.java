/*
 * Runs the start-up sequence. When a session exists it refreshes the stored user, then signals
 * chat loading, looks up the latest Version record and routes to the update, guide or index
 * layout. The user refresh is started asynchronously, and routing does not wait for it. The
 * version field is written only by the lookup callback and read by redirectNext. Every path ends
 * in redirectNext: query success, query error, or no network after a delay.
 */
package com.torvevia.controller;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.torvevia.core.APP;
import com.torvevia.core.Event;
import com.torvevia.core.TPresenter;
import com.torvevia.data.EditUserResult;
import com.torvevia.data.Version;
import com.torvevia.layout.GuideLayout;
import com.torvevia.layout.IndexLayout;
import com.torvevia.layout.UpdateLayout;
import com.torvevia.presenter.GetUserInfoPresenter;
import com.garsatro.core.U;
import com.garsatro.helper.NetworkHelper;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.utils.DelayTask;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VersionController extends TPresenter {

    /**
     * Stays null unless the query returns at least one record, and redirectNext treats null the
     * same as no update.
     */
    private Version version;

    @Override
    public void run() {

        if (com.torvevia.core.T.isLogin()) {
            GetUserInfoPresenter userPresenter = new GetUserInfoPresenter() {

                @Override
                public void onSuccess(EditUserResult data) {
                    // A failed or empty reply is treated as an ended session. The token and user
                    // are cleared, and subscribers are told the user changed and chat should log
                    // out.
                    if (com.torvevia.core.T.isSuccess(data) && U.notNull(data.data)) {
                        APP.getPref().setUser(data.data);
                    } else {
                        APP.getPref().setSessionToken("");
                        APP.getPref().setUser(null);
                        EventBus.getDefault().post(new Event.UserChange());
                        EventBus.getDefault().post(new Event.ChatLogout());
                    }
                }

                @Override
                public String getUserId() {
                    return APP.getPref().getSessionToken();
                }
            };
            userPresenter.async();
        }

        EventBus.getDefault().post(new Event.ChatLoad());

        // Without a network the lookup is skipped. After a 3000 ms delay, routing runs on the UI
        // thread with version still null.
        if (NetworkHelper.isAvailable(APP.getContext())) {
            getVersion();
        } else {
            TaskManager.getInstance().async(new DelayTask(3000) {

                @Override
                public void onUIThread(Object data, Object... params) throws Exception {
                    redirectNext();
                }
            });
        }
    }

    private void redirectNext() {
        // A positive type opens UpdateLayout with the version as its parameter. For example, type
        // 0 or a null version goes to GuideLayout on first start and to IndexLayout otherwise.
        if (U.notNull(version) && version.type > 0) {
            LayoutManager.getInstance().setParam(version);
            LayoutManager.getInstance().setFlag(UpdateLayout.FROM_START);
            LayoutManager.getInstance().replace(new UpdateLayout());
        } else if (com.torvevia.core.T.isFirstStart()) {
            LayoutManager.getInstance().replace(new GuideLayout());
        } else {
            LayoutManager.getInstance().replace(new IndexLayout());
        }
    }

    private void getVersion() {
        BmobQuery<Version> query = Version.getQuery();
        query.findObjects(APP.getContext(), new FindListener<Version>() {
            @Override
            public void onSuccess(List<Version> object) {
                if (U.notNull(object) && !object.isEmpty()) {
                    // Only the first returned record is used; an empty or null list leaves version
                    // null.
                    version = object.get(0);
                    redirectNext();
                } else {
                    redirectNext();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Routing runs before the error is reported, so a failed lookup still moves the
                // app on.
                redirectNext();
                onPresenterError(code, msg);
            }
        });
    }

}
