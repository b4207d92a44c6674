package com.melderen.gushici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;

import com.melderen.gushici.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    @Test
    public void firstLaunchCopiesTheDatabaseBehindTheLoadingDialogThenBuildsTheTabs() throws Exception {
        MainActivity main = AppDriver.launch();

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertEquals(main.getString(R.string.loading_hint), shadowOf((ProgressDialog) loading).getMessage());
        assertFalse(loading.isShowing());
        String[] dynasties = main.getResources().getStringArray(R.array.dynamic);
        assertEquals(10, DBManager.getPoemList(main, dynasties[0]).size());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(dynasties.length, pager.getAdapter().getCount());
        assertEquals(dynasties[1], pager.getAdapter().getPageTitle(1));

        main.finish();
        AppDriver.launch();
        assertSame(loading, ShadowDialog.getLatestDialog());
    }
}
