/*
 * Exercises parts of the app that need no screen: registration and log-in through RestApi, the
 * email list from the Rx client, Prebook0Service's booked-only filter, ScheduleMapper's grouping
 * by weekday, and a QrCodeGenerator image decoded back with ZXing.
 */
package com.sollato.klinikdrgevie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sollato.klinikdrgevie.Enums.DayEnum;
import com.sollato.klinikdrgevie.Mapper.ScheduleMapper;
import com.sollato.klinikdrgevie.Model.LoginModel;
import com.sollato.klinikdrgevie.Model.ScheduleDocterModel;
import com.sollato.klinikdrgevie.Model.SuccessBookingModel;
import com.sollato.klinikdrgevie.Rest.RestApi;
import com.sollato.klinikdrgevie.Rest.UtilsApi;
import com.sollato.klinikdrgevie.Service.Prebook0Service;
import com.sollato.klinikdrgevie.Util.QrCodeGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void registeredAccountLogsInAndItsEmailIsNotTakenTwice() throws Exception {
        RestApi api = Harness.api();
        // nanoTime gives a fresh address on each run, so the first registration is never a
        // duplicate.
        String email = "baru." + System.nanoTime() + "@contoh.id";
        assertEquals("200", api.postRegister("Rudi Baru", email, "kunci12345", "0811").execute().body().getStatus());
        LoginModel akun = api.postLogin(email, "kunci12345").execute().body().getGetModel();
        assertEquals("Rudi Baru", akun.getName());
        assertEquals(email, akun.getEmail());
        // Registering the same email again must return a status other than "200".
        assertNotEquals("200", api.postRegister("Lain", email, "lain12345", "0812").execute().body().getStatus());
    }

    @Test
    public void allEmailsComeThroughTheRxClient() throws Exception {
        String satu = Harness.daftar(), dua = Harness.daftar();
        // toBlocking().first() waits for the Observable's first emission, the whole list.
        List<String> semua = UtilsApi.geApiServiceRetrofit().getAllEmail().toBlocking().first();
        assertTrue(semua.contains(satu) && semua.contains(dua));
    }

    @Test
    public void getPrebbokReturnsOnlyTheBookedOnes() throws Exception {
        MainActivity main = Harness.masuk();
        // Before any booking the result is empty.
        assertTrue(Prebook0Service.getPrebbok(main).isEmpty());
        SuccessBookingModel dipesan = Harness.pesan("1", "0", 1);
        // The status "1" booking on the same day is left out, so only the status "0" one comes
        // back.
        Harness.pesan("2", "1", 1);
        List<SuccessBookingModel> hasil = Prebook0Service.getPrebbok(main);
        assertEquals(1, hasil.size());
        assertEquals(dipesan.getKodeBooking(), hasil.get(0).getKodeBooking());
    }

    @Test
    public void scheduleMapperGroupsSchedulesByAllSevenDays() throws Exception {
        Map<String, List<ScheduleDocterModel>> hari =
                ScheduleMapper.scheduleMapper(Harness.api().getJadwalDokter().execute().body().getGetModel());
        // Each day's schedule ids are joined into one string and compared with the entry at that
        // day's ordinal, which fixes both which schedules fall on a day and their order.
        String[] id = {"1236", "1234", "1235", "1234", "1235", "1234", "1235"};
        for (DayEnum d : DayEnum.values()) {
            StringBuilder ada = new StringBuilder();
            for (ScheduleDocterModel s : hari.get(d.toString())) ada.append(s.getSchedule_id());
            assertEquals(d.toString(), id[d.ordinal()], ada.toString());
        }
        // Exactly seven keys: one per DayEnum value and no extra.
        assertEquals(7, hari.size());
    }

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        // Round trip: the text is encoded into a bitmap and then decoded from its pixels.
        Bitmap qr = QrCodeGenerator.generate("KB00042");
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        // getPixels fills ARGB ints, the form RGBLuminanceSource reads; HybridBinarizer turns them
        // into black and white for QRCodeReader.
        BinaryBitmap gambar = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
        assertEquals("KB00042", new QRCodeReader().decode(gambar).getText());
    }
}
