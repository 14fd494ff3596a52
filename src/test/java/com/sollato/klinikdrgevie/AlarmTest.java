/*
 * Robolectric tests of Alarm against the backend that Harness starts, with a freshly logged-in
 * account in each test. They cover where the reminder is aimed, how bookings already past are
 * failed, cancelling and daily looping, the notification and its detail screen, the e-mail, and
 * the lead time for bookings close at hand.
 */
package com.sollato.klinikdrgevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final SharedPrefManager sp = new SharedPrefManager(ctx);

    /**
     * The shadow records scheduled alarms without firing them, so each test can inspect the next
     * one.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Converts to milliseconds in the default time zone, for comparison with trigger times.
     */
    private static long waktu(String tanggalJam) throws Exception {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(tanggalJam).getTime();
    }

    /**
     * Stores a one-element booking list and raises the booking flag, the stored state the
     * onReceive tests start from.
     */
    private void simpan(SuccessBookingModel booking) {
        sp.saveSpString(SharedPrefManager.SP_BOOKING0, new Gson().toJson(Collections.singletonList(booking)));
        sp.saveSpBoolean(SharedPrefManager.SP_ISADABOOKING, true);
    }

    @Test
    public void setAlarmAimsADayBeforeTheNextBookingFailsPastOnesAndCanBeCancelledOrLooped() throws Exception {
        Harness.masuk();
        // One booking yesterday and one in three days, both with status "0" on schedule 1.
        SuccessBookingModel lewat = Harness.pesan("1", "0", -1);
        SuccessBookingModel nanti = Harness.pesan("1", "0", 3);
        Alarm alarm = new Alarm();
        alarm.setAlarm(ctx);
        // The status string is in booking order, so "30" means the past booking became "3" while
        // the future one is still "0".
        Harness.tunggu(() -> alarms().peekNextScheduledAlarm() != null && Harness.status().equals("30"));
        ShadowAlarmManager.ScheduledAlarm a = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
        // Schedule 1 opens at 08:00, so a booking on day D is reminded at 08:00 on day D−1, one
        // day (86 400 000 ms) earlier.
        assertEquals(waktu(nanti.getDate() + " 08:00") - 86400000L, a.getTriggerAtMs());
        assertEquals(Alarm.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        // Only the future booking remains in the stored list.
        assertTrue(sp.getSpBooking0().contains(nanti.getKodeBooking()) && !sp.getSpBooking0().contains(lewat.getKodeBooking()));

        alarm.cancelAlarm(ctx);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        alarm.loopAlarm(ctx);
        // loopAlarm schedules a repeating alarm with a one-day interval.
        assertEquals(86400000L, alarms().peekNextScheduledAlarm().getIntervalMs());

        // Once the booking is confirmed none is left: the stored flag is cleared and the alarm cancelled.
        Harness.api().konfirmasiBooking(nanti.getPrebokkId(), "1").execute();
        // With the only booking confirmed, nothing is pending, so setAlarm clears the flag and
        // leaves no alarm.
        alarm.setAlarm(ctx);
        Harness.tunggu(() -> !sp.getSpIsAdaBooking());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void onReceiveNotifiesWithTheDetailScreenAndMailsTheUser() throws Exception {
        Harness.masuk();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        new Alarm().onReceive(ctx, new Intent(ctx, Alarm.class));
        // With no booking stored, onReceive posts nothing.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // A stored booking already past is failed, and nothing is shown or set for it.
        simpan(Harness.pesan("1", "0", -1));
        new Alarm().onReceive(ctx, new Intent(ctx, Alarm.class));
        Harness.tunggu(() -> Harness.status().equals("3") && !sp.getSpIsAdaBooking());
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty() && alarms().getScheduledAlarms().isEmpty());

        SuccessBookingModel nanti = Harness.pesan("2", "0", 2);
        simpan(nanti);
        new Alarm().onReceive(ctx, new Intent(ctx, Alarm.class));
        // Schedule 2 opens at 16:00, so the alarm lands at 16:00 the day before the booking.
        assertEquals(waktu(nanti.getDate() + " 16:00") - 86400000L, alarms().peekNextScheduledAlarm().getTriggerAtMs());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Mohon konfirmasi booking anda", shadowOf(n).getContentTitle());
        // Tapping the notification opens DetailKonfirmasiActivity with the booking and its
        // schedule as JSON extras.
        Intent detail = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DetailKonfirmasiActivity.class.getName(), detail.getComponent().getClassName());
        Gson gson = new Gson();
        assertEquals(nanti.getKodeBooking(), gson.fromJson(detail.getStringExtra("BOOKING"), SuccessBookingModel.class).getKodeBooking());
        assertEquals("2", gson.fromJson(detail.getStringExtra("SCHEDULE"), ScheduleDocterModel.class).getSchedule_id());

        String email = Harness.akun().getEmail();
        List<Map<String, String>> outbox = Harness.backend().outbox;
        // The e-mail is sent asynchronously, so the test waits for the backend outbox to hold one
        // addressed to the account.
        Harness.tunggu(() -> outbox.stream().anyMatch(m -> m.get("to").equals(email)));
    }

    @Test
    public void nearBookingsGetTheirTierOfLeadTime() throws Exception {
        Harness.masuk();
        // A booking 3, 30, 90 or 150 minutes away expects an alarm 60, 300, 600 or 900 seconds
        // from now; -1 marks the 300-minute case, aimed two hours before the start.
        int[] menit = {3, 30, 90, 150, 300};
        long[] jeda = {60, 300, 600, 900, -1};
        for (int i = 0; i < menit.length; i++) {
            Calendar masuk = Calendar.getInstance();
            masuk.add(Calendar.MINUTE, menit[i]);
            // The schedule JSON carries only the id and entry hour, so every other field keeps its
            // Gson default.
            String jadwal = "{\"schedule_id\":\"1\",\"entry_hour\":\"" + new SimpleDateFormat("HH:mm").format(masuk.getTime()) + "\"}";
            SuccessBookingModel booking = new SuccessBookingModel("0", "1", Harness.norm(), new SimpleDateFormat("dd/MM/yyyy").format(masuk.getTime()),
                    null, null, "0", "KB0", new Gson().fromJson(jadwal, ScheduleDocterModel.class));
            simpan(booking);
            // Taken before onReceive, so the allowed window brackets the moment the alarm was
            // computed.
            long sebelum = System.currentTimeMillis();
            new Alarm().onReceive(ctx, new Intent(ctx, Alarm.class));
            long jam = alarms().peekNextScheduledAlarm().getTriggerAtMs();
            if (jeda[i] < 0) {
                Calendar duaJam = Calendar.getInstance();
                // Example: a start at 15:00 must trigger exactly at 13:00.
                duaJam.setTimeInMillis(waktu(booking.getDate() + " " + booking.getScheduleDocterModel().getEntry_hour()));
                duaJam.add(Calendar.HOUR_OF_DAY, -2);
                assertEquals(duaJam.getTimeInMillis(), jam);
            } else {
                // The upper bound uses the clock after onReceive, allowing for time spent inside
                // the call.
                assertTrue(menit[i] + " min", jam >= sebelum + jeda[i] * 1000 && jam <= System.currentTimeMillis() + jeda[i] * 1000);
            }
        }
    }
}
