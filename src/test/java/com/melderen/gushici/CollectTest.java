/*
 * Drives the app under Robolectric to check collecting. Both collection tabs start empty. Two
 * poems and one author are then collected from their detail screens, and the collection screen
 * lists them. Uncollecting a poem from that screen removes it from the list. Each test starts from
 * AppDriver.reset and a fresh MainActivity launch, and every screen is reached from that main
 * screen.
 */
package com.melderen.gushici;

import static com.melderen.gushici.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.melderen.gushici.bean.PoemBean;
import com.melderen.gushici.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        main = AppDriver.launch();
    }

    /**
     * Opens a new CollectActivity through the main screen's collect button, so each call builds
     * the two tabs from the current collection state.
     */
    private CollectActivity openCollections() {
        main.findViewById(R.id.collectButton).performClick();
        return AppDriver.follow(CollectActivity.class);
    }

    @Test
    public void collectedPoemsAndAuthorsAreListedUntilUncollected() throws Exception {
        CollectActivity empty = openCollections();
        // Page 0 holds the collected poems and page 1 the collected authors; with nothing
        // collected, both show the empty hint.
        assertEquals(View.VISIBLE, AppDriver.page(empty, 0).findViewById(R.id.noCollectHintText).getVisibility());
        assertEquals(View.VISIBLE, AppDriver.page(empty, 1).findViewById(R.id.noCollectHintText).getVisibility());

        ListView tang = AppDriver.list(main);
        // The collect button's selected state is what marks a poem as collected, so it goes from
        // unselected to selected on the first click.
        DetailActivity first = AppDriver.tap(tang, 0, DetailActivity.class);
        View collect = first.findViewById(R.id.collectButton);
        assertFalse(collect.isSelected());
        collect.performClick();
        assertTrue(collect.isSelected());
        // Row 2 is 登高; collecting it makes two collected poems, alongside 靜夜思 from row 0.
        DetailActivity third = AppDriver.tap(tang, 2, DetailActivity.class);
        third.findViewById(R.id.collectButton).performClick();
        // The author link of 登高 leads to an author result list whose first row is 杜甫, and that
        // author's collect button collects the author.
        AppDriver.page(third, 0).findViewById(R.id.authorText).performClick();
        DetailActivity author = AppDriver.tap(AppDriver.list(AppDriver.follow(AuthResultActivity.class)), 0,
                DetailActivity.class);
        author.findViewById(R.id.collectButton).performClick();

        AppDriver.returnTo(main);
        // The wait ends once row 2's bean carries reserved "1", the value that shows the main list
        // has reloaded the collected state after the return.
        AppDriver.waitFor(() -> "1".equals(((PoemBean) tang.getAdapter().getItem(2)).getReserved()));
        // Read and collected: the collected mark alone.
        View row = tang.getAdapter().getView(0, null, tang);
        assertEquals(View.VISIBLE, row.findViewById(R.id.isCollectImage).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.isReadImage).getVisibility());

        CollectActivity collections = openCollections();
        ListView poems = AppDriver.list(AppDriver.page(collections, 0));
        // Rows 0 and 2 were collected, so the poem tab lists exactly two rows and drops its empty
        // hint.
        assertEquals(2, poems.getAdapter().getCount());
        assertEquals(View.GONE, AppDriver.page(collections, 0).findViewById(R.id.noCollectHintText).getVisibility());
        ListView authors = AppDriver.list(AppDriver.page(collections, 1));
        assertEquals(1, authors.getAdapter().getCount());
        assertEquals("杜甫", text(authors.getAdapter().getView(0, null, authors), R.id.titleText));
        // Opening the author marks the author read, not the poem that shares its id (春曉).
        AppDriver.tap(authors, 0, DetailActivity.class);
        assertFalse(DBManager.getListBySearchKey(main, "春曉").get(0).isRead());
        assertTrue(DBManager.getOneAuthByID(main, 2).isRead());

        // The collection list has 靜夜思 at index 0 and 登高 at index 1, so uncollecting index 1 should
        // leave only 靜夜思.
        DetailActivity again = AppDriver.tap(poems, 1, DetailActivity.class);
        assertEquals("登高", text(again.getWindow().getDecorView(), R.id.titleText));
        assertTrue(again.findViewById(R.id.collectButton).isSelected());
        again.findViewById(R.id.collectButton).performClick();
        AppDriver.returnTo(collections);
        ListView left = AppDriver.list(AppDriver.page(collections, 0));
        // The collection tab updates only after the return, hence the wait for the count to drop
        // from 2 to 1.
        AppDriver.waitFor(() -> left.getAdapter().getCount() == 1);
        assertEquals("靜夜思", ((PoemBean) left.getAdapter().getItem(0)).getTitle());
    }
}
