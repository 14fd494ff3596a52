/*
 * Second step of a booking: the user picks which stored family member the appointment is for, sees
 * that member's address, gender and birth date, and moves on. The schedule and date JSON from the
 * intent are parsed once and then re-serialized unchanged into the next screen's intent. The
 * selected patient id that setpasien stores in idpasien goes with them. The family list comes from
 * JSON kept in SharedPrefManager. setpasien runs once for the spinner's initial item and again on
 * each selection, so the shown details and idpasien follow the spinner.
 */
package com.sollato.klinikdrgevie;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Model.DateModel;
import com.sollato.klinikdrgevie.Model.FamilyMemberModel;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;
import com.sollato.klinikdrgevie.Util.DateUtil;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;
import com.sollato.klinikdrgevie.Util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BookingStep2Activity extends AppCompatActivity {
    Spinner spName;
    TextView tvAlamat, tvTglLahir, tvJK;
    Button btnSelanjutnya;
    /**
     * Patient id of the current spinner item, set by setpasien and sent as IDPASIEN to
     * BookingStep3Activity.
     */
    String idpasien;
    SharedPrefManager sharedPrefManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_step2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Booking Jadwal");
        getSupportActionBar().setElevation(0);
        sharedPrefManager = new SharedPrefManager(this);

        spName = findViewById(R.id.spinNama);
        tvAlamat = findViewById(R.id.tvALamatPasien);
        tvTglLahir = findViewById(R.id.tvTglLahir);
        tvJK = findViewById(R.id.tvJK);
        btnSelanjutnya = findViewById(R.id.selanjutnya2);

        Gson gson = new Gson();
        Type typeKeluarga = new TypeToken<List<FamilyMemberModel>>(){}.getType();
        String schedule = getIntent().getStringExtra("SCHEDULE");
        String waktu = getIntent().getStringExtra("WAKTU");

        Type typeSchedule = new TypeToken<ScheduleDocterModel>(){}.getType();
        Type typeWaktu = new TypeToken<DateModel>(){}.getType();

        final ScheduleDocterModel sdm = gson.fromJson(schedule, typeSchedule);
        final DateModel dateModel = gson.fromJson(waktu, typeWaktu);
        // The family list is read from preferences, not from the intent; each member's patient id
        // is what the spinner label carries and what setpasien matches on.
        final List<FamilyMemberModel> familyMembers = gson.fromJson(sharedPrefManager.getSpAnggotaKeluarga(), typeKeluarga);

        List<String> semuaNama = new ArrayList<String>();
        for (FamilyMemberModel fmodel : familyMembers) {
            // The label is "name -patientId". setpasien reads the id back from the text after the
            // last "-", so this format and that parsing must change together.
            semuaNama.add(fmodel.getName()+" -"+fmodel.getPatientId());
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, semuaNama);

        // Drop down layout style - list view with radio button
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spName.setAdapter(dataAdapter);

        // Reads the item the spinner selects once its adapter is set (the first label), so the
        // details are filled in before the user touches the spinner.
        String[] namid = spName.getSelectedItem().toString().split("-");
        setpasien(namid, familyMembers);

        spName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the label through the spinner rather than from position i; both name the
                // same item here.
                String[] namid = spName.getSelectedItem().toString().split("-");
                setpasien(namid, familyMembers);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSelanjutnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty birth-date view marks a member with no date of birth, because setpasien
                // leaves it empty for a null or empty dob. In that case the user is told to edit
                // the family member instead of going on.
                if (!tvTglLahir.getText().toString().equals("")) {
                    Intent i = new Intent(BookingStep2Activity.this, BookingStep3Activity.class);
                    Gson gson = new Gson();
                    // sdm and dateModel are turned back into JSON so step 3 can parse the SCHEDULE
                    // and WAKTU extras the same way this screen did.
                    String scheduleModel = gson.toJson(sdm);
                    String dateModelnya = gson.toJson(dateModel);
                    i.putExtra("SCHEDULE", scheduleModel);
                    i.putExtra("WAKTU", dateModelnya);
                    i.putExtra("IDPASIEN", idpasien);
                    startActivity(i);
                }else {
                    new AlertDialog.Builder(BookingStep2Activity.this)
                            .setTitle("Perhatian")
                            .setMessage("tanggal lahir masih kosong, mohon isi tanggal lahir di halaman edit keluarga")
                            .setPositiveButton("OK",null)
                            .show();
                }
            }
        });
    }

    /**
     * namid is the spinner label split at "-". For "X -12" that gives ["X ", "12"]: the name keeps
     * a trailing space, and the id has none. The id is the last piece, since a name may hold "-".
     */
    private void setpasien(String[] namid, List<FamilyMemberModel> fml) {
        String nama = namid[0];
        idpasien = namid[namid.length - 1];

        // Every member whose id matches updates the views, so with duplicate ids the last one
        // wins. When none matches, the views keep the previous member's values while idpasien
        // already holds the new id.
        for (FamilyMemberModel fm : fml) {
            if (fm.getPatientId().equals(idpasien)) {
                tvAlamat.setText(fm.getAddress());
                // A null or empty gender leaves tvJK empty, not showing the previous member's.
                tvJK.setText("");
                if (fm.getGender() != null) {
                    if (!fm.getGender().equals("")) {
                        tvJK.setText(Util.jk(fm.getGender()));
                    }
                }
                if (fm.getDob() != null) {
                    if (!fm.getDob().equals("")) {
                        // dob is read as year-month-day split at "-". For example, "1990-05-17"
                        // gives ["1990","05","17"], which is reordered to "17/05/1990" for
                        // DateUtil.nameOfDay; the DateModel it returns supplies the day,
                        // translated month name and year for display.
                        String[] tgllhr = fm.getDob().split("-");
                        DateModel dateModel = DateUtil.nameOfDay(tgllhr[2]+"/"+tgllhr[1]+"/"+tgllhr[0]);

                        tvTglLahir.setText(dateModel.getDate()+" "+dateModel.getNameOfMonthTranslate()+" "+dateModel.getYear());
                    }
                    else {
                        tvTglLahir.setText(fm.getDob());
                    }
                }
                else {
                    tvTglLahir.setText("");
                }
            }
        }

        // Only logs the name part; nama is not used otherwise.
        Log.d("TAG", "pas "+nama);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow, enabled in onCreate, closes this screen and returns to the
        // previous step.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
