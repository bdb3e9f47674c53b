package com.galvotia.standin;

import com.galvotia.appgen3android.BuildConfig;
import com.galvotia.appgen3android.utilities.Enum;
import com.galvotia.appgen3android.utilities.Utilities;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN, not the real backend: a small in-memory imitation of the telematics server the app
 * talks to, for tests (start()/stop() in-process) and for trying the app by hand (main()). It
 * commands no vehicle; its cars are simulated. It listens where the app's settings
 * (src/main/assets/config.properties) point, 127.0.0.1 only:
 * <ul>
 * <li>HTTPS at URL1, port 8443 (certificate stubs/server/standin.p12, self-signed for 127.0.0.1/localhost,
 * password changeit): SOAP 1.1 service at /Service1.svc (a GET there is the health probe), the
 * push registration /push/register (kept: user id to token) and /push/unregister, the My Account token /token, the car
 * pictures /img/&lt;deviceId&gt;.png, the login /api/login, a Places-style text search
 * /maps/api/place/textsearch/json and small web pages /web/&lt;name&gt;;</li>
 * <li>TCP strPuertoA, 9191: the app's socket, every message Utilities.Crypt-ed, server lines ended by "\n".</li>
 * </ul>
 * Seed accounts: demo@galvotia.mx / Demo1234 with car 1 "Sentra 2024" (active) and car 2 "Kicks
 * 2025" (waiting for its activation code); nuevo@galvotia.mx / Nuevo1234 with "Versa 2023" (active)
 * and "March 2022" (activated, waiting for its terms; accepted, it waits for its activation code as
 * "Kicks 2025" does). Every answer comes from the in-memory state the calls change; start() seeds
 * it afresh. A test may report a car stolen (theft) or put it in renewal.
 */
public final class BackendStandIn {

    /** The app's settings file: the stand-in listens where the app's settings point. */
    private static final Properties SETTINGS = settings();
    private static final URI URL1 = URI.create(SETTINGS.getProperty("URL1"));
    public static final String HOST = URL1.getHost();
    public static final int HTTPS_PORT = URL1.getPort();
    public static final int SOCKET_PORT = Integer.parseInt(SETTINGS.getProperty("strPuertoA"));
    public static final String BASE_URL = URL1.toString();

    /** GPS status of a position: every simulated car has a good fix (the app's GpsStatusCode.Ok). */
    static final int GPS_FIX = Enum.GpsStatusCode.Ok.value();
    /** A command sent with SendCommand is executed (status 15) this long after it was accepted. */
    static final long COMMAND_DELAY_MS = 1000;
    /** Follow me: one tracking point every FOLLOW_STEP_S seconds during FOLLOW_MINUTES. */
    static final long FOLLOW_STEP_S = 10;
    static final long FOLLOW_MINUTES = 16;
    /** Activation code: lives 2 minutes, the wait the app enforces before another may be asked. */
    static final long CODE_INACTIVE_S = 120;
    static final long CODE_EXPIRES_S = CODE_INACTIVE_S;
    /** Main-center tiles of the commands sent to the car: dimmed (alpha 0) while its service is due for renewal. */
    static final List<String> COMMAND_TILES = List.of("34", "42", "65", "66", "35", "36", "52", "38", "39", "6", "1", "2");

    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";

    private static HttpsServer https;
    private static ServerSocket serverSocket;
    private static ExecutorService workers;
    private static ScheduledExecutorService timer;
    private static State state;

    private BackendStandIn() {
    }

    /**
     * The JDK's TLS reads its elliptic-curve parameters once, when its classes load, from the first
     * security provider: the providers a test runner puts before the JDK's own stand aside then.
     */
    private static void loadTlsWithJdkProviders(SSLContext ssl) {
        List<Provider> before = new ArrayList<>();
        for (Provider provider : Security.getProviders()) {
            if (provider.getName().equals("SUN")) {
                break;
            }
            before.add(provider);
        }
        before.forEach(provider -> Security.removeProvider(provider.getName()));
        try {
            ssl.createSSLEngine();
        } finally {
            for (int i = 0; i < before.size(); i++) {
                Security.insertProviderAt(before.get(i), i + 1);
            }
        }
    }

    private static Properties settings() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("standin.settings", "src/main/assets/config.properties"))) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }

    // ------------------------------------------------------------------------------------------
    // Start / stop
    // ------------------------------------------------------------------------------------------

    /**
     * Starts both listeners with freshly seeded data; does nothing if already running.
     */
    public static synchronized void start() throws Exception {
        if (https != null) {
            return;
        }
        state = seed();
        workers = Executors.newCachedThreadPool(r -> daemon(r, "standin-worker"));
        timer = Executors.newScheduledThreadPool(1, r -> daemon(r, "standin-timer"));
        try {
            // the JDK's own providers, whatever security providers the test runner put first
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/server/standin.p12"))) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            loadTlsWithJdkProviders(ssl);

            https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), HTTPS_PORT), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", BackendStandIn::handle);
            https.setExecutor(workers);
            https.start();

            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName(HOST), SOCKET_PORT), 50);
        } catch (Exception e) {
            stop();
            throw e;
        }
        final ServerSocket listening = serverSocket;
        daemon(() -> acceptLoop(listening), "standin-accept").start();
    }

    /**
     * Stops both listeners and closes every connection; the next start() seeds the data afresh.
     */
    public static synchronized void stop() {
        if (https != null) {
            https.stop(0);
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        if (state != null) {
            synchronized (state) {
                for (Conn c : new ArrayList<>(state.conns)) {
                    c.close();
                }
            }
        }
        if (timer != null) {
            timer.shutdownNow();
            workers.shutdownNow();
        }
        https = null;
        serverSocket = null;
        timer = null;
        workers = null;
    }

    /**
     * Runs the stand-in alone until the process is stopped (Ctrl+C).
     */
    public static void main(String[] args) throws Exception {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(BackendStandIn::stop));
        System.out.println("Backend stand-in on " + BASE_URL + "Service1.svc (SOAP), " + BASE_URL
                + "api/login, tcp " + HOST + ":" + SOCKET_PORT + "; login demo@galvotia.mx / Demo1234. Ctrl+C stops.");
        Thread.currentThread().join();
    }

    /**
     * The activation code the stand-in "sent by SMS" for a car (decrypted device id), or null.
     * Tests read it here; main() prints it.
     */
    public static synchronized String activationCode(String deviceId) {
        if (state == null) {
            return null;
        }
        synchronized (state) {
            Car car = state.car(deviceId);
            return car == null ? null : car.code;
        }
    }

    /**
     * Sends one server frame ("PI:type,f1,f2,...") to every socket connection registered with
     * "AC:id", as the server pushes its events; returns the ids of the connections it went to.
     * Tests push the frames the app's listener handles here.
     */
    public static synchronized List<String> push(String frame) {
        List<String> reached = new ArrayList<>();
        if (state == null) {
            return reached;
        }
        synchronized (state) {
            for (Conn c : state.conns) {
                if (!c.acId.isEmpty()) {
                    c.send(frame);
                    reached.add(c.acId);
                }
            }
        }
        return reached;
    }

    /** The push token last registered for the user id, or null. Tests read it here. */
    public static synchronized String pushToken(String userId) {
        if (state == null) {
            return null;
        }
        synchronized (state) {
            return state.pushTokens.get(userId);
        }
    }

    /** Sets the app version code the next logins answer (the app's own one after start()). */
    public static synchronized void appVersionCode(int code) {
        synchronized (state) {
            state.appVersionCode = code;
        }
    }

    /** Reports the car stolen or recovered: the next logins answer it in the car's theft field. */
    public static synchronized void theft(String carId, boolean stolen) {
        synchronized (state) {
            state.car(carId).stolen = stolen;
        }
    }

    /** Puts the car in renewal (device status 3) or back to active (2): the next logins dim its command tiles or not. */
    public static synchronized void renewal(String carId, boolean due) {
        synchronized (state) {
            state.car(carId).statusDevice = due ? "3" : "2";
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // ------------------------------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------------------------------

    static final class Account {
        String login, password, userId, accountId, name, phone;
        boolean monthlyReport, emailNotifications = true, pushNotifications = true, termsAccepted;
        final List<Car> cars = new ArrayList<>();
        final List<Geofence> geofences = new ArrayList<>();
    }

    static final class Car {
        Account owner;
        String id, serial, name, uuid, plate, vin, model, version, year, gmtId, statusDevice, accountStatus, activation;
        double lat, lng, odometer, gas, battery;
        boolean incognito, stolen;
        String code;
        long codeInactive, codeExpires;
        int attempts;
        final List<String> history = new ArrayList<>();
        final List<Point> track = new ArrayList<>();
    }

    static final class Point {
        final double lat, lng;
        final int speed;
        final long time;

        Point(double lat, double lng, int speed, long time) {
            this.lat = lat;
            this.lng = lng;
            this.speed = speed;
            this.time = time;
        }
    }

    static final class Command {
        String msgId, action;
        Car car;
        boolean done;
        String frame;
        final List<Point> points = new ArrayList<>();
        ScheduledFuture<?> follow;
    }

    static final class Geofence {
        int id, shape, alertType, scheduleType;
        String name;
        double radius;
        boolean alertActive;
        long start, end;
        final boolean[] days = new boolean[7];
        final List<String> devices = new ArrayList<>();
        final List<double[]> points = new ArrayList<>();
        final List<String> emails = new ArrayList<>();
    }

    static final class Conn {
        final Socket socket;
        final Writer out;
        String acId = "";
        final Set<String> msgIds = new HashSet<>();
        final Set<String> sent = new HashSet<>();

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        /** Writes one Crypt-ed line (line breaks of the ciphertext dropped); a dead connection is closed. */
        synchronized void send(String plain) {
            try {
                out.write(Utilities.Crypt(plain).replace("\n", "").replace("\r", "") + "\n");
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static final class State {
        final List<Account> accounts = new ArrayList<>();
        final Map<String, Command> commands = new LinkedHashMap<>();
        final List<Conn> conns = new ArrayList<>();
        /** Push registrations: user id to the device's token. */
        final Map<String, String> pushTokens = new LinkedHashMap<>();
        /** The app version code the login answers (user row, field 6). */
        int appVersionCode = BuildConfig.VERSION_CODE;
        int nextMessageId = 90001;
        int nextRegionId = 301;

        Account account(Map<String, String> p) {
            for (Account a : accounts) {
                if (a.login.equalsIgnoreCase(p.getOrDefault("login", ""))) {
                    return a;
                }
            }
            for (Account a : accounts) {
                if (a.userId.equals(p.get("userId")) || a.accountId.equals(p.get("accountId"))
                        || a.userId.equals(p.get("accountId")) || a.accountId.equals(p.get("userId"))) {
                    return a;
                }
            }
            return null;
        }

        /** Finds a car by its id, plain or Crypt-ed. */
        Car car(String id) {
            if (id == null) {
                return null;
            }
            String plain = decrypt(id.trim());
            for (Account a : accounts) {
                for (Car c : a.cars) {
                    if (c.id.equals(id.trim()) || c.id.equals(plain)) {
                        return c;
                    }
                }
            }
            return null;
        }
    }

    private static State seed() {
        State s = new State();
        Account a = account(s, "demo@galvotia.mx", "Demo1234", "5001", "7001", "Demo Galvotia", "5512345678");
        Car c1 = car(a, "100231", "SN100231", "Sentra 2024", "Sentra", "Advance", "2024", "ABC1234", 19.432608, -99.133209);
        status(c1, "2", "1", Enum.CarActivated.Activated);
        Car c2 = car(a, "100232", "SN100232", "Kicks 2025", "Kicks", "Exclusive", "2025", "XYZ9876", 19.360590, -99.180122);
        status(c2, "10", "5", Enum.CarActivated.NoActivated);
        long now = System.currentTimeMillis();
        long yesterday = now - 24L * 3600 * 1000;
        double[][] route = {{19.4270, -99.1677}, {19.4300, -99.1550}, {19.4330, -99.1450}, {19.4340, -99.1380}, {19.432608, -99.133209}};
        for (int i = 0; i < route.length; i++) {
            c1.track.add(new Point(route[i][0], route[i][1], 30 + 5 * i, yesterday + i * 120000L));
        }
        c1.history.add(historyRow("80001", c1, "35", yesterday));
        c1.history.add(historyRow("80002", c1, "34", yesterday + 600000L));

        Account b = account(s, "nuevo@galvotia.mx", "Nuevo1234", "5002", "7002", "Nuevo Galvotia", "5587654321");
        status(car(b, "100241", "SN100241", "Versa 2023", "Versa", "Sense", "2023", "DEF5678", 19.419444, -99.145556),
                "2", "1", Enum.CarActivated.Activated);
        status(car(b, "100242", "SN100242", "March 2022", "March", "Sense", "2022", "GHI3456", 19.389444, -99.171389),
                "9", "5", Enum.CarActivated.Activated);
        return s;
    }

    private static Account account(State s, String login, String password, String userId, String accountId, String name,
                                   String phone) {
        Account a = new Account();
        a.login = login;
        a.password = password;
        a.userId = userId;
        a.accountId = accountId;
        a.name = name;
        a.phone = phone;
        s.accounts.add(a);
        return a;
    }

    /** Device status (2 active, 3 renewal, 9 waiting for its terms, 10 for its code), account status, activation. */
    private static void status(Car c, String statusDevice, String accountStatus, Enum.CarActivated activation) {
        c.statusDevice = statusDevice;
        c.accountStatus = accountStatus;
        c.activation = String.valueOf(activation.GetCode());
    }

    private static Car car(Account a, String id, String serial, String name, String model, String version, String year,
                           String plate, double lat, double lng) {
        Car c = new Car();
        c.owner = a;
        c.id = id;
        c.serial = serial;
        c.name = name;
        c.model = model;
        c.version = version;
        c.year = year;
        c.plate = plate;
        c.vin = "3N1AB8CV" + id + "MX";
        c.uuid = UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
        c.gmtId = "3";
        c.lat = lat;
        c.lng = lng;
        c.odometer = 15230.5;
        c.gas = 62;
        c.battery = 12.6;
        a.cars.add(c);
        return c;
    }

    // ------------------------------------------------------------------------------------------
    // HTTPS
    // ------------------------------------------------------------------------------------------

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
            if (path.equals("/Service1.svc")) {
                if (post) {
                    soap(ex, body);
                } else {
                    reply(ex, 200, HTML, "<html><body>Service1 (stand-in)</body></html>");
                }
            } else if (post && (path.equals("/push/register") || path.equals("/push/unregister"))) {
                Map<String, String> f = form(body);
                boolean ok = f.containsKey("t") && f.containsKey("id");
                if (ok && path.equals("/push/register")) {
                    synchronized (state) {
                        state.pushTokens.put(decrypt(f.get("id")), f.get("t"));
                    }
                }
                reply(ex, 200, TEXT, ok ? "OK" : "Error");
            } else if (post && path.equals("/token")) {
                token(ex, form(body));
            } else if (post && path.equals("/api/login")) {
                login(ex, form(body));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                carImage(ex, path.substring(5, path.length() - 4));
            } else if (path.equals("/maps/api/place/textsearch/json")) {
                reply(ex, 200, JSON, places(form(ex.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/web/")) {
                String name = escape(path.substring(5));
                reply(ex, 200, HTML, "<html><head><title>" + name + "</title></head><body><h1>" + name
                        + "</h1><p>Stand-in web page.</p></body></html>");
            } else {
                reply(ex, 404, TEXT, "Not found");
            }
        } catch (Exception e) {
            reply(ex, 500, TEXT, "Error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        reply(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Login form (login, password, applicationSourceId): 200 with the "#CR" payload, or 401. */
    private static void login(HttpExchange ex, Map<String, String> f) throws IOException {
        String payload = null;
        synchronized (state) {
            Account a = state.account(Map.of("login", f.getOrDefault("login", "")));
            if (a != null && a.password.equals(f.get("password"))) {
                payload = loginPayload(a);
            }
        }
        if (payload == null) {
            reply(ex, 401, TEXT, "Invalid login or password");
        } else {
            reply(ex, 200, TEXT, payload);
        }
    }

    /**
     * Row 0 is the user ("x;userId|name|userId|accountId|efCve|entity|versionCode|statusPush"),
     * each further row one car with 33 '|' fields (see LoginSetupData.initParse); field 16 holds
     * the five menu sections (main center, main bottom, map bottom, map drawer, main drawer) of
     * "enum,alpha,map" entries; field 10 the theft alert.
     */
    private static String loginPayload(Account a) {
        StringBuilder sb = new StringBuilder("0;" + a.userId + "|" + a.name + "|" + a.userId + "|" + a.accountId + "|0|MX|" + state.appVersionCode + "|1");
        String center = "34,1,0;42,1,0;65,1,0;66,1,0;35,1,0;36,1,0;52,1,0;38,1,0;39,1,0;6,1,0;7,1,1;58,1,0;1,1,1;2,1,1;-7,1,1;-30,1,1;-6,1,0";
        String others = "*1,1,1;2,1,1;-6,1,0"
                + "*1,1,1;2,1,1;-7,1,1"
                + "*-6,1,0;-11,1,0"
                + "*-11,1,0;-6,1,0;-13,1,0;-5,1,0;-21,1,0;-22,1,0";
        for (Car c : a.cars) {
            List<String> tiles = new ArrayList<>();
            for (String tile : center.split(";")) {
                String[] e = tile.split(",");
                tiles.add(c.statusDevice.equals("3") && COMMAND_TILES.contains(e[0]) ? e[0] + ",0," + e[2] : tile);
            }
            String[] f = {"1", c.id, c.serial, "1", c.name, a.phone, a.name, "120", "0", "km", c.stolen ? "True" : "False", "False", "0", "0",
                    "0", "0", String.join(";", tiles) + others, c.uuid, "1", c.statusDevice, c.gmtId, offset(c.gmtId), "0", "0", "0", "0", "365",
                    c.activation, "0", "0", c.accountStatus, "0", "1"};
            sb.append("#CR").append(String.join("|", f));
        }
        return sb.toString();
    }

    /** clientId = URL-safe Crypt(login + "[]" + password + "Ubiko"), as WsAccess builds it. */
    private static void token(HttpExchange ex, Map<String, String> f) throws IOException {
        String credential = decrypt(f.getOrDefault("clientId", "").replace('-', '+').replace('_', '/'));
        int sep = credential.indexOf("[]");
        boolean ok = false;
        if ("password".equals(f.get("grant_type")) && sep > 0 && credential.endsWith("Ubiko")) {
            synchronized (state) {
                Account a = state.account(Map.of("login", credential.substring(0, sep)));
                ok = a != null && a.password.equals(credential.substring(sep + 2, credential.length() - 5));
            }
        }
        if (ok) {
            reply(ex, 200, JSON, json(obj("access_token", UUID.randomUUID().toString().replace("-", ""),
                    "token_type", "bearer", "expires_in", 3600)));
        } else {
            reply(ex, 400, JSON, json(obj("error", "invalid_grant")));
        }
    }

    private static void carImage(HttpExchange ex, String deviceId) throws IOException {
        Car car;
        synchronized (state) {
            car = state.car(deviceId);
        }
        if (car == null) {
            reply(ex, 404, TEXT, "Not found");
            return;
        }
        BufferedImage image = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(car.id.endsWith("1") ? new Color(0xC0, 0x10, 0x20) : new Color(0x20, 0x50, 0xA0));
        g.fillRect(0, 0, 96, 48);
        g.setColor(Color.WHITE);
        g.fillRect(10, 30, 76, 8);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        reply(ex, 200, "image/png", png.toByteArray());
    }

    // ------------------------------------------------------------------------------------------
    // Places text search
    // ------------------------------------------------------------------------------------------

    /** Invented places: name, address, lat, lng, type, words a query may hold. */
    private static final Object[][] PLACES = {
            {"Gasolinera Reforma", "Paseo de la Reforma 250, CDMX", 19.4285, -99.1626, "gas_station", "gasolinera gas combustible"},
            {"Restaurante La Palma", "Palma 23, Centro, CDMX", 19.4337, -99.1347, "restaurant", "restaurante comida"},
            {"Cafetería Tacuba", "Tacuba 28, Centro, CDMX", 19.4363, -99.1390, "cafe", "cafe cafeteria restaurante"},
            {"Farmacia Cinco de Mayo", "5 de Mayo 32, Centro, CDMX", 19.4340, -99.1385, "pharmacy", "farmacia"},
            {"Hospital Roma Sur", "Tlacotalpan 59, Roma Sur, CDMX", 19.4055, -99.1610, "hospital", "hospital clinica"},
            {"Estacionamiento Zócalo", "20 de Noviembre 8, Centro, CDMX", 19.4310, -99.1335, "parking", "estacionamiento parking"},
            {"Museo del Centro", "Av. Juárez 1, Centro, CDMX", 19.4352, -99.1412, "museum", "museo teatro"},
            {"Gasolinera Universidad", "Av. Universidad 1500, Coyoacán, CDMX", 19.3590, -99.1790, "gas_station", "gasolinera gas combustible"},
            {"Plaza Coyoacán", "Av. Universidad 1000, Coyoacán, CDMX", 19.3680, -99.1670, "shopping_mall", "plaza centro comercial tienda"},
    };

    /** Google-style answer: places within radius (m) of location whose text holds a query word. */
    private static String places(Map<String, String> q) {
        String[] location = q.getOrDefault("location", "").split(",");
        // Unlike Google's Places Text Search, where location is optional and only query is
        // required, a missing or malformed location answers INVALID_REQUEST here, and no API key
        // is asked for, where the real service turns away a request without one with
        // REQUEST_DENIED.
        if (location.length != 2) {
            return json(obj("html_attributions", List.of(), "results", List.of(), "status", "INVALID_REQUEST"));
        }
        double lat = Double.parseDouble(location[0].trim());
        double lng = Double.parseDouble(location[1].trim());
        double radius = q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 50000;
        // Only query words of three or more letters, with case and accents folded away, count, and
        // they are matched against the nine fixed entries of PLACES, while the real service
        // searches real places.
        String[] words = plain(q.getOrDefault("query", "")).split("[^a-z0-9]+");
        List<Object[]> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            String text = plain(place[0] + " " + place[1] + " " + place[5]);
            boolean match = false;
            for (String w : words) {
                match |= w.length() > 2 && text.contains(w);
            }
            double d = distance(lat, lng, (Double) place[2], (Double) place[3]);
            // The radius is a hard filter here: places farther than radius metres (50000 when the
            // parameter is absent) are dropped. For text search the real service only biases
            // results toward the circle and may still return places outside it.
            if (match && d <= radius) {
                found.add(new Object[]{d, place});
            }
        }
        found.sort((x, y) -> Double.compare((Double) x[0], (Double) y[0]));
        List<Object> results = new ArrayList<>();
        for (Object[] f : found) {
            Object[] p = (Object[]) f[1];
            results.add(obj("name", p[0], "formatted_address", p[1],
                    "geometry", obj("location", obj("lat", p[2], "lng", p[3])),
                    "place_id", "standin-" + plain((String) p[0]).replaceAll("[^a-z0-9]+", "-"), "types", List.of(p[4])));
        }
        return json(obj("html_attributions", List.of(), "results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    // ------------------------------------------------------------------------------------------
    // SOAP
    // ------------------------------------------------------------------------------------------

    private static final Pattern SOAP_BODY = Pattern.compile(
            "<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?([\\w.-]+)[^>]*?(?:/>|>(.*)</(?:[\\w.-]+:)?\\1\\s*>)", Pattern.DOTALL);
    private static final Pattern SOAP_PARAM = Pattern.compile(
            "<(?:[\\w.-]+:)?([\\w.-]+)[^>]*?(?:/>|>(.*?)</(?:[\\w.-]+:)?\\1\\s*>)", Pattern.DOTALL);

    private static void soap(HttpExchange ex, String xml) throws IOException {
        Matcher m = SOAP_BODY.matcher(xml);
        String op = null;
        String result = null;
        if (m.find()) {
            op = m.group(1);
            Map<String, String> params = new LinkedHashMap<>();
            if (m.group(2) != null) {
                Matcher pm = SOAP_PARAM.matcher(m.group(2));
                while (pm.find()) {
                    params.put(pm.group(1), pm.group(2) == null ? "" : unescape(pm.group(2)));
                }
            }
            synchronized (state) {
                result = operation(op, params);
            }
        }
        String envelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>";
        if (result == null) {
            reply(ex, 500, "text/xml; charset=utf-8", envelope + "<s:Fault><faultcode>s:Client</faultcode><faultstring>"
                    + escape("Unknown operation: " + op) + "</faultstring></s:Fault></s:Body></s:Envelope>");
        } else {
            reply(ex, 200, "text/xml; charset=utf-8", envelope + "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op
                    + "Result>" + escape(result) + "</" + op + "Result></" + op + "Response></s:Body></s:Envelope>");
        }
    }

    /** Answer text of one operation, or null for an operation the stand-in does not know. */
    private static String operation(String op, Map<String, String> p) {
        Car car = state.car(p.get("deviceId"));
        Account account = state.account(p);
        switch (op) {
            case "SendCommand":
                return sendCommand(car, p);
            case "GetLastIncomingMessage":
                return lastIncomingMessage(car, p.getOrDefault("actionId", "1"), p.getOrDefault("messageId", "0"));
            case "GetLastIncomingMessageHistory2":
                return car == null || car.history.isEmpty() ? "0|" : p.get("deviceId") + "|" + String.join("*", car.history);
            case "GetPIDByDevice":
                return car == null || !active(car) ? "0|" : car.id + "|" + lastPidMessage(car) + "|15|" + String.join("|", pidFields(car));
            case "GetV2OFollowMe":
                return car == null ? "[]" : v2o(car, p.getOrDefault("daynum", "0"));
            case "GenerateCodeActivationNSNMX":
            case "GenerateCodeActivation":
                return generateCode(car, account);
            case "ActivationDeviceByCodeNSNMX":
            case "ActivationDeviceByCode":
                return activateByCode(car, p.get("deviceId"), p.get("code"));
            case "GetInformationStatusActivationCode":
                return codeStatus(car, p.get("deviceId"));
            case "ChangePasswordByLogin":
                return changePassword(account, p.get("newPassword"));
            case "SaveDateTermsAndConditions":
                if (account == null) {
                    return "1|";
                }
                // with a car: that car's terms, after which it waits for its activation code (status
                // 10); without: the account's
                if (car == null) {
                    account.termsAccepted = true;
                } else if (car.owner == account && car.statusDevice.equals("9")) {
                    car.statusDevice = "10";
                }
                return "0|";
            case "GetImageByDeviceId":
                return json(obj("Url", car == null ? "NA" : BASE_URL + "img/" + car.id + ".png"));
            case "GetPIDMILsByDevice":
                return car == null || !active(car) ? "Error: unknown device" : pidMils(car);
            case "GetReportMonthPIDMILsByDevice":
                return car == null || !active(car) ? "Error: unknown device" : monthlyReport(car);
            case "ActivateDeactivateMonthlyReport":
                if (account == null) {
                    return "Error|1|False";
                }
                account.monthlyReport = "True".equalsIgnoreCase(p.get("reportPid"));
                return "0|OK|" + (account.monthlyReport ? "True" : "False");
            case "GetFlagMonthlyReport":
                return account == null ? "Error|1|False" : "0|OK|" + (account.monthlyReport ? "True" : "False");
            case "GetInfoIncognitoSocket":
                return incognito(p);
            case "ActiveNotificationEmail":
                if (account == null) {
                    return "Unknown account|1";
                }
                account.emailNotifications = "1".equals(p.get("enabled"));
                return "Notificaciones por correo " + (account.emailNotifications ? "activadas" : "desactivadas") + "|0";
            case "ActivePushNotificationAppG2":
                if (account == null) {
                    return "Unknown account|1";
                }
                account.pushNotifications = "1".equals(p.get("status"));
                return "Notificaciones push " + (account.pushNotifications ? "activadas" : "desactivadas") + "|0";
            case "GetActiveNotificationEmail":
                // status "0" means the e-mail notifications are on
                return account == null ? "Unknown account|1" : "Notificaciones por correo|" + (account.emailNotifications ? "0" : "1");
            case "CatalogTimeZone":
                return account == null ? "Error" : gmtCatalog();
            case "UpdateTimeZoneDevice":
                return updateTimeZone(account, p.get("deviceId"), p.get("timezoneId"));
            case "GetGeofenceG2s":
                return account == null ? "Error" : geofences(account);
            case "SaveDeleteGeofenseByAccount":
                return account == null ? "1|Unknown account" : saveGeofence(account, p);
            case "DeleteRegions":
                return account == null ? "1|Unknown account" : deleteGeofences(account, p.getOrDefault("csvParams", ""));
            default:
                return null;
        }
    }

    private static boolean active(Car car) {
        return !car.statusDevice.equals("10") && !car.statusDevice.equals("9");
    }

    // ------------------------------------------------------------------------------------------
    // Commands, follow me, find me, PID
    // ------------------------------------------------------------------------------------------

    /** "OK|messageId|1" for an active car: executed (status 15) COMMAND_DELAY_MS later. */
    private static String sendCommand(Car car, Map<String, String> p) {
        if (car == null || !active(car)) {
            return "Rejected|0|0";
        }
        Command cmd = new Command();
        cmd.msgId = String.valueOf(state.nextMessageId++);
        cmd.car = car;
        cmd.action = p.getOrDefault("actionCode", "0");
        state.commands.put(cmd.msgId, cmd);
        timer.schedule(() -> complete(cmd), COMMAND_DELAY_MS, TimeUnit.MILLISECONDS);
        return "OK|" + cmd.msgId + "|1";
    }

    private static void complete(Command cmd) {
        synchronized (state) {
            Car car = cmd.car;
            long now = System.currentTimeMillis();
            cmd.done = true;
            StringBuilder frame = new StringBuilder("PI:2002," + cmd.msgId + ";15;0;1;" + coord(car.lat) + ";" + coord(car.lng)
                    + ";0;" + GPS_FIX + ";" + cmd.msgId + ";" + date(car, now));
            if (cmd.action.equals("58")) {
                List<String> pid = pidFields(car);
                // socket layout: odometer, gas, oil, battery, tyres, date, model, version, year,
                // plate, TPMS, isM300, autonomy km, autonomy "status#text"
                frame.append(';').append(String.join(";", pid.subList(0, 4))).append(';').append(pid.get(4))
                        .append(';').append(pid.get(5)).append(';').append(String.join(";", pid.subList(6, 14)));
            }
            cmd.frame = frame.toString();
            car.history.add(historyRow(cmd.msgId, car, cmd.action, now));
            if (cmd.action.equals("2") || cmd.action.equals("63")) {
                long end = now + FOLLOW_MINUTES * 60000;
                cmd.follow = timer.scheduleAtFixedRate(() -> followStep(cmd, end), 0, FOLLOW_STEP_S, TimeUnit.SECONDS);
            }
            for (Conn c : state.conns) {
                if (c.msgIds.contains(cmd.msgId) || forAccount(c, car.owner)) {
                    sendFrame(c, cmd);
                }
            }
        }
    }

    private static void sendFrame(Conn c, Command cmd) {
        if (c.sent.add(cmd.msgId)) {
            c.send(cmd.frame);
        }
    }

    private static boolean forAccount(Conn c, Account a) {
        return c.acId.equals(a.accountId) || c.acId.equals(a.userId);
    }

    /** One follow-me point: the car moves a little; PI:3020 goes to the account's connections. */
    private static void followStep(Command cmd, long end) {
        synchronized (state) {
            long now = System.currentTimeMillis();
            if (now > end) {
                cmd.follow.cancel(false);
                return;
            }
            Car car = cmd.car;
            int step = cmd.points.size();
            car.lat += 0.0006 * Math.cos(step / 4.0);
            car.lng += 0.0006 * Math.sin(step / 4.0);
            car.odometer += 0.1;
            Point point = new Point(car.lat, car.lng, 35 + step % 20, now);
            cmd.points.add(point);
            car.track.add(point);
            if (car.incognito) {
                return;
            }
            String frame = "PI:3020," + car.id + ",1,0," + coord(car.lat) + "," + coord(car.lng) + "," + now / 1000 + ",2240";
            for (Conn c : state.conns) {
                if (forAccount(c, car.owner)) {
                    c.send(frame);
                }
            }
        }
    }

    /**
     * actionId 1 (find me, last position): "deviceId|15|msgId|lat|lng|odometer|gps|date", "2|" while
     * the command asked for is not executed yet. actionId 2 (follow me): "deviceId|msgId|*|15|n" and
     * one "|*|"-separated block per point "i|msgId|lat|lng|speed|gps|date"; "0|" with no points.
     */
    private static String lastIncomingMessage(Car car, String actionId, String messageId) {
        if (car == null) {
            return "0|";
        }
        Command cmd = state.commands.get(messageId);
        if (actionId.equals("2")) {
            if (cmd == null || cmd.car != car) {
                for (Command c : state.commands.values()) {
                    if (c.car == car && c.follow != null) {
                        cmd = c;
                    }
                }
            }
            if (cmd == null || cmd.points.isEmpty()) {
                return "0|";
            }
            StringBuilder sb = new StringBuilder(car.id + "|" + cmd.msgId + "|*|15|" + cmd.points.size());
            for (int i = 0; i < cmd.points.size(); i++) {
                Point pt = cmd.points.get(i);
                sb.append("|*|").append(i + 1).append('|').append(cmd.msgId).append('|').append(coord(pt.lat)).append('|')
                        .append(coord(pt.lng)).append('|').append(pt.speed).append("|1|").append(date(car, pt.time));
            }
            return sb.toString();
        }
        if (cmd != null && !cmd.done) {
            return "2|";
        }
        return car.id + "|15|" + (cmd == null ? "0" : cmd.msgId) + "|" + coord(car.lat) + "|" + coord(car.lng) + "|"
                + Math.round(car.odometer) + "|" + GPS_FIX + "|" + date(car, System.currentTimeMillis());
    }

    /** History row: msgId|alertId|response|lat|lng|status|type(action code)|pushId|date|date. */
    private static String historyRow(String msgId, Car car, String action, long time) {
        return msgId + "|0|15|" + coord(car.lat) + "|" + coord(car.lng) + "|1|" + action + "|0|" + date(car, time) + "|" + date(car, time);
    }

    private static String lastPidMessage(Car car) {
        String id = "0";
        for (Command c : state.commands.values()) {
            if (c.car == car && c.action.equals("58") && c.done) {
                id = c.msgId;
            }
        }
        return id;
    }

    /** odometer, gas, oil "value-status", battery, tyres "st-v/st-v/st-v/st-v" (FL,RL,FR,RR), date,
     * model, version, year, plate, TPMS, isM300, autonomy km, autonomy "status#text" (status as the
     * app's Enum.dtcStatus: 1 OK, 2 warning, 3 error). */
    private static List<String> pidFields(Car car) {
        long autonomy = Math.round(car.gas * 6.5);
        return Arrays.asList(String.valueOf(Math.round(car.odometer)), String.valueOf(Math.round(car.gas)), "85-0",
                String.valueOf(car.battery), "0-32/0-32/0-33/0-32", date(car, System.currentTimeMillis()), car.model, car.version,
                car.year, car.plate, "OK", "0", String.valueOf(autonomy), autonomy > 100 ? "1#OK" : "2#Low");
    }

    private static String pidMils(Car car) {
        long odometer = Math.round(car.odometer);
        int next = (int) (10000 - odometer % 10000);
        List<Object> mils = new ArrayList<>();
        mils.add(obj("CanMilId", 1, "StatusMil", false, "TitleMil", "Presión de llantas",
                "Description", "Presión de las cuatro llantas dentro de rango.", "Recomendation", "Revise la presión cada mes."));
        mils.add(obj("CanMilId", 2, "StatusMil", car.battery < 12.0, "TitleMil", "Batería",
                "Description", "Voltaje de batería " + car.battery + " V.", "Recomendation", "Sin acciones pendientes."));
        return json(obj("DeviceId", Integer.parseInt(car.id), "DataPid", obj("NextService", next,
                "PercentNexService", (10000 - next) / 100, "Odometer", car.odometer, "Autonomy", Math.round(car.gas * 6.5),
                "BatteryLevel", car.battery, "EngineTemperature", "90", "DatePid", System.currentTimeMillis() / 1000), "DataMil", mils));
    }

    private static String monthlyReport(Car car) {
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        double km = 0;
        for (int i = 1; i < car.track.size(); i++) {
            Point a = car.track.get(i - 1);
            Point b = car.track.get(i);
            km += distance(a.lat, a.lng, b.lat, b.lng) / 1000;
        }
        return json(obj("IdResponse", 0, "sessionKey", "12345", "DeviceId", Integer.parseInt(car.id), "Vin", car.vin,
                "PlateNumber", car.plate, "ReportMonthDate", new SimpleDateFormat("MM/yyyy", Locale.US).format(month.getTime()),
                "DataReportTrips", obj("TitleTrip", "Viajes", "TripNumbers", String.valueOf(car.history.size())),
                "DataReportDistances", obj("TitleDistance", "Distancia", "Distance", String.format(Locale.US, "%.1f km", km)),
                "DataReportSpeeds", obj("TitleSpeed", "Velocidad", "AverageSpeed", "38 km/h", "MaxSpeed", "92 km/h"),
                "DataReportUseTimes", obj("TitleUseTime", "Tiempo de uso", "UseTime", "21 h"),
                "DataReportSpeedings", obj("TitleSpeeding", "Excesos de velocidad", "Speeding", "0"),
                "DateReportGreatstUses", obj("TitleGratestUse", "Mayor uso", "DayOfGreatestUse", "Viernes", "HourOfGreatestUse", "18:00"),
                "DataReportVehicleAlerts", obj("TitleVehicleAlerts", "Alertas", "VehicleAlerts", "0")));
    }

    /** Track points of the last daynum days (0 = today) as a JSON array. */
    private static String v2o(Car car, String daynum) {
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(daynum.trim()));
        List<Object> list = new ArrayList<>();
        for (Point pt : car.track) {
            if (pt.time >= from.getTimeInMillis()) {
                list.add(obj("idResponse", 0, "latitude", Double.valueOf(coord(pt.lat)), "longitude", Double.valueOf(coord(pt.lng)), "spedd", pt.speed, "EventId", 3020,
                        "created", date(car, pt.time), "index", list.size() + 1));
            }
        }
        return json(list);
    }

    // ------------------------------------------------------------------------------------------
    // Activation code, password
    // ------------------------------------------------------------------------------------------

    private static String generateCode(Car car, Account account) {
        long now = System.currentTimeMillis() / 1000;
        if (car == null || active(car) || (account != null && car.owner != account)) {
            return json(obj("idResponse", -3, "inactiveTime", 0, "expiredTime", 0, "smsclient", "", "emailclient", ""));
        }
        car.code = String.format("%06d", new SecureRandom().nextInt(1000000));
        car.codeInactive = now + CODE_INACTIVE_S;
        car.codeExpires = now + CODE_EXPIRES_S;
        car.attempts = 0;
        System.out.println("[stand-in] activation code for car " + car.id + " (" + car.name + "): " + car.code);
        return json(obj("idResponse", 0, "inactiveTime", car.codeInactive, "expiredTime", car.codeExpires,
                "smsclient", car.owner.phone, "emailclient", car.owner.login));
    }

    /**
     * "attempts|deviceId|status": status 1 activated, 0 wrong code, -1 code expired; attempts 0 =
     * no code was sent, 5 = locked.
     */
    private static String activateByCode(Car car, String deviceId, String code) {
        if (car == null || car.code == null) {
            return "0|" + deviceId + "|0";
        }
        if (car.attempts >= 5) {
            return "5|" + car.id + "|0";
        }
        car.attempts++;
        if (System.currentTimeMillis() / 1000 > car.codeExpires) {
            return car.attempts + "|" + car.id + "|-1";
        }
        if (car.code.equals(code == null ? "" : code.trim())) {
            car.statusDevice = "2";
            car.activation = String.valueOf(Enum.CarActivated.Activated.GetCode());
            return car.attempts + "|" + car.id + "|1";
        }
        return (car.attempts >= 5 ? 5 : car.attempts) + "|" + car.id + "|0";
    }

    /** "attempts|status|deviceId|inactiveTime|expiredTime": status 0 none, 1 code pending, 2 activated, 3 locked. */
    private static String codeStatus(Car car, String deviceId) {
        if (car == null || car.code == null) {
            return "0|" + (car != null && active(car) ? "2" : "0") + "|" + deviceId + "|0|0";
        }
        String status = active(car) ? "2" : car.attempts >= 5 ? "3" : "1";
        return car.attempts + "|" + status + "|" + car.id + "|" + car.codeInactive + "|" + car.codeExpires;
    }

    private static String changePassword(Account account, String newPassword) {
        if (account == null || newPassword == null || newPassword.isEmpty()) {
            return json(obj("idResponse", -3, "sessionKey", "12345", "newPassword", ""));
        }
        account.password = newPassword;
        for (Car c : account.cars) {
            if (c.accountStatus.equals("5") && active(c)) {
                c.accountStatus = "1";
            }
        }
        return json(obj("idResponse", 0, "sessionKey", "12345", "newPassword", ""));
    }

    // ------------------------------------------------------------------------------------------
    // Settings: incognito, time zone
    // ------------------------------------------------------------------------------------------

    /** operation 2 = on, 1 = off, 0 = query; answers "0|devices|1" (on) or "0|devices|0". */
    private static String incognito(Map<String, String> p) {
        String devices = p.getOrDefault("devices", "");
        List<Car> cars = new ArrayList<>();
        for (String id : devices.split(",")) {
            Car car = state.car(id);
            if (car != null) {
                cars.add(car);
            }
        }
        if (cars.isEmpty()) {
            return "Error|" + devices + "|0";
        }
        String operation = p.getOrDefault("operation", "0");
        for (Car car : cars) {
            if (operation.equals("2") || operation.equals("1")) {
                car.incognito = operation.equals("2");
            }
        }
        return "0|" + devices + "|" + (cars.get(0).incognito ? "1" : "0");
    }

    private static final String[][] GMT = {
            {"1", "GMT-08:00", "-8", "Tijuana"},
            {"2", "GMT-07:00", "-7", "Chihuahua, La Paz, Mazatlán"},
            {"3", "GMT-06:00", "-6", "Ciudad de México, Guadalajara, Monterrey"},
            {"4", "GMT-05:00", "-5", "Cancún"},
    };

    private static String gmtCatalog() {
        List<Object> list = new ArrayList<>();
        for (String[] g : GMT) {
            list.add(obj("GmtId", g[0], "GmtPrefix", g[1], "GmtValue", g[2], "GmtName", g[3]));
        }
        return json(list);
    }

    private static String offset(String gmtId) {
        for (String[] g : GMT) {
            if (g[0].equals(gmtId)) {
                return g[2];
            }
        }
        return "0";
    }

    /** deviceId "0" = every car of the account; answers "text|0" or "text|1". */
    private static String updateTimeZone(Account account, String deviceId, String timezoneId) {
        if (account == null || offset(timezoneId).equals("0")) {
            return "Zona horaria no válida|1";
        }
        Car one = state.car(deviceId);
        if (!"0".equals(deviceId) && (one == null || one.owner != account)) {
            return "Vehículo no encontrado|1";
        }
        for (Car c : account.cars) {
            if ("0".equals(deviceId) || c == one) {
                c.gmtId = timezoneId;
            }
        }
        return "Zona horaria actualizada|0";
    }

    // ------------------------------------------------------------------------------------------
    // Geofences
    // ------------------------------------------------------------------------------------------

    private static String geofences(Account account) {
        List<Object> values = new ArrayList<>();
        for (Geofence g : account.geofences) {
            Map<String, Object> info = obj("RegionId", g.id, "RegionAlertType", g.alertType, "RegionName", g.name,
                    "Radius", g.radius, "TimeSpanStartTime", g.start, "TimeSpanEndTime", g.end,
                    "MondayOn", g.days[1], "TuesdayOn", g.days[2], "WenesdayOn", g.days[3], "ThursdayOn", g.days[4],
                    "FridayOn", g.days[5], "SaturdayOn", g.days[6], "SundayOn", g.days[0],
                    "RegionShape", g.shape, "RegionScheduleType", g.scheduleType, "RegionAlertActive", g.alertActive);
            List<Object> contacts = new ArrayList<>();
            for (String e : g.emails) {
                contacts.add(obj("contact", e));
            }
            List<Object> devices = new ArrayList<>();
            for (String d : g.devices) {
                devices.add(obj("deviceId", Integer.parseInt(d)));
            }
            List<Object> points = new ArrayList<>();
            for (double[] pt : g.points) {
                points.add(obj("latitude", pt[0], "longitude", pt[1]));
            }
            values.add(obj("dataInfoGeofense", info, "dataContactGeofenses", contacts, "dataDevicesGeofenses", devices,
                    "dataPointsGeofenses", points));
        }
        return json(obj("dataInfoResult", obj("idResponse", 0, "sessionKey", "12345", "accountId", Integer.parseInt(account.accountId)),
                "dataValueGeofenses", values));
    }

    /**
     * csvParams slots: regionId, regionName, devices, "lat;lng[;lat;lng...]", days, "start;end", e-mails.
     * "new" with a name already used answers "7|..."; otherwise "0|regionId".
     */
    private static String saveGeofence(Account account, Map<String, String> p) {
        List<String> slots = CsvParams.slots(p.getOrDefault("csvParams", ""));
        if (slots.size() < 7) {
            return "1|Invalid csvParams";
        }
        String name = slots.get(1).trim();
        boolean isNew = !"Modify".equalsIgnoreCase(p.get("RegionState"));
        Geofence g = null;
        for (Geofence x : account.geofences) {
            if (!isNew && String.valueOf(x.id).equals(slots.get(0).trim())) {
                g = x;
            } else if (x.name.equalsIgnoreCase(name) && (isNew || !String.valueOf(x.id).equals(slots.get(0).trim()))) {
                return "7|Nombre duplicado";
            }
        }
        if (g == null) {
            if (!isNew) {
                return "1|Geocerca no encontrada";
            }
            g = new Geofence();
            g.id = state.nextRegionId++;
            account.geofences.add(g);
        }
        g.name = name;
        g.shape = (int) number(p.get("RegionShape"), 1);
        g.radius = number(p.get("RegionRadius"), 0);
        g.alertType = (int) number(p.get("RegionAlert"), 0);
        g.alertActive = "true".equalsIgnoreCase(p.get("AlertsActive"));
        g.scheduleType = (int) number(p.get("RegionScheduleType"), 1);
        g.devices.clear();
        g.devices.addAll(CsvParams.list(slots.get(2)));
        g.points.clear();
        List<String> coords = CsvParams.list(slots.get(3));
        for (int i = 0; i + 1 < coords.size(); i += 2) {
            g.points.add(new double[]{Double.parseDouble(coords.get(i)), Double.parseDouble(coords.get(i + 1))});
        }
        Arrays.fill(g.days, false);
        // a lone "0" means no day was chosen; "0;..." has Sunday (0) among the days
        for (String d : slots.get(4).trim().equals("0") ? List.<String>of() : CsvParams.list(slots.get(4))) {
            int day = (int) number(d, -1);
            if (day >= 0 && day < 7) {
                g.days[day] = true;
            }
        }
        List<String> span = CsvParams.list(slots.get(5));
        g.start = span.isEmpty() ? 0 : (long) number(span.get(0), 0);
        g.end = span.size() < 2 ? 0 : (long) number(span.get(1), 0);
        g.emails.clear();
        g.emails.addAll(CsvParams.list(slots.get(6)));
        return "0|" + g.id;
    }

    private static String deleteGeofences(Account account, String csvParams) {
        List<String> ids = CsvParams.list(csvParams);
        int before = account.geofences.size();
        account.geofences.removeIf(g -> ids.contains(String.valueOf(g.id)));
        return before == account.geofences.size() ? "1|Geocerca no encontrada" : "0|" + (before - account.geofences.size());
    }

    private static double number(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * csvParams as Utilities builds it: BuildParams joins the slots with ',', BuildParamsDevice and
     * BuildParamsDeviceLatLong join the items of a slot with ';'.
     */
    static final class CsvParams {

        static List<String> slots(String csv) {
            return Arrays.asList(csv.split(",", -1));
        }

        static List<String> list(String slot) {
            List<String> items = new ArrayList<>();
            for (String item : slot.split(";")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
            return items;
        }
    }

    // ------------------------------------------------------------------------------------------
    // TCP socket
    // ------------------------------------------------------------------------------------------

    private static void acceptLoop(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket s = listening.accept();
                workers.execute(() -> serve(s));
            } catch (IOException | RuntimeException e) {
                // closed by stop()
            }
        }
    }

    private static void serve(Socket socket) {
        Conn conn;
        try {
            conn = new Conn(socket);
        } catch (IOException e) {
            return;
        }
        synchronized (state) {
            state.conns.add(conn);
        }
        try {
            InputStream in = socket.getInputStream();
            StringBuilder buffer = new StringBuilder();
            byte[] bytes = new byte[8192];
            int n;
            while ((n = in.read(bytes)) > 0) {
                buffer.append(new String(bytes, 0, n, StandardCharsets.UTF_8));
                String message;
                while ((message = nextMessage(buffer)) != null) {
                    onMessage(conn, message);
                }
                if (buffer.length() > 65536) {
                    buffer.setLength(0);
                }
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (state) {
                state.conns.remove(conn);
            }
            conn.close();
        }
    }

    /**
     * The app writes its Crypt-ed messages back to back, without a separator: takes the shortest
     * leading piece that Decrypt turns into a known message; null until one is complete.
     */
    private static String nextMessage(StringBuilder buffer) {
        while (buffer.length() > 0 && Character.isWhitespace(buffer.charAt(0))) {
            buffer.deleteCharAt(0);
        }
        for (int i = 1; i <= buffer.length(); i++) {
            String piece = buffer.substring(0, i);
            String plain = decrypt(piece);
            if (!plain.equals(piece) && (plain.startsWith("AC:") || plain.startsWith("ServiceMobileApp:") || plain.equals("connected"))) {
                buffer.delete(0, i);
                return plain;
            }
        }
        return null;
    }

    /**
     * "AC:id" registers the connection for that account; "ServiceMobileApp:3005,device,account,msgId"
     * asks for the final frame of msgId (sent at once if the command is executed); 3002/3014 close
     * or acknowledge and need no answer; "connected" is echoed.
     */
    private static void onMessage(Conn conn, String message) {
        synchronized (state) {
            if (message.startsWith("AC:")) {
                conn.acId = message.substring(3).trim();
            } else if (message.equals("connected")) {
                conn.send("connected");
            } else {
                String[] f = message.substring("ServiceMobileApp:".length()).split(",");
                String msgId = f[f.length - 1].replace(";", "").trim();
                if (f[0].trim().equals("3005")) {
                    conn.msgIds.add(msgId);
                    Command cmd = state.commands.get(msgId);
                    if (cmd != null && cmd.done) {
                        sendFrame(conn, cmd);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Small helpers
    // ------------------------------------------------------------------------------------------

    /** Utilities.Decrypt, or the text itself when it cannot be decrypted. */
    private static String decrypt(String text) {
        try {
            String plain = Utilities.Decrypt(text);
            return plain == null ? text : plain;
        } catch (RuntimeException e) {
            return text;
        }
    }

    private static String coord(double v) {
        return String.format(Locale.US, "%.6f", v);
    }

    /** A car's event time as the backend gives it: in the car's own time zone (its gmtId's offset). */
    private static String date(Car car, long millis) {
        long local = millis + Math.round(Double.parseDouble(offset(car.gmtId)) * 3600000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(local));
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String json(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (o instanceof List) {
            for (Object item : (List<?>) o) {
                sb.append(sb.length() == 0 ? "[" : ",").append(json(item));
            }
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char ch : o.toString().toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
