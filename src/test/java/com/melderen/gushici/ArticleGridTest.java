/*
 * Robolectric tests of the character grid. setUp launches the app, opens the first poem of the
 * main list, taps its text to reach the grid screen and waits for the fragment's view. One test
 * checks the cell contents and which taps reach the dictionary. The other checks the install
 * dialog, first with no market app and then with one.
 */
package com.melderen.gushici;

import static com.melderen.gushici.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleGridTest {

    private GridView grid;

    @Before
    public void setUp() throws Exception {
        // This must run before launch, or a database or settings instance left by an earlier test
        // would be reused.
        AppDriver.reset();
        View poem = AppDriver.page(AppDriver.tap(AppDriver.list(AppDriver.launch()), 0, DetailActivity.class), 0);
        // Tapping the poem text starts ArticleGridViewActivity, which follow then builds from the
        // started intent.
        poem.findViewById(R.id.contentText).performClick();
        ArticleGridViewActivity activity = AppDriver.follow(ArticleGridViewActivity.class);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The fragment comes from a transaction committed in onCreate, so the grid can appear only
        // after the main looper runs.
        AppDriver.waitFor(() -> content.getChildCount() > 0);
        grid = (GridView) content.getChildAt(0);
    }

    @Test
    public void theGridShowsOneCharacterACellAndLooksATappedOneUp() throws Exception {
        // 25 characters with the line break, padded to five full rows of six.
        assertEquals(6, grid.getNumColumns());
        assertEquals(30, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("床", text(first, R.id.articleText));
        // Position 5 is the comma after the first five characters; punctuation cells use
        // gray_text_color.
        TextView comma = (TextView) grid.getAdapter().getView(5, null, grid).findViewById(R.id.articleText);
        assertEquals("，", comma.getText().toString());
        assertEquals(ContextCompat.getColor(grid.getContext(), R.color.gray_text_color), comma.getCurrentTextColor());
        // Position 27 lies past the text: a padding cell that stays in the grid but is hidden.
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(27, null, grid).findViewById(R.id.articleText).getVisibility());

        // Taps on the comma and on a padding cell must start nothing, so the queue of started
        // activities stays empty.
        grid.performItemClick(null, 5, 5);
        grid.performItemClick(null, 27, 27);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        grid.performItemClick(null, 2, 2);
        Intent dict = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The dictionary is another app, reached by its activity class name, and the tapped
        // character travels under "bean".
        assertEquals("com.melderen.zidian.DetailHanZiActivity", dict.getComponent().getClassName());
        assertEquals("明", dict.getStringExtra("bean"));
    }

    @Test
    public void withoutTheDictionaryAppTheDialogOffersTheMarket() throws Exception {
        // With checkActivities on, starting an activity that nothing resolves fails, as on a
        // device without the dictionary, so the tap brings up the install hint dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(grid.getContext().getString(R.string.install_dict_hint), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button tries the market; with no market app that fails, and the nomarket
        // toast shows.
        assertEquals(grid.getContext().getString(R.string.toast_nomarket), ShadowToast.getTextOfLatestToast());

        // With a market app the market page opens.
        ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
        // Registering an activity with an ACTION_VIEW filter for the market scheme lets the market
        // intent resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(market, filter);
        grid.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.melderen.zidian",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // When the market page opens, the toast_txt toast shows instead.
        assertEquals(grid.getContext().getString(R.string.toast_txt), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    }
}
