/*
 * Shows a successful booking: it parses the "RESPON" extra into a SuccessBookingModel, then
 * displays its booking code both as text and as a barcode made by BarcodeGenerator, and the OK
 * button opens MainActivity.
 */
package com.sollato.klinikdrgevie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Util.BarcodeGenerator;

import java.lang.reflect.Type;

public class BerhasilBookingActivity extends AppCompatActivity {

    TextView kodeBooking;
    ImageView barcode;
    Button button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berhasil_booking);

        kodeBooking=findViewById(R.id.kodebooking);
        barcode=findViewById(R.id.barcode);
        button=findViewById(R.id.ok);


        Gson gson=new Gson();
        Type type=new TypeToken<SuccessBookingModel>() {}.getType();
        // The "RESPON" extra must hold booking JSON; if it is missing, Gson returns null and the
        // getKodeBooking call on the next line throws.
        SuccessBookingModel bookingModel=gson.fromJson(getIntent().getStringExtra("RESPON"), type);

        Bitmap imgBitmap =BarcodeGenerator.generate(bookingModel.getKodeBooking());
        barcode.setImageBitmap(imgBitmap);
        kodeBooking.setText(bookingModel.getKodeBooking());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here, so it stays on the back stack beneath
                // MainActivity.
                Intent intent=new Intent(BerhasilBookingActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
