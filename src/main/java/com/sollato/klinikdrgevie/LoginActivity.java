/*
 * Shows the intro slider and the login form, or skips straight to MainActivity when the stored
 * login flag is already set. Logging in takes two chained asynchronous calls. postLogin comes
 * first, and on status "200" the account JSON is saved and the family list is requested by userid.
 * Only when that second call succeeds is the family list saved, the login flag set and the home
 * screen opened. Every failure path ends in gagal, which closes the progress dialog that login
 * opened and shows the reason.
 */
package com.sollato.klinikdrgevie;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sollato.klinikdrgevie.Adapter.SliderAdapter;
import com.sollato.klinikdrgevie.Model.GenericLoginModel;
import com.sollato.klinikdrgevie.Model.GenericModelArray;
import com.sollato.klinikdrgevie.Model.PatientModel;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * First screen: the intro slides and the login form. A user already logged in goes straight to
 * MainActivity. Login stores the identity and the family list that every other screen reads.
 */
public class LoginActivity extends AppCompatActivity {
    ViewPager viewPager;
    EditText etEmail, etPassword;
    Button btnLogin;
    /**
     * Created before the login check, because onCreate reads the stored flag before any layout
     * exists.
     */
    SharedPrefManager sharedPrefManager;
    RestApi restApi;
    /**
     * Opened by login and closed either by a successful downloadKeluarga or by gagal, so every
     * path through the two callbacks closes it once.
     */
    ProgressDialog progressDialog;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPrefManager = new SharedPrefManager(this);
        // On this path the method returns before setContentView, so the view fields and restApi
        // stay unset.
        if (sharedPrefManager.getSpIsLogin()) {
            keBeranda();
            return;
        }
        setContentView(R.layout.activity_login);
        viewPager = findViewById(R.id.vpSlider);
        viewPager.setAdapter(new SliderAdapter(this));
        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        restApi = UtilsApi.getApiServiveRest();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a field that is exactly empty is rejected; a field holding spaces passes
                // through to the server.
                if (etEmail.getText().toString().equals("") || etPassword.getText().toString().equals("")) {
                    new AlertDialog.Builder(LoginActivity.this)
                            .setMessage("Mohon isi email dan password")
                            .setPositiveButton("Ok", null)
                            .show();
                } else {
                    login(etEmail.getText().toString(), etPassword.getText().toString());
                }
            }
        });
    }

    private void login(String email, String password) {
        progressDialog = ProgressDialog.show(this, "logging in", "please wait....", false);
        restApi.postLogin(email, password).enqueue(new Callback<GenericLoginModel>() {
            @Override
            public void onResponse(Call<GenericLoginModel> call, Response<GenericLoginModel> response) {
                // Retrofit leaves the body null for a non-2xx HTTP answer. Wrapping the response
                // in HttpException routes it through onFailure to gagal with an "HTTP code
                // message" text.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // This is the status field inside the JSON body, compared as a string, not the
                // HTTP code.
                if (response.body().getStatus().equals("200")) {
                    // The identity is saved before the family is fetched. If that fetch fails, the
                    // identity stays stored, but SP_IS_LOGIN remains false, so the next launch
                    // shows the login form again.
                    sharedPrefManager.saveSpString(SharedPrefManager.SP_IDENTITAS_USER, gson.toJson(response.body().getGetModel()));
                    downloadKeluarga(response.body().getGetModel().getUserid());
                } else {
                    gagal(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<GenericLoginModel> call, Throwable t) {
                gagal(t.getMessage());
            }
        });
    }

    // Caches the family list, as KeluargaPutPostActivty.downloadKeluarga does, then logs in
    private void downloadKeluarga(String userid) {
        restApi.getKeluarga(userid).enqueue(new Callback<GenericModelArray<PatientModel>>() {
            @Override
            public void onResponse(Call<GenericModelArray<PatientModel>> call, Response<GenericModelArray<PatientModel>> response) {
                // A missing body and a status other than "200" both end in the same fixed message.
                if (response.body() != null && response.body().getStatus().equals("200")) {
                    progressDialog.dismiss();
                    sharedPrefManager.saveSpString(SharedPrefManager.SP_ANGGOTA_KELUARGA, gson.toJson(response.body().getGetModel()));
                    // The flag is set only after both JSON entries are stored, so any reader that
                    // sees getSpIsLogin true can rely on both.
                    sharedPrefManager.saveSpBoolean(SharedPrefManager.SP_IS_LOGIN, true);
                    keBeranda();
                } else {
                    gagal("Data keluarga gagal diambil");
                }
            }

            @Override
            public void onFailure(Call<GenericModelArray<PatientModel>> call, Throwable t) {
                gagal(t.getMessage());
            }
        });
    }

    /**
     * pesan may be null when a Throwable carries no message; the dialog then shows only its title.
     */
    private void gagal(String pesan) {
        progressDialog.dismiss();
        new AlertDialog.Builder(this)
                .setTitle("Login gagal")
                .setMessage(pesan)
                .setPositiveButton("Ok", null)
                .show();
    }

    private void keBeranda() {
        startActivity(new Intent(this, MainActivity.class));
        // finish takes this screen off the back stack, so Back from the home screen does not
        // return to the login form.
        finish();
    }
}
