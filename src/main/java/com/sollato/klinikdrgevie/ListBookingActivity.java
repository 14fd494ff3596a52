package com.sollato.klinikdrgevie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Entry to booking. The row with id btnPilihDokter opens JadwalBookingActivity, where a doctor
 * and a date are chosen.
 */
public class ListBookingActivity extends AppCompatActivity {
    LinearLayout btnPilihBooking;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_booking);
        btnPilihBooking= findViewById(R.id.btnPilihDokter);
        btnPilihBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListBookingActivity.this,JadwalBookingActivity.class);
                startActivity(intent);
            }
        });


    }
}
