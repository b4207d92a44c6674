/*
 * Checks DBManager queries against the database that a fresh launch copies in. Blank keys and
 * unknown ids give null rather than an empty result. The dynasty query still answers after the
 * shared handle has been closed.
 */
package com.melderen.gushici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melderen.gushici.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private MainActivity context;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        context = AppDriver.launch();
        // Fetching the first tab's list lets the launch finish before any query runs.
        AppDriver.list(context);
    }

    @Test
    public void blankKeysGiveNoListAndUnknownIdsNoBean() {
        assertNull(DBManager.getListBySearchKey(context, " "));
        assertNull(DBManager.getListByTag(context, ""));
        assertNull(DBManager.getListByAuth(context, " "));
        assertNull(DBManager.getOnePoemByID(context, 999));
        assertNull(DBManager.getOneAuthByID(context, 999));
    }

    @Test
    public void theTabListReopensABrokenSharedDatabaseOnce() {
        MainActivity.sqliteDatabase.close();
        // The static handle is closed before the call, yet the 宋代 query still returns its two
        // poems, so getPoemList has to reopen the database itself.
        assertEquals(2, DBManager.getPoemList(context, "宋代").size());
    }
}
