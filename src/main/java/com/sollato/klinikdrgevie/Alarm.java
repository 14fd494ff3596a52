/*
 * Keeps a recurring reminder for the user's upcoming confirmed clinic bookings, using AlarmManager
 * broadcasts that come back to this same receiver. setAlarm fetches the user's bookings from the
 * REST API and drops the ones already past. It stores the rest as JSON in SharedPrefManager
 * together with a has-booking flag, then arms an exact alarm at the time getCalendars picks for
 * the first stored booking. Each time the alarm fires, onReceive re-arms it from the stored list,
 * posts a notification, sends an email and calls setAlarm to refresh the list. All alarms here
 * share one broadcast PendingIntent, so arming a new one replaces the old one and cancelAlarm
 * stops whichever is pending.
 */
package com.sollato.klinikdrgevie;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Enums.PreBookStatusEnum;
import com.sollato.klinikdrgevie.Model.GenericModelArray;
import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Service.EmailService;
import com.sollato.klinikdrgevie.Service.Prebook0Service;
import com.sollato.klinikdrgevie.Util.DateUtil;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Alarm extends BroadcastReceiver {
    private PendingIntent pendingIntent;
    /**
     * Request code shared by every getBroadcast call in this class; together with the identical
     * Intent it makes them all the same PendingIntent, which is why arming replaces and
     * cancelAlarm matches.
     */
    private static final int ALARM_REQUEST_CODE = 0;
    private NotificationManager alarmNotificationManager;
    private int interval_seconds = 60;

    private SharedPrefManager sharedPrefManager;

    String NOTIFICATION_CHANNEL_ID = "rasupe_channel_id";
    String NOTIFICATION_CHANNEL_NAME = "rasupe channel";
    private int NOTIFICATION_ID = 1;

    /**
     * Durations in milliseconds that getCalendars compares against how far the booking's entry
     * time lies ahead; 86400000 is 24 hours, 7200000 two hours, and so on down to five minutes.
     */
    private long oneDay = 86400000;
    private long twoHour = 7200000;
    private long threeHour = 10800000;
    private long oneHour = 3600000;
    private long tenMinute = 600000;
    private long fiveMinute = 300000;


    //Menerima ketika alarm sudah kadalwarsa
    @Override
    public void onReceive(Context context, Intent intent) {

        // The field must be set before getCalendars runs, because getCalendars reads it instead of
        // taking it as a parameter.
        sharedPrefManager=new SharedPrefManager(context);

        // With the flag off the receiver returns without re-arming, so the reminder chain ends
        // until setAlarm or loopAlarm is called again.
        if(sharedPrefManager.getSpIsAdaBooking()) {

            // The wake lock times out on its own after 2000 ms and keeps the screen on while the
            // reminder is being posted.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "AppName:tag");

            //Acquire the lock
            wakeLock.acquire(2000);
            Calendar calendar=getCalendars(context);
            // The first booking has passed: nothing is shown for it, and setAlarm arms the next.
            if (calendar == null) {
                wakeLock.release();
                setAlarm(context);
                return;
            }

            // Re-arms the next reminder before posting this one, with the same Intent and request
            // code that setAlarm and cancelAlarm use.
            Intent intentAlarm = new Intent(context, Alarm.class);
            pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intentAlarm, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Log.d("TAG", "Alarm is Set at " + calendar.getTime() + " milis " + calendar.getTimeInMillis());

            // RTC_WAKEUP takes wall-clock epoch milliseconds, which is what getCalendars returns,
            // and it wakes the device when the alarm is due.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Jika versi Android 6.0 (API level 23) ke atas
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Jika versi Android 5.0 (API level 21) ke atas
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                // Jika versi Android di bawah 5.0 (API level 21)
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }

            //notifikasi sebelum donfirmasi
            sendNotification(context, intent);
            wakeLock.release();
        }
    }

    //setalarm untuk yang terjadwal
    public void setAlarm(Context context){
        RestApi apiVerRest = UtilsApi.getApiServiveRest();
        Log.d("TAG", "masuk set");
        sharedPrefManager=new SharedPrefManager(context);
        Gson gson=new Gson();
        Type type=new TypeToken<LoginModel>() {}.getType();
        // Needs the logged-in user's identity JSON in SharedPrefManager; its userid and the
        // success-status id select which bookings the server returns.
        LoginModel loginModel=gson.fromJson(sharedPrefManager.getSpIdentitasUser(), type);
        Call<GenericModelArray<SuccessBookingModel>> callBooking = apiVerRest.getPrebookStatus(loginModel.getUserid(),PreBookStatusEnum.PREBOOKBERHASIL.id());
        // The request runs asynchronously, so the flag, the stored list and the alarm change only
        // later in onResponse, not by the time this method returns.
        callBooking.enqueue(new Callback<GenericModelArray<SuccessBookingModel>>() {
            @Override
            public void onResponse(Call<GenericModelArray<SuccessBookingModel>> call, Response<GenericModelArray<SuccessBookingModel>> response) {
                // Set to true only when at least one future booking was stored below; only then is
                // an alarm armed.
                boolean adaDate=false;

                // The status is compared as the string "200", not as the HTTP code. Any other
                // status in a body means the user has no booking left.
                if (response.body() != null && response.body().getStatus().equals("200")) {
                    if(response.body().getGetModel()!=null){
                        List<SuccessBookingModel> lsbm =response.body().getGetModel();


                        // cek jadwal
                        if (lsbm.size()>0) {
                            Log.i("TAG", "cek lsbm");

                            List<SuccessBookingModel> pb0=cekBooking(lsbm,sharedPrefManager);
                            if(pb0.size()>0) {
                                adaDate=true;
                                sharedPrefManager.saveSpBoolean(SharedPrefManager.SP_ISADABOOKING, true);
                                Gson gson = new Gson();
                                String dataPrebook = gson.toJson(pb0);
                                // The filtered list replaces the stored one, and its first element
                                // is the booking that getCalendars and sendNotification read.
                                sharedPrefManager.saveSpString(SharedPrefManager.SP_BOOKING0, dataPrebook);
                            } else {
                                // Only the flag is cleared here; an alarm that is still pending
                                // stays armed, and onReceive then sees the flag off and stops.
                                sharedPrefManager.saveSpBoolean(SharedPrefManager.SP_ISADABOOKING, false);

                            }
                        } else {
                            cancelAlarm(context);
                            sharedPrefManager.saveSpBoolean(SharedPrefManager.SP_ISADABOOKING, false);

                            Log.i("TAG", "lsbm 0");
                        }

                    }
                } else if (response.body() != null) {
                    cancelAlarm(context);
                    sharedPrefManager.saveSpBoolean(SharedPrefManager.SP_ISADABOOKING, false);
                }

                if(adaDate){

                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // Mengaktifkan BroadcastReceiver
                    Intent intentAlarm = new Intent(context, Alarm.class);
                    pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intentAlarm, 0);
                    Calendar calendar = getCalendars(context);
                    Log.d("TAG", "Alarm is Set at " + calendar.getTime() + " milis " + calendar.getTimeInMillis());


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //Jika versi Android 6.0 (API level 23) ke atas
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //Jika versi Android 5.0 (API level 21) ke atas
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else {
                        // Jika versi Android di bawah 5.0 (API level 21)
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                }



            }

            // A network failure leaves the stored flag, the stored list and any armed alarm
            // unchanged.
            @Override
            public void onFailure(Call<GenericModelArray<SuccessBookingModel>> call, Throwable t) {

            }
        });



    }

    /**
     * Picks when the next alarm fires for the first stored booking, based on how far its date plus
     * entry hour lies ahead. For example, an entry at 09:00 three days ahead fires at 09:00 two
     * days ahead, and an entry 9 hours ahead fires 2 hours before it. A booking already past is
     * marked failed, the alarm is cancelled and null is returned.
     */
    private Calendar getCalendars(Context context){
        // Starts at the current time; the near-term branches add their delay to it, and the first
        // two branches overwrite it with a time derived from the entry.
        Calendar calendar=Calendar.getInstance();
        Gson gson=new Gson();
        Type type=new TypeToken<List<SuccessBookingModel>>() {}.getType();
        // The stored list must be non-empty, because get(0) on an empty list throws; setAlarm
        // saves the list only when it has at least one booking.
        List<SuccessBookingModel> lsbm=gson.fromJson(sharedPrefManager.getSpBooking0(), type);

        SuccessBookingModel pb0=lsbm.get(0);

        String dateString=pb0.getDate()+" "+pb0.getScheduleDocterModel().getEntry_hour()+":00";
        // Same value as System.currentTimeMillis().
        long sistem=new Timestamp(System.currentTimeMillis()).getTime();
        long gettimestamp=DateUtil.toTimeStamp(dateString);

        if(gettimestamp - oneDay  > sistem){
            calendar.setTime(new Date(gettimestamp - oneDay));
            Log.d("TAG",  " tanggal jalan "+calendar.getTime());
        }
        else
        if(gettimestamp - threeHour > sistem){
            calendar.setTime(new Date(gettimestamp ));
            calendar.add(Calendar.HOUR_OF_DAY,-2);
        }
        else
        if(gettimestamp - (twoHour -2000)  > sistem){
            calendar.add(Calendar.SECOND,900);
        }
        else
        if(gettimestamp - oneHour  > sistem){
            calendar.add(Calendar.SECOND,600);
        }
        else
        if(gettimestamp - tenMinute  > sistem){
            calendar.add(Calendar.SECOND,300);
        }
        else
        if(gettimestamp - fiveMinute  > sistem){
            calendar.add(Calendar.SECOND,60);
        }
        else
        if(gettimestamp - 60000  > sistem){
            calendar.add(Calendar.SECOND,60);
        }
        else
        if(gettimestamp < sistem){
            Prebook0Service.updateStatus(pb0.getPrebokkId(),PreBookStatusEnum.PREBOOKGAGAL);
            cancelAlarm(context);
            return null;
        }
        else{
            // An entry 0 to 60 seconds ahead, including exactly now, lands here and gets an alarm
            // one hour from now.
            calendar.add(Calendar.MINUTE,60);
        }

        return calendar;
    }



    //loop alarm
    public void loopAlarm(Context context){
        Toast.makeText(context, "Alarm is started", Toast.LENGTH_SHORT).show();
        Intent intentAlarm = new Intent(context, Alarm.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intentAlarm, 0);
        // Fires at once and then every 24 hours through the shared PendingIntent, so a later
        // setAlarm or cancelAlarm replaces or stops this repeating alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), oneDay, pendingIntent);
    }

    //cancel alarm
    public void cancelAlarm(Context context){
        // Rebuilding the same Intent with the same request code yields the PendingIntent that
        // AlarmManager holds, and cancel matches on that.
        Intent intentAlarm = new Intent(context, Alarm.class);
        pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intentAlarm, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }


    // Booking yang sudah lewat ditandai gagal, sisanya dikembalikan
    private List<SuccessBookingModel> cekBooking(List<SuccessBookingModel> lmb,SharedPrefManager sharedPrefManager) {
        List<SuccessBookingModel> lscm = new ArrayList<>();
        for (SuccessBookingModel bm : lmb) {
            String dateString = bm.getDate()+" "+bm.getScheduleDocterModel().getEntry_hour()+":00";


            long sistem=new Timestamp(System.currentTimeMillis()).getTime();
            long gettimestamp=DateUtil.toTimeStamp(dateString);


            Log.d("TAG", "System: "+sistem+" - "+gettimestamp);

            // An entry at exactly the current millisecond counts as past and is marked failed on
            // the server.
            if (sistem >= gettimestamp) {
                Prebook0Service.updateStatus(bm.getPrebokkId(),PreBookStatusEnum.PREBOOKGAGAL);
                continue;
            }
            // The bookings that remain keep the server's order, so index 0 is the first future
            // booking the server returned.
            lscm.add(bm);


        }
        return lscm;
    }





    /**
     * Reads the first stored booking again, posts a notification that opens
     * DetailKonfirmasiActivity with that booking and its schedule as JSON extras, emails the user,
     * then refreshes through setAlarm.
     */
    private void sendNotification(Context context,Intent intent) {
        String timeStamp = new SimpleDateFormat("dd MM yyyy HH:mm:ss").format(new Date());
        String text;
        sharedPrefManager=new SharedPrefManager(context);
        Gson gson=new Gson();
        Type type=new TypeToken<List<SuccessBookingModel>>() {}.getType();
        List<SuccessBookingModel> lsbm=gson.fromJson(sharedPrefManager.getSpBooking0(), type);
        text="konfirmasi sebelum "+lsbm.get(0).getScheduleDocterModel().getEntry_hour()+" WIB";


        alarmNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intentDetail=new Intent(context,DetailKonfirmasiActivity.class);
        SuccessBookingModel sbm=lsbm.get(0);
        intentDetail.putExtra("SCHEDULE",gson.toJson(lsbm.get(0).getScheduleDocterModel()));
        intentDetail.putExtra("BOOKING",gson.toJson(sbm));

        // Because of FLAG_UPDATE_CURRENT with request code 0, each new notification overwrites the
        // extras of the existing PendingIntent, so a tap opens the latest booking.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentDetail, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels are required from API 26; calling createNotificationChannel again with the same
        // id keeps the existing channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            alarmNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            alarmNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Both notify calls below use NOTIFICATION_ID, so the second replaces the first and each
        // reminder replaces the previous one instead of piling up.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

        builder.setContentTitle("Mohon konfirmasi booking anda");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentText(text);
        builder.setLights(Color.BLUE, 500, 500);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
        //Mengeluarkan notifikasi
        alarmNotificationManager.notify(NOTIFICATION_ID, builder.build());
        //ditambah untuk pakai support
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID,builder.build());

        Type typeLogin=new TypeToken<LoginModel>() {}.getType();
        // The email address comes from the stored identity JSON, so a reminder also needs the user
        // to be logged in.
        LoginModel loginModel=gson.fromJson(sharedPrefManager.getSpIdentitasUser(), typeLogin);
        EmailService.sentEmail(loginModel.getEmail(),"Konfirmasi Booking anda","Segera Konfirmasi booking anda di klinik drg evie, sebelum tanggal "+lsbm.get(0).getDate()+" Jam "+lsbm.get(0).getScheduleDocterModel().getEntry_hour()+" WIB");

        // Re-fetches bookings from the server; if any remain, the alarm it arms replaces the one
        // onReceive set just before.
        setAlarm(context);


    }
}
