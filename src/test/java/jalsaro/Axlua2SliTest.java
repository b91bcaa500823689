/*
 * Tests Axlua2Sli directly. Response-code checks run against a HostStub process, while the
 * time-out and closed-line cases use a local ServerSocket so the test controls exactly which bytes
 * arrive and when the peer closes.
 */
package jalsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The line's rules: expected response codes, a read that times out, a line the host closed.
 */
public class Axlua2SliTest {
  static Process host;
  static int port;

  /**
   * starts stubs/HostStub.java as README.md says, on a free port, and waits until it listens.
   */
  static Process startHost(int port) throws IOException {
    // This runs the stub as a single source file with the launcher of the JDK running the tests.
    Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                                         "stubs/HostStub.java", String.valueOf(port))
        .redirectErrorStream(true).start();
    BufferedReader log = new BufferedReader(new InputStreamReader(process.getInputStream()));
    // Because stderr is merged into stdout, the first line must be the listening banner, which
    // also shows that the port is bound before any test connects.
    assertTrue(log.readLine().startsWith("HostStub listening"));
    // Later output is copied off on its own thread so that a full pipe cannot stall the stub.
    new Thread(() -> log.lines().forEach(System.out::println)).start();
    return process;
  }

  static int freePort() throws IOException {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  static Axlua2Sli sli(int port, int timeOut) {
    Axlua2Sli sli = new Axlua2Sli();
    sli.setIpAddress("127.0.0.1");
    sli.setPortNumber(String.valueOf(port));
    sli.setTimeOut(timeOut);
    return sli;
  }

  @BeforeClass
  public static void start() throws IOException {
    port = freePort();
    host = startHost(port);
  }

  @AfterClass
  public static void stop() {
    host.destroy();
  }

  @Test
  public void expectedCodesWithAndWithoutExtension() {
    Axlua2Sli sli = sli(port, 5000);
    assertTrue(sli.open());
    sli.setHeaderName("H");
    sli.setBodyName("B");

    // none given means 0000; the host answers 9999/01 to a message with no transaction code
    sli.setExpectingResponseCodes(" ");
    sli.writeNonMonentary("303|x");
    sli.readNonMonentary();
    assertTrue(sli.getMiddleWareResponseStatus() && sli.getApplicationResponseStatus());
    sli.writeNonMonentary("ABC");
    sli.readNonMonentary();
    assertFalse(sli.getApplicationResponseStatus());

    // The codes are trimmed, so " 9999" matches.
    sli.setExpectingResponseCodes("0000, 9999");
    sli.writeMonetary("ABC");
    sli.readMonentary();
    assertTrue(sli.getApplicationResponseStatus());

    sli.setExpectingResponseCodes("9999", "01");
    sli.writeMonetary("ABC");
    sli.readMonentary();
    assertTrue(sli.getApplicationResponseStatus());
    // The stub's extension for ABC is 01, so requiring 00 fails even though 9999 is accepted.
    sli.setExpectingResponseCodes("9999", "00");
    sli.writeMonetary("ABC");
    sli.readMonentary();
    assertFalse(sli.getApplicationResponseStatus());

    // the middleware rejects a request with no header
    sli.setHeaderName("");
    sli.writeMonetary("303");
    // The stub's rejection sets middleware code 99 instead of 00.
    assertTrue(sli.readMonentary().endsWith("Rejected: no header"));
    assertFalse(sli.getMiddleWareResponseStatus());
    sli.close();
  }

  @Test
  public void readTimesOutThenGoesOnWithTheReply() throws Exception {
    try (ServerSocket server = new ServerSocket(0)) {
      Axlua2Sli sli = sli(server.getLocalPort(), 300);
      assertTrue(sli.open());
      try (Socket peer = server.accept()) {
        peer.getOutputStream().write("H|B|00|00".getBytes("ISO-8859-1"));
        // A line with no newline yet times out after 300 ms. Its bytes are kept in pending.
        assertEquals("", sli.readMonentary());
        assertTrue(sli.getTimeOut());
        assertFalse(sli.getMiddleWareResponseStatus());

        peer.getOutputStream().write("00|00|Y|K1\n".getBytes("ISO-8859-1"));
        // The kept "H|B|00|00" and the new "00|00|Y|K1" join into one reply, whose fields 5 and 6
        // are Y and K1.
        assertEquals("H|B|00|0000|00|Y|K1", sli.readMonentary());
        assertFalse(sli.getTimeOut());
        assertEquals("K1", sli.getUnrepeatedKey());
        assertEquals("Y", sli.getEOMStatus());
      }
    }
  }

  @Test
  public void lineThatFailsToOpenOrThatTheHostClosed() throws Exception {
    try (ServerSocket server = new ServerSocket(0)) {
      Axlua2Sli sli = sli(freePort(), 2000);
      List<Boolean> events = new ArrayList<>();
      sli.addAxlua2EventListener(evt -> events.add(evt.getConnectionStatus()));
      // No one listens on a port that freePort has just released, so the connect fails and fires
      // false.
      assertFalse(sli.open());
      sli.setPortNumber(String.valueOf(server.getLocalPort()));
      assertTrue(sli.open());
      server.accept().close();
      // End of stream is not a time-out: read closes the line, which fires the final false, and
      // the write after it fails because the line is offline.
      assertEquals("", sli.readNonMonentary());
      assertFalse(sli.getTimeOut());
      assertFalse(sli.getOnline());
      assertEquals(List.of(false, true, false), events);
      assertFalse(sli.writeNonMonentary("303"));
    }
  }
}
