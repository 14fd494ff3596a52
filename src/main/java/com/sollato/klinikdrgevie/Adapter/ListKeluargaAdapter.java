/*
 * Lists family members and opens the edit screen for the one tapped. Each row shows the member's
 * name and a gender label converted by Util.jk. A click starts KeluargaPutPostActivty with
 * IS_TAMBAH set to false and the member serialised to JSON under "DATA".
 */
package com.sollato.klinikdrgevie.Adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollato.klinikdrgevie.KeluargaPutPostActivty;
import com.sollato.klinikdrgevie.Model.FamilyMemberModel;
import com.sollato.klinikdrgevie.R;
import com.sollato.klinikdrgevie.Util.Util;

import java.util.List;

public class ListKeluargaAdapter extends RecyclerView.Adapter<ListKeluargaAdapter.Holder> {

    /**
     * Held by reference, so the rows and the item count follow this list's current contents.
     */
    List<FamilyMemberModel> familyMembers;

    public ListKeluargaAdapter(List<FamilyMemberModel> familyMembers) {
        this.familyMembers = familyMembers;
    }

    public class Holder extends RecyclerView.ViewHolder{

        TextView tvNamaKeluarga, tvPosisiKeluarga;
        LinearLayout lv;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvNamaKeluarga = itemView.findViewById(R.id.tvNamaPasienKeluarga);
            tvPosisiKeluarga = itemView.findViewById(R.id.tvPosisiPasien);
            lv = itemView.findViewById(R.id.lvKeluarga);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_datakeluarga, viewGroup, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        final FamilyMemberModel familyMember = familyMembers.get(i);
        holder.tvNamaKeluarga.setText(familyMember.getName());
        // The gender label is set only for a non-null, non-empty gender. Otherwise it stays empty.
        holder.tvPosisiKeluarga.setText("");
        // The null check comes before equals so that a missing gender is never dereferenced. An
        // empty string is skipped as well, so Util.jk only receives a non-empty value.
        if(familyMember.getGender()!=null) {
            if (!familyMember.getGender().equals("")) {
                holder.tvPosisiKeluarga.setText(Util.jk(familyMember.getGender()));
            }
        }

        // The listener captures this row's member. Rebinding a reused holder replaces the
        // listener, so a tap always serialises the member currently shown.
        holder.lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), KeluargaPutPostActivty.class);
                intent.putExtra("IS_TAMBAH", false);
                Gson gson = new Gson();
                intent.putExtra("DATA", gson.toJson(familyMember));
                view.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per family member. An empty list shows no rows.
        return familyMembers.size();
    }
}
