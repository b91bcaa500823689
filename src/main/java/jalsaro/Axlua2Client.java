/*
 * A Swing window for testing host messaging through an Axlua2Sli connection. It connects and
 * disconnects, sends a message named by a header and body in monetary or non-monetary mode, reads
 * the reply, and toggles the EOM flag. The constructor configures the connection from host
 * settings, registers this frame as its event listener and builds a null-layout frame. Pressing
 * Send starts a UISend thread, which runs send_actionPerformed; that method calls Send once per
 * requested trip. Each successful Send starts a UIRead thread that sets readDone when it finishes,
 * and the batch loop polls readDone before the next trip. CheckLine brings the buttons in line
 * with the online state after connects, closes, sends and reads.
 */
package jalsaro;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Title: Axlua2Client <br>
 * Description: Axlua2Client class , extends JFrame <br>
 */
public class Axlua2Client extends JFrame
    implements Global, Axlua2EventListener {
  /**
   * Window title of the client.
   */
  private final String windowTitle = "Jalsaro Client";

  /**
   * String eomPrefix
   */
  private String eomPrefix = "";

  /**
   * stores the message being sent to Host.
   */
  private String msgText = "";

  /**
   * true if sending operation successful.
   */
  private boolean sendSuccess = false;

  /**
   * true while the send thread is running.
   */
  protected boolean bSendThreadAlive = false;

  /**
   * indicates halt on send. a flag to send operation
   */
  protected volatile boolean bInterruptSend = false;

  /**
   * boolean variable indicates whether read operation is done.
   */
  private volatile boolean readDone = false;

  /**
   * string variable returned by Read()
   */
  private String readResult = "";

  /**
   * Jalsaro interface
   */
  Axlua2Sli oAxlua2Sli;

  /**
   * String variable stores the decoded message
   */
  String sDecode = "";

  /**
   * <code>contentPane</code>, content panel
   */
  JPanel contentPane;

  /**
   * <code>txtRC</code>, text area
   */
  JTextArea txtRC = new JTextArea();

  /**
   * <code>btnOpen</code>, action button
   */
  JButton btnOpen = new JButton();

  /**
   * <code>btnSend</code>, action button
   */
  JButton btnSend = new JButton();

  /**
   * <code>btnClose</code>, action button
   */
  JButton btnClose = new JButton();

  /**
   * <code>btnOnline</code>, action button
   */
  JButton btnOnline = new JButton();

  /**
   * <code>btnLastErrorCode</code>, action button
   */
  JButton btnLastErrorCode = new JButton();

  /**
   * <code>txtLine</code>, text area to show line status.
   */
  JTextArea txtLine = new JTextArea();

  /**
   * <code>lblLineStatus</code>, label to show line status.
   */
  JLabel lblLineStatus = new JLabel();

  /**
   * <code>rdoNonMonentary</code>, radio button to select non monetary
   * transactions.
   */
  JRadioButton rdoNonMonentary = new JRadioButton();

  /**
   * <code>rdoMonentary</code>, radio button to select monetary
   * transactions
   */
  JRadioButton rdoMonentary = new JRadioButton();

  /**
   * <code>test</code>, boolean flag for test purpose.
   */
  boolean test = true;

  /**
   * <code>test2</code>, boolean flag for test purpose.
   */
  boolean test2 = false;

  /**
   * <code>txtMsg</code>, user defined message to be sent to the host.
   */
  JTextArea txtMsg = new JTextArea();

  /**
   * <code>rdoDisplaySendMsg</code>, if selected, shows what will be sent
   * and asks for confirmation.
   */
  JRadioButton rdoDisplaySendMsg = new JRadioButton();

  /**
   * <code>rdoGB</code>, Radio Button choice whether GB2312 decoding is required
   */
  JRadioButton rdoGB = new JRadioButton();

  /**
   * <code>rdoDisplayRecvMsg</code>, display received message
   */
  JRadioButton rdoDisplayRecvMsg = new JRadioButton();

  /**
   * <code>lblMsgBody</code>, label Message Body Name
   */
  JLabel lblMsgBody = new JLabel();

  /**
   * <code>msgBodyItems</code>, array of list item Strings for msgBody combo box.
   */
  private String[] msgBodyItems = { "28141I    Stop/Hold Cheque",
      "ABCSBODY  ABCS Body",
      "26161I    MBASE CA INQUIRY(VIET)", "88502I    MBASEBODY VIET",
      "CIFBODY   CIF Body", "86810     Add Hoc Report Inq",
      "85817S    MBase Inquiry",
      "DSQ11I    CA Balance Inquiry",
      "DSI5503   CIF Inquiry", "TLLOG     CA Deposit(New)",
      "TLLOG1    CA Deposit(Old)",
      "RMISS     HLF Remmitance", "DSI9024I  CIF QING DAO",
      "TEST      Chinese Char Test Trx"
  };

  /**
   * <code>cboMsgBody</code>, to send selected message body
   */
  JComboBox cboMsgBody = new JComboBox(msgBodyItems);

  /**
   * <code>Log</code>, Log label
   */
  JLabel Log = new JLabel();

  /**
   * <code>txPane</code>, Transaction Pane
   */
  JPanel txPane = new JPanel();

  /**
   * <code>lblUserDefineMsg</code>, User Defined Message label
   */
  JLabel lblUserDefineMsg = new JLabel();

  /**
   * <code>optionPane</code>, Options
   */
  JPanel optionPane = new JPanel();

  /**
   * <code>txtState</code>, status text field
   */
  JTextField txtState = new JTextField();

  /**
   * <code>scrMsg</code>, scroll pane of the user defined message
   */
  JScrollPane scrMsg = new JScrollPane();

  /**
   * <code>scrResponse</code>, scroll pane of the host response
   */
  JScrollPane scrResponse = new JScrollPane();

  /**
   * <code>scrRC</code>, scroll pane of the log
   */
  JScrollPane scrRC = new JScrollPane();

  /**
   * <code>lblMsgHeader</code>, Message Header
   */
  JLabel lblMsgHeader = new JLabel();

  /**
   * <code>msgHeaderItems</code>, message header combo box items
   */
  private String[] msgHeaderItems = { "ABCSHEADER",
      "RMHEADER",
      "CIFHEADER", "MBASEHEAD", "DSPNAPPHDR",
      "DSPHDR", "TESTHDR"
  };

  /**
   * <code>cboMsgHdr</code>, List of message headers
   */
  JComboBox cboMsgHdr = new JComboBox(msgHeaderItems);

  /**
   * <code>txtResponse</code>, host response
   */
  JTextArea txtResponse = new JTextArea();

  /**
   * <code>lblHostData</code>, Host Response
   */
  JLabel lblHostData = new JLabel();

  /**
   * <code>btnTest</code>, button to test
   */
  JButton btnTest = new JButton();

  /**
   * <code>txtCn</code>, user-defined Chinese Words
   */
  JTextArea txtCn = new JTextArea();

  /**
   * <code>lblCN</code>, Chinese Words
   */
  JLabel lblCN = new JLabel();

  /**
   * <code>btnRead</code>, read the reply message from Host
   */
  JButton btnRead = new JButton();

  /**
   * <code>txtV2ResponseCodes</code>, Expected V2 Response Codes
   */
  JTextArea txtV2ResponseCodes = new JTextArea();

  /**
   * <code>lblV2ResCode</code>, Expected V2 Resp Code
   */
  JLabel lblV2ResCode = new JLabel();

  /**
   * <code>lblResCodeExt</code>, ResponseCodeExt label
   */
  JLabel lblResCodeExt = new JLabel();

  /**
   * <code>txtResCodeExt</code>, Response code extension
   */
  JTextArea txtResCodeExt = new JTextArea();

  /**
   * <code>btnSetEOM</code>, turn On/Off the EOM flag
   */
  JButton btnSetEOM = new JButton();

  /**
   * <code>lblSendFrequency</code>, Send Frequency
   */
  private JLabel lblSendFrequency = new JLabel();

  /**
   * <code>txtFrequency</code>, number of sends
   */
  private JTextArea txtFrequency = new JTextArea();

  /**
   * Axlua2Client constructor.
   */
  public Axlua2Client() {
    // The single connection object for this window; every handler and both worker threads call it.
    oAxlua2Sli = new Axlua2Sli();
    // Registers this frame so processConnectionEvent is called when the connection reports a
    // status change.
    oAxlua2Sli.addAxlua2EventListener(this);
    // The timeout comes from the host settings; if that text is not an integer, parseInt throws
    // NumberFormatException here, outside the try below, and the constructor fails before any
    // component is built.
    oAxlua2Sli.setTimeOut(Integer.parseInt(Axlua2Utils.getHostCommSetting("settings.timeout")));

    // IP and port are both passed as raw setting strings; the status line later shows them back
    // through getIpAddress and getPortNumber.
    oAxlua2Sli.setIpAddress(Axlua2Utils.getHostCommSetting("hostPath.hostIP"));
    oAxlua2Sli.setPortNumber(Axlua2Utils.getHostCommSetting(
        "hostPath.portNo"));

    // AWT event mask.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // Layout exceptions are printed and swallowed, so the constructor still returns; setVisible is
    // the last step of initComponents, so a failure before it leaves the frame hidden.
    try {
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * initComponents
   * builds the GUI.
   *
   * @throws java.lang.Exception
   */
  private void initComponents() throws Exception {

    txtRC.setBorder(BorderFactory.createLoweredBevelBorder());
    txtRC.setEnabled(false);
    txtRC.setBounds(new Rectangle(86, 458, 546, 77));

    scrRC.setBounds(new Rectangle(84, 497, 550, 81));
    contentPane = (JPanel)this.getContentPane();
    // With a null layout every component is placed by its absolute setBounds rectangle, so
    // resizing the 800x670 frame does not move or stretch anything.
    contentPane.setLayout(null);
    this.setSize(new Dimension(800, 670));
    this.setTitle(windowTitle);
    btnOpen.setToolTipText("");
    btnOpen.setMnemonic('O');
    btnOpen.setText("Connect");
    btnOpen.setBounds(new Rectangle(658, 322, 122, 29));
    btnOpen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOpen_actionPerformed(e);
      }
    });

    btnSend.setBounds(new Rectangle(660, 431, 122, 26));
    btnSend.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSend_actionPerformed(e);
      }
    });
    btnSend.setMnemonic('S');
    btnSend.setText("Send");
    btnClose.setBounds(new Rectangle(658, 354, 123, 28));
    btnClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });
    btnClose.setMnemonic('D');
    btnClose.setText("Disconnect");
    // Disconnect starts disabled; CheckLine enables it only once getOnline reports true.
    btnClose.setEnabled(false);
    btnOnline.setBounds(new Rectangle(658, 513, 123, 27));
    btnOnline.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnOnline_actionPerformed(e);
      }
    });
    btnOnline.setMnemonic('N');
    btnOnline.setText("Online");
    btnLastErrorCode.setBounds(new Rectangle(659, 488, 122, 24));
    btnLastErrorCode.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnLastErrorCode_actionPerformed(e);
      }
    });
    btnLastErrorCode.setText("Last Error");

    txtLine.setCaretColor(Color.blue);
    txtLine.setBorder(BorderFactory.createLoweredBevelBorder());
    txtLine.setEnabled(false);
    txtLine.setBounds(new Rectangle(85, 461, 198, 30));
    lblLineStatus.setFont(new Font("Dialog", Font.BOLD, 12));
    lblLineStatus.setText("Line Status");
    lblLineStatus.setBounds(new Rectangle(16, 462, 67, 27));
    rdoNonMonentary.setMnemonic('N');
    rdoNonMonentary.setText("Non Monetary");
    // Monetary is the default transaction type, so Send takes the getOnline-guarded monetary path
    // unless the user picks Non Monetary.
    rdoMonentary.setSelected(true);
    rdoNonMonentary.setBounds(new Rectangle(9, 23, 115, 23));
    rdoNonMonentary.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rdoNonMonentary_actionPerformed(e);
      }
    });
    rdoMonentary.setMnemonic('M');
    rdoMonentary.setText("Monetary");
    rdoMonentary.setBounds(new Rectangle(8, 45, 115, 23));
    rdoMonentary.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rdoMonentary_actionPerformed(e);
      }
    });
    // The group is filled at the end of this method with the two transaction-type buttons, which
    // keeps exactly one of them selected.
    ButtonGroup rdoGroup = new ButtonGroup();

    txtMsg.setBounds(new Rectangle(20, 35, 745, 55));
    scrMsg.setBounds(new Rectangle(18, 33, 749, 59));
    txtMsg.setEnabled(true);
    txtMsg.setEditable(true);
    txtMsg.setBorder(BorderFactory.createLoweredBevelBorder());
    rdoDisplaySendMsg.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rdoDisplaySendMsg_actionPerformed(e);
      }
    });
    rdoDisplaySendMsg.setBounds(new Rectangle(7, 18, 132, 23));
    rdoDisplaySendMsg.setText("Display send msg");
    rdoDisplaySendMsg.setMnemonic('M');
    // The three option buttons are never added to a ButtonGroup, so each one toggles on and off
    // independently of the others.
    rdoDisplaySendMsg.setSelected(false);
    rdoGB.setSelected(false);
    rdoGB.setMnemonic('G');
    rdoGB.setText("GB2312 Decoding");
    rdoGB.setBounds(new Rectangle(6, 60, 132, 23));
    rdoGB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rdoGB_actionPerformed(e);
      }
    });
    rdoDisplayRecvMsg.setSelected(false);
    rdoDisplayRecvMsg.setActionCommand("Display recv msg");
    rdoDisplayRecvMsg.setMnemonic('I');
    rdoDisplayRecvMsg.setText("Display recv msg");
    rdoDisplayRecvMsg.setBounds(new Rectangle(7, 38, 132, 23));
    rdoDisplayRecvMsg.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rdoDisplayRecvMsg_actionPerformed(e);
      }
    });
    lblMsgBody.setFont(new Font("Dialog", Font.BOLD, 12));
    lblMsgBody.setToolTipText("");
    lblMsgBody.setText("Message Body");
    lblMsgBody.setBounds(new Rectangle(343, 358, 89, 27));
    cboMsgBody.setBounds(new Rectangle(434, 358, 202, 27));
    Log.setBounds(new Rectangle(15, 499, 63, 27));
    Log.setText("Log");
    Log.setFont(new Font("Dialog", Font.BOLD, 12));
    txPane.setToolTipText("Can select only one item.");
    lblUserDefineMsg.setBounds(new Rectangle(19, 6, 151, 27));
    lblUserDefineMsg.setText("User Defined Message");
    lblUserDefineMsg.setToolTipText("");
    lblUserDefineMsg.setFont(new Font("Dialog", Font.BOLD, 12));
    optionPane.setToolTipText("Can select either one or more items.");

    txtState.setBounds(new Rectangle(21, 587, 760, 25));
    txtState.setBackground(SystemColor.control);
    // The status field is disabled and not editable, so users cannot type in it; the black
    // disabled text colour keeps its messages readable.
    txtState.setEnabled(false);
    txtState.setFont(new Font("Dialog", Font.BOLD, 12));
    txtState.setCaretColor(Color.blue);
    txtState.setDisabledTextColor(Color.black);
    txtState.setEditable(false);
    txtState.setHorizontalAlignment(SwingConstants.CENTER);
    contentPane.setFont(new Font("Dialog", Font.BOLD, 12));
    lblMsgHeader.setBounds(new Rectangle(333, 324, 97, 27));
    lblMsgHeader.setText("Message Header");
    lblMsgHeader.setToolTipText("");
    lblMsgHeader.setFont(new Font("Dialog", Font.BOLD, 12));
    cboMsgHdr.setBounds(new Rectangle(433, 323, 202, 27));

    txtResponse.setBorder(BorderFactory.createLoweredBevelBorder());
    txtResponse.setEditable(true);
    txtResponse.setEnabled(true);
    txtResponse.setBounds(new Rectangle(20, 123, 755, 180));
    scrResponse.setBounds(new Rectangle(18, 120, 750, 186));

    lblHostData.setFont(new Font("Dialog", Font.BOLD, 12));
    lblHostData.setToolTipText("");
    lblHostData.setText("Host Response");
    lblHostData.setBounds(new Rectangle(20, 93, 172, 27));
    btnTest.setText("Test");
    btnTest.setActionCommand("Test");
    btnTest.setMnemonic('T');
    btnTest.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnTest_actionPerformed(e);
      }
    });
    btnTest.setBounds(new Rectangle(659, 545, 122, 26));
    txtCn.setBounds(new Rectangle(433, 390, 201, 27));
    txtCn.setEnabled(true);
    txtCn.setBorder(BorderFactory.createLoweredBevelBorder());
    txtCn.setCaretColor(Color.blue);
    lblCN.setBounds(new Rectangle(340, 390, 92, 27));
    lblCN.setText("Chinese Words");
    lblCN.setToolTipText("");
    lblCN.setFont(new Font("Dialog", Font.BOLD, 12));
    btnRead.setText("Read");
    btnRead.setActionCommand("reRead");
    btnRead.setMnemonic('R');
    btnRead.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnRead_actionPerformed(e);
      }
    });
    btnRead.setBounds(new Rectangle(659, 461, 122, 26));
    txtV2ResponseCodes.setCaretColor(Color.blue);
    txtV2ResponseCodes.setBorder(BorderFactory.createLoweredBevelBorder());
    txtV2ResponseCodes.setEnabled(true);
    txtV2ResponseCodes.setBounds(new Rectangle(433, 423, 201, 27));
    lblV2ResCode.setFont(new Font("Dialog", Font.BOLD, 12));
    lblV2ResCode.setForeground(Color.blue);
    lblV2ResCode.setToolTipText("");
    lblV2ResCode.setText("Expected V2 Resp Code");
    lblV2ResCode.setBounds(new Rectangle(296, 425, 140, 27));

    lblResCodeExt.setBounds(new Rectangle(14, 423, 75, 27));
    lblResCodeExt.setText("ResCodeExt");
    lblResCodeExt.setToolTipText("");
    lblResCodeExt.setFont(new Font("Dialog", Font.BOLD, 12));
    lblResCodeExt.setForeground(Color.blue);

    txtResCodeExt.setBounds(new Rectangle(86, 424, 196, 27));
    txtResCodeExt.setEnabled(true);
    txtResCodeExt.setBorder(BorderFactory.createLoweredBevelBorder());
    txtResCodeExt.setCaretColor(Color.blue);
    btnSetEOM.setText("Set EOM");
    btnSetEOM.setToolTipText("To turn the EOM status flag ON or OFF. The Host value " +
                             "will not be overwritten. On reply, this value will " +
                             "automatically be updated with the response value in " +
                             "EOM position.");
    btnSetEOM.setMnemonic('E');
    btnSetEOM.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSetEOM_actionPerformed(e);
      }
    });
    btnSetEOM.setBounds(new Rectangle(660, 400, 122, 26));

    lblSendFrequency.setFont(new Font("Dialog", Font.BOLD, 12));
    lblSendFrequency.setToolTipText("");
    lblSendFrequency.setText("Send Frequency");
    lblSendFrequency.setBounds(new Rectangle(337, 460, 92, 27));

    // The send frequency defaults to one trip; send_actionPerformed parses this text when each
    // batch starts.
    txtFrequency.setText("1");
    txtFrequency.setCaretColor(Color.blue);
    txtFrequency.setBorder(BorderFactory.createLoweredBevelBorder());
    txtFrequency.setEnabled(true);
    txtFrequency.setBounds(new Rectangle(434, 456, 201, 27));
    rdoGroup.add(rdoMonentary);
    rdoGroup.add(rdoNonMonentary);
    Border etchedBorder = BorderFactory.createEtchedBorder();
    TitledBorder txPaneBorder = new TitledBorder(etchedBorder, "Transaction Type");
    TitledBorder optionPaneBorder = new TitledBorder(etchedBorder, "Options");
    txPane.setBorder(txPaneBorder);
    txPane.setBounds(new Rectangle(14, 318, 140, 89));
    txPane.setLayout(null);
    txPane.add(rdoNonMonentary, null);
    txPane.add(rdoMonentary, null);

    contentPane.add(lblMsgHeader, null);
    contentPane.add(cboMsgHdr, null);
    contentPane.add(cboMsgBody, null);
    optionPane.setBorder(optionPaneBorder);
    optionPane.setBounds(new Rectangle(165, 318, 148, 89));
    optionPane.setLayout(null);
    optionPane.add(rdoDisplaySendMsg, null);
    optionPane.add(rdoDisplayRecvMsg, null);
    optionPane.add(rdoGB, null);
    contentPane.add(txtCn, null);
    contentPane.add(btnOpen, null);

    contentPane.add(lblHostData, null);
    contentPane.add(lblUserDefineMsg, null);
    contentPane.add(txPane, null);
    // The message and response areas are shown through scroll pane viewports, and only the scroll
    // panes are added to the content pane.
    scrMsg.getViewport().add(txtMsg, null);
    scrResponse.getViewport().add(txtResponse, null);

    contentPane.add(scrMsg, null);
    contentPane.add(scrResponse, null);

    contentPane.add(optionPane, null);
    contentPane.add(btnClose, null);
    contentPane.add(txtState, null);

    contentPane.add(scrRC, null);

    contentPane.add(txtLine, null);
    contentPane.add(txtV2ResponseCodes, null);

    contentPane.add(lblCN, null);
    contentPane.add(lblMsgBody, null);

    contentPane.add(txtResCodeExt, null);
    contentPane.add(btnTest, null);
    contentPane.add(btnOnline, null);
    contentPane.add(btnLastErrorCode, null);
    contentPane.add(btnRead, null);

    contentPane.add(btnSend, null);
    contentPane.add(btnSetEOM, null);
    contentPane.add(lblSendFrequency, null);
    scrRC.getViewport().add(txtRC, null);
    contentPane.add(txtFrequency, null);
    contentPane.add(lblLineStatus, null);
    contentPane.add(lblResCodeExt, null);
    contentPane.add(Log, null);
    contentPane.add(lblV2ResCode, null);
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // getSize returns a fresh Dimension, so clamping it to the screen affects only the centring
    // arithmetic, not the frame size; for example an 800x670 frame on a 1024x768 screen is placed
    // at (112, 49).
    Dimension frameSize = this.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }

    // Send, Read and Set EOM stay disabled until CheckLine sees the line online after a connect.
    btnSend.setEnabled(false);
    btnRead.setEnabled(false);
    btnSetEOM.setEnabled(false);

    this.setLocation( (screenSize.width - frameSize.width) / 2,
                     (screenSize.height - frameSize.height) / 2);
    // The frame shows itself here, so main only needs to construct it.
    this.setVisible(true);

  }

  /**
   * processWindowEvent. exits the application when the window is closing.
   * @param e WindowEvent type
   */
  protected void processWindowEvent(WindowEvent e) {
    // The superclass call runs first so registered window listeners still get the event;
    // System.exit then ends the JVM, including any running UISend or UIRead thread.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }

  /**
   * main method
   * @param args String[] array of Strings
   */
  public static void main(String[] args) {
    new Axlua2Client();
  }

  /**
   * button connect
   */
  void btnOpen_actionPerformed(ActionEvent e) {
    txtRC.setText("");
    // open() runs on the event thread, so the UI waits for it. Its result chooses the status text,
    // but the button states come from CheckLine, which asks getOnline separately.
    if (oAxlua2Sli.open()) {
      txtState.setText("Connected to " +oAxlua2Sli.getIpAddress() + "  Port:"+
                       oAxlua2Sli.getPortNumber() );
    }
    else {
      txtState.setText("Not connected.");
    }
    // When the line is offline, CheckLine replaces "Not connected." in the status field with
    // "Offline".
    CheckLine();
    txtRC.setText("Open complete");
  }

  /**
   * button disconnect
   */
  void btnClose_actionPerformed(ActionEvent e) {
    txtRC.setText("");
    txtState.setText("Disconnected.");
    // After close, CheckLine reads getOnline again to choose which buttons are enabled.
    oAxlua2Sli.close();

    CheckLine();

    txtRC.setText("Close complete");
  }

  /**
   * check the line
   */
  void CheckLine() {
    // While online, Send and Read are re-enabled only when no batch thread is running, so a batch
    // keeps its Stop button state and does not offer Read halfway through. Set EOM is enabled
    // either way.
    if (oAxlua2Sli.getOnline()) {
      txtLine.setText("Online");
      btnOpen.setEnabled(false);
      btnClose.setEnabled(true);
      if (!bSendThreadAlive) {
        btnSend.setEnabled(true);
        btnRead.setEnabled(true);
      }
      btnSetEOM.setEnabled(true);
    }
    else {
      // The offline branch also overwrites the status field, so the last visible status after any
      // offline check is "Offline".
      txtLine.setText("Offline");
      txtState.setText("Offline");
      btnOpen.setEnabled(true);
      btnClose.setEnabled(false);
      btnSend.setEnabled(false);
      btnRead.setEnabled(false);
      btnSetEOM.setEnabled(false);
    }
  }

  /**
   * btnSend_actionPerformed
   * starts the send thread, or stops it when the button shows "Stop".
   *
   * @param e ActionEvent
   */
  void btnSend_actionPerformed(ActionEvent e) {
    // The button label acts as the mode: UISend.run sets it to "Stop" while a batch runs, and the
    // case-insensitive compare sends any other label down the start path.
    if (!btnSend.getText().equalsIgnoreCase("Stop")) { // case Send.

      // The flag must be cleared before a new batch starts; otherwise a Stop from an earlier batch
      // would end the new one after its first trip.
      bInterruptSend = false;
      // The batch runs on its own thread, so its polling sleeps and repeated trips do not block
      // the event thread.
      new UISend(this).start();
    }
    else { // Stop is clicked.
      // Stop only raises the flag; the batch loop checks it after each trip, so the current send
      // and read still finish. The button stays disabled until send_actionPerformed re-enables it
      // at the end, which blocks a second batch from starting during the wind-down.
      bInterruptSend = true;
      btnSend.setEnabled(false);
      btnSend.setText("Send");
    }
  }

  /**
   * send_actionPerformed
   * sends the message as many times as the send frequency says and
   * shows the elapsed time.
   */
  void send_actionPerformed() {
    int i = 1;
    String stmp = "N";
    int iFrequency = 1;

    // for record the send time.
    Stopwatch swSend = new Stopwatch();
    // The stopwatch covers the whole batch, including every wait for a read thread between trips.
    swSend.start();

    try {
      // Text that is not a number leaves iFrequency at 1, so the batch makes one trip; zero or a
      // negative number also gives one trip, because the first Send below always runs.
      iFrequency = Integer.parseInt(txtFrequency.getText());
    }
    catch (NumberFormatException nfe) {
      System.out.println("E Alxua2Client Unable to format " + txtFrequency.getText() +
                         " as number.");
    }

    txtResponse.setText("Processing...");
    // The first trip always happens, whatever the frequency or the interrupt flag.
    this.Send(i, stmp);

    int cnt = 1; // counter
    // The frequency counts total trips, and the first is already done, so it is reduced by one
    // first; with frequency 3, iFrequency becomes 2, the body runs, pre-decrement leaves 1 and it
    // runs again, then 0 stops it, giving cnt 3.
    if (iFrequency > 1) {
      iFrequency--;
      do {
        // If a trip failed, sendSuccess stays false, so the remaining iterations only count down
        // without sending, and cnt stays at the number of trips made.
        if (sendSuccess) {
          System.gc();
          // wait until the read thread has finished
          do {
            try {
              Thread.sleep(5);
            }
            catch (Exception e) {}
          } while (!readDone);
          cnt++;
          // The response area is cleared on every tenth trip (cnt 10, 20, ...) so the batch output
          // does not keep growing.
          if (cnt % 10 == 0){
            txtResponse.setText("");
          }
          Axlua2Utils.HostTrace("D Axlua2Client.send(): Sending #" +
                                String.valueOf(cnt)
                               );
          // cnt numbers this trip; the read thread prints it in front of its response line.
          this.Send(cnt, stmp);
        }
      } while (--iFrequency > 0 && !bInterruptSend);
    }
    swSend.stop();

    // The elapsed value is divided by 1000 for seconds; for example 5000 over 4 trips reports 5
    // seconds, about 0.083 minutes and 1250 millis per trip. The final trip's read thread is not
    // waited for, so its read may fall outside the measured span.
    double lElapsed = swSend.getElapsedTime();
    txtResponse.setText("Processed " + cnt +
                        " records. \nAnalysis:\n  Total batch elapsed " +
                        lElapsed / 1000 + " seconds. \n  Approximately " +
                        lElapsed / 1000 / 60 + " minutes.\n" +
                        "  Average " + lElapsed / cnt + " millis per trip (Send & Recv).");

    // The Send label and enabled state are restored whether the batch ended normally or by Stop.
    btnSend.setText("Send");
    btnSend.setEnabled(true);
  }

  /**
   * Builds one request from the current form fields, writes it in the selected mode and, on
   * success, starts a UIRead for the reply. It sets sendSuccess and resets readDone, which the
   * batch loop and btnRead rely on.
   */
  public void Send(int iNo, String sTemp) {

    // Both flags are reset before any write, so a failed trip reports failure and the batch loop
    // waits only on this trip's reader.
    sendSuccess = false;
    readDone = false;

    txtRC.setText("");
    sDecode = "";

    int iReply = 1;
    String sBodyName = "";
    String sSelectedItem = null;
    String sHeader = null;
    String sV2ResponseCodes = null;
    String sResCodeExt = null;

    sHeader = (String) cboMsgHdr.getSelectedItem();
    sSelectedItem = (String) cboMsgBody.getSelectedItem();

    // the body name is the first word of the selected item
    StringTokenizer st = new StringTokenizer(sSelectedItem, " ");
    if (st.hasMoreTokens()) {
      sBodyName = st.nextToken();
    }

    sV2ResponseCodes = txtV2ResponseCodes.getText();
    sResCodeExt = txtResCodeExt.getText();

    oAxlua2Sli.setHeaderName(sHeader);
    oAxlua2Sli.setBodyName(sBodyName);

    // The extension is trimmed; if nothing is left, the single-argument overload is used and only
    // the expected codes are set.
    if (sResCodeExt != null) {
      sResCodeExt = sResCodeExt.trim();
    }
    else {
      sResCodeExt = "";
    }

    if (sV2ResponseCodes != null) {
      if (sResCodeExt.length() == 0) {
        oAxlua2Sli.setExpectingResponseCodes(sV2ResponseCodes);

      }
      else {
        oAxlua2Sli.setExpectingResponseCodes(sV2ResponseCodes, sResCodeExt);

      }
    }

    // The non-monetary path writes without first asking getOnline; the monetary path below writes
    // only when online.
    if (rdoNonMonentary.isSelected()) {
      if (txtMsg.getText() != null) {
        // An empty message box falls back to a fixed default message. msgText is a field, so it
        // keeps its last value between calls.
        if (!txtMsg.getText().equals("")) {
          msgText = txtMsg.getText().trim(); //just trim!not change case.
        }
        else {
          msgText = "303|*AXIS|||||||0300|*DSP|||||||||||||||||||||";
        }
      }

      // iReply starts at 1, which equals JOptionPane.NO_OPTION, so when no dialog is shown the
      // write depends only on the option being off.
      if (rdoDisplaySendMsg.isSelected()) {
        iReply = JOptionPane.showConfirmDialog(null,
                                               "[SendNonMonetory] = " +
                                               msgText,
                                               "Non Monetory Tx. Confirm ?",
                                               JOptionPane.YES_NO_OPTION);
      }
      // The write happens when confirmation is off, or on and answered Yes; No or closing the
      // dialog leaves sendSuccess false, so the batch stops sending.
      if ( (rdoDisplaySendMsg.isSelected() && iReply == JOptionPane.YES_OPTION) ||
          !rdoDisplaySendMsg.isSelected()) {
        sendSuccess = oAxlua2Sli.writeNonMonentary(msgText);
      }
    }
    else if (oAxlua2Sli.getOnline()) {
      // Header and body names are set again here, with the same values already set above.
      oAxlua2Sli.setHeaderName(sHeader);
      oAxlua2Sli.setBodyName(sBodyName);

      if (txtMsg.getText() != null) {
        if (!txtMsg.getText().equals("")) {
          msgText = txtMsg.getText().trim();
        }
        else {
          msgText = "303|*AXIS|||||||0300|*DSP|||||||||||||||||||||";
        }

      }

      if (rdoDisplaySendMsg.isSelected()) {
        iReply = JOptionPane.showConfirmDialog(null,
                                               "[SendMonetory] = " +
                                               msgText,
                                               "Monetory Tx. Confirm ?",
                                               JOptionPane.YES_NO_OPTION);
      }
      if ( (rdoDisplaySendMsg.isSelected() && iReply == JOptionPane.YES_OPTION) ||
          !rdoDisplaySendMsg.isSelected()) {
        sendSuccess = oAxlua2Sli.writeMonetary(msgText);
      }

    }
    else {
      // This message does not last: sendSuccess is still false, so the branch after CheckLine
      // replaces it with "Send Fail".
      txtRC.setText("Host is Offline");
    }

    // CheckLine refreshes the buttons in case the write changed the online state.
    CheckLine();
    if (sendSuccess) {
      txtRC.setText("Send Success");
      try {
        // A new reader thread is started for each successful send; the counter labels its output
        // line with the trip number.
        UIRead uirThread = new UIRead(this);
        uirThread.setCounter(iNo);
        uirThread.start();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    else {
      txtRC.setText("Send Fail");
    }
  }

  /**
   *  UISend, send thread
   */
  class UISend extends Thread
      implements Global {

    Axlua2Client client;

    public UISend(Axlua2Client client) {
      this.client = client;
    }

    public void run() {
      // The "Stop" label makes the next click on the button interrupt the batch, and
      // bSendThreadAlive keeps CheckLine from re-enabling Send and Read during the batch.
      client.btnSend.setText("Stop");
      client.bSendThreadAlive = true;
      // An exception from the batch is written to the response area, so the cleanup below still
      // runs.
      try {
        client.send_actionPerformed();
      }
      catch (Exception e) {
        client.txtResponse.setText("E UISend.Exception " + e.toString());
      }

      // The Read button is re-enabled after every batch, without checking whether the line is
      // still online.
      client.bSendThreadAlive = false;
      client.btnRead.setEnabled(true);

      client.txtResponse.append("\nUISend end.");
    } // end run()
  }

  /**
   *  UIRead, read thread
   */
  class UIRead extends Thread
      implements Global {
    Axlua2Client client;
    /**
     * The read loop makes at most this many attempts per send.
     */
    private final int maxRetries = 3;
    private int counter = 0;

    protected void setCounter(int count) {
      counter = count;
    }

    public UIRead(Axlua2Client client) {
      this.client = client;
    }

    /**
     * run
     */
    public void run() {

      // sbuf stays null until a read is converted without error; a null sbuf also ends the retry
      // loop.
      String sbuf = null;
      int line = 1;

      do {
        // The read method follows the transaction type selected when the read runs, not when the
        // send ran.
        if (client.rdoNonMonentary.isSelected()) {
          client.sDecode = client.oAxlua2Sli.readNonMonentary();
        }
        else {
          client.sDecode = client.oAxlua2Sli.readMonentary();
        }

        client.txtRC.setText("");
        try {
          // With GB2312 decoding on, the reply goes through Axlua2Utils.convert; if that throws,
          // an error dialog is shown and sbuf keeps its previous value.
          if (client.rdoGB.isSelected()) {
            sbuf = Axlua2Utils.convert(client.sDecode);
          }
          else {
            sbuf = client.sDecode;
          }

          // The modal dialog holds this thread until it is dismissed, so readDone, and with it the
          // next batch trip, waits for the user.
          if (client.rdoDisplayRecvMsg.isSelected()) {
            JOptionPane.showMessageDialog(null,
                                          "[Read] = " + sbuf,
                                          "Reading...",
                                          JOptionPane.INFORMATION_MESSAGE);
          }
          client.txtResponse.append( ("\n" + counter + " [Read]=" + sbuf));

        }
        catch (Exception e) {
          JOptionPane.showMessageDialog(null,
                                        "Error in GB2312 conversion " + e.toString(),
                                        "Error",
                                        JOptionPane.ERROR_MESSAGE);
        }

        // Field 55 of the reply, split on FIELD_SEPARATOR, is shown when both statuses agree. When
        // middleware accepts but the application rejects, none of the three cases match and txtRC
        // holds only the unrepeated key.
        if (client.oAxlua2Sli.getMiddleWareResponseStatus() &&
            client.oAxlua2Sli.getApplicationResponseStatus()) {
          client.txtRC.setText("Middle Ware Response = Accepted\nApplication Response = Accepted\n" +
                               Axlua2Utils.getToken(client.sDecode, 55, FIELD_SEPARATOR));
        }
        else if (! (client.oAxlua2Sli.getMiddleWareResponseStatus()) &&
                 (client.oAxlua2Sli.getApplicationResponseStatus())) {
          client.txtRC.setText("Middle Ware Response = Rejected\nApplication Response = Accepted\n");
        }
        else if (! (client.oAxlua2Sli.getMiddleWareResponseStatus()) &&
                 ! (client.oAxlua2Sli.getApplicationResponseStatus())) {
          client.txtRC.setText("Middle Ware Response = Rejected\nApplication Response = Rejected\n" +
                               Axlua2Utils.getToken(client.sDecode, 55, FIELD_SEPARATOR));
        }
        client.txtRC.append("UnrepeatedKey = " +
                            client.oAxlua2Sli.getUnrepeatedKey());
        line++;

        // read again while no EOM status and no data came back
      } while (client.oAxlua2Sli.getEOMStatus().equals("") &&
               line <= maxRetries && sbuf != null && sbuf.length() <= 0);

      // The message area is made editable and enabled again once the reply has been handled.
      client.txtMsg.setEditable(true);
      client.txtMsg.setEnabled(true);
      // display the EOM flag..
      client.btnSetEOM.setText( (client.eomPrefix + client.oAxlua2Sli.getEOMStatus()));
      // readDone is set last, so the batch loop moves on only after every UI update for this reply
      // is done.
      client.readDone = true;
    } //run
  } // end read

  /**
   * A manual read runs on the event thread and uses the result of the most recent Send.
   */
  void btnRead_actionPerformed(ActionEvent e) {
    Read(sendSuccess);
  }

  /**
   * Reads one reply in the current mode only if the given send succeeded; otherwise it shows an
   * error dialog. readResult is updated only here, not by UIRead, so the return value is the last
   * manual read.
   */
  public String Read(boolean bSendSuccess) {
    if (bSendSuccess) {
      if (rdoNonMonentary.isSelected()) { //Non mon.
        sDecode = oAxlua2Sli.readNonMonentary();
      }
      else {
        sDecode = oAxlua2Sli.readMonentary();
      }
      // This "Reread." note survives only when middleware accepts and the application rejects; the
      // other cases replace txtRC with setText.
      txtRC.append("\r\nReread.");

      if (rdoDisplayRecvMsg.isSelected()) {
        JOptionPane.showMessageDialog(null,
                                      "[Read] = " + sDecode,
                                      "Reading...",
                                      JOptionPane.INFORMATION_MESSAGE);
      }

      if (oAxlua2Sli.getMiddleWareResponseStatus() &&
          oAxlua2Sli.getApplicationResponseStatus()) {
        txtRC.setText("Middle Ware Response = Accepted\nApplication Response = Accepted\n" +
                      Axlua2Utils.getToken(sDecode, 55, FIELD_SEPARATOR));
      }
      else if (!oAxlua2Sli.getMiddleWareResponseStatus() &&
               oAxlua2Sli.getApplicationResponseStatus()) {
        txtRC.setText("Middle Ware Response = Rejected\nApplication Response = Accepted\n");
      }
      else if (!oAxlua2Sli.getMiddleWareResponseStatus() &&
               !oAxlua2Sli.getApplicationResponseStatus()) {
        txtRC.setText("Middle Ware Response = Rejected\nApplication Response = Rejected\n" +
                      Axlua2Utils.getToken(sDecode, 55, FIELD_SEPARATOR));
      }

      btnSetEOM.setText( (eomPrefix + oAxlua2Sli.getEOMStatus()));
      txtResponse.append("\n\rreRead=" + sDecode);
      readResult = sDecode;
      // Setting readDone also releases a batch loop that is waiting for a reply.
      readDone = true;
    } // can only read after a successful send
    else {
      JOptionPane.showMessageDialog(null,
                                    "Sorry , send is not performed/successful.",
                                    "Reading...",
                                    JOptionPane.ERROR_MESSAGE);
    } //send

    // CheckLine runs on both paths, so the buttons reflect the line state after any read attempt.
    CheckLine();

    // The method returns readResult, the text just read, or the last one when nothing was read.
    return readResult;
  }

  void rdoNonMonentary_actionPerformed(ActionEvent e) {

  }

  void rdoMonentary_actionPerformed(ActionEvent e) {

  }

  /**
   * show Online Status
   */
  void btnOnline_actionPerformed(ActionEvent e) {
    txtLine.setText("");
    // Shows the getOnline result as text without changing any button states.
    if (oAxlua2Sli.getOnline()) {
      txtLine.setText("Online!");
    }
    else {
      txtLine.setText("OFFLINE!");
    }
  } //end

  /**
   * show whether a time out occurred
   *
   */
  void btnLastErrorCode_actionPerformed(ActionEvent e) {
    txtLine.setText("");
    // getTimeOut() here gives a boolean, shown as "Time out!" or "No Timeout!".
    if (oAxlua2Sli.getTimeOut()) {
      txtLine.setText("Time out!");
    }
    else {
      txtLine.setText("No Timeout!");
    }
  }

  void rdoDisplaySendMsg_actionPerformed(ActionEvent e) {

  }

  void rdoGB_actionPerformed(ActionEvent e) {

  }

  void rdoDisplayRecvMsg_actionPerformed(ActionEvent e) {

  }

  /**
   * Appends both encoding diagnostics for the Chinese Words text; when chineseCodePageInfo returns
   * null, JTextArea.append inserts nothing.
   */
  void btnTest_actionPerformed(ActionEvent e) {
    txtResponse.append(conversionInfo());
    txtResponse.append(chineseCodePageInfo());
  }

  /**
   * chinese CodePageInfo
   * @return String
   */
  private String chineseCodePageInfo() {
    String s = txtCn.getText();

    // An empty field skips the dump and returns null.
    if (s.length() > 0) {
      try {
        StringBuffer sb = new StringBuffer();
        sb.append("Chinese Text=" + "[" + s + "]");

        sb.append("\nHex [RAW]=");
        // getBytes() with no argument uses the platform default charset, shown as the RAW dump.
        sb.append(Axlua2Utils.printlnByte(s.getBytes(), "HEX"));

        // Cp1381 and Cp935 are Java charset names; if the runtime lacks either one,
        // UnsupportedEncodingException is printed and the method returns null.
        byte[] axCP = s.getBytes("Cp1381");
        sb.append("\nHex [Cp1381]=");
        sb.append(Axlua2Utils.printlnByte(axCP, "HEX"));

        byte[] hostCP = s.getBytes("Cp935");
        sb.append("\nHex ASCII [Cp935]=");
        sb.append(Axlua2Utils.printlnByte(hostCP, "HEX"));

        sb.append("\nHex [Cp1381->Cp935]=");

        // The Cp1381 bytes are decoded as Cp935 and re-encoded with the default charset, so the
        // last dump shows what a mismatched decode does to the bytes.
        String hCP = new String(axCP, "Cp935");
        sb.append(Axlua2Utils.printlnByte(hCP.getBytes(), "HEX"));
        return sb.toString();
      }
      catch (UnsupportedEncodingException uee) {
        uee.printStackTrace();
      }
    }
    return null;
  }

  /**
   * conversionInfo
   * @return String
   */
  private String conversionInfo() {
    StringBuffer sb = new StringBuffer();
    String s = txtCn.getText();
    sb.append("\r\nText = " + s);
    Conversion cvs = new Conversion();
    // Round-trips the text through Conversion, Ascii2EbcdicViet then EbcdicViet2Ascii, and shows
    // the intermediate bytes in hex so the input and output text can be compared.
    byte[] ba = cvs.Ascii2EbcdicViet(s);
    sb.append("\r\nHex = " + Axlua2Utils.printlnByte(ba, "HEX"));
    sb.append("\r\nAfter Conversion");
    sb.append("\r\nText = " + cvs.EbcdicViet2Ascii(ba));
    return sb.toString();
  }

  /**
   * btnSetEOM_actionPerformed
   * @param e ActionEvent
   */
  void btnSetEOM_actionPerformed(ActionEvent e) {
    // The status is read before the flag is toggled, so the label pairs the new ON/OFF prefix with
    // the status from the last reply; for example a false flag becomes true and shows "EOM ON :"
    // plus that status.
    String eom = oAxlua2Sli.getEOMStatus();
    boolean b = oAxlua2Sli.getEOMflag();
    oAxlua2Sli.setEOMflag( !b);

    if (oAxlua2Sli.getEOMflag()) {
      eomPrefix = "EOM ON :";
    }
    else {
      eomPrefix = "EOM OFF:";
    }

    btnSetEOM.setText( (eomPrefix + eom));
  }

  /**
   * processConnectionEvent(evt)
   * @param evt Axlua2Event
   */
  public void processConnectionEvent(Axlua2Event evt) {
    // The event-driven counterpart of btnOpen_actionPerformed: it sets the same status text and
    // runs CheckLine, and it writes "Open complete" even for a disconnect event.
    if (evt.getConnectionStatus()) {
      txtState.setText("Connected to " +
                       oAxlua2Sli.getIpAddress() +
                       "  Port:" +
                       oAxlua2Sli.getPortNumber());
    }
    else {
      txtState.setText("Not connected.");
    }
    CheckLine();
    txtRC.setText("Open complete");
  }
}
