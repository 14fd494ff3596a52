/*
 * Shows a list of past bookings in a RecyclerView, one row per SuccessBookingModel. Each row takes
 * the doctor name from the booking's schedule, the booking code and the date, a patient name
 * looked up in the separate family-member list, and a status label from Util.statusBooking whose
 * text colour follows the raw status code. Both lists are kept as the references passed to the
 * constructor. The row count follows bookingList only.
 */
package com.sollato.klinikdrgevie.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollato.klinikdrgevie.Model.FamilyMemberModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.R;
import com.sollato.klinikdrgevie.Util.Util;

import java.util.List;

public class HistoriBookingAdapter extends RecyclerView.Adapter<HistoriBookingAdapter.Holder>{

    /**
     * Rows are built from this list by position, and its size is the item count.
     */
    List<SuccessBookingModel> bookingList;
    /**
     * Used only as a lookup table for patient names. Its order and size do not change which rows
     * appear.
     */
    List<FamilyMemberModel> familyMembers;

    public HistoriBookingAdapter(List<SuccessBookingModel> bookingList, List<FamilyMemberModel> familyMembers) {
        this.bookingList = bookingList;
        this.familyMembers = familyMembers;
    }

    public class Holder extends RecyclerView.ViewHolder{

        TextView tvNamaDokter, tvKodeBooking, tvStatus, tvNamaPasien, tvTanggalBooking;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvNamaDokter = itemView.findViewById(R.id.tvNamaKLinikHistori);
            tvKodeBooking = itemView.findViewById(R.id.tvKodeBookingHistori);
            tvStatus = itemView.findViewById(R.id.tvStatusBookingHistori);
            tvNamaPasien = itemView.findViewById(R.id.tvNamPasienHistori);
            tvTanggalBooking = itemView.findViewById(R.id.tvTanggalBookingHistori);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_history_booking, viewGroup, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        final SuccessBookingModel booking = bookingList.get(i);
        holder.tvNamaDokter.setText(booking.getScheduleDocterModel().getDoctor_name());
        holder.tvKodeBooking.setText(booking.getKodeBooking());
        holder.tvTanggalBooking.setText(booking.getDate());

        // Every matching member sets the name, so if several share the id the last match wins.
        // With no match, the name stays empty.
        holder.tvNamaPasien.setText("");
        for(FamilyMemberModel familyMember : familyMembers){
            // A family member belongs to the booking when its patient id equals the booking's norm
            // value under equals, so the text must match exactly. Every row scans the whole family
            // list once.
            if(familyMember.getPatientId().equals(booking.getNorm())){
                holder.tvNamaPasien.setText(familyMember.getName());
            }
        }

        holder.tvStatus.setText(Util.statusBooking(booking.getStatus()));

        // The colour is chosen by the raw status code. For example, "2" gets green, "3" gets red,
        // and "0" and "4" share gray. A code outside "0" to "4" matches none of the checks below,
        // so no colour is set for it here.
        String status = booking.getStatus();

        if(status.equals("0")){
            holder.tvStatus.setTextColor(holder.tvStatus.getResources().getColor(R.color.gray));
        }

        if(status.equals("1")){
            holder.tvStatus.setTextColor(holder.tvStatus.getResources().getColor(R.color.colorAccent));
        }

        if(status.equals("2")){
            holder.tvStatus.setTextColor(holder.tvStatus.getResources().getColor(R.color.green));
        }

        if(status.equals("3")){
            holder.tvStatus.setTextColor(holder.tvStatus.getResources().getColor(R.color.red));
        }

        if(status.equals("4")){
            holder.tvStatus.setTextColor(holder.tvStatus.getResources().getColor(R.color.gray));
        }

    }

    @Override
    public int getItemCount() {
        return bookingList.size();
    }
}
