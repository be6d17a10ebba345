import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * The more-games page and the exit prompt and page. Quitting destroys the MIDlet,
 * so this class (a JVM of its own) ends with it.
 */
public class ExitTest extends GameHarness {

	@Test
	public void moreGamesGoesBackAndTheExitPageOpensTheSiteAndQuits() throws Exception {
		// Headless MicroEmulator hands platformRequest's URL to its Message listeners (from a
		// thread of its own) instead of opening it, so no network is used; notifyDestroyed ends
		// the MIDlet and starts MicroEmulator's launcher, and, without --quit, leaves the JVM on.
		final Vector urls = new Vector();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				urls.addElement(text);
			}
		});
		waitForState(GameCanvas.STATE_MAIN_MENU, 20000);
		press('8');
		press('8');
		press('5');
		waitForState(GameCanvas.STATE_SPLASH2, 2000);
		frames(3);
		// Its title at y 45, its lines from y 100 and its soft-key labels at the foot show.
		assertTrue(ScreensTest.litPixels(0, 45, 240, 20) > 0);
		assertTrue(ScreensTest.litPixels(0, 100, 240, 20) > 0);
		assertTrue(ScreensTest.litPixels(0, 260, 240, 20) > 0);
		press(GameCanvas.SOFT_RIGHT);
		waitForState(GameCanvas.STATE_MAIN_MENU, 2000);

		press('2');
		assertEquals(GameCanvas.MENU_EXIT, GameCanvas.selectedItem);
		press('5');
		waitForState(GameCanvas.STATE_SPLASH, 2000);
		frames(3);
		assertTrue(ScreensTest.litPixels(0, 120, 240, 20) > 0);
		press(GameCanvas.SOFT_RIGHT);
		waitForState(GameCanvas.STATE_ABOUT, 2000);
		frames(3);
		assertTrue(ScreensTest.litPixels(0, 100, 240, 20) > 0);
		final GameMIDlet midlet = GameMIDlet.instance;
		assertTrue(midlet == MIDletBridge.getCurrentMIDlet());
		Thread loop = midlet.thread;
		// Once the MIDlet is gone its display runs no more serial calls, so the key's press and
		// release go in one call.
		onEventThread(new Runnable() {
			public void run() {
				canvas.keyPressed('5');
				canvas.keyReleased('5');
			}
		});
		assertNull(GameMIDlet.instance);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		loop.join(1000); // the repaint loop ends with its MIDlet
		assertFalse(loop.isAlive());
		for (int i = 0; i < 50 && urls.isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertTrue(String.valueOf(urls), urls.size() == 1
				&& ((String) urls.elementAt(0)).endsWith("http://3g.portal.example"));
	}
}
