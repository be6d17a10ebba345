import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the real GameMIDlet in MicroEmulator's headless mode (record stores in memory, the
 * 240x320 device) and drives it through its canvas on the emulator's event thread, as a player's
 * key presses arrive. Surefire gives each test class a JVM of its own.
 */
public abstract class GameHarness {

	static GameCanvas canvas;

	@BeforeClass
	public static void startGame() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--device",
				"org/microemu/device/large/device.xml", "GameMIDlet" });
		for (int i = 0; i < 100 && GameMIDlet.display == null; i++) {
			Thread.sleep(50);
		}
		canvas = GameMIDlet.instance.canvas;
	}

	/** Runs the action on the event thread, between two paints, and waits for it. */
	static void onEventThread(final Runnable action) throws InterruptedException {
		final Object done = new Object();
		final boolean[] ran = { false };
		synchronized (done) {
			GameMIDlet.display.callSerially(new Runnable() {
				public void run() {
					try {
						action.run();
					} finally {
						synchronized (done) {
							ran[0] = true;
							done.notifyAll();
						}
					}
				}
			});
			done.wait(5000);
			if (!ran[0]) {
				throw new AssertionError("the event thread has stopped");
			}
		}
	}

	/** Presses and releases a key, then lets a few frames run. */
	static void press(final int key) throws InterruptedException {
		onEventThread(new Runnable() {
			public void run() {
				canvas.keyPressed(key);
			}
		});
		frames(2);
		onEventThread(new Runnable() {
			public void run() {
				canvas.keyReleased(key);
			}
		});
		frames(2);
	}

	static void frames(int count) throws InterruptedException {
		Thread.sleep(count * (long) GameMIDlet.frameDelay);
	}

	/** Waits until the canvas reaches the state, failing after the timeout. */
	static void waitForState(int state, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (GameCanvas.currentState != state) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("state " + state + " not reached; it is "
						+ GameCanvas.currentState);
			}
			Thread.sleep(20);
		}
	}
}
