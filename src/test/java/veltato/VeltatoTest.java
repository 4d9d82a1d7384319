package veltato;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class VeltatoTest {
  @BeforeClass
  public static void start() throws Exception {
    Emulator.start();
  }

  private static String lastLine(Form form) {
    return ((StringItem)form.get(form.size() - 1)).getText();
  }

  @Test
  public void picksNearestCityAndShowsNearestCar() throws Exception {
    Form form = (Form)Emulator.field(Emulator.midlet, "form");
    assertEquals("Init UserInterface...", lastLine(form));
    assertEquals("Amsterdam", ((StringItem)form.get(6)).getText());

    MapCanvas canvas = (MapCanvas)Display.getDisplay(Emulator.midlet).getCurrent();
    Car[] cars = ((CarList)Emulator.field(canvas, "carList")).getCars();
    assertEquals(10, cars.length);
    assertEquals("Kleine Lindenstraat 4", cars[(Integer)Emulator.field(canvas, "selectedIndex")].getAddress());
    assertNotNull(cars[9]);
    for(int tries = 0; cars[0].getMap() == null && tries < 100; tries++)
      Thread.sleep(50);
    assertNotNull(cars[0].getMap());
  }

  @Test
  public void failedRequestStopsWithErrorOnForm() throws Exception {
    System.setProperty("veltato.api", Emulator.host + "/none");
    try {
      Veltato veltato = new Veltato();
      veltato.startApp();
      Form form = (Form)Display.getDisplay(veltato).getCurrent();
      assertEquals("java.io.IOException: HTTP response code: 404", lastLine(form));
    } finally {
      System.setProperty("veltato.api", Emulator.host);
    }
  }
}
