/*
 * HostStub: a plain stand-in for the bank's host, which the project cannot have. It is not the
 * host; it answers the Jalsaro client by the wire format in README.md, computing each reply from
 * the request.
 *
 * Run from the repository root: java stubs/HostStub.java [port]
 * (default: hostPath.portNo in hostcomm.properties). It listens on the loopback address, serves
 * each connection in a thread of its own and logs every request and reply on standard output.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class HostStub {
  private static final Charset GB2312 = Charset.forName("GB2312");

  /**
   * the unrepeated keys of every request this host has had.
   */
  private static final Set<String> seenKeys = Collections.synchronizedSet(new HashSet<>());

  public static void main(String[] args) throws IOException {
    String port = args.length > 0 ? args[0] : null;
    if (port == null) {
      Properties settings = new Properties();
      try (InputStream in = new FileInputStream("hostcomm.properties")) {
        settings.load(in);
      }
      port = settings.getProperty("hostPath.portNo");
    }
    ServerSocket server = new ServerSocket(Integer.parseInt(port), 50,
                                           InetAddress.getLoopbackAddress());
    System.out.println("HostStub listening on " + server.getLocalSocketAddress());
    while (true) {
      Socket socket = server.accept();
      new Thread(() -> serve(socket)).start();
    }
  }

  /**
   * answers each request line of one connection with one reply line.
   */
  static void serve(Socket socket) {
    try (socket;
         BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), GB2312));
         Writer out = new OutputStreamWriter(socket.getOutputStream(), GB2312)) {
      for (String request = in.readLine(); request != null; request = in.readLine()) {
        String reply = reply(request);
        System.out.println("< " + request + "\n> " + reply);
        out.write(reply + "\n");
        out.flush();
      }
    }
    catch (IOException e) {
      System.out.println("connection ended: " + e);
    }
  }

  /**
   * @param request HEADER|BODY|TYPE|EOM|KEY|message
   * @return header|body|middleware code|application code|extension|EOM|key|message fields in
   * 7 to 54|the host's text in 55
   */
  static String reply(String request) {
    String[] r = Arrays.copyOf(request.split("\\|", 6), 6);
    for (int i = 0; i < r.length; i++) {
      r[i] = r[i] == null ? "" : r[i];
    }
    String message = r[5];
    String text = r[0].isEmpty() ? "Rejected: no header"
        : r[1].isEmpty() ? "Rejected: no body"
        : !r[2].matches("[MN]") ? "Rejected: unknown transaction type " + r[2]
        : r[4].isEmpty() || !seenKeys.add(r[4]) ? "Rejected: repeated or missing key " + r[4]
        : message.isEmpty() ? "Rejected: empty message" : null;

    String[] reply = new String[56];
    Arrays.fill(reply, "");
    String[] fields = message.split("\\|", -1);
    System.arraycopy(fields, 0, reply, 7, Math.min(fields.length, 48));
    reply[0] = r[0];
    reply[1] = r[1];
    reply[2] = text == null ? "00" : "99";
    if (text == null) {
      // the message's first field is its transaction code
      boolean code = fields[0].matches("\\d+");
      reply[3] = code ? "0000" : "9999";
      reply[4] = code ? "00" : "01";
      text = code ? "Transaction " + fields[0] + " done" : "Rejected: no transaction code";
    }
    reply[5] = r[3];
    reply[6] = r[4];
    reply[55] = text;
    return String.join("|", reply);
  }
}
