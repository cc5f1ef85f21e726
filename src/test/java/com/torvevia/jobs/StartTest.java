package com.torvevia.jobs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torvevia.JobTest;
import com.torvevia.base.R;
import com.torvevia.layout.GuideLayout;
import com.torvevia.layout.IndexLayout;

/** Job 1: the start lands on the guide the first time, then on the home list from the backend. */
public class StartTest extends JobTest {

    @Test
    public void firstStartShowsGuideThenHomeList() {
        start(true);
        assertScreen(GuideLayout.class);
        tap(com.garsatro.uil.R.id.button);
        assertScreen(IndexLayout.class);
        assertTrue(rows(R.id.lv_ptr) > 2);
    }
}
