// ClinicBackend: a small stand-in for the dental clinic's backend, which can't be had.
// Everything lives in memory; every answer is computed from what the server was sent
// (accounts, family members, bookings, e-mails). The doctors' schedules are read from
// stubs/jadwal.json. Used by the tests and by the start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClinicBackend {

    /** Every e-mail received by sentemail: maps with keys "to", "subject", "message". */
    public final List<Map<String, String>> outbox = new CopyOnWriteArrayList<>();

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/uuuu")
            .withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonArray schedules;
    private final List<Account> accounts = new ArrayList<>();
    private final List<Patient> patients = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    private int nextUserId = 1, nextNorm = 100001, nextPrebookId = 1;

    private static class Account {
        String userid, nama, email, no_telp;
        transient String password;
    }

    private static class Patient {
        String norm, nama, alamat, goldar, dob, email, jk, no_telp, nik;
        transient String userid;
    }

    private static class Booking {
        String prebook_id, schedule_id, norm, date, datecreate, status, kodebooking;
    }

    private ClinicBackend(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs", "jadwal.json")), StandardCharsets.UTF_8);
        schedules = JsonParser.parseString(text).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static ClinicBackend start(int port) throws IOException {
        ClinicBackend backend = new ClinicBackend(port);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            JsonElement answer = answer(path, p);
            if (answer == null) {
                code = 404;
                answer = reply("404", "Tidak ditemukan", null);
            }
            body = gson.toJson(answer);
        } catch (RuntimeException e) {
            code = 500;
            body = gson.toJson(reply("500", "Kesalahan server: " + e, null));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private JsonObject reply(String status, String message, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (result != null) o.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
        return o;
    }

    private static String arg(Map<String, String> p, String key) {
        return raw(p, key).trim();
    }

    private static String raw(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    // ---- the endpoints; one lock guards all state ----

    private synchronized JsonElement answer(String path, Map<String, String> p) {
        switch (path) {
            case "apiMobile/apiMobile/daftar": return register(p);
            case "apiMobile/apiMobile/loginmobile": return login(p);
            case "apiMobile/apiMobile/gantipassword": return changePassword(p);
            case "apiMobile/api/getallemail": {
                JsonArray emails = new JsonArray();
                for (Account a : accounts) emails.add(a.email);
                return emails;
            }
            case "apiMobile/api/getanggotakeluarga": return reply("200", "OK", patientsOf(arg(p, "userid")));
            case "apiMobile/api/postputkeluarga": return saveFamily(p);
            case "welcome/jadwal": return reply("200", "OK", schedules);
            case "apiMobile/api/cekjumlahbooking":
                return reply("200", String.valueOf(countBookings(arg(p, "schedule_id"), arg(p, "date"))), null);
            case "apiMobile/api/prebook": return prebook(p);
            case "apiMobile/api/getPrebook": return listBookings(p);
            case "apiMobile/api/konfirmasibooking": {
                Booking b = findBooking(arg(p, "prebook_id"));
                if (b == null) return reply("404", "Booking tidak ditemukan", null);
                b.status = arg(p, "status");
                return reply("200", "Status booking diubah", null);
            }
            case "apiMobile/api/sentemail": {
                Map<String, String> mail = new LinkedHashMap<>();
                mail.put("to", raw(p, "to"));
                mail.put("subject", raw(p, "subject"));
                mail.put("message", raw(p, "message"));
                outbox.add(mail);
                System.out.println("[stand-in mail] to=" + mail.get("to") + " subject=" + mail.get("subject")
                        + " message=" + mail.get("message"));
                return reply("200", "Email terkirim", null);
            }
            default: return null;
        }
    }

    private JsonObject register(Map<String, String> p) {
        String email = arg(p, "email");
        String password = raw(p, "password");
        if (email.isEmpty() || password.isEmpty()) return reply("400", "Email dan password wajib diisi", null);
        if (findAccount(email) != null) return reply("400", "Email sudah terdaftar", null);
        Account a = new Account();
        a.userid = String.valueOf(nextUserId++);
        a.nama = arg(p, "nama");
        a.email = email;
        a.no_telp = arg(p, "no_telp");
        a.password = password;
        accounts.add(a);
        Patient holder = new Patient();
        holder.userid = a.userid;
        holder.norm = String.valueOf(nextNorm++);
        holder.nama = a.nama;
        holder.no_telp = a.no_telp;
        holder.email = a.email;
        holder.alamat = holder.goldar = holder.nik = holder.jk = holder.dob = "";
        patients.add(holder);
        return reply("200", "Pendaftaran berhasil", null);
    }

    private JsonObject login(Map<String, String> p) {
        Account a = findAccount(arg(p, "email"));
        if (a == null || !a.password.equals(raw(p, "password"))) {
            return reply("401", "Email atau password salah", null);
        }
        return reply("200", "Login berhasil", a);
    }

    private JsonObject changePassword(Map<String, String> p) {
        Account a = findUser(arg(p, "userid"));
        if (a == null || !a.password.equals(raw(p, "oldpass"))) return reply("400", "Password lama salah", null);
        String password = raw(p, "password");
        if (!password.equals(raw(p, "confpass"))) {
            return reply("400", "Konfirmasi password tidak sesuai", null);
        }
        if (password.isEmpty()) return reply("400", "Password baru tidak boleh kosong", null);
        a.password = password;
        return reply("200", "Password berhasil diubah", null);
    }

    private JsonObject saveFamily(Map<String, String> p) {
        String userid = arg(p, "userid");
        if (findUser(userid) == null) return reply("404", "Akun tidak ditemukan", null);
        String norm = arg(p, "norm");
        Patient pt;
        String message;
        if (norm.isEmpty() || norm.equals("0")) {
            pt = new Patient();
            pt.userid = userid;
            pt.norm = String.valueOf(nextNorm++);
            pt.goldar = arg(p, "goldar");
            pt.nik = arg(p, "nik");
            patients.add(pt);
            message = "Data keluarga ditambahkan";
        } else {
            pt = null;
            for (Patient each : patients) if (each.norm.equals(norm) && each.userid.equals(userid)) pt = each;
            if (pt == null) return reply("404", "Data keluarga tidak ditemukan", null);
            message = "Data keluarga diubah";
        }
        pt.nama = arg(p, "nama");
        pt.alamat = arg(p, "alamat");
        pt.no_telp = arg(p, "no_telp");
        pt.email = arg(p, "email");
        pt.dob = arg(p, "dob");
        pt.jk = arg(p, "jk");
        return reply("200", message, null);
    }

    private JsonObject prebook(Map<String, String> p) {
        String scheduleId = arg(p, "schedule_id");
        JsonObject schedule = findSchedule(scheduleId);
        if (schedule == null) return reply("404", "Jadwal tidak ditemukan", null);
        int quota = Integer.parseInt(schedule.get("quota").getAsString().trim());
        if (countBookings(scheduleId, arg(p, "date")) >= quota) {
            return reply("400", "Kuota jadwal sudah penuh, silakan pilih jadwal lain", null);
        }
        Booking b = new Booking();
        int id = nextPrebookId++;
        b.prebook_id = String.valueOf(id);
        b.schedule_id = scheduleId;
        b.norm = arg(p, "norm");
        b.date = raw(p, "date");
        b.datecreate = LocalDateTime.now().format(STAMP);
        b.status = arg(p, "status");
        b.kodebooking = String.format("KB%05d", id);
        bookings.add(b);
        return reply("200", "Booking berhasil", bookingJson(b));
    }

    private JsonObject listBookings(Map<String, String> p) {
        List<String> norms = new ArrayList<>();
        for (Patient pt : patientsOf(arg(p, "userid"))) norms.add(pt.norm);
        String status = arg(p, "status");
        JsonArray list = new JsonArray();
        for (Booking b : bookings) {
            if (norms.contains(b.norm) && (status.isEmpty() || status.equals(b.status))) list.add(bookingJson(b));
        }
        if (list.size() == 0) return reply("404", "Belum ada booking", list);
        return reply("200", "OK", list);
    }

    // ---- lookups ----

    private Account findAccount(String email) {
        for (Account a : accounts) if (a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    private Account findUser(String userid) {
        for (Account a : accounts) if (a.userid.equals(userid)) return a;
        return null;
    }

    private List<Patient> patientsOf(String userid) {
        List<Patient> list = new ArrayList<>();
        for (Patient pt : patients) if (pt.userid.equals(userid)) list.add(pt);
        return list;
    }

    private JsonObject findSchedule(String id) {
        for (JsonElement e : schedules) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("schedule_id") && s.get("schedule_id").getAsString().equals(id)) return s;
        }
        return null;
    }

    private Booking findBooking(String id) {
        for (Booking b : bookings) if (b.prebook_id.equals(id)) return b;
        return null;
    }

    private JsonObject bookingJson(Booking b) {
        JsonObject o = gson.toJsonTree(b).getAsJsonObject();
        JsonObject schedule = findSchedule(b.schedule_id);
        o.add("jadwal", schedule == null ? new JsonObject() : schedule.deepCopy());
        return o;
    }

    /** Bookings of a schedule on a day, not cancelled (status "3"). */
    private int countBookings(String scheduleId, String date) {
        String day = dayKey(date);
        int n = 0;
        for (Booking b : bookings) {
            if (b.schedule_id.equals(scheduleId) && !"3".equals(b.status) && dayKey(b.date).equals(day)) n++;
        }
        return n;
    }

    private static String dayKey(String date) {
        try {
            return LocalDate.parse(date.trim(), DAY).toString();
        } catch (DateTimeParseException e) {
            return "raw:" + date;
        }
    }
}
