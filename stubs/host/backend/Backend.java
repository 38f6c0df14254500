// Stands in for the cab company's backend server, which can't be had (it commands real drivers): a plain in-memory server for tests and runs.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The passenger app's server on 127.0.0.1 and a free port, everything in memory. start() clears it
 * and points the app at it (system property "passenger.backend"). Accounts, bookings, places,
 * payments and extras answer from what was posted before; a booking moves through its states only
 * when a test or run drives it like the driver would: advance(id) / driverCancel(id, reason). Sent
 * SMS and e-mail wait in the outbox (lastMessageTo).
 */
public final class Backend {
    interface Handler {
        Object handle(Call c) throws Exception;
    }

    static final String P = "/vconnect/passenger/v2/";
    /** The 11-character app hash the SMS Retriever matches at the end of the PIN message. */
    static final String APP_HASH = "Pa55enger01";
    static final double RADIUS_KM = 10, KMH = 25, SPEED = 8;
    // name|description|seats|initial km|minimum fare|per km|waiting per minute, for cab types 1..18 (no 16 or 17)
    static final String[] CAB_TYPES = {
            "TUK|Bajaj RE/RESP/TVS|3|1|100|60|2", "NANO|Tata Nano|3|1|120|70|2", "MINI|Nano/Alto/Wagon-R|4|1|150|85|3",
            "WAGON R|Suzuki Wagon R|4|1|160|90|3", "CITY|Toyota Aqua/Honda/Nissan Leaf|4|1|180|100|3",
            "CAR|Toyota Prius/Axio(Hybrid)|4|1|200|110|4", "VIP|Mercedes E-Class|4|1|400|180|6", "MINI VAN|Suzuki Every|6|1|250|120|4",
            "VAN NON AC|Toyota KDH|9|2|400|130|5", "VAN AC|Toyota KDH AC|9|2|450|150|5", "BIKE|Honda Dio|1|1|80|45|1",
            "DUI|Bajaj/TVS|1|2|500|100|5", "TRUCK|Tata Ace|2|1|500|150|5", "LORRY|Isuzu Elf|2|2|900|200|8", "DRIVER|Driver for your car|1|2|600|100|5",
            null, null, "MINI TRUCK|Tata Ace Mini|2|1|400|120|4"};
    // id|title|address|lat|lon
    static final String[] PLACES = {
            "LK1|Colombo Fort Railway Station|Olcott Mawatha, Colombo 01|6.9344|79.8501", "LK2|Galle Face Green|Galle Road, Colombo 03|6.9271|79.8450",
            "LK3|Independence Square|Independence Avenue, Colombo 07|6.9040|79.8680", "LK4|Majestic City|Galle Road, Bambalapitiya|6.8940|79.8553",
            "LK5|Mount Lavinia Beach|Hotel Road, Mount Lavinia|6.8390|79.8630", "LK6|University of Moratuwa|Katubedda, Moratuwa|6.7951|79.9009",
            "LK7|Bandaranaike International Airport|Katunayake|7.1808|79.8841", "LK8|Temple of the Tooth|Sri Dalada Veediya, Kandy|7.2936|80.6413"};
    // code|title|description|cab types|booking types|kind|value
    static final String[] PROMOS = {"WELCOME10|10% off your ride|10% off the hire cost, once per passenger|1-18|RN,RL|%|10",
            "TUK50|LKR 50 off a tuk|LKR 50 off a book-now tuk ride|1-1|RN|LKR|50"};
    static final String[] DRIVERS = {"Nimal Perera", "Kamal Silva", "Sunil Fernando", "Ruwan Jayasuriya", "Ajith Kumara"};
    static final String[] COLOURS = {"White", "Silver", "Black", "Blue", "Red"};
    static final String[] GUIDES = {"/img/guide-mask.png", "/img/guide-distance.png", "/img/guide-sanitise.png"};
    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    static final Map<String, Handler> open = new HashMap<>(), authed = new HashMap<>();
    static final SecureRandom random = new SecureRandom();

    static HttpServer server;
    static String base;
    /** Set to a message to answer the status check with maintenance. */
    public static String maintenance;
    public static int latestVersion, minVersion;
    /** The packages the status check hands out; a run sets them. */
    public static JSONArray packages;
    public static String updateHeader, updateBody;
    /** Every SMS and e-mail "sent": {recipient, text}. */
    public static final List<String[]> outbox = new ArrayList<>();
    static Map<String, User> users;
    static Map<String, Object[]> sessions;
    static Map<String, User> paymentSessions;
    static List<Vehicle> fleet;
    static List<Booking> bookings;
    static JSONObject launchMessage;
    static int lastBooking;

    static final class User {
        String mobile, countryCode = "", name = "", email = "", pin, fcm = "NA", defaultType = "CA", defaultRef = "0";
        int pinTries, vcode;
        double lat, lon;
        final List<JSONObject> favourites = new ArrayList<>(), cards = new ArrayList<>(), corporates = new ArrayList<>();
        final String[] contacts = {"", "", "", ""};
        final Set<String> promosUsed = new HashSet<>();
    }

    static final class Vehicle {
        String cabNo, regNo, model, colour, driverId, driverName, driverMobile;
        int type, ratings = 10;
        double lat, lon, heading, ratingSum = 45;
        Booking booking;
    }

    static final class Booking {
        String id, ref, kind, state, payment, cardKey, promo, pickAddress, dropAddress, pickTime, lateDistance, lateCost, lateDuration;
        String cancelledBy = "", reason = "";
        int type;
        double pickLat, pickLon, dropLat, dropLon, km;
        long created, arrived, meterOn, meterOff;
        User user;
        Vehicle vehicle;
    }

    static final class Call {
        final JSONObject in;
        final Map<String, String> query = new HashMap<>();
        final String token;
        final User user;

        Call(HttpExchange ex) throws Exception {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            in = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String auth = ex.getRequestHeaders().getFirst("authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            Object[] session = sessions.get(token);
            user = session != null && (Long) session[1] > now() ? (User) session[0] : null;
        }

        String s(String key) {
            return in.optString(key, query.containsKey(key) ? query.get(key) : "");
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String key) {
            return (int) d(key);
        }
    }

    static {
        open.put(P + "serverStatusChecker.php", Backend::serverStatus);
        open.put("/client/v_4/packageupdateveryfy.php", c -> json("respond", users.containsKey(c.s("mobile")) ? "SUCCESS" : "Unknown mobile"));
        open.put(P + "preLoginVerifier.php", Backend::preLogin);
        open.put(P + "clientPinRequestData.php", Backend::pinRequest);
        open.put(P + "clientLoginDataConfirm.php", Backend::login);
        open.put(P + "bookingStatus.php", Backend::bookingStatus);
        open.put(P + "checkAppUpdate.php", c -> update(c.i("VCode")));
        open.put(P + "getLaunchMessage.php", c -> launchMessage != null ? launchMessage : json("respond", "NONE"));
        open.put(P + "passengerCovidGuidelines.php", Backend::guidelines);
        open.put(P + "gps/getDirectionsClient.php", Backend::directions);
        open.put("/vconnect/imageloader/loader_v1.php", Backend::icons);
        open.put("/vconnect/API/getCabDriverDetails.php", Backend::cabDriver);
        open.put("/vconnect/sendemail/sendEmailInvoice.php", Backend::invoice);
        authed.put(P + "updateProfile.php", Backend::updateProfile);
        authed.put(P + "updateFcmRefreshToken.php", Backend::fcmToken);
        authed.put(P + "accessPoint.php", Backend::accessPoint);
        authed.put(P + "rideNow.php", Backend::rideNow);
        authed.put(P + "rideLater.php", Backend::rideLater);
        authed.put(P + "dispatchCheckingDr.php", Backend::dispatchCheck);
        authed.put(P + "lastLocation.php", Backend::lastLocation);
        authed.put(P + "getDispatchedCabDriverData.php", Backend::dispatchedDriver);
        authed.put(P + "cancelLastBooking.php", Backend::cancel);
        authed.put(P + "getHireBill.php", Backend::hireBill);
        authed.put(P + "rating.php", Backend::rating);
        authed.put(P + "historyData.php", Backend::history);
        authed.put(P + "freeTaxies_v2.php", Backend::freeTaxies);
        authed.put(P + "minetaAll_v2.php", Backend::minEta);
        authed.put(P + "rideEstimate.php", Backend::estimate);
        authed.put(P + "getTaxiRates.php", Backend::taxiRates);
        authed.put(P + "saveFavourites.php", Backend::saveFavourite);
        authed.put(P + "recentBooking.php", c -> new JSONArray(places(c.user)));
        authed.put(P + "deleteFavouriteItem.php", Backend::deleteFavourite);
        authed.put(P + "gps/getGooglePlaceHintV2.php", Backend::placeHints);
        authed.put(P + "gps/getPlaceDetailV2.php", Backend::placeDetail);
        authed.put(P + "paymentOptions.php", Backend::paymentOptions);
        authed.put(P + "updateCard.php", Backend::removeCard);
        authed.put(P + "updatePaymentType.php", Backend::setDefaultPayment);
        authed.put("/vconnect/spc/API/web/pcw_payment_init.php", Backend::paymentInit);
        authed.put(P + "getValidPromoCodes.php", Backend::promoCodes);
        authed.put(P + "promoCodeValidation.php", c -> json("respond", promoRefusal(c.user, c.s("PCode").trim(), c.i("CabType"), c.s("BType")) == null ? "SUCCESS" : "Invalid PromoCode"));
        authed.put(P + "emergencyContactWorks.php", Backend::emergencyContact);
        authed.put(P + "getEmergencyContacts.php", c -> json("respond", "ok", "name1", c.user.contacts[0], "phone1", c.user.contacts[1], "name2", c.user.contacts[2], "phone2", c.user.contacts[3]));
        authed.put(P + "sendSosSms.php", Backend::sos);
    }

    /** Starts an empty server and returns its base URL, which the app's requests now go to. */
    public static synchronized String start() throws Exception {
        users = new HashMap<>();
        sessions = new HashMap<>();
        paymentSessions = new HashMap<>();
        bookings = new ArrayList<>();
        fleet = new ArrayList<>();
        outbox.clear();
        maintenance = null;
        launchMessage = null;
        latestVersion = minVersion = 1;
        packages = new JSONArray();
        updateHeader = updateBody = "";
        lastBooking = 100000;
        for (int t = 1; t <= CAB_TYPES.length; t++) {
            if (!known(t)) continue;
            Vehicle v = new Vehicle();
            v.type = t;
            v.cabNo = "CAB" + (100 + t);
            v.regNo = "WP KA-" + (4100 + 7 * t);
            v.model = field(t, 1);
            v.colour = COLOURS[t % 5];
            v.driverId = "D" + (500 + t);
            v.driverName = DRIVERS[t % 5];
            v.driverMobile = "07700000" + (10 + t);
            v.lat = 6.8803198 + 0.004 * (t % 5 - 2);
            v.lon = 79.8728418 + 0.004 * (t / 5 - 1);
            v.heading = 24 * t;
            fleet.add(v);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", Backend::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("passenger.backend", base);
        return base;
    }

    /** Requests still go to the stopped server's address, so they fail as with no server. */
    public static void stop() {
        HttpServer running = server;
        server = null;
        if (running != null) running.stop(0);
    }

    static synchronized void serve(HttpExchange ex) {
        int code = 200;
        byte[] out = new byte[0];
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            Call c = new Call(ex);
            Handler h = open.containsKey(path) ? open.get(path) : authed.get(path);
            if (path.startsWith("/img/")) {
                out = png(path);
                type = "image/png";
            } else if (path.startsWith("/card")) {
                out = page(path, c).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (h == null) {
                code = 404;
            } else if (authed.containsKey(path) && c.user == null) {
                code = 401;
            } else {
                out = String.valueOf(h.handle(c)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        }
        ex.close();
    }

    // ---- the dispatcher, moved by a test or run as the driver would move the booking ----

    /** One step of the booking: a search finds the nearest free car, which accepts, arrives, starts and finishes the trip. */
    public static synchronized String advance(String bookingId) {
        Booking b = booking(bookingId);
        if (b == null) return "unknown booking";
        long now = System.currentTimeMillis();
        switch (b.state) {
            case "SCHEDULED":
                b.state = "SEARCHING";
                break;
            case "SEARCHING":
                Vehicle v = nearest(b.type, b.pickLat, b.pickLon);
                b.state = v == null ? "NO_DRIVER" : "OFFERED";
                if (v != null) {
                    v.booking = b;
                    b.vehicle = v;
                }
                break;
            case "OFFERED":
                b.state = "DISPATCHED";
                break;
            case "DISPATCHED":
                moveTo(b.vehicle, b.pickLat, b.pickLon);
                b.state = "ARRIVED";
                b.arrived = now;
                break;
            case "ARRIVED":
                b.state = "STARTED";
                b.meterOn = now;
                break;
            case "STARTED":
                if (b.dropLat != 0 || b.dropLon != 0) {
                    b.km = km(b.pickLat, b.pickLon, b.dropLat, b.dropLon);
                    moveTo(b.vehicle, b.dropLat, b.dropLon);
                }
                b.state = "FINISHED";
                b.meterOff = now;
                b.vehicle.booking = null;
                break;
            default:
        }
        return b.state;
    }

    public static synchronized String driverCancel(String bookingId, String reason) {
        Booking b = booking(bookingId);
        if (b == null) return "unknown booking";
        cancel(b, "driver", reason);
        return b.state;
    }

    /** The text of the last SMS or e-mail sent to this mobile number or address, or null. */
    public static synchronized String lastMessageTo(String recipient) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(recipient)) return outbox.get(i)[1];
        }
        return null;
    }

    /** Publishes the popup the app shows at launch. */
    public static synchronized void postLaunchMessage(String title, String message) throws Exception {
        launchMessage = json("respond", "OK", "is_show_popup", "Y", "popup_type", "A", "popup_title", title, "popup_Message", message,
                "popup_image", URLEncoder.encode(img("launch"), "UTF-8"), "id", String.valueOf(System.currentTimeMillis()));
    }

    /** Makes a passenger a member of a corporate account. */
    public static synchronized void addCorporate(String mobile, String corporateId, String company, int bookNow) throws Exception {
        users.get(mobile).corporates.add(json("iscooperate", true, "company", company, "corporateID", corporateId, "bookNow", bookNow,
                "cooperateBooking", 1, "cooperateBookingMassage", bookNow == 1 ? company : company + " does not allow booking now"));
    }

    static void cancel(Booking b, String by, String reason) {
        if (b.vehicle != null && b.vehicle.booking == b) b.vehicle.booking = null;
        b.state = "CANCELLED";
        b.cancelledBy = by;
        b.reason = reason;
    }

    static Vehicle nearest(int type, double lat, double lon) {
        Vehicle best = null;
        for (Vehicle v : fleet) {
            double d = km(v.lat, v.lon, lat, lon);
            if (v.type == type && v.booking == null && d <= RADIUS_KM && (best == null || d < km(best.lat, best.lon, lat, lon))) best = v;
        }
        return best;
    }

    static void moveTo(Vehicle v, double lat, double lon) {
        v.heading = (Math.toDegrees(Math.atan2(lon - v.lon, lat - v.lat)) + 360) % 360;
        v.lat = lat;
        v.lon = lon;
    }

    static Booking booking(String id) {
        for (Booking b : bookings) if (b.id.equals(id)) return b;
        return null;
    }

    /** The caller's booking named by the given request field. */
    static Booking own(Call c, String key) {
        Booking b = booking(c.s(key));
        return b != null && b.user == c.user ? b : null;
    }

    /** The caller's booking that is being searched for, driven or waits for its rating. */
    static Booking active(User u) {
        for (int i = bookings.size() - 1; i >= 0; i--) {
            Booking b = bookings.get(i);
            if (b.user == u && "SEARCHING OFFERED DISPATCHED ARRIVED STARTED FINISHED".contains(b.state)) return b;
        }
        return null;
    }

    /** The trip phase as the tracking poll reports it. */
    static String phase(Booking b) {
        switch (b.state) {
            case "DISPATCHED": return "OW";
            case "ARRIVED": return "AP";
            case "STARTED": return "TS";
            case "FINISHED": return "TF";
            case "CANCELLED": return "CA";
            default: return "fail";
        }
    }

    // ---- fares ----

    static String field(int type, int f) {
        return CAB_TYPES[type - 1].split("\\|")[f];
    }

    static double rate(int type, int f) {
        return Double.parseDouble(field(type, f));
    }

    static boolean known(int type) {
        return type >= 1 && type <= CAB_TYPES.length && CAB_TYPES[type - 1] != null;
    }

    static double fare(int type, double km) {
        return rate(type, 4) + Math.max(0, km - rate(type, 3)) * rate(type, 5);
    }

    static String money(double amount) {
        return String.format(Locale.US, "LKR %,.2f", amount);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static String eta(int type, double lat, double lon) {
        Vehicle v = known(type) ? nearest(type, lat, lon) : null;
        return v == null ? "No Vehicles" : Math.max(1, (int) Math.ceil(km(v.lat, v.lon, lat, lon) / KMH * 60)) + " Mins";
    }

    static double discount(Booking b, double hire) {
        for (String row : PROMOS) {
            String[] p = row.split("\\|");
            if (p[0].equals(b.promo)) return round(p[5].equals("%") ? hire * Double.parseDouble(p[6]) / 100 : Math.min(hire, Double.parseDouble(p[6])));
        }
        return 0;
    }

    static JSONObject bill(Booking b) throws Exception {
        int t = b.type;
        double waitMinutes = round((b.meterOn - b.arrived) / 60000.0), hire = round(fare(t, b.km)), waiting = round(rate(t, 6) * waitMinutes);
        double discount = discount(b, hire);
        long waitSeconds = (b.meterOn - b.arrived) / 1000;
        Vehicle v = b.vehicle;
        return json("respond", "Ok", "driver", json("DriverID", v.driverId, "FullName", v.driverName, "imgUrl", img("driver-" + v.driverId), "Rating", round(v.ratingSum / v.ratings)),
                "cab", json("cabno", v.cabNo, "model", v.model, "regno", v.regNo),
                "InitialKm", (int) rate(t, 3), "PerKMCharge", rate(t, 5), "WaitingPerMinute", rate(t, 6), "FixAmount", rate(t, 4),
                "RunningKM", round(b.km), "HireCost", hire, "Discount", discount, "TotalPayable", round(hire + waiting - discount),
                "WaitingTime", waitMinutes, "WaitingTime1", String.format(Locale.US, "%02d:%02d:%02d", waitSeconds / 3600, waitSeconds / 60 % 60, waitSeconds % 60),
                "WaitingCost", waiting, "PaymentType", b.payment.equals("CC") ? "CreditCard" : b.payment.equals("CP") ? "Corporate" : "Cash",
                "PaymentReceive", "Y", "refno", b.ref, "MeterONTime", time(b.meterOn), "MeterOFFTime", time(b.meterOff),
                "PickUpAddress", b.pickAddress, "DropAddress", b.dropAddress);
    }

    // ---- accounts ----

    static Object serverStatus(Call c) throws Exception {
        if (maintenance != null) return json("respond", "MAINTENANCE", "msg", maintenance);
        boolean stale = !c.token.isEmpty() && !c.token.equals("NA") && c.user == null;
        return json("respond", "SUCCESS", "forceRefresh", stale ? "Y" : "N", "serverTime", now(), "package", packages, "appversion", latestVersion);
    }

    static Object preLogin(Call c) throws Exception {
        String mobile = c.s("mobile").trim(), name = c.s("name").trim(), email = c.s("email").trim();
        if (!mobile.matches("\\d{7,15}")) return json("respond", "Invalid mobile number");
        if (name.isEmpty()) return json("respond", "Please enter your name");
        if (!email.isEmpty() && !email.matches(EMAIL)) return json("respond", "Invalid e-mail address");
        User u = users.computeIfAbsent(mobile, m -> new User());
        u.mobile = mobile;
        u.countryCode = c.s("countrycode");
        u.name = name;
        u.email = email;
        return json("respond", "SUCCESS");
    }

    static Object pinRequest(Call c) throws Exception {
        User u = users.get(c.s("mobile"));
        if (u == null) return json("respond", "Please register first");
        u.pin = String.format("%04d", random.nextInt(10000));
        u.pinTries = 0;
        outbox.add(new String[]{u.mobile, "<#> Your code: " + u.pin + "\n" + APP_HASH});
        return json("respond", "SUCCESS");
    }

    static Object login(Call c) throws Exception {
        User u = users.get(c.s("mobile"));
        if (u == null || u.pin == null) return json("respond", "PIN expired, please resend");
        if (!u.pin.equals(c.s("PIN"))) {
            if (++u.pinTries >= 5) u.pin = null;
            return json("respond", "PF");
        }
        u.pin = null;
        if (!c.s("name").trim().isEmpty()) u.name = c.s("name").trim();
        if (c.s("email").trim().matches(EMAIL)) u.email = c.s("email").trim();
        u.fcm = c.s("fcm_token");
        String token = UUID.randomUUID().toString().replace("-", "");
        long expireAt = now() + 24 * 3600;
        sessions.put(token, new Object[]{u, expireAt});
        return json("respond", "SUCCESS", "token", token, "expireAt", (int) expireAt);
    }

    static Object updateProfile(Call c) throws Exception {
        String name = c.s("name").trim(), email = c.s("email").trim();
        if (name.isEmpty()) return json("respond", "Please enter your name");
        if (!email.isEmpty() && !email.matches(EMAIL)) return json("respond", "Invalid e-mail address");
        c.user.name = name;
        c.user.email = email;
        return json("respond", "ok");
    }

    static Object fcmToken(Call c) throws Exception {
        if (c.s("fcm_token").isEmpty()) return json("respond", "No token");
        c.user.fcm = c.s("fcm_token");
        return json("respond", "SUCCESS");
    }

    static Object accessPoint(Call c) throws Exception {
        c.user.lat = c.d("LAT");
        c.user.lon = c.d("LON");
        c.user.vcode = c.i("VCode");
        c.user.fcm = c.s("fcm_token");
        return update(c.user.vcode);
    }

    static JSONObject update(int vcode) throws Exception {
        return json("respond", "Ok", "isNeedToUpdate", vcode < latestVersion ? "Y" : "N", "flag", vcode < minVersion ? "F" : "O",
                "msg_header", updateHeader, "msg_body", updateBody);
    }

    // ---- bookings ----

    static String bookingRefusal(Call c, boolean now) {
        String pay = c.s("paymenttype"), promo = c.s("promocode");
        if (!known(c.i("cabtype"))) return "Invalid cab type";
        if (now && active(c.user) != null) return "You already have an active booking";
        if (pay.equals("CC") && card(c.user, c.s("cc_token_id")) == null) return "Please select a valid card";
        JSONObject corporate = corporate(c.user, c.s("cooperateID"));
        if (pay.equals("CP") && (corporate == null || corporate.optInt("bookNow") != 1)) return "Corporate booking is not allowed";
        if (!promo.isEmpty() && !promo.equals("NA") && promoRefusal(c.user, promo, c.i("cabtype"), now ? "RN" : "RL") != null) return "Invalid PromoCode";
        return null;
    }

    static Booking book(Call c, String kind, String state) {
        Booking b = new Booking();
        b.id = String.valueOf(++lastBooking);
        b.ref = "R" + b.id;
        b.kind = kind;
        b.state = state;
        b.user = c.user;
        b.type = c.i("cabtype");
        b.pickLat = c.d("picklat");
        b.pickLon = c.d("picklng");
        b.dropLat = c.d("droplat");
        b.dropLon = c.d("droplng");
        b.pickAddress = c.s("pick_address");
        b.dropAddress = c.s("drop_address");
        b.payment = c.s("paymenttype");
        b.cardKey = c.s("cc_token_id");
        b.promo = c.s("promocode");
        b.created = System.currentTimeMillis();
        c.user.promosUsed.add(b.promo);
        bookings.add(b);
        return b;
    }

    static Object rideNow(Call c) throws Exception {
        String refusal = bookingRefusal(c, true);
        if (refusal != null) return json("respond", refusal);
        if (nearest(c.i("cabtype"), c.d("picklat"), c.d("picklng")) == null) {
            return json("respond", "No Cars", "busymesage", "No vehicles are available near you at the moment. Please try again shortly.");
        }
        Booking b = book(c, "RN", "SEARCHING");
        return json("respond", "ok", "BookingID", b.id, "RefNo", b.ref, "dispatchMsg", "Searching for a driver near you...");
    }

    static Object rideLater(Call c) throws Exception {
        String refusal = bookingRefusal(c, false);
        if (refusal != null) return json("respond", refusal);
        Date when = null;
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd hh:mm a"}) {
            try {
                when = when != null ? when : new SimpleDateFormat(pattern, Locale.US).parse(c.s("picktime"));
            } catch (Exception ignored) {
            }
        }
        if (when == null || when.getTime() < System.currentTimeMillis()) return json("respond", "Please pick a time in the future");
        Booking b = book(c, "RL", "SCHEDULED");
        b.pickTime = time(when.getTime());
        b.lateDistance = c.s("late_hire_distance");
        b.lateCost = c.s("late_hire_cost");
        b.lateDuration = c.s("late_hire_duration");
        return json("respond", "ok", "BookingID", b.id, "RefNo", b.ref, "dispatchMsg", "Your ride " + b.ref + " is booked for " + b.pickTime);
    }

    /** Never refuses with 401: a caller without a valid session is told to log out. */
    static Object bookingStatus(Call c) throws Exception {
        if (c.user == null) return json("respond", "logout");
        Booking b = active(c.user);
        if (b == null) return json("respond", "nobooking");
        String phase = phase(b);
        JSONObject o = json("respond", phase.equals("fail") ? "nondispatch" : phase.equals("TF") ? "nonrating" : "dispatch",
                "cabtype", b.type, "BookingID", b.id, "RefNo", b.ref, "LAT", b.pickLat, "LON", b.pickLon, "paymentType", b.payment, "ClientAddress", b.pickAddress);
        return phase.equals("fail") || phase.equals("TF") ? o : o.put("CabNo", b.vehicle.cabNo).put("BookingStatus", phase);
    }

    static Object dispatchCheck(Call c) throws Exception {
        Booking b = own(c, "BookingID");
        String state = b == null ? "CANCELLED" : b.state;
        String status = state.equals("CANCELLED") ? "Cancel" : state.equals("NO_DRIVER") ? "Busy" : state.equals("OFFERED") ? "NonDispatch"
                : state.equals("SEARCHING") || state.equals("SCHEDULED") ? "Pending" : "Dispatch";
        return json("Status", status, "CabNo", b != null && b.vehicle != null ? b.vehicle.cabNo : "",
                "busy_message", "No driver accepted your booking. Please try again.");
    }

    static Object lastLocation(Call c) throws Exception {
        Booking b = own(c, "BookingID");
        String phase = b == null ? "fail" : phase(b);
        if (phase.equals("fail")) return json("staus", "fail");
        double lat = b.vehicle != null ? b.vehicle.lat : b.pickLat, lon = b.vehicle != null ? b.vehicle.lon : b.pickLon;
        JSONObject o = json("staus", phase, "LatLon", lat + "," + lon, "time", (int) (km(lat, lon, b.pickLat, b.pickLon) * 1000 / SPEED), "speed", SPEED);
        return !phase.equals("CA") ? o : o.put("showMsg", b.cancelledBy.equals("driver") ? "Y" : "N").put("heading", "Booking Cancelled").put("msg", b.reason);
    }

    static JSONObject driver(Vehicle v, String respond) throws Exception {
        return json("respond", respond, "FullName", v.driverName, "CallName", v.driverName.split(" ")[0], "DriverID", v.driverId, "regno", v.regNo,
                "model", v.model, "Mobile", v.driverMobile, "imgUrl", img("driver-" + v.driverId), "Rating", round(v.ratingSum / v.ratings), "color", v.colour);
    }

    static Object cabDriver(Call c) throws Exception {
        for (Vehicle v : fleet) if (v.cabNo.equals(c.s("cabNo"))) return driver(v, "OK");
        return json("respond", "Invalid cab number");
    }

    static Object dispatchedDriver(Call c) throws Exception {
        String cabNo = new String(Base64.getMimeDecoder().decode(c.s("reference").trim()), StandardCharsets.UTF_8);
        Booking b = active(c.user);
        String phase = b == null ? "fail" : phase(b);
        if (phase.equals("fail") || !b.vehicle.cabNo.equals(cabNo)) return json("respond", "No driver assigned");
        int t = b.type;
        return driver(b.vehicle, "Ok").put("rates", json("initia_km", (int) rate(t, 3), "fix_amount", (int) rate(t, 4),
                "per_km_charge", (int) rate(t, 5), "waiting_charge", (int) rate(t, 6)));
    }

    static Object cancel(Call c) throws Exception {
        Booking b = own(c, "bookingid");
        if (b == null || !"SCHEDULED SEARCHING OFFERED DISPATCHED ARRIVED STARTED CANCELLED".contains(b.state)) return json("respond", "Fail", "status", "NA");
        if (b.state.equals("STARTED") && !c.s("flag").equals("F")) return json("respond", "Ok", "status", "MO");
        if (!b.state.equals("CANCELLED")) cancel(b, "passenger", (c.s("reason_customer") + " " + c.s("remark")).trim());
        return json("respond", "Ok", "status", "CA");
    }

    static Object hireBill(Call c) throws Exception {
        Booking b = own(c, "bookingid");
        return b != null && (b.state.equals("FINISHED") || b.state.equals("COMPLETED")) ? bill(b) : json("respond", "The bill is not ready");
    }

    static Object rating(Call c) throws Exception {
        Booking b = own(c, "bookingid");
        if (b == null || !(b.state.equals("FINISHED") || b.state.equals("COMPLETED"))) return json("respond", "Booking not found");
        double stars = c.d("rvalue");
        if (b.state.equals("FINISHED") && stars >= 1 && stars <= 5) {
            b.vehicle.ratingSum += stars;
            b.vehicle.ratings++;
        }
        b.state = "COMPLETED";
        return json("respond", "ok");
    }

    static Object history(Call c) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = bookings.size() - 1; i >= 0; i--) {
            Booking b = bookings.get(i);
            String kind = b.state.equals("SCHEDULED") ? "u" : b.state.equals("FINISHED") || b.state.equals("COMPLETED") ? "h"
                    : b.state.equals("CANCELLED") || b.state.equals("NO_DRIVER") ? "C" : null;
            if (b.user != c.user || kind == null) continue;
            String when = b.kind.equals("RL") ? b.pickTime : time(b.created);
            JSONObject row = json("refno", b.ref, "from", b.pickAddress, "to", b.dropAddress, "date", when, "time", when, "bookingid", b.id,
                    "btype", kind, "cabtype", b.type, "insertTime", time(b.created), "isAppro", "0");
            if (kind.equals("h")) row.put("cost", String.format(Locale.US, "%.2f", bill(b).getDouble("TotalPayable"))).put("meter_off_time", time(b.meterOff));
            if (kind.equals("u")) row.put("distance", b.lateDistance).put("cost", b.lateCost).put("duration", b.lateDuration);
            rows.put(row);
        }
        return rows;
    }

    static Object freeTaxies(Call c) throws Exception {
        JSONArray cars = new JSONArray();
        for (Vehicle v : fleet) {
            if (v.type == c.i("type") && v.booking == null && km(v.lat, v.lon, c.d("pickuplat"), c.d("pickuplng")) <= RADIUS_KM) {
                cars.put(json("lat", v.lat, "lng", v.lon, "heading", v.heading));
            }
        }
        return cars;
    }

    static Object minEta(Call c) throws Exception {
        int type = c.i("type");
        if (type < 1) return json("respond", "Invalid cab type");
        double lat = c.d("pickuplat"), lon = c.d("pickuplng");
        JSONObject eta = new JSONObject();
        for (int t = 1; t <= Math.max(type, CAB_TYPES.length); t++) if (t != type) eta.put(String.valueOf(t), json("ETA", eta(t, lat, lon)));
        return json("respond", "ok", "TaxiTypeOriginal", type, "ETAOriginal", eta(type, lat, lon), "DROP", 0, "RL", known(type) ? 1 : 0, "eta", eta);
    }

    static Object estimate(Call c) throws Exception {
        int type = c.i("cabtype");
        if (!known(type)) return json("respond", "Invalid cab type");
        double km = c.d("distance") > 0 ? c.d("distance") / 1000 : km(c.d("pLAT"), c.d("pLON"), c.d("dLAT"), c.d("dLON"));
        int minutes = Math.max(1, c.i("duration") > 0 ? c.i("duration") / 60 : (int) Math.ceil(km / KMH * 60));
        JSONObject all = new JSONObject();
        for (int t = 1; t <= CAB_TYPES.length; t++) if (known(t)) all.put(String.valueOf(t), money(fare(t, km)));
        return json("respond", "ok", "apCostTxt", money(fare(type, km)), "ETATxt", minutes + " Mins", "DistanceKm", String.format(Locale.US, "%.2f", km), "estAll", all);
    }

    static Object taxiRates(Call c) throws Exception {
        int t = c.i("taxi_type");
        if (!known(t)) return json("respond", "Invalid taxi type");
        return json("respond", "OK", "initKm", field(t, 3), "perKmCharge", field(t, 5), "fixAmount", field(t, 4), "waitingCharge", field(t, 6),
                "taxiDescription", field(t, 1), "capacity", field(t, 2));
    }

    // ---- places ----

    /** The caller's favourites, then the distinct places of their bookings, newest first. */
    static List<JSONObject> places(User u) throws Exception {
        List<JSONObject> places = new ArrayList<>(u.favourites);
        Set<String> seen = new LinkedHashSet<>();
        for (int i = bookings.size() - 1; i >= 0; i--) {
            Booking b = bookings.get(i);
            if (b.user != u) continue;
            if (!b.pickAddress.isEmpty() && seen.add(b.pickAddress)) places.add(place(b.pickAddress, "Recent", b.pickLat, b.pickLon, "RECENT"));
            if (!b.dropAddress.isEmpty() && seen.add(b.dropAddress)) places.add(place(b.dropAddress, "Recent", b.dropLat, b.dropLon, "RECENT"));
        }
        return places;
    }

    static JSONObject place(String address, String title, double lat, double lon, String type) throws Exception {
        return json("ADDRESS", address, "ADDRESSTITLE", title, "LATITUDE", lat, "LONGITUDE", lon, "FAVOURITETYPE", type);
    }

    static Object saveFavourite(Call c) throws Exception {
        String title = c.s("ADDRESSTITLE");
        if (title.trim().isEmpty()) return json("respond", "Please name the place");
        c.user.favourites.removeIf(f -> f.optString("ADDRESSTITLE").equals(title));
        c.user.favourites.add(0, place(c.s("ADDRESS"), title, c.d("LATITUDE"), c.d("LONGITUDE"), c.s("FAVOURITETYPE")));
        return json("respond", "SUCCESS");
    }

    static Object deleteFavourite(Call c) {
        c.user.favourites.removeIf(f -> f.optString("ADDRESSTITLE").equals(c.s("title")));
        return new JSONArray(c.user.favourites);
    }

    static Object placeHints(Call c) throws Exception {
        String text = c.s("SearchText"), q = text.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return json("respond", "Please type a place", "SearchText", text);
        JSONArray hints = new JSONArray();
        for (JSONObject p : places(c.user)) {
            if ((p.optString("ADDRESSTITLE") + " " + p.optString("ADDRESS")).toLowerCase(Locale.ROOT).contains(q)) {
                hints.put(json("place_id", "", "PlaceTitle", p.optString("ADDRESSTITLE"), "PlaceName", p.optString("ADDRESS"),
                        "Flag", p.optString("FAVOURITETYPE").equals("RECENT") ? "R" : "F", "Lat", p.optDouble("LATITUDE"), "Lon", p.optDouble("LONGITUDE"),
                        "type", p.optString("FAVOURITETYPE")));
            }
        }
        for (String row : PLACES) {
            String[] f = row.split("\\|");
            if ((f[1] + " " + f[2]).toLowerCase(Locale.ROOT).contains(q)) {
                hints.put(json("place_id", f[0], "PlaceTitle", f[1], "PlaceName", f[2], "Flag", "G", "Lat", Double.parseDouble(f[3]),
                        "Lon", Double.parseDouble(f[4]), "id", f[0], "sourceMap", "LOCAL", "sessionToken", c.s("searchToken")));
            }
        }
        return json("respond", "ok", "SearchText", text, "result", hints);
    }

    static Object placeDetail(Call c) throws Exception {
        for (String row : PLACES) {
            String[] f = row.split("\\|");
            if (f[0].equals(c.s("placeID"))) return json("formatted_address", f[1] + ", " + f[2], "lat", Double.parseDouble(f[3]), "lon", Double.parseDouble(f[4]));
        }
        return json("formatted_address", "", "lat", 0, "lon", 0);
    }

    /** A straight route in ten steps: distance in metres, duration in seconds. */
    static Object directions(Call c) throws Exception {
        double lat = c.d("lat"), lng = c.d("lng"), dropLat = c.d("droplat"), dropLng = c.d("droplng");
        JSONArray steps = new JSONArray();
        for (int i = 0; i <= 10; i++) steps.put(json("lat", lat + (dropLat - lat) * i / 10, "lon", lng + (dropLng - lng) * i / 10));
        double metres = Math.round(km(lat, lng, dropLat, dropLng) * 1000);
        return json("respond", "OSM", "distance", metres, "duration", (int) (metres / (KMH / 3.6)), "steps", steps);
    }

    // ---- payments and extras ----

    static JSONObject card(User u, String key) {
        for (JSONObject card : u.cards) if (card.optString("key").equals(key)) return card;
        return null;
    }

    static JSONObject corporate(User u, String id) {
        for (JSONObject corporate : u.corporates) if (corporate.optString("corporateID").equals(id)) return corporate;
        return null;
    }

    /** Cash first, then the saved cards; the corporate accounts; the default. */
    static Object paymentOptions(Call c) throws Exception {
        User u = c.user;
        JSONArray personal = new JSONArray().put(json("cardType", "CASH", "paymentType", "CA", "cardMask", "CASH", "key", "0",
                "expiryYear", "", "expiryMonth", "", "base64cardIcon", img("cash")));
        for (JSONObject card : u.cards) personal.put(card);
        return json("Personel", personal, "Business", new JSONArray(u.corporates),
                "SelectedType", json("defaultPaymentType", u.defaultType, "defaultReference", u.defaultRef));
    }

    static Object removeCard(Call c) throws Exception {
        JSONObject card = card(c.user, c.s("key"));
        if (card == null) return json("respond", "Card not found");
        c.user.cards.remove(card);
        if (c.user.defaultRef.equals(c.s("key"))) {
            c.user.defaultType = "CA";
            c.user.defaultRef = "0";
        }
        return json("respond", "ok");
    }

    static Object setDefaultPayment(Call c) throws Exception {
        String type = c.s("paymentType"), key = c.s("key");
        boolean valid = type.equals("CA") ? key.equals("0") : type.equals("CC") ? card(c.user, key) != null : type.equals("CP") && corporate(c.user, key) != null;
        if (!valid) return json("respond", "Invalid payment method");
        if (c.s("setDefault").equals("Y")) {
            c.user.defaultType = type;
            c.user.defaultRef = key;
        }
        return json("respond", "ok");
    }

    static Object paymentInit(Call c) throws Exception {
        String session = UUID.randomUUID().toString();
        paymentSessions.put(session, c.user);
        return json("response", "Ok", "PaymentPageUrl", base + "/card?session=" + session, "callbackUrl", base + "/card/done");
    }

    /** The card-entry page and the page it returns to (which keeps the card). */
    static String page(String path, Call c) throws Exception {
        if (path.equals("/card")) {
            return "<html><body><form action=\"/card/done\"><input type=\"hidden\" name=\"session\" value=\"" + c.s("session") + "\">"
                    + "<p>Card number <input name=\"pan\"></p><p>Expiry month <input name=\"month\"> year <input name=\"year\"></p>"
                    + "<button>Add card</button></form></body></html>";
        }
        User u = paymentSessions.remove(c.s("session"));
        String pan = c.s("pan").replace(" ", "");
        if (u == null || !pan.matches("\\d{12,19}") || c.i("month") < 1 || c.i("month") > 12) return "<html><body>The card was refused.</body></html>";
        String type = pan.startsWith("4") ? "VISA" : pan.startsWith("5") ? "MASTERCARD" : "003";
        u.cards.add(json("cardType", type, "paymentType", "CC", "cardMask", "XXXX-XXXX-XXXX-" + pan.substring(pan.length() - 4),
                "key", UUID.randomUUID().toString().replace("-", ""), "expiryYear", c.s("year"), "expiryMonth", c.s("month"), "base64cardIcon", img(type)));
        return "<html><body>Your card was added. Touch to go back.</body></html>";
    }

    static String promoRefusal(User u, String code, int cabType, String bookingType) {
        for (String row : PROMOS) {
            String[] p = row.split("\\|"), types = p[3].split("-");
            if (p[0].equals(code) && p[4].contains(bookingType) && !u.promosUsed.contains(code)
                    && cabType >= Integer.parseInt(types[0]) && cabType <= Integer.parseInt(types[1])) return null;
        }
        return "Invalid PromoCode";
    }

    static Object promoCodes(Call c) throws Exception {
        JSONArray codes = new JSONArray();
        for (String row : PROMOS) {
            String[] p = row.split("\\|"), types = p[3].split("-");
            if (!p[4].contains(c.s("BType")) || c.user.promosUsed.contains(p[0])) continue;
            JSONArray taxiTypes = new JSONArray();
            for (int t = Integer.parseInt(types[0]); t <= Integer.parseInt(types[1]); t++) taxiTypes.put(json("Code", String.valueOf(t)));
            codes.put(json("PCode", p[0], "PCodeTitle", p[1], "PCodeDescription", p[2], "PCodeImage", img("promo-" + p[0]), "TaxiTypes", taxiTypes));
        }
        return json("PCodes", codes);
    }

    static Object emergencyContact(Call c) throws Exception {
        String flag = c.s("flag"), name = c.s("name").trim(), mobile = c.s("mobile").trim();
        int slot = flag.startsWith("1-") ? 0 : flag.startsWith("2-") ? 2 : -1;
        if (slot < 0 || !(flag.endsWith("-save") || flag.endsWith("-delete"))) return json("respond", "Invalid request", "remark", flag);
        if (flag.endsWith("-save") && (name.isEmpty() || !mobile.matches("\\+?\\d{7,15}"))) {
            return json("respond", "Please enter a name and a valid mobile number", "remark", flag);
        }
        c.user.contacts[slot] = flag.endsWith("-save") ? name : "";
        c.user.contacts[slot + 1] = flag.endsWith("-save") ? mobile : "";
        return json("respond", "ok", "remark", flag);
    }

    static Object sos(Call c) throws Exception {
        User u = c.user;
        if (u.contacts[1].isEmpty() && u.contacts[3].isEmpty()) return json("respond", "Please add emergency contacts");
        Booking b = active(u);
        String text = "SOS from " + u.name + " (" + u.mobile + ") at " + c.d("lat") + "," + c.d("lon")
                + (b != null && b.vehicle != null ? " in cab " + b.vehicle.regNo + " driven by " + b.vehicle.driverName : "");
        for (int i = 1; i < 4; i += 2) if (!u.contacts[i].isEmpty()) outbox.add(new String[]{u.contacts[i], text});
        return json("respond", "ok");
    }

    static Object invoice(Call c) throws Exception {
        User u = users.get(c.s("mobile"));
        Booking b = booking(c.s("bookingid"));
        if (u == null || b == null || b.user != u || !(b.state.equals("FINISHED") || b.state.equals("COMPLETED"))) return json("respond", "No bill found for this ride");
        if (u.email.isEmpty()) return json("respond", "No e-mail address on your profile");
        JSONObject bill = bill(b);
        outbox.add(new String[]{u.email, "Invoice " + b.ref + ": " + b.pickAddress + " to " + b.dropAddress + ", " + bill.getDouble("RunningKM") + " km, "
                + money(bill.getDouble("TotalPayable"))});
        return json("respond", "Ok");
    }

    static Object icons(Call c) throws Exception {
        JSONArray icons = new JSONArray();
        for (int t = 1; t <= CAB_TYPES.length; t++) if (known(t)) icons.put(json("iconName", "MAP" + t, "id", "1", "url", img("MAP" + t)));
        return json("respond", "SUCCESS", "array", icons);
    }

    static Object guidelines(Call c) throws Exception {
        JSONArray images = new JSONArray();
        for (String path : GUIDES) images.put(json("url", path));
        return json("image", images);
    }

    // ---- helpers ----

    static JSONObject json(Object... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    static String img(String name) {
        return base + "/img/" + name + ".png";
    }

    /** A small placeholder picture in one colour of its own per name. */
    static byte[] png(String path) throws Exception {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, path.hashCode() & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
