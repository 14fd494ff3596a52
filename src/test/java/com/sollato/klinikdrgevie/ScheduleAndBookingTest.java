/*
 * Tests choosing a doctor's schedule and the three booking steps. ke builds the intent the
 * schedule list would send (the schedule JSON from getJadwalDokter plus the chosen day), so step
 * screens can also be opened directly. baris polls the schedule list until it shows exactly that
 * day's four doctors with their counts, and pilih fires the calendar's own listener to change the
 * day. penuhkan fills schedule 3, which has a quota of one, so the quota tests see it full. Two
 * tests synchronize on Harness.backend() to hold server answers back while they inspect a screen
 * before its data arrives.
 */
package com.sollato.klinikdrgevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollato.klinikdrgevie.Adapter.JadwalBookingAdapter;
import com.sollato.klinikdrgevie.Model.PatientModel;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Util.DateUtil;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ScheduleAndBookingTest {

    /** Makes schedule 3 (quota 1) full on today+hari unless it already is (record number 1 is nobody's). */
    private static void penuhkan(int hari) throws Exception {
        // On a fresh day the count is "0" and one booking is made, which fills it; a later call
        // sees "1" and books nothing, so repeated calls book only once.
        RestApi api = Harness.api();
        if (api.getCekJumlahBooking("3", Harness.tanggal(hari)).execute().body().getMessage().equals("0")) {
            assertEquals("200", api.postBooking("3", "1", "0", Harness.tanggal(hari)).execute().body().getStatus());
        }
    }

    /** The extras JadwalBookingAdapter gives for that schedule on today+hari. */
    private static Intent ke(Class<?> layar, String id, int hari) throws Exception {
        // Only a schedule with a matching id adds SCHEDULE; an unknown id leaves the extra out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), layar);
        for (ScheduleDocterModel s : Harness.api().getJadwalDokter().execute().body().getGetModel()) {
            if (s.getSchedule_id().equals(id)) intent.putExtra("SCHEDULE", new Gson().toJson(s));
        }
        // WAKTU carries the nameOfDay result of the target date as JSON.
        return intent.putExtra("WAKTU", new Gson().toJson(DateUtil.nameOfDay(Harness.tanggal(hari))));
    }

    private static String teks(Activity a) {
        // The whole window's text, so an assert can look for one run of lines anywhere on the
        // screen.
        return Harness.teks(a.getWindow().getDecorView());
    }

    /** Once the list shows exactly the doctors of today+hari, each with its count: their rows. */
    private static Map<String, View> baris(RecyclerView rv, int hari) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, hari);
        int h = c.get(Calendar.DAY_OF_WEEK);
        // Every day: 1, 2, 3; Monday, Wednesday, Friday (even): 4; Tuesday, Thursday, Saturday: 5; Sunday: 6.
        String lain = h == Calendar.SUNDAY ? "Tono Hartono" : h % 2 == 0 ? "Rina Marlina" : "Andi Wijaya";
        Set<String> dokter = Set.of("Ayu Lestari", "Budi Santoso", "Sari Dewi", lain);
        Map<String, View> peta = new TreeMap<>();
        Harness.tunggu(() -> {
            // Rebuilt on every poll, so rows from the previous day or from a half-bound list never
            // linger.
            peta.clear();
            for (int i = 0; i < rv.getChildCount(); i++) {
                View b = rv.getChildAt(i);
                // Only rows whose count has arrived (text with "/") are taken.
                if (kuota(b).getText().toString().contains("/"))
                    peta.put(((TextView) b.findViewById(R.id.tvNamaDokter)).getText().toString().substring(5), b);
            }
            // Both the four expected names and an adapter count of 4 are required, so a list still
            // showing another day does not pass.
            return peta.keySet().equals(dokter) && rv.getAdapter().getItemCount() == 4;
        });
        return peta;
    }

    /** Picks today+hari in the screen's calendar, as a tap on that day does. */
    private static void pilih(JadwalBookingActivity jadwal, int hari) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, hari);
        CalendarView kalender = jadwal.findViewById(R.id.calendarView);
        // CalendarView keeps its listener in its delegate, read here by reflection through the
        // fields mDelegate and mOnDateChangeListener; calling it directly acts like a tap on that
        // day.
        CalendarView.OnDateChangeListener l = ReflectionHelpers.getField(ReflectionHelpers.getField(kalender, "mDelegate"), "mOnDateChangeListener");
        // Calendar.MONTH is zero-based, the same form the listener receives.
        l.onSelectedDayChange(kalender, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
    }

    private static TextView kuota(View baris) {
        return baris.findViewById(R.id.tvKuotaPraktek);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void chooseDoctorListsTheDaysSchedulesAndOnlyAnOpenOneBelowQuotaOpensBooking() throws Exception {
        // Schedule 3 is filled for tomorrow before any screen loads.
        penuhkan(1);
        // A day picked while the stand-in holds back the schedules lists nobody yet.
        synchronized (Harness.backend()) {
            JadwalBookingActivity dini = Robolectric.buildActivity(JadwalBookingActivity.class).setup().get();
            pilih(dini, 1);
            // Within the lock no schedule answer has come, so the picked day lists nothing.
            assertEquals(0, dini.bookingAdapter.getItemCount());
        }
        ListBookingActivity pilih = Robolectric.buildActivity(ListBookingActivity.class).setup().get();
        pilih.findViewById(R.id.btnPilihDokter).performClick();
        JadwalBookingActivity jadwal = Harness.berikut(pilih, JadwalBookingActivity.class);
        RecyclerView rv = jadwal.findViewById(R.id.rvListJadwal);
        // Waiting for today's list first makes the later switch to tomorrow a visible change.
        baris(rv, 0);

        // Tomorrow picked in the calendar: no session of it is closed, whatever the hour.
        pilih(jadwal, 1);
        Map<String, View> rows = baris(rv, 1);
        // "1/1" is a full quota and shows red; Ayu Lestari still has room and shows green.
        assertEquals("1/1", kuota(rows.get("Sari Dewi")).getText().toString());
        assertEquals(Color.RED, kuota(rows.get("Sari Dewi")).getCurrentTextColor());
        assertEquals(Color.GREEN, kuota(rows.get("Ayu Lestari")).getCurrentTextColor());
        rows.get("Sari Dewi").findViewById(R.id.lvJadwal).performClick();
        // The full row shows the full/closed dialog and opens no booking.
        assertTrue(Harness.dialog().contains("Jadwal Booking sudah penuh/ditutup"));
        assertNull(shadowOf(jadwal).getNextStartedActivity());
        rows.get("Ayu Lestari").findViewById(R.id.lvJadwal).performClick();
        String hari = DateUtil.tanggalTranslate(DateUtil.nameOfDay(Harness.tanggal(1)));
        // The booking screen shows the chosen doctor followed by the translated day.
        assertTrue(teks(Harness.berikut(jadwal, BookingActivity.class)).contains("drg. Ayu Lestari\n" + hari));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aRowBoundAgainShowsAndOpensOnlyItsNewSchedule() throws Exception {
        Harness.backend();
        JadwalBookingActivity jadwal = Robolectric.buildActivity(JadwalBookingActivity.class).setup().get();
        RecyclerView rv = jadwal.findViewById(R.id.rvListJadwal);
        baris(rv, 0);
        pilih(jadwal, 1);
        Map<String, View> rows = baris(rv, 1);
        JadwalBookingAdapter.Holder h = (JadwalBookingAdapter.Holder) rv.getChildViewHolder(rows.get("Ayu Lestari"));
        // Adapter positions of the two rows, used below to rebind one holder to either schedule.
        int ayu = h.getAdapterPosition(), sari = rv.getChildViewHolder(rows.get("Sari Dewi")).getAdapterPosition();
        for (ScheduleDocterModel s : jadwal.scheduleDocterModels) {
            // Closing schedule 3 in the activity's own list makes its row grey on the next bind.
            if (s.getSchedule_id().equals("3")) s.setBuka(false);
        }
        // Sari Dewi's position bound into Ayu Lestari's holder: the count ends "/1" and the card
        // turns grey.
        jadwal.bookingAdapter.onBindViewHolder(h, sari);
        Harness.tunggu(() -> h.tvKuota.getText().toString().endsWith("/1"));
        assertEquals(Color.GRAY, h.cv.getCardBackgroundColor().getDefaultColor());
        // Bound back to Ayu Lestari: "/20" and no grey, so nothing is kept from the earlier bind.
        jadwal.bookingAdapter.onBindViewHolder(h, ayu);
        Harness.tunggu(() -> h.tvKuota.getText().toString().endsWith("/20"));
        assertNotEquals(Color.GRAY, h.cv.getCardBackgroundColor().getDefaultColor());

        // Ayu Lestari's count comes once the row shows Sari Dewi, whose own count the stand-in holds back.
        jadwal.bookingAdapter.onBindViewHolder(h, ayu);
        // The pause lets the first bind's request go out, so its answer can come back while the
        // holder already shows Sari Dewi.
        Thread.sleep(500);
        synchronized (Harness.backend()) {
            jadwal.bookingAdapter.onBindViewHolder(h, sari);
            // Runs the main looper's queued tasks now, including any late answer for the earlier
            // bind.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1", h.tvKuota.getText().toString());
            h.linearLayout.performClick();
            // Under the newer, closed schedule the row's click starts nothing.
            assertNull(shadowOf(jadwal).getNextStartedActivity());
        }
    }

    @Test
    public void bookingThroughTheThreeStepsShowsItsCodeAndKeepsItBooked() throws Exception {
        // The holder's birth date 1990-05-17 is shown on step 2 as "17 Mei 1990".
        Harness.masuk("1990-05-17");
        // Schedule 1 two days ahead; step 1 must show its doctor, day, clinic, address and hours
        // in this order.
        BookingActivity langkah1 = Robolectric.buildActivity(BookingActivity.class, ke(BookingActivity.class, "1", 2)).setup().get();
        assertTrue(teks(langkah1).contains("drg. Ayu Lestari\n" + DateUtil.tanggalTranslate(DateUtil.nameOfDay(Harness.tanggal(2)))
                + "\nKlinik Gigi Melati\nJl. Melati Indah No. 12, Bandung\n08:00 - 12:00\n"));
        langkah1.findViewById(R.id.selanjutnya1).performClick();
        BookingStep2Activity langkah2 = Harness.berikut(langkah1, BookingStep2Activity.class);
        assertTrue(teks(langkah2).contains("17 Mei 1990\nPerempuan\n"));
        langkah2.findViewById(R.id.selanjutnya2).performClick();
        BookingStep3Activity langkah3 = Harness.berikut(langkah2, BookingStep3Activity.class);
        langkah3.findViewById(R.id.selanjutnya3).performClick();
        // Step 3 posts the booking and starts the success screen only after the answer.
        Harness.tunggu(() -> shadowOf(langkah3).peekNextStartedActivity() != null);
        BerhasilBookingActivity berhasil = Harness.berikut(langkah3, BerhasilBookingActivity.class);

        SuccessBookingModel b = Harness.api().getPrebookStatus(Harness.akun().getUserid(), "0").execute().body().getGetModel().get(0);
        // The stored status "0" booking has the holder's record number, schedule 1 and the chosen
        // date.
        assertEquals(Harness.norm() + " 1 " + Harness.tanggal(2), b.getNorm() + " " + b.getScheduleId() + " " + b.getDate());
        assertEquals(b.getKodeBooking(), ((TextView) berhasil.findViewById(R.id.kodebooking)).getText().toString());
        assertNotNull(((ImageView) berhasil.findViewById(R.id.barcode)).getDrawable());
        AlarmManager alarm = berhasil.getSystemService(AlarmManager.class);
        // The success screen sets a reminder alarm; the poll waits until one is scheduled.
        Harness.tunggu(() -> shadowOf(alarm).getNextScheduledAlarm() != null);
        berhasil.findViewById(R.id.ok).performClick();
        Harness.berikut(berhasil, MainActivity.class);
    }

    @Test
    public void stepTwoRefusesAMemberWithoutBirthDateAndPassesOnTheOneChosen() throws Exception {
        // A holder without a birth date: step 2's first, default member is refused.
        Harness.masuk(null);
        String userid = Harness.akun().getUserid();
        RestApi api = Harness.api();
        api.postputKeluarga(userid, "0", "Siti Al-Amin", "Jl. Mawar 1", "08123", "", "2015-02-03", "P").execute();
        List<PatientModel> keluarga = api.getKeluarga(userid).execute().body().getGetModel();
        // Overwrites the stored family with the server's list, so step 2 sees the new member at
        // index 1.
        new SharedPrefManager(RuntimeEnvironment.getApplication()).saveSpString(SharedPrefManager.SP_ANGGOTA_KELUARGA, new Gson().toJson(keluarga));

        Activity langkah2 = Robolectric.buildActivity(BookingStep2Activity.class, ke(BookingStep2Activity.class, "1", 2)).setup().get();
        langkah2.findViewById(R.id.selanjutnya2).performClick();
        assertTrue(Harness.dialog().contains("tanggal lahir masih kosong"));
        assertNull(shadowOf(langkah2).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        ((Spinner) langkah2.findViewById(R.id.spinNama)).setSelection(1);
        // Lets the selection change be handled before pressing next.
        Harness.jalankan();
        langkah2.findViewById(R.id.selanjutnya2).performClick();
        // IDPASIEN carries the chosen member's patient id on to step 3.
        assertEquals(keluarga.get(1).getPatientId(), Harness.berikut(langkah2, BookingStep3Activity.class).getIntent().getStringExtra("IDPASIEN"));
    }

    @Test
    public void fullQuotaIsRefusedWithTheServersMessage() throws Exception {
        Harness.masuk("1990-05-17");
        // Schedule 3 two days ahead is made full before step 3 is opened on it.
        penuhkan(2);
        Intent intent = ke(BookingStep3Activity.class, "3", 2).putExtra("IDPASIEN", Harness.norm());
        Activity langkah3 = Robolectric.buildActivity(BookingStep3Activity.class, intent).setup().get();
        langkah3.findViewById(R.id.selanjutnya3).performClick();
        // The whole dialog text: the title, the server's message and the button label, each
        // followed by a newline.
        assertEquals("Booking gagal !\nKuota jadwal sudah penuh, silakan pilih jadwal lain\nOK\n", Harness.dialog());
        assertNull(shadowOf(langkah3).getNextStartedActivity());
    }
}
