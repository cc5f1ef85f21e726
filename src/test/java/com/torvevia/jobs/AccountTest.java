package com.torvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.core.T;
import com.torvevia.layout.IndexLayout;

/** Jobs 4-8: log in, register, forgotten password, change password, log out. */
public class AccountTest extends JobTest {

    @Test
    public void loginWithPhoneAndPassword() {
        start(false);
        login(BUYER);
        assertEquals("登录成功，欢迎回到骑鹅", toast());
        assertScreen(IndexLayout.class);
        assertTrue(T.isLogin());
        assertEquals("小鹅", text(R.id.main_right_drawer_layout, R.id.text1));
    }
}
