package com.sollato.klinikdrgevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollato.klinikdrgevie.Model.FamilyMemberModel;
import com.sollato.klinikdrgevie.Model.GenericModelObject;
import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.Model.PatientModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.Url;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.ClinicBackend;

/**
 * What the tests share: one stand-in backend on 127.0.0.1, which Url.url points at before
 * UtilsApi copies it, and the steps a user takes on the screens.
 */
final class Harness {
    static final String PASSWORD = "rahasia123";
    private static ClinicBackend backend;
    private static int nomor;

    static synchronized ClinicBackend backend() throws Exception {
        if (backend == null) {
            backend = ClinicBackend.start(0);
            Url.url = backend.url();
        }
        return backend;
    }

    static RestApi api() throws Exception {
        backend();
        return UtilsApi.getApiServiveRest();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void tunggu(BooleanSupplier kondisi) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (kondisi.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Registers a new account at the backend and returns its e-mail. */
    static String daftar() throws Exception {
        String email = "pasien" + (++nomor) + "." + System.nanoTime() + "@contoh.id";
        assertEquals("200", api().postRegister("Pasien " + nomor, email, PASSWORD, "08123").execute().body().getStatus());
        return email;
    }

    /** A new account, logged in on LoginActivity as a user does it; returns the home screen it opens. */
    static MainActivity masuk() throws Exception {
        return masuk(null);
    }

    /** The same, with the account holder's birth date ("yyyy-MM-dd") set at the backend first. */
    static MainActivity masuk(String tanggalLahir) throws Exception {
        String email = daftar();
        if (tanggalLahir != null) {
            String userid = api().postLogin(email, PASSWORD).execute().body().getGetModel().getUserid();
            PatientModel pemilik = api().getKeluarga(userid).execute().body().getGetModel().get(0);
            api().postputKeluarga(userid, pemilik.getPatientId(), pemilik.getName(), "Jl. Mawar 1", pemilik.getPhone(),
                    email, tanggalLahir, "P").execute();
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.etEmail)).setText(email);
        ((TextView) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        tunggu(() -> new SharedPrefManager(login).getSpIsLogin());
        return berikut(login, MainActivity.class);
    }

    static LoginModel akun() {
        return new Gson().fromJson(new SharedPrefManager(RuntimeEnvironment.getApplication()).getSpIdentitasUser(), LoginModel.class);
    }

    /** The record number of the account holder, the first of the stored family. */
    static String norm() {
        String keluarga = new SharedPrefManager(RuntimeEnvironment.getApplication()).getSpAnggotaKeluarga();
        return new Gson().fromJson(keluarga, FamilyMemberModel[].class)[0].getPatientId();
    }

    /** "dd/MM/yyyy" of the day that many days from today. */
    static String tanggal(int hariLagi) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, hariLagi);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(calendar.getTime());
    }

    /** Books a visit for the logged-in account holder straight at the backend. */
    static SuccessBookingModel pesan(String scheduleId, String status, int hariLagi) throws Exception {
        GenericModelObject<SuccessBookingModel> jawab = api().postBooking(scheduleId, norm(), status, tanggal(hariLagi)).execute().body();
        assertEquals(jawab.getMessage(), "200", jawab.getStatus());
        return jawab.getGetModel();
    }

    /** The statuses the backend holds for the logged-in account's bookings, in booking order. */
    static String status() {
        StringBuilder sb = new StringBuilder();
        try {
            for (SuccessBookingModel b : api().historyBooking(akun().getUserid()).execute().body().getGetModel()) {
                sb.append(b.getStatus());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return sb.toString();
    }

    /** Opens the screen that the activity started last, as Android would. */
    static <T extends Activity> T berikut(Activity dari, Class<T> jenis) {
        Intent intent = shadowOf(dari).getNextStartedActivity();
        assertEquals(jenis.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(jenis, intent).setup().get();
    }

    /** Every text shown in a view tree, one per line. */
    static String teks(View view) {
        StringBuilder sb = new StringBuilder();
        kumpulkan(view, sb);
        return sb.toString();
    }

    private static void kumpulkan(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence isi = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (isi != null && isi.length() > 0) {
                sb.append(isi).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                kumpulkan(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Runs the main looper for about a second, for answers that change nothing on screen. */
    static void jalankan() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The texts of the dialog shown last, once one other than a progress dialog is showing. */
    static String dialog() throws InterruptedException {
        tunggu(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return teks(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private Harness() {
    }
}
