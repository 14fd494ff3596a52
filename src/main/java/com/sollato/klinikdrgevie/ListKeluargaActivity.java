/*
 * Shows the user's family members from the JSON list cached in shared preferences, which
 * KeluargaPutPostActivty writes after each successful save; no network call is made here. The list
 * is read once in onCreate. Changes saved later therefore show up through the new instance that
 * KeluargaPutPostActivty starts. The floating button opens that activity in add mode.
 */
package com.sollato.klinikdrgevie;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Adapter.ListKeluargaAdapter;
import com.sollato.klinikdrgevie.Model.FamilyMemberModel;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import java.lang.reflect.Type;
import java.util.List;

public class ListKeluargaActivity extends AppCompatActivity {
    ListKeluargaAdapter adapter;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    SharedPrefManager sharedPrefManager;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_keluarga);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Daftar Keluarga");
        getSupportActionBar().setElevation(0);
        recyclerView = findViewById(R.id.rvListKeluarga);
        progressBar = findViewById(R.id.pbKeluarga);
        sharedPrefManager = new SharedPrefManager(ListKeluargaActivity.this);
        layoutManager = new LinearLayoutManager(ListKeluargaActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        Gson gson = new Gson();
        // A TypeToken is needed because a plain List class would lose its element type, and Gson
        // would not build FamilyMemberModel items.
        final Type typeAnggota = new TypeToken<List<FamilyMemberModel>>(){}.getType();

        Log.i("TAG","Keluarga "+sharedPrefManager.getSpAnggotaKeluarga());
        List<FamilyMemberModel> familyMemberModels= gson.fromJson(sharedPrefManager.getSpAnggotaKeluarga(),typeAnggota);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListKeluargaActivity.this,KeluargaPutPostActivty.class);
                // No DATA extra is passed, because add mode never reads it.
                intent.putExtra("IS_TAMBAH",true);
                startActivity(intent);

            }
        });

        // The progress bar is hidden at once because the data comes from local storage.
        progressBar.setVisibility(View.GONE);
        adapter = new ListKeluargaAdapter(familyMemberModels);
        recyclerView.setAdapter(adapter);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the list.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
