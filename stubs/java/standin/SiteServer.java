/*
 * Stand-in for the websites the app reads (the results sites and the news feed), which can't be
 * reached here. A small HTTP server that the app reaches as its proxy (JVM properties
 * http.proxyHost / http.proxyPort), so the app's URLs stay as they are: a proxy request line
 * carries the absolute URL, and the server looks that exact string up in the index of a folder of
 * page files (pages.txt: "URL<tab>file" per line) and sends the file as it is stored. Any other
 * URL gets 404. In a page, {{TODAY}}, {{TODAY+n}} and {{TODAY-n}} are replaced when served by the
 * UTC date n days on, as dd/mm/yyyy, so that the schedules always have games of the day.
 *
 * On its own: java -cp target/classes standin.SiteServer <port> stubs/site
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteServer implements Runnable {

    private static final Pattern TODAY = Pattern.compile("\\{\\{TODAY(?:([+-])(\\d+))?\\}\\}");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final ServerSocket socket;
    private final File folder;
    private final Map<String, String> index = new HashMap<String, String>();

    public SiteServer(int port, File folder) throws IOException {
        this.folder = folder;
        for (String line : Files.readAllLines(new File(folder, "pages.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] entry = line.split("\t");
            if (entry.length == 2)
                index.put(entry[0], entry[1]);
        }
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts a server on the port (0: a free one) in a background thread. */
    public static SiteServer start(int port, File folder) throws IOException {
        SiteServer server = new SiteServer(port, folder);
        Thread thread = new Thread(server, "SiteServer");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** Starts a server on a free port and makes it this JVM's HTTP proxy. */
    public static SiteServer startAsProxy(File folder) throws IOException {
        SiteServer server = start(0, folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                new Thread(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                }).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client; InputStream in = c.getInputStream(); OutputStream out = c.getOutputStream()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            String request = reader.readLine();
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                // headers are not used
            }
            String[] parts = request == null ? new String[0] : request.split(" ");
            String name = parts.length == 3 ? index.get(parts[1]) : null;
            File page = name == null ? null : new File(folder, name);
            if (page == null || !page.isFile() || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
                byte[] body = "Not Found\n".getBytes(StandardCharsets.US_ASCII);
                out.write(head("404 Not Found", "text/plain", body.length));
                out.write(body);
            } else {
                byte[] body = dated(Files.readAllBytes(page.toPath()));
                out.write(head("200 OK", name.endsWith(".xml") ? "text/xml" : "text/html", body.length));
                if (parts[0].equals("GET"))
                    out.write(body);
            }
            out.flush();
        } catch (IOException e) {
            System.err.println("SiteServer: " + e);
        }
    }

    private static byte[] head(String status, String type, int length) {
        return ("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** Replaces the date marks; ISO-8859-1 keeps every other byte as it is, whatever the page's encoding. */
    private static byte[] dated(byte[] page) {
        Matcher m = TODAY.matcher(new String(page, StandardCharsets.ISO_8859_1));
        StringBuffer text = new StringBuffer();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        while (m.find()) {
            long days = m.group(2) == null ? 0 : Long.parseLong(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
            m.appendReplacement(text, today.plusDays(days).format(DAY));
        }
        m.appendTail(text);
        return text.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    public static void main(String[] args) throws IOException {
        SiteServer server = new SiteServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("SiteServer on 127.0.0.1:" + server.getPort() + ", pages from " + args[1]);
        server.run();
    }
}
