// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (not served by any registry).
// A real SOAP 1.1 exchange over HTTP. Setting: the JVM system property soap.endpoint (for example
// http://127.0.0.1:8085), when set, replaces the scheme, host and port of the URL and keeps its path.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** The URL actually called: soap.endpoint's scheme, host and port with this URL's path. */
    String target() throws IOException {
        String endpoint = System.getProperty("soap.endpoint");
        if (endpoint == null || endpoint.isEmpty()) {
            return url;
        }
        URL given = new URL(url);
        URL base = new URL(endpoint);
        return new URL(base.getProtocol(), base.getHost(), base.getPort(), given.getFile()).toString();
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        envelope.bodyIn = null;
        byte[] request = write((SoapObject) envelope.bodyOut).getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(target()).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request);
        }
        int status = connection.getResponseCode();
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] reply = in == null ? new byte[0] : readAll(in);
        connection.disconnect();
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(reply));
            body = firstChild(firstChild(doc.getDocumentElement(), "Body"), null);
        } catch (Exception e) {
            throw new IOException("HTTP " + status + ": unreadable SOAP reply", e);
        }
        if (body == null || "Fault".equals(body.getLocalName())) {
            Element fault = body == null ? null : firstChild(body, "faultstring");
            throw new IOException("SOAP fault: " + (fault == null ? "HTTP " + status : fault.getTextContent()));
        }
        if (status >= 400) {
            throw new IOException("HTTP " + status);
        }
        envelope.bodyIn = read(body);
    }

    private static String write(SoapObject request) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\">")
                .append("<v:Body><").append(request.getName()).append(" xmlns=\"")
                .append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            Object value = request.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append(" i:nil=\"true\"/>");
            } else {
                sb.append('<').append(name).append('>').append(escape(value.toString()))
                        .append("</").append(name).append('>');
            }
        }
        return sb.append("</").append(request.getName()).append("></v:Body></v:Envelope>").toString();
    }

    /** An element with child elements becomes a SoapObject of them; an empty one "anyType{}"; else its text. */
    private static Object read(Element element) {
        boolean hasElements = firstChild(element, null) != null;
        if (!hasElements && !element.getTextContent().isEmpty()) {
            return element.getTextContent();
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), hasElements ? element.getLocalName() : "anyType");
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                object.addProperty(n.getLocalName(), read((Element) n));
            }
        }
        return object;
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
