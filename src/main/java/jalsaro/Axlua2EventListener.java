package jalsaro;

import java.util.EventListener;

/**
 * Title: Axlua2EventListener <br>
 * Description: listens to the connection events of an Axlua2Sli <br>
 */
public interface Axlua2EventListener extends EventListener {
  /**
   * called when the line opens, fails to open or closes.
   * @param evt Axlua2Event
   */
  void processConnectionEvent(Axlua2Event evt);
}
