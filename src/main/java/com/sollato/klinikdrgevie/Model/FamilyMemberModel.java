/*
 * Adds setters to PatientModel so a cached family member can be edited field by field. The setters
 * write the inherited protected fields, so Gson writes the changed values back under the same JSON
 * keys (norm, nama, alamat and the rest) that PatientModel reads.
 */
package com.sollato.klinikdrgevie.Model;

/**
 * A family member as cached under SP_ANGGOTA_KELUARGA: a patient whose fields can be set.
 */
public class FamilyMemberModel extends PatientModel {

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }
}
