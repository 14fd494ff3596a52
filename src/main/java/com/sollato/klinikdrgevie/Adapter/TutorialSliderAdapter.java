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

/**
 * Tutorial pages. imageSlide and title are read with the same position, so they must stay equal in
 * length.
 */
public class TutorialSliderAdapter extends PagerAdapter {

    //Darimana mau dibuka file xmlnya
    private Context context;
    private LayoutInflater layoutInflater;

    //Var data
    //buat bisa dipanggil di kelas lain
    //[] buat array, public krn dipanggil di kelas lain
    public int[] imageSlide = {
            R.drawable.carabooking1,
            R.drawable.carabooking2,
            R.drawable.carabooking3
    };

    public String[] title = {
            "Cara Booking",
            "Konfirmasi Kedatangan",
            "Medapata No Antian"
    };

    public TutorialSliderAdapter(Context context) {
        this.context = context;
    }

    //Cara jumlah silde dalam banyaknya array
    @Override
    public int getCount() {
        // The page count follows imageSlide, so title needs at least as many entries.
        return imageSlide.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return (view == o);
    }

    //Untuk memanggil slide layoutnya
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.slide_tutorial_layout, container, false);

        // The page is added here because inflate was called with attachToRoot false.
        container.addView(view);

        ImageView imageView = view.findViewById(R.id.ivTutor);
        TextView heading = view.findViewById(R.id.tvHeadingTutor);

        //masukkan array untuk memasukkan arraynya
        //ke dalamslid layour lalu tampilanya
        imageView.setImageResource(imageSlide[position]);
        heading.setText(title[position]);

        return view;
    }
    @Override
    public  void destroyItem(ViewGroup container, int position, Object object){
        // The cast assumes the root of slide_tutorial_layout is a RelativeLayout, the view made in
        // instantiateItem.
        container.removeView((RelativeLayout) object);
    }
}
