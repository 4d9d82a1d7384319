/*
 * Boots the shared test fixture: it starts the local server on a free port, points the MIDlet's
 * system properties at it and at the replayed GPS file, launches MicroEmulator's headless device
 * on a thread of its own, then polls until the MIDlet shows its MapCanvas. Because start is
 * synchronized and returns at once when midlet is set, every test class may call it and the device
 * is launched only once per JVM.
 */
package veltato;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts, once for all tests, the server stand-in and the MIDlet in MicroEmulator's headless device. */
final class Emulator {
  static String host;
  /**
   * Set only once the map canvas is current, so a non-null value means startup has finished.
   */
  static Veltato midlet;

  static synchronized void start() throws Exception {
    if(midlet != null)
      return;
    // Port 0 lets the OS pick a free port, and getPort reads back the one it picked.
    host = "http://127.0.0.1:" + carsharing.Server.start(0, "stubs/cities.json").getAddress().getPort();
    System.setProperty("java.awt.headless", "true");
    System.setProperty("veltato.api", host);
    System.setProperty("veltato.map", host);
    System.setProperty("location.file", "stubs/fixes.txt");
    new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "veltato.Veltato"})).start();
    MIDlet current = null;
    // Polls every 50 ms for at most 60 seconds.
    for(long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(50)) {
      current = MIDletBridge.getCurrentMIDlet();
      // Not Display.getDisplay: before the MIDlet's own call it would make a second display.
      DisplayAccess display = current == null ? null : MIDletBridge.getMIDletAccess(current).getDisplayAccess();
      if(display != null && display.getCurrent() instanceof MapCanvas) {
	midlet = (Veltato)current;
	return;
      }
    }
    StringBuilder lines = new StringBuilder();
    // On timeout the form's StringItems show how far the MIDlet got; with no MIDlet at all there
    // is no form and the message has no lines.
    Form form = current == null ? null : (Form)field(current, "form");
    for(int i = 0; form != null && i < form.size(); i++)
      lines.append("; ").append(((StringItem)form.get(i)).getText());
    // Every thread's stack goes to stderr, so a hung emulator thread can be seen.
    for(Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
      System.err.println(thread.getKey() + " " + Arrays.toString(thread.getValue()));
    throw new AssertionError("the MIDlet did not reach its map canvas" + lines);
  }

  /** A private field of the project's code, for what it shows no other way. */
  static Object field(Object object, String name) throws Exception {
    Field field = object.getClass().getDeclaredField(name);
    // getDeclaredField looks only at the object's own class, so a field declared in a superclass
    // throws NoSuchFieldException.
    field.setAccessible(true);
    return field.get(object);
  }
}
