/*
 * Shows one booking for confirmation and lets the patient confirm or cancel it through the REST
 * service. The schedule and the booking arrive as JSON intent extras, and the family members and
 * login identity come as JSON from shared preferences. Using the current time and the booking
 * status, onCreate chooses one of three paths: fill and show the details with addBooking, report
 * an earlier confirmation, or mark the booking failed as overdue. Each path that closes a booking
 * cancels and then sets the Alarm again. The two buttons send the new status and then open the
 * result screen.
 */
package com.sollato.klinikdrgevie;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Enums.PreBookStatusEnum;
import com.sollato.klinikdrgevie.Model.FamilyMemberModel;
import com.sollato.klinikdrgevie.Model.GenericModelWithoutResult;
import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Service.Prebook0Service;
import com.sollato.klinikdrgevie.Util.DateUtil;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailKonfirmasiActivity extends AppCompatActivity {
    TextView tvNamaDokter, tvNamaKlinik, tvTglKunjungan, tvAlamatKlinik,
            tvWaktuBooking, tvNamaPasien, tvKodebooking;
    Button btnJadiDatang, btnTidakjadiDatang;
    RestApi restApi;
    ProgressDialog progressDialog;
    SharedPrefManager sharedPrefManager;
    /**
     * Schedule and booking are read from the SCHEDULE and BOOKING extras in onCreate. addBooking
     * and both button callbacks read them, so they must be set before addBooking runs.
     */
    ScheduleDocterModel sdm;
    RelativeLayout relativeBooking;
    SuccessBookingModel sbm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_konfirmasi);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Konfirmasi Booking");
        actionBar.setElevation(0);
        relativeBooking = findViewById(R.id.relatifBooking);
        tvNamaDokter = findViewById(R.id.tvNamaDokterBookDet);
        tvNamaKlinik = findViewById(R.id.tvNamaKlinikBookDet);
        tvTglKunjungan = findViewById(R.id.tvTanggalBookDet);
        tvAlamatKlinik = findViewById(R.id.tvALamatBookDet);
        tvWaktuBooking = findViewById(R.id.tvJamBookDet);
        tvNamaPasien = findViewById(R.id.tvNamaPasienBookDet);
        btnJadiDatang = findViewById(R.id.btnYaDatang);
        btnTidakjadiDatang = findViewById(R.id.btnTdkJadiDatang);
        tvKodebooking = findViewById(R.id.tvKodeBookingDet);
        sharedPrefManager = new SharedPrefManager(this);
        // The details stay hidden unless the booking is still open and in the successful pre-book
        // state.
        relativeBooking.setVisibility(View.GONE);

        // Without a stored login flag the login screen is started in place of this one.
        if (!sharedPrefManager.getSpIsLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        restApi = UtilsApi.getApiServiveRest();

        Gson gson = new Gson();

        // Anonymous TypeToken subclasses capture the full generic type, so Gson reads the family
        // list as List<FamilyMemberModel> rather than as a list of raw maps.
        final Type sdmType = new TypeToken<ScheduleDocterModel>() {
        }.getType();
        final Type sbmType = new TypeToken<SuccessBookingModel>() {
        }.getType();
        final Type sFamily = new TypeToken<List<FamilyMemberModel>>() {
        }.getType();
        final Type lmType = new TypeToken<LoginModel>() {
        }.getType();

        LoginModel loginModel = gson.fromJson(sharedPrefManager.getSpIdentitasUser(), lmType);
        sdm = gson.fromJson(getIntent().getStringExtra("SCHEDULE"), sdmType);
        sbm = gson.fromJson(getIntent().getStringExtra("BOOKING"), sbmType);
        // The current time is captured once here. The deadline check below and the H-1 check in
        // the confirm button both use this value, not the time of the click.
        final long waktuSkrg = Calendar.getInstance(Locale.getDefault())
                .getTimeInMillis();
        // Both strings join the booking date, a space, a schedule hour and ":00". An hour of
        // "17:00" therefore becomes the date followed by " 17:00:00" before DateUtil.toTimeStamp
        // parses it.
        final String jamTutup = sbm.getDate() + " " + sdm.getOut_hour() + ":00";
        final String jamEntary = sbm.getDate() + " " + sdm.getEntry_hour()+":00";
        final List<FamilyMemberModel> daftarAnggota =
                gson.fromJson(sharedPrefManager.getSpAnggotaKeluarga(), sFamily);
        // The booking stays open while now is before the entry hour on the visit day. From that
        // moment on, the else branch treats it as too late.
        if (cekStatusKadaluarsa(jamEntary,waktuSkrg)) {
            // Only a booking still in PREBOOKBERHASIL can be confirmed here. Any other status
            // shows the already-confirmed dialog instead of the details.
            if (sbm.getStatus().equals(PreBookStatusEnum.PREBOOKBERHASIL.id())) {
                relativeBooking.setVisibility(View.VISIBLE);
                addBooking(jamTutup, waktuSkrg,daftarAnggota);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Perhatian !")
                        .setMessage("Kamu sudah menkonfirmasi booking, klik ok untuk menonaktifkan push notifikasi")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // This is the same cancel-then-set pair of Alarm calls that
                                // follows every other path that closes a booking.
                                Alarm alarm = new Alarm();
                                alarm.cancelAlarm(DetailKonfirmasiActivity.this);
                                alarm.setAlarm(DetailKonfirmasiActivity.this);
                            }
                        })
                        .show();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Perhatian !")
                    .setMessage("Mohon maaf kamu telat mengkonfirmasi, sistem secara otomatis membatalkan pesanan kamu, pilih pesanan lain yaah..")
                    .setPositiveButton("Siap", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The overdue booking is sent as PREBOOKGAGAL through Prebook0Service
                            // before the Alarm is reset. Both steps run only when the user taps
                            // the dialog button.
                            Prebook0Service.updateStatus(sbm.getPrebokkId(), PreBookStatusEnum.PREBOOKGAGAL);
                            Alarm alarm = new Alarm();
                            alarm.cancelAlarm(DetailKonfirmasiActivity.this);
                            alarm.setAlarm(DetailKonfirmasiActivity.this);
                        }
                    })
                    .show();
        }


    }


    /**
     * Fills the detail views from sdm and sbm and wires the two buttons. jamtutup and
     * tanggalSekarang are passed through only for the H-1 check of the confirm button.
     */
    private void addBooking(final String jamtutup, final long tanggalSekarang, final List<FamilyMemberModel> families) {
        tvNamaDokter.setText(sdm.getDoctor_name());
        tvTglKunjungan.setText(DateUtil.tanggalTranslate(DateUtil.nameOfDay(sbm.getDate())));
        tvNamaKlinik.setText(sdm.getLocation_name());
        tvAlamatKlinik.setText(sdm.getAddress_name());
        tvWaktuBooking.setText(sdm.getEntry_hour() + " - " + sdm.getOut_hour());
        tvKodebooking.setText(sbm.getKodeBooking());
        // The patient name comes from the family member whose patient id equals the booking's
        // norm. If several match, the last one wins; if none match, the view keeps its layout
        // text.
        for (FamilyMemberModel model : families) {
            if (model.getPatientId().equals(sbm.getNorm())) {
                tvNamaPasien.setText(model.getName());
            }
        }

        btnTidakjadiDatang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog cannot be cancelled by the user, so every branch of the
                // callback below dismisses it.
                progressDialog = ProgressDialog.show(DetailKonfirmasiActivity.this, "Processing...", "", false);
                restApi.konfirmasiBooking(sbm.getPrebokkId(), PreBookStatusEnum.PREBOOKGAGAL.id())
                        .enqueue(new Callback<GenericModelWithoutResult>() {
                            @Override
                            public void onResponse(Call<GenericModelWithoutResult> call, Response<GenericModelWithoutResult> response) {
                                // An answer other than status "200" is shown as a failure.
                                if (response.body() == null || !response.body().getStatus().equals("200")) {
                                    // Reusing onFailure means a bad answer dismisses the progress
                                    // dialog and shows the same retry dialog as a network error.
                                    onFailure(call, null);
                                    return;
                                }
                                progressDialog.dismiss();
                                Alarm alarm = new Alarm();
                                alarm.cancelAlarm(DetailKonfirmasiActivity.this);
                                alarm.setAlarm(DetailKonfirmasiActivity.this);
                                Intent intent = new Intent(DetailKonfirmasiActivity.this, BerhasilatauGagalActivity.class);
                                // BERHASIL false marks the cancel outcome. The confirm path sends
                                // true plus the booking code.
                                intent.putExtra("BERHASIL", false);
                                startActivity(intent);
                            }

                            @Override
                            public void onFailure(Call<GenericModelWithoutResult> call, Throwable t) {
                                progressDialog.dismiss();
                                new AlertDialog.Builder(DetailKonfirmasiActivity.this)
                                        .setTitle("Gagal mohon coba lagi ")
                                        .setPositiveButton("OK", null)
                                        .show();
                            }
                        });
            }
        });

        btnJadiDatang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server is contacted only inside the H-1 window. Earlier taps only show a
                // dialog.
                if (isKonfirmasiH1(jamtutup,tanggalSekarang)) {
                    progressDialog = ProgressDialog.show(DetailKonfirmasiActivity.this, "Processing...", "", false);
                    // This is the same request as the cancel button, but with PREBOOKTERKONFIRMASI
                    // as the new status.
                    restApi.konfirmasiBooking(sbm.getPrebokkId(), PreBookStatusEnum.PREBOOKTERKONFIRMASI.id())
                            .enqueue(new Callback<GenericModelWithoutResult>() {
                                @Override
                                public void onResponse(Call<GenericModelWithoutResult> call, Response<GenericModelWithoutResult> response) {
                                    if (response.body() == null || !response.body().getStatus().equals("200")) {
                                        onFailure(call, null);
                                        return;
                                    }
                                    Alarm alarm = new Alarm();
                                    alarm.cancelAlarm(DetailKonfirmasiActivity.this);
                                    alarm.setAlarm(DetailKonfirmasiActivity.this);
                                    progressDialog.dismiss();
                                    Intent intent = new Intent(DetailKonfirmasiActivity.this, BerhasilatauGagalActivity.class);
                                    intent.putExtra("BERHASIL", true);
                                    intent.putExtra("KODEBOOKING", sbm.getKodeBooking());
                                    startActivity(intent);
                                }

                                @Override
                                public void onFailure(Call<GenericModelWithoutResult> call, Throwable t) {
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(DetailKonfirmasiActivity.this)
                                            .setTitle("Gagal mohon coba lagi ")
                                            .setPositiveButton("OK", null)
                                            .show();
                                }
                            });
                } else {
                    new AlertDialog.Builder(DetailKonfirmasiActivity.this)
                            .setTitle("Gagal ")
                            .setMessage("Konfirmasi hanya bisa dilakukan pada H-1")
                            .setPositiveButton("OK", null)
                            .show();
                }

            }
        });


    }

    /**
     * Returns true while waktuSkrg is still before the parsed time. An equal time already counts
     * as too late.
     */
    private boolean cekStatusKadaluarsa(String jamPeriksa,long waktuSkrg) {
        long waktuPeriksa = DateUtil.toTimeStamp(jamPeriksa);
        return waktuSkrg < waktuPeriksa;
    }

    // Confirmation is only allowed from one day before the given time onwards
    private Boolean isKonfirmasiH1(String jamtutup, long waktuSkrg) {
        // Example: for a closing time parsed as T ms, hMin1 is T - 86,400,000. A tap at T - 23 h
        // passes, one at T - 25 h is refused, and taps after T also pass.
        long waktuPeriksa = DateUtil.toTimeStamp(jamtutup);
        long hMin1 = waktuPeriksa - (24 * 60 * 60 * 1000L);

        if (waktuSkrg >= hMin1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
