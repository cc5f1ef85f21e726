/*
 * Central table of constants shared across the app. It holds server API paths grouped by module,
 * result flags, chat error codes, buyer/seller mode values, payment-type keys and order status
 * codes. The order controllers return MODE.BUYER and ORDER statuses from their overrides, and
 * request classes pass the API_ paths to TApi. Nothing here holds state; every member is a
 * compile-time constant.
 */
package com.torvevia.core;

public class AppConstants {
    /**
     * The result flags 200 and 404 are numerically equal to the HTTP success and not-found codes.
     */
    public static final int TRUE = 200;
    public static final int FALSE = 404;

    /**
     * API paths are relative and start with a slash. TApi takes them as its constructor argument;
     * for example, PushBindController passes API_PUSH_INIT_PUSH.
     */
    public static final String API_AUTH_APPLY = "/sellerAuth/authApply";

    /**
     * Collection endpoints: two page loads, for collected products and for sellers, plus two
     * matching update calls.
     */
    public static final String API_COLLECTION_TO_PROD_PAGE = "/collection/toCollectionProdPage";
    public static final String API_COLLECTION_TO_SELLER_PAGE = "/collection/toCollectionSellerPage";
    public static final String API_COLLECTION_UPDATE_USER_COLLECTION = "/collection/updateUserCollection";
    public static final String API_COLLECTION_UPDATE_USER_COLLECTION_SELLERS = "/collection/updateUserCollectionSellers";

    public static final String API_COMMENT_SAVECOMMENT = "/comment/saveComment";
    public static final String API_COMMENT_VIEWCOMMENT = "/comment/viewComment";

    /**
     * Payment endpoints. PayAgainController's presenter works with the charge-again path, and the
     * callback path is separate from the charge request.
     */
    public static final String API_USER_TRADE_CHARGE_AGAIN = "/userTrade/getChargeAgain";
    public static final String API_USER_TRADE_PAY_CHARGE = "/userTrade/getPayCharge";
    public static final String API_USER_TRADE_PAY_COMPLETE_CALLBACK = "/userTrade/payCompleteCallback";


    public static final String API_USER_LOGIN = "/user/login";
    public static final String API_USER_SENDSMS = "/user/sendSms";
    public static final String API_USER_GET_USERINFO = "/user/getUserInfo";
    public static final String API_USER_GET_USERPAYMENT = "/user/getUserPayment";
    public static final String API_USER_SAVEREGISTER = "/user/saveRegister";
    public static final String API_USER_CMPLETE_USERINFO = "/user/completeUserInfo";
    public static final String API_USER_UPDATE_USER_PASSWORD = "/user/updateUserPassword";

    public static final String API_USER_GET_USERINFO_lIST = "/user/getUserInfoByIm";//获取客户列表
    public static final String API_USER_UPDATE_INDEX = "/user/updateUserIndex";
    public static final String API_USER_HOME_PAGE = "/user/sellerPage";//通过id获取卖家信息
    public static final String API_USER_BOUND_BANKCARD = "/user/boundBankCard";
    public static final String API_USER_SAVE_FEEDBACK = "/user/saveFeedback";
    /**
     * API_USER_CHANGE_USER_IS_ONLINE and API_USER_CHANGE_USER_ONLINE hold the same path, so either
     * name reaches the same endpoint.
     */
    public static final String API_USER_CHANGE_USER_IS_ONLINE = "/user/changeUserIsOnline";
    public static final String API_USER_CHANGE_USER_ONLINE = "/user/changeUserIsOnline";

    public static final String API_IMAGEFILE_UPLOAD_IMAGE = "/imageFile/uploadImage";

    public static final String API_INDEX_MAIN = "/main/indexMain";

    public static final String API_PAY_RED_ENVELOPE_BY_USERID = "/payRedEnvelope/payRedEnvelopeByUserId";

    /**
     * Push bind and unbind paths, used by PushBindController and PushUnbindController when a
     * session exists.
     */
    public static final String API_PUSH_INIT_PUSH = "/push/initPush";
    public static final String API_PUSH_UNBIND_PUSH = "/push/unbindPush";

    public static final String API_PROD_GET_PRODUCTLIST_BY_USER = "/prod/getProductListByUserId";
    public static final String API_PROD_UPDATE_PRODUCTINFO = "/prod/updateProductInfo";
    public static final String API_PROD_DELETE_PRODUCTINFO = "/prod/deleteProductInfo";
    public static final String API_PROD_ADD_PRODUCTINFO = "/prod/addProductInfo";
    public static final String API_PROD_PRODUCTINFO = "/prod/getEditProductInfo";
    public static final String API_PROD_GETPRODUCTINFO = "/prod/getProductInfo";
    public static final String API_PROD_INITSERVICETIMEINFO = "/prod/initServiceTimeInfo";
    public static final String API_PROD_UPDATE_SERVICE_TIME_INFO = "/prod/updateServiceTimeInfo";
    public static final String API_PROD_GETEDITSERVICETIMEINFO = "/prod/getEditServiceTimeInfo";
    public static final String API_PROD_GET_SERVICETIME_BY_PRODID = "/prod/getServiceTimeInfoByProdId";

    public static final String API_ORDER_GETSUMORDERSTATUS = "/order/getSumOrderStatus";
    /**
     * API_ORDER_GET_SELLER_ORDERS lives under /user, while API_USER_GET_SELLER_ORDERS and
     * API_USER_GET_BUYER_ORDERS live under /order. The name prefixes do not match the path
     * prefixes, so choose by path.
     */
    public static final String API_ORDER_GET_SELLER_ORDERS = "/user/getSellerOrders";
    public static final String API_ORDER_GET_ORDERINFO = "/order/getOrderInfo";
    public static final String API_ORDER_SAVE_PRODORDER = "/order/saveProdOrder";
    public static final String API_ORDER_DELETE_ORDERINFO = "/order/deleteOrderInfo";
    public static final String API_ORDER_UPDATE_ORDERINFO = "/order/updateOrderInfo";
    public static final String API_ORDER_GET_BOOKING_ORDERS = "/order/getBookingOrderList";


    public static final String API_USER_GET_BUYER_ORDERS="/order/getBuyerOrderList";
    public static final String API_USER_GET_SELLER_ORDERS="/order/getSellerOrderList";


    /********钱包功能*********/

    public static final String API_WALLET_APPLY_WAITHDRAW = "/wallet/applyWithdraw";
    /**
     * Wallet password endpoints are split into reset, update, validate, check and change, each on
     * its own server path.
     */
    public static final String API_WALLET_FIND_WALLET_PASSWORD = "/wallet/resetPassword";
    public static final String API_WALLET_UPDATE_WALLET_PASSWORD = "/wallet/updateWalletPassword";
    public static final String API_WALLET_GETLASTBANKBINDINGBYUSERID = "/wallet/getLastBankBindingByUserId";
    public static final String API_WALLET_UPDATE_BANKBINDINGBYUSERID = "/wallet/updateLastBankBindingByUserId";
    public static final String API_WALLET_GET_AMOUNT_BY_USERID = "/wallet/getAmountByUserId";
    public static final String API_WALLET_VALIDATE_WALLET_PASSWORD = "/wallet/validateWalletPassword";
    public static final String API_WALLET_CHECKWALLETPASSWORD = "/wallet/checkWalletPassword";
    public static final String API_WALLET_CHANGE_WALLET_PASSWORD = "/wallet/changeWalletPassword";

    /*******对话通知消息定义********/
    public class ERROR {
        // 用户被删除,强制退出
        public static final int USER_REMOVED = 2;
        // 连接冲突
        public static final int CONNECTION_CONFLICT = 3;
        // 消息提示-无网络连接
        public static final int CONNECTION_NO_NETWORK = 4;
        // 消息提示-服务器维护中
        public static final int SERVER_FAIL = 5;
    }

    /**
     * Values returned by getUserType in the order controllers. BUYER is 0, so an int mode left at
     * its Java default also reads as buyer.
     */
    public class MODE {
        // 默认为买家模型
        public static final int BUYER = 0;
        // 卖家模型
        public static final int SELLER = 1;
    }

    /**
     * Payment types are string keys, unlike the int codes elsewhere in this class.
     */
    public class PAYTYPE {

        public static final String ALIPAY = "alipay";
        public static final String WX = "wx";
    }

    /**
     * Order status codes run from 1 to 15. CancelController requests 8 or 13 and FinishController
     * requests 5 as the target status of an update.
     */
    public class ORDER {
        // 进行中-1
        public static final int STATUS_FOR_TRANSACTION = 1;
        // 进行中-2
        public static final int STATUS_FOR_COMFIRM = 2;
        // 进行中-3
        public static final int STATUS_FOR_COMPLETE = 3;
        // 待付款
        public static final int STATUS_FOR_PAY = 4;
        // 待评价
        public static final int STATUS_FOR_COMMENT = 5;
        // 卖家/系统撤销订单
        public static final int STATUS_SELLOR_UNDO = 6;
        // 完成-卖家获得薪资（买家评价完成）
        public static final int STATUS_COMPLETE = 7;
        // 待退款
        public static final int STATUS_FOR_REFUND = 8;
        // 已退款
        public static final int STATUS_REFUND = 9;
        // 商家拒绝退款
        public static final int STATUS_SELLER_REFUSE = 10;
        // 待维权
        public static final int STATUS_FOR_RIGHTS = 11;
        // 买家维权
        public static final int STATUS_RIGHTS = 12;
        // 待付款-买家取消订单
        public static final int STATUS_BUYER_CANCEL = 13;
        // 待确认-买家订单关闭
        public static final int STATUS_BUYER_CLOSE = 14;
        // 待付款-买家订单关闭
        public static final int STATUS_BUYER_CLOSE_BACK = 15;
    }
}
