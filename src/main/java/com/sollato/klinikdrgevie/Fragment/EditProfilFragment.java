/*
 * Edit-profile screen that pre-fills the user's name, email and phone from the stored identity
 * JSON. The address field is bound alongside them. The data comes from SharedPrefManager through
 * Gson into a LoginModel, not from a network request.
 */
package com.sollato.klinikdrgevie.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.R;
import com.sollato.klinikdrgevie.Util.SharedPrefManager;

import java.lang.reflect.Type;

public class EditProfilFragment extends Fragment {

    EditText etNama, etEmail, etNoTelp, etAlamat;
    SharedPrefManager sharedPrefManager;
    public EditProfilFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profil, container, false);
        etNama = view.findViewById(R.id.etNamaEditProfil);
        etEmail = view.findViewById(R.id.etEmailEditProfil);
        etNoTelp = view.findViewById(R.id.etTelponEditProfil);
        etAlamat = view.findViewById(R.id.etAlamatEditProfil);
        sharedPrefManager = new SharedPrefManager(view.getContext());
        Gson gson = new Gson();
        Type type =  new TypeToken<LoginModel>() {
        }.getType();
        // Parsed once per view creation. The fields show the stored identity as it was saved at
        // login, not fresh server data.
        LoginModel lm = gson.fromJson(sharedPrefManager.getSpIdentitasUser(),type);

        // Only name, email and phone are copied into the form.
        etNama.setText(lm.getName());
        etEmail.setText(lm.getEmail());
        etNoTelp.setText(lm.getNoTelp());

        return view;
    }
}
