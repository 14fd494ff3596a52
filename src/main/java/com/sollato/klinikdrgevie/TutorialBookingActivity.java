/*
 * Opens the booking tutorial slider on the page for the step passed in the "BOOKING" extra.
 */
package com.sollato.klinikdrgevie;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.sollato.klinikdrgevie.Adapter.TutorialSliderAdapter;
import com.sollato.klinikdrgevie.Util.NumberConverter;

/**
 * The booking tutorial. The extra "BOOKING" ("1" to "3") opens that step's page; without it the
 * first page shows.
 */
public class TutorialBookingActivity extends AppCompatActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_booking);
        viewPager = findViewById(R.id.vpTutorial);
        viewPager.setAdapter(new TutorialSliderAdapter(this));
        String langkah = getIntent().getStringExtra("BOOKING");
        // Without the extra the pager stays on page index 0.
        if (langkah != null) {
            // Steps count from 1 and pages from 0, so "2" opens index 1, the second page.
            viewPager.setCurrentItem(NumberConverter.toInt(langkah) - 1);
        }
    }
}
