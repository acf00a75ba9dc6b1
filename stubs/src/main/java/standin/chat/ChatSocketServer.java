// Stand-in for the chat room's socket server (ChatroomActivity.sendText): listens on port 5000 of
// this machine and keeps each text a client writes before closing its connection.
package standin.chat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ChatSocketServer {
    public static final int PORT = 5000;

    private final ServerSocket serverSocket;
    private final List<String> texts = new ArrayList<>();

    public ChatSocketServer() throws IOException {
        this(PORT);
    }

    public ChatSocketServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "chat-socket-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket client = serverSocket.accept(); InputStream in = client.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                in.transferTo(text);
                synchronized (texts) {
                    texts.add(text.toString(StandardCharsets.UTF_8));
                    texts.notifyAll();
                }
            } catch (IOException e) {
                // closed by stop(), or a client that broke off: go on with the next one
            }
        }
    }

    /** The texts received so far, oldest first. */
    public List<String> texts() {
        synchronized (texts) {
            return new ArrayList<>(texts);
        }
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** Runs the server on port 5000 until the process ends, printing each text it receives. */
    public static void main(String[] args) throws Exception {
        ChatSocketServer server = new ChatSocketServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("chat socket server on 127.0.0.1:" + server.serverSocket.getLocalPort());
        int seen = 0;
        while (true) {
            synchronized (server.texts) {
                while (server.texts.size() == seen) {
                    server.texts.wait();
                }
                for (; seen < server.texts.size(); seen++) {
                    System.out.println(server.texts.get(seen));
                }
            }
        }
    }
}
