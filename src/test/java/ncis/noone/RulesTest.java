/*
 * Checks three small rules on their own: formatTime turns milliseconds into minutes and seconds,
 * the slide filter takes only names like slide_ plus five digits in any case, and a
 * SquareImageView measured 240 wide by 100 high comes out 240 square.
 */
package ncis.noone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the screens rest on: times, slide names and square thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void formatTimeGivesMinutesAndSecondsWithoutWrappingAtAnHour() {
        assertEquals("02:05", MovieActivity.formatTime(125000));
        // 3725000 ms is 3725 s, which is 62 minutes and 5 seconds: the minutes keep counting past
        // 59 instead of rolling into hours.
        assertEquals("62:05", MovieActivity.formatTime(3725000));
    }

    @Test
    public void onlyNumberedSlidesPassTheFilter() {
        MovieActivity.SlideFileFilter filter = new MovieActivity.SlideFileFilter();
        assertTrue(filter.accept(null, "slide_00001.jpg"));
        assertTrue(filter.accept(null, "SLIDE_00012.JPG"));
        // A null directory is accepted as the first argument, and slide_1 fails because it has too
        // few digits.
        assertFalse(filter.accept(null, "slide_1.jpg"));
        assertFalse(filter.accept(null, "photo.jpg"));
    }

    @Test
    public void squareImageViewIsAsHighAsItIsWide() {
        SquareImageView view = new SquareImageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(240, view.getMeasuredWidth());
        assertEquals(240, view.getMeasuredHeight());
    }
}
