/*
 * Drives the family-member form and the change-password screen under Robolectric, and checks each
 * outcome both on screen and through the REST API the app calls. The family tests open
 * KeluargaPutPostActivty from ListKeluargaActivity, fill its fields and save through simpan. They
 * then compare the reloaded list text with what diServer reads back from the server. The password
 * tests reach the password screen through gantiPassword, submit through ubah, and prove the result
 * by logging in with each password. Each test first logs in with Harness.masuk, and the helpers
 * read that account through Harness.akun.
 */
package com.sollato.klinikdrgevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollato.klinikdrgevie.Model.FamilyMemberModel;
import com.sollato.klinikdrgevie.Model.PatientModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeluargaAndPasswordTest {

    /**
     * Short accessor so fields can be set and read without a cast at every call.
     */
    private static TextView v(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Clicking the date field shows the picker, and ShadowDialog.getLatestDialog returns the most
     * recently shown dialog, so no other dialog may appear between the click and the read.
     */
    private static DatePickerDialog kalender(Activity form) {
        form.findViewById(R.id.etThlLahirKeluarga).performClick();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses save, reads and dismisses the answer dialog, and asserts it contains pesan. Only for
     * "Berhasil" does it go on: it waits for the form to start the next screen and returns the
     * text of the reloaded rvListKeluarga. Every other message returns null, so refusal checks
     * must ignore the result.
     */
    private static String simpan(Activity form, String pesan) throws Exception {
        form.findViewById(R.id.btnSimpanKeluarga).performClick();
        String dialog = Harness.dialog();
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(dialog, dialog.contains(pesan));
        if (!pesan.equals("Berhasil")) {
            return null;
        }
        // The save answer arrives later, so poll until a screen is started; peek leaves that
        // intent queued for Harness.berikut.
        Harness.tunggu(() -> shadowOf(form).peekNextStartedActivity() != null);
        return Harness.teks(Harness.berikut(form, ListKeluargaActivity.class).findViewById(R.id.rvListKeluarga));
    }

    /**
     * Reads the logged-in user's family straight from the server, so the asserts check what was
     * stored rather than what was shown.
     */
    private static List<PatientModel> diServer() throws Exception {
        return Harness.api().getKeluarga(Harness.akun().getUserid()).execute().body().getGetModel();
    }

    @Test
    public void fabAddsMemberWithPickedBirthDateAndRefusesMissingNameOrDate() throws Exception {
        Harness.masuk();
        ListKeluargaActivity list = Robolectric.buildActivity(ListKeluargaActivity.class).setup().get();
        list.findViewById(R.id.fab).performClick();
        KeluargaPutPostActivty form = Harness.berikut(list, KeluargaPutPostActivty.class);
        v(form, R.id.etNamaKeluarga).setText("Budi");
        simpan(form, "Mohon dilengkapi nama dan tanggal lahir nya");
        v(form, R.id.etNamaKeluarga).setText("");
        DatePickerDialog d = kalender(form);
        // DatePicker months are zero-based: month 1 is February, so the field must read "28
        // Februari 2015" and the server must store 2015-02-28.
        d.updateDate(2015, 1, 28);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler writes the date into the field; waiting for the dialog to
        // close makes the next read see it.
        Harness.tunggu(() -> !d.isShowing());
        assertEquals("28 Februari 2015", v(form, R.id.etThlLahirKeluarga).getText().toString());
        simpan(form, "Mohon dilengkapi nama dan tanggal lahir nya");
        v(form, R.id.etNamaKeluarga).setText("Budi");
        ((Spinner) form.findViewById(R.id.spJk)).setSelection(1);

        // Selection 1 of spJk shows as "Perempuan" and is stored as "P"; the list text ends with
        // the new member, so that row is last.
        assertTrue(simpan(form, "Berhasil").endsWith("Budi\nPerempuan\n"));
        List<PatientModel> server = diServer();
        // The account holder is already the first member after log-in, so the new member is at
        // index 1.
        assertEquals(2, server.size());
        PatientModel baru = server.get(1);
        assertEquals("Budi 2015-02-28 P", baru.getName() + " " + baru.getDob() + " " + baru.getGender());
    }

    @Test
    public void rowOpensFilledFormAndSavesTheEdit() throws Exception {
        // The holder's record starts with birth date 1990-05-17, which the form must show as "17
        // Mei 1990".
        Harness.masuk("1990-05-17");
        ListKeluargaActivity list = Robolectric.buildActivity(ListKeluargaActivity.class).setup().get();
        // The list fills after the server answers; findViewById then returns the first row's
        // lvJadwal-style clickable view.
        Harness.tunggu(() -> list.findViewById(R.id.lvKeluarga) != null);
        list.findViewById(R.id.lvKeluarga).performClick();
        KeluargaPutPostActivty form = Harness.berikut(list, KeluargaPutPostActivty.class);
        assertEquals(Harness.norm(), v(form, R.id.tvNoRm).getText().toString());
        assertNotNull(((ImageView) form.findViewById(R.id.ivNoRm)).getDrawable());
        assertEquals(Harness.akun().getName(), v(form, R.id.etNamaKeluarga).getText().toString());
        assertEquals("17 Mei 1990", v(form, R.id.etThlLahirKeluarga).getText().toString());
        assertEquals("Jl. Mawar 1", v(form, R.id.etAlamatRumah).getText().toString());
        assertEquals("Perempuan", ((Spinner) form.findViewById(R.id.spJk)).getSelectedItem());
        DatePicker picker = kalender(form).getDatePicker();
        // The picker opens on the stored date; month 4 is May because months are zero-based.
        assertEquals("1990-4-17", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        ShadowDialog.getLatestDialog().dismiss();

        v(form, R.id.etNamaKeluarga).setText("Siti Baru");
        // Only the name changed, so the list still holds a single row with the new name.
        assertEquals("Siti Baru\nPerempuan\n", simpan(form, "Berhasil"));
        List<PatientModel> server = diServer();
        assertEquals(1, server.size());
        PatientModel p = server.get(0);
        // Same patient id (the record number), date and gender prove the save updated the member
        // instead of adding one.
        assertEquals("Siti Baru 1990-05-17 P " + Harness.norm(), p.getName() + " " + p.getDob() + " " + p.getGender() + " " + p.getPatientId());

        // A member the server doesn't hold: the save is refused, and no list is reloaded.
        Gson gson = new Gson();
        // Rebuilds the DATA extra that the list passed in and changes only the patient id, then
        // opens a fresh form directly with it.
        FamilyMemberModel lain = gson.fromJson(form.getIntent().getStringExtra("DATA"), FamilyMemberModel.class);
        lain.setPatientId("1");
        KeluargaPutPostActivty gagal = Robolectric.buildActivity(KeluargaPutPostActivty.class, new Intent().putExtra("DATA", gson.toJson(lain))).setup().get();
        simpan(gagal, "Gagal");
        // Lets pending work run first, so a late list launch would be caught; get consumes the
        // intent, unlike peek.
        Harness.jalankan();
        assertNull(shadowOf(gagal).getNextStartedActivity());
    }

    /**
     * The password fields are then looked up on MainActivity itself, so the menu item shows that
     * screen inside it.
     */
    private static MainActivity gantiPassword() throws Exception {
        MainActivity main = Harness.masuk();
        shadowOf(main).clickMenuItem(R.id.menuPassword);
        Harness.jalankan();
        return main;
    }

    /**
     * Dismissing the answer dialog before returning lets the next call read its own dialog.
     */
    private static String ubah(MainActivity main, String lama, String baru, String konfirmasi) throws Exception {
        v(main, R.id.etPasswordLama).setText(lama);
        v(main, R.id.etPasswordBaru).setText(baru);
        v(main, R.id.etKonfirmasiPassword).setText(konfirmasi);
        main.findViewById(R.id.btnSimpanPassword).performClick();
        String dialog = Harness.dialog();
        ShadowDialog.getLatestDialog().dismiss();
        return dialog;
    }

    /**
     * Returns the raw status of a log-in attempt; "200" marks an accepted log-in in these tests.
     */
    private static String login(String password) throws Exception {
        return Harness.api().postLogin(Harness.akun().getEmail(), password).execute().body().getStatus();
    }

    @Test
    public void rightOldPasswordChangesItToAnEightCharacterOne() throws Exception {
        MainActivity main = gantiPassword();
        // "baru1234" has exactly eight characters, the shortest length accepted; the
        // seven-character attempt in the next test is refused.
        assertTrue(ubah(main, Harness.PASSWORD, "baru1234", "baru1234").contains("Ubah Password Berhasil"));
        assertEquals("200", login("baru1234"));
        assertNotEquals("200", login(Harness.PASSWORD));
    }

    @Test
    public void mismatchShortAndWrongOldPasswordAreRefused() throws Exception {
        MainActivity main = gantiPassword();
        // Checks run in this order: mismatch, then length, then the server's wrong-old-password
        // answer. The final log-in with the original password shows that none of the three changed
        // it.
        assertTrue(ubah(main, Harness.PASSWORD, "baru12345", "baru12346").contains("konfirmasi password belum sesuai"));
        assertTrue(ubah(main, Harness.PASSWORD, "baru123", "baru123").contains("Password setidaknya mengandung 8 karakter"));
        String gagal = ubah(main, "salah123", "baru12345", "baru12345");
        assertTrue(gagal, gagal.contains("Gagal") && gagal.contains("Password lama salah"));
        assertEquals("200", login(Harness.PASSWORD));
    }
}
