/*
 * Robolectric test for the activity that shows the booking tutorial in a ViewPager. halamanTerbuka
 * sets up the activity from an intent and gives Harness.teks of the page now in view, so the test
 * can check which page the BOOKING extra opens.
 */
package com.sollato.klinikdrgevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialBookingActivityTest {

    private String halamanTerbuka(Intent intent) {
        TutorialBookingActivity activity = Robolectric.buildActivity(TutorialBookingActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpTutorial);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View halaman = pager.getChildAt(i);
            // The page in view is the child whose left edge equals the pager's horizontal scroll
            // offset; pages to either side start elsewhere.
            if (halaman.getLeft() == pager.getScrollX()) {
                return Harness.teks(halaman);
            }
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void stepExtraOpensItsPageAndNoneOpensTheFirst() {
        Intent langkah2 = new Intent(RuntimeEnvironment.getApplication(), TutorialBookingActivity.class).putExtra("BOOKING", "2");
        assertEquals("Konfirmasi Kedatangan\n", halamanTerbuka(langkah2));
        assertTrue(halamanTerbuka(new Intent()).startsWith("Cara Booking"));
    }
}
