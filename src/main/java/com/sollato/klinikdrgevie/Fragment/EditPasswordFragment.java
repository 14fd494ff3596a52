/*
 * Change-password screen. It checks the three password fields locally, then sends them to the REST
 * API and reports the outcome in a dialog. onCreateView parses the stored identity into a
 * LoginModel, whose user id goes with the request. The click handler shows a progress dialog
 * first, so every exit path (empty fields, mismatch, short password, server reply or failure) has
 * to dismiss it. Server replies are judged by the status string in the body. A missing body goes
 * through the same failure path as a network error.
 */
package com.sollato.klinikdrgevie.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Model.GenericModelWithoutResult;
import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.R;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class EditPasswordFragment extends Fragment {

    EditText etPasswordLama, etPasswordBaru, etKonfirmasiPass;
    Button btn;
    SharedPrefManager sharedPrefManager;
    ProgressDialog progressDialog;
    RestApi restApi;
    /**
     * Shared by onCreateView only, to parse the stored identity JSON.
     */
    Gson gson = new Gson();
    public EditPasswordFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_password, container, false);
        etPasswordLama = view.findViewById(R.id.etPasswordLama);
        etPasswordBaru = view.findViewById(R.id.etPasswordBaru);
        etKonfirmasiPass = view.findViewById(R.id.etKonfirmasiPassword);
        btn = view.findViewById(R.id.btnSimpanPassword);
        sharedPrefManager = new SharedPrefManager(view.getContext());
        restApi = UtilsApi.getApiServiveRest();
        Type type = new TypeToken<LoginModel>() {
        }.getType();
        // Final so the anonymous click listener can capture it. It is parsed once per view
        // creation, not on each click.
        final LoginModel lm = gson.fromJson(sharedPrefManager.getSpIdentitasUser(), type);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before validation. Every branch below dismisses it, otherwise the
                // non-cancelable dialog would stay on screen.
                progressDialog = ProgressDialog.show(view.getContext(), "Loading", "please Wait", false);
                // All three fields must be non-empty. If any is blank, the else branch only
                // dismisses the dialog, with no message.
                if (!etPasswordLama.getText().toString().equals("") && !etPasswordBaru.getText().toString().equals("") && !etKonfirmasiPass.getText().toString().equals("")){
                    // Checks run in order: confirmation match first, then length. For example,
                    // "abc" with confirmation "abd" reports a mismatch before the length check is
                    // reached.
                    if (!etPasswordBaru.getText().toString().equals(etKonfirmasiPass.getText().toString())){
                        progressDialog.dismiss();
                        new AlertDialog.Builder(view.getContext())
                                .setMessage("konfirmasi password belum sesuai")
                                .setPositiveButton("Baik", null).setCancelable(false).show();
                    } else if (etPasswordBaru.getText().toString().length()<8){
                        // A new password of 7 characters fails here, while 8 or more goes on to
                        // the request.
                        progressDialog.dismiss();
                        new AlertDialog.Builder(view.getContext())
                                .setMessage("Password setidaknya mengandung 8 karakter")
                                .setPositiveButton("Ok", null).setCancelable(false).show();
                    }else {

                        // Sends the old password, the new one and the confirmation. The server
                        // does its own check of the old password and reports it through the status
                        // and message.
                        restApi.gantiPassword(lm.getUserid(),etPasswordLama.getText().toString(),etPasswordBaru.getText().toString(),etKonfirmasiPass.getText().toString()).enqueue(new Callback<GenericModelWithoutResult>() {
                            @Override
                            public void onResponse(Call<GenericModelWithoutResult> call, Response<GenericModelWithoutResult> response) {
                                // An HTTP error has no body and is shown as a failure.
                                if (response.body() == null) {
                                    // Routing to onFailure reuses its dismiss and error dialog, so
                                    // the progress dialog is still closed on HTTP errors.
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                // Status is compared as the string "200", so only that exact text
                                // counts as success. The server's message is shown in both
                                // outcomes.
                                if (response.body().getStatus().equals("200")) {
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(view.getContext())
                                            .setTitle("Ubah Password Berhasil")
                                            .setMessage(response.body().getMessage())
                                            .setPositiveButton("Ok", null).setCancelable(false).show();
                                } else {
                                    progressDialog.dismiss();
                                    new AlertDialog.Builder(view.getContext())
                                            .setTitle("Gagal")
                                            .setMessage(response.body().getMessage())
                                            .setPositiveButton("Ulangi", null).setCancelable(false).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<GenericModelWithoutResult> call, Throwable t) {
                                // Handles both transport errors and the HttpException raised
                                // above, showing the throwable's message.
                                progressDialog.dismiss();
                                new AlertDialog.Builder(view.getContext())
                                        .setTitle("Gagal")
                                        .setMessage(t.getMessage())
                                        .setPositiveButton("Baik", null).setCancelable(false).show();
                            }
                        });
                    }
                } else {
                    // Blank fields close the progress dialog without any alert.
                    progressDialog.dismiss();
                }
            }
        });
        return view;
    }

}
