/*
 * Declares the clinic server's HTTP endpoints for Retrofit, each path resolved against the base
 * URL supplied by UtilsApi. Form posts send fields as application/x-www-form-urlencoded, GETs send
 * query parameters, and replies are parsed into the generic wrapper models. Every method returns a
 * Call except getAllEmail, which returns an RxJava Observable.
 */
package com.sollato.klinikdrgevie.Rest;

import com.sollato.klinikdrgevie.Model.GenericLoginModel;
import com.sollato.klinikdrgevie.Model.GenericModelArray;
import com.sollato.klinikdrgevie.Model.GenericModelObject;
import com.sollato.klinikdrgevie.Model.GenericModelWithoutResult;
import com.sollato.klinikdrgevie.Model.PatientModel;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Untuk REST api dengan retrofit
 */
public interface RestApi {
    @FormUrlEncoded
    @POST("apiMobile/apiMobile/loginmobile")
    Call<GenericLoginModel> postLogin(@Field("email") String email,
                                      @Field("password") String password);

    @GET("apiMobile/api/getanggotakeluarga")
    Call<GenericModelArray<PatientModel>> getKeluarga(@Query("userid") String userid);

    /**
     * Shares its path with historyBooking; this variant adds a status filter, which
     * Prebook0Service fills with the PREBOOKBERHASIL id.
     */
    @GET("apiMobile/api/getPrebook")
    Call<GenericModelArray<SuccessBookingModel>> getPrebookStatus(@Query("userid") String userid, @Query("status") String status);

    /**
     * Lies outside the apiMobile prefix and takes no parameters; it returns a list of
     * ScheduleDocterModel, the same input type that ScheduleMapper.scheduleMapper groups by
     * weekday.
     */
    @GET("welcome/jadwal")
    Call<GenericModelArray<ScheduleDocterModel>> getJadwalDokter();

    @GET("apiMobile/api/cekjumlahbooking")
    Call<GenericModelWithoutResult> getCekJumlahBooking(@Query("schedule_id") String scheduleId, @Query("date") String date);

    @FormUrlEncoded
    @POST("apiMobile/api/postputkeluarga")
    Call<GenericModelWithoutResult> postputKeluarga(@Field("userid") String userid,
                                                    @Field("norm") String norm,
                                                    @Field("nama") String nama,
                                                    @Field("alamat") String alamat,
                                                    @Field("no_telp") String noTelp,
                                                    @Field("email") String email,
                                                    @Field("dob") String dob,
                                                    @Field("jk") String jk);

    /**
     * Returns a single booking inside GenericModelObject, unlike the list wrappers used by the
     * read endpoints.
     */
    @FormUrlEncoded
    @POST("apiMobile/api/prebook")
    Call<GenericModelObject<SuccessBookingModel>> postBooking(@Field("schedule_id") String scheduleId,
                                                              @Field("norm") String norm,
                                                              @Field("status") String status,
                                                              @Field("date") String date);

    /**
     * prebook_id matches SuccessBookingModel.getPrebokkId, and status is a PreBookStatusEnum id as
     * passed by Prebook0Service.updateStatus.
     */
    @FormUrlEncoded
    @POST("apiMobile/api/konfirmasibooking")
    Call<GenericModelWithoutResult> konfirmasiBooking(@Field("prebook_id") String prebookId, @Field("status") String status);

    @FormUrlEncoded
    @POST("apiMobile/apiMobile/daftar")
    Call<GenericModelWithoutResult> postRegister(@Field("nama") String nama,
                                                       @Field("email") String email,
                                                       @Field("password") String password,
                                                       @Field("no_telp") String noTelp);

    /**
     * Sends only userid, so no status parameter goes to the server.
     */
    @GET("apiMobile/api/getPrebook")
    Call<GenericModelArray<SuccessBookingModel>> historyBooking(@Query("userid") String userid);

    /**
     * Both password and confpass are sent as given; nothing here checks that they match.
     */
    @FormUrlEncoded
    @POST("apiMobile/apiMobile/gantipassword")
    Call<GenericModelWithoutResult> gantiPassword(@Field("userid") String userid,
                                        @Field("oldpass") String oldPassword,
                                        @Field("password") String password,
                                        @Field("confpass") String confPassword);

    /**
     * Retrofit can serve this method only when its instance has an RxJava call adapter registered;
     * otherwise calling it throws.
     */
    @GET("apiMobile/api/getallemail")
    Observable<List<String>> getAllEmail();

    /**
     * Parameter order is to, message, subject, which differs from EmailService.sentEmail's order
     * of to, subject, message.
     */
    @FormUrlEncoded
    @POST("apiMobile/api/sentemail")
    Call<GenericModelWithoutResult> postEmail(@Field("to") String to, @Field("message") String message, @Field("subject") String subject);
}
