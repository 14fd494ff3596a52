/*
 * First booking step: it parses the "SCHEDULE" and "WAKTU" JSON extras into a ScheduleDocterModel
 * and a DateModel, then shows the doctor, the translated visit date, the clinic name and address,
 * and the entry-to-out hour range. Selanjutnya serializes both models again and passes them under
 * the same keys to BookingStep2Activity. The up arrow closes the screen.
 */
package com.sollato.klinikdrgevie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Model.DateModel;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;
import com.sollato.klinikdrgevie.Util.DateUtil;

import java.lang.reflect.Type;

public class BookingActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView tvNamaDokter,tvHariBerkunjung,tvAlamatKlinik,tvNamaKlinik,tvJamKunjungan;
    Button btnSelanjutnya;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        // Assumes the theme provides a support action bar; without one getSupportActionBar returns
        // null and these calls throw.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("Booking Jadwal");
        this.getSupportActionBar().setElevation(0);

        btnSelanjutnya=findViewById(R.id.selanjutnya1);
        tvNamaDokter= findViewById(R.id.tvNamaDokterBooking);
        tvHariBerkunjung=findViewById(R.id.tvHariKunjunganBooking);
        tvNamaKlinik=findViewById(R.id.tvNamaKlinikBooking);
        tvAlamatKlinik=findViewById(R.id.tvAlamatKlinikBooking);
        tvJamKunjungan=findViewById(R.id.tvWaktuBooking);

        Gson gson=new Gson();
        // Both extras are required; if either is missing, Gson yields null and the setText calls
        // below throw.
        String jsonSchedule=getIntent().getStringExtra("SCHEDULE");
        String jsonWaktu=getIntent().getStringExtra("WAKTU");


        Type typeSchedule=new TypeToken<ScheduleDocterModel>() {}.getType();
        Type typeWaktu=new TypeToken<DateModel>() {}.getType();
        ScheduleDocterModel sdm= gson.fromJson(jsonSchedule, typeSchedule);
        DateModel dateModel =gson.fromJson(jsonWaktu, typeWaktu);



        tvNamaDokter.setText(sdm.getDoctor_name());
        tvHariBerkunjung.setText(DateUtil.tanggalTranslate(dateModel));
        tvNamaKlinik.setText(sdm.getLocation_name());
        tvAlamatKlinik.setText(sdm.getAddress_name());
        // Displays the visit window as entry hour, a dash and the out hour, both taken from the
        // schedule.
        tvJamKunjungan.setText(sdm.getEntry_hour()+" - "+sdm.getOut_hour());

        btnSelanjutnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BookingActivity.this,BookingStep2Activity.class);
                Gson gson=new Gson();
                // The parsed models are written back to JSON under the keys "SCHEDULE" and
                // "WAKTU", so BookingStep2Activity reads them the same way this screen does.
                String jsonScheduleDocterModel=gson.toJson(sdm);
                String jsonDate=gson.toJson(dateModel);
                intent.putExtra("SCHEDULE",jsonScheduleDocterModel);
                intent.putExtra("WAKTU",jsonDate);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; finishing returns to the previous
        // screen, and super still handles the item.
        if(item.getItemId()==android.R.id.home)
            this.finish();
        return super.onOptionsItemSelected(item);
    }
}
