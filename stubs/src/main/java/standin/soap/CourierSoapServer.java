// Stand-in for the courier SOAP web service (the .asmx service the app's screens call): a small HTTP
// server run in-process by tests and by the start command. It dispatches on the SOAPAction header's
// last path segment to a table of method handlers, keeps its records in memory, decodes uploads into an
// uploadimage/ folder and serves that folder over HTTP GET.
package standin.soap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CourierSoapServer {
    /** One web method: computes the reply's out values (status first, in order) from its arguments. */
    public interface Method {
        Map<String, String> answer(Map<String, String> args) throws Exception;
    }

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final Map<String, Method> methods = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> tables = new ConcurrentHashMap<>();
    private final File uploadDir;
    private HttpServer http;

    /** Keeps uploads under dataDir/uploadimage. */
    public CourierSoapServer(File dataDir) {
        uploadDir = new File(dataDir, "uploadimage");
        DeliveryMethods.install(this);
        AccountChatMethods.install(this);
    }

    public CourierSoapServer() throws IOException {
        this(Files.createTempDirectory("soap-standin").toFile());
    }

    public void register(String methodName, Method method) {
        methods.put(methodName, method);
    }

    /** The stored records of one table (delivery, pickup, ...), a synchronized list of field maps. */
    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    public File getUploadDir() {
        return uploadDir;
    }

    /** Starts on 127.0.0.1 at the given port; 0 takes a free one. */
    public CourierSoapServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** For example http://127.0.0.1:8085, the value soap.endpoint takes. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** A reply: the status, then name/value pairs of the out values. */
    public static Map<String, String> reply(String status, String... namesAndValues) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("Status", status);
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            out.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                serveFile(exchange);
                return;
            }
            byte[] request = exchange.getRequestBody().readAllBytes();
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            String name = action == null ? "" : action.replace("\"", "");
            name = name.substring(name.lastIndexOf('/') + 1);
            Method method = methods.get(name);
            if (method == null) {
                send(exchange, 500, fault("Server did not recognize the value of HTTP Header SOAPAction: " + action));
                return;
            }
            Element call = parseCall(request);
            String namespace = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
            Map<String, String> args = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    args.put(n.getLocalName(), n.getTextContent());
                }
            }
            Map<String, String> answer;
            try {
                answer = method.answer(args);
            } catch (Exception e) {
                send(exchange, 500, fault(name + ": " + e));
                return;
            }
            StringBuilder sb = new StringBuilder("<").append(name).append("Response xmlns=\"")
                    .append(escape(namespace)).append("\">");
            boolean first = true;
            for (Map.Entry<String, String> e : answer.entrySet()) {
                String tag = first ? name + "Result" : e.getKey();
                first = false;
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append('>');
            }
            send(exchange, 200, envelope(sb.append("</").append(name).append("Response>").toString()));
        } catch (Exception e) {
            send(exchange, 500, fault(String.valueOf(e)));
        }
    }

    private static Element parseCall(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
        Element body = child(root, "Body");
        Element call = body == null ? null : child(body, null);
        if (call == null) {
            throw new IOException("no SOAP body");
        }
        return call;
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String prefix = "/uploadimage/";
        File file = path.startsWith(prefix) ? new File(uploadDir, path.substring(prefix.length())) : null;
        if (file == null || !file.getParentFile().equals(uploadDir) || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody(); InputStream in = Files.newInputStream(file.toPath())) {
            in.transferTo(out);
        }
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String message) {
        return envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The start command: java standin.soap.CourierSoapServer [port [dataDir]]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        File dir = new File(args.length > 1 ? args[1] : "soap-standin");
        CourierSoapServer server = new CourierSoapServer(dir).start(port);
        System.out.println("courier SOAP stand-in at " + server.getBaseUrl() + ", uploads in " + server.getUploadDir());
    }
}
