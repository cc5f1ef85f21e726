// Stands in for the backend's web application: the API paths, its web pages, files and Bmob tables.
package stub.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.backend.BackendServer.HOST;

/**
 * Dispatches a request path to its handler, which works on the Store. Answers are JSON objects
 * {resultCode, resultMsg, ...}; a failed check answers resultCode -1 with a message.
 */
class Api {
    /** The URL T.isHtmlCallBack recognises; web forms end here. */
    static final String CALLBACK = "http://wap.mall.example/main/goPlatfrom?msg=success";
    /** A refund (status 8 or 10) completes this long after it was asked for (to 9 or 15). */
    static final long REFUND_DELAY_MS = 10000;
    private static final String[] WEEK = {"", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final String[] USER_FIELDS = {"userId", "account", "phone", "userPhotoUrl", "userSex",
            "userProvince", "userCity", "userDesc", "userCoverUrl", "userLevel", "userStatus", "isUserSz"};

    private final Store db;
    private final Random random = new Random();

    Api(Store db) {
        this.db = db;
    }

    /** A failed check: answered as resultCode -1 with this message. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** Request params; missing, "" and "null" all read as null. */
    static class P {
        final Map<String, String> all;
        final Map<String, byte[]> files;

        P(Map<String, String> all, Map<String, byte[]> files) {
            this.all = all;
            this.files = files;
        }

        String s(String name) {
            String v = all.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        String need(String name, String msg) {
            String v = s(name);
            if (v == null) {
                throw new Fail(msg);
            }
            return v;
        }

        int i(String name, int def) {
            try {
                return s(name) == null ? def : (int) Double.parseDouble(s(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** Builds the response view of a row. */
    interface View {
        JSONObject of(JSONObject row) throws Exception;
    }

    BackendServer.Reply handle(String method, String path, P p, byte[] body) throws Exception {
        settleRefunds();
        if (path.startsWith("/files/")) {
            byte[] data = db.files.get(path.substring(7));
            return data == null ? new BackendServer.Reply(404, "text/plain", "not found".getBytes(), null)
                    : new BackendServer.Reply(200, fileType(path), data, null);
        }
        if (path.startsWith("/bmob/")) {
            return bmob(method, path.substring(6), p, body);
        }
        try {
            BackendServer.Reply page = page(path, p);
            if (page != null) {
                return page;
            }
            JSONObject r = api(path, p);
            return json(r != null ? r : fail("接口不存在：" + path));
        } catch (Fail f) {
            return json(fail(f.getMessage()));
        }
    }

    private JSONObject api(String path, P p) throws Exception {
        switch (path) {
            case "/user/login": return login(p);
            case "/user/sendSms": return sendSms(p);
            case "/user/saveRegister": return register(p);
            case "/user/getUserInfo": return ok().put("data", user(known(p.s("userId")), null));
            case "/user/completeUserInfo": return completeUserInfo(p);
            case "/user/updateUserPassword": return updatePassword(p);
            case "/user/sellerPage": return sellerPage(p);
            case "/user/updateUserIndex": return updateUserIndex(p);
            case "/user/changeUserIsOnline": return changeOnline(p);
            case "/user/getUserInfoByIm": return usersByIm(p);
            case "/user/saveFeedback": return feedback(p);
            case "/user/boundBankCard": return boundBankCard(p);
            case "/user/getUserPayment": return bills(p, false);
            case "/user/getSellerOrders": return bills(p, true);
            case "/main/indexMain": return indexMain(p);
            case "/prod/getProductInfo": return ok().put("prodInfo", prodInfo(product(p.s("prodId")), p.s("userId")));
            case "/prod/addProductInfo": return saveProduct(p, null);
            case "/prod/updateProductInfo": return saveProduct(p, own(p));
            case "/prod/deleteProductInfo": own(p).put("deleted", true); return ok();
            case "/prod/getProductListByUserId": return productList(p);
            case "/prod/getEditProductInfo": return ok().put("prodInfoData", editProduct(product(p.s("prodId"))));
            case "/prod/initServiceTimeInfo": return weekTemplate();
            case "/prod/getEditServiceTimeInfo": return editServiceTime(p);
            case "/prod/updateServiceTimeInfo": return updateServiceTime(p);
            case "/prod/getServiceTimeInfoByProdId": return bookableTimes(p);
            case "/order/saveProdOrder": return saveOrder(p);
            case "/order/getBuyerOrderList": return orderList(p, 0);
            case "/order/getSellerOrderList": return orderList(p, 1);
            case "/order/getBookingOrderList": return orderList(p, 2);
            case "/order/getOrderInfo": return orderInfo(p);
            case "/order/updateOrderInfo": return updateOrder(p);
            case "/order/deleteOrderInfo": return deleteOrder(p);
            case "/order/getSumOrderStatus": return sumOrderStatus(p);
            case "/collection/updateUserCollection": return collect(p, false);
            case "/collection/updateUserCollectionSellers": return collect(p, true);
            case "/collection/toCollectionProdPage": return collectedProducts(p);
            case "/collection/toCollectionSellerPage": return collectedSellers(p);
            case "/comment/saveComment": return saveComment(p);
            case "/comment/viewComment": return viewComment(p);
            case "/payRedEnvelope/payRedEnvelopeByUserId": return envelopes(p);
            case "/userTrade/getPayCharge": return payCharge(p);
            case "/userTrade/getChargeAgain": return chargeAgain(p);
            case "/userTrade/payCompleteCallback": return payComplete(p);
            case "/wallet/getAmountByUserId": return ok().put("amount", money(amount(me(p))));
            case "/wallet/getLastBankBindingByUserId": return lastBank(p);
            case "/wallet/updateLastBankBindingByUserId": return saveBank(p);
            case "/wallet/checkWalletPassword": return checkWalletPassword(p);
            case "/wallet/updateWalletPassword": return setWalletPassword(p);
            case "/wallet/validateWalletPassword": walletPassword(me(p), p.s("walletPassword")); return ok();
            case "/wallet/applyWithdraw": return withdraw(p);
            case "/wallet/changeWalletPassword": return changeWalletPassword(p);
            case "/wallet/resetPassword": return resetWalletPassword(p);
            case "/push/initPush": me(p).put("channelId", p.s("channelId")); return ok();
            case "/push/unbindPush": return unbindPush(p);
            case "/imageFile/uploadImage": return upload(p);
            case "/sellerAuth/authApply": return authApply(p);
            case "/stub/reset": db.reset(); return ok();
            case "/stub/smsCode": return ok().put("code", db.lastSms.get(p.s("phone")));
            default: return null;
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    static BackendServer.Reply json(String text) {
        return new BackendServer.Reply(200, "application/json; charset=utf-8",
                text.getBytes(StandardCharsets.UTF_8), null);
    }

    private static BackendServer.Reply json(JSONObject o) {
        return json(o.toString());
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("resultCode", 0).put("resultMsg", "操作成功");
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("resultCode", -1).put("resultMsg", msg);
    }

    private static List<JSONObject> where(Collection<JSONObject> rows, String... kv) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            boolean match = true;
            for (int i = 0; i < kv.length; i += 2) {
                match &= r.optString(kv[i]).equals(kv[i + 1]);
            }
            if (match) {
                out.add(r);
            }
        }
        return out;
    }

    private JSONObject known(String userId) {
        JSONObject u = userId == null ? null : db.users.get(userId);
        if (u == null) {
            throw new Fail("用户不存在，请重新登录");
        }
        return u;
    }

    /** The caller, from its userId (the session token). */
    private JSONObject me(P p) {
        return known(p.s("userId"));
    }

    private JSONObject byPhone(String phone) {
        List<JSONObject> l = where(db.users.values(), "phone", String.valueOf(phone));
        return l.isEmpty() ? null : l.get(0);
    }

    /** A product that exists and is not deleted. */
    private JSONObject product(String prodId) {
        JSONObject prod = prodId == null ? null : db.products.get(prodId);
        if (prod == null || prod.optBoolean("deleted")) {
            throw new Fail("产品不存在或已删除");
        }
        return prod;
    }

    /** The caller's own product named by prodId. */
    private JSONObject own(P p) {
        JSONObject prod = product(p.s("prodId"));
        if (!prod.optString("sellerId").equals(me(p).optString("userId"))) {
            throw new Fail("无权操作该产品");
        }
        return prod;
    }

    private static boolean onSale(JSONObject prod) {
        return prod.optInt("status") == 1 && !prod.optBoolean("deleted");
    }

    private JSONObject seller(JSONObject row) {
        JSONObject u = db.users.get(row.optString("sellerId"));
        return u != null ? u : new JSONObject();
    }

    private static long now() {
        return Store.now();
    }

    private static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    private static String money(double yuan) {
        return String.format(java.util.Locale.ROOT, "%.2f", yuan);
    }

    private static double amount(JSONObject u) {
        return Double.parseDouble(u.optString("amount", "0"));
    }

    /** Display price: "￥80/1小时" for a timed product, else "￥80/次" (row: product or order). */
    private static String priceInfo(JSONObject row) {
        String time = row.optString("serviceTime");
        return "￥" + row.optInt("price") + "/" + ("2".equals(row.optString("prodType")) && !time.isEmpty() ? time : "次");
    }

    private static String fileType(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private JSONObject page(P p, List<JSONObject> rows, View view) throws Exception {
        int page = Math.max(1, p.i("page", 1));
        int limit = p.i("limit", 10) > 0 ? p.i("limit", 10) : 10;
        JSONArray content = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
            content.put(view.of(rows.get(i)));
        }
        JSONObject pages = new JSONObject().put("totalPages", (rows.size() + limit - 1) / limit)
                .put("total", rows.size()).put("number", page).put("size", content.length());
        return ok().put("pageResult", new JSONObject().put("pages", pages).put("content", content));
    }

    // ---- views ---------------------------------------------------------------------------------

    private JSONObject user(JSONObject u, String viewer) throws Exception {
        JSONObject o = new JSONObject();
        for (String f : USER_FIELDS) {
            o.put(f, u.optString(f));
        }
        String id = u.optString("userId");
        List<JSONObject> coll = where(db.sellerCollections.values(), "userId", String.valueOf(viewer), "sellerId", id);
        return o.put("collId", coll.isEmpty() ? "" : coll.get(0).optString("collId"))
                .put("collectionSellersNum", String.valueOf(where(db.sellerCollections.values(), "sellerId", id).size()))
                .put("shareUserUrl", HOST + "/share/user/" + id);
    }

    /** Product with its seller, the viewer's collId and the latest comment (Product and ProdInfo). */
    private JSONObject prodInfo(JSONObject prod, String viewer) throws Exception {
        String id = prod.optString("prodId");
        JSONObject s = seller(prod);
        List<JSONObject> coll = where(db.collections.values(), "userId", String.valueOf(viewer), "prodId", id);
        JSONArray photos = new JSONArray();
        if (!prod.optString("skillPhotoUrl").isEmpty()) {
            photos.put(prod.optString("skillPhotoUrl"));
        }
        JSONObject o = new JSONObject().put("prodId", id).put("prodTitle", prod.optString("prodTitle"))
                .put("prodType", prod.optString("prodType")).put("serviceTime", prod.optString("serviceTime"))
                .put("skillDesc", prod.optString("skillDesc")).put("prodUrl", prod.optString("prodUrl"))
                .put("prodPriceInfo", priceInfo(prod)).put("prodMoney", String.valueOf(prod.optInt("price")))
                .put("cateName", db.categories.getOrDefault(prod.optInt("cateId"), ""))
                .put("serviceNum", prod.optString("serviceNum", "0")).put("goodNum", prod.optString("goodNum", "0"))
                .put("collectionNum", String.valueOf(where(db.collections.values(), "prodId", id).size()))
                .put("collId", coll.isEmpty() ? "" : coll.get(0).optString("collId"))
                .put("userId", s.optString("userId")).put("account", s.optString("account"))
                .put("userPhotoUrl", s.optString("userPhotoUrl")).put("userCity", s.optString("userCity"))
                .put("isUserSz", s.optString("isUserSz", "0")).put("userIsOnline", s.optString("userIsOnline", "1"))
                .put("shareProdUrl", HOST + "/share/prod/" + id).put("skillExpDesc", prod.optString("skillExpDesc"))
                .put("skillPhotoUrlList", photos)
                .put("skillExpPhotoUrlList", prod.has("skillExpPhotoUrlList") ? prod.get("skillExpPhotoUrlList") : new JSONArray());
        JSONObject latest = null;
        for (JSONObject c : where(db.comments.values(), "prodId", id)) {
            if (latest == null || c.optLong("commTime") > latest.optLong("commTime")) {
                latest = c;
            }
        }
        return latest == null ? o : o.put("prodCommentForm", comment(latest));
    }

    private JSONObject comment(JSONObject c) throws Exception {
        JSONObject u = db.users.getOrDefault(c.optString("userId"), new JSONObject());
        return new JSONObject().put("commId", c.optString("commId")).put("userId", c.optString("userId"))
                .put("account", u.optString("account")).put("userPhotoUrl", u.optString("userPhotoUrl"))
                .put("commContent", c.optString("commContent")).put("commLevel", c.optInt("commLevel"))
                .put("commTime", fmt(c.optLong("commTime"), "yyyy-MM-dd HH:mm"));
    }

    private static int due(JSONObject o) {
        return Math.max(o.optInt("price") - o.optInt("reMoney"), 0);
    }

    /** Order (buyer list). */
    private JSONObject buyerOrder(JSONObject o) throws Exception {
        JSONObject s = seller(o);
        return new JSONObject().put("orderId", o.optString("orderId")).put("prodId", o.optString("prodId"))
                .put("prodTitle", o.optString("prodTitle")).put("prodUrl", o.optString("prodUrl"))
                .put("prodPriceInfo", priceInfo(o)).put("prodPrice", (double) o.optInt("price"))
                .put("prodMoney", String.valueOf(o.optInt("price"))).put("orderMoney", String.valueOf(due(o)))
                .put("showMoney", "￥" + money(due(o))).put("reMoney", String.valueOf(o.optInt("reMoney")))
                .put("reId", o.optString("reId")).put("orderStatus", o.optInt("orderStatus"))
                .put("bookTimeType", o.optInt("bookTimeType")).put("beginTime", o.optLong("beginTime"))
                .put("createTime", o.optString("orderTime")).put("lastEditTime", o.optString("statusTime"))
                .put("prodType", o.optString("prodType")).put("userSellerId", o.optString("sellerId"))
                .put("sellerAccount", s.optString("account")).put("sellerUserPhotoUrl", s.optString("userPhotoUrl"));
    }

    /** BookingOrder (seller lists): every field a string. */
    private JSONObject sellerOrder(JSONObject o) throws Exception {
        JSONObject b = db.users.getOrDefault(o.optString("buyerId"), new JSONObject());
        return new JSONObject().put("orderId", o.optString("orderId")).put("prodId", o.optString("prodId"))
                .put("userBuyers", o.optString("buyerId")).put("prodTitle", o.optString("prodTitle"))
                .put("prodPriceInfo", priceInfo(o)).put("prodPrice", String.valueOf(o.optInt("price")))
                .put("prodMoney", String.valueOf(o.optInt("price"))).put("orderMoney", String.valueOf(due(o)))
                .put("prodType", o.optString("prodType")).put("serviceTime", o.optString("serviceTime"))
                .put("beginTime", o.optString("beginTime")).put("bookTimeType", o.optString("bookTimeType"))
                .put("orderStatus", o.optString("orderStatus")).put("buyerAccount", b.optString("account"))
                .put("buyerUserPhotoUrl", b.optString("userPhotoUrl")).put("buyerUserPhone", b.optString("phone"));
    }

    /** OrderDetail, with other* from the counterpart of the caller's side. */
    private JSONObject orderDetail(JSONObject o, boolean sellerSide) throws Exception {
        JSONObject other = db.users.getOrDefault(o.optString(sellerSide ? "buyerId" : "sellerId"), new JSONObject());
        return new JSONObject().put("orderId", o.optString("orderId")).put("prodId", o.optString("prodId"))
                .put("userSellers", o.optString("sellerId")).put("userBuyers", o.optString("buyerId"))
                .put("prodType", o.optString("prodType")).put("prodTitle", o.optString("prodTitle"))
                .put("prodUrl", o.optString("prodUrl")).put("prodPriceInfo", priceInfo(o))
                .put("serviceTime", o.optString("serviceTime")).put("bookTimeType", o.optInt("bookTimeType"))
                .put("beginTime", o.optString("beginTime")).put("bookTime", fmt(o.optLong("beginTime"), "yyyy-MM-dd HH:mm"))
                .put("orderTime", o.optString("orderTime")).put("orderStatus", o.optInt("orderStatus"))
                .put("prodMoney", String.valueOf(o.optInt("price"))).put("orderMoney", String.valueOf(due(o)))
                .put("showMoney", "￥" + money(due(o))).put("reMoney", String.valueOf(o.optInt("reMoney")))
                .put("reId", o.optString("reId")).put("otherAccount", other.optString("account"))
                .put("account", other.optString("account")).put("otherUserPhotoUrl", other.optString("userPhotoUrl"))
                .put("sellerPhotoUrl", seller(o).optString("userPhotoUrl")).put("isUserSz", other.optString("isUserSz", "0"));
    }

    // ---- user ----------------------------------------------------------------------------------

    private JSONObject login(P p) throws Exception {
        JSONObject u = byPhone(p.need("phone", "请输入手机号码"));
        String pw = p.need("password", "请输入密码");
        if (u == null || !pw.equalsIgnoreCase(u.optString("password"))) {
            throw new Fail("手机号或密码错误");
        }
        if (p.s("channelId") != null) {
            u.put("channelId", p.s("channelId"));
        }
        return ok().put("resultMsg", "登录成功").put("user", user(u, null));
    }

    private JSONObject sendSms(P p) throws Exception {
        String phone = p.need("phone", "请输入手机号码");
        String type = p.s("sendType") == null ? "register" : p.s("sendType");
        boolean register = type.equals("register");
        if (register == (byPhone(phone) != null)) {
            throw new Fail(register ? "该手机号已注册" : "该手机号未注册");
        }
        String code = String.format(java.util.Locale.ROOT, "%06d", random.nextInt(1000000));
        db.smsCodes.put(phone + "|" + type, code);
        db.lastSms.put(phone, code);
        System.out.println("[backend] sms to " + phone + " (" + type + "): " + code);
        return ok().put("resultMsg", "短信发送成功");
    }

    /** Checks and uses up the code last sent to phone for sendType. */
    private void checkSms(String phone, String type, String code) {
        if (code == null || !code.equals(db.smsCodes.get(phone + "|" + type))) {
            throw new Fail("验证码错误");
        }
        db.smsCodes.remove(phone + "|" + type);
    }

    private JSONObject register(P p) throws Exception {
        String phone = p.need("phone", "请输入手机号码");
        String account = p.need("account", "请输入昵称");
        String pw = p.need("password", "请设置登录密码");
        if (byPhone(phone) != null) {
            throw new Fail("该手机号已注册");
        }
        checkNickname(account);
        checkSms(phone, "register", p.s("volidCode"));
        String id = db.newId();
        JSONObject u = new JSONObject().put("userId", id).put("phone", phone).put("password", pw)
                .put("account", account).put("userSex", "0").put("userProvince", "").put("userCity", "")
                .put("userDesc", "").put("userPhotoUrl", HOST + "/files/avatar.png")
                .put("userCoverUrl", HOST + "/files/cover.png").put("userLevel", "").put("userStatus", "1")
                .put("isUserSz", "0").put("userIsOnline", "1").put("amount", "0.00")
                .put("channelId", p.s("channelId"));
        db.users.put(id, u);
        return ok().put("resultMsg", "注册成功").put("user", user(u, null));
    }

    private static void checkNickname(String account) {
        if (!account.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,20}")) {
            throw new Fail("用户昵称可以由中文、字母、数字及下划线构成");
        }
    }

    private JSONObject completeUserInfo(P p) throws Exception {
        JSONObject u = me(p);
        if (p.s("account") != null) {
            checkNickname(p.s("account"));
        }
        for (String f : new String[]{"userCity", "userProvince", "userSex", "userPhotoUrl", "account"}) {
            // A field sent empty is stored empty; one not sent stays.
            if (p.all.containsKey(f)) {
                u.put(f, p.all.get(f));
            }
        }
        return ok().put("resultMsg", "修改成功").put("data", user(u, null));
    }

    private JSONObject updatePassword(P p) throws Exception {
        JSONObject u = me(p);
        if (!String.valueOf(p.s("password")).equalsIgnoreCase(u.optString("password"))) {
            throw new Fail("原始密码错误");
        }
        u.put("password", p.need("newPassword", "请输入新密码"));
        return ok().put("resultMsg", "登录密码修改成功");
    }

    private JSONObject sellerPage(P p) throws Exception {
        JSONObject s = known(p.s("sellerId"));
        JSONArray prods = new JSONArray();
        for (JSONObject prod : where(db.products.values(), "sellerId", s.optString("userId"))) {
            if (onSale(prod)) {
                prods.put(prodInfo(prod, p.s("userId")));
            }
        }
        return ok().put("data", new JSONObject().put("userInfo", user(s, p.s("userId"))).put("prodInfo", prods));
    }

    private JSONObject updateUserIndex(P p) throws Exception {
        JSONObject u = me(p);
        u.put("userDesc", p.need("userDesc", "关于自己不能空!"));
        if (p.s("userCoverUrl") != null) {
            u.put("userCoverUrl", p.s("userCoverUrl"));
        }
        return ok().put("resultMsg", "修改成功");
    }

    private JSONObject changeOnline(P p) throws Exception {
        me(p).put("userIsOnline", p.need("userIsOnline", "缺少在线状态"));
        return ok();
    }

    private JSONObject usersByIm(P p) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : String.valueOf(p.s("userIds")).split(",")) {
            if (db.users.containsKey(id.trim())) {
                list.put(user(db.users.get(id.trim()), null));
            }
        }
        return ok().put("data", list);
    }

    private JSONObject feedback(P p) throws Exception {
        db.feedbacks.add(new JSONObject().put("userId", p.s("userId")).put("time", now())
                .put("contactInformation", p.s("contactInformation")).put("fbDesc", p.need("fbDesc", "请输入反馈内容")));
        return ok().put("resultMsg", "已收到您的意见");
    }

    private JSONObject unbindPush(P p) throws Exception {
        JSONObject u = p.s("userId") == null ? null : db.users.get(p.s("userId"));
        if (u != null && (p.s("channelId") == null || p.s("channelId").equals(u.optString("channelId")))) {
            u.remove("channelId");
        }
        return ok();
    }

    private JSONObject upload(P p) throws Exception {
        byte[] data = p.files.get("imageFile");
        if (data == null || data.length == 0) {
            throw new Fail("图片上传失败,请重试");
        }
        boolean png = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N';
        String name = "img" + db.newId() + (png ? ".png" : ".jpg");
        db.files.put(name, data);
        return ok().put("imgUrl", HOST + "/files/" + name);
    }

    private JSONObject authApply(P p) throws Exception {
        JSONObject u = me(p);
        JSONObject a = new JSONObject().put("userId", u.optString("userId")).put("authType", p.s("authType"))
                .put("authName", p.need("authName", "请输入您的真实姓名"))
                .put("authIDCard", p.need("authIDCard", "请输入您的身份证号"))
                .put("cardFrontUrl", p.need("cardFrontUrl", "请添加您的身份证照片"))
                .put("cardSideUrl", p.need("cardSideUrl", "请添加您的身份证反面照片")).put("time", now());
        checkSms(u.optString("phone"), "sellerAuth", p.s("authSmsCode"));
        db.auths.add(a);
        // No one reviews here: an application is approved at once.
        u.put("isUserSz", "1");
        return ok().put("resultMsg", "提交成功");
    }

    // ---- products ------------------------------------------------------------------------------

    private JSONObject indexMain(P p) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject prod : db.products.values()) {
            JSONObject s = seller(prod);
            if (onSale(prod) && (p.s("cateId") == null || p.i("cateId", 0) == prod.optInt("cateId"))
                    && (p.s("province") == null || p.s("province").equals(s.optString("userProvince")))
                    && (p.s("city") == null || p.s("city").equals(s.optString("userCity")))) {
                list.add(prod);
            }
        }
        // Sort codes are IndexMainPresenter's TYPE_* constants; anything else is newest first.
        Comparator<JSONObject> newest = Comparator.comparingLong(r -> -r.optLong("lastEditTime"));
        Comparator<JSONObject> key;
        switch (String.valueOf(p.s("prodDescType"))) {
            case "1": key = Comparator.comparingInt(r -> -r.optInt("price")); break;
            case "2": key = Comparator.comparingInt(r -> r.optInt("price")); break;
            case "3": key = Comparator.comparingDouble(r -> -rating(r)); break;
            case "4": key = Comparator.comparingInt(r -> -r.optInt("serviceNum")); break;
            case "5": key = Comparator.comparingInt(r -> "1".equals(seller(r).optString("isUserSz")) ? 0 : 1); break;
            case "6": key = Comparator.comparingInt(r -> "0".equals(seller(r).optString("userIsOnline")) ? 0 : 1); break;
            default: key = newest;
        }
        list.sort(key.thenComparing(newest));
        return page(p, list, prod -> prodInfo(prod, p.s("userId")));
    }

    /** Average comment level of a product, 0 without comments. */
    private double rating(JSONObject prod) {
        List<JSONObject> cs = where(db.comments.values(), "prodId", prod.optString("prodId"));
        double sum = 0;
        for (JSONObject c : cs) {
            sum += c.optInt("commLevel");
        }
        return cs.isEmpty() ? 0 : sum / cs.size();
    }

    /** addProductInfo (prod null) and updateProductInfo: only the given fields change. */
    private JSONObject saveProduct(P p, JSONObject prod) throws Exception {
        JSONObject u = me(p);
        if (prod == null) {
            prod = new JSONObject().put("prodId", db.newId()).put("sellerId", u.optString("userId"))
                    .put("cateId", p.i("cateId", u.optInt("cateId", 3))).put("serviceNum", 0).put("goodNum", 0)
                    .put("skillPhotoUrl", "").put("schedule", new JSONObject())
                    // No one reviews here: a product is on sale at once.
                    .put("status", 1);
            p.need("prodTitle", "请输入产品标题");
            p.need("prodPirce", "请输入您要发布的产品价格");
            db.products.put(prod.getString("prodId"), prod);
        }
        for (String f : new String[]{"prodTitle", "prodType", "skillDesc", "skillPhotoUrl", "prodUrl"}) {
            if (p.s(f) != null) {
                prod.put(f, p.s(f));
            }
        }
        String time = p.s("serviceTime");
        if (time != null) {
            // Publishing sends the index into R.array.service_time, editing sends the label.
            int i = time.matches("\\d+") ? Integer.parseInt(time) : -1;
            prod.put("serviceTime", i >= 0 && i < db.serviceTimes.size() ? db.serviceTimes.get(i) : time);
        }
        if (p.s("prodPirce") != null) {
            prod.put("price", p.i("prodPirce", prod.optInt("price")));
        }
        if (p.s("serviceTimeInfoData") != null) {
            prod.put("schedule", schedule(p.s("serviceTimeInfoData")));
        }
        prod.put("lastEditTime", now());
        return ok().put("resultMsg", "提交成功");
    }

    /** {"serviceTimeInfoData":[{"psiWeek":"1","formatPasTime":"2,5"}]} as {week: [slot, ...]}. */
    private static JSONObject schedule(String text) throws Exception {
        JSONArray days;
        try {
            days = new JSONObject(text).getJSONArray("serviceTimeInfoData");
        } catch (Exception e) {
            throw new Fail("服务时间格式错误");
        }
        JSONObject out = new JSONObject();
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            Object t = d.opt("formatPasTime");
            List<Integer> slots = new ArrayList<>();
            if (t instanceof JSONArray) {
                for (int j = 0; j < ((JSONArray) t).length(); j++) {
                    slots.add(((JSONArray) t).optInt(j));
                }
            } else {
                for (String s : String.valueOf(t).split(",")) {
                    if (s.trim().matches("\\d+")) {
                        slots.add(Integer.parseInt(s.trim()));
                    }
                }
            }
            slots.sort(null);
            JSONArray a = new JSONArray();
            for (int s : slots) {
                a.put(String.valueOf(s));
            }
            if (a.length() > 0) {
                out.put(d.optString("psiWeek"), a);
            }
        }
        return out;
    }

    private JSONObject productList(P p) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject prod : where(db.products.values(), "sellerId", me(p).optString("userId"))) {
            if (!prod.optBoolean("deleted")) {
                list.add(prod);
            }
        }
        list.sort(Comparator.comparingLong(r -> -r.optLong("lastEditTime")));
        return page(p, list, prod -> new JSONObject().put("prodId", prod.optString("prodId"))
                .put("prodTitle", prod.optString("prodTitle")).put("serviceTime", prod.optString("serviceTime"))
                .put("prodPriceInfo", priceInfo(prod)).put("prodUrl", prod.optString("prodUrl"))
                .put("status", prod.optString("status")).put("lastEditTime", prod.optString("lastEditTime"))
                .put("skillPhotoUrl", prod.optString("skillPhotoUrl")).put("skillDesc", prod.optString("skillDesc")));
    }

    private JSONObject editProduct(JSONObject prod) throws Exception {
        String time = prod.optString("serviceTime");
        if (time.isEmpty() && "2".equals(prod.optString("prodType"))) {
            time = db.serviceTimes.get(0);
        }
        return new JSONObject().put("prodId", prod.optString("prodId")).put("prodTitle", prod.optString("prodTitle"))
                .put("prodType", prod.optString("prodType", "1")).put("skillDesc", prod.optString("skillDesc"))
                .put("skillPhotoUrl", prod.optString("skillPhotoUrl")).put("prodUrl", prod.optString("prodUrl"))
                .put("serviceTime", time).put("prodPrice", String.valueOf(prod.optInt("price")))
                .put("servicetimeInfolist", weekly(prod));
    }

    private static JSONObject weekTemplate() throws Exception {
        JSONArray days = new JSONArray();
        for (int w = 1; w <= 7; w++) {
            days.put(new JSONObject().put("psiWeek", String.valueOf(w)).put("psiWeekDesc", WEEK[w]));
        }
        return ok().put("serviceTimeInfoData", days);
    }

    /** The weekly schedule, only days with slots. */
    private static JSONArray weekly(JSONObject prod) throws Exception {
        JSONArray days = new JSONArray();
        JSONObject sched = prod.optJSONObject("schedule");
        for (int w = 1; w <= 7 && sched != null; w++) {
            JSONArray slots = sched.optJSONArray(String.valueOf(w));
            if (slots != null && slots.length() > 0) {
                days.put(new JSONObject().put("psiWeek", String.valueOf(w)).put("psiWeekDesc", WEEK[w])
                        .put("formatPasTime", slots));
            }
        }
        return days;
    }

    private JSONObject editServiceTime(P p) throws Exception {
        return ok().put("serviceTimeInfoData", weekly(own(p)));
    }

    private JSONObject updateServiceTime(P p) throws Exception {
        JSONObject sched = schedule(p.need("serviceTimeInfoData", "请选择您在离线状态下可供预约的服务时间"));
        own(p).put("schedule", sched).put("lastEditTime", now());
        return ok();
    }

    /** The next seven days with the slots of the weekly schedule still free. */
    private JSONObject bookableTimes(P p) throws Exception {
        JSONObject prod = product(p.s("prodId"));
        JSONArray days = new JSONArray();
        for (int d = 0; d < 7; d++) {
            LocalDate date = LocalDate.now().plusDays(d);
            int w = date.getDayOfWeek().getValue();
            days.put(new JSONObject().put("year", String.valueOf(date.getYear()))
                    .put("psiDate", date.getMonthValue() + "月" + date.getDayOfMonth() + "日")
                    .put("psiWeek", String.valueOf(w)).put("psiWeekDesc", WEEK[w])
                    .put("formatPasDate", date.toString()).put("formatPasTime", new JSONArray(freeSlots(prod, date))));
        }
        return ok().put("serviceTimeInfoData", days);
    }

    private List<String> freeSlots(JSONObject prod, LocalDate date) {
        List<String> out = new ArrayList<>();
        JSONObject sched = prod.optJSONObject("schedule");
        JSONArray slots = sched == null ? null : sched.optJSONArray(String.valueOf(date.getDayOfWeek().getValue()));
        for (int i = 0; slots != null && i < slots.length(); i++) {
            int slot = slots.optInt(i);
            boolean free = Store.slotTime(date, slot) > now();
            for (JSONObject o : where(db.orders.values(), "prodId", prod.optString("prodId"), "slotDate", date.toString())) {
                int st = o.optInt("orderStatus");
                free &= o.optInt("slot") != slot || !(st == 1 || st == 2 || st == 4);
            }
            if (free) {
                out.add(String.valueOf(slot));
            }
        }
        return out;
    }

    // ---- orders --------------------------------------------------------------------------------

    private JSONObject saveOrder(P p) throws Exception {
        JSONObject u = me(p);
        JSONObject prod = product(p.s("prodId"));
        if (!onSale(prod)) {
            throw new Fail("产品已下架");
        }
        if (prod.optString("sellerId").equals(u.optString("userId"))) {
            throw new Fail("不能购买自己发布的产品");
        }
        String id = db.newId();
        JSONObject o = new JSONObject().put("orderId", id).put("buyerId", u.optString("userId"))
                .put("sellerId", prod.optString("sellerId")).put("prodId", prod.optString("prodId"))
                .put("prodTitle", prod.optString("prodTitle")).put("prodUrl", prod.optString("prodUrl"))
                .put("price", prod.optInt("price")).put("prodType", prod.optString("prodType"))
                .put("serviceTime", prod.optString("serviceTime")).put("orderStatus", 4)
                .put("bookTimeType", p.i("bookTimeType", 1)).put("orderTime", now()).put("statusTime", now())
                .put("beginTime", now()).put("reMoney", 0);
        if (o.optInt("bookTimeType") == 2) {
            Matcher m = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日").matcher(String.valueOf(p.s("beginTime")));
            int slot = p.i("beginTime2", -1);
            if (!m.find() || slot < 0) {
                throw new Fail("请选择预约时间");
            }
            LocalDate date = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3)));
            if (!freeSlots(prod, date).contains(String.valueOf(slot))) {
                throw new Fail("该时间已被预约，请重新选择");
            }
            o.put("slotDate", date.toString()).put("slot", slot).put("beginTime", Store.slotTime(date, slot));
        }
        db.orders.put(id, o);
        return ok().put("data", id).put("productSnapshotsInfo", new JSONObject()
                .put("prodPrice", String.valueOf(o.optInt("price"))).put("prodTitle", o.optString("prodTitle")));
    }

    /** kind 0: as buyer; 1: as seller (paid ones); 2: seller's bookings in `status`, by begin time. */
    private JSONObject orderList(P p, int kind) throws Exception {
        String me = me(p).optString("userId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : db.orders.values()) {
            int st = o.optInt("orderStatus");
            if (kind == 0 ? me.equals(o.optString("buyerId")) && !o.optBoolean("buyerDeleted")
                    : me.equals(o.optString("sellerId")) && !o.optBoolean("sellerDeleted")
                    && (kind == 1 ? st != 4 && st != 13 : st == p.i("status", 1))) {
                list.add(o);
            }
        }
        list.sort(kind == 2 ? Comparator.comparingLong(o -> o.optLong("beginTime"))
                : Comparator.comparingLong(o -> -o.optLong("orderTime")));
        return page(p, list, kind == 0 ? this::buyerOrder : this::sellerOrder);
    }

    /** The order named by orderId, if the caller is its buyer (userType 0) or seller (1). */
    private JSONObject myOrder(P p) {
        JSONObject u = me(p);
        JSONObject o = p.s("orderId") == null ? null : db.orders.get(p.s("orderId"));
        if (o == null) {
            throw new Fail("订单不存在");
        }
        if (!u.optString("userId").equals(o.optString(p.i("userType", 0) == 1 ? "sellerId" : "buyerId"))) {
            throw new Fail("无权查看该订单");
        }
        return o;
    }

    private JSONObject orderInfo(P p) throws Exception {
        return ok().put("data", orderDetail(myOrder(p), p.i("userType", 0) == 1));
    }

    private JSONObject updateOrder(P p) throws Exception {
        JSONObject o = myOrder(p);
        int from = o.optInt("orderStatus");
        int to = p.i("status", -1);
        boolean allowed = p.i("userType", 0) == 1 ? from == 2 && (to == 1 || to == 10)
                : from == 4 && to == 13 || from == 2 && to == 8 || from == 1 && to == 5;
        if (!allowed) {
            throw new Fail("订单状态已变化，请刷新后重试");
        }
        if (to == 13) {
            // The envelope held for this unpaid order is free again.
            for (JSONObject e : where(db.envelopes.values(), "orderId", o.optString("orderId"))) {
                e.remove("orderId");
            }
        }
        setStatus(o, to);
        return ok();
    }

    private static void setStatus(JSONObject o, int status) throws Exception {
        o.put("orderStatus", status).put("statusTime", now());
    }

    /** Refunds asked for (8, 10) complete after REFUND_DELAY_MS (9, 15). */
    private void settleRefunds() throws Exception {
        for (JSONObject o : db.orders.values()) {
            int st = o.optInt("orderStatus");
            if ((st == 8 || st == 10) && now() - o.optLong("statusTime") >= REFUND_DELAY_MS) {
                setStatus(o, st == 8 ? 9 : 15);
            }
        }
    }

    private JSONObject deleteOrder(P p) throws Exception {
        JSONObject o = myOrder(p);
        boolean seller = p.i("userType", 0) == 1;
        String closed = seller ? ",5,6,7,8,9,10,14,15," : ",7,9,13,14,15,";
        if (!closed.contains("," + o.optInt("orderStatus") + ",")) {
            throw new Fail("订单进行中，不能删除");
        }
        o.put(seller ? "sellerDeleted" : "buyerDeleted", true);
        return ok();
    }

    private JSONObject sumOrderStatus(P p) throws Exception {
        String side = p.i("userType", 0) == 1 ? "sellerId" : "buyerId";
        int n = where(db.orders.values(), side, me(p).optString("userId"), "orderStatus",
                String.valueOf(p.i("status", 1))).size();
        return ok().put("sumCount", n);
    }

    // ---- collections and comments --------------------------------------------------------------

    /** type "1" adds, "0" removes the (user, product) or (user, seller) pair. */
    private JSONObject collect(P p, boolean sellers) throws Exception {
        String me = me(p).optString("userId");
        String key = sellers ? "sellerId" : "prodId";
        String target = sellers ? known(p.s("sellersId")).optString("userId")
                : p.need("prodId", "产品不存在");
        Map<String, JSONObject> table = sellers ? db.sellerCollections : db.collections;
        List<JSONObject> found = where(table.values(), "userId", me, key, target);
        if ("1".equals(p.s("type"))) {
            String owner = sellers ? target : product(target).optString("sellerId");
            if (owner.equals(me)) {
                throw new Fail(sellers ? "不能收藏自己" : "不能收藏自己发布的产品");
            }
            if (found.isEmpty()) {
                String id = db.newId();
                table.put(id, new JSONObject().put("collId", id).put("userId", me).put(key, target));
            }
            return ok().put("resultMsg", "收藏成功");
        }
        for (JSONObject c : found) {
            table.remove(c.optString("collId"));
        }
        return ok().put("resultMsg", "取消成功");
    }

    private JSONObject collectedProducts(P p) throws Exception {
        String me = me(p).optString("userId");
        List<JSONObject> list = where(db.collections.values(), "userId", me);
        java.util.Collections.reverse(list);
        return page(p, list, c -> {
            JSONObject prod = db.products.getOrDefault(c.optString("prodId"), new JSONObject());
            String status = prod.optBoolean("deleted") || prod.length() == 0 ? "0" : onSale(prod) ? "1" : "-1";
            return new JSONObject().put("collId", c.optString("collId")).put("prodId", c.optString("prodId"))
                    .put("prodTitle", prod.optString("prodTitle")).put("prodUrl", prod.optString("prodUrl"))
                    .put("prodPriceInfo", priceInfo(prod)).put("serviceNum", prod.optString("serviceNum", "0"))
                    .put("goodNum", prod.optString("goodNum", "0")).put("prodStatus", status)
                    .put("collectionNum", String.valueOf(where(db.collections.values(), "prodId", c.optString("prodId")).size()));
        }).put("shareUrl", HOST + "/share/collection/" + me + "?type=prod");
    }

    private JSONObject collectedSellers(P p) throws Exception {
        String me = me(p).optString("userId");
        List<JSONObject> list = where(db.sellerCollections.values(), "userId", me);
        java.util.Collections.reverse(list);
        return page(p, list, c -> user(db.users.getOrDefault(c.optString("sellerId"), new JSONObject()), me))
                .put("shareUrl", HOST + "/share/collection/" + me + "?type=seller");
    }

    private JSONObject saveComment(P p) throws Exception {
        JSONObject o = myOrder(p);
        int level = p.i("commLevel", 5);
        if (o.optInt("orderStatus") != 5) {
            throw new Fail("该订单不能评价");
        }
        if (level < 1 || level > 5) {
            throw new Fail("您还没有评分哦~");
        }
        String id = db.newId();
        db.comments.put(id, new JSONObject().put("commId", id).put("orderId", o.optString("orderId"))
                .put("prodId", o.optString("prodId")).put("userId", o.optString("buyerId")).put("commLevel", level)
                .put("commContent", p.need("commContent", "您还没有评论哦~")).put("commTime", now()));
        setStatus(o, 7);
        JSONObject prod = db.products.get(o.optString("prodId"));
        if (prod != null && level >= 4) {
            prod.put("goodNum", prod.optInt("goodNum") + 1);
        }
        // The seller is paid the product price once the buyer has commented.
        JSONObject s = seller(o);
        s.put("amount", money(amount(s) + o.optInt("price")));
        bill(s.optString("userId"), 1, o.optInt("price"), o.optString("buyerId"), null, o.optString("orderId"), "已到账");
        return ok().put("resultMsg", "发表评论成功");
    }

    private JSONObject viewComment(P p) throws Exception {
        List<JSONObject> list = where(db.comments.values(), "prodId", String.valueOf(p.s("prodId")));
        list.sort(Comparator.comparingLong(c -> -c.optLong("commTime")));
        return page(p, list, this::comment);
    }

    // ---- red envelopes and payment -------------------------------------------------------------

    /** 0 usable; 1 used or held by an unpaid order; -1 expired or below its minimum. */
    private String envelopeStatus(JSONObject e, int payMoney, String forOrder) {
        JSONObject holder = db.orders.get(e.optString("orderId"));
        if (e.optBoolean("used") || holder != null && holder.optInt("orderStatus") == 4
                && !holder.optString("orderId").equals(forOrder)) {
            return "1";
        }
        boolean expired = e.optLong("failTime") < now();
        return expired || payMoney >= 0 && e.optInt("presProdMinOfMoney") > payMoney ? "-1" : "0";
    }

    private JSONObject envelopes(P p) throws Exception {
        int payMoney = p.s("type") == null ? -1 : p.i("payMoney", 0);
        // Both envelope screens end their list on a reply without pageResult, past the last row.
        JSONObject reply = page(p, where(db.envelopes.values(), "userId", me(p).optString("userId")), e -> new JSONObject()
                .put("presId", e.optString("presId")).put("userId", e.optString("userId"))
                .put("presName", e.optString("presName")).put("presDesc", e.optString("presDesc"))
                .put("redEnvelopeMoney", e.optString("redEnvelopeMoney"))
                .put("presProdMinOfMoney", e.optString("presProdMinOfMoney"))
                .put("failTime", e.optString("failTime")).put("prerStatus", envelopeStatus(e, payMoney, null)));
        if (reply.getJSONObject("pageResult").getJSONArray("content").length() == 0) {
            reply.remove("pageResult");
        }
        return reply;
    }

    /** Marks an order paid: 4 to 2, its envelope used, one more sale of the product. */
    private void paid(JSONObject o) throws Exception {
        setStatus(o, 2);
        o.put("paid", true);
        JSONObject e = db.envelopes.get(o.optString("reId"));
        if (e != null) {
            e.put("used", true);
        }
        JSONObject prod = db.products.get(o.optString("prodId"));
        if (prod != null) {
            prod.put("serviceNum", prod.optInt("serviceNum") + 1);
        }
    }

    /** A Ping++ charge object (test mode) for the amount due, in fen. */
    private JSONObject charge(JSONObject o, String channel) throws Exception {
        // Ping++ fills credential with the payment parameters that the chosen channel's SDK needs.
        // Here that channel's entry is an empty object, and the whole charge is built locally.
        long s = now() / 1000;
        JSONObject ch = new JSONObject().put("id", "ch_" + db.newId()).put("object", "charge").put("created", s)
                .put("livemode", false).put("paid", false).put("app", "app_stub_backend").put("channel", channel)
                .put("order_no", o.optString("orderId")).put("client_ip", "127.0.0.1").put("amount", due(o) * 100)
                .put("currency", "cny").put("subject", o.optString("prodTitle")).put("body", o.optString("prodTitle"))
                .put("time_expire", s + 1200).put("extra", new JSONObject())
                .put("credential", new JSONObject().put("object", "credential").put(channel, new JSONObject()));
        o.put("chargeId", ch.getString("id")).put("channel", channel);
        return ch;
    }

    private JSONObject payCharge(P p) throws Exception {
        return pay(myOrder(p), p.s("reId"), "alipay".equals(p.s("channel")) ? "alipay" : "wx");
    }

    /** Like getPayCharge for an unpaid order, with every key present (the app reads all four). */
    private JSONObject chargeAgain(P p) throws Exception {
        try {
            String channel = "2".equals(p.s("channel")) || "alipay".equals(p.s("channel")) ? "alipay" : "wx";
            JSONObject r = pay(myOrder(p), null, channel);
            return r.put("charge", r.optString("charge"));
        } catch (Fail f) {
            return fail(f.getMessage()).put("charge", "").put("data", "");
        }
    }

    /**
     * The reply to paying o: resultCode 1 and data "1" when it is paid already or nothing is due
     * (after the envelope reId, taken when the order has none yet); otherwise a charge.
     */
    private JSONObject pay(JSONObject o, String reId, String channel) throws Exception {
        if (o.optBoolean("paid")) {
            return ok().put("resultCode", 1).put("resultMsg", "订单已支付").put("data", "1");
        }
        if (o.optInt("orderStatus") != 4) {
            throw new Fail("订单已关闭");
        }
        if (reId != null && o.optString("reId").isEmpty()) {
            JSONObject e = db.envelopes.get(reId);
            if (e == null || !e.optString("userId").equals(o.optString("buyerId"))
                    || !"0".equals(envelopeStatus(e, o.optInt("price"), o.optString("orderId")))) {
                throw new Fail("红包不可用");
            }
            o.put("reId", reId).put("reMoney", e.optInt("redEnvelopeMoney"));
            e.put("orderId", o.optString("orderId"));
        }
        if (due(o) == 0) {
            paid(o);
            return ok().put("resultCode", 1).put("resultMsg", "支付成功").put("data", "1");
        }
        return ok().put("charge", charge(o, channel).toString()).put("data", "");
    }

    private JSONObject payComplete(P p) throws Exception {
        JSONObject o = myOrder(p);
        if (!o.optBoolean("paid")) {
            if (o.optInt("orderStatus") != 4 || o.optString("chargeId").isEmpty()) {
                throw new Fail("未找到该订单的支付");
            }
            paid(o);
        }
        return ok().put("resultMsg", "支付成功");
    }

    // ---- wallet --------------------------------------------------------------------------------

    private void bill(String userId, int tbType, double amount, String target, String targetName, String tbid,
            String status) throws Exception {
        String id = db.newId();
        db.bills.put(id, new JSONObject().put("bopId", id).put("userId", userId).put("tbType", tbType)
                .put("amount", amount).put("targetUserId", target).put("targetName", targetName)
                .put("tbid", tbid).put("tranStatus", status).put("bopTime", now()));
    }

    /** Bills by bucket bpType (0 all, 1 income, 2 withdrawals), as WalletBill or Payment. */
    private JSONObject bills(P p, boolean payment) throws Exception {
        int bucket = p.i("bpType", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : where(db.bills.values(), "userId", me(p).optString("userId"))) {
            if (bucket == 0 || (bucket == 2) == (b.optInt("tbType") == 0)) {
                list.add(b);
            }
        }
        list.sort(Comparator.comparingLong(b -> -b.optLong("bopTime")));
        String[] labels = {"提现", "交易", "红包", "广告"};
        return page(p, list, b -> {
            JSONObject t = db.users.getOrDefault(b.optString("targetUserId"), new JSONObject());
            double amount = b.optDouble("amount");
            int tbType = b.optInt("tbType");
            JSONObject o = new JSONObject().put("bopId", b.optString("bopId")).put("userId", b.optString("userId"))
                    .put("tbid", b.optString("tbid")).put("bopTime", b.optString("bopTime"))
                    .put("bpType", labels[Math.min(Math.max(tbType, 0), 3)])
                    .put("targetUserId", b.optString("targetUserId"))
                    .put("targetUserAccount", b.optString("targetName", t.optString("account")))
                    .put("targetUserPhotoUrl", t.optString("userPhotoUrl"))
                    .put("amount", (amount >= 0 ? "+" : "-") + money(Math.abs(amount))).put("payType", "")
                    .put("monthFlag", fmt(b.optLong("bopTime"), "yyyy-MM")).put("tranStatus", b.optString("tranStatus"))
                    .put("statusDesc", b.optString("tranStatus"));
            return payment ? o.put("tbType", String.valueOf(tbType)) : o.put("tbType", tbType);
        });
    }

    private JSONObject lastBank(P p) throws Exception {
        JSONObject bank = me(p).optJSONObject("bank");
        if (bank == null) {
            throw new Fail("尚未绑定银行卡");
        }
        return ok().put("payBankBinding", new JSONObject(bank.toString()));
    }

    private JSONObject saveBank(P p) throws Exception {
        me(p).put("bank", new JSONObject().put("userName", p.need("userName", "请输入姓名"))
                .put("bankCardnum", p.need("cardNo", "请输入储存卡号")).put("bankName", p.need("bankName", "请选择开户银行"))
                .put("bankProv", String.valueOf(p.s("bankProv"))).put("bankCity", String.valueOf(p.s("bankCity")))
                .put("subBank", p.i("subBank", 0)).put("amount", p.s("amount")));
        return ok();
    }

    private JSONObject boundBankCard(P p) throws Exception {
        JSONObject u = me(p);
        String card = p.need("bankCardnum", "请输入储存卡号");
        u.put("bank", new JSONObject().put("userName", p.need("userName", "请输入姓名")).put("bankCardnum", card)
                .put("bankName", p.need("bankName", "请选择开户银行")).put("bankProv", "").put("bankCity", "")
                .put("subBank", 0).put("userPhone", p.s("userPhone")));
        return ok().put("data", masked(card));
    }

    private static String masked(String card) {
        return "**** **** **** " + card.substring(Math.max(0, card.length() - 4));
    }

    private JSONObject checkWalletPassword(P p) throws Exception {
        return me(p).has("walletPassword") ? ok().put("resultMsg", "已设置提现密码")
                : ok().put("resultCode", 1).put("resultMsg", "未设置提现密码");
    }

    private JSONObject setWalletPassword(P p) throws Exception {
        JSONObject u = me(p);
        if (u.has("walletPassword")) {
            throw new Fail("已设置提现密码");
        }
        u.put("walletPassword", p.need("newWalletPassword", "请输入提现密码"));
        return ok();
    }

    private static void walletPassword(JSONObject u, String given) {
        if (!u.has("walletPassword")) {
            throw new Fail("未设置提现密码");
        }
        if (given == null || !given.equalsIgnoreCase(u.optString("walletPassword"))) {
            throw new Fail("您输入的钱包密码有误，请重新输入");
        }
    }

    private JSONObject withdraw(P p) throws Exception {
        JSONObject u = me(p);
        walletPassword(u, p.s("walletPassword"));
        JSONObject bank = u.optJSONObject("bank");
        if (bank == null) {
            throw new Fail("请先填写银行卡信息");
        }
        double amount;
        try {
            amount = Math.round(Double.parseDouble(p.need("amount", "请输入提现金额")) * 100) / 100.0;
        } catch (NumberFormatException e) {
            throw new Fail("提现金额有误");
        }
        if (amount <= 0 || amount > amount(u)) {
            throw new Fail(amount <= 0 ? "提现金额必须大于0元" : "提现金额不能大于钱包余额");
        }
        u.put("amount", money(amount(u) - amount));
        String id = db.newId();
        String card = bank.optString("bankCardnum");
        JSONObject record = new JSONObject().put("mwId", id).put("wbank", bank.optString("bankName"))
                .put("amount", money(amount)).put("wbankCard", card).put("HideWbankCard", masked(card));
        db.withdrawals.add(new JSONObject(record.toString()).put("userId", u.optString("userId")).put("time", now()));
        bill(u.optString("userId"), 0, -amount, u.optString("userId"),
                bank.optString("bankName") + "(" + card.substring(Math.max(0, card.length() - 4)) + ")", id, "处理中");
        return ok().put("resultMsg", "提现申请已提交").put("presentRecord", record);
    }

    private JSONObject changeWalletPassword(P p) throws Exception {
        JSONObject u = me(p);
        walletPassword(u, p.s("oldWalletPassword"));
        u.put("walletPassword", p.need("newWalletPassword", "请输入新提现密码"));
        return ok().put("resultMsg", "提现密码重置成功");
    }

    private JSONObject resetWalletPassword(P p) throws Exception {
        JSONObject u = me(p);
        String phone = p.need("phone", "请输入手机号码");
        if (!phone.equals(u.optString("phone"))) {
            throw new Fail("手机号与账号不符");
        }
        checkSms(phone, "smsWalletPassword", p.s("volidCode"));
        u.put("walletPassword", p.need("newPassword", "请输入新提现密码"));
        return ok().put("resultMsg", "提现密码重置成功");
    }

    // ---- Bmob tables ---------------------------------------------------------------------------

    /** GET: {"results":[rows matching every param]}; POST: inserts the JSON body as a row. */
    private BackendServer.Reply bmob(String method, String table, P p, byte[] body) throws Exception {
        // Bmob's REST API filters a query through a JSON where parameter and checks the
        // application and REST key headers. Here no header reaches this method. Each request param
        // is compared as text with the row field of the same name, so a where param matches only
        // rows that hold that exact text under where.
        List<JSONObject> rows = db.bmob.computeIfAbsent(table, k -> new ArrayList<>());
        if (method.equals("POST")) {
            JSONObject row = new JSONObject(new String(body, StandardCharsets.UTF_8));
            String id = row.optString("objectId");
            row.put("objectId", id.isEmpty() ? db.newId() : id).put("createdAt", fmt(now(), "yyyy-MM-dd HH:mm:ss"));
            rows.add(row);
            return json(new JSONObject().put("objectId", row.get("objectId")).put("createdAt", row.get("createdAt")));
        }
        JSONArray results = new JSONArray();
        for (JSONObject row : rows) {
            boolean match = true;
            for (Map.Entry<String, String> e : p.all.entrySet()) {
                match &= String.valueOf(row.opt(e.getKey())).equals(e.getValue());
            }
            if (match) {
                results.put(row);
            }
        }
        return json(new JSONObject().put("results", results));
    }

    // ---- web pages (TWap) ----------------------------------------------------------------------

    private static BackendServer.Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new BackendServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
    }

    /** A form's success: redirect to the callback the app intercepts. */
    private static BackendServer.Reply done(String extra) {
        String url = CALLBACK + extra;
        return new BackendServer.Reply(302, "text/html; charset=utf-8",
                ("<a href=\"" + url + "\">继续</a>").getBytes(StandardCharsets.UTF_8), url);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String link(String text, String extra) {
        return "<p><a href=\"" + CALLBACK + extra + "\">" + text + "</a></p>";
    }

    private static String field(String label, String name, String value) {
        return "<p>" + label + "<br><input name=\"" + name + "\" id=\"" + name + "\" value=\"" + esc(value) + "\"></p>";
    }

    private static String error(String msg) {
        return msg == null ? "" : "<p id=\"msg\" style=\"color:red\">" + esc(msg) + "</p>";
    }

    private BackendServer.Reply page(String path, P p) throws Exception {
        switch (path) {
            case "/about/qieAbout":
                return html("关于骑鹅", "<p>骑鹅是一个技能服务交易平台：卖家发布技能服务，买家在线下单或预约时间。</p>"
                        + "<p>版本 1.0</p>" + link("返回", ""));
            case "/about/qieAgreement":
                return html("用户协议", "<p>1. 用户应提供真实的注册信息，并妥善保管账号和密码。</p>"
                        + "<p>2. 卖家发布的服务须真实合法，买家付款后由平台担保交易。</p>"
                        + "<p>3. 交易双方应遵守平台规则，发生纠纷可通过维权处理。</p>" + link("我已阅读并同意", ""));
            case "/about/qieHelpIndex":
                return html("帮助中心", "<p><b>如何购买服务？</b><br>在首页选择服务，卖家在线时可立即购买，离线时预约时间。</p>"
                        + "<p><b>如何申请退款？</b><br>卖家确认前可在订单中取消，款项原路退回。</p>"
                        + "<p><b>如何成为卖家？</b><br>在侧边栏切换到卖家模式，发布你的技能即可。</p>" + link("关闭", ""));
            case "/user/toForgetPassword":
            case "/user/forgetPassword":
                return forgetPassword(p, path.equals("/user/forgetPassword"));
            case "/user/toUserSuggest":
            case "/user/userSuggest":
                if (path.equals("/user/userSuggest") && p.s("fbDesc") != null) {
                    feedback(p);
                    return done("");
                }
                return html("用户反馈", error(path.equals("/user/userSuggest") ? "请输入反馈内容" : null)
                        + "<form action=\"/user/userSuggest\" method=\"get\"><input type=\"hidden\" name=\"userId\" value=\""
                        + esc(p.s("userId")) + "\">" + field("联系方式", "contactInformation", p.s("contactInformation"))
                        + "<p>意见<br><textarea name=\"fbDesc\" id=\"fbDesc\"></textarea></p>"
                        + "<p><input type=\"submit\" value=\"提交\"></p></form>");
            case "/user/initRightsInfo":
            case "/user/rightsInfo":
                return rights(p, path.equals("/user/rightsInfo"));
            case "/prodView/indexShare":
                return html("骑鹅卖家全宇宙招募ing", "<p>有一技之长？来骑鹅发布你的技能，让时间变成收入。</p>"
                        + link("立即发布技能", "&returnPage=7")
                        + link("分享给好友", "&returnPage=8&shareUrl=" + URLEncoder.encode(HOST + "/prodView/indexShare", "UTF-8"))
                        + link("返回", "&returnPage=6"));
            default:
                return path.startsWith("/share/") ? share(path.substring(7)) : null;
        }
    }

    private BackendServer.Reply forgetPassword(P p, boolean submit) throws Exception {
        String msg = null;
        if (submit) {
            try {
                JSONObject u = byPhone(p.need("phone", "请输入手机号码"));
                if (u == null) {
                    throw new Fail("该手机号未注册");
                }
                String pw = p.need("password", "请输入新密码");
                if (pw.length() < 6) {
                    throw new Fail("密码不能少于6位");
                }
                checkSms(u.optString("phone"), "forgetPassword", p.s("volidCode"));
                u.put("password", Store.md5(pw));
                return done("");
            } catch (Fail f) {
                msg = f.getMessage();
            }
        }
        return html("找回密码", error(msg) + "<form action=\"/user/forgetPassword\" method=\"get\">"
                + field("手机号", "phone", p.s("phone"))
                + "<p><button type=\"button\" onclick=\"sms()\">获取验证码</button> <span id=\"smsMsg\"></span></p>"
                + field("验证码", "volidCode", null)
                + "<p>新密码<br><input type=\"password\" name=\"password\" id=\"password\"></p>"
                + "<p><input type=\"submit\" value=\"提交\"></p></form><script>function sms(){var x=new XMLHttpRequest();"
                + "x.open('GET','/user/sendSms?sendType=forgetPassword&phone='+encodeURIComponent("
                + "document.getElementById('phone').value));x.onload=function(){document.getElementById('smsMsg')"
                + ".innerText=JSON.parse(x.responseText).resultMsg};x.send();}</script>");
    }

    /** The rights claim on a buyer's order at status 1; submitting moves it to 11. */
    private BackendServer.Reply rights(P p, boolean submit) throws Exception {
        JSONObject o;
        try {
            p.all.put("userType", "0");
            o = myOrder(p);
            if (o.optInt("orderStatus") != 1) {
                throw new Fail("该订单当前不能维权");
            }
        } catch (Fail f) {
            return html("维权", error(f.getMessage()) + link("返回", ""));
        }
        if (submit && p.s("rightsDesc") != null) {
            db.rights.add(new JSONObject().put("orderId", o.optString("orderId")).put("userId", o.optString("buyerId"))
                    .put("rightsDesc", p.s("rightsDesc")).put("time", now()));
            setStatus(o, 11);
            return done("");
        }
        return html("维权", error(submit ? "请描述您遇到的问题" : null) + "<p>订单：" + esc(o.optString("prodTitle"))
                + "（" + o.optString("orderId") + "）</p><form action=\"/user/rightsInfo\" method=\"get\">"
                + "<input type=\"hidden\" name=\"userId\" value=\"" + esc(p.s("userId")) + "\">"
                + "<input type=\"hidden\" name=\"orderId\" value=\"" + esc(p.s("orderId")) + "\">"
                + "<p>问题描述<br><textarea name=\"rightsDesc\" id=\"rightsDesc\"></textarea></p>"
                + "<p><input type=\"submit\" value=\"提交\"></p></form>");
    }

    /** Public share pages: prod/{id}, user/{id}, collection/{userId}. */
    private BackendServer.Reply share(String rest) {
        String[] part = rest.split("/");
        String id = part.length > 1 ? part[1] : "";
        JSONObject prod = db.products.get(id);
        JSONObject u = db.users.get(id);
        if (part[0].equals("prod") && prod != null) {
            return html(esc(prod.optString("prodTitle")), "<p><img src=\"" + prod.optString("prodUrl") + "\" width=\"200\"></p><p>"
                    + esc(priceInfo(prod)) + "</p><p>" + esc(prod.optString("skillDesc")) + "</p>");
        }
        if (u != null) {
            return html(esc(u.optString("account")) + (part[0].equals("collection") ? "的收藏" : "的主页"),
                    "<p><img src=\"" + u.optString("userPhotoUrl") + "\" width=\"80\"></p><p>" + esc(u.optString("userDesc")) + "</p>");
        }
        return html("骑鹅", "<p>页面不存在</p>");
    }
}
