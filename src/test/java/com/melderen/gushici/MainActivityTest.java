/*
 * Covers the main screen across launches. The first launch copies the shipped database behind a
 * loading dialog and then builds one tab per dynasty. An older database is replaced on update. A
 * tab lists poems, and a tap opens a poem and marks it read. A rating invitation appears on the
 * fourth launch only, and the ad hides once the pro state is set. AppDriver.reset clears state
 * before each test, so launch counts start from zero.
 */
package com.melderen.gushici;

import static com.melderen.gushici.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBHelper;
import com.melderen.gushici.db.DBManager;
import com.melderen.gushici.db.MySPEdit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    @Test
    public void firstLaunchCopiesTheDatabaseBehindTheLoadingDialogThenBuildsTheTabs() throws Exception {
        MainActivity main = AppDriver.launch();

        // The loading dialog is a ProgressDialog with the loading hint, and it is already
        // dismissed once launch returns.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertEquals(main.getString(R.string.loading_hint), shadowOf((ProgressDialog) loading).getMessage());
        assertFalse(loading.isShowing());
        String[] dynasties = main.getResources().getStringArray(R.array.dynamic);
        // The first dynasty in R.array.dynamic holds ten poems in the shipped database.
        assertEquals(10, DBManager.getPoemList(main, dynasties[0]).size());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(dynasties.length, pager.getAdapter().getCount());
        assertEquals(dynasties[1], pager.getAdapter().getPageTitle(1));

        AppDriver.launch();
        // The second launch creates no dialog, so the latest one is still the first launch's; the
        // copy happens only on first use.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theDatabaseTheLoadingThreadHandsOverHoldsTheCopiedPoems() throws Exception {
        // The loading message may run before the hand-over, so later queries use this handle.
        MainActivity main = AppDriver.create().get();
        // A query made straight after create must already find 登高 exactly once.
        assertEquals(1, DBManager.getListBySearchKey(main, "登高").size());
    }

    @Test
    public void anUpdateReplacesTheOlderDatabaseWithTheShippedOne() throws Exception {
        // The older version's database, without 登高.
        File file = RuntimeEnvironment.getApplication().getDatabasePath(DBHelper.DB_NAME);
        file.getParentFile().mkdirs();
        Files.copy(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.poem),
                file.toPath());
        SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        old.delete("poem", "title=?", new String[]{"登高"});
        old.setVersion(3);
        old.close();
        // Marking first use as done skips the first-use copy, so 登高 can only come back through the
        // version check.
        MySPEdit.getInstance(RuntimeEnvironment.getApplication()).setIsFirstUse(false);

        MainActivity main = AppDriver.create().get();
        assertEquals(1, DBManager.getListBySearchKey(main, "登高").size());
    }

    @Test
    public void aDynastyTabListsItsPoemsAndATapOpensThePoemAndMarksItRead() throws Exception {
        ListView list = AppDriver.list(AppDriver.launch());

        assertEquals(10, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("登高", text(row, R.id.titleText));
        assertEquals("唐代/杜甫", text(row, R.id.nameText));
        String content = DBManager.getOnePoemByID(list.getContext(), 3).getGushi();
        // The preview is the poem's first 50 characters followed by "…".
        assertEquals(content.substring(0, 50) + "…", text(row, R.id.poemText));
        assertEquals(View.GONE, row.findViewById(R.id.isReadImage).getVisibility());

        // Tapping rows 0 to 4 opens each poem's detail, and the "bean" extra it receives is that
        // row's bean; each tap also marks that poem read.
        for (int i = 0; i < 5; i++) {
            DetailActivity detail = AppDriver.tap(list, i, DetailActivity.class);
            assertEquals(((PoemBean) list.getAdapter().getItem(i)).getTitle(),
                    ((PoemBean) detail.getIntent().getSerializableExtra("bean")).getTitle());
        }
        row = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.isReadImage).getVisibility());

        // The next launch scrolls to the row before the first unread poem.
        ListView again = AppDriver.list(AppDriver.launch());
        assertTrue(((PoemBean) again.getAdapter().getItem(2)).isRead());
        // Rows 0 to 4 are read, so the first unread poem is row 5 and the list settles on row 4;
        // the scroll happens after layout, hence the wait.
        AppDriver.waitFor(() -> again.getFirstVisiblePosition() == 4);
    }

    @Test
    public void theFourthLaunchInvitesARatingAndTheFifthDoesNot() throws Exception {
        // Launches one to three start no other activity.
        for (int i = 0; i < 3; i++) {
            AppDriver.launch();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        AppDriver.launch();
        InviteAppraiseActivity invite = AppDriver.follow(InviteAppraiseActivity.class);
        invite.findViewById(R.id.appraiseButton).performClick();
        // The appraise button opens the market page for the app's own package and finishes the
        // invitation.
        assertEquals("market://details?id=com.melderen.gushici",
                shadowOf(invite).getNextStartedActivity().getDataString());
        assertTrue(invite.isFinishing());
        // No market app: the toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        invite.findViewById(R.id.appraiseButton).performClick();
        assertEquals(invite.getString(R.string.toast_nomarket), ShadowToast.getTextOfLatestToast());
        // Turning activity checking back off lets later starts resolve again.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        AppDriver.launch();
        // The fifth launch invites nothing, so the invitation appears on the fourth launch only.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theAdShowsUntilTheProStateIsSet() throws Exception {
        MainActivity main = AppDriver.launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        // The pro state is stored in the preferences, so the next launch reads it and hides the
        // ad.
        MySPEdit.getInstance(main).setProState(true);
        assertEquals(View.GONE, AppDriver.launch().findViewById(R.id.adView).getVisibility());
    }
}
