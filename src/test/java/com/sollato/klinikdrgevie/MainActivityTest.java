/*
 * Tests the home screen of the logged-in user. The booking card shows one upcoming booking,
 * preferring a confirmed one, and stays hidden when there is none. Each tile opens its own screen,
 * with the step number for the tutorial steps. The profile page, opened from the menu inside
 * MainActivity, shows the account's name, email and phone.
 */
package com.sollato.klinikdrgevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String teks(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void cardShowsTheConfirmedBookingBeforeTheBookedOne() throws Exception {
        Harness.masuk();
        // A status "0" booking two days ahead and a status "1" booking three days ahead: the card
        // must pick the confirmed one, even though it is later.
        Harness.pesan("1", "0", 2);
        SuccessBookingModel terkonfirmasi = Harness.pesan("2", "1", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The card turns visible only after the bookings have loaded.
        Harness.tunggu(() -> main.findViewById(R.id.linearPesananAnda).getVisibility() == View.VISIBLE);
        assertEquals("kode pemesanan " + terkonfirmasi.getKodeBooking(), teks(main, R.id.tvKodepemesanan));
        // "16:00 - 21:00" is schedule 2's session, the confirmed booking's.
        assertEquals("16:00 - 21:00", teks(main, R.id.tvJamTanggalKunjungan));
        assertEquals(DateUtil.tanggalTranslate(DateUtil.nameOfDay(Harness.tanggal(3))), teks(main, R.id.tvHariKunjunganPesanan));
        assertNotNull(((ImageView) main.findViewById(R.id.ivBarcode)).getDrawable());
    }

    @Test
    public void withoutBookingTheCardStaysHiddenAndEachTileOpensItsScreen() throws Exception {
        MainActivity main = Harness.masuk();
        // Lets the booking lookup finish, so the hidden card is its final state.
        Harness.jalankan();
        assertEquals(View.GONE, main.findViewById(R.id.linearPesananAnda).getVisibility());

        // tiles, layar and langkah are matched by index; the three step tiles send BOOKING "1",
        // "2" and "3", and every other tile sends no BOOKING extra.
        int[] tiles = {R.id.btnMenuKonfirmasi, R.id.btnMenuJadwalBooking, R.id.btnDataKeluarga, R.id.btnHistoriBooking,
                R.id.btnLangkah1, R.id.btnLangkah2, R.id.btnLangkah3, R.id.btnTutorialBooking};
        Class<?>[] layar = {ListKonfirmasiActivity.class, JadwalBookingActivity.class, ListKeluargaActivity.class, HistoryBooking.class,
                TutorialBookingActivity.class, TutorialBookingActivity.class, TutorialBookingActivity.class, TutorialBookingActivity.class};
        String[] langkah = {null, null, null, null, "1", "2", "3", null};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes each intent, so every pass reads the intent of its
            // own click.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(layar[i].getName(), intent.getComponent().getClassName());
            assertEquals(langkah[i], intent.getStringExtra("BOOKING"));
        }
    }

    @Test
    public void profileShowsTheLoggedInAccount() throws Exception {
        MainActivity main = Harness.masuk();
        shadowOf(main).clickMenuItem(R.id.menuProfil);
        Harness.jalankan();
        LoginModel akun = Harness.akun();
        assertEquals(akun.getName(), teks(main, R.id.etNamaEditProfil));
        assertEquals(akun.getEmail(), teks(main, R.id.etEmailEditProfil));
        // "08123" is the phone number stored for the logged-in account, also checked in
        // LoginActivityTest.
        assertEquals("08123", teks(main, R.id.etTelponEditProfil));
    }
}
