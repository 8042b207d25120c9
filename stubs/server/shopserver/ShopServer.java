// Stand-in for the shop's REST server (the index.php?route=... API the app calls through ApiInterface
// and HttpURLManager). State lives in memory, seeded from /shopserver/seed.json; not the real server.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class ShopServer implements HttpHandler {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String LOGIN = "Warning: You must be logged in to do this!";

    /** One per access token from gettoken; customer is null for a guest. */
    static class Session {
        String token, coupon, referral, paymentAddress, shippingAddress, shippingMethod, paymentMethod, comment;
        JsonObject customer, location;
        JsonArray wishlist = new JsonArray();
        List<JsonObject> cart = new ArrayList<>();
        int reward, nextKey = 1;
    }

    /** A refusal answered with an HTTP error status instead of a JSON success flag. */
    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    private final String clientId, clientSecret;
    private final SecureRandom random = new SecureRandom();
    private JsonObject seed;
    private Map<String, Session> sessions;
    private Map<String, String> otps;
    private Set<String> verified;
    private List<JsonObject> enquiries;

    private ShopServer(int port, String clientId, String clientSecret) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.setExecutor(pool);
        server.start();
    }

    public static ShopServer start(int port) {
        return start(port, System.getProperty("shop.client_id", "YOUR_CLIENT_ID"),
                System.getProperty("shop.client_secret", "YOUR_CLIENT_SECRET"));
    }

    public static ShopServer start(int port, String clientId, String clientSecret) {
        try {
            return new ShopServer(port, clientId, clientSecret);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Reloads the seed and drops every session, OTP and enquiry. */
    public synchronized void reset() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sessions = new HashMap<>();
        otps = new HashMap<>();
        verified = new HashSet<>();
        for (JsonElement e : seed.getAsJsonArray("verified_phones")) verified.add(e.getAsString());
        enquiries = new ArrayList<>();
    }

    /** The OTP last sent to this telephone and not yet used, as the SMS would show it; null if none. */
    public synchronized String otpFor(String telephone) {
        return otps.get(telephone);
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server stand-in at " + shop.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String route = q.getOrDefault("route", "");
            if (path.startsWith("/image/")) {
                type = "image/png";
                out = png(path.substring(7));
            } else if (route.startsWith("checkout/")) {
                type = "text/html; charset=utf-8";
                out = ("<html><body><h1>" + (route.equals("checkout/success") ? "Your order has been placed" : "Payment not completed")
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject body = body(ex);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                Object answer;
                synchronized (this) {
                    answer = route(ex.getRequestMethod(), route, q, body, auth == null ? "" : auth.trim());
                }
                if (answer instanceof String) {
                    ex.getResponseHeaders().add("Location", baseUrl() + answer);
                    status = 302;
                    out = new byte[0];
                } else {
                    out = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (HttpError e) {
            status = e.status;
            out = GSON.toJson(fail(e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            out = GSON.toJson(fail("Bad request: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    /** Query values; a key given twice ("orders&id=" plus a Retrofit id) keeps its last non-empty value. */
    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
            if (!value.isEmpty() || !q.containsKey(key)) q.put(key, value);
        }
        return q;
    }

    static JsonObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement parsed = JsonParser.parseString(text);
        return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    /** A solid square in a colour picked from the image name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The session token from "Bearer t", "Basic base64(t:)" or a bare t. */
    static String token(String auth) {
        if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) return auth.substring(7).trim();
        if (auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            String pair = decode(auth.substring(6));
            return pair.contains(":") ? pair.substring(0, pair.indexOf(':')) : pair;
        }
        return auth;
    }

    static String decode(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private Object route(String method, String route, Map<String, String> q, JsonObject b, String auth) {
        if (route.equals("feed/rest_api/gettoken")) return method.equals("POST") ? getToken(auth) : notAllowed();
        Session s = sessions.get(token(auth));
        if (s == null) throw new HttpError(401, "Invalid or missing access token");
        String id = q.getOrDefault("id", "");
        switch (method + " " + route) {
            case "GET feed/rest_api/categories": return categories();
            case "GET feed/rest_api/products": return !id.isEmpty() ? product(s, id) : products(s, q);
            case "GET feed/rest_api/countries": return country(id);
            case "PUT feed/rest_api/sendOtp": return sendOtp(s, b);
            case "POST feed/rest_api/validateOtp": return validateOtp(s, b);
            case "GET feed/rest_api/orders": return order(s, id);
            case "POST rest/location/location": return locations(str(b, "locality"));
            case "POST rest/location/location_save": return saveLocation(s, b);
            case "POST rest/login/login": return login(s, b);
            case "POST rest/login/sociallogin": return socialLogin(s, b);
            case "POST rest/logout/logout": return logout(s);
            case "POST rest/register/register": return register(s, b);
            case "POST rest/forgotten/forgotten": return customerByEmail(str(b, "email")) != null ? ok("message", "A password reset link has been sent to your e-mail address.")
                    : fail("Warning: The E-Mail Address was not found in our records, please try again!");
            case "GET rest/cart/cart": return cart(s);
            case "POST rest/cart/cart": return addToCart(s, b);
            case "PUT rest/cart/updatecartv2": return updateCart(s, str(b, "key"), str(b, "quantity"));
            case "DELETE rest/cart/cart": return updateCart(s, str(b, "key"), "0");
            case "DELETE rest/cart/emptycart": return emptyCart(s);
            case "POST rest/cart/coupon": return coupon(s, str(b, "coupon"));
            case "GET rest/reward": return s.customer == null ? fail(LOGIN)
                    : ok("referral_id", str(s.customer, "referral_id"), "text_info", str(seed, "reward_text"), "reward_point", String.valueOf(balance(s)));
            case "GET rest/reward/getRewardPoints": return ok("reward_point", String.valueOf(balance(s)));
            case "POST rest/reward/reward": return redeem(s, str(b, "reward"));
            case "POST rest/reward/validateReferral": return referral(s, str(b, "code"));
            case "GET rest/wishlist/wishlist": return wishlist(s);
            case "POST rest/wishlist/wishlist": return wish(s, id, true);
            case "DELETE rest/wishlist/wishlist": return wish(s, id, false);
            case "GET rest/shipping_address/shippingaddress": return s.customer == null ? fail(LOGIN) : ok("data", obj("addresses", addresses(s.customer)));
            case "POST rest/shipping_address/shippingaddress": return chooseAddress(s, str(b, "shipping_address"), str(b, "address_id"), true);
            case "POST rest/payment_address/paymentaddress": return chooseAddress(s, str(b, "payment_address"), str(b, "address_id"), false);
            case "POST rest/account/address": return saveAddress(s, null, b);
            case "PUT rest/account/address": return saveAddress(s, id, b);
            case "GET rest/shipping_method/shippingmethods": return methods(s, true, null, null);
            case "POST rest/shipping_method/shippingmethods": return methods(s, true, str(b, "shipping_method"), b);
            case "GET rest/payment_method/payments": return methods(s, false, null, null);
            case "POST rest/payment_method/payments": return methods(s, false, str(b, "payment_method"), b);
            case "POST rest/confirm/confirm": return confirm(s, false);
            case "PUT rest/confirm/confirm": return confirm(s, true);
            // the pay page: payment taken, then the success page; the app's PUT places the order
            case "GET rest/confirm/confirm": return confirmCheck(s) == null ? "index.php?route=checkout/success" : "index.php?route=checkout/checkout";
            case "GET rest/order/orders": return orders(s, q.getOrDefault("user", ""));
            case "POST rest/contact/send": return contact(b);
            default: return notAllowed();
        }
    }

    private Object notAllowed() {
        throw new HttpError(404, "No such route for this method");
    }

    private JsonObject getToken(String auth) {
        if (!auth.regionMatches(true, 0, "Basic ", 0, 6) || !decode(auth.substring(6)).equals(clientId + ":" + clientSecret)) {
            throw new HttpError(401, "Invalid client credentials");
        }
        Session s = new Session();
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte x : bytes) token.append(String.format("%02x", x));
        s.token = token.toString();
        sessions.put(s.token, s);
        // The answer announces a one-day lifetime, but this stub never expires a session. A token
        // stays valid until reset or stop, unlike a token from the shop's server.
        return ok("access_token", s.token, "expires_in", 86400, "token_type", "Bearer");
    }

    // ---- catalogue ----

    private JsonObject categories() {
        JsonArray top = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray children = new JsonArray();
            for (JsonElement sub : c.getAsJsonArray("categories")) {
                String subId = str(sub.getAsJsonObject(), "category_id");
                children.add(obj("category_id", subId, "parent_id", str(c, "category_id"), "name", str(sub.getAsJsonObject(), "name"),
                        "product_count", String.valueOf(inCategory(subId).size()), "categories", new JsonArray()));
            }
            top.add(obj("category_id", str(c, "category_id"), "parent_id", "0", "name", str(c, "name"),
                    "product_count", String.valueOf(inCategory(str(c, "category_id")).size()), "categories", children));
        }
        return ok("data", top);
    }

    /** Products of a category, including those of its subcategories. */
    private List<JsonObject> inCategory(String categoryId) {
        Set<String> ids = new HashSet<>();
        ids.add(categoryId);
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (str(e.getAsJsonObject(), "category_id").equals(categoryId)) {
                for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("categories")) ids.add(str(sub.getAsJsonObject(), "category_id"));
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("products")) {
            if (ids.contains(str(e.getAsJsonObject(), "category_id"))) found.add(e.getAsJsonObject());
        }
        return found;
    }

    private JsonObject products(Session s, Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        String search = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        if (q.containsKey("category")) {
            found = inCategory(q.get("category"));
        } else {
            for (JsonElement e : seed.getAsJsonArray("products")) {
                if (str(e.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(search)) found.add(e.getAsJsonObject());
            }
        }
        if (found.isEmpty()) return fail("No product found");
        int limit = Math.max(1, number(q.get("limit"), 30));
        int page = Math.max(1, number(q.get("page"), 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) data.add(productJson(s, found.get(i)));
        return ok("total_product", String.valueOf(found.size()), "data", data);
    }

    private JsonObject product(Session s, String id) {
        JsonObject p = productById(id);
        return p == null ? fail("Product not found") : ok("data", productJson(s, p));
    }

    private JsonObject productById(String id) {
        for (JsonElement e : seed.getAsJsonArray("products")) {
            if (str(e.getAsJsonObject(), "product_id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject productJson(Session s, JsonObject p) {
        JsonArray images = new JsonArray();
        for (JsonElement e : array(p, "images")) images.add(imageUrl(e.getAsString()));
        JsonArray discounts = new JsonArray();
        for (JsonElement e : array(p, "discounts")) {
            discounts.add(obj("quantity", str(e.getAsJsonObject(), "quantity"), "price", money(e.getAsJsonObject().get("price").getAsDouble())));
        }
        int stock = p.get("quantity").getAsInt();
        return obj("product_id", str(p, "product_id"), "name", str(p, "name"), "model", str(p, "model"),
                "price", money(p.get("price").getAsDouble()), "price_formated", money(p.get("price").getAsDouble()),
                "special_formated", p.has("special") ? money(p.get("special").getAsDouble()) : "",
                "description", str(p, "description"), "image", images.size() > 0 ? images.get(0).getAsString() : "", "images", images,
                "discounts", discounts, "options", array(p, "options").deepCopy(), "quantity", stock,
                "stock_status", stock > 0 ? "In Stock" : "Out Of Stock",
                "wishlist", wishes(s).contains(new JsonPrimitive(str(p, "product_id"))) ? "1" : "0");
    }

    private String imageUrl(String name) {
        return baseUrl() + "image/" + name + ".png";
    }

    private JsonObject country(String id) {
        JsonObject country = seed.getAsJsonObject("country");
        return str(country, "country_id").equals(id) ? ok("data", country.deepCopy()) : fail("Country not found");
    }

    private String zoneName(String zoneId) {
        for (JsonElement e : seed.getAsJsonObject("country").getAsJsonArray("zone")) {
            if (str(e.getAsJsonObject(), "zone_id").equals(zoneId)) return str(e.getAsJsonObject(), "name");
        }
        return null;
    }

    private JsonObject locations(String text) {
        JsonArray found = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("localities")) {
            JsonObject l = e.getAsJsonObject();
            if (!text.trim().isEmpty() && str(l, "locality").toLowerCase(Locale.ROOT).contains(text.trim().toLowerCase(Locale.ROOT))) {
                found.add(obj("locality", str(l, "locality"), "store_id", str(l, "store_id")));
            }
        }
        return ok("data", found);
    }

    private JsonObject saveLocation(Session s, JsonObject b) {
        for (JsonElement e : seed.getAsJsonArray("localities")) {
            JsonObject l = e.getAsJsonObject();
            if (str(l, "locality").equals(str(b, "locality")) && str(l, "store_id").equals(str(b, "store_id"))) {
                s.location = l;
                JsonArray data = new JsonArray();
                data.add(obj("locality", str(l, "locality"), "store_id", str(l, "store_id")));
                return ok("data", data);
            }
        }
        throw new HttpError(400, "Unknown locality or store");
    }

    // ---- accounts ----

    private JsonObject customerByEmail(String email) {
        for (JsonElement e : seed.getAsJsonArray("customers")) {
            if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    /** Attaches the customer to the session and moves the guest's wishlist into the account. */
    private JsonObject attach(Session s, JsonObject c) {
        String coupon = s.coupon;
        clearCheckout(s);
        s.coupon = coupon;
        s.customer = c;
        for (JsonElement e : s.wishlist) if (!c.getAsJsonArray("wishlist").contains(e)) c.getAsJsonArray("wishlist").add(e);
        s.wishlist = new JsonArray();
        JsonArray addresses = c.getAsJsonArray("addresses");
        return obj("customer_id", str(c, "customer_id"), "firstname", str(c, "firstname"), "lastname", str(c, "lastname"),
                "email", str(c, "email"), "telephone", str(c, "telephone"), "access_token", s.token, "session_id", s.token,
                "address_id", addresses.size() > 0 ? str(addresses.get(0).getAsJsonObject(), "address_id") : "");
    }

    private JsonObject login(Session s, JsonObject b) {
        JsonObject c = customerByEmail(str(b, "email"));
        if (c == null || !str(c, "password").equals(str(b, "password")) || str(c, "password").isEmpty()) {
            return warn("Warning: No match for E-Mail Address and/or Password.");
        }
        return ok("data", attach(s, c));
    }

    private JsonObject socialLogin(Session s, JsonObject b) {
        String email = str(b, "email").trim();
        String provider = str(b, "provider");
        String problem = !provider.equals("facebook") && !provider.equals("google") ? "Unsupported login provider"
                : str(b, "access_token").isEmpty() ? "Missing access token"
                : !validEmail(email) ? "E-Mail Address does not appear to be valid!" : null;
        if (problem != null) return fail(problem);
        JsonObject c = customerByEmail(email);
        if (c == null) c = newCustomer(email.substring(0, email.indexOf('@')), "", email, "", "");
        return ok("data", attach(s, c));
    }

    private JsonObject logout(Session s) {
        if (s.customer == null) return warn("Warning: You are not logged in!");
        s.customer = null;
        clearCheckout(s);
        return ok();
    }

    private static void clearCheckout(Session s) {
        s.paymentAddress = s.shippingAddress = s.shippingMethod = s.paymentMethod = s.coupon = null;
        s.reward = 0;
    }

    private JsonObject newCustomer(String firstname, String lastname, String email, String password, String telephone) {
        JsonArray customers = seed.getAsJsonArray("customers");
        String id = String.valueOf(customers.size() + 1);
        JsonObject c = obj("customer_id", id, "firstname", firstname, "lastname", lastname, "email", email, "password", password,
                "telephone", telephone, "reward_points", 0, "referral_id", "REF" + id, "wishlist", new JsonArray(),
                "addresses", new JsonArray(), "orders", new JsonArray());
        customers.add(c);
        return c;
    }

    private JsonObject register(Session s, JsonObject b) {
        String email = str(b, "email").trim();
        String password = str(b, "password");
        String problem = !between(str(b, "firstname").trim(), 1, 32) ? "First Name must be between 1 and 32 characters!"
                : !validEmail(email) ? "E-Mail Address does not appear to be valid!"
                : customerByEmail(email) != null ? "Warning: E-Mail Address is already registered!"
                : !between(str(b, "telephone").trim(), 3, 32) ? "Telephone must be between 3 and 32 characters!"
                : !between(password, 4, 20) ? "Password must be between 4 and 20 characters!"
                : !password.equals(str(b, "confirm")) ? "Password confirmation does not match password!"
                : addressProblem(b) != null ? addressProblem(b)
                : !str(b, "agree").equals("1") ? "Warning: You must agree to the Privacy Policy!" : null;
        if (problem != null) return warn(problem);
        JsonObject c = newCustomer(str(b, "firstname").trim(), str(b, "lastname").trim(), email, password, str(b, "telephone").trim());
        JsonObject address = new JsonObject();
        fillAddress(address, b);
        address.addProperty("lastname", str(c, "lastname"));
        c.getAsJsonArray("addresses").add(address);
        if (s.referral != null) {
            int points = seed.get("referral_points").getAsInt();
            c.addProperty("reward_points", points);
            for (JsonElement e : seed.getAsJsonArray("customers")) {
                JsonObject referrer = e.getAsJsonObject();
                if (str(referrer, "customer_id").equals(s.referral)) referrer.addProperty("reward_points", referrer.get("reward_points").getAsInt() + points);
            }
            s.referral = null;
        }
        newOtp(str(c, "telephone"));
        JsonObject data = attach(s, c);
        data.addProperty("mobile_verification_code", "0");
        return ok("data", data);
    }

    /**
     * No SMS is sent in this stub. The six-digit code is printed to standard output and kept in
     * otps, where otpFor reads it. A second request for the same telephone replaces the earlier
     * code.
     */
    private String newOtp(String telephone) {
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(telephone, code);
        System.out.println("OTP for " + telephone + ": " + code);
        return code;
    }

    /** The address with this id, searched in the session's account first and then in every account. */
    private JsonObject addressById(Session s, String addressId) {
        List<JsonObject> owners = new ArrayList<>();
        if (s.customer != null) owners.add(s.customer);
        for (JsonElement e : seed.getAsJsonArray("customers")) owners.add(e.getAsJsonObject());
        for (JsonObject c : owners) {
            for (JsonElement a : c.getAsJsonArray("addresses")) if (str(a.getAsJsonObject(), "address_id").equals(addressId)) return a.getAsJsonObject();
        }
        return null;
    }

    private JsonObject sendOtp(Session s, JsonObject b) {
        String telephone = str(b, "telephone").trim();
        JsonObject address = addressById(s, str(b, "address_id"));
        if (telephone.isEmpty() && address != null) telephone = str(address, "telephone");
        if (!between(telephone, 3, 32)) return fail("Telephone must be between 3 and 32 characters!");
        return ok("message", "An OTP has been sent to " + telephone, "otp", newOtp(telephone));
    }

    private JsonObject validateOtp(Session s, JsonObject b) {
        JsonObject address = addressById(s, str(b, "address_id"));
        String telephone = address != null ? str(address, "telephone") : s.customer != null ? str(s.customer, "telephone") : "";
        String code = otps.get(telephone);
        if (code == null || !code.equals(str(b, "otp").trim())) return fail("Warning: The OTP is not valid!");
        otps.remove(telephone);
        verified.add(telephone);
        return ok("message", "Your mobile number has been verified");
    }

    // ---- addresses ----

    private JsonArray addresses(JsonObject c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("addresses")) list.add(addressJson(e.getAsJsonObject()));
        return list;
    }

    private JsonObject addressJson(JsonObject a) {
        JsonObject out = a.deepCopy();
        JsonObject country = seed.getAsJsonObject("country");
        out.addProperty("lastname", str(a, "lastname"));
        out.addProperty("address_2", str(a, "address_2"));
        out.addProperty("country_id", str(country, "country_id"));
        out.addProperty("country", str(country, "name"));
        out.addProperty("zone", zoneName(str(a, "zone_id")));
        return out;
    }

    private String addressProblem(JsonObject b) {
        return !between(str(b, "address_1").trim(), 3, 128) ? "Address 1 must be between 3 and 128 characters!"
                : !between(str(b, "city").trim(), 2, 128) ? "City must be between 2 and 128 characters!"
                : !str(b, "country_id").equals(str(seed.getAsJsonObject("country"), "country_id")) ? "Please select a country!"
                : zoneName(str(b, "zone_id")) == null ? "Please select a region / state!" : null;
    }

    private void fillAddress(JsonObject a, JsonObject b) {
        if (!a.has("address_id")) {
            int max = 0;
            for (JsonElement c : seed.getAsJsonArray("customers")) {
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("addresses")) max = Math.max(max, e.getAsJsonObject().get("address_id").getAsInt());
            }
            a.addProperty("address_id", String.valueOf(max + 1));
        }
        for (String key : new String[]{"firstname", "address_1", "address_2", "city", "postcode", "zone_id", "telephone"}) {
            a.addProperty(key, str(b, key).trim());
        }
    }

    /** New (addressId null) or edited address. Refused until its telephone is verified by OTP. */
    private JsonObject saveAddress(Session s, String addressId, JsonObject b) {
        if (s.customer == null) return warn(LOGIN);
        JsonObject address = addressId == null ? new JsonObject() : null;
        for (JsonElement e : s.customer.getAsJsonArray("addresses")) {
            if (str(e.getAsJsonObject(), "address_id").equals(addressId)) address = e.getAsJsonObject();
        }
        String telephone = str(b, "telephone").trim();
        String problem = address == null ? "Warning: Address not found!"
                : !between(str(b, "firstname").trim(), 1, 32) ? "First Name must be between 1 and 32 characters!"
                : addressProblem(b) != null ? addressProblem(b)
                : !between(telephone, 3, 32) ? "Telephone must be between 3 and 32 characters!" : null;
        if (problem != null) return warn(problem);
        // the app checks the code it got from sendOtp and then resends the address with otp_verified "true"
        if (!verified.contains(telephone)) {
            if (!str(b, "otp_verified").equals("true") || !otps.containsKey(telephone)) {
                return warn("Warning: Please verify the mobile number " + telephone + " with the OTP sent to it.");
            }
            otps.remove(telephone);
            verified.add(telephone);
        }
        fillAddress(address, b);
        if (addressId == null) s.customer.getAsJsonArray("addresses").add(address);
        return ok("address_id", str(address, "address_id"));
    }

    private JsonObject chooseAddress(Session s, String kind, String addressId, boolean shipping) {
        JsonObject address = null;
        if (s.customer != null) {
            for (JsonElement e : s.customer.getAsJsonArray("addresses")) {
                if (str(e.getAsJsonObject(), "address_id").equals(addressId)) address = e.getAsJsonObject();
            }
        }
        String problem = s.customer == null ? LOGIN
                : !kind.equals("existing") ? "Warning: Choose one of your saved addresses!"
                : address == null ? "Warning: " + (shipping ? "Shipping" : "Payment") + " address required!"
                : !verified.contains(str(address, "telephone")) ? "Warning: Please verify the mobile number " + str(address, "telephone") + " of this address." : null;
        if (problem != null) return warn(problem);
        if (shipping) {
            s.shippingAddress = addressId;
            s.shippingMethod = null;
        } else {
            s.paymentAddress = addressId;
            s.paymentMethod = null;
        }
        return ok();
    }

    // ---- cart ----

    private double unitPrice(JsonObject p, int quantity) {
        double price = p.has("special") ? p.get("special").getAsDouble() : p.get("price").getAsDouble();
        for (JsonElement e : array(p, "discounts")) {
            if (quantity >= e.getAsJsonObject().get("quantity").getAsInt()) price = Math.min(price, e.getAsJsonObject().get("price").getAsDouble());
        }
        return price;
    }

    private double subTotal(Session s) {
        double sum = 0;
        for (JsonObject line : s.cart) {
            int quantity = line.get("quantity").getAsInt();
            sum += unitPrice(productById(str(line, "product_id")), quantity) * quantity;
        }
        return sum;
    }

    private double couponDiscount(Session s, double subTotal) {
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "code").equals(s.coupon)) {
                double d = c.get("discount").getAsDouble();
                return Math.min(subTotal, str(c, "type").equals("P") ? Math.round(subTotal * d) / 100.0 : d);
            }
        }
        return 0;
    }

    /** sub_total, coupon, reward, tax, shipping, total; "total" comes last since the app matches codes by substring. */
    private JsonArray totals(Session s) {
        double sub = subTotal(s);
        double coupon = couponDiscount(s, sub);
        double reward = Math.min(s.reward, Math.floor(sub - coupon));
        JsonObject tax = seed.getAsJsonObject("tax");
        double taxed = Math.round((sub - coupon - reward) * tax.get("rate").getAsDouble()) / 100.0;
        JsonObject method = seed.getAsJsonArray("shipping_methods").get(0).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("shipping_methods")) if (str(e.getAsJsonObject(), "code").equals(s.shippingMethod)) method = e.getAsJsonObject();
        double shipping = s.cart.isEmpty() ? 0 : method.get("cost").getAsDouble();
        JsonArray totals = new JsonArray();
        totals.add(total("sub_total", "Sub-Total", sub));
        totals.add(total("coupon", s.coupon == null ? "Coupon" : "Coupon (" + s.coupon + ")", -coupon));
        totals.add(total("reward", "Reward Points (" + (int) reward + ")", -reward));
        totals.add(total("tax", str(tax, "title"), taxed));
        totals.add(total("shipping", str(method, "title"), shipping));
        totals.add(total("total", "Total", sub - coupon - reward + taxed + shipping));
        return totals;
    }

    private JsonObject total(String code, String title, double value) {
        return obj("code", code, "title", title, "value", Math.round(value * 100) / 100.0, "text", money(value));
    }

    private JsonObject cart(Session s) {
        JsonArray products = new JsonArray();
        boolean inStock = true;
        for (JsonObject line : s.cart) {
            JsonObject p = productById(str(line, "product_id"));
            int quantity = line.get("quantity").getAsInt();
            JsonArray options = new JsonArray();
            for (JsonElement e : array(p, "options")) {
                JsonObject o = e.getAsJsonObject();
                String chosen = str(line.getAsJsonObject("option"), str(o, "product_option_id"));
                for (JsonElement v : o.getAsJsonArray("option_value")) {
                    if (str(v.getAsJsonObject(), "option_value_id").equals(chosen)) options.add(obj("name", str(o, "name"), "value", str(v.getAsJsonObject(), "name")));
                }
            }
            boolean stock = quantity <= p.get("quantity").getAsInt();
            inStock &= stock;
            products.add(obj("key", str(line, "key"), "product_id", str(p, "product_id"), "name", str(p, "name"), "model", str(p, "model"),
                    "thumb", imageUrl(array(p, "images").get(0).getAsString()), "option", options, "quantity", String.valueOf(quantity),
                    "stock", stock, "price", money(unitPrice(p, quantity)), "total", money(unitPrice(p, quantity) * quantity)));
        }
        return ok("data", obj("products", products, "totals", totals(s),
                "error_warning", inStock ? "" : "Products marked with *** are not available in the desired quantity or not in stock!"));
    }

    private JsonObject addToCart(Session s, JsonObject b) {
        JsonObject p = productById(str(b, "product_id"));
        if (p == null) return fail("Product not found");
        int quantity = str(b, "quantity").isEmpty() ? 1 : Integer.parseInt(str(b, "quantity").trim());
        if (quantity < 1) return fail("Quantity must be at least 1");
        JsonObject given = b.has("option") && b.get("option").isJsonObject() ? b.getAsJsonObject("option") : new JsonObject();
        JsonObject chosen = new JsonObject();
        for (JsonElement e : array(p, "options")) {
            JsonObject o = e.getAsJsonObject();
            String value = str(given, str(o, "product_option_id"));
            boolean known = false;
            for (JsonElement v : o.getAsJsonArray("option_value")) known |= str(v.getAsJsonObject(), "option_value_id").equals(value);
            if (known) chosen.addProperty(str(o, "product_option_id"), value);
            else if (!value.isEmpty() || o.get("required").getAsBoolean()) return fail(str(o, "name") + " required!");
        }
        JsonObject line = null;
        for (JsonObject l : s.cart) if (str(l, "product_id").equals(str(p, "product_id")) && l.get("option").equals(chosen)) line = l;
        int total = quantity + (line == null ? 0 : line.get("quantity").getAsInt());
        if (total > p.get("quantity").getAsInt()) return fail("Sorry, " + str(p, "name") + " is not available in the desired quantity or not in stock!");
        if (line == null) {
            line = obj("key", String.valueOf(s.nextKey++), "product_id", str(p, "product_id"), "option", chosen);
            s.cart.add(line);
        }
        line.addProperty("quantity", total);
        return ok("message", "Success: You have added " + str(p, "name") + " to your shopping cart!");
    }

    /** Sets a line's quantity; 0 removes the line. */
    private JsonObject updateCart(Session s, String key, String quantity) {
        JsonObject line = null;
        for (JsonObject l : s.cart) if (str(l, "key").equals(key)) line = l;
        if (line == null) return fail("Warning: This product is not in your cart!");
        int wanted = Integer.parseInt(quantity.trim());
        JsonObject p = productById(str(line, "product_id"));
        if (wanted > p.get("quantity").getAsInt()) return fail("Sorry, " + str(p, "name") + " is not available in the desired quantity or not in stock!");
        if (wanted <= 0) s.cart.remove(line);
        else line.addProperty("quantity", wanted);
        return ok();
    }

    private JsonObject emptyCart(Session s) {
        s.cart.clear();
        s.coupon = null;
        s.reward = 0;
        return ok();
    }

    private JsonObject coupon(Session s, String code) {
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) {
                s.coupon = str(e.getAsJsonObject(), "code");
                return ok("message", "Success: Your coupon discount has been applied!");
            }
        }
        return fail("Warning: Coupon is either invalid, expired or reached its usage limit!");
    }

    private int balance(Session s) {
        return s.customer == null ? 0 : s.customer.get("reward_points").getAsInt();
    }

    private JsonObject redeem(Session s, String text) {
        int points = text.trim().matches("\\d{1,9}") ? Integer.parseInt(text.trim()) : 0;
        double sub = subTotal(s);
        int max = (int) Math.floor(sub - couponDiscount(s, sub));
        String problem = points <= 0 ? "Warning: Please enter the amount of reward points to use!"
                : points > balance(s) ? "Warning: You don't have " + points + " reward points!"
                : points > max ? "Warning: The maximum number of points that can be applied is " + max + "!" : null;
        // The app shows a refused redeem's "message", not its "error".
        if (problem != null) return obj("success", "false", "error", problem, "message", problem);
        s.reward = points;
        return ok("message", "Success: Your reward points discount has been applied!");
    }

    private JsonObject referral(Session s, String code) {
        for (JsonElement e : seed.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            if (!code.trim().isEmpty() && str(c, "referral_id").equalsIgnoreCase(code.trim()) && c != s.customer) {
                s.referral = str(c, "customer_id");
                return ok("message", "Referral code accepted");
            }
        }
        return fail("Warning: The referral code is not valid!");
    }

    // ---- wishlist ----

    private JsonArray wishes(Session s) {
        return s.customer == null ? s.wishlist : s.customer.getAsJsonArray("wishlist");
    }

    private JsonObject wishlist(Session s) {
        JsonArray products = new JsonArray();
        for (JsonElement e : wishes(s)) {
            JsonObject p = productById(e.getAsString());
            products.add(obj("product_id", str(p, "product_id"), "name", str(p, "name"), "price", money(unitPrice(p, 1)),
                    "thumb", imageUrl(array(p, "images").get(0).getAsString()),
                    "stock_status", p.get("quantity").getAsInt() > 0 ? "In Stock" : "Out Of Stock"));
        }
        return ok("data", obj("products", products));
    }

    private JsonObject wish(Session s, String productId, boolean add) {
        JsonObject p = productById(productId);
        JsonPrimitive id = new JsonPrimitive(productId);
        if (p == null) return fail("Product not found");
        if (!add && !wishes(s).contains(id)) return fail("Warning: " + str(p, "name") + " is not in your wish list!");
        if (add && !wishes(s).contains(id)) wishes(s).add(id);
        if (!add) wishes(s).remove(id);
        return ok("message", "Success: You have " + (add ? "added " : "removed ") + str(p, "name") + (add ? " to" : " from") + " your wish list!");
    }

    // ---- checkout ----

    private JsonObject methods(Session s, boolean shipping, String choice, JsonObject b) {
        JsonArray methods = seed.getAsJsonArray(shipping ? "shipping_methods" : "payment_methods");
        boolean known = false;
        for (JsonElement e : methods) known |= str(e.getAsJsonObject(), "code").equals(choice);
        String problem = s.customer == null ? LOGIN
                : s.cart.isEmpty() ? "Warning: Your shopping cart is empty!"
                : (shipping ? s.shippingAddress : s.paymentAddress) == null ? "Warning: " + (shipping ? "Shipping" : "Payment") + " address required!"
                : choice != null && !known ? "Warning: " + (shipping ? "Shipping" : "Payment") + " method required!"
                : choice != null && !shipping && !str(b, "agree").equals("1") ? "Warning: You must agree to the Terms & Conditions!" : null;
        if (problem != null) return warn(problem);
        if (choice == null) {
            JsonArray list = new JsonArray();
            for (JsonElement e : methods) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                if (m.has("cost")) m.addProperty("text", money(m.get("cost").getAsDouble()));
                list.add(m);
            }
            return ok("data", obj(shipping ? "shipping_methods" : "payment_methods", list));
        }
        if (shipping) s.shippingMethod = choice;
        else s.paymentMethod = choice;
        s.comment = str(b, "comment");
        return ok();
    }

    private String confirmCheck(Session s) {
        boolean inStock = true;
        for (JsonObject line : s.cart) {
            inStock &= line.get("quantity").getAsInt() <= productById(str(line, "product_id")).get("quantity").getAsInt();
        }
        return s.customer == null ? LOGIN
                : s.cart.isEmpty() ? "Warning: Your shopping cart is empty!"
                : s.paymentAddress == null ? "Warning: Payment address required!"
                : s.shippingAddress == null ? "Warning: Shipping address required!"
                : s.shippingMethod == null ? "Warning: Shipping method required!"
                : s.paymentMethod == null ? "Warning: Payment method required!"
                : !inStock ? "Warning: Products marked with *** are not available in the desired quantity or not in stock!" : null;
    }

    /** POST checks the order and shows it; PUT places it and answers its id. */
    private JsonObject confirm(Session s, boolean place) {
        String problem = confirmCheck(s);
        if (problem != null) return warn(problem);
        if (place) return ok("order_id", placeOrder(s));
        JsonObject data = cart(s).getAsJsonObject("data");
        data.addProperty("shipping_method", s.shippingMethod);
        data.addProperty("payment_method", s.paymentMethod);
        return ok("data", data);
    }

    private String placeOrder(Session s) {
        String id = seed.get("next_order_id").getAsString();
        seed.addProperty("next_order_id", seed.get("next_order_id").getAsInt() + 1);
        JsonArray products = new JsonArray();
        for (JsonObject line : s.cart) {
            JsonObject p = productById(str(line, "product_id"));
            int quantity = line.get("quantity").getAsInt();
            products.add(obj("product_id", str(p, "product_id"), "name", str(p, "name"), "model", str(p, "model"), "quantity", quantity,
                    "price", unitPrice(p, quantity), "image", array(p, "images").get(0).getAsString(),
                    "seller_name", s.location == null ? "" : str(s.location, "store")));
            p.addProperty("quantity", p.get("quantity").getAsInt() - quantity);
        }
        JsonArray totals = new JsonArray();
        for (JsonElement e : totals(s)) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("value").getAsDouble() != 0 || !t.get("code").getAsString().matches("coupon|reward")) {
                totals.add(obj("code", str(t, "code"), "title", str(t, "title"), "value", t.get("value").getAsDouble()));
            }
            if (str(t, "code").equals("reward")) s.customer.addProperty("reward_points", balance(s) + (int) t.get("value").getAsDouble());
        }
        JsonObject address = addressById(s, s.shippingAddress);
        String payment = "";
        for (JsonElement e : seed.getAsJsonArray("payment_methods")) if (str(e.getAsJsonObject(), "code").equals(s.paymentMethod)) payment = str(e.getAsJsonObject(), "title");
        String today = LocalDate.now().toString();
        s.customer.getAsJsonArray("orders").add(obj("order_id", id, "date_added", today, "date_modified", today, "status", "Pending",
                "firstname", str(address, "firstname"), "lastname", str(address, "lastname"), "payment_method", payment,
                "address_id", s.shippingAddress, "comment", s.comment, "products", products, "totals", totals));
        s.cart.clear();
        s.coupon = s.shippingMethod = s.paymentMethod = null;
        s.reward = 0;
        return id;
    }

    private JsonObject orders(Session s, String user) {
        if (s.customer == null) return fail(LOGIN);
        if (!user.isEmpty() && !user.equals(str(s.customer, "customer_id"))) return fail("Warning: These orders belong to another customer!");
        JsonArray list = new JsonArray();
        JsonArray orders = s.customer.getAsJsonArray("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            int count = 0;
            for (JsonElement p : o.getAsJsonArray("products")) count += p.getAsJsonObject().get("quantity").getAsInt();
            JsonArray totals = o.getAsJsonArray("totals");
            list.add(obj("order_id", str(o, "order_id"), "name", str(o, "firstname") + " " + str(o, "lastname"), "status", str(o, "status"),
                    "date_added", str(o, "date_added"), "products", String.valueOf(count),
                    "total", money(totals.get(totals.size() - 1).getAsJsonObject().get("value").getAsDouble())));
        }
        return ok("data", obj("orders", list));
    }

    private JsonObject order(Session s, String id) {
        if (s.customer == null) return fail(LOGIN);
        for (JsonElement e : s.customer.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "order_id").equals(id)) continue;
            JsonObject data = o.deepCopy();
            JsonArray products = new JsonArray();
            for (JsonElement p : o.getAsJsonArray("products")) {
                JsonObject line = p.getAsJsonObject();
                int quantity = line.get("quantity").getAsInt();
                double price = line.get("price").getAsDouble();
                products.add(obj("product_id", str(line, "product_id"), "name", str(line, "name"), "model", str(line, "model"),
                        "quantity", String.valueOf(quantity), "price", money(price), "total", money(price * quantity),
                        "image", imageUrl(str(line, "image")), "seller_name", str(line, "seller_name")));
            }
            JsonArray totals = new JsonArray();
            for (JsonElement t : o.getAsJsonArray("totals")) {
                JsonObject total = t.getAsJsonObject();
                totals.add(total(str(total, "code"), str(total, "title"), total.get("value").getAsDouble()));
            }
            data.add("products", products);
            data.add("totals", totals);
            return ok("data", data);
        }
        return fail("Warning: Order not found!");
    }

    private JsonObject contact(JsonObject b) {
        String problem = !between(str(b, "name").trim(), 3, 32) ? "Name must be between 3 and 32 characters!"
                : !validEmail(str(b, "email").trim()) ? "E-Mail Address does not appear to be valid!"
                : !between(str(b, "enquiry").trim(), 10, 3000) ? "Enquiry must be between 10 and 3000 characters!" : null;
        if (problem != null) return fail(problem);
        enquiries.add(b);
        return ok("message", "Your enquiry has been sent to the shop.");
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String k = (String) pairs[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonObject ok(Object... pairs) {
        JsonObject o = obj(pairs);
        o.addProperty("success", "true");
        return o;
    }

    /** Refusal whose error is a plain string. */
    static JsonObject fail(String message) {
        return obj("success", "false", "error", message);
    }

    /** Refusal whose error is an object with a warning, as the login, address and checkout models read it. */
    static JsonObject warn(String message) {
        return obj("success", "false", "error", obj("warning", message));
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    static int number(String text, int otherwise) {
        return text == null || text.trim().isEmpty() ? otherwise : Integer.parseInt(text.trim());
    }

    static boolean between(String text, int min, int max) {
        return text.length() >= min && text.length() <= max;
    }

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private String money(double value) {
        return (value < -0.004 ? "-" : "") + str(seed, "currency") + String.format(Locale.ROOT, "%.2f", Math.abs(value));
    }
}
