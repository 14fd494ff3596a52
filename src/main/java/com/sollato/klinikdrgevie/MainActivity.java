/*
 * Hosts one fragment at a time in R.id.container, starting with BerandaFragment; each menu item
 * swaps in a new instance of its fragment.
 */
package com.sollato.klinikdrgevie;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.sollato.klinikdrgevie.Fragment.BerandaFragment;
import com.sollato.klinikdrgevie.Fragment.EditPasswordFragment;
import com.sollato.klinikdrgevie.Fragment.EditProfilFragment;

/**
 * Home screen. It shows BerandaFragment; its menu opens the profile and the password change.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on a fresh start. After recreation the fragment manager restores
        // whichever fragment was showing, and replacing it here would reset the screen to the home
        // fragment.
        if (savedInstanceState == null) {
            tampilkan(new BerandaFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuBeranda:
                tampilkan(new BerandaFragment());
                return true;
            case R.id.menuProfil:
                tampilkan(new EditProfilFragment());
                return true;
            case R.id.menuPassword:
                tampilkan(new EditPasswordFragment());
                return true;
        }
        // Menu items not listed above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void tampilkan(Fragment fragment) {
        // The transaction is not added to the back stack, so Back leaves the activity instead of
        // returning to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
