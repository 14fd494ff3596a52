/*
 * Lists a doctor's practice schedules for one chosen date and lets the user start a booking from a
 * row. Binding first fills the row from the ScheduleDocterModel. It then asks the REST service how
 * many bookings the schedule already has on that date. The callback recolours the quota, greys a
 * closed schedule, and only then installs the click listener. A click opens BookingActivity with
 * the schedule and the date as JSON when the schedule is open and not full, and shows a dialog
 * otherwise. One DateModel is shared by every row.
 */
package com.sollato.klinikdrgevie.Adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollato.klinikdrgevie.BookingActivity;
import com.sollato.klinikdrgevie.Model.DateModel;
import com.sollato.klinikdrgevie.Model.GenericModelWithoutResult;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;
import com.sollato.klinikdrgevie.R;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Util.NumberConverter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JadwalBookingAdapter extends RecyclerView.Adapter<JadwalBookingAdapter.Holder>{

    List<ScheduleDocterModel> scheduleList;
    /**
     * Every count request sends this date's original form, and every booking intent carries it as
     * JSON.
     */
    DateModel date;

    public JadwalBookingAdapter(List<ScheduleDocterModel> scheduleList, DateModel dateModel) {
        this.scheduleList = scheduleList;
        this.date = dateModel;
    }

    public class Holder extends RecyclerView.ViewHolder{

        public TextView tvNamaDokter, tvNamaKlinik, tvKuota, tvJamPrakter;
        public LinearLayout linearLayout;
        public CardView cv;
        /**
         * Each holder takes its own API service reference from UtilsApi when the holder is
         * created.
         */
        public RestApi restApi;
        /**
         * Holds the last count message received for this holder, as raw text before conversion.
         */
        public String qtys;

        public Holder(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.lvJadwal);
            cv = itemView.findViewById(R.id.cvJadwal);
            tvNamaDokter = itemView.findViewById(R.id.tvNamaDokter);
            tvNamaKlinik = itemView.findViewById(R.id.tvNamaKlinik);
            tvKuota = itemView.findViewById(R.id.tvKuotaPraktek);
            tvJamPrakter = itemView.findViewById(R.id.tvWaktuPrakter);
            restApi = UtilsApi.getApiServiveRest();
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_bookingjadwal, viewGroup, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int i) {
        final ScheduleDocterModel schedule = scheduleList.get(i);
        holder.tvNamaDokter.setText(schedule.getDoctor_name());
        holder.tvNamaKlinik.setText(schedule.getLocation_name());
        // Until the count arrives, the quota view shows only the schedule's quota text. A
        // successful response replaces it with count/quota.
        holder.tvKuota.setText(schedule.getQuota());
        holder.tvJamPrakter.setText(schedule.getEntry_hour() + " - " + schedule.getOut_hour());

        // A new instance is made on each bind and captured by the click listener, which uses it to
        // serialise the schedule and the date.
        final Gson gson = new Gson();
        // The holder may have shown another schedule before: its card colour and click listener
        // are cleared, and the tag marks the schedule whose answer may still write into it.
        holder.cv.setCardBackgroundColor(Color.WHITE);
        holder.linearLayout.setOnClickListener(null);
        holder.itemView.setTag(schedule);

        // The request is asynchronous and its callback writes into this holder. Until a response
        // arrives, this row has no click listener.
        holder.restApi.getCekJumlahBooking(schedule.getSchedule_id(), date.getOriginalDate()).enqueue(new Callback<GenericModelWithoutResult>() {
            @Override
            public void onResponse(Call<GenericModelWithoutResult> call, Response<GenericModelWithoutResult> response) {
                // An answer for a schedule this holder no longer shows, or one without a body,
                // changes nothing.
                if (holder.itemView.getTag() != schedule || response.body() == null) {
                    return;
                }
                holder.qtys = response.body().getMessage();

                // Both texts go through NumberConverter before the comparison. Example: a count
                // message of "10" with a quota of "10" gives qty 10 >= quota 10, so the quota
                // turns red and a click shows the full dialog. A count of "7" shows "7/10" in
                // green.
                final int qty = NumberConverter.toInt(holder.qtys);
                final int quota = NumberConverter.toInt(schedule.getQuota());

                if(qty>=quota){
                    holder.tvKuota.setTextColor(Color.RED);
                } else {
                    holder.tvKuota.setTextColor(Color.GREEN);
                }

                // A closed schedule is greyed whatever its count. The reset to white at bind time
                // keeps a reused card from staying grey.
                if(!schedule.getBuka()){
                    holder.cv.setCardBackgroundColor(Color.GRAY);
                }

                holder.tvKuota.setText(qty+"/" + schedule.getQuota());

                holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // qty and quota are the finals captured from this response, so a click
                        // judges fullness by the count as it was when this answer arrived.
                        if(schedule.getBuka()==true && (qty < quota)) {
                            Intent intentToBooking = new Intent(view.getContext(), BookingActivity.class);
                            String scheduleJSON = gson.toJson(schedule);
                            String dateJSON = gson.toJson(date);
                            intentToBooking.putExtra("SCHEDULE", scheduleJSON);
                            intentToBooking.putExtra("WAKTU", dateJSON);
                            view.getContext().startActivity(intentToBooking);
                        } else {
                            new AlertDialog.Builder(view.getContext()).setTitle("Jadwal Booking sudah penuh/ditutup, silakan pilih jadwal lain")
                                    .setPositiveButton("Ok", null).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<GenericModelWithoutResult> call, Throwable throwable) {
                // On failure the row keeps the raw quota and no click listener.
                Log.d("TAG","GAGAL COY");
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows scheduleList. Each bound row sends its own count request.
        return scheduleList.size();
    }


}
