/*
 * Home-screen fragment that shows the user's current booking card and a grid of menu buttons
 * leading to other screens. onCreateView binds the views, parses the stored login identity into
 * loginModel, wires every button to onClick, hides the booking card and starts cekBoooking.
 * cekBoooking asks the REST API for the user's confirmed bookings. If the list is empty, it
 * retries once with the successful pre-booking status. Any non-empty result goes to setIsi, which
 * fills and shows the card. restApi and loginModel must be set before cekBoooking runs, because
 * its request uses both.
 */
package com.sollato.klinikdrgevie.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Enums.PreBookStatusEnum;
import com.sollato.klinikdrgevie.HistoryBooking;
import com.sollato.klinikdrgevie.JadwalBookingActivity;
import com.sollato.klinikdrgevie.ListKeluargaActivity;
import com.sollato.klinikdrgevie.ListKonfirmasiActivity;
import com.sollato.klinikdrgevie.Model.DateModel;
import com.sollato.klinikdrgevie.Model.GenericModelArray;
import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.R;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.TutorialBookingActivity;
import com.sollato.klinikdrgevie.Util.BarcodeGenerator;
import com.sollato.klinikdrgevie.Util.DateUtil;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BerandaFragment extends Fragment implements View.OnClickListener {

    /**
     * Menu buttons, each routed through the shared onClick switch by its view id.
     */
    LinearLayout btnKonfirmasi, btnMenuJadwalBooking, btnHistori, btndataJeluarga,btnLangkah1,btnLangkah2,btnLangkah3,btnTutorial;
    RestApi restApi;
    SharedPrefManager sharedPrefManager;
    Calendar calendar;
    /**
     * Set in onCreateView; its user id is the key for both booking requests.
     */
    LoginModel loginModel;
    TextView tvHari, tvJamkunjungan, tvKodebooking;
    LinearLayout linearPesanan;
    ImageView ivBarcode;

    public BerandaFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beranda, container, false);

        // Must come before cekBoooking, which issues its request through this client.
        restApi = UtilsApi.getApiServiveRest();


        sharedPrefManager = new SharedPrefManager(view.getContext());

        btnKonfirmasi = view.findViewById(R.id.btnMenuKonfirmasi);
        btnMenuJadwalBooking = view.findViewById(R.id.btnMenuJadwalBooking);
        btnHistori = view.findViewById(R.id.btnHistoriBooking);
        btndataJeluarga = view.findViewById(R.id.btnDataKeluarga);
        linearPesanan = view.findViewById(R.id.linearPesananAnda);
        tvHari = view.findViewById(R.id.tvHariKunjunganPesanan);
        tvJamkunjungan = view.findViewById(R.id.tvJamTanggalKunjungan);
        tvKodebooking = view.findViewById(R.id.tvKodepemesanan);
        ivBarcode = view.findViewById(R.id.ivBarcode);
        btnLangkah1= view.findViewById(R.id.btnLangkah1);
        btnLangkah2= view.findViewById(R.id.btnLangkah2);
        btnLangkah3= view.findViewById(R.id.btnLangkah3);
        btnTutorial= view.findViewById(R.id.btnTutorialBooking);


        // The LoginModel is parsed from the stored identity JSON. Its user id drives every booking
        // lookup below.
        Gson gson = new Gson();
        Type type = new TypeToken<LoginModel>() {}.getType();
        loginModel = gson.fromJson(sharedPrefManager.getSpIdentitasUser(), type);

        btnKonfirmasi.setOnClickListener(this);
        btnMenuJadwalBooking.setOnClickListener(this);
        btndataJeluarga.setOnClickListener(this);
        btnHistori.setOnClickListener(this);
        btnLangkah1.setOnClickListener(this);
        btnLangkah2.setOnClickListener(this);
        btnLangkah3.setOnClickListener(this);
        btnTutorial.setOnClickListener(this);


        //pesannya
        linearPesanan.setVisibility(View.GONE);
        // Passing true allows exactly one fallback lookup. The chain is confirmed ("1") first,
        // then successful pre-booking ("0").
        cekBoooking(PreBookStatusEnum.PREBOOKTERKONFIRMASI.id(),true);
        ivBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }

    // Looks up the user's booking with the given status; if none is confirmed, falls back to a successful pre-booking once
    private void cekBoooking(String status,boolean b) {

        // The request is asynchronous. The view fields touched in the callback were all bound in
        // onCreateView before this call.
        restApi.getPrebookStatus(loginModel.getUserid(),status).enqueue(new Callback<GenericModelArray<SuccessBookingModel>>() {
            @Override
            public void onResponse(Call<GenericModelArray<SuccessBookingModel>> call, Response<GenericModelArray<SuccessBookingModel>> response) {
                // A null body, for example an HTTP error, leaves the card in its current state,
                // which is hidden on first load.
                if (response.body()!=null){
                    List<SuccessBookingModel> dataPremedik = response.body().getGetModel();
                    // For example, if the confirmed lookup returns 0 items with b true, the code
                    // falls to the retry. If that second lookup also returns 0 items, b is false
                    // and the card is hidden.
                    if (dataPremedik.size() > 0){
                        setIsi(dataPremedik);
                    }else if (b){
                        // false stops the recursion, so at most two requests are made per screen
                        // load.
                        cekBoooking(PreBookStatusEnum.PREBOOKBERHASIL.id(),false);
                    }else {
                        linearPesanan.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<GenericModelArray<SuccessBookingModel>> call, Throwable t) {

            }
        });
    }

    /**
     * Fills the card from the first booking only and ignores later entries. The date read by
     * DateUtil goes through tanggalTranslate before it is shown.
     */
    private void setIsi(List<SuccessBookingModel> dataPremedik) {
        linearPesanan.setVisibility(View.VISIBLE);
        DateModel hari = DateUtil.nameOfDay(dataPremedik.get(0).getDate());
        tvHari.setText(DateUtil.tanggalTranslate(hari));
        // The code text is prefixed with a label, while the barcode below encodes only the bare
        // code.
        tvKodebooking.setText("kode pemesanan "+dataPremedik.get(0).getKodeBooking());
        // Shows the visit time as the schedule's entry hour and out hour joined by " - ".
        tvJamkunjungan.setText(dataPremedik.get(0).getScheduleDocterModel().getEntry_hour()+" - "+ dataPremedik.get(0).getScheduleDocterModel().getOut_hour());
        // The barcode is built from the same booking code as the text, so both show one value.
        ivBarcode.setImageBitmap(BarcodeGenerator.generate(dataPremedik.get(0).getKodeBooking()));
    }

    @Override
    public void onClick(View v) {
        // Only the step cases set and use i.
        Intent i;
        // Dispatches on the clicked view's id. An id with no case does nothing.
        switch (v.getId()){
            case R.id.btnMenuKonfirmasi :
                startActivity(new Intent(getActivity(), ListKonfirmasiActivity.class));
                break;
            case R.id.btnMenuJadwalBooking:
                startActivity(new Intent(getActivity(), JadwalBookingActivity.class));
                break;
            case R.id.btnDataKeluarga :
                startActivity(new Intent(getActivity(), ListKeluargaActivity.class));
                break;
            case R.id.btnHistoriBooking :
                startActivity(new Intent(getActivity(), HistoryBooking.class));
                break;
            case R.id.btnLangkah1:
                i = new Intent(getActivity(), TutorialBookingActivity.class);
                // Each step button opens the tutorial with a "BOOKING" extra of "1", "2" or "3".
                i.putExtra("BOOKING","1");
                startActivity(i);
                break;
            case R.id.btnLangkah2:
                i = new Intent(getActivity(), TutorialBookingActivity.class);
                i.putExtra("BOOKING","2");
                startActivity(i);
                break;

            case R.id.btnLangkah3:
                i = new Intent(getActivity(), TutorialBookingActivity.class);
                i.putExtra("BOOKING","3");
                startActivity(i);
                break;
            case R.id.btnTutorialBooking:
                // The general tutorial button sends no "BOOKING" extra, unlike the three step
                // buttons.
                startActivity(new Intent(getActivity(), TutorialBookingActivity.class));
                break;
        }
    }
}
