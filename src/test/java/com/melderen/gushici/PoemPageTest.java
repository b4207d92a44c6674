/*
 * Checks the poem detail screen reached from the first dynasty tab. It covers the tabs built from
 * the analysis sections and the translation and note toggles that rewrite the poem text. It also
 * covers the author link with its three outcomes: an author page, a toast when there is no entry,
 * and no link for an anonymous author. Each test starts from a reset and a fresh launch whose
 * first tab list is kept in tang.
 */
package com.melderen.gushici;

import static com.melderen.gushici.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melderen.gushici.bean.PoemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PoemPageTest {

    /**
     * 靜夜思 as shown with both toggles off: two lines joined by a newline, with no trailing newline.
     */
    private static final String POEM = "床前明月光，疑是地上霜。\n舉頭望明月，低頭思故鄉。";
    private ListView tang;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        tang = AppDriver.list(AppDriver.launch());
    }

    @Test
    public void thePoemPageHasATabForThePoemAndOneForEachAnalysisSection() throws Exception {
        DetailActivity detail = AppDriver.tap(tang, 0, DetailActivity.class);

        assertEquals("靜夜思", text(detail.getWindow().getDecorView(), R.id.titleText));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // The poem tab comes first, followed by one tab per analysis section, so 靜夜思 with two
        // sections has three tabs.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(detail.getString(R.string.poem_content), pager.getAdapter().getPageTitle(0));
        assertEquals("賞析", pager.getAdapter().getPageTitle(1));
        assertEquals("創作背景", pager.getAdapter().getPageTitle(2));
        // The references and what follows them are cut off.
        assertEquals("這首詩寫遠客思鄉之情。詩人由月光似霜起筆，舉頭望月，低頭思鄉，語言淺白而情意深長。",
                text(AppDriver.page(detail, 1), R.id.analysisText));
        assertEquals("詩人客居他鄉，月夜獨處，望月思鄉而作此詩。",
                text(AppDriver.page(detail, 2), R.id.analysisText));
        // A poem without analysis has the poem tab alone.
        DetailActivity plain = AppDriver.tap(tang, 2, DetailActivity.class);
        // Row 2, 登高, has no analysis, so its pager holds the single poem tab.
        assertEquals(1, ((ViewPager) plain.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void theTogglesAddTheTranslationAndTheNotesUnderEachLine() throws Exception {
        View poem = AppDriver.page(AppDriver.tap(tang, 0, DetailActivity.class), 0);

        // The author line is dynasty/author followed by the hint that it opens the author's
        // profile.
        assertEquals("唐代/李白(點擊查看作者簡介)", text(poem, R.id.authorText));
        assertEquals(POEM, text(poem, R.id.contentText));
        assertEquals("標籤：思鄉，月亮", text(poem, R.id.tagsText));
        String line1 = "床前明月光，疑是地上霜。\n", fanyi1 = "明亮的月光照在床前，好像地上鋪了一層白霜。\n";
        String line2 = "舉頭望明月，低頭思故鄉。\n", fanyi2 = "抬頭望著天上的明月，低下頭來不禁想起遠方的故鄉。\n";
        // With translation on, each line, including the last, ends in a newline and is followed by
        // its translation.
        poem.findViewById(R.id.fanyiButton).performClick();
        assertEquals(line1 + fanyi1 + line2 + fanyi2, text(poem, R.id.contentText));
        poem.findViewById(R.id.zhushiButton).performClick();
        // The second line has a translation and no note.
        assertEquals(line1 + fanyi1 + "疑：好像。\n\n" + line2 + fanyi2 + "\n\n", text(poem, R.id.contentText));
        poem.findViewById(R.id.fanyiButton).performClick();
        // Turning the translation off keeps the notes, so the toggles act independently.
        assertEquals(line1 + "疑：好像。\n\n" + line2 + "\n\n", text(poem, R.id.contentText));
        poem.findViewById(R.id.zhushiButton).performClick();
        // With both toggles off, the text returns exactly to POEM.
        assertEquals(POEM, text(poem, R.id.contentText));
    }

    @Test
    public void theAuthorLineListsTheAuthorWhosePageOpens() throws Exception {
        View poem = AppDriver.page(AppDriver.tap(tang, 0, DetailActivity.class), 0);
        poem.findViewById(R.id.authorText).performClick();
        ListView authors = AppDriver.list(AppDriver.follow(AuthResultActivity.class));
        // The author search for 李白 finds exactly one author row.
        assertEquals(1, authors.getAdapter().getCount());
        assertEquals("李白", ((PoemBean) authors.getAdapter().getItem(0)).getTitle());

        DetailActivity author = AppDriver.tap(authors, 0, DetailActivity.class);
        assertEquals("李白", text(author.getWindow().getDecorView(), R.id.titleText));
        assertEquals("生平", ((ViewPager) author.findViewById(R.id.pager)).getAdapter().getPageTitle(1));
        View page = AppDriver.page(author, 0);
        // An author's page hides the author link and the dictionary hint, and it makes the
        // biography selectable.
        assertEquals(View.GONE, page.findViewById(R.id.authorText).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.dictHintText).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.contentText)).isTextSelectable());
        assertTrue(text(page, R.id.contentText).startsWith("李白（701年－762年）"));
    }

    @Test
    public void anAuthorWithoutAnEntryGivesAToastAndAnAnonymousOneIsNoLink() throws Exception {
        View poem = AppDriver.page(AppDriver.tap(tang, 3, DetailActivity.class), 0);
        assertEquals("唐代/王之渙(點擊查看作者簡介)", text(poem, R.id.authorText));
        poem.findViewById(R.id.authorText).performClick();
        // 王之渙 has no author entry, so the click gives a no-result toast instead of opening a list.
        assertEquals(poem.getContext().getString(R.string.no_search_result), ShadowToast.getTextOfLatestToast());

        MainActivity main = AppDriver.launch();
        // Page 2 of the main pager is the third dynasty tab, whose first poem's author is 佚名.
        ListView preQin = AppDriver.list(AppDriver.page(main, 2));
        View anonymous = AppDriver.page(AppDriver.tap(preQin, 0, DetailActivity.class), 0);
        assertEquals("先秦/佚名", text(anonymous, R.id.authorText));
        // An anonymous author gets no hint suffix and no click listener.
        assertFalse(anonymous.findViewById(R.id.authorText).hasOnClickListeners());
    }
}
