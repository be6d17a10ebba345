import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;

/**
 * Help and about, death and the continue prompt, the ending, the pause
 * when the phone hides the game, and touch, each driven through the real GameMIDlet.
 */
public class ScreensTest extends GameHarness {

	/** Counts the pixels of the back buffer in the box that are not black, between two paints. */
	static int litPixels(final int x, final int y, final int w, final int h) throws Exception {
		final int[] lit = { 0 };
		onEventThread(new Runnable() {
			public void run() {
				int[] rgb = new int[w * h];
				GameCanvas.backBuffer.getRGB(rgb, 0, w, x, y, w, h);
				for (int i = 0; i < rgb.length; i++) {
					if ((rgb[i] & 0xffffff) != 0) {
						lit[0]++;
					}
				}
			}
		});
		return lit[0];
	}

	static void tap(final int x, final int y) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				canvas.pointerPressed(x, y);
				canvas.pointerReleased(x, y);
			}
		});
		frames(3);
	}

	/** From the main menu, steps down to the entry and confirms it. */
	static void openMenuEntry(int entry) throws Exception {
		waitForState(GameCanvas.STATE_MAIN_MENU, 20000);
		while (GameCanvas.selectedItem != entry) {
			press('8');
		}
		press('5');
	}

	static void waitForTick(int tick) throws Exception {
		while (GameCanvas.animTick < tick) {
			Thread.sleep(10);
		}
	}

	static void startPlay() throws Exception {
		openMenuEntry(GameCanvas.MENU_NEW_GAME);
		waitForState(GameCanvas.STATE_GAME, 20000);
	}

	/** Each test starts on the main menu: the first one waits for it, the others go back to it. */
	@Before
	public void toTheMainMenu() throws Exception {
		if (GameCanvas.currentState == GameCanvas.STATE_INTRO
				|| GameCanvas.currentState == GameCanvas.STATE_LOADING_STEP) {
			waitForState(GameCanvas.STATE_MAIN_MENU, 20000);
		}
		onEventThread(new Runnable() {
			public void run() {
				GameCanvas.changeState(GameCanvas.STATE_MAIN_MENU);
			}
		});
	}

	@Test
	public void helpAndAboutShowTheirPagesAndGoBackOnASoftKey() throws Exception {
		openMenuEntry(GameCanvas.MENU_HELP);
		waitForState(GameCanvas.STATE_MENU_BOX, 2000);
		frames(3);
		// The six help lines from y 70, 24 px apart, fit the eight lines of one page: right and
		// left wrap onto that page, and neither "<<" nor ">>" is drawn (row at y 245).
		assertTrue(litPixels(0, 70, 240, 6 * 24) > 0);
		press('6');
		assertEquals(0, GameCanvas.animTick);
		press('4');
		assertEquals(0, GameCanvas.animTick);
		assertEquals(0, litPixels(60, 225, 120, 21));
		press(GameCanvas.SOFT_RIGHT);
		waitForState(GameCanvas.STATE_MAIN_MENU, 2000);

		openMenuEntry(GameCanvas.MENU_ABOUT);
		waitForState(GameCanvas.STATE_MENU_ITEMS, 2000);
		frames(3);
		// Seven about lines from y 10, 25 px apart; the last (the mail address) at y 160.
		assertTrue(litPixels(0, 160, 240, 20) > 0);
		press(GameCanvas.SOFT_LEFT);
		waitForState(GameCanvas.STATE_MAIN_MENU, 2000);
	}

	@Test
	public void deathRingLeadsToTheContinuePromptWhoseYesRetriesTheMap() throws Exception {
		startPlay();
		final byte map = Game.phase;
		// The health is emptied through the program's objects; what follows is the game's own:
		// the player's dying animation, then the ring (state 15), then the prompt (state 20).
		onEventThread(new Runnable() {
			public void run() {
				Game.player.health = 0;
				Game.player.energy = 0;
			}
		});
		waitForState(GameCanvas.STATE_NEW_GAME, 5000);
		waitForState(GameCanvas.STATE_CONTINUE, 5000);
		press('8');
		press('8');
		press('5');
		waitForState(GameCanvas.STATE_LOADING, 2000);
		assertEquals(Game.player.maxHealth, Game.player.health);
		assertEquals(Game.player.maxEnergy, Game.player.energy);
		waitForState(GameCanvas.STATE_GAME, 10000);
		assertEquals(map, Game.phase);
		assertEquals(Game.player.maxHealth, Game.player.health);
	}

	@Test
	public void continuePromptGoesToTheMenuOnNoAndOnTheRightSoftKey() throws Exception {
		for (int key = 0; key < 2; key++) {
			startPlay();
			onEventThread(new Runnable() {
				public void run() {
					Game.player.health = 0;
				}
			});
			waitForState(GameCanvas.STATE_CONTINUE, 10000);
			if (key == 0) {
				press('8');
				press('5');
			} else {
				press(GameCanvas.SOFT_RIGHT);
			}
			waitForState(GameCanvas.STATE_MAIN_MENU, 2000);
		}
	}

	@Test
	public void endingScrollsItsTextAndReturnsToTheMenu() throws Exception {
		startPlay();
		// The last scripted scene ends with startPhase(4, 18): the closing story text, then the
		// ending (state 18). Walking through every map to that scene is not practical here, so
		// its last step is run on the event thread.
		onEventThread(new Runnable() {
			public void run() {
				GameCanvas.game.startPhase(4, GameCanvas.STATE_ENDING);
			}
		});
		waitForState(GameCanvas.STATE_STORY, 1000);
		waitForState(GameCanvas.STATE_ENDING, 10000);
		// The nine lines rise 5 px a tick from the foot of the play area (y 280) and stop with
		// the first at y 10 from tick 54 on: first low on the screen, then high and gone below.
		waitForTick(10);
		assertTrue(litPixels(0, 200, 240, 80) > 0);
		waitForTick(60);
		assertTrue(litPixels(0, 10, 240, 60) > 0);
		assertEquals(0, litPixels(0, 200, 240, 80));
		waitForState(GameCanvas.STATE_MAIN_MENU, 10000);
	}

	@Test
	public void hidingTheGamePausesPlayAndAnyKeyResumesItButNeverADialog() throws Exception {
		startPlay();
		onEventThread(new Runnable() {
			public void run() {
				GameMIDlet.display.setCurrent(new Form("call"));
			}
		});
		frames(3);
		assertEquals(50, GameCanvas.currentState);
		onEventThread(new Runnable() {
			public void run() {
				GameMIDlet.display.setCurrent(canvas);
			}
		});
		frames(3);
		assertEquals(50, GameCanvas.currentState);
		assertTrue(litPixels(0, 120, 240, 60) > 0);
		press('7');
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);

		onEventThread(new Runnable() {
			public void run() {
				GameCanvas.game.resetState(0);
				canvas.hideNotify();
			}
		});
		assertEquals(GameCanvas.STATE_DIALOG, GameCanvas.currentState);
	}

	@Test
	public void tapsActAsTheKeysOfTheirZones() throws Exception {
		startPlay();
		// The potion hint (as the tutorial scene opens it) closes on * or #; the * icon is the
		// first of the row at y 250, from x 66.
		onEventThread(new Runnable() {
			public void run() {
				canvas.tryStartSkill(6);
				Game.player.health = 1;
			}
		});
		assertEquals(GameCanvas.STATE_TUTORIAL, GameCanvas.currentState);
		tap(80, 265);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);
		assertEquals(Game.player.maxHealth, Game.player.health);
		// Any tap in a dialog advances it.
		onEventThread(new Runnable() {
			public void run() {
				GameCanvas.game.resetState(0);
			}
		});
		int index = GameCanvas.dialogIndex * 100 + GameCanvas.dialogLineOffset;
		tap(120, 100);
		frames(6);
		assertTrue(GameCanvas.currentState != GameCanvas.STATE_DIALOG
				|| GameCanvas.dialogIndex * 100 + GameCanvas.dialogLineOffset > index);
		// Off play, the soft-key corners of the play area's foot: the right one leaves the help.
		toTheMainMenu();
		openMenuEntry(GameCanvas.MENU_HELP);
		waitForState(GameCanvas.STATE_MENU_BOX, 2000);
		tap(225, 270);
		assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentState);
	}
}
