/*
 * Pins down framework behaviour that screens rely on: U's null and number helpers, S's input
 * checks, JsonHelper's mapping into data classes, the LayoutManager screen stack with its one-shot
 * flag and params, and URLRequest's URL splitting. Before every test, host() builds a fresh
 * Activity and FrameLayout and initialises the LayoutManager singleton with them. After every
 * test, leave() destroys it, so one test's stack never reaches the next. Rec records each
 * onDisplay call, which lets the stack tests check which screen was the caller and what flag and
 * params arrived.
 */
package com.garsatro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.garsatro.core.S;
import com.garsatro.core.U;
import com.garsatro.helper.MD5Maker;
import com.garsatro.helper.json.JsonHelper;
import com.garsatro.layout.LayoutManager;
import com.garsatro.utils.URLRequest;
import com.torvevia.base.R;
import com.torvevia.core.TLayout;
import com.torvevia.data.CommentListResult;
import com.torvevia.data.base.Comment;
import com.torvevia.data.base.User;
import com.torvevia.layout.seller.ChooseCityLayout;

/** The in-house framework's rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /** A screen that notes each display: caller, flag, params. */
    public static class Rec extends TLayout {
        /**
         * One entry per display in call order, each {caller, flag, params}; last() reads the
         * newest.
         */
        final List<Object[]> shown = new ArrayList<>();

        @Override
        public int getLayout() {
            // Every recorder inflates the same layout resource; the tests only inspect its root
            // view's visibility and attachment.
            return R.layout.empty;
        }

        @Override
        public void onDisplay(String caller, View view, int flag, Object... params) {
            // The varargs array is stored as passed, so a display with no params records new
            // Object[0], which the param tests compare against.
            shown.add(new Object[] {caller, flag, params});
        }

        Object[] last() {
            // Throws on a screen that was never displayed, so tests call it only after an add,
            // replace or back.
            return shown.get(shown.size() - 1);
        }
    }

    /**
     * A second class so the caller name recorded in onDisplay shows which screen handed over
     * control.
     */
    public static class Rec2 extends Rec {
    }

    private LayoutManager lm;
    private FrameLayout box;

    @Before
    public void host() {
        // setup() takes the activity through create, start and resume so it can serve as the
        // container's context.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        box = new FrameLayout(a);
        lm = LayoutManager.getInstance();
        // box is the container that holds screen views; the stack test counts its children to see
        // which views remain.
        lm.init(a, box);
    }

    @After
    public void leave() {
        lm.destroy();
    }

    @Test
    public void nullAndNumberRules() {
        assertFalse(U.notNull(""));  // logout stores "" as the session token
        assertFalse(U.notNull(Collections.emptyList()));
        assertTrue(U.notNull((Object) new Object[] {null}));  // an array is one object
        assertFalse(U.notNull("13800000001", ""));  // every field must be filled
        assertTrue(U.notNull("13800000001", "123456", "小鹅"));
        // Zero counts as empty for numbers: notNull(0) is false and isNull(0) is true.
        assertFalse(U.notNull(0));
        assertTrue(U.isNull(0));
        // A decimal string is truncated, so "50.00" gives 50; unparsable text and null both give 0
        // instead of throwing.
        assertEquals(50, U.toInt("50.00"));
        assertEquals(0, U.toInt("abc"));
        assertEquals(0, U.toInt(null));
        assertEquals(1458000000123L, U.toLong("1458000000123"));
        // An index past the end (index 1 of a one-element array) and a null array both return
        // null.
        assertNull(U.findById(new Object[] {"a"}, 1));
        assertNull(U.findById(null, 0));
        // isName matches only when the caller name, the expected count 2 and the params length all
        // agree; one param fails, and so does a null caller.
        assertTrue(U.isName(ChooseCityLayout.class, ChooseCityLayout.class.getName(), 2, new Object[] {"a", "b"}));
        assertFalse(U.isName(ChooseCityLayout.class, ChooseCityLayout.class.getName(), 2, new Object[] {"a"}));
        assertFalse(U.isName(ChooseCityLayout.class, null));
    }

    @Test
    public void stringChecks() {
        assertTrue(S.isPhone("13800000001"));
        // A ten-digit number fails, and so does an eleven-digit number starting with 12.
        assertFalse(S.isPhone("1380000000"));
        assertFalse(S.isPhone("12800000001"));
        // isMore(s, n) holds when s has at least n characters: 5 against 6 fails and 6 passes.
        assertFalse(S.isMore("12345", 6));  // "密码不能少于6位"
        assertTrue(S.isMore("123456", 6));
        // The bound passed is one below the allowed maximum: with 19, twenty characters pass and
        // twenty-one fail.
        assertTrue(S.isLess("12345678901234567890", 19));  // "不多于20个字符"
        assertFalse(S.isLess("123456789012345678901", 19));
        // Chinese characters, letters, digits and underscore pass; a space or an empty string
        // fails.
        assertTrue(S.isChineseOrLetter("小鹅_Goose1"));
        assertFalse(S.isChineseOrLetter("小 鹅"));
        assertFalse(S.isChineseOrLetter(""));
    }

    @Test
    public void jsonIntoDataClasses() {
        // The reply mixes forms on purpose: number "2" and commLevel "4" arrive as strings for int
        // fields, commId 40001 as a number for a String field, and commContent as explicit null.
        CommentListResult r = JsonHelper.toObject("{\"resultCode\":0,\"resultMsg\":\"ok\",\"pageResult\":{\"pages\":"
                + "{\"number\":\"2\",\"size\":2},\"content\":[{\"commId\":40001,\"commLevel\":\"4\",\"commTime\":"
                + "\"2016-03-01 10:00\"},{\"commId\":\"40002\",\"commLevel\":5,\"commContent\":null}]}}",
                CommentListResult.class);
        assertEquals(0, r.resultCode);
        assertEquals("ok", r.resultMsg);
        assertEquals(2, r.pageResult.pages.number);
        Comment c = r.pageResult.content.get(0);
        assertEquals("40001", c.commId);
        assertEquals(4, c.commLevel);
        assertEquals("2016-03-01 10:00", c.commTime);
        assertEquals(5, r.pageResult.content.get(1).commLevel);
        assertNull(r.pageResult.content.get(1).commContent);
        // Pref keeps the user as JSON; logout stores "", read back as no user.
        User u = new User();
        u.userId = "10001";
        u.account = "小鹅";
        // Fields never set, such as phone, come back null after the round trip.
        User back = JsonHelper.toObject(JsonHelper.toJson(u), User.class);
        assertEquals("10001", back.userId);
        assertEquals("小鹅", back.account);
        assertNull(back.phone);
        assertNull(JsonHelper.toObject("", User.class));
        assertNull(JsonHelper.toObject(null, User.class));
    }

    @Test
    public void stackCoversReplacesAndPops() {
        Rec root = new Rec();
        lm.add(root);
        Rec2 mid = new Rec2();
        lm.add(mid);
        assertSame(mid, lm.getCurrent());
        // Adding mid hides root's view with GONE instead of removing it.
        assertEquals(View.GONE, root.getView().getVisibility());
        assertTrue(root.isLayoutAttach());  // covered screens keep their events
        Rec top = new Rec();
        // replace takes mid off the stack and detaches it, then displays top with mid's class as
        // the caller; box then holds root's and top's views.
        lm.replace(top);
        assertFalse(mid.isLayoutAttach());
        assertEquals(Rec2.class.getName(), top.last()[0]);  // the replaced one is the caller
        assertEquals(2, box.getChildCount());
        lm.add(new Rec2());
        // goRoot pops the new Rec2 and top, and displays root with the class that was on top at
        // the time (Rec2) as the caller.
        lm.goRoot();
        assertSame(root, lm.getCurrent());
        assertFalse(top.isLayoutAttach());
        assertEquals(Rec2.class.getName(), root.last()[0]);
        assertEquals(View.VISIBLE, root.getView().getVisibility());
        // Only root's view is left in box.
        assertEquals(1, box.getChildCount());
    }

    @Test
    public void paramsAndFlagGoOnceToTheNextDisplay() {
        Rec root = new Rec();
        lm.add(root);
        // The first screen is displayed with a null caller, flag 0 and no params.
        assertArrayEquals(new Object[] {null, 0, new Object[0]}, root.last());
        ChooseCityLayout city = new ChooseCityLayout();
        lm.add(city);
        ListView list = city.getView().findViewById(R.id.lv_ph);
        // Taps list position 1 with no row view and id 0.
        list.performItemClick(null, 1, 0);  // 北京 东城区: setParam(String[]) then goBack
        Object[] shown = root.last();
        // The caller is ChooseCityLayout's name and two params arrive, which is the check a
        // receiving screen makes with isName.
        assertTrue(U.isName(ChooseCityLayout.class, (String) shown[0], 2, (Object[]) shown[2]));
        assertArrayEquals(new Object[] {"北京", "东城区"}, (Object[]) shown[2]);
        assertFalse(city.isLayoutAttach());
        assertEquals(View.VISIBLE, root.getView().getVisibility());
        // Set on a screen that stays; a later back delivers them.
        lm.add(new Rec2());
        // Flag and params set while Rec2 is on top go to root on goBack, with Rec2 as the caller.
        lm.setFlag(99);
        lm.setParam("", "");
        lm.goBack();
        assertArrayEquals(new Object[] {Rec2.class.getName(), 99, new Object[] {"", ""}}, root.last());
        Rec next = new Rec();
        lm.add(next);
        // The next display gets flag 0 and no params again, because the earlier values were used
        // up by one display.
        assertArrayEquals(new Object[] {Rec.class.getName(), 0, new Object[0]}, next.last());
    }

    @Test
    public void urlPartsAndPasswordDigest() {
        // shareUrl carries its own percent-encoded query, and the whole URL ends in a #top
        // fragment.
        String url = "http://wap.mall.example/main/goPlatfrom?returnPage=8&shareUrl="
                + "http%3A%2F%2F127.0.0.1%3A18080%2FprodView%2Fprod%2F20001%3Fa%3D1%26b%3D2#top";
        // toPath drops both the query and the fragment.
        assertEquals("http://wap.mall.example/main/goPlatfrom", URLRequest.toPath(url));
        Map<String, String> p = URLRequest.toParam(url);
        assertEquals("8", p.get("returnPage"));
        // Values are decoded once, so a=1&b=2 stays inside shareUrl and does not become separate
        // keys, and #top is not part of the value.
        assertEquals("http://127.0.0.1:18080/prodView/prod/20001?a=1&b=2", p.get("shareUrl"));
        // A URL without a query gives an empty map, not null.
        assertTrue(URLRequest.toParam("http://wap.mall.example/main/goPlatfrom").isEmpty());
        // The backend keeps lowercase hex MD5 of the password.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Maker.encode("123456".getBytes()));
    }
}
