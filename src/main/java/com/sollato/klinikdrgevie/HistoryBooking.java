/*
 * Lists the booking history of the logged-in user in a RecyclerView. The user id comes from the
 * login JSON stored in shared preferences, and the stored family-member list goes to the adapter
 * together with the bookings. A single historyBooking request drives the screen, and the progress
 * bar is hidden on any answer. A 200 status fills the list, while a missing body, another status
 * or a network failure shows a dialog instead.
 */
package com.sollato.klinikdrgevie;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Adapter.HistoriBookingAdapter;
import com.sollato.klinikdrgevie.Model.FamilyMemberModel;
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

public class HistoryBooking extends AppCompatActivity {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    HistoriBookingAdapter bookingAdapter;
    LinearLayoutManager layoutManager;
    RestApi restApi;
    SharedPrefManager sharedPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_booking);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Histori Booking");
        actionBar.setElevation(0);
        recyclerView = findViewById(R.id.rvHistoryBooking);
        progressBar = findViewById(R.id.pbHistori);
        sharedPrefManager = new SharedPrefManager(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        restApi = UtilsApi.getApiServiveRest();
        final Type lmType = new TypeToken<LoginModel>() {}.getType();
        // The TypeToken keeps the generic element type, so Gson builds FamilyMemberModel objects
        // rather than raw maps.
        final Type fmlType = new TypeToken<List<FamilyMemberModel>>() {}.getType();
        Gson gson = new Gson();
        // The family list is parsed before the request so the callback can pass this same list to
        // the adapter.
        final List<FamilyMemberModel> familyMemberModels =
                gson.fromJson(sharedPrefManager.getSpAnggotaKeluarga(), fmlType);
        LoginModel loginModel = gson.fromJson(sharedPrefManager.getSpIdentitasUser(), lmType);
        // Retrofit runs the request asynchronously and delivers its callbacks on the Android main
        // thread, so the views are changed directly inside them.
        restApi.historyBooking(loginModel.getUserid())
                .enqueue(new Callback<GenericModelArray<SuccessBookingModel>>() {
                    @Override
                    public void onResponse(Call<GenericModelArray<SuccessBookingModel>> call, Response<GenericModelArray<SuccessBookingModel>> response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.body() != null) {
                            if (response.body().getStatus().equals("200")) {
                                // The adapter is set only here. On every other outcome the
                                // RecyclerView has no adapter and stays empty.
                                bookingAdapter = new HistoriBookingAdapter(response.body().getGetModel(), familyMemberModels);
                                recyclerView.setAdapter(bookingAdapter);
                            } else {
                                // A non-200 status is treated the same as having no bookings, with
                                // the same dialog as a missing body.
                                new AlertDialog.Builder(HistoryBooking.this).setTitle("belum ada booking")
                                        .setPositiveButton("OK", null).show();
                            }

                        } else {
                            new AlertDialog.Builder(HistoryBooking.this).setTitle("belum ada booking")
                                    .setPositiveButton("OK", null).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericModelArray<SuccessBookingModel>> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        new AlertDialog.Builder(HistoryBooking.this)
                                .setMessage("Tejadi Gangguan pada sambungan")
                                .setPositiveButton("OK", null)
                                .show();
                    }
                });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the history screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);

    }
}
