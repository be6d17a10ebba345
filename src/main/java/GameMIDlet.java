/*
 * Runs the game as a MIDlet. The constructor starts a thread that asks the canvas to repaint about
 * every frameDelay milliseconds. The lifecycle methods show the canvas, pass pause and resume on
 * to it, and stop that thread.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {

   static final short DEFAULT_DELAY = 70;
   static short frameDelay = DEFAULT_DELAY;
   Thread thread;
   GameCanvas canvas = new GameCanvas();
   static Display display;
   static GameMIDlet instance;
   long spareTimeA = 0,  spareTimeB = 0,  spareTimeC = 0;

   public GameMIDlet() {
      instance = this;
      thread = new Thread(this);
      thread.start();
   }



   /**
    * Used memory is total heap minus free heap. For example, 2,000,000 total and 500,000 free
    * gives 1,500,000.
    */
   public static String memoryReport() {
      Runtime runtime = Runtime.getRuntime();
      String ret = "";
      ret += "IMEI: " + System.getProperty("com.sonyericsson.imei") + '\n';
      ret += "***内存统计***\n";
      ret += "可用内存=" + runtime.freeMemory() + "\n";
      ret += "整个Heap=" + runtime.totalMemory() + "\n";
      ret += "已用内存=" + (runtime.totalMemory() - runtime.freeMemory()) + "\n";
      ret += "*************\n";
      return ret;
   }

   public void startApp() {
      // Only the first start installs the canvas. A later start after a pause calls showNotify,
      // which pairs with hideNotify in pauseApp.
      if (display == null) {
         display = Display.getDisplay(this);
         display.setCurrent(canvas);
      } else {
         canvas.showNotify();
      }
   }

   public void pauseApp() {
      canvas.hideNotify();
   }

   public void destroyApp(boolean unconditional) {
      Thread t = thread;
      thread = null;
      if (t != null) {
         t.interrupt();
      }
   }

   public static void quit() {
      instance.destroyApp(true);
      instance.notifyDestroyed();
      instance = null;
   }

   public void run() {
      // When destroyApp clears thread, this check ends the loop. Its interrupt makes a pending
      // sleep throw, so run returns at once.
      while (thread == Thread.currentThread()) {
         try {

            long time = System.currentTimeMillis();
            canvas.repaint();
            time = System.currentTimeMillis() - time;
            // Sleeps only for the rest of the frame. A repaint call taking 20 ms with frameDelay
            // 70 sleeps 50 ms, and a slower call skips the sleep.
            if (time < frameDelay) {
               Thread.sleep(frameDelay - time);
            }
         } catch (InterruptedException ie) {
            return;
         } catch (Exception ex) {
         }
      }
   }

   public static void openPage(int id) {
      String[] sites = {"http://3g.portal.example"};
      try {
         instance.platformRequest(sites[0]);
      } catch (Exception ex) {
      }
   }
}
