// Stand-in for the shop's two servers, which can't be reached from here: the catalogue feed that
// LocalService downloads and the quick-quote form that ConfirmQuickCodePost posts to. The app's
// settings "feedUrl" and "quoteUrl" in myAppPrefs point at it.
//
// Run from the project root with plain java, on loopback:  java stubs/ShopStub.java PORT [FEED]
//   GET  /google/android.xml.gz       the feed file (default stubs/feed.xml), gzipped on each
//                                     request, with ${base} replaced by this server's address
//   GET  /images/NAME                 stubs/images/NAME, as application/octet-stream
//   POST /static/android/droid_add.php  a quick quote: refused without Basic auth; its lines and
//                                     total ex VAT are printed on stdout and answered
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class ShopStub {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path feed = Path.of(args.length > 1 ? args[1] : "stubs/feed.xml");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        server.createContext("/google/android.xml.gz", exchange -> {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            byte[] xml = Files.readString(feed).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/x-gzip");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                out.write(xml);
            }
        });

        server.createContext("/images/", exchange -> {
            Path image = Path.of("stubs/images").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
            if (!Files.isRegularFile(image)) {
                answer(exchange, 404, "no such image");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            answer(exchange, 200, Files.readAllBytes(image));
        });

        server.createContext("/static/android/droid_add.php", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (!"POST".equals(exchange.getRequestMethod()) || auth == null || !auth.startsWith("Basic ")) {
                answer(exchange, 401, "refused: a Basic Authorization header is required");
                return;
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            StringBuilder quote = new StringBuilder("quote from " + form.get("identification") + ":");
            BigDecimal total = BigDecimal.ZERO;
            try {
                int lines = Integer.parseInt(form.get("numlines"));
                for (int i = 1; i <= lines; i++) {
                    BigDecimal price = new BigDecimal(form.get("orderPrice" + i));
                    int quantity = Integer.parseInt(form.get("orderQuantity" + i));
                    quote.append(" ").append(form.get("orderQuickCode" + i)).append(" x").append(quantity).append(" @").append(price).append(";");
                    total = total.add(price.multiply(BigDecimal.valueOf(quantity)));
                }
            } catch (RuntimeException e) {
                answer(exchange, 400, "bad quote form: " + e);
                return;
            }
            quote.append(" total ex VAT ").append(total);
            System.out.println(quote);
            answer(exchange, 200, quote.toString());
        });

        server.start();
        System.out.println("shop stand-in listening on port " + server.getAddress().getPort());
    }

    static void answer(HttpExchange exchange, int status, String text) throws IOException {
        answer(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
