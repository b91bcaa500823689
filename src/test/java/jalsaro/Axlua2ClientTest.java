/*
 * Drives the Swing client end to end against a HostStub process. start() runs Axlua2Client.main,
 * finds the frame it opened and points its line at the stub's free port, and connect() reopens the
 * line and resets the send options before each test. Buttons are pressed on the event thread
 * through click(), and waitFor() polls for results because a send finishes on a thread of its own.
 * The client, its line and the host process are shared by all tests, so a test that changes a
 * setting that connect() does not reset must restore it itself.
 */
package jalsaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's jobs, through the window that main builds, against the host's stand-in.
 */
public class Axlua2ClientTest {
  static Process host;
  static int port;
  static Axlua2Client client;

  @BeforeClass
  public static void start() throws Exception {
    port = Axlua2SliTest.freePort();
    host = Axlua2SliTest.startHost(port);
    Axlua2Client.main(new String[0]);
    // main keeps no reference to its window, so the only way to reach it is to search the open
    // frames by class.
    client = (Axlua2Client) Arrays.stream(Frame.getFrames())
        .filter(f -> f instanceof Axlua2Client).findFirst().get();
    client.oAxlua2Sli.setPortNumber(String.valueOf(port));
    // A 1000 ms time-out keeps the read in lastErrorShowsWhetherTheReadTimedOut short.
    client.oAxlua2Sli.setTimeOut(1000);
  }

  @AfterClass
  public static void stop() {
    client.dispose();
    host.destroy();
  }

  @Before
  public void connect() throws Exception {
    // connectAndDisconnect and onlineButtonShowsTheLineStatus leave the line closed, so it is
    // reopened here.
    if (!client.oAxlua2Sli.getOnline()) {
      click(client.btnOpen);
    }
    client.rdoMonentary.setSelected(true);
    client.rdoGB.setSelected(false);
    frequency().setText("1");
    client.txtV2ResponseCodes.setText("");
    client.txtResCodeExt.setText("");
  }

  /**
   * the Send Frequency field, found at its place in the window.
   */
  static JTextArea frequency() {
    // This depends on the window's layout: if the field moves away from this point, the cast fails
    // or another component is returned.
    return (JTextArea) client.getContentPane().getComponentAt(440, 460);
  }

  static void click(JButton button) throws Exception {
    SwingUtilities.invokeAndWait(button::doClick);
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // This polls up to 500 times at 20 ms each, about 10 seconds, then asserts once more so that a
    // timeout is reported as a test failure.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(20);
    }
    assertTrue(condition.getAsBoolean());
  }

  /**
   * clicks Send with the message and waits until the send thread and the last read end.
   * @return every text Host Response showed meanwhile
   */
  static String send(String msg) throws Exception {
    // Each document edit appends the whole text, so texts that are later overwritten are still
    // recorded. StringBuffer is used because the edits can come from the send thread.
    StringBuffer shown = new StringBuffer();
    UndoableEditListener recorder = e -> shown.append(client.txtResponse.getText());
    client.txtResponse.getDocument().addUndoableEditListener(recorder);
    client.txtMsg.setText(msg);
    // Clearing the label lets the wait below tell when the send has set it again.
    client.btnSetEOM.setText("");
    click(client.btnSend);
    waitFor(() -> shown.toString().contains("UISend end.") &&
            client.txtRC.getText().contains("UnrepeatedKey = ") &&
            !client.btnSetEOM.getText().isEmpty());
    client.txtResponse.getDocument().removeUndoableEditListener(recorder);
    return shown.toString();
  }

  /**
   * waits for the "Reading..." dialog and closes it.
   * @return the type of message it showed
   */
  static int closeReadingDialog() throws Exception {
    // A one-element array lets the lambda below keep the pane it finds.
    JOptionPane[] pane = new JOptionPane[1];
    waitFor(() -> Arrays.stream(Window.getWindows())
        .filter(w -> w.isShowing() && w instanceof JDialog &&
                "Reading...".equals(((JDialog) w).getTitle()))
        .peek(w -> pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0))
        .findFirst().isPresent());
    // a dialog shown from another thread misses a close that comes before its modal loop runs
    waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
        .anyMatch(e -> e.getClassName().equals("java.awt.WaitDispatchSupport") &&
                  e.getMethodName().equals("enter")));
    int type = pane[0].getMessageType();
    // The message type is read before setValue closes the dialog.
    SwingUtilities.invokeAndWait(() -> pane[0].setValue(JOptionPane.OK_OPTION));
    return type;
  }

  @Test
  public void connectAndDisconnect() throws Exception {
    click(client.btnClose);
    assertEquals("Offline", client.txtState.getText());
    assertTrue(client.btnOpen.isEnabled() && !client.btnSend.isEnabled());
    click(client.btnOpen);
    assertEquals("Connected to 127.0.0.1  Port:" + port, client.txtState.getText());
    assertEquals("Online", client.txtLine.getText());
    assertTrue(client.btnSend.isEnabled() && !client.btnOpen.isEnabled());
  }

  @Test
  public void onlineButtonShowsTheLineStatus() throws Exception {
    click(client.btnOnline);
    assertEquals("Online!", client.txtLine.getText());
    click(client.btnClose);
    click(client.btnOnline);
    assertEquals("OFFLINE!", client.txtLine.getText());
  }

  @Test
  public void nonMonetarySendShowsTheReply() throws Exception {
    client.rdoNonMonentary.setSelected(true);
    // an empty message sends the built-in default one
    assertTrue(send("").contains("1 [Read]=ABCSHEADER|28141I|00|0000|00|N|"));
    assertTrue(client.txtRC.getText().matches("Middle Ware Response = Accepted\n" +
        "Application Response = Accepted\nTransaction 303 doneUnrepeatedKey = \\d+-\\d+"));
    assertEquals("N", client.btnSetEOM.getText());
  }

  @Test
  public void monetarySendWithExpectedCodeAndExtension() throws Exception {
    client.txtV2ResponseCodes.setText("9999");
    client.txtResCodeExt.setText("01");
    // RMISS has no numeric first field, so the stub answers 9999 with extension 01, which both
    // expected values accept.
    assertTrue(send("RMISS").contains("[Read]=ABCSHEADER|28141I|00|9999|01|N|"));
    assertTrue(client.txtRC.getText().startsWith("Middle Ware Response = Accepted\n" +
        "Application Response = Accepted\nRejected: no transaction code"));
  }

  @Test
  public void sendThreeTimesShowsTheTiming() throws Exception {
    frequency().setText("3");
    String shown = send("303|F");
    // With a frequency of 3, the recorded text shows the numbered reads as they come in, and the
    // final summary replaces them.
    assertTrue(shown.contains("1 [Read]=") && shown.contains("2 [Read]="));
    assertTrue(client.txtResponse.getText().startsWith("Processed 3 records."));
    assertTrue(client.txtResponse.getText().contains("millis per trip (Send & Recv)."));
  }

  @Test
  public void setEomGoesOutWithTheRequest() throws Exception {
    click(client.btnSetEOM);
    send("303|E");
    assertEquals("EOM ON :Y", client.btnSetEOM.getText());
    click(client.btnSetEOM);
    // After the toggle, the label shows OFF but still carries the Y from the last reply. The next
    // send's reply carries N.
    assertEquals("EOM OFF:Y", client.btnSetEOM.getText());
    send("303|E");
    assertEquals("EOM OFF:N", client.btnSetEOM.getText());
  }

  @Test
  public void gb2312DecodingShowsChineseText() throws Exception {
    client.rdoGB.setSelected(true);
    assertTrue(send("303|\u4e2d\u6587").contains("|303|\u4e2d\u6587|"));
  }

  @Test
  public void testButtonShowsTheVietnameseRoundTrip() throws Exception {
    client.txtCn.setText("d\u01b0\u01a1ng");
    click(client.btnTest);
    assertTrue(client.txtResponse.getText().contains("\r\nText = d\u01b0\u01a1ng" +
        "\r\nHex = 84 CD CF 95 87\r\nAfter Conversion\r\nText = d\u01b0\u01a1ng"));
  }

  @Test
  public void testButtonShowsTheChineseCodePages() throws Exception {
    client.txtCn.setText("\u4e2d\u6587");
    click(client.btnTest);
    String shown = client.txtResponse.getText();
    assertTrue(shown.contains("\nHex [Cp1381]=D6 D0 CE C4\nHex ASCII [Cp935]="));
  }

  @Test
  public void readReturnsTheReplyItShows() throws Exception {
    send("303|R");
    client.oAxlua2Sli.writeNonMonentary("303|again");
    String read = client.Read(true);
    // The message fills reply fields 7 and 8, and the host's text is field 55, so 55 - 8 = 47
    // separators lie between them.
    assertTrue(read.endsWith("|303|again" + "|".repeat(47) + "Transaction 303 done"));
    assertTrue(client.txtResponse.getText().endsWith("reRead=" + read));
  }

  @Test
  public void lastErrorShowsWhetherTheReadTimedOut() throws Exception {
    send("303|T");
    click(client.btnLastErrorCode);
    assertEquals("No Timeout!", client.txtLine.getText());
    // nothing more comes from the host, so this read times out
    click(client.btnRead);
    click(client.btnLastErrorCode);
    assertEquals("Time out!", client.txtLine.getText());
  }

  @Test
  public void displayedRepliesShowAsInformation() throws Exception {
    client.rdoDisplayRecvMsg.setSelected(true);
    try {
      client.txtMsg.setText("303|I");
      client.btnSetEOM.setText("");
      click(client.btnSend);
      assertEquals(JOptionPane.INFORMATION_MESSAGE, closeReadingDialog());
      waitFor(() -> client.txtResponse.getText().contains("UISend end.") &&
              !client.btnSetEOM.getText().isEmpty());
      // invokeLater is used instead of click() because the modal dialog would block invokeAndWait
      // until it was closed, and closeReadingDialog could then never run.
      SwingUtilities.invokeLater(client.btnRead::doClick);
      assertEquals(JOptionPane.INFORMATION_MESSAGE, closeReadingDialog());
    }
    finally {
      // This resets the option so that later sends show no dialog.
      client.rdoDisplayRecvMsg.setSelected(false);
    }
  }
}
