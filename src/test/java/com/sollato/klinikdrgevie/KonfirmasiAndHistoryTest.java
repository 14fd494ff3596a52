/*
 * Tests booking confirmation and the booking history under Robolectric. Harness.pesan creates a
 * booking from a schedule id, a status and a day offset from today. The list, detail and result
 * screens are then driven by clicks, and the booking's status is read back from the server through
 * Harness.status. The statuses used are "0" (booked), "1" (confirmed, shown as Terkonfirmasi) and
 * "3" (cancelled, shown as Gagal). The detail screen accepts a confirmation only on the day before
 * the visit (H-1). Rows load asynchronously, so baris and hasil poll until the expected rows or
 * the next screen appear.
 */
package com.sollato.klinikdrgevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class KonfirmasiAndHistoryTest {

    /** Rows of the list once the answer has come. */
    private static RecyclerView baris(Activity layar, int id, int jumlah) throws Exception {
        // The adapter fills rows only after the server answers, so poll until exactly jumlah
        // children are laid out.
        RecyclerView rv = layar.findViewById(id);
        Harness.tunggu(() -> rv.getChildCount() == jumlah);
        return rv;
    }

    /** From the confirmation list, taps the only row and opens the detail screen. */
    private static DetailKonfirmasiActivity detail() throws Exception {
        ListKonfirmasiActivity list = Robolectric.buildActivity(ListKonfirmasiActivity.class).setup().get();
        // lvJadwal inside the row is the part that takes the tap.
        baris(list, R.id.rvListKonfirmasi, 1).getChildAt(0).findViewById(R.id.lvJadwal).performClick();
        return Harness.berikut(list, DetailKonfirmasiActivity.class);
    }

    private static String teks(Activity layar, int id) {
        return ((TextView) layar.findViewById(id)).getText().toString();
    }

    /** The detail screen opened as the reminder notification opens it. */
    private static DetailKonfirmasiActivity buka(SuccessBookingModel b) {
        // The schedule is sent as its own JSON extra as well as inside the booking JSON.
        Gson gson = new Gson();
        return Robolectric.buildActivity(DetailKonfirmasiActivity.class, new Intent()
                .putExtra("BOOKING", gson.toJson(b)).putExtra("SCHEDULE", gson.toJson(b.getScheduleDocterModel()))).setup().get();
    }

    /**
     * Before 14:00 schedule 2 (16:00-21:00) today, else schedule 1 (08:00-12:00) tomorrow: both
     * are past closing time - 24 h and hours before the entry time, so the booking can be confirmed.
     */
    private static SuccessBookingModel dalamH1() throws Exception {
        // At 09:00, pagi is true and the booking is schedule 2 for today; at 14:00 or 15:00 it is
        // schedule 1 for tomorrow. Both get status "0".
        boolean pagi = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 14;
        return Harness.pesan(pagi ? "2" : "1", "0", pagi ? 0 : 1);
    }

    private static BerhasilatauGagalActivity hasil(Activity dari) throws Exception {
        Harness.tunggu(() -> shadowOf(dari).peekNextStartedActivity() != null);
        return Harness.berikut(dari, BerhasilatauGagalActivity.class);
    }

    @Test
    public void confirmingInsideH1FromTheListShowsTheCodeAndSetsStatus1() throws Exception {
        Harness.masuk();
        SuccessBookingModel b = dalamH1();
        // The branch is recovered from the schedule id rather than from the clock, which may pass
        // 14:00 between the two reads.
        boolean pagi = b.getScheduleId().equals("2");
        ListKonfirmasiActivity list = Robolectric.buildActivity(ListKonfirmasiActivity.class).setup().get();
        View row = baris(list, R.id.rvListKonfirmasi, 1).getChildAt(0);
        String jam = pagi ? "16:00 - 21:00" : "08:00 - 12:00";
        // The row reads doctor, location, then the translated day and date followed by the session
        // hours, each on its own line.
        assertEquals((pagi ? "drg. Budi Santoso" : "drg. Ayu Lestari") + "\n" + b.getScheduleDocterModel().getLocation_name()
                + "\n" + DateUtil.tanggalTranslate(DateUtil.nameOfDay(b.getDate())) + " " + jam + "\n", Harness.teks(row));

        row.findViewById(R.id.lvJadwal).performClick();
        DetailKonfirmasiActivity d = Harness.berikut(list, DetailKonfirmasiActivity.class);
        assertEquals(b.getKodeBooking(), teks(d, R.id.tvKodeBookingDet));
        assertEquals(Harness.akun().getName(), teks(d, R.id.tvNamaPasienBookDet));
        d.findViewById(R.id.btnYaDatang).performClick();
        // Confirming goes to the server first, so the result screen has to be waited for.
        BerhasilatauGagalActivity r = hasil(d);
        assertEquals("Booking Berhasil Dikonfirmasi", teks(r, R.id.berhasiltexts));
        assertEquals(b.getKodeBooking(), teks(r, R.id.kodebookings));
        assertNotNull(((ImageView) r.findViewById(R.id.barcodes)).getDrawable());
        assertEquals("1", Harness.status());
    }

    @Test
    public void beforeH1ConfirmingIsRefusedButCancellingSetsStatus3() throws Exception {
        Harness.masuk();
        // A visit three days ahead is earlier than H-1, so the confirmation is refused while the
        // status stays "0".
        Harness.pesan("1", "0", 3);
        DetailKonfirmasiActivity d = detail();
        d.findViewById(R.id.btnYaDatang).performClick();
        assertTrue(Harness.dialog().contains("Konfirmasi hanya bisa dilakukan pada H-1"));
        ShadowDialog.getLatestDialog().dismiss();
        // Lets pending callbacks run before checking that no screen was started.
        Harness.jalankan();
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals("0", Harness.status());

        // Cancelling is accepted even before H-1: the result shows the gagal view, an empty code
        // and status "3".
        d.findViewById(R.id.btnTdkJadiDatang).performClick();
        BerhasilatauGagalActivity r = hasil(d);
        assertEquals("Booking Di gagalkan", teks(r, R.id.berhasiltexts));
        assertEquals(View.VISIBLE, r.findViewById(R.id.gagal).getVisibility());
        assertEquals("", teks(r, R.id.kodebookings));
        assertEquals("3", Harness.status());
    }

    @Test
    public void expiredBookingIsAutoCancelledAndAConfirmedOneIsNotOfferedAgain() throws Exception {
        Harness.masuk();
        // The visit date was yesterday, so opening the detail screen shows the late dialog and
        // hides the buttons. Its positive button cancels the booking on the server, which happens
        // later, hence the polling.
        Harness.pesan("1", "0", -1);
        DetailKonfirmasiActivity d = detail();
        assertTrue(Harness.dialog().contains("telat mengkonfirmasi"));
        assertEquals(View.GONE, d.findViewById(R.id.relatifBooking).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.tunggu(() -> Harness.status().equals("3"));

        // A confirmed booking, opened as the reminder notification opens it.
        d = buka(Harness.pesan("2", "1", 3));
        // A status "1" booking gets the already-confirmed dialog instead of the buttons.
        assertTrue(Harness.dialog().contains("Kamu sudah menkonfirmasi booking"));
        assertEquals(View.GONE, d.findViewById(R.id.relatifBooking).getVisibility());
    }

    @Test
    public void confirmOrCancelRefusedByTheServerIsShownAsAFailure() throws Exception {
        Harness.masuk();
        SuccessBookingModel b = dalamH1();
        // The date stays inside H-1 so the screen's own checks pass; only the prebook id changes,
        // so the failure shown comes from the server's answer.
        b.setPrebokkId("0");
        DetailKonfirmasiActivity d = buka(b);
        // Each button must show the retry message and start nothing; after both, the status is
        // still "0".
        for (int tombol : new int[] {R.id.btnYaDatang, R.id.btnTdkJadiDatang}) {
            d.findViewById(tombol).performClick();
            assertTrue(Harness.dialog().contains("Gagal mohon coba lagi"));
            ShadowDialog.getLatestDialog().dismiss();
            assertNull(shadowOf(d).getNextStartedActivity());
        }
        assertEquals("0", Harness.status());
    }

    /**
     * The h2000dp qualifier gives a tall screen, so all three rows are laid out at once and
     * getChildAt reaches each.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void historyListsEveryBookingWithNameCodeAndStatusColourOrSaysNone() throws Exception {
        Harness.masuk();
        Robolectric.buildActivity(HistoryBooking.class).setup();
        // With no booking, the screen answers with a dialog instead of rows.
        assertTrue(Harness.dialog().contains("belum ada booking"));
        ShadowDialog.getLatestDialog().dismiss();

        // Statuses "1" and "3" give the labels Terkonfirmasi and Gagal, in this order.
        SuccessBookingModel[] b = {Harness.pesan("2", "1", 3), Harness.pesan("1", "3", 4)};
        // A member added since log-in isn't in the stored family: their booking's row has no name.
        String userid = Harness.akun().getUserid();
        Harness.api().postputKeluarga(userid, "0", "Rudi", "", "", "", "2010-01-01", "L").execute();
        // Index 1 is the newly added member, since the holder comes first.
        String rudi = Harness.api().getKeluarga(userid).execute().body().getGetModel().get(1).getPatientId();
        // Rudi's status "0" booking, five days ahead, is the third row.
        Harness.api().postBooking("1", rudi, "0", Harness.tanggal(5)).execute();
        HistoryBooking h = Robolectric.buildActivity(HistoryBooking.class).setup().get();
        RecyclerView rv = baris(h, R.id.rvHistoryBooking, 3);
        String[] label = {"Terkonfirmasi", "Gagal"};
        int[] warna = {R.color.colorAccent, R.color.red};
        // Only the holder's two rows are checked for text and colour; the third row is checked
        // through the rebind below.
        for (int i = 0; i < 2; i++) {
            View row = rv.getChildAt(i);
            assertEquals(b[i].getScheduleDocterModel().getDoctor_name() + "\n" + Harness.akun().getName() + "\n" + b[i].getDate()
                    + "\n" + b[i].getKodeBooking() + "\n" + label[i] + "\n", Harness.teks(row));
            assertEquals(h.getResources().getColor(warna[i]), ((TextView) row.findViewById(R.id.tvStatusBookingHistori)).getCurrentTextColor());
        }
        // The first row reused for that booking, as a scroll reuses it, doesn't keep the holder's name.
        RecyclerView.ViewHolder pertama = rv.getChildViewHolder(rv.getChildAt(0));
        ((RecyclerView.Adapter) rv.getAdapter()).onBindViewHolder(pertama, 2);
        assertFalse(Harness.teks(pertama.itemView).contains(Harness.akun().getName()));
    }
}
