/*
 * A single request drives the screen, and the progress bar stays visible until it returns,
 * whatever the outcome. A body with status "200" fills the list through KonfirmasiAdapter. Any
 * other status, or a missing body, shows the same "belum ada booking" dialog, while a network
 * failure shows a different dialog. The user id is read from the cached login JSON before the
 * request, so there must be a stored login.
 */
package com.sollato.klinikdrgevie;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Adapter.KonfirmasiAdapter;
import com.sollato.klinikdrgevie.Enums.PreBookStatusEnum;
import com.sollato.klinikdrgevie.Model.GenericModelArray;
import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's bookings that can still be confirmed on arrival. They are loaded from
 * getPrebookStatus with the user id from the cached login JSON and the status PREBOOKBERHASIL.
 */
public class ListKonfirmasiActivity extends AppCompatActivity {
    ProgressBar progressBar;
    RecyclerView recyclerView;
    RestApi restApi;
    LoginModel loginModel;
    SharedPrefManager sharedPrefManager;
    KonfirmasiAdapter adapter;
    LinearLayoutManager layoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_konfirmasi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Konfirmasi Kedatangan");
        getSupportActionBar().setElevation(0);
        progressBar = findViewById(R.id.prListKonfirmasi);
        recyclerView = findViewById(R.id.rvListKonfirmasi);
        sharedPrefManager = new SharedPrefManager(ListKonfirmasiActivity.this);
        // Logs the stored login JSON as it was cached.
        Log.d("TAG", sharedPrefManager.getSpIdentitasUser());

        layoutManager=new LinearLayoutManager(ListKonfirmasiActivity.this);
        // The layout manager is set here, but the adapter is attached only when the request
        // succeeds; until then the list has no adapter.
        recyclerView.setLayoutManager(layoutManager);

        restApi = UtilsApi.getApiServiveRest();
        Gson gson = new Gson();
        final Type loinType = new TypeToken<LoginModel>() {
        }.getType();

        // The user id from the stored login JSON is used at once, so this screen expects a
        // logged-in user.
        loginModel= gson.fromJson(sharedPrefManager.getSpIdentitasUser(),loinType);
        Log.d("TAG",loginModel.getUserid());
        // cek user dapat konfirmasi atau tidak dengan get prebook
        restApi.getPrebookStatus(loginModel.getUserid(),PreBookStatusEnum.PREBOOKBERHASIL.id()).enqueue(new Callback<GenericModelArray<SuccessBookingModel>>() {
            @Override
            public void onResponse(Call<GenericModelArray<SuccessBookingModel>> call, Response<GenericModelArray<SuccessBookingModel>> response) {
                // The progress bar is hidden in this callback and in onFailure, so it disappears
                // after every outcome.
                progressBar.setVisibility(View.GONE);
                if (response.body()!=null){
                    if (response.body().getStatus().equals("200")) {
                        List<SuccessBookingModel> successBookingModels = response.body().getGetModel();
                        // The adapter is created from the server's list each time, with no merging
                        // with earlier data.
                        adapter = new KonfirmasiAdapter(successBookingModels);
                        recyclerView.setAdapter(adapter);

                    } else {

                        // A non-"200" status is treated the same as an empty booking list.
                        new AlertDialog.Builder(ListKonfirmasiActivity.this)
                                .setTitle("belum ada booking")
                                .setPositiveButton("OK", null).show();
                    }

                }
                else {
                    // A missing body, for example from an HTTP error, shows the same message as an
                    // empty list.
                    new AlertDialog.Builder(ListKonfirmasiActivity.this)
                            .setTitle("belum ada booking")
                            .setPositiveButton("OK", null).show();

                }



            }

            @Override
            public void onFailure(Call<GenericModelArray<SuccessBookingModel>> call, Throwable t) {
                // Network or parsing failures show their own dialog and leave the list without an
                // adapter.
                progressBar.setVisibility(View.GONE);
                new AlertDialog.Builder(ListKonfirmasiActivity.this)
                        .setTitle("get Data failure")
                        .setPositiveButton("OK", null).show();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() ==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
