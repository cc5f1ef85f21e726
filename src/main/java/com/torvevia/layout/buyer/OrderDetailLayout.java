/*
 * Shows one buyer order and the actions allowed for its status. When opened from
 * BuyerOrderListLayout or PayResultLayout, it takes the order id from the display arguments and
 * loads the order through a lazily built GetOrderPresenter. A successful load fills the screen,
 * picks the visible buttons, and stores the OrderDetail in mOrderDetail, which the click handler
 * then reads for navigation, chat events and the finish, cancel and delete controllers. Those
 * three controllers handle success the same way: post an OrderChange event, show a toast and go
 * back. Returning from AddCommentLayout with a true flag reloads the same order id.
 */
package com.torvevia.layout.buyer;

import android.view.View;

import com.torvevia.base.R;
import com.torvevia.controller.CancelController;
import com.torvevia.controller.DeleteController;
import com.torvevia.controller.FinishController;
import com.torvevia.core.AppConstants;
import com.torvevia.core.Event;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.core.TToast;
import com.torvevia.data.OrderDetailResult;
import com.torvevia.data.base.OrderDetail;
import com.torvevia.presenter.GetOrderPresenter;
import com.torvevia.utils.FormatUtil;
import com.torvevia.view.OnClickDialogListener;
import com.torvevia.view.SelectDialog;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.PopupManager;

import de.greenrobot.event.EventBus;

public class OrderDetailLayout extends TLayout {

    /**
     * The presenter is created on first use and kept in mOrderId's neighbour field,
     * mGetOrderPresenter, so later loads reuse the same instance and its overrides.
     */
    public GetOrderPresenter getGetOrderPresenter() {
        if (U.isNull(mGetOrderPresenter)) {
            mGetOrderPresenter = new GetOrderPresenter() {

                @Override
                public void onSuccess(OrderDetailResult data) {
                    View view = getView();
                    // 显示订单
                    if (U.notNull(data.data)) {
                        com.torvevia.core.T.show(view, R.id.layout3);
                        com.torvevia.core.T.gone(view, R.id.layout_empty);
                        // Storing the detail here is what lets the click handler work; until the
                        // first successful load mOrderDetail is null and the guarded actions do
                        // nothing.
                        mOrderDetail = data.data;

                        // 隐藏按钮
                        com.torvevia.core.T.gone(view, R.id.button1);
                        com.torvevia.core.T.gone(view, R.id.button2);
                        com.torvevia.core.T.gone(view, R.id.button3);
                        com.torvevia.core.T.gone(view, R.id.button4);
                        com.torvevia.core.T.gone(view, R.id.button5);
                        com.torvevia.core.T.gone(view, R.id.button6);
                        com.torvevia.core.T.gone(view, R.id.button7);
                        com.torvevia.core.T.gone(view, R.id.button8);
                        // 状态
                        switch (data.data.orderStatus) {
                            // Every button was hidden just above, so each case only shows its own
                            // set and a reload after a status change drops the old buttons; for
                            // example STATUS_FOR_PAY shows button3 (cancel dialog) and button4
                            // (opens PaySubmitLayout). A status with no case falls to default,
                            // where text1 keeps its earlier text and no button shows. Only some
                            // cases set text2, so for the rest text2 keeps whatever the layout or
                            // an earlier load put there.
                            case AppConstants.ORDER.STATUS_FOR_TRANSACTION:
                                com.torvevia.core.T.setText(view, R.id.text1, "预约成功");
                                // button1 opens UserRightLayout, button2 finishes the order
                                // through the finish controller, and button6 posts a chat event
                                // with the flag true.
                                com.torvevia.core.T.show(view, R.id.button1);
                                com.torvevia.core.T.show(view, R.id.button2);
                                com.torvevia.core.T.show(view, R.id.button6);
                                break;
                            case AppConstants.ORDER.STATUS_FOR_COMFIRM:
                                com.torvevia.core.T.setText(view, R.id.text1, "卖家确认中");
                                // Here and in STATUS_FOR_PAY, button3 opens the cancel dialog,
                                // whose confirm sends the current status along with the order id.
                                com.torvevia.core.T.show(view, R.id.button3);
                                break;
                            case AppConstants.ORDER.STATUS_FOR_COMPLETE:
                                com.torvevia.core.T.setText(view, R.id.text1, "等待完成");
                                break;
                            case AppConstants.ORDER.STATUS_FOR_PAY:
                                com.torvevia.core.T.setText(view, R.id.text1, "待付款");
                                com.torvevia.core.T.show(view, R.id.button3);
                                com.torvevia.core.T.show(view, R.id.button4);
                                break;
                            case AppConstants.ORDER.STATUS_FOR_COMMENT:
                                com.torvevia.core.T.setText(view, R.id.text1, "待评价");
                                com.torvevia.core.T.show(view, R.id.button5);
                                break;
                            case AppConstants.ORDER.STATUS_SELLOR_UNDO:
                                // The three refund-in-progress cases differ only in text2; each
                                // shows button7, which posts a chat event with the flag false.
                                com.torvevia.core.T.setText(view, R.id.text1, "退款中");
                                com.torvevia.core.T.setText(view, R.id.text2, "卖家逾期未处理");
                                com.torvevia.core.T.show(view, R.id.button7);
                                break;
                            case AppConstants.ORDER.STATUS_COMPLETE:
                                // Here and in the closing cases below, button8 opens the delete
                                // confirmation dialog.
                                com.torvevia.core.T.setText(view, R.id.text1, "交易成功");
                                com.torvevia.core.T.show(view, R.id.button8);
                                break;
                            case AppConstants.ORDER.STATUS_FOR_REFUND:
                                com.torvevia.core.T.setText(view, R.id.text1, "退款中");
                                com.torvevia.core.T.show(view, R.id.button7);
                                break;
                            case AppConstants.ORDER.STATUS_REFUND:
                                com.torvevia.core.T.setText(view, R.id.text1, "交易关闭");
                                com.torvevia.core.T.setText(view, R.id.text2, "退款完成");
                                com.torvevia.core.T.show(view, R.id.button8);
                                break;
                            case AppConstants.ORDER.STATUS_SELLER_REFUSE:
                                com.torvevia.core.T.setText(view, R.id.text1, "退款中");
                                com.torvevia.core.T.setText(view, R.id.text2, "卖家拒绝订单");
                                com.torvevia.core.T.show(view, R.id.button7);
                                break;
                            case AppConstants.ORDER.STATUS_FOR_RIGHTS:
                                // The two rights cases set only the headline and leave every
                                // button hidden.
                                com.torvevia.core.T.setText(view, R.id.text1, "维权中");
                                break;
                            case AppConstants.ORDER.STATUS_RIGHTS:
                                com.torvevia.core.T.setText(view, R.id.text1, "维权完成");
                                break;
                            case AppConstants.ORDER.STATUS_BUYER_CANCEL:
                                com.torvevia.core.T.setText(view, R.id.text1, "交易关闭");
                                com.torvevia.core.T.show(view, R.id.button8);
                                break;
                            case AppConstants.ORDER.STATUS_BUYER_CLOSE:
                                com.torvevia.core.T.setText(view, R.id.text1, "交易关闭");
                                com.torvevia.core.T.setText(view, R.id.text2, "退款成功");
                                com.torvevia.core.T.show(view, R.id.button8);
                                break;
                            case AppConstants.ORDER.STATUS_BUYER_CLOSE_BACK:
                                // Produces the same text and button as STATUS_BUYER_CLOSE.
                                com.torvevia.core.T.setText(view, R.id.text1, "交易关闭");
                                com.torvevia.core.T.setText(view, R.id.text2, "退款成功");
                                com.torvevia.core.T.show(view, R.id.button8);
                                break;
                            default:
                                break;
                        }
                        // 信息
                        com.torvevia.core.T.setImage(view, R.id.image1, data.data.prodUrl);
                        com.torvevia.core.T.setText(getView(), R.id.text3, data.data.prodTitle);
                        com.torvevia.core.T.setText(getView(), R.id.text5, "订单总额：" + data.data.showMoney);
                        com.torvevia.core.T.setText(getView(), R.id.text4, data.data.prodPriceInfo);
                        // Both time fields are converted with U.toLong and then formatted with
                        // FormatUtil.getFormatChineseDateTime.
                        com.torvevia.core.T.setText(getView(), R.id.text6, FormatUtil.getFormatChineseDateTime(U.toLong(data.data.beginTime)));
                        // reMoney passes through U.toInt before the 元 suffix, whereas orderMoney
                        // on the next line is appended as received.
                        com.torvevia.core.T.setText(getView(), R.id.text7, U.toInt(data.data.reMoney) + "元");
                        com.torvevia.core.T.setText(getView(), R.id.text8, data.data.orderMoney + "元");
                        com.torvevia.core.T.setText(getView(), R.id.text9, data.data.otherAccount);
                        com.torvevia.core.T.setText(getView(), R.id.text10, "订单号：" + data.data.orderId);
                        com.torvevia.core.T.setText(getView(), R.id.text11, "支付宝订单号：" + data.data.orderId);
                        com.torvevia.core.T.setText(getView(), R.id.text12, "成交时间：" + FormatUtil.getFormatChineseDateTime(U.toLong(data.data.orderTime)));
                        com.torvevia.core.T.setImage(view, R.id.image3, data.data.otherUserPhotoUrl);
                        // image2 is hidden when notUserSz reports true for isUserSz; nothing in
                        // this method shows it again.
                        if (com.torvevia.core.T.notUserSz(data.data.isUserSz)) {
                            com.torvevia.core.T.hide(getView(), R.id.image2);
                        }
                        // 按钮
                        com.torvevia.core.T.setOnClickListener(getView(), OrderDetailLayout.this, R.id.layout1);
                        if (data.data.orderStatus == AppConstants.ORDER.STATUS_FOR_TRANSACTION) {
                            com.torvevia.core.T.setBackground(getView(), R.id.layout1, R.drawable.backgroud_main);
                            com.torvevia.core.T.setText(getView(), R.id.text13, "开始交易");
                        } else {
                            com.torvevia.core.T.setBackground(getView(), R.id.layout1, R.color.bg_line);
                            com.torvevia.core.T.setText(getView(), R.id.text13, "咨询卖家");
                        }
                    }
                }

                @Override
                public int getUserType() {
                    return 0;
                }

                @Override
                public String getOrderId() {
                    // Returns the live field rather than a value captured when the presenter was
                    // built, so it reports whichever id the latest onDisplay stored.
                    return mOrderId;
                }

                // The progress indicator is shown on start and hidden on finish, after the super
                // calls, and brackets each request.
                @Override
                public void onPresenterStart() {
                    super.onPresenterStart();
                    TProgress.show();
                }

                @Override
                public void onPresenterFinish() {
                    super.onPresenterFinish();
                    TProgress.hide();
                }

            };
        }
        return mGetOrderPresenter;
    }

    /**
     * The delete, cancel and finish getters share one pattern. The controller is built once, and
     * on a result that isSuccess accepts it posts Event.OrderChange so order lists refresh, shows
     * a toast and leaves this screen with goBack. Any other result only shows a failure toast, and
     * the screen stays.
     */
    private DeleteController getDeletePresenter() {
        if (U.isNull(mDeletePresenter)) {
            mDeletePresenter = new DeleteController() {

                @Override
                public void onSuccess(TResult data) {
                    if (com.torvevia.core.T.isSuccess(data)) {
                        // 刷新订单列表
                        EventBus.getDefault().post(new Event.OrderChange());
                        // 提示
                        TToast.show("删除成功");
                        // 返回
                        LayoutManager.getInstance().goBack();
                    } else {
                        TToast.show("删除失败");
                    }
                }

            };
        }
        return mDeletePresenter;
    }

    /**
     * The button3 dialog sets both the order id and the status before calling async.
     */
    private CancelController getCancelPresenter() {
        if (U.isNull(mCancelPresenter)) {
            mCancelPresenter = new CancelController() {

                @Override
                public void onSuccess(TResult data) {
                    if (com.torvevia.core.T.isSuccess(data)) {
                        // 刷新订单列表
                        EventBus.getDefault().post(new Event.OrderChange());
                        // 提示
                        TToast.show("取消成功");
                        // 返回
                        LayoutManager.getInstance().goBack();
                    } else {
                        TToast.show("取消失败");
                    }
                }

            };
        }
        return mCancelPresenter;
    }

    /**
     * button2 sets the order id and calls async with no confirmation dialog, unlike cancel and
     * delete.
     */
    private FinishController getFinishPresenter() {
        if (U.isNull(mFinishPresenter)) {
            mFinishPresenter = new FinishController() {

                @Override
                public void onSuccess(TResult data) {
                    if (com.torvevia.core.T.isSuccess(data)) {
                        // 刷新订单列表
                        EventBus.getDefault().post(new Event.OrderChange());
                        // 提示
                        TToast.show("确认成功");
                        // 返回
                        LayoutManager.getInstance().goBack();
                    } else {
                        TToast.show("确认失败");
                    }
                }

            };
        }
        return mFinishPresenter;
    }

    @Override
    public void onDisplay(String callerName, View view, int flag, Object... objects) {
        // A new order id is read with U.findById(objects, 0) only when U.isName matches one of
        // these two callers. Any other caller leaves mOrderId and the shown order unchanged.
        if (U.isName(BuyerOrderListLayout.class, callerName, 1, objects) || U.isName(PayResultLayout.class, callerName, 1, objects)) {
            // 显示订单
            mOrderId = U.findById(objects, 0);
            getGetOrderPresenter().async();
        }
        // Returning from AddCommentLayout with flag 200 reloads the order already in mOrderId, so
        // the buttons follow its current status.
        if (U.isName(AddCommentLayout.class, callerName) && flag == AppConstants.TRUE) {
            // 刷新订单
            getGetOrderPresenter().async();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public int getLayout() {
        return R.layout.layout_buyer_order_detail;
    }

    @Override
    protected void onAttach(View view) {
        // Routes the back button, layout1, layout2 and button1 to button8 to onClick. Which
        // buttons are visible is decided later in onSuccess.
        super.onAttach(view);
        com.torvevia.core.T.setTitle(view, "订单详情");
        com.torvevia.core.T.gone(view, R.id.layout);
        com.torvevia.core.T.setOnClickListener(view, this, R.id.btn_left);
        com.torvevia.core.T.setOnClickListener(view, this, R.id.layout1, R.id.layout2, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8);
    }

    @Override
    protected void onClick(int id) {
        // Most cases read mOrderDetail, which is only set after a successful load. Navigation with
        // arguments always calls LayoutManager.setParam immediately before add.
        switch (id) {
            case R.id.layout1:
                // Chat requires login and a loaded order. The last Event.Chat argument is true
                // only for STATUS_FOR_TRANSACTION, matching the label set in onSuccess.
                if (com.torvevia.core.T.isLogin() && U.notNull(mOrderDetail)) {
                    EventBus.getDefault().post(new Event.Chat(mOrderDetail.userSellers, mOrderDetail.otherUserPhotoUrl, mOrderDetail.otherAccount, mOrderDetail.orderStatus == AppConstants.ORDER.STATUS_FOR_TRANSACTION));
                }
                break;
            case R.id.layout2:
                LayoutManager.getInstance().setParam(mOrderDetail.prodId);
                LayoutManager.getInstance().add(new ProductDetailLayout());
                break;
            case R.id.button1:
                LayoutManager.getInstance().setParam(mOrderDetail.orderId);
                LayoutManager.getInstance().add(new UserRightLayout());
                break;
            case R.id.button2:
                getFinishPresenter().setOrder(mOrderDetail.orderId);
                getFinishPresenter().async();
                break;
            case R.id.btn_left:
                LayoutManager.getInstance().goBack();
                break;
            case R.id.button3:
                // The listener runs for any dialog button, but only CLICK_SUBMIT sends the cancel
                // request; every choice then closes the popup with hideWindow.
                SelectDialog cancelDialog = new SelectDialog("提示", "您是否确认取消当前订单？", "取消", "确认", new OnClickDialogListener() {

                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case CLICK_SUBMIT:
                                getCancelPresenter().setOrder(mOrderDetail.orderId);
                                getCancelPresenter().setStatus(mOrderDetail.orderStatus);
                                getCancelPresenter().async();
                                break;
                        }
                        PopupManager.getInstance().hideWindow();
                    }

                });
                PopupManager.getInstance().show(cancelDialog);
                break;
            case R.id.button4:
                if (U.notNull(mOrderDetail)) {
                    // 付款
                    LayoutManager.getInstance().setParam(mOrderDetail.orderId, mOrderDetail.prodUrl, mOrderDetail.prodTitle, mOrderDetail.prodPriceInfo, mOrderDetail.prodMoney, FormatUtil.getFormatChineseDateTime(U.toLong(mOrderDetail.beginTime)), mOrderDetail.bookTimeType, mOrderDetail.orderMoney, mOrderDetail.reMoney, mOrderDetail.reId);
                    LayoutManager.getInstance().add(new PaySubmitLayout());
                }
                break;
            case R.id.button5:
                if (U.notNull(mOrderDetail)) {
                    // 评价
                    LayoutManager.getInstance().setParam(mOrderDetail.prodId, mOrderDetail.orderId, mOrderDetail.prodUrl, mOrderDetail.prodTitle);
                    LayoutManager.getInstance().add(new AddCommentLayout());
                }
                break;
            case R.id.button6:
                if (com.torvevia.core.T.isLogin() && U.notNull(mOrderDetail)) {
                    // button6 always sends true as the chat flag, button7 always sends false, and
                    // layout1 derives the flag from the status.
                    EventBus.getDefault().post(new Event.Chat(mOrderDetail.userSellers, mOrderDetail.otherUserPhotoUrl, mOrderDetail.otherAccount, true));
                }
                break;
            case R.id.button8:
                // Uses the same confirm pattern as the cancel dialog but sends only the order id,
                // to the delete controller.
                SelectDialog deleteDialog = new SelectDialog("提示", "您是否确认删除当前订单？", "取消", "确认", new OnClickDialogListener() {

                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            case CLICK_SUBMIT:
                                getDeletePresenter().setOrder(mOrderDetail.orderId);
                                getDeletePresenter().async();
                                break;
                        }
                        PopupManager.getInstance().hideWindow();
                    }

                });
                PopupManager.getInstance().show(deleteDialog);
                break;
            case R.id.button7:
                if (com.torvevia.core.T.isLogin() && U.notNull(mOrderDetail)) {
                    EventBus.getDefault().post(new Event.Chat(mOrderDetail.userSellers, mOrderDetail.otherUserPhotoUrl, mOrderDetail.otherAccount, false));
                }
                break;
        }
    }

    /**
     * Each controller field is filled lazily by its getter and reused for the life of this layout.
     */
    private GetOrderPresenter mGetOrderPresenter;
    /**
     * Set by the last matching onDisplay and handed to the request through getOrderId.
     */
    private String            mOrderId;

    private DeleteController  mDeletePresenter;
    private CancelController  mCancelPresenter;
    private FinishController  mFinishPresenter;
    /**
     * The last successfully loaded order; null before that, and onDetach does not clear it.
     */
    private OrderDetail       mOrderDetail;

}
