/*
 * Lists bookings awaiting confirmation, reusing the schedule row layout. Each row shows the doctor
 * and location from the booking's schedule. In the hours view it shows the booking date rendered
 * through DateUtil, followed by the practice hours. Tapping a row opens DetailKonfirmasiActivity
 * with the booking and its schedule serialised to JSON under "BOOKING" and "SCHEDULE".
 */
package com.sollato.klinikdrgevie.Adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollato.klinikdrgevie.DetailKonfirmasiActivity;
import com.sollato.klinikdrgevie.Model.DateModel;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.R;
import com.sollato.klinikdrgevie.Util.DateUtil;

import java.util.List;

public class KonfirmasiAdapter extends RecyclerView.Adapter<KonfirmasiAdapter.Holder>{

    List<SuccessBookingModel> bookingList;

    public KonfirmasiAdapter(List<SuccessBookingModel> bookingList) {
        this.bookingList = bookingList;
    }

    public class Holder extends RecyclerView.ViewHolder{

        public TextView tvNamaDokter, tvNamaKlinik, tvKuota, tvJamPrakter;
        public LinearLayout linearLayout;
        public CardView cv;

        public Holder(@NonNull View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.lvJadwal);
            cv = itemView.findViewById(R.id.cvJadwal);
            tvNamaDokter = itemView.findViewById(R.id.tvNamaDokter);
            tvNamaKlinik = itemView.findViewById(R.id.tvNamaKlinik);
            tvKuota = itemView.findViewById(R.id.tvKuotaPraktek);
            tvJamPrakter = itemView.findViewById(R.id.tvWaktuPrakter);
            // The shared layout has a quota view that this list does not use. It is hidden once
            // per holder, so the quota text set during binding never shows.
            tvKuota.setVisibility(View.GONE);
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
        final SuccessBookingModel booking = bookingList.get(i);
        // Each booking must carry a schedule, because the doctor, location, quota and hours are
        // all read from it.
        final ScheduleDocterModel schedule = booking.getScheduleDocterModel();
        holder.tvNamaDokter.setText(schedule.getDoctor_name());
        holder.tvNamaKlinik.setText(schedule.getLocation_name());
        holder.tvKuota.setText(schedule.getQuota());
        // The booking date is read by DateUtil, then written out by tanggalTranslate.
        // The result is placed before the practice hours.
        DateModel day = DateUtil.nameOfDay(booking.getDate());
        String tanggal = DateUtil.tanggalTranslate(day);
        holder.tvJamPrakter.setText(tanggal + " "+ schedule.getEntry_hour() + " - " + schedule.getOut_hour());

        // The listener captures this bind's booking and schedule. Rebinding a reused holder
        // replaces the listener, so a tap always sends the data of the row currently shown.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), DetailKonfirmasiActivity.class);
                Gson gson = new Gson();
                intent.putExtra("BOOKING", gson.toJson(booking));
                // The schedule is serialised on its own under a second key, next to the booking.
                intent.putExtra("SCHEDULE", gson.toJson(schedule));
                view.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows bookingList as passed in.
        return bookingList.size();
    }
}
