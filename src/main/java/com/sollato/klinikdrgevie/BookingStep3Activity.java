/*
 * Last step of a booking: shows the chosen doctor's schedule, the visit date and the patient's
 * details for confirmation, then posts the booking. The SCHEDULE, WAKTU and IDPASIEN extras from
 * step 2 are parsed with Gson, and setSemua fills the views, finding the patient by id in the
 * family list kept in SharedPrefManager. On confirm, statusPrebook classifies the current time
 * against the schedule's hours. Status "2" blocks the booking with a dialog; any other value is
 * sent to the server with the schedule id, patient id and original date. A response body with
 * status "200" sets an alarm and opens BerhasilBookingActivity with the returned model as JSON.
 */
package com.sollato.klinikdrgevie;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Model.DateModel;
import com.sollato.klinikdrgevie.Model.FamilyMemberModel;
import com.sollato.klinikdrgevie.Model.GenericModelObject;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Util.DateUtil;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;
import com.sollato.klinikdrgevie.Util.Util;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BookingStep3Activity extends AppCompatActivity {
    TextView tvNamaDokter, tvNamaKlinik, tvTglKunjungan, tvAlamatKlinik, tvWaktuBooking, tvNamaPasien, tvTglLhirPasien, tvJk, tvAlamatPasien;

    Button btnKonfirmasi;

    RestApi restApi;
    SharedPrefManager sharedPrefManager;
    /**
     * Created in the confirm handler for each request and dismissed first thing in both onResponse
     * and onFailure.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_step3);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Booking Jadwal");
        getSupportActionBar().setElevation(0);
        tvNamaDokter = findViewById(R.id.tvNamaDokterBookConf);
        tvNamaKlinik = findViewById(R.id.idNamaKlinikBookConf);
        tvTglKunjungan = findViewById(R.id.tvTanggalBookConf);
        tvAlamatKlinik = findViewById(R.id.tvAlamatKlinikBookConf);
        tvWaktuBooking = findViewById(R.id.tvWaktuBookConf);

        tvNamaPasien = findViewById(R.id.tvNamaPasienBookConf);
        tvTglLhirPasien = findViewById(R.id.tvTglLhirBookConf);
        tvJk = findViewById(R.id.tvJKBookConf);
        tvAlamatPasien = findViewById(R.id.tvALamatPasienBookConf);
        btnKonfirmasi = findViewById(R.id.selanjutnya3);

        sharedPrefManager = new SharedPrefManager(this);

        restApi = UtilsApi.getApiServiveRest();

        Gson gson = new Gson();
        Type typeKeluarga = new TypeToken<List<FamilyMemberModel>>(){}.getType();
        String schedule = getIntent().getStringExtra("SCHEDULE");
        String waktu = getIntent().getStringExtra("WAKTU");
        // The patient id chosen in step 2, matched against getPatientId in setSemua and sent with
        // the booking.
        final String idpasien = getIntent().getStringExtra("IDPASIEN");

        Type typeSchedule = new TypeToken<ScheduleDocterModel>(){}.getType();
        Type typeWaktu = new TypeToken<DateModel>(){}.getType();

        final ScheduleDocterModel sdm = gson.fromJson(schedule, typeSchedule);
        final DateModel dateModel = gson.fromJson(waktu, typeWaktu);
        final List<FamilyMemberModel> familyMembers = gson.fromJson(sharedPrefManager.getSpAnggotaKeluarga(), typeKeluarga);

        setSemua(sdm, dateModel, familyMembers, idpasien);

        btnKonfirmasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is computed at click time, not when the screen opened, so waiting on
                // this screen can move a booking from "1" to "2".
                String status = statusPrebook(sdm.getOut_hour(), sdm.getEntry_hour(), dateModel.getDate());
                Log.d("TAG", "status "+status);
                if (status.equals("2")) {
                    new AlertDialog.Builder(BookingStep3Activity.this)
                            .setTitle("Maaf!")
                            .setMessage("Jadwal sudah ditutup, pilih jadwal lain yaa")
                            .setPositiveButton("Ok",null)
                            .show();
                }else {
                    progressDialog = ProgressDialog.show(BookingStep3Activity.this, "Booking", "please wait....", false);
                    // dateModel.getOriginalDate() is sent, not the translated text shown in
                    // tvTglKunjungan; the computed status goes along so the server receives "0" or
                    // "1".
                    restApi.postBooking(sdm.getSchedule_id(), idpasien, status, dateModel.getOriginalDate()).enqueue(new Callback<GenericModelObject<SuccessBookingModel>>() {
                        @Override
                        public void onResponse(Call<GenericModelObject<SuccessBookingModel>> call, Response<GenericModelObject<SuccessBookingModel>> response) {
                            progressDialog.dismiss();
                            Log.d("TAG", "call "+call.toString());
                            Log.d("TAG", "res "+response);
                            Log.d("TAG", "body "+response.body());
                            // An HTTP error has no body and is shown as a failure.
                            if (response.body() == null) {
                                // Routing into onFailure reuses its dismissal and error dialog,
                                // and the HttpException's text carries the HTTP status; return
                                // keeps the null body from being read below.
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // Success is judged by the body's status string "200", not the HTTP
                            // code; any other value shows the server's own message.
                            if (response.body().getStatus().equals("200")) {
                                Alarm a = new Alarm();
                                a.setAlarm(BookingStep3Activity.this);
                                Intent i = new Intent(BookingStep3Activity.this, BerhasilBookingActivity.class);
                                Gson gson = new Gson();
                                // Only the inner model from getGetModel is passed on, serialized
                                // to JSON under RESPON.
                                i.putExtra("RESPON", gson.toJson(response.body().getGetModel()));
                                startActivity(i);
                            }else {
                                new AlertDialog.Builder(BookingStep3Activity.this)
                                        .setTitle("Booking gagal !")
                                        .setMessage(response.body().getMessage())
                                        .setPositiveButton("OK",null)
                                        .show();
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericModelObject<SuccessBookingModel>> call, Throwable t) {
                            progressDialog.dismiss();
                            new AlertDialog.Builder(BookingStep3Activity.this)
                                    .setTitle("Booking gagal !")
                                    .setMessage(""+t)
                                    .setPositiveButton("OK",null)
                                    .show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills the schedule views straight from sdm and the patient views from the member whose id
     * equals idpasien. dob is split as year-month-day at "-"; step 2 only lets the user reach this
     * screen when that member's birth date showed non-empty.
     */
    private void setSemua(ScheduleDocterModel sdm, DateModel dateModel, List<FamilyMemberModel> familyMembers, String idpasien) {
        tvNamaDokter.setText(sdm.getDoctor_name());
        tvTglKunjungan.setText(DateUtil.tanggalTranslate(dateModel));
        tvNamaKlinik.setText(sdm.getLocation_name());
        tvAlamatKlinik.setText(sdm.getAddress_name());
        // Shows the window as entry - out, for example "08:00 - 12:00"; statusPrebook parses these
        // same two strings as hour:minute.
        tvWaktuBooking.setText(sdm.getEntry_hour()+" - "+sdm.getOut_hour());

        for (FamilyMemberModel fm : familyMembers) {
            if(fm.getPatientId().equals(idpasien)) {
                tvNamaPasien.setText(fm.getName());
                tvAlamatPasien.setText(fm.getAddress());
                tvJk.setText(Util.jk(fm.getGender()));
                String[] tgllhr = fm.getDob().split("-");
                DateModel dm = DateUtil.nameOfDay(tgllhr[2]+"/"+tgllhr[1]+"/"+tgllhr[0]);

                tvTglLhirPasien.setText(dm.getDate()+" "+dm.getNameOfMonthTranslate()+" "+dm.getYear());
            }
        }
    }

    /**
     * Returns "0" when the visit is not on today's day of month, when out_hour is unusable, or
     * when it is before opening. Returns "1" inside the window and "2" past closing minus ten
     * minutes. All times are milliseconds since midnight.
     */
    private String statusPrebook(String out_hour, String entry_hour, String tgl) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Only the day of month is compared with tgl, so the visit's month and year play no part.
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        long timeMinute = minute * 60 * 1000;
        long Close, Open;
        String status = "0";
        // Now is the current time in ms since midnight; 10:30 gives 10*3600000 + 30*60000 =
        // 37800000.
        long Now = hour * 60 * 60 *1000+timeMinute;
        Log.d("TAG", "Jam nuka "+entry_hour+" Jam tutup "+out_hour);
        // An empty out_hour, or one without ":", skips every check and returns "0". entry_hour is
        // only parsed after that, and both must split into numeric hour and minute parts for
        // parseInt.
        if (!out_hour.equals("")) {
            if (out_hour.contains(":")) {
                //jam ditutup dokter
                String[] cLockClose = out_hour.split(":");
                long minuteClose = Integer.parseInt(cLockClose[1]) * 60 * 1000;
                // The 600000 ms subtracted is ten minutes, so the window closes ten minutes before
                // out_hour: "12:00" gives 43200000 - 600000 = 42600000, which is 11:50.
                Close = Integer.parseInt(cLockClose[0]) * 60 * 60 * 1000+minuteClose-600000;
                //jam dibuka dokter
                String[] cLockOpen = entry_hour.split(":");
                long minuteOpen = Integer.parseInt(cLockOpen[1]) * 60 * 1000;
                Open = Integer.parseInt(cLockOpen[0]) * 60 * 60 * 1000+minuteOpen;
                if (date == Integer.parseInt(tgl)) {
                    // Both bounds are strict, so exactly at Open or Close the status stays "0".
                    // With entry "08:00" and out "12:00", 10:30 (37800000) lies between 28800000
                    // and 42600000 and gives "1".
                    if (Now > Open && Now < Close) {
                        status = "1";
                    }
                }
                // At 11:55, Now = 42900000 exceeds Close 42600000 and gives "2". At 07:00 neither
                // test passes and "0" is returned.
                if (date == Integer.parseInt(tgl)) {
                    if (Now > Close) {
                        status = "2";
                    }
                }
            }
        }

        return status;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate closes this screen and returns to step 2.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
