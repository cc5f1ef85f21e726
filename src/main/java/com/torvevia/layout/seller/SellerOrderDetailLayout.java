package com.torvevia.layout.seller;

import android.view.View;

import com.torvevia.base.R;
import com.torvevia.core.AppConstants;
import com.torvevia.core.Event;
import com.torvevia.core.T;
import com.torvevia.core.TLayout;
import com.torvevia.core.TProgress;
import com.torvevia.core.TResult;
import com.torvevia.data.OrderDetailResult;
import com.torvevia.data.base.OrderDetail;
import com.torvevia.layout.buyer.CommentListLayout;
import com.torvevia.layout.buyer.ProductDetailLayout;
import com.torvevia.presenter.DeleteOrderPresenter;
import com.torvevia.presenter.GetOrderPresenter;
import com.torvevia.presenter.UpdateOrderPresenter;
import com.torvevia.utils.FormatUtil;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;

import de.greenrobot.event.EventBus;

/**
 * 订单详情
 */
public class SellerOrderDetailLayout extends TLayout {
    /**
     * Null until the first successful load. The btn_0 to btn_5 and product_layout listeners are
     * only registered after this is set, so their handlers can read it.
     */
    private OrderDetail item;// 商品数据

    ////////////////////////////////////////参数//////////////////////////////////
    private String mOrderId;

    /**
     * Returned as the user type for the detail request. The update and delete requests below pass
     * 1 directly instead of reading this field.
     */
    private int mType = AppConstants.MODE.SELLER;

    @Override
    public void onDisplay(String callerName, View view, int flag, Object... params) {
        // With no parameters, no request is made and the progress dialog is never shown. mOrderId
        // keeps its earlier value.
        if (params != null && params.length > 0) {
            mOrderId = (String) params[0];
            TProgress.show("正在查看订单详情 ");
            getGetOrderPresenter().async();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public int getLayout() {
        return R.layout.layout_seller_order_detail;
    }


    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        T.setOnClickListener(view, this, R.id.btn_left, R.id.contact_tv, R.id.begin_tv);
        T.gone(view, R.id.content_layout);
    }

    @Override
    protected void onClick(int view_id) {
        switch (view_id) {
            case R.id.btn_left: {
                LayoutManager.getInstance().goBack();
            }
            break;
            // Sends false as the last Event.Chat argument. btn_5, begin_tv and contact_tv send
            // true.
            case R.id.btn_0: {//联系买家
                if (T.isLogin() && U.notNull(item.userBuyers)) {
                    EventBus.getDefault().post(new Event.Chat(item.userBuyers, item.otherUserPhotoUrl, item.otherAccount, false));
                }
            }
            break;
            case R.id.btn_1: {//接受订单
                // Status 1 is the code the detail view shows as 待交易.
                updateOrderStatus(AppConstants.ORDER.STATUS_FOR_TRANSACTION, item.orderId);
            }
            break;
            case R.id.btn_2: {//拒绝订单
                // Status 10 is the code the detail view shows as 交易关闭(拒绝订单).
                updateOrderStatus(AppConstants.ORDER.STATUS_SELLER_REFUSE, item.orderId);
            }
            break;
            case R.id.btn_3: {//查看评论
                LayoutManager.getInstance().setParam(item.prodId);
                LayoutManager.getInstance().add(new CommentListLayout());
            }
            break;
            case R.id.btn_4: {//删除订单
                deleteOrder(item.orderId);
            }
            break;
            case R.id.btn_5: {
                if (T.isLogin() && U.notNull(item.userBuyers)) {
                    EventBus.getDefault().post(new Event.Chat(item.userBuyers, item.otherUserPhotoUrl, item.otherAccount, true));
                }
            }
            break;
            case R.id.product_layout: {
                LayoutManager.getInstance().setParam(item.prodId);
                LayoutManager.getInstance().add(new ProductDetailLayout());
            }
            break;
            // begin_tv and contact_tv share the btn_5 handler. Both are registered in onAttach,
            // before any order has loaded.
            case R.id.begin_tv:
            case R.id.contact_tv: {//联系买家
                if (T.isLogin() && U.notNull(item.userBuyers)) {
                    EventBus.getDefault().post(new Event.Chat(item.userBuyers, item.otherUserPhotoUrl, item.otherAccount, true));
                }
            }
            break;
        }
    }

    private GetOrderPresenter mGetOrderPresenter;

    /**
     * 获取请求类
     */
    public GetOrderPresenter getGetOrderPresenter() {
        // Created once and reused for every load. getOrderId reads mOrderId when the request runs,
        // so a later onDisplay call fetches the new id.
        if (U.isNull(mGetOrderPresenter)) {
            mGetOrderPresenter = new GetOrderPresenter() {
                @Override
                public void onSuccess(OrderDetailResult data) {
                    // The progress dialog is hidden before the payload check, so an empty response
                    // still dismisses it.
                    TProgress.hide();
                    if (U.notNull(data.data)) {
                        T.show(getView(), R.id.content_layout);
                        item = data.data;
                        T.setText(getView(), R.id.text3, data.data.prodTitle);//商品Title
                        T.setText(getView(), R.id.text2, "订单总额：￥" + data.data.prodMoney);//商品价格
                        T.setText(getView(), R.id.text4, data.data.prodPriceInfo);//商品规格信息
                        T.setText(getView(), R.id.text9, data.data.otherAccount);//用户昵称
                        T.setText(getView(), R.id.text10, "订单号：" + data.data.orderId);//订单号
                        T.setImage(getView(), R.id.image1, data.data.prodUrl);//图片地址
                        if (data.data.beginTime != null) {
                            T.setText(getView(), R.id.text6, FormatUtil.getFormatDateTime(U.toLong(data.data.beginTime)));
                        }
                        // These listeners are attached only here, after item is assigned. A failed
                        // or empty load leaves these views without listeners.
                        T.setOnClickListener(getView(), SellerOrderDetailLayout.this, R.id.product_layout, R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5);
                        T.setText(getView(), R.id.text12, "成交时间：" + FormatUtil.getFormatDateTime(U.toLong(data.data.orderTime)));
                        // Several codes share a label and button set: 5 and 7, 6 and 14, 8 and 9,
                        // 10 and 15. Any code not listed here only gets the contact_tv call, and
                        // its status text and buttons stay as they were.
                        switch (data.data.orderStatus) {
                            case 1:
                                T.setText(getView(), R.id.text1, "待交易");
                                T.show(getView(), R.id.btn_5);
                                T.gone(getView(), R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_4);
                                T.show(getView(), R.id.begin_tv);
                                break;
                            case 2://新订单（已付款）
                                T.setText(getView(), R.id.text1, "新订单(已付款)");
                                T.show(getView(), R.id.btn_0, R.id.btn_1, R.id.btn_2);
                                T.gone(getView(), R.id.btn_4, R.id.btn_5);
                                T.show(getView(), R.id.contact_tv);
                                // For new orders, this replaces the text12 value set just above
                                // with one built from beginTime.
                                T.setText(getView(), R.id.text12, "成交时间：" + FormatUtil.getFormatDateTime(U.toLong(data.data.beginTime)));
                                break;
                            case 5://交易成功
                            case 7:
                                T.setText(getView(), R.id.text1, "交易成功");
                                T.show(getView(), R.id.btn_3, R.id.btn_4);
                                T.gone(getView(), R.id.btn_1, R.id.btn_2, R.id.btn_5);
                                T.show(getView(), R.id.contact_tv);
                                break;
                            case 6://交易关闭（逾期未接受）
                            case 14:
                                T.setText(getView(), R.id.text1, "交易关闭(逾期未接受)");
                                T.show(getView(), R.id.btn_0, R.id.btn_4);
                                T.gone(getView(), R.id.btn_1, R.id.btn_2, R.id.btn_5);
                                T.show(getView(), R.id.contact_tv);
                                break;
                            case 8:
                            case 9://交易关闭(买家取消)
                                T.setText(getView(), R.id.text1, "交易关闭(买家取消订单)");
                                T.show(getView(), R.id.btn_0, R.id.btn_4);
                                T.gone(getView(), R.id.btn_1, R.id.btn_2, R.id.btn_5);
                                T.show(getView(), R.id.contact_tv);
                                break;
                            case 10://交易关闭（拒绝订单）
                            case 15:
                                T.setText(getView(), R.id.text1, "交易关闭(拒绝订单)");
                                T.show(getView(), R.id.btn_0, R.id.btn_4);
                                T.gone(getView(), R.id.btn_1, R.id.btn_2, R.id.btn_5);
                                T.show(getView(), R.id.contact_tv);
                                break;
                            default:
                                T.show(getView(), R.id.contact_tv);
                                break;
                        }
                    }
                }

                @Override
                public void onFail(Exception exception) {
                    super.onFail(exception);
                    TProgress.hide();
                }

                @Override
                public int getUserType() {
                    return mType;
                }

                @Override
                public String getOrderId() {
                    return mOrderId;
                }
            };
        }
        return mGetOrderPresenter;
    }

    /******
     * 更新订单
     ***/

    public void updateOrderStatus(final int status, final String order_id) {
        // Each call builds a new presenter, so repeated taps send repeated requests.
        TProgress.show();
        new UpdateOrderPresenter() {
            @Override
            public void onSuccess(TResult data) {
                TProgress.hide();
                // Only a non-null result with resultCode 0 counts as success. Any other code shows
                // the failure toast and the layout stays open.
                if (data != null && data.resultCode == 0) {
                    T.showToast(getActivity(), "操作成功");
                    // The "refresh" parameter is set before goBack, so it is already in place when
                    // navigation returns to the previous layout.
                    LayoutManager.getInstance().setParam("refresh");
                    LayoutManager.getInstance().goBack();
                } else {
                    T.showToast(getActivity(), "操作失败");
                }
            }

            @Override
            public void onFail(Exception exception) {
                // No toast here; failure handling is left to the super implementation, and this
                // layout only hides the progress dialog.
                super.onFail(exception);
                TProgress.hide();
            }

            @Override
            public int getUserType() {
                // Fixed at 1 here, while the detail request uses mType.
                return AppConstants.MODE.SELLER;
            }

            @Override
            public int getStatus() {
                return status;
            }

            @Override
            public String getOrderId() {
                return order_id;
            }
        }.async();
    }

    /***
     * 删除订单
     */
    public void deleteOrder(final String orderId) {
        // Same flow as updateOrderStatus: a new presenter on each call, and success requires
        // resultCode 0.
        TProgress.show();
        new DeleteOrderPresenter() {
            @Override
            public void onSuccess(TResult data) {
                TProgress.hide();
                if (data != null && data.resultCode == 0) {
                    T.showToast(getActivity(), "操作成功");
                    LayoutManager.getInstance().setParam("refresh");
                    LayoutManager.getInstance().goBack();
                } else {
                    T.showToast(getActivity(), "操作失败");
                }
            }

            @Override
            public void onFail(Exception exception) {
                super.onFail(exception);
                TProgress.hide();
            }

            @Override
            public int getUserType() {
                return AppConstants.MODE.SELLER;
            }

            @Override
            public String getOrderId() {
                return orderId;
            }
        }.async();
    }
}
