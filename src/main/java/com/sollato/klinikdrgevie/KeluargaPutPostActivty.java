/*
 * Shows a form for one family member and either edits an existing record or adds a new one,
 * depending on the boolean extra IS_TAMBAH. In edit mode the member arrives as JSON in the DATA
 * extra and setdulu fills the fields from it; in add mode the patient-number row is hidden and the
 * form starts empty. The save button sends the fields through postputKeluarga with the user id
 * from the cached login JSON. On a "200" answer, downloadKeluarga reloads the whole family list,
 * stores it in shared preferences and opens ListKeluargaActivity, which reads that stored list.
 * myCalendar holds the date the picker opens on and is updated by each pick.
 */
package com.sollato.klinikdrgevie;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Model.DateModel;
import com.sollato.klinikdrgevie.Model.FamilyMemberModel;
import com.sollato.klinikdrgevie.Model.GenericModelArray;
import com.sollato.klinikdrgevie.Model.GenericModelWithoutResult;
import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.Model.PatientModel;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Util.BarcodeGenerator;
import com.sollato.klinikdrgevie.Util.DateUtil;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;
import com.sollato.klinikdrgevie.Util.Util;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KeluargaPutPostActivty extends AppCompatActivity {

    ImageView ivNorm;
    LinearLayout linearRm;
    EditText etNama, etAlamat, etEmail,etTelepon;
    Spinner spJk;
    /**
     * Despite its name, etTglLahir is a TextView that shows the birth date in a readable form.
     * tvTglLahir holds the same date as yyyy-MM-dd, and that value is what gets validated and
     * sent.
     */
    TextView tvNoRm,etTglLahir, tvTglLahir;
    Button btnSImpan;
    SharedPrefManager sharedPrefManager;
    RestApi restApi;
    LoginModel lm;
    ProgressDialog progressDialog;
    /**
     * True means add mode, which also makes the save request send patient id "0" instead of the
     * displayed patient number.
     */
    Boolean isTambah=false;
    Calendar myCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keluarga_put_post_activty);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Keluarga");
        getSupportActionBar().setElevation(0);
        linearRm = findViewById(R.id.linearNoRm);
        etNama = findViewById(R.id.etNamaKeluarga);
        etTglLahir = findViewById(R.id.etThlLahirKeluarga);
        etTelepon = findViewById(R.id.etNoteleponKeluarga);
        etEmail = findViewById(R.id.etEmailKeluarga);
        etAlamat = findViewById(R.id.etAlamatRumah);
        spJk = findViewById(R.id.spJk);
        tvNoRm = findViewById(R.id.tvNoRm);
        ivNorm = findViewById(R.id.ivNoRm);
        tvTglLahir = findViewById(R.id.tvTglLahirKeluarga);
        btnSImpan = findViewById(R.id.btnSimpanKeluarga);
        sharedPrefManager = new SharedPrefManager(KeluargaPutPostActivty.this);

        // A missing extra defaults to false, which means edit mode, and edit mode needs the DATA
        // extra to be present.
        isTambah = getIntent().getBooleanExtra("IS_TAMBAH",false);

        final Gson gson = new Gson();
        final Type typeKeluarga = new TypeToken<FamilyMemberModel>(){}.getType();
        final Type typeLogin = new TypeToken<LoginModel>(){}.getType();
        // Only edit mode reads fm, and there it must be non-null because getDob is called on it at
        // once.
        final FamilyMemberModel fm= gson.fromJson(getIntent().getStringExtra("DATA"),typeKeluarga);
        // lm supplies the user id for both the save request and the reload in downloadKeluarga.
        lm = gson.fromJson(sharedPrefManager.getSpIdentitasUser(),typeLogin);
        restApi = UtilsApi.getApiServiveRest();
        if (isTambah==false){
            myCalendar = Calendar.getInstance();
            if (fm.getDob()!=null){
                if (!fm.getDob().equals("")){
                    // The date of birth is expected as yyyy-MM-dd. With fewer than two dashes,
                    // splitDob[2] would throw.
                    String[] splitDob = fm.getDob().split("-");
                    // The parts are reordered into dd/MM/yyyy 00:00:00 for DateUtil.toTimeStamp.
                    // For example, "1990-05-17" becomes "17/05/1990 00:00:00".
                    String dateLahirRevisi = splitDob[2] + "/" + splitDob[1]+"/"+splitDob[0]+" 00:00:00";
                    Long timeLahir=DateUtil.toTimeStamp(dateLahirRevisi);
                    // The timestamp is used as milliseconds since the epoch, so the picker opens
                    // on the stored birth date. When there is no date of birth, the calendar stays
                    // at the current time.
                    Date date = new Date(timeLahir);
                    myCalendar.setTime(date);

                }

            }
            Log.d("TAG", "Tanggal "+myCalendar.getTime());
            setdulu(fm);
            btnSImpan.setText("Simpan");
        }else {

            // In add mode the picker starts from today.
            myCalendar = Calendar.getInstance();
            linearRm.setVisibility(View.GONE);
            // These two labels must match the ones built in setdulu and the "perempuan" check in
            // the save handler.
            List<String> list = new ArrayList<String>();
            list.add("Laki laki");
            list.add("Perempuan");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spJk.setAdapter(dataAdapter);
            btnSImpan.setText("Tambah");
        }

        etTglLahir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog date = new DatePickerDialog(
                        KeluargaPutPostActivty.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        // monthOfYear is zero-based, like Calendar.MONTH, so it is stored
                        // unchanged.
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat dmy = new SimpleDateFormat("yyyy-MM-dd");
                        // Example: picking 17 May 1990 (monthOfYear 4) formats to "1990-05-17".
                        // That is split and reversed to "17/05/1990" for DateUtil.nameOfDay, and
                        // the result is formatted by tanggalNotFull for display.
                        String[] splittime = dmy.format(myCalendar.getTime()).split("-");
                        DateModel tanggalRil = DateUtil.nameOfDay(splittime[2]+"/"+splittime[1]+"/"+splittime[0]);
                        etTglLahir.setText(DateUtil.tanggalNotFull(tanggalRil));
                        // The raw yyyy-MM-dd form is kept here because it is sent as the birth
                        // date on save.
                        tvTglLahir.setText(dmy.format(myCalendar.getTime()));
                    }
                }, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                date.show();
            }
        });

        btnSImpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before validation, so the validation branch and both
                // callbacks each dismiss it.
                progressDialog = ProgressDialog.show(KeluargaPutPostActivty.this, "logging in", "please wait....",false);
                String noRm= tvNoRm.getText().toString();
                // Any selection other than "Perempuan" (compared case-insensitively) sends gender
                // code "L".
                String jeniKelamin="L";
                if (spJk.getSelectedItem().toString().equalsIgnoreCase("perempuan")){
                    jeniKelamin="P";
                }
                // In edit mode the patient id is taken from the displayed patient number that
                // setdulu wrote.
                String patientId=noRm;
                if (isTambah==true){
                    patientId="0";
                }
                // Only the name and birth date are required; address, phone and email may be sent
                // as empty strings. In add mode tvTglLahir stays empty until a date is picked.
                if (etNama.getText().toString().equals("") ||
                        tvTglLahir.getText().toString().equals("")){
                    progressDialog.dismiss();
                    new AlertDialog.Builder(KeluargaPutPostActivty.this)
                            .setMessage("Mohon dilengkapi nama dan tanggal lahir nya")
                            .setPositiveButton("Ok",null)
                            .show();
                }else {

                    // The argument order is: user id, patient id, name, address, phone, email,
                    // birth date as yyyy-MM-dd, gender code.
                    restApi.postputKeluarga(lm.getUserid(),
                            patientId, etNama.getText().toString(),
                            etAlamat.getText().toString(), etTelepon.getText().toString(), etEmail.getText().toString(),
                            tvTglLahir.getText().toString(),
                            jeniKelamin).enqueue(new Callback<GenericModelWithoutResult>() {
                        @Override
                        public void onResponse(Call<GenericModelWithoutResult> call, Response<GenericModelWithoutResult> response) {
                            // An answer other than status "200" is shown as a failure.
                            if (response.body() == null || !response.body().getStatus().equals("200")) {
                                // onFailure is reused with a null Throwable, which it never reads,
                                // so a rejected answer shows the same dialog as a network failure.
                                onFailure(call, null);
                                return;
                            }
                            progressDialog.dismiss();
                            new AlertDialog.Builder(KeluargaPutPostActivty.this)
                                    .setMessage("Berhasil")
                                    .setPositiveButton("Ok", null)
                                    .show();
                            // The reload starts only after a successful save, and it is what moves
                            // the user on to the refreshed list.
                            downloadKeluarga();
                        }

                        @Override
                        public void onFailure(Call<GenericModelWithoutResult> call, Throwable t) {
                            progressDialog.dismiss();
                            new AlertDialog.Builder(KeluargaPutPostActivty.this)
                                    .setMessage("Gagal")
                                    .setPositiveButton("Ok", null)
                                    .show();
                        }
                    });

                }
            }
        });



    }

    /**
     * Fetches all family members for lm's user id and copies each PatientModel field by field into
     * a FamilyMemberModel. It saves the list as JSON under SP_ANGGOTA_KELUARGA and opens
     * ListKeluargaActivity, which reads that key. Unless the answer has a body with status "200",
     * nothing is stored and no screen opens.
     */
    private void downloadKeluarga() {
        restApi.getKeluarga(lm.getUserid()).enqueue(new Callback<GenericModelArray<PatientModel>>() {
            @Override
            public void onResponse(Call<GenericModelArray<PatientModel>> call, Response<GenericModelArray<PatientModel>> response) {

                if (response.body() != null && response.body().getStatus().equals("200")) {
                    List<PatientModel> dataPatient =response.body().getGetModel();
                    List<FamilyMemberModel> familyMemberModelList = new ArrayList<>();
                    for(PatientModel pm : dataPatient){
                        FamilyMemberModel familyMemberModel= new FamilyMemberModel();
                        familyMemberModel.setPatientId(pm.getPatientId());
                        familyMemberModel.setName(pm.getName());
                        familyMemberModel.setAddress(pm.getAddress());
                        // Blood type and ID number are copied too, even though this form neither
                        // shows nor edits them.
                        familyMemberModel.setBloodType(pm.getBloodType());
                        familyMemberModel.setDob(pm.getDob());
                        familyMemberModel.setEmail(pm.getEmail());
                        familyMemberModel.setGender(pm.getGender());
                        familyMemberModel.setPhone(pm.getPhone());
                        familyMemberModel.setIdNumber(pm.getIdNumber());
                        familyMemberModelList.add(familyMemberModel);

                    }
                    Gson gson = new Gson();
                    // This overwrites the whole cached list, so a member removed on the server
                    // disappears from the cache as well.
                    sharedPrefManager.saveSpString(SharedPrefManager.SP_ANGGOTA_KELUARGA,gson.toJson(familyMemberModelList));
                    Intent intent = new Intent(KeluargaPutPostActivty.this,ListKeluargaActivity.class);
                    // This activity is not finished here, so it stays on the back stack beneath
                    // the new list.
                    startActivity(intent);

                    Log.d("TAG", "suskes simpan");

                }


            }

            @Override
            public void onFailure(Call<GenericModelArray<PatientModel>> call, Throwable t) {
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes this screen.
        if (item.getItemId() ==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the form from an existing member: the patient number as text and as a barcode, the raw
     * date into tvTglLahir, and a readable date into etTglLahir.
     */
    private void setdulu(FamilyMemberModel data) {
        tvNoRm.setText(data.getPatientId());
        ivNorm.setImageBitmap(BarcodeGenerator.generate(data.getPatientId()));
        etNama.setText(data.getName());
        tvTglLahir.setText(data.getDob());
        if (data.getDob()!=null){
            if (!data.getDob().equals("")){
                String[]splitDf = data.getDob().split("-");
                DateModel tanggalRil = DateUtil.nameOfDay(splitDf[2]+"/"+splitDf[1]+"/"+splitDf[0]);
                // Example: "1990-05-17" goes to nameOfDay as "17/05/1990" and is shown as day,
                // translated month name and year.
                etTglLahir.setText(tanggalRil.getDate()+" "+tanggalRil.getNameOfMonthTranslate()+" "+tanggalRil.getYear());
            }else {
                // An empty date of birth leaves etTglLahir empty; a null one leaves it untouched.
                etTglLahir.setText(data.getDob());
            }
        }

        etTelepon.setText(data.getPhone());
        etEmail.setText(data.getEmail());
        etAlamat.setText(data.getAddress());
        List<String> list = new ArrayList<String>();
        list.add("Laki laki");
        list.add("Perempuan");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spJk.setAdapter(dataAdapter);
        if (data.getGender()!=null){
            if (!data.getGender().equals("")){
                // Util.jk must map the stored gender to one of the two labels above; otherwise
                // getPosition returns -1.
                int pos = dataAdapter.getPosition(Util.jk(data.getGender()));
                spJk.setSelection(pos);
            }
        }
    }
}
