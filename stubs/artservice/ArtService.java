package artservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the remote art service, a renderer that is not rebuilt here. A POST of the
 * multipart form with style and userfile stores the upload under a new key; with style and id (an
 * answer given before) it reuses that upload. Either way it answers one line, the address of the
 * rendered picture on this server. A GET of that address returns the upload with its colours
 * changed by a rule keyed by the style. Start it with: java stubs/artservice/ArtService.java PORT
 */
public class ArtService {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final Map<String, byte[]> mUploads = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    public ArtService(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        ArtService service = new ArtService(Integer.parseInt(args[0]));
        System.out.println("Art service on http://127.0.0.1:" + service.port() + "/art");
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public int uploadCount() {
        return mUploads.size();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(exchange);
                String style = form.get("style");
                String key;
                if (form.containsKey("userfile")) {
                    key = UUID.randomUUID().toString().replace("-", "");
                    mUploads.put(key, form.get("userfile").getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    key = form.containsKey("id") ? keyOf(URI.create(form.get("id")).getPath()) : null;
                }
                if (style == null || key == null || !mUploads.containsKey(key)) {
                    answer(exchange, 404, "unknown id\n".getBytes(StandardCharsets.UTF_8), "text/plain");
                    return;
                }
                String line = "http://127.0.0.1:" + port() + "/" + key + "/" + style + ".jpg\n";
                answer(exchange, 200, line.getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                String path = exchange.getRequestURI().getPath();
                byte[] upload = mUploads.get(keyOf(path));
                if (upload == null) {
                    answer(exchange, 404, new byte[0], "text/plain");
                    return;
                }
                String style = path.substring(path.lastIndexOf('/') + 1).replace(".jpg", "");
                answer(exchange, 200, render(upload, style), "image/jpeg");
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** The first segment of /key/style.jpg. */
    private static String keyOf(String path) {
        String[] segments = path.split("/");
        return segments.length > 1 ? segments[1] : null;
    }

    /** Each colour channel flipped by a mask that the style's name gives. */
    private static byte[] render(byte[] upload, String style) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(upload));
        int mask = (style.hashCode() & 0x7f7f7f) | 0x808080;
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                out.setRGB(x, y, image.getRGB(x, y) ^ mask);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** The parts of a multipart/form-data body by name, their contents as ISO-8859-1 text. */
    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> form = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            form.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
