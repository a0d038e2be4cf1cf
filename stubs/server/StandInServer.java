/*
 * Stand-in for the app's three servers, which can't be had here. It answers from data.json beside it:
 * - http://localhost:8765/more: the "more apps" server (AppConfig.secondaryHost), CipherUtil-encrypted;
 * - http://localhost:8765/thumb/...: any thumbnail, as the placeholder thumb.png;
 * - http://localhost:8765/ any other path: the primary server (AppConfig.primaryHost + indoPath),
 *   encrypted as CryptoUtil does;
 * - https://ipinfo.io/json on port 443 (mapped to this machine by the hosts file): the caller's address.
 * Run: java -cp <target/classes and gson> StandInServer.java <this folder> <keystore of ipinfo.io>
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.torvalio.fastgo.util.AesCipher;

import gudamuic.emohiona.crypto.CipherUtil;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    static JsonObject data;
    static byte[] thumb;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args[0]);
        data = JsonParser.parseString(Files.readString(dir.resolve("data.json"))).getAsJsonObject();
        thumb = Files.readAllBytes(dir.resolve("thumb.png"));

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        http.createContext("/", answer(StandInServer::primary));
        http.createContext("/more", answer(StandInServer::secondary));
        http.createContext("/thumb/", exchange -> send(exchange, 200, "image/png", thumb));
        http.start();

        char[] password = "stand-in".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(args[1]), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/json", exchange -> {
            // Only ip and user_agent are answered here, whereas the real ipinfo.io/json also
            // reports location fields for the address, such as city, region, country and loc, so a
            // caller reading those finds them absent.
            JsonObject info = new JsonObject();
            info.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
            info.addProperty("user_agent", exchange.getRequestHeaders().getFirst("User-Agent"));
            send(exchange, 200, "application/json", info.toString().getBytes(StandardCharsets.UTF_8));
        });
        https.start();
        System.out.println("Stand-in server: http://localhost:8765 and https://ipinfo.io/json");
    }

    interface Answer {
        /** The answer's "data" for the form fields and the base address of this server. */
        String apply(Map<String, String> form, String base) throws Exception;
    }

    static HttpHandler answer(Answer answer) {
        return exchange -> {
            try {
                Map<String, String> form = new HashMap<>();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
                JsonObject result = new JsonObject();
                result.addProperty("data", answer.apply(form, "http://" + exchange.getRequestHeaders().getFirst("Host")));
                send(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    static String primary(Map<String, String> form, String base) throws Exception {
        JsonObject request = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, form.get("datas"))).getAsJsonObject();
        JsonArray categories = data.getAsJsonArray("categories");
        JsonObject dataApps = new JsonObject();
        JsonObject result = new JsonObject();
        String type = request.get("type").getAsString();
        if (type.equals("get_cat")) {
            JsonArray list = new JsonArray();
            for (JsonElement category : categories) {
                JsonObject entry = category.getAsJsonObject().deepCopy();
                entry.remove("items");
                list.add(entry);
            }
            result.add("ver", data.get("ver"));
            dataApps.add("list_items", list);
        } else if (type.equals("list_for_cat")) {
            JsonArray items = new JsonArray();
            for (JsonElement category : categories) {
                if (category.getAsJsonObject().get("id").getAsString().equals(request.get("cat_id").getAsString())) {
                    items = category.getAsJsonObject().getAsJsonArray("items");
                }
            }
            int page = request.get("page").getAsInt(), limit = request.get("limit").getAsInt();
            JsonArray pageItems = new JsonArray();
            for (int i = (page - 1) * limit; i >= 0 && i < Math.min(items.size(), page * limit); i++) {
                pageItems.add(items.get(i));
            }
            dataApps.addProperty("total_page", (items.size() + limit - 1) / limit);
            dataApps.addProperty("current_page", page);
            dataApps.addProperty("sub_thumb", base + "/thumb/");
            dataApps.add("items", pageItems);
        } else {
            throw new IllegalArgumentException("unknown type " + type);
        }
        result.add("data_apps", dataApps);
        return aes(Cipher.ENCRYPT_MODE, result.toString());
    }

    /** AesCipher's cipher as CryptoUtil's url-safe form: text padded with spaces, Base64, '+' and '/' swapped. */
    static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, AesCipher.keySpec, AesCipher.ivSpec);
        if (mode == Cipher.DECRYPT_MODE) {
            byte[] coded = Base64.getMimeDecoder().decode(text.replace('-', '+').replace('_', '/'));
            return new String(cipher.doFinal(coded), StandardCharsets.UTF_8).trim();
        }
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = (text + " ".repeat(16 - plain.length % 16)).getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(cipher.doFinal(padded)).replace('+', '-').replace('/', '_');
    }

    static String secondary(Map<String, String> form, String base) throws Exception {
        JsonObject request = JsonParser.parseString(CipherUtil.decrypt(form.get("datas"))).getAsJsonObject();
        JsonObject result = new JsonObject();
        if (request.get("more_ver").getAsString().equals(data.get("more_ver").getAsString())) {
            result.addProperty("status", 3);
        } else {
            JsonArray promos = new JsonArray();
            for (JsonElement promo : data.getAsJsonArray("promos")) {
                JsonObject entry = promo.getAsJsonObject().deepCopy();
                entry.addProperty("feature_banner", base + "/thumb/" + entry.get("feature_banner").getAsString());
                entry.addProperty("small_icon", base + "/thumb/" + entry.get("small_icon").getAsString());
                promos.add(entry);
            }
            result.addProperty("status", 6);
            result.add("more_ver", data.get("more_ver"));
            result.add("datas", promos);
        }
        return CipherUtil.encrypt(result.toString());
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
