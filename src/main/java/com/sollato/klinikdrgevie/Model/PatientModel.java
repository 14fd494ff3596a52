package com.sollato.klinikdrgevie.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A patient of the account, as getanggotakeluarga sends it. The patient id is the record number
 * (norm); dob is yyyy-MM-dd and gender "L" or "P".
 */
public class PatientModel {

    @SerializedName("norm")
    protected String patientId;
    @SerializedName("nama")
    protected String name;
    @SerializedName("alamat")
    protected String address;
    @SerializedName("goldar")
    protected String bloodType;
    @SerializedName("dob")
    protected String dob;
    @SerializedName("email")
    protected String email;
    @SerializedName("jk")
    protected String gender;
    @SerializedName("no_telp")
    protected String phone;
    @SerializedName("nik")
    protected String idNumber;

    public String getPatientId() {
        return patientId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getBloodType() {
        return bloodType;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdNumber() {
        return idNumber;
    }
}
