package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.torvevia.SellerScreenTest;
import com.torvevia.WebGet;
import com.torvevia.base.R;
import com.torvevia.data.base.ProductData;
import com.torvevia.layout.seller.ManageProductLayout;
import com.torvevia.layout.seller.PublishProductLayout;
import com.torvevia.layout.seller.SellerMainLayout;
import com.torvevia.layout.seller.SellerProductDetailLayout;
import com.torvevia.layout.seller.SellerUpdateProductLayout;
import com.torvevia.layout.seller.ServiceTimeLayout;

/** Jobs 37-42: publish a product and its booking times, list, preview, edit, re-time, delete. */
public class SellerProductTest extends SellerScreenTest {

    private void manageProducts(String phone) {
        sellerScreen(phone, R.id.layout_product);
        assertScreen(ManageProductLayout.class);
    }

    /** Taps a photo box and picks a w x h picture in the gallery. */
    private void pickPhoto(int id, int w, int h) throws Exception {
        File picked = new File(app.get().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", picked);
        tap(id);
        tap(R.id.btn_album);
        Intent pick = shadowOf(app.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(app.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
    }

    /** Taps the tab of day n (0 = 星期一) on the booking-times screen. */
    private void day(int n) {
        ((LinearLayout) view(R.id.layout_main)).getChildAt(n).performClick();
        settle();
    }

    /** Toggles slot n of the day shown. */
    private void slot(int n) {
        GridView g = view(R.id.gv);
        g.performItemClick(g.getAdapter().getView(n, null, g), n, n);
        settle();
    }

    /** The slots of the day shown that are marked chosen. */
    private String chosen() {
        GridView g = view(R.id.gv);
        int yellow = app.get().getResources().getColor(R.color.app_text_yellow);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            TextView t = g.getAdapter().getView(i, null, g).findViewById(R.id.text1);
            if (t.getCurrentTextColor() == yellow) {
                s.append(s.length() > 0 ? "," : "").append(i);
            }
        }
        return s.toString();
    }

    /** A product's weekly times as the stand-in holds them: "week:slot,slot;...". */
    private String weekly(String prodId) throws Exception {
        JSONArray days = new JSONObject(new WebGet("/prod/getEditServiceTimeInfo?userId=10101&prodId=" + prodId)
                .text()).getJSONArray("serviceTimeInfoData");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < days.length(); i++) {
            JSONArray t = days.getJSONObject(i).getJSONArray("formatPasTime");
            s.append(days.getJSONObject(i).getString("psiWeek")).append(':');
            for (int j = 0; j < t.length(); j++) {
                s.append(j > 0 ? "," : "").append(t.getString(j));
            }
            s.append(';');
        }
        return s.toString();
    }

    @Test
    public void publishProductWithBookingTimes() throws Exception {
        manageProducts(SELLER);
        tap(R.id.add_product);
        assertScreen(PublishProductLayout.class);
        String desc = "十年大厂面试官，一对一模拟面试，逐题复盘你的回答，指出表达和思路上的问题，给出可以马上改进的建议，帮你拿到心仪的录用通知。";
        tap(R.id.save);
        assertEquals("请输入产品标题", toast());
        type(R.id.sell_title, "模拟面试一小时");
        tap(R.id.save);
        assertEquals("请输入产品详情描述", toast());
        type(R.id.seller_des, "一对一模拟面试");
        tap(R.id.save);
        assertEquals("产品详情描述不能低于50个字", toast());
        type(R.id.seller_des, desc);
        tap(R.id.save);
        assertEquals("请输入您要发布的产品价格", toast());
        type(R.id.money, "0");
        tap(R.id.save);
        assertEquals("价格不能等于0元", toast());
        type(R.id.money, "99");
        tap(R.id.save);
        assertEquals("请添加产品图片", toast());
        pickPhoto(R.id.add_image, 600, 300);
        pickPhoto(R.id.add_image2, 300, 300);
        tap(R.id.save);
        assertEquals("请选择您在离线状态下可供预约的服务时间", toast());

        // job 38: weekly times; none chosen is refused, the choice comes back when reopened
        tap(R.id.setting_service_time);
        assertScreen(ServiceTimeLayout.class);
        assertEquals("星期一", ((TextView) ((LinearLayout) view(R.id.layout_main)).getChildAt(0)
                .findViewById(R.id.text1)).getText().toString());
        tap(R.id.btn_submit);
        assertEquals("请选择您在离线状态下可供预约的服务时间", toast());
        assertScreen(ServiceTimeLayout.class);
        slot(2);
        slot(5);
        slot(7);
        slot(7);
        assertEquals("2,5", chosen());
        day(2);
        assertEquals("", chosen());
        slot(0);
        tap(R.id.btn_submit);
        assertScreen(PublishProductLayout.class);
        tap(R.id.setting_service_time);
        assertEquals("2,5", chosen());
        day(2);
        assertEquals("0", chosen());
        tap(R.id.btn_left);
        assertScreen(PublishProductLayout.class);

        // 按时长 shows the service-time chips; pick 2小时
        LinearLayout chips = view(R.id.time_layout);
        tap(R.id.radio1);
        assertTrue(chips.isShown());
        chips.getChildAt(2).performClick();
        tap(R.id.save);
        assertEquals("提交成功", text(R.id.title));
        tap(R.id.btn_submit);
        assertScreen(SellerMainLayout.class);

        tap(R.id.layout_product);
        assertEquals(4, rows(R.id.lv_ptr));
        View first = row(R.id.lv_ptr, 0);
        assertEquals("模拟面试一小时", text(first, R.id.content));
        assertEquals("￥99/2小时", text(first, R.id.price));
        String id = this.<ProductData>item(R.id.lv_ptr, 0).prodId;
        JSONObject p = new JSONObject(new WebGet("/prod/getEditProductInfo?prodId=" + id).text())
                .getJSONObject("prodInfoData");
        assertEquals("2", p.getString("prodType"));
        assertEquals(desc, p.getString("skillDesc"));
        assertEquals(200, new WebGet(p.getString("prodUrl")).code);
        assertEquals(200, new WebGet(p.getString("skillPhotoUrl")).code);
        assertNotEquals(p.getString("prodUrl"), p.getString("skillPhotoUrl"));
        assertEquals("1:2,5;3:0;", weekly(id));
    }

    @Test
    public void listAndPreviewMyProducts() {
        manageProducts("13900000003");
        assertEquals("产品管理", text(R.id.title));
        assertEquals(2, rows(R.id.lv_ptr));
        View rejected = row(R.id.lv_ptr, 0);
        assertEquals("广州一日游向导", text(rejected, R.id.content));
        assertEquals("审核未通过", text(rejected, R.id.status));
        assertFalse(shown(rejected, R.id.edit_service_time_btn));
        View approved = row(R.id.lv_ptr, 1);
        assertEquals("情侣写真拍摄", text(approved, R.id.content));
        assertEquals("审核通过", text(approved, R.id.status));
        assertTrue(shown(approved, R.id.edit_service_time_btn));

        tapRow(R.id.lv_ptr, 1);
        assertScreen(SellerProductDetailLayout.class);
        assertEquals("情侣写真拍摄", text(R.id.text2));
        assertEquals("￥300/半天", text(R.id.text5));
        assertEquals("摄影小美", text(R.id.text7));
        tap(R.id.btn_left);
        assertScreen(ManageProductLayout.class);
    }

    @Test
    public void editProduct() {
        manageProducts(SELLER);
        View row = row(R.id.lv_ptr, 1);
        assertEquals("简历一对一修改", text(row, R.id.content));
        tap(row, R.id.edit_btn);
        assertScreen(SellerUpdateProductLayout.class);
        assertEquals("编辑产品", text(R.id.title));
        assertEquals("简历一对一修改", text(R.id.sell_title));
        assertEquals("80", text(R.id.money));
        assertTrue(((RadioButton) view(R.id.radio1)).isChecked());

        type(R.id.sell_title, " ");
        tap(R.id.save);
        assertEquals("请输入产品标题", toast());
        type(R.id.sell_title, "简历精修");
        tap(R.id.save);
        assertEquals("产品详情描述不能低于50个字", toast());
        type(R.id.seller_des, "一小时视频或语音一对一沟通，逐条打磨你的简历，突出亮点、量化成果，让简历在六秒筛选里脱颖而出，附送求职信模板。");
        type(R.id.money, "");
        tap(R.id.save);
        assertEquals("请输入您要发布的产品价格", toast());
        type(R.id.money, "90");
        tap(R.id.save);
        assertEquals("修改成功!", text(R.id.title));
        tap(R.id.btn_submit);
        assertScreen(ManageProductLayout.class);
        View edited = row(R.id.lv_ptr, 0);
        assertEquals("简历精修", text(edited, R.id.content));
        assertEquals("￥90/1小时", text(edited, R.id.price));
    }

    @Test
    public void changeBookingTimesOfApprovedProduct() throws Exception {
        manageProducts(SELLER);
        View row = row(R.id.lv_ptr, 1);
        assertEquals("简历一对一修改", text(row, R.id.content));
        tap(row, R.id.edit_service_time_btn);
        assertScreen(ServiceTimeLayout.class);
        // the times already set load (slip 9: they were asked for under "prodId ")
        assertEquals("10,11", chosen());
        day(5);
        assertEquals("1,2,3", chosen());
        slot(1);
        day(0);
        slot(11);
        slot(3);
        assertEquals("3,10", chosen());
        tap(R.id.btn_submit);
        assertEquals("编辑服务时间成功", toast());
        assertScreen(ManageProductLayout.class);
        assertEquals("1:3,10;2:10,11;3:10,11;4:10,11;5:10,11;6:2,3;7:1,2,3;", weekly("20002"));
    }

    @Test
    public void deleteProduct() {
        manageProducts(SELLER);
        assertEquals(3, rows(R.id.lv_ptr));
        tap(row(R.id.lv_ptr, 0), R.id.del_btn);
        assertEquals("确认彻底删除该产品？", text(R.id.title));
        tap(R.id.btn_cancel);
        assertEquals(3, rows(R.id.lv_ptr));
        tap(row(R.id.lv_ptr, 0), R.id.del_btn);
        tap(R.id.btn_submit);
        assertEquals("删除产品成功", toast());
        assertEquals(2, rows(R.id.lv_ptr));
        assertEquals("简历一对一修改", text(row(R.id.lv_ptr, 0), R.id.content));
        assertEquals("互联网大厂内推一次", text(row(R.id.lv_ptr, 1), R.id.content));
    }
}
