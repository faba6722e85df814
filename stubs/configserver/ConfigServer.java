// Stand-in for the ad config server behind the manifest's severUrl, on loopback only.
// GET /appinfo/appinfo.php?bundleId=…&platform=… answers stubs/appinfo/{bundleId}/{platform}.json
// ("[]" when there is none) in the transfer format that AILINAdsSDK.decrypt reads: the Base64 of
// the JSON, every byte XORed with a key, split in half with the bytes 17, 36, 51, key between.
// Run: java -cp target/classes configserver.ConfigServer PORT
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ConfigServer {
    private static final Path DATA = Paths.get("stubs", "appinfo");
    private static final Random RANDOM = new Random();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/appinfo/appinfo.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            Path file = DATA.resolve(query.getOrDefault("bundleId", "")).resolve(query.getOrDefault("platform", "") + ".json");
            byte[] json = Files.isRegularFile(file) ? Files.readAllBytes(file) : "[]".getBytes(StandardCharsets.UTF_8);
            byte[] body = encode(json);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static byte[] encode(byte[] json) {
        byte[] base64 = Base64.getEncoder().encode(json);
        int key = 1 + RANDOM.nextInt(127);
        int mid = base64.length / 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < base64.length; i++) {
            if (i == mid) {
                out.write(new byte[]{17, 36, 51, (byte) key}, 0, 4);
            }
            out.write(base64[i] ^ key);
        }
        return out.toByteArray();
    }
}
