/*
 * Checks log-in end to end. A new account reaches MainActivity and its profile and family are
 * stored in shared preferences, after which a second LoginActivity finishes itself. An empty
 * password or a wrong password is refused without storing a log-in or leaving the screen.
 */
package com.sollato.klinikdrgevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.Gson;
import com.sollato.klinikdrgevie.Model.FamilyMemberModel;
import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void newAccountLogsInToHomeAndStaysLoggedIn() throws Exception {
        MainActivity main = Harness.masuk();
        LoginModel akun = Harness.akun();
        assertEquals("08123", akun.getNoTelp());
        // The family is stored as a JSON array whose first entry is the account holder.
        FamilyMemberModel[] keluarga = new Gson().fromJson(new SharedPrefManager(main).getSpAnggotaKeluarga(), FamilyMemberModel[].class);
        assertEquals(akun.getName(), keluarga[0].getName());

        LoginActivity lagi = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Already logged in: the new LoginActivity finishes during setup and starts MainActivity.
        assertTrue(lagi.isFinishing());
        Harness.berikut(lagi, MainActivity.class);
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
        String email = Harness.daftar();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.etEmail)).setText(email);
        // Only the email is filled, so the empty-field check is hit before any server call.
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Harness.dialog().contains("Mohon isi email dan password"));
        ShadowDialog.getLatestDialog().dismiss();

        ((TextView) login.findViewById(R.id.etPassword)).setText("salah");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(Harness.dialog().contains("Email atau password salah"));
        // The refused log-in stores no log-in flag and starts no screen.
        assertFalse(new SharedPrefManager(login).getSpIsLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
