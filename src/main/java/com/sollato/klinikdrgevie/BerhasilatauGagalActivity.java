/*
 * Shows the result of confirming or cancelling a booking, chosen by the "BERHASIL" boolean extra.
 * For a cancellation it shows the failure icon, cancellation text and blank code fields. For a
 * success it shows the success icon and the "KODEBOOKING" code as text and as a BarcodeGenerator
 * barcode. Either way, OK opens MainActivity.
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

import com.sollato.klinikdrgevie.Util.BarcodeGenerator;

import de.hdodenhof.circleimageview.CircleImageView;

public class BerhasilatauGagalActivity extends AppCompatActivity {

    CircleImageView circleImageBerhasil,circleGagal;
    TextView berhasil,tvKodeBookinganda,tvKodebooking,tvPengumuman;
    ImageView barcodes;
    Button ok;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berhasilatau_gagal);

        circleImageBerhasil=findViewById(R.id.successs);
        circleGagal=findViewById(R.id.gagal);
        berhasil=findViewById(R.id.berhasiltexts);
        tvKodeBookinganda=findViewById(R.id.kodebookingandas);
        tvKodebooking=findViewById(R.id.kodebookings);
        tvPengumuman=findViewById(R.id.peringatan1s);
        barcodes=findViewById(R.id.barcodes);
        ok=findViewById(R.id.okButton);

        // When the extra is missing it defaults to true, which selects the success layout.
        boolean berhasils=getIntent().getBooleanExtra("BERHASIL", true);
        String kodebooking=getIntent().getStringExtra("KODEBOOKING");

        // In the cancellation branch both code labels are blanked and no barcode is drawn.
        if(!berhasils){
            circleImageBerhasil.setVisibility(View.GONE);
            circleGagal.setVisibility(View.VISIBLE);
            berhasil.setText("Booking Di gagalkan");
            tvKodeBookinganda.setText("");
            tvKodebooking.setText("");
            tvPengumuman.setText("Anda membatalkan booking ini");

        }
        else{

            circleImageBerhasil.setVisibility(View.VISIBLE);
            circleGagal.setVisibility(View.GONE);
            berhasil.setText("Booking Berhasil Dikonfirmasi");
            // In the success case the "KODEBOOKING" extra must be present, since equals is called
            // on it; an empty string skips both the code text and the barcode.
            if(!kodebooking.equals("")){
                tvKodebooking.setText(kodebooking);
                Bitmap imgBitmap= BarcodeGenerator.generate(kodebooking);
                barcodes.setImageBitmap(imgBitmap);
            }

            tvPengumuman.setText(R.string.perhatian2);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is started without finishing this screen, so this result page stays
                // on the back stack.
                Intent intent=new Intent(BerhasilatauGagalActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });


    }
}
