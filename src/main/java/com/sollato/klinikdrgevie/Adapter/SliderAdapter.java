/*
 * Feeds a ViewPager with intro slides built from three parallel arrays, which hold the image,
 * heading and description for each position. The page count is the heading array's length, so all
 * three arrays must have the same number of entries, or instantiateItem indexes past the shorter
 * ones. Each page view is inflated, added to the container and returned as its own key. That is
 * why isViewFromObject compares by identity and destroyItem removes that same object.
 */
package com.sollato.klinikdrgevie.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollato.klinikdrgevie.R;

public class SliderAdapter extends PagerAdapter {

    //Darimana mau dibuka file xmlnya
    private Context context;
    private LayoutInflater layoutInflater;

    //Var data
    //buat bisa dipanggil di kelas lain
    //[] buat array, public krn dipanggil di kelas lain
    public int[] image_slide = {
            R.drawable.klik,
            R.drawable.konfirmasi,
            R.drawable.noantri
    };

    public String[] heading_slide = {
            "PILIH",
            "KONFIRMASI",
            "DONE"
    };

    public String[] description_slide = {
            "Pilih jadwal dokter kapanpun dari manapun",
            "Konfirmasi di H-1 sebelum jadwal",
            "Tukarkan no booking dengan no antrian"
    };

    public SliderAdapter(Context context) {
        this.context = context;
    }

    //Cara jumlah silde dalam banyaknya array
    @Override
    public int getCount() {
        return heading_slide.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return (view == o);
    }

    //Untuk memanggil slide layoutnya
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched from the context on every call and overwrites the field each
        // time.
        layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.slide_layout, container, false);

        // The pager does not add pages itself, so the view must be added to the container here
        // before it is returned.
        container.addView(view);

        ImageView imageView = view.findViewById(R.id.imageView1);
        TextView heading = view.findViewById(R.id.tvHeading);
        TextView descripsi = view.findViewById(R.id.tvDescription);

        //masukkan array untuk memasukkan arraynya
        //ke dalamslid layour lalu tampilanya
        imageView.setImageResource(image_slide[position]);
        heading.setText(heading_slide[position]);
        descripsi.setText(description_slide[position]);

        return view;
    }
    @Override
    public  void destroyItem(ViewGroup container, int position, Object object){
        // The key is cast to RelativeLayout, so the root of slide_layout must be a RelativeLayout,
        // or removal throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }
}
