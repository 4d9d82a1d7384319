/*
 * Timer task that asks the canvas to repaint each time it fires.
 */
package veltato;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
  private final MapCanvas canvas;
  
  RepaintTask(MapCanvas canvas) {
    this.canvas = canvas;
  }

  public final void run() {
    canvas.repaint();
  }
}
