package jalsaro;

/**
 * Title: Stopwatch <br>
 * Description: measures the time between start() and stop() <br>
 */
public class Stopwatch {
  private long startTime;
  private long stopTime;

  public void start() {
    startTime = System.nanoTime();
  }

  public void stop() {
    stopTime = System.nanoTime();
  }

  /**
   * @return the time between start() and stop() in milliseconds
   */
  public double getElapsedTime() {
    return (stopTime - startTime) / 1e6;
  }
}
