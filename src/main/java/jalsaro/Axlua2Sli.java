package jalsaro;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Title: Axlua2Sli <br>
 * Description: the client's line to the host. A request goes out as one GB2312 line,
 * HEADER|BODY|TYPE|EOM|KEY|message; a reply is read as one ISO-8859-1 line, and its
 * status fields are kept for the getters. <br>
 */
public class Axlua2Sli implements Global {
  private String ipAddress;
  private String portNumber;

  /**
   * connect and read time-out in milliseconds.
   */
  private int timeOut;

  private final List<Axlua2EventListener> listeners = new ArrayList<>();
  private Socket socket;
  private InputStream in;
  private OutputStream out;

  /**
   * bytes of a reply line not complete when a read timed out; the next read goes on with them.
   */
  private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

  private String headerName = "";
  private String bodyName = "";
  private boolean eomFlag = false;
  private List<String> expectedCodes = List.of(DEFAULT_RESPONSE_CODE);
  private String expectedExt = "";

  /**
   * running count of the writes, part of each unrepeated key.
   */
  private long writeCount = 0;

  // state of the last read
  private boolean timedOut = false;
  private boolean middleWareStatus = false;
  private boolean applicationStatus = false;
  private String eomStatus = "";
  private String unrepeatedKey = "";

  public void addAxlua2EventListener(Axlua2EventListener listener) {
    listeners.add(listener);
  }

  private void fireConnectionEvent(boolean status) {
    for (Axlua2EventListener listener : listeners) {
      listener.processConnectionEvent(new Axlua2Event(this, status));
    }
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public void setPortNumber(String portNumber) {
    this.portNumber = portNumber;
  }

  public String getPortNumber() {
    return portNumber;
  }

  public void setTimeOut(int timeOut) {
    this.timeOut = timeOut;
  }

  /**
   * @return true if the last read timed out
   */
  public boolean getTimeOut() {
    return timedOut;
  }

  public void setHeaderName(String headerName) {
    this.headerName = headerName;
  }

  public void setBodyName(String bodyName) {
    this.bodyName = bodyName;
  }

  public void setEOMflag(boolean eomFlag) {
    this.eomFlag = eomFlag;
  }

  public boolean getEOMflag() {
    return eomFlag;
  }

  /**
   * @param codes comma-separated application response codes that count as accepted; none
   * means 0000
   */
  public void setExpectingResponseCodes(String codes) {
    setExpectingResponseCodes(codes, "");
  }

  /**
   * @param codes as in setExpectingResponseCodes(codes)
   * @param ext the response code extension an accepted reply must also carry; "" for any
   */
  public void setExpectingResponseCodes(String codes, String ext) {
    expectedCodes = new ArrayList<>();
    for (String code : codes.split(",")) {
      if (!code.trim().isEmpty()) {
        expectedCodes.add(code.trim());
      }
    }
    if (expectedCodes.isEmpty()) {
      expectedCodes.add(DEFAULT_RESPONSE_CODE);
    }
    expectedExt = ext;
  }

  /**
   * connects to the host and tells the listeners the outcome.
   * @return true if the line is open
   */
  public boolean open() {
    pending.reset();
    socket = new Socket();
    try {
      socket.connect(new InetSocketAddress(ipAddress, Integer.parseInt(portNumber)), timeOut);
      socket.setSoTimeout(timeOut);
      in = new BufferedInputStream(socket.getInputStream());
      out = socket.getOutputStream();
    }
    catch (IOException e) {
      Axlua2Utils.HostTrace("E Axlua2Sli.open(): " + e);
    }
    fireConnectionEvent(getOnline());
    return getOnline();
  }

  /**
   * closes the line and tells the listeners.
   * @return false if closing failed
   */
  public boolean close() {
    try {
      if (socket != null) {
        socket.close();
      }
      return true;
    }
    catch (IOException e) {
      Axlua2Utils.HostTrace("E Axlua2Sli.close(): " + e);
      return false;
    }
    finally {
      fireConnectionEvent(false);
    }
  }

  /**
   * @return true while the line is open
   */
  public boolean getOnline() {
    return socket != null && socket.isConnected() && !socket.isClosed();
  }

  public boolean writeNonMonentary(String msg) {
    return write("N", msg);
  }

  public boolean writeMonetary(String msg) {
    return write("M", msg);
  }

  /**
   * sends one request with a fresh unrepeated key.
   * @return true if the request went out
   */
  private boolean write(String type, String msg) {
    if (!getOnline()) {
      return false;
    }
    String key = System.currentTimeMillis() + "-" + (++writeCount);
    String request = String.join(String.valueOf(FIELD_SEPARATOR), headerName, bodyName, type,
                                 eomFlag ? "Y" : "N", key, msg) + "\n";
    try {
      out.write(request.getBytes(Charset.forName(HOST_CHARSET)));
      out.flush();
      return true;
    }
    catch (IOException e) {
      Axlua2Utils.HostTrace("E Axlua2Sli.write(): " + e);
      return false;
    }
  }

  public String readNonMonentary() {
    return read();
  }

  public String readMonentary() {
    return read();
  }

  /**
   * reads the next reply line and keeps its status fields.
   * @return the reply, or "" after a time-out or when no reply came
   */
  private String read() {
    timedOut = false;
    middleWareStatus = false;
    applicationStatus = false;
    eomStatus = "";
    unrepeatedKey = "";
    if (!getOnline()) {
      return "";
    }
    try {
      for (int b = in.read(); b != '\n'; b = in.read()) {
        if (b < 0) {
          throw new EOFException("the host closed the line");
        }
        pending.write(b);
      }
    }
    catch (SocketTimeoutException e) {
      timedOut = true;
      return "";
    }
    catch (IOException e) {
      Axlua2Utils.HostTrace("E Axlua2Sli.read(): " + e);
      close();
      return "";
    }
    String reply = new String(pending.toByteArray(), StandardCharsets.ISO_8859_1);
    pending.reset();

    middleWareStatus = MIDDLEWARE_ACCEPTED.equals(Axlua2Utils.getToken(reply, 2, FIELD_SEPARATOR));
    applicationStatus = expectedCodes.contains(Axlua2Utils.getToken(reply, 3, FIELD_SEPARATOR)) &&
        (expectedExt.isEmpty() || expectedExt.equals(Axlua2Utils.getToken(reply, 4, FIELD_SEPARATOR)));
    eomStatus = Axlua2Utils.getToken(reply, 5, FIELD_SEPARATOR);
    unrepeatedKey = Axlua2Utils.getToken(reply, 6, FIELD_SEPARATOR);
    return reply;
  }

  public boolean getMiddleWareResponseStatus() {
    return middleWareStatus;
  }

  public boolean getApplicationResponseStatus() {
    return applicationStatus;
  }

  public String getEOMStatus() {
    return eomStatus;
  }

  public String getUnrepeatedKey() {
    return unrepeatedKey;
  }
}
