// Stand-in for the app's backend API server (owners, sessions, defect forms, lookups, floor plans, handover reservations).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the app's POST calls (JSON bodies with string values) from owners.json and reference.json,
 * keeping sessions, defect forms, photos and bookings in memory. Routing uses the last path segment,
 * so any base path works. GET /files/&lt;name&gt; serves floor-plan images and the reservation remark page, GET terms
 * the defect form's T&amp;C page (files/terms.html), GET /photos/&lt;id&gt;.png serves uploaded defect photos.
 */
public class ApiServer {
    static final long SESSION_IDLE_MS = 30 * 60 * 1000L;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter SUBMIT_FORMAT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    static final DateTimeFormatter START_FORMAT = DateTimeFormatter.ofPattern("dd_MM_yyyy");
    static final DateTimeFormatter CODE_FORMAT = DateTimeFormatter.BASIC_ISO_DATE;
    static final DateTimeFormatter LABEL_FORMAT = DateTimeFormatter.ofPattern("dd/MM/yyyy (EEE)", Locale.ENGLISH);

    // ---- data file shapes (owners.json, reference.json) and in-memory state ----

    static class OwnersFile { List<Owner> owners = new ArrayList<>(); }

    static class Owner {
        String loginId = "", password = "", status = "", memberId = "", propertyId = "";
        String propertyNameEn = "", propertyNameZht = "", propertyNameZhs = "";
        String contactName = "", contactNum = "", msoTelNum = "", reservationTel = "";
        int propertyAccessType;
        String propertyAccessOption = "";
        boolean isHandover;
        List<String> handoverTimeList = new ArrayList<>();
        List<Form> forms = new ArrayList<>();
        transient String deviceToken = "", lang = "en", acceptPush = "Y", rating = "";
        transient Booking booking;
    }

    static class Form {
        int formId, seqNo;
        String formName = "", submissionDate = "";   // "" while the form is still open
        List<Defect> defects = new ArrayList<>();
    }

    static class Defect {
        int defectId, status;
        String location = "", type = "", item = "", desc = "";
        String completionDate = "", expectCompletionDate = "", residentRemarks = "", systemRemarks = "", date = "";
        transient byte[] photo;
    }

    static class Item { String code = "", type = "", parent = "", nameEn = "", nameZhs = "", nameZht = ""; }
    static class Texts { String en = "", zht = "", zhs = ""; }
    static class Pin { String code = ""; int x, y; }
    static class Floor { String name = "", file = ""; List<Pin> pins = new ArrayList<>(); }
    static class Slot { String code = "", label = ""; boolean disabled; }
    static class ReservationTemplate { int days; String remarkPage = ""; List<String> carParkDays = new ArrayList<>(); List<Slot> slots = new ArrayList<>(); }

    static class Reference {
        int defectItemsVersion = 1;
        List<Item> defectItems = new ArrayList<>();
        Map<String, Texts> defectStatus = new HashMap<>(), formStatus = new HashMap<>();
        List<Floor> floors = new ArrayList<>();
        ReservationTemplate reservation = new ReservationTemplate();
    }

    /** A booking; the non-transient fields are the reservationList entry, in the order the app reads them. */
    static class Booking {
        String bookDateStr = "", timeSlotStr = "", ownerName = "", companyName = "";
        int propType;
        String telNo = "", refNo = "", carRegStr = "";
        String contactName1 = "", contactNum1_1 = "", contactNum1_2 = "", contactNum1_3 = "";
        String contactName2 = "", contactNum2_1 = "", contactNum2_2 = "", contactNum2_3 = "";
        String contactName3 = "", contactNum3_1 = "", contactNum3_2 = "", contactNum3_3 = "";
        boolean hasCarPark;
        transient String dateCode = "", slotId = "";
    }

    static class Session { Owner owner; long lastUsed; }

    private final HttpServer server;
    private final List<Owner> owners;
    private final Reference ref;
    private final Path filesDir;
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextFormId = 1, nextDefectId = 1, nextRefNo = 1;

    private ApiServer(int port) throws IOException {
        Path data = Paths.get(System.getProperty("apiserver.data", "stubs/apiserver/owners.json")).toAbsolutePath();
        owners = GSON.fromJson(Files.readString(data), OwnersFile.class).owners;
        ref = GSON.fromJson(Files.readString(data.getParent().resolve("reference.json")), Reference.class);
        filesDir = data.getParent().resolve("files");
        for (Owner o : owners) {
            for (Form f : o.forms) {
                nextFormId = Math.max(nextFormId, f.formId + 1);
                for (Defect d : f.defects) nextDefectId = Math.max(nextDefectId, d.defectId + 1);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("http://127.0.0.1:" + s.port() + "/takeeasyapi/horapp");
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().split("/");
            String name = parts.length > 0 ? parts[parts.length - 1] : "";
            String dir = parts.length > 1 ? parts[parts.length - 2] : "";
            if ("GET".equals(ex.getRequestMethod()) && name.equals("terms")) {
                name = "terms.html";   // the defect form's T&C link: one page for every lang
                dir = "files";
            }
            if ("GET".equals(ex.getRequestMethod()) && (dir.equals("files") || dir.equals("photos"))) {
                byte[] image = dir.equals("files") ? floorImage(name) : photo(name);
                send(ex, image == null ? 404 : 200, image == null ? "text/plain" : name.endsWith(".html") ? "text/html; charset=utf-8" : isPng(image) ? "image/png" : "image/jpeg", image);
                return;
            }
            JsonObject reply = null;
            if ("POST".equals(ex.getRequestMethod())) {
                JsonObject req;
                try (InputStream in = ex.getRequestBody()) {
                    JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    req = body.isJsonObject() ? body.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    req = null;
                }
                String host = ex.getRequestHeaders().getFirst("Host");
                reply = dispatch(name, req, host != null ? host : "127.0.0.1:" + port());
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (body == null) body = new byte[0];
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Returns the reply, or null for an unknown endpoint. */
    private synchronized JsonObject dispatch(String name, JsonObject req, String host) {
        switch (name) {
            case "login":
                return req == null ? refused("2") : login(req);
            case "updateDeviceToken":
                return req == null ? result(2) : updateDeviceToken(req);
            case "updateDeviceSettings":
                return req == null ? result(2) : updateDeviceSettings(req);
            case "getOwnerInfo": case "submitRating": case "createDefectForm": case "uploadDefect":
            case "submitDefectForm": case "getDefectList": case "deleteDefect": case "getDefectItems":
            case "getFloorPlan": case "getReservationDates": case "submitReservation": case "getReservationStatus":
                break;
            default:
                return null;
        }
        if (req == null) return result(2);
        Owner o = sessionOwner(str(req, "sessionId"));
        if (o == null) return result(3);
        switch (name) {
            case "getOwnerInfo": return ownerInfo(o);
            case "submitRating": return submitRating(o, req);
            case "createDefectForm": return createDefectForm(o);
            case "uploadDefect": return uploadDefect(o, req);
            case "submitDefectForm": return submitDefectForm(o, req);
            case "getDefectList": return defectList(o, host);
            case "deleteDefect": return deleteDefect(o, req);
            case "getDefectItems": return defectItems();
            case "getFloorPlan": return floorPlan(host);
            case "getReservationDates": return reservationDates(req);
            case "submitReservation": return submitReservation(o, req);
            default: return reservationStatus(o, host);
        }
    }

    private static String str(JsonObject req, String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject result(int code) {
        JsonObject r = new JsonObject();
        r.addProperty("result", code);
        return r;
    }

    private static JsonObject failed(String msg) {
        JsonObject r = result(2);
        r.addProperty("msg", msg);
        return r;
    }

    private static String pick(String lang, String en, String zht, String zhs) {
        return "zht".equals(lang) ? zht : "zhs".equals(lang) ? zhs : en;
    }

    // ---- login, sessions, owner settings ----

    private Owner sessionOwner(String sessionId) {
        long now = System.currentTimeMillis();
        sessions.values().removeIf(s -> now - s.lastUsed > SESSION_IDLE_MS);
        Session s = sessions.get(sessionId);
        if (s == null) return null;
        s.lastUsed = now;
        return s.owner;
    }

    private JsonObject login(JsonObject req) {
        Owner o = null;
        for (Owner each : owners) {
            if (each.loginId.equals(str(req, "loginId"))) o = each;
        }
        if (o == null || o.password.isEmpty() || !o.password.equals(str(req, "password"))) {
            return refused("0");
        }
        if (!"active".equals(o.status)) return refused("6");
        if (!str(req, "deviceToken").isEmpty()) o.deviceToken = str(req, "deviceToken");
        if (!str(req, "lang").isEmpty()) o.lang = str(req, "lang");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) id.append(String.format("%02x", b));
        Session s = new Session();
        s.owner = o;
        s.lastUsed = System.currentTimeMillis();
        sessions.put(id.toString(), s);
        return loginReply("1", o, id.toString());
    }

    /** A refused login: the result code alone (0 wrong login id or password, 6 suspended). */
    private static JsonObject refused(String code) {
        JsonObject r = new JsonObject();
        r.addProperty("result", code);
        return r;
    }

    private static JsonObject loginReply(String code, Owner o, String sessionId) {
        JsonObject r = new JsonObject();
        r.addProperty("result", code);
        r.addProperty("sessionId", sessionId);
        r.addProperty("propertyNameZhs", o.propertyNameZhs);
        r.addProperty("propertyNameZht", o.propertyNameZht);
        r.addProperty("propertyNameEn", o.propertyNameEn);
        r.addProperty("propertyId", o.propertyId);
        addContact(r, o);
        r.addProperty("memberId", o.memberId);
        return r;
    }

    private static void addContact(JsonObject r, Owner o) {
        r.addProperty("contactNum", o.contactNum);
        r.addProperty("contactName", o.contactName);
        r.addProperty("propertyAccessType", o.propertyAccessType);
        r.addProperty("propertyAccessOption", o.propertyAccessOption);
        r.addProperty("msoTelNum", o.msoTelNum);
        r.addProperty("reservationTel", o.reservationTel);
    }

    private JsonObject ownerInfo(Owner o) {
        JsonObject r = new JsonObject();
        r.addProperty("result", "1");   // read with getString by ViewUtils.applyLoginResponseWithInfo
        addContact(r, o);
        return r;
    }

    private JsonObject updateDeviceSettings(JsonObject req) {
        // The app's UpdateLangTask sends no sessionId; then the device token stored at login names the owner.
        Owner o = null;
        if (req.has("sessionId")) {
            o = sessionOwner(str(req, "sessionId"));
        } else if (!str(req, "deviceToken").isEmpty()) {
            for (Owner each : owners) {
                if (each.deviceToken.equals(str(req, "deviceToken"))) o = each;
            }
        }
        if (o == null) return result(3);
        String push = str(req, "acceptPush");
        if (!push.equals("Y") && !push.equals("N")) return failed("acceptPush must be Y or N");
        o.acceptPush = push;
        if (!str(req, "deviceToken").isEmpty()) o.deviceToken = str(req, "deviceToken");
        if (!str(req, "lang").isEmpty()) o.lang = str(req, "lang");
        return result(1);
    }

    private JsonObject updateDeviceToken(JsonObject req) {
        String from = str(req, "frToken"), to = str(req, "toToken");
        if (from.isEmpty() || to.isEmpty()) return failed("frToken and toToken are required");
        for (Owner o : owners) {
            if (o.deviceToken.equals(from)) {
                o.deviceToken = to;
                return result(1);
            }
        }
        return failed("unknown device token");
    }

    private JsonObject submitRating(Owner o, JsonObject req) {
        String rating = str(req, "rating");
        if (!rating.matches("[0-5]")) return failed("rating must be 0 to 5");
        o.rating = rating;
        return result(1);
    }

    // ---- defect forms ----

    private static Form openForm(Owner o) {
        for (Form f : o.forms) {
            if (f.submissionDate.isEmpty()) return f;
        }
        return null;
    }

    private JsonObject createDefectForm(Owner o) {
        Form f = openForm(o);
        boolean isNew = f == null;
        if (isNew) {
            f = new Form();
            f.formId = nextFormId++;
            f.seqNo = o.forms.size() + 1;
            f.formName = "Defect Form " + f.seqNo;
            o.forms.add(f);
        }
        JsonObject r = result(1);
        r.addProperty("defectFormId", f.formId);
        r.addProperty("defectFormName", f.formName);
        r.addProperty("new", isNew);
        return r;
    }

    private boolean isItem(String code, String type, String parent) {
        for (Item i : ref.defectItems) {
            if (i.code.equals(code) && i.type.equals(type) && (parent == null || i.parent.equals(parent))) return true;
        }
        return false;
    }

    private JsonObject uploadDefect(Owner o, JsonObject req) {
        Form f = openForm(o);
        if (f == null || !str(req, "defectFormId").equals(String.valueOf(f.formId))) {
            return failed("defectFormId is not your open defect form");
        }
        Defect d = new Defect();
        d.location = str(req, "location");
        d.type = str(req, "type");
        d.item = str(req, "item");
        d.desc = str(req, "desc");
        if (!isItem(d.location, "A", null) || !isItem(d.type, "B", null)
                || !isItem(d.item, "C", d.type) || !isItem(d.desc, "D", d.item)) {
            return failed("unknown location, type, item or desc code");
        }
        if (!str(req, "photo").isEmpty()) {
            try {
                d.photo = Base64.getMimeDecoder().decode(str(req, "photo"));
            } catch (IllegalArgumentException e) {
                return failed("photo is not Base64");
            }
        }
        d.residentRemarks = str(req, "residentRemarks");
        d.date = str(req, "date");
        d.status = 1;
        d.defectId = nextDefectId++;
        f.defects.add(d);
        JsonObject r = result(1);
        r.addProperty("defectId", d.defectId);
        return r;
    }

    private JsonObject submitDefectForm(Owner o, JsonObject req) {
        Form f = openForm(o);
        if (f == null || f.defects.isEmpty()) return failed("no open defect form with defects");
        if (!str(req, "title").matches("[123]") || !str(req, "keyType").matches("[123]")
                || str(req, "surname").isEmpty() || str(req, "mobileNum").isEmpty()) {
            return failed("title, surname, mobileNum and keyType are required");
        }
        f.submissionDate = LocalDateTime.now().format(SUBMIT_FORMAT);
        JsonObject r = result(1);
        int n = f.defects.size();
        r.addProperty("successMessage", pick(str(req, "lang"),
                f.formName + " (" + n + " defect" + (n == 1 ? "" : "s") + ") was submitted on " + f.submissionDate + ".",
                f.formName + "（" + n + " 項執修）已於 " + f.submissionDate + " 提交。",
                f.formName + "（" + n + " 项执修）已于 " + f.submissionDate + " 提交。"));
        return r;
    }

    private static void addStatus(JsonObject j, Map<String, Texts> table, int status) {
        Texts t = table.getOrDefault(String.valueOf(status), new Texts());
        j.addProperty("status", status);
        j.addProperty("statusDescEn", t.en);
        j.addProperty("statusDescZht", t.zht);
        j.addProperty("statusDescZhs", t.zhs);
    }

    private JsonObject defectList(Owner o, String host) {
        List<Form> submitted = new ArrayList<>();
        for (Form f : o.forms) {
            if (!f.submissionDate.isEmpty()) submitted.add(f);
        }
        submitted.sort(Comparator.comparingInt((Form f) -> f.formId).reversed());
        JsonArray forms = new JsonArray();
        for (Form f : submitted) {
            JsonObject fj = new JsonObject();
            fj.addProperty("formName", f.formName);
            fj.addProperty("formId", f.formId);
            fj.addProperty("seqNo", f.seqNo);
            fj.addProperty("submissionDate", f.submissionDate);
            addStatus(fj, ref.formStatus, 1);
            JsonArray defects = new JsonArray();
            for (Defect d : f.defects) {
                JsonObject dj = new JsonObject();
                dj.addProperty("defectId", d.defectId);
                dj.addProperty("location", d.location);
                dj.addProperty("type", d.type);
                dj.addProperty("item", d.item);
                dj.addProperty("desc", d.desc);
                addStatus(dj, ref.defectStatus, d.status);
                dj.addProperty("completionDate", d.completionDate);
                dj.addProperty("expectCompletionDate", d.expectCompletionDate);
                dj.addProperty("photoId", d.photo == null ? 0 : d.defectId);
                dj.addProperty("residentRemarks", d.residentRemarks);
                dj.addProperty("systemRemarks", d.systemRemarks);
                dj.addProperty("photoUrl", d.photo == null ? "" : "http://" + host + "/photos/" + d.defectId + ".png");
                defects.add(dj);
            }
            fj.add("defectList", defects);
            forms.add(fj);
        }
        JsonObject r = result(1);
        r.add("defectFormList", forms);
        return r;
    }

    private JsonObject deleteDefect(Owner o, JsonObject req) {
        for (Form f : o.forms) {
            for (Defect d : f.defects) {
                if (String.valueOf(d.defectId).equals(str(req, "defectId"))) {
                    if (d.status == 6) return failed("a completed defect cannot be deleted");
                    f.defects.remove(d);
                    return result(1);
                }
            }
        }
        return failed("no such defect");
    }

    private byte[] photo(String name) {
        for (Owner o : owners) {
            for (Form f : o.forms) {
                for (Defect d : f.defects) {
                    if (name.equals(d.defectId + ".png")) return d.photo;
                }
            }
        }
        return null;
    }

    private static boolean isPng(byte[] b) {
        return b != null && b.length > 4 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    // ---- lookups and floor plans ----

    private JsonObject defectItems() {
        JsonObject r = result(1);
        r.addProperty("version", ref.defectItemsVersion);
        r.add("defectItems", GSON.toJsonTree(ref.defectItems));
        return r;
    }

    private JsonObject floorPlan(String host) {
        JsonArray floors = new JsonArray();
        for (Floor f : ref.floors) {
            JsonObject fj = new JsonObject();
            fj.addProperty("name", f.name);
            fj.addProperty("image", "http://" + host + "/files/" + f.file);
            JsonArray pins = new JsonArray();
            for (Pin p : f.pins) {
                JsonObject pj = new JsonObject();
                pj.addProperty("label", p.code);
                pj.addProperty("x", p.x);
                pj.addProperty("y", p.y);
                pins.add(pj);
            }
            fj.add("pins", pins);
            floors.add(fj);
        }
        JsonObject r = result(1);
        r.addProperty("floorCount", floors.size());
        r.add("floors", floors);
        return r;
    }

    private byte[] floorImage(String name) throws IOException {
        Path file = filesDir.resolve(name);
        if (!name.matches("[A-Za-z0-9_-]+\\.(png|html)") || !Files.isRegularFile(file)) return null;
        return Files.readAllBytes(file);
    }

    // ---- handover reservations ----

    private boolean isTaken(String dateCode, String slotId) {
        for (Owner o : owners) {
            if (o.booking != null && o.booking.dateCode.equals(dateCode) && o.booking.slotId.equals(slotId)) return true;
        }
        return false;
    }

    private boolean hasCarPark(LocalDate date) {
        return ref.reservation.carParkDays.contains(date.getDayOfWeek().name());
    }

    private JsonObject reservationDates(JsonObject req) {
        LocalDate first;
        try {
            first = LocalDate.parse(str(req, "startDate"), START_FORMAT);
        } catch (DateTimeParseException e) {
            return failed("startDate must be dd_MM_yyyy");
        }
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        if (first.isBefore(tomorrow)) first = tomorrow;
        JsonArray dates = new JsonArray();
        for (int i = 0; i < ref.reservation.days; i++) {
            LocalDate date = first.plusDays(i);
            String code = date.format(CODE_FORMAT);
            JsonObject dj = new JsonObject();
            dj.addProperty("dateLabel", date.format(LABEL_FORMAT));
            dj.addProperty("dateCode", code);
            dj.addProperty("hasCarPark", hasCarPark(date));
            JsonArray slots = new JsonArray();
            for (Slot s : ref.reservation.slots) {
                JsonObject sj = new JsonObject();
                sj.addProperty("code", s.code);
                sj.addProperty("label", s.label);
                sj.addProperty("disabled", s.disabled || isTaken(code, s.code));
                slots.add(sj);
            }
            dj.add("slots", slots);
            dates.add(dj);
        }
        JsonObject r = result(1);
        r.add("dates", dates);
        return r;
    }

    private JsonObject submitReservation(Owner o, JsonObject req) {
        String lang = o.lang;
        if (o.isHandover) return failed(pick(lang, "The flat has already been handed over.", "單位已完成交樓。", "单位已完成交楼。"));
        if (o.booking != null) return failed(pick(lang, "You have already made a booking.", "您已預約。", "您已预约。"));
        LocalDate date;
        try {
            date = LocalDate.parse(str(req, "dateCode"), CODE_FORMAT);
        } catch (DateTimeParseException e) {
            return failed("dateCode must be yyyyMMdd");
        }
        Slot slot = null;
        for (Slot s : ref.reservation.slots) {
            if (s.code.equals(str(req, "slotId"))) slot = s;
        }
        if (slot == null || slot.disabled || !date.isAfter(LocalDate.now()) || isTaken(str(req, "dateCode"), slot.code)) {
            return failed(pick(lang, "The time slot is no longer available. Please choose another one.",
                    "該時段已不能預約，請另選時段。", "该时段已不能预约，请另选时段。"));
        }
        Booking b;
        try {
            b = GSON.fromJson(req, Booking.class);
        } catch (RuntimeException e) {
            return failed("propType must be 1 or 2");
        }
        if (b.propType == 1 ? b.ownerName.isEmpty() || b.telNo.isEmpty() : b.propType != 2 || b.companyName.isEmpty()) {
            return failed("ownerName and telNo (propType 1) or companyName (propType 2) are required");
        }
        b.dateCode = str(req, "dateCode");
        b.slotId = slot.code;
        b.bookDateStr = date.format(LABEL_FORMAT);
        b.timeSlotStr = slot.label;
        b.hasCarPark = hasCarPark(date);
        if (!b.hasCarPark) b.carRegStr = "";
        b.refNo = String.format("HO%s%04d", b.dateCode, nextRefNo++);
        o.booking = b;
        JsonObject r = result(1);
        r.addProperty("refNo", b.refNo);
        r.addProperty("titleStr", pick(lang, "Reservation successful", "預約成功", "预约成功"));
        r.addProperty("msg", pick(lang,
                "Your handover appointment on " + b.bookDateStr + " " + b.timeSlotStr + " is booked. Reference no.: " + b.refNo,
                "您已預約於 " + b.bookDateStr + " " + b.timeSlotStr + " 收樓。參考編號：" + b.refNo,
                "您已预约于 " + b.bookDateStr + " " + b.timeSlotStr + " 收楼。参考编号：" + b.refNo));
        return r;
    }

    private JsonObject reservationStatus(Owner o, String host) {
        JsonObject r = result(1);
        r.addProperty("remarkUrl", "http://" + host + "/files/" + ref.reservation.remarkPage);
        r.addProperty("isHandover", o.isHandover);
        r.add("handoverTimeList", GSON.toJsonTree(o.isHandover ? o.handoverTimeList : new ArrayList<String>()));
        JsonArray list = new JsonArray();
        if (o.booking != null) list.add(GSON.toJsonTree(o.booking));
        r.add("reservationList", list);
        return r;
    }
}
