/* Stand-in for the app's upload server (not served by any registry): a loopback HTTP server that
 * keeps each request (body in FOLDER/N.bin; N, method, path?query and Authorization printed) and
 * answers 200. Run: java -cp target/classes stubs.upload.UploadServer PORT FOLDER */
package stubs.upload;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadServer {
    public static void main(String[] args) throws Exception {
        Path dir = Files.createDirectories(Path.of(args[1]));
        AtomicInteger count = new AtomicInteger();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> {
            int n = count.incrementAndGet();
            Files.write(dir.resolve(n + ".bin"), ex.getRequestBody().readAllBytes());
            System.out.println(n + " " + ex.getRequestMethod() + " " + ex.getRequestURI()
                    + " Authorization: " + ex.getRequestHeaders().getFirst("Authorization"));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        System.out.println("upload server on http://127.0.0.1:" + args[0] + "/, bodies in " + dir);
    }
}
