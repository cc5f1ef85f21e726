/*
 * Drives the seller's product screens through the shared JobTest helpers and checks what the
 * backend then returns. The publish test enters its fields in the order the screen validates them,
 * so each save shows the next refusal toast. Booking times are checked two ways: on screen through
 * chosen(), which reads slot colours for the day shown, and on the backend through weekly(), which
 * reads the stored week. The edit, re-time and delete tests begin from the same seller's list of
 * existing products and read rows by index, so the order of that list matters.
 */
package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.data.base.ProductData;
import com.torvevia.layout.seller.ManageProductLayout;
import com.torvevia.layout.seller.PublishProductLayout;
import com.torvevia.layout.seller.SellerMainLayout;
import com.torvevia.layout.seller.SellerProductDetailLayout;
import com.torvevia.layout.seller.SellerUpdateProductLayout;
import com.torvevia.layout.seller.ServiceTimeLayout;

/** Publish a product and its booking times, list, preview, edit, re-time, delete. */
public class SellerProductTest extends JobTest {

    /**
     * Opens the product list as the given seller; every test begins here or on the same list for
     * another seller.
     */
    private void manageProducts(String phone) {
        sellerScreen(phone, R.id.layout_product);
        assertScreen(ManageProductLayout.class);
    }

    /** The slots of the day shown that are marked chosen. */
    private String chosen() {
        // Each cell is built fresh with a null convertView, so its colour reflects the adapter's
        // state and not a recycled view. A slot counts as chosen only if its text is exactly
        // app_text_yellow; the result is the comma-joined cell indices, or "" when none match.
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
        // The query always uses userId 10101, whichever product is asked for.
        JSONArray days = json("/prod/getEditServiceTimeInfo?userId=10101&prodId=" + prodId)
                .getJSONArray("serviceTimeInfoData");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < days.length(); i++) {
            JSONArray t = days.getJSONObject(i).getJSONArray("formatPasTime");
            // Each day is written as psiWeek, a colon, its slots and a trailing ';'. For example,
            // Monday slots 2 and 5 plus slot 0 on the third day give "1:2,5;3:0;".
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
        // Validation stops at the first missing field, which is why the fields are filled one save
        // at a time.
        assertEquals("请选择您在离线状态下可供预约的服务时间", toast());

        // weekly times; none chosen is refused, the choice comes back when reopened
        tap(R.id.setting_service_time);
        assertScreen(ServiceTimeLayout.class);
        // The first day row is labelled 星期一, so day index 0 is Monday, stored later as psiWeek 1.
        assertEquals("星期一", ((TextView) ((LinearLayout) view(R.id.layout_main)).getChildAt(0)
                .findViewById(R.id.text1)).getText().toString());
        // Submitting with no slot chosen is refused and stays on the time screen.
        tap(R.id.btn_submit);
        assertEquals("请选择您在离线状态下可供预约的服务时间", toast());
        assertScreen(ServiceTimeLayout.class);
        tapSlot(2);
        tapSlot(5);
        // The second tap on slot 7 deselects it, which leaves "2,5".
        tapSlot(7);
        tapSlot(7);
        assertEquals("2,5", chosen());
        // Choices are kept per day: day index 2 starts empty, and its slot 0 is later stored under
        // psiWeek 3.
        tapDay(2);
        assertEquals("", chosen());
        tapSlot(0);
        tap(R.id.btn_submit);
        assertScreen(PublishProductLayout.class);
        tap(R.id.setting_service_time);
        assertEquals("2,5", chosen());
        tapDay(2);
        assertEquals("0", chosen());
        // Leaving by btn_left after reopening still keeps the times submitted earlier, as the
        // weekly check below shows.
        tap(R.id.btn_left);
        assertScreen(PublishProductLayout.class);

        // 按时长 shows the service-time chips; pick 2小时
        tap(R.id.radio1);
        ((LinearLayout) view(R.id.time_layout)).getChildAt(2).performClick();
        // With a by-duration chip chosen, this save passes every check and shows the success
        // screen.
        tap(R.id.save);
        assertEquals("提交成功", text(R.id.title));
        tap(R.id.btn_submit);
        assertScreen(SellerMainLayout.class);

        tap(R.id.layout_product);
        // The seller had three products before this test, so four rows mean one was added, and it
        // is listed first.
        assertEquals(4, rows(R.id.lv_ptr));
        assertEquals("模拟面试一小时", rowText(R.id.lv_ptr, 0, R.id.content));
        assertEquals("￥99/2小时", rowText(R.id.lv_ptr, 0, R.id.price));
        String id = this.<ProductData>item(R.id.lv_ptr, 0).prodId;
        JSONObject p = json("/prod/getEditProductInfo?prodId=" + id).getJSONObject("prodInfoData");
        assertEquals("2", p.getString("prodType"));
        assertEquals(desc, p.getString("skillDesc"));
        // Both photo URLs must be served and must be distinct, one for each picked image.
        assertFalse(http(p.getString("prodUrl")).isEmpty()); // served (an error status throws)
        assertFalse(http(p.getString("skillPhotoUrl")).isEmpty());
        assertNotEquals(p.getString("prodUrl"), p.getString("skillPhotoUrl"));
        assertEquals("1:2,5;3:0;", weekly(id));

        // a second keeps the first chip, shown chosen; the price is taken as the check read it
        tap(R.id.add_product);
        type(R.id.sell_title, "简历速评");
        type(R.id.seller_des, desc);
        // The trailing space is accepted, and the list shows the price as 50.
        type(R.id.money, "50 ");
        pickPhoto(R.id.add_image, 600, 300);
        tap(R.id.setting_service_time);
        tapSlot(1);
        tap(R.id.btn_submit);
        tap(R.id.radio1);
        tap(R.id.save);
        tap(R.id.btn_submit);
        tap(R.id.layout_product);
        assertEquals("￥50/30分钟", rowText(R.id.lv_ptr, 0, R.id.price));
    }

    @Test
    public void listAndPreviewMyProducts() {
        // This seller's list holds one rejected product and one approved product. The service-time
        // button is shown only on the approved row.
        manageProducts("13900000003");
        assertEquals("产品管理", text(R.id.title));
        assertEquals(2, rows(R.id.lv_ptr));
        assertEquals("广州一日游向导", rowText(R.id.lv_ptr, 0, R.id.content));
        assertEquals("审核未通过", rowText(R.id.lv_ptr, 0, R.id.status));
        assertFalse(rowShows(R.id.lv_ptr, 0, R.id.edit_service_time_btn));
        assertEquals("情侣写真拍摄", rowText(R.id.lv_ptr, 1, R.id.content));
        assertEquals("审核通过", rowText(R.id.lv_ptr, 1, R.id.status));
        assertTrue(rowShows(R.id.lv_ptr, 1, R.id.edit_service_time_btn));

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
        assertEquals("简历一对一修改", rowText(R.id.lv_ptr, 1, R.id.content));
        // The product at row 1 before the edit is listed at row 0 after it.
        tapInRow(R.id.lv_ptr, 1, R.id.edit_btn);
        assertScreen(SellerUpdateProductLayout.class);
        assertEquals("编辑产品", text(R.id.title));
        assertEquals("简历一对一修改", text(R.id.sell_title));
        assertEquals("80", text(R.id.money));
        // radio1 is already checked, so this product loads as by-duration.
        assertTrue(((RadioButton) view(R.id.radio1)).isChecked());

        // A title made only of spaces is refused as empty.
        type(R.id.sell_title, " ");
        tap(R.id.save);
        assertEquals("请输入产品标题", toast());
        type(R.id.sell_title, "简历精修");
        tap(R.id.save);
        // The loaded description is under 50 characters, so it must be replaced before the save
        // can pass.
        assertEquals("产品详情描述不能低于50个字", toast());
        type(R.id.seller_des, "一小时视频或语音一对一沟通，逐条打磨你的简历，突出亮点、量化成果，让简历在六秒筛选里脱颖而出，附送求职信模板。");
        type(R.id.money, "");
        tap(R.id.save);
        assertEquals("请输入您要发布的产品价格", toast());
        // "90.00" is listed as ￥90, and the existing 1小时 duration stays.
        type(R.id.money, "90.00");
        tap(R.id.save);
        assertEquals("修改成功!", text(R.id.title));
        tap(R.id.btn_submit);
        assertScreen(ManageProductLayout.class);
        assertEquals("简历精修", rowText(R.id.lv_ptr, 0, R.id.content));
        assertEquals("￥90/1小时", rowText(R.id.lv_ptr, 0, R.id.price));
        // a by-count product made by-time keeps the first chip, shown chosen
        assertEquals("互联网大厂内推一次", rowText(R.id.lv_ptr, 2, R.id.content));
        // The by-count product sits at row 2 before the edit and at row 0 afterwards.
        tapInRow(R.id.lv_ptr, 2, R.id.edit_btn);
        tap(R.id.radio1);
        tap(R.id.save);
        tap(R.id.btn_submit);
        assertEquals("￥200/30分钟", rowText(R.id.lv_ptr, 0, R.id.price));
    }

    @Test
    public void changeBookingTimesOfApprovedProduct() throws Exception {
        manageProducts(SELLER);
        assertEquals("简历一对一修改", rowText(R.id.lv_ptr, 1, R.id.content));
        // Row 1 is product 20002, the id read back by weekly() at the end.
        tapInRow(R.id.lv_ptr, 1, R.id.edit_service_time_btn);
        assertScreen(ServiceTimeLayout.class);
        // the times already set load
        assertEquals("10,11", chosen());
        // Day index 5 is stored as psiWeek 6, with slots 1, 2 and 3.
        tapDay(5);
        assertEquals("1,2,3", chosen());
        // Tapping slot 1 deselects it, leaving 2,3 on that day.
        tapSlot(1);
        tapDay(0);
        // On Monday, 11 is turned off and 3 turned on, so "10,11" becomes "3,10".
        tapSlot(11);
        tapSlot(3);
        assertEquals("3,10", chosen());
        tap(R.id.btn_submit);
        assertEquals("编辑服务时间成功", toast());
        assertScreen(ManageProductLayout.class);
        // Only Monday (psiWeek 1) and psiWeek 6 differ from the loaded times; the other days keep
        // 10,11, or 1,2,3 for psiWeek 7.
        assertEquals("1:3,10;2:10,11;3:10,11;4:10,11;5:10,11;6:2,3;7:1,2,3;", weekly("20002"));
    }

    @Test
    public void deleteProduct() {
        manageProducts(SELLER);
        assertEquals(3, rows(R.id.lv_ptr));
        tapInRow(R.id.lv_ptr, 0, R.id.del_btn);
        // The delete button opens a confirmation dialog; cancelling it removes nothing.
        assertEquals("确认彻底删除该产品？", text(R.id.title));
        tap(R.id.btn_cancel);
        assertEquals(3, rows(R.id.lv_ptr));
        tapInRow(R.id.lv_ptr, 0, R.id.del_btn);
        tap(R.id.btn_submit);
        assertEquals("删除产品成功", toast());
        // Confirming removes row 0, and the two remaining products move up.
        assertEquals(2, rows(R.id.lv_ptr));
        assertEquals("简历一对一修改", rowText(R.id.lv_ptr, 0, R.id.content));
        assertEquals("互联网大厂内推一次", rowText(R.id.lv_ptr, 1, R.id.content));
    }
}
