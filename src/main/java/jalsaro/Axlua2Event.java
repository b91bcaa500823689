package jalsaro;

import java.util.EventObject;

/**
 * Title: Axlua2Event <br>
 * Description: tells the listeners of an Axlua2Sli whether its line is open <br>
 */
public class Axlua2Event extends EventObject {
  /**
   * true if the line is open.
   */
  private final boolean connectionStatus;

  public Axlua2Event(Object source, boolean connectionStatus) {
    super(source);
    this.connectionStatus = connectionStatus;
  }

  public boolean getConnectionStatus() {
    return connectionStatus;
  }
}
