/*
 * Checks the search screen reached from the main screen's search button. Fast search runs the
 * typed key and opens a result list, while tags come either from the search screen's tag list or
 * from a poem's tag line. Each search call types a key, presses fast search and follows to the
 * result list; titles reads the bean titles in list order.
 */
package com.melderen.gushici;

import static com.melderen.gushici.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melderen.gushici.bean.PoemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity main;
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        main = AppDriver.launch();
        main.findViewById(R.id.searchButton).performClick();
        search = AppDriver.follow(SearchActivity.class);
    }

    private ListView search(String key) throws Exception {
        ((EditText) search.findViewById(R.id.editText1)).setText(key);
        search.findViewById(R.id.btn_fast_search).performClick();
        return AppDriver.list(AppDriver.follow(SearchResultActivity.class));
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((PoemBean) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void aSearchMatchesTitleAuthorOrTextAndListsTheHits() throws Exception {
        // 靜夜 matches a title, 李白 an author and 長江 the poem text.
        assertEquals("[靜夜思]", titles(search("靜夜")).toString());
        assertEquals("[靜夜思, 黃鶴樓送孟浩然之廣陵, 早發白帝城]", titles(search("李白")).toString());
        ListView hits = search("長江");
        assertEquals("[登高, 黃鶴樓送孟浩然之廣陵]", titles(hits).toString());
        View row = hits.getAdapter().getView(0, null, hits);
        // The preview is the first 50 characters plus "…": three 16-character lines and two
        // newlines make 50.
        assertEquals("風急天高猿嘯哀，渚清沙白鳥飛回。\n無邊落木蕭蕭下，不盡長江滾滾來。\n萬里悲秋常作客，百年多病獨登臺。…", text(row, R.id.poemText));

        SearchResultActivity result = (SearchResultActivity) hits.getContext();
        AppDriver.tap(hits, 0, DetailActivity.class);
        AppDriver.returnTo(result);
        // The result list picks up the read mark only after the return, hence the wait.
        AppDriver.waitFor(() -> ((PoemBean) hits.getAdapter().getItem(0)).isRead());
        assertEquals(View.VISIBLE, hits.getAdapter().getView(0, null, hits).findViewById(R.id.isReadImage).getVisibility());
    }

    @Test
    public void aBlankSearchDoesNothingAndNoHitGivesAToast() throws Exception {
        ((EditText) search.findViewById(R.id.editText1)).setText("   ");
        search.findViewById(R.id.btn_fast_search).performClick();
        // A key of spaces alone starts no result screen and shows no toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        ((EditText) search.findViewById(R.id.editText1)).setText("無此詩句");
        search.findViewById(R.id.btn_fast_search).performClick();
        // A key with no hit shows the no-result toast and still opens nothing.
        assertEquals(search.getString(R.string.no_search_result), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTagFromTheListOrFromAPoemListsThePoemsThatCarryIt() throws Exception {
        ListView tags = AppDriver.list(search);
        // The search screen's own list holds tag names, and 寫景 is at index 4.
        assertEquals("寫景", tags.getAdapter().getItem(4));
        ListView scenery = AppDriver.tap(tags, 4, TagsActivity.class).findViewById(R.id.listView);
        // The tag screen's list gets its adapter after it opens, so the test waits before reading
        // it.
        AppDriver.waitFor(() -> scenery.getAdapter() != null);
        assertEquals("寫景", text(((TagsActivity) scenery.getContext()).getWindow().getDecorView(), R.id.titleText));
        assertEquals("[春曉, 登鸛雀樓, 江雪, 鹿柴, 早發白帝城, 題西林壁]", titles(scenery).toString());

        View poem = AppDriver.page(AppDriver.tap(AppDriver.list(main), 0, DetailActivity.class), 0);
        TextView tagsText = (TextView) poem.findViewById(R.id.tagsText);
        Spanned spanned = (Spanned) tagsText.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // 靜夜思's tag line has one clickable span per tag; the second span is 月亮, which only 靜夜思
        // carries.
        assertEquals(2, links.length);
        links[1].onClick(tagsText);
        assertEquals("[靜夜思]", titles(AppDriver.list(AppDriver.follow(TagsActivity.class))).toString());
    }
}
