/*
 * Checks the settings screen, opened from the main screen's more button. Switching day mode and
 * changing the font size restyle screens that are already open, and the app font switch changes
 * the typeface that newly opened screens get. The detail screen is opened before the settings so
 * the test can watch an already open screen change.
 */
package com.melderen.gushici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        main = AppDriver.launch();
    }

    private int color(int id) {
        return ContextCompat.getColor(main, id);
    }

    /**
     * The background is read as a ColorDrawable, so a view with any other background would fail
     * the cast.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Opens a fresh search screen and returns its title, which shows the typeface a newly created
     * screen gets.
     */
    private TextView newScreenTitle() {
        main.findViewById(R.id.searchButton).performClick();
        return (TextView) AppDriver.follow(SearchActivity.class).findViewById(R.id.titleText);
    }

    @Test
    public void dayOrNightAndTheFontSizeRestyleOpenScreensAndTheAppFontNewOnes() throws Exception {
        DetailActivity detail = AppDriver.tap(AppDriver.list(main), 0, DetailActivity.class);
        TextView content = (TextView) AppDriver.page(detail, 0).findViewById(R.id.contentText);
        main.findViewById(R.id.moreButton).performClick();
        SettingActivity setting = AppDriver.follow(SettingActivity.class);

        setting.findViewById(R.id.dayModeCheck).performClick();
        SeekBar size = (SeekBar) setting.findViewById(R.id.fontSizeBar);
        size.setProgress(size.getProgress() + 8);
        // After raising the bar by 8, the size label reads 30.
        assertEquals("字號：30", ((TextView) setting.findViewById(R.id.fontSizeText)).getText().toString());
        AppDriver.waitFor(() -> content.getCurrentTextColor() == color(R.color.black));
        // The text size is 30 sp converted to pixels through the scaled density.
        assertEquals(30 * main.getResources().getDisplayMetrics().scaledDensity, content.getTextSize(), 0.01);
        AppDriver.returnTo(main);
        assertEquals(color(R.color.title_bg), background(main.findViewById(R.id.wrapLayout)));

        // A second click switches back, so open screens take the gray text and the black
        // background.
        setting.findViewById(R.id.dayModeCheck).performClick();
        AppDriver.waitFor(() -> content.getCurrentTextColor() == color(R.color.gray_text_color));
        AppDriver.returnTo(detail);
        assertEquals(color(R.color.bg_color_black), background(detail.findViewById(R.id.wrapLayout)));

        assertNotNull(MainActivity.typeface);
        assertSame(MainActivity.typeface, newScreenTitle().getTypeface());
        setting.findViewById(R.id.appFontCheck).performClick();
        // With the app font switched off, a new screen's title no longer uses the shared typeface.
        assertNotSame(MainActivity.typeface, newScreenTitle().getTypeface());
    }
}
