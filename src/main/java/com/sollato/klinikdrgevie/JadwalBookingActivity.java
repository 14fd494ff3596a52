/*
 * Shows which doctor schedules run on a day picked from a calendar limited to the coming week. The
 * full schedule list is fetched once. The first successful answer shows today's entries, and each
 * later date pick filters the same stored list again by weekday with getListSdm. While filtering,
 * getListSdm sets each entry's open flag through bukaTutup, which compares the closing hour with
 * the current time when the picked day is today. Each pick builds a new JadwalBookingAdapter from
 * the filtered list and the picked date.
 */
package com.sollato.klinikdrgevie;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollato.klinikdrgevie.Adapter.JadwalBookingAdapter;
import com.sollato.klinikdrgevie.Model.DateModel;
import com.sollato.klinikdrgevie.Model.GenericModelArray;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Util.DateUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JadwalBookingActivity extends AppCompatActivity {
    CalendarView calendarView;
    ProgressBar progressBar;
    TextView tvTanggalJadwal;
    LinearLayout linearLayout;
    RecyclerView recyclerView;
    JadwalBookingAdapter bookingAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Starts as an empty list, so a date picked before the schedule arrives shows no entries. It
     * is replaced by the server list on a 200 answer.
     */
    List<ScheduleDocterModel> scheduleDocterModels = new ArrayList<>();
    RestApi restApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_booking);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Jadwal Dokter");
        actionBar.setElevation(0);
        calendarView = findViewById(R.id.calendarView);
        tvTanggalJadwal = findViewById(R.id.tvTanggalJadwal);
        progressBar = findViewById(R.id.progress_jadwal);
        linearLayout = findViewById(R.id.linerJadwalDokter);
        recyclerView = findViewById(R.id.rvListJadwal);
        linearLayout.setVisibility(View.GONE);
        // The current time in epoch milliseconds. It serves as the calendar's lower bound and as
        // the date shown first.
        final long startDate = new Timestamp(System.currentTimeMillis()).getTime();
        calendarView.setMinDate(startDate);
        // The upper bound is 7 × 86,400,000 = 604,800,000 ms after now, so at most a week ahead
        // can be picked.
        calendarView.setMaxDate(startDate + (7 * 24 * 60 * 60 * 1000L));

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        restApi = UtilsApi.getApiServiveRest();
        restApi.getJadwalDokter().enqueue(new Callback<GenericModelArray<ScheduleDocterModel>>() {
            @Override
            public void onResponse(Call<GenericModelArray<ScheduleDocterModel>> call, Response<GenericModelArray<ScheduleDocterModel>> response) {
                // The list is kept in a field because the date listener filters it again for every
                // picked day. Until it comes, that field is an empty list.
                if (response.body() != null && response.body().getStatus().equals("200")) {
                    scheduleDocterModels = response.body().getGetModel();
                    progressBar.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);

                    // The first list uses today's date formatted as dd/MM/yyyy, the same
                    // day/month/year order that the calendar listener builds.
                    String dataTime = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(startDate);
                    DateModel dateModel = DateUtil.nameOfDay(dataTime);
                    tvTanggalJadwal.setText(DateUtil.tanggalTranslate(dateModel));
                    List<ScheduleDocterModel> items = getListSdm(scheduleDocterModels, dateModel.getDateCount(),dateModel.getDate());

                    bookingAdapter = new JadwalBookingAdapter(items, dateModel);
                    recyclerView.setAdapter(bookingAdapter);
                }
            }

            @Override
            public void onFailure(Call<GenericModelArray<ScheduleDocterModel>> call, Throwable t) {
                // On failure the progress bar is hidden but the schedule layout stays hidden. A
                // null body or another status above leaves both views unchanged.
                progressBar.setVisibility(View.GONE);
                new AlertDialog.Builder(JadwalBookingActivity.this)
                        .setMessage("Tejadi Gangguan pada sambungan")
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are zero-based, so 1 is added. Unlike the first load, day
                // and month are not zero-padded: day 5 of month index 2 gives "5/3/" followed by
                // the year.
                String dataTime = String.format("%s/%s/%s", dayOfMonth, (month + 1), year);
                DateModel dateModel = DateUtil.nameOfDay(dataTime);
                tvTanggalJadwal.setText(DateUtil.tanggalTranslate(dateModel));
                // Filters the field rather than a captured copy, so each pick uses the latest
                // schedule list received from the server.
                List<ScheduleDocterModel> items = getListSdm(JadwalBookingActivity.this.scheduleDocterModels,dateModel.getDateCount(),dateModel.getDate());
                bookingAdapter = new JadwalBookingAdapter(items, dateModel);
                recyclerView.setAdapter(bookingAdapter);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the schedule screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // dateCount: 1 = Sunday ... 7 = Saturday
    private List<ScheduleDocterModel> getListSdm(List<ScheduleDocterModel> scheduleDocterModels, int dateCount, String tanggal) {
        List<ScheduleDocterModel> itemsSdm = new ArrayList<>();
        // The items are the same objects as in the stored list. setBuka therefore changes the
        // stored entries, and each filtering pass overwrites the flag set by the previous one.
        for (ScheduleDocterModel item : scheduleDocterModels) {
            // dateCount matches at most one branch, so each item is added at most once. A value
            // outside 1 to 7 yields an empty list.
            if (dateCount == 1) {
                if (item.getSunday() == 1) {
                    // The open flag is computed only for items that run on this weekday.
                    item.setBuka(bukaTutup(item.getOut_hour(),tanggal));
                    itemsSdm.add(item);
                }
            }
            if (dateCount == 2) {
                if (item.getMonday() == 1) {
                    item.setBuka(bukaTutup(item.getOut_hour(),tanggal));
                    itemsSdm.add(item);
                }
            }
            if (dateCount == 3) {
                if (item.getTuesday() == 1) {
                    item.setBuka(bukaTutup(item.getOut_hour(),tanggal));
                    itemsSdm.add(item);
                }
            }
            if (dateCount == 4) {
                if (item.getWednesday() == 1) {
                    item.setBuka(bukaTutup(item.getOut_hour(),tanggal));
                    itemsSdm.add(item);
                }
            }
            if (dateCount == 5) {
                if (item.getThursday() == 1) {
                    item.setBuka(bukaTutup(item.getOut_hour(),tanggal));
                    itemsSdm.add(item);
                }
            }
            if (dateCount == 6) {
                if (item.getFriday() == 1) {
                    item.setBuka(bukaTutup(item.getOut_hour(),tanggal));
                    itemsSdm.add(item);
                }
            }
            if (dateCount == 7) {
                if (item.getSaturday() == 1) {
                    item.setBuka(bukaTutup(item.getOut_hour(),tanggal));
                    itemsSdm.add(item);
                }
            }

        }
        return itemsSdm;
    }

    // Closed only when the selected day is today and the closing hour has already passed
    private Boolean bukaTutup(String jamTutup, String tanggal) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        // Only the day of month is compared with tanggal, which Integer.parseInt must be able to
        // read as a number.
        int hariini = c.get(Calendar.DATE);
        // Milliseconds since local midnight, to the minute; seconds are ignored.
        long waktuSekarang = (c.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000) + (c.get(Calendar.MINUTE) * 60 * 1000);
        Boolean buka;
        // An empty closing hour, or one without ":", counts as closed.
        if (jamTutup.equals("")) {
            buka = false;
        } else {
            if (jamTutup.contains(":")) {
                String[] jam = jamTutup.split(":");
                // Example: "17:30" gives 30 × 60,000 = 1,800,000 plus 17 × 3,600,000 = 61,200,000,
                // so jamAkhir is 63,000,000 ms. At 18:00 now is 64,800,000, which is larger, so
                // the entry is closed.
                long jamAkhir = Integer.parseInt(jam[1]) * 60 * 1000;
                jamAkhir = jamAkhir + (Integer.parseInt(jam[0]) * 60 * 60 * 1000);
                if (hariini == Integer.parseInt(tanggal)) {
                    // At exactly the closing minute the entry still counts as open, because only a
                    // strictly later time closes it.
                    if (waktuSekarang > jamAkhir) {
                        buka = false;
                    } else {
                        buka = true;
                    }
                } else {
                    // Any day other than today counts as open, whatever the hour.
                    buka = true;
                }

            } else {
                buka = false;
            }
        }
        return buka;
    }

}
