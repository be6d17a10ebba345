import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The splash, the loading step and the six-entry main menu, and the way back to it. */
public class StartTest extends GameHarness {

	@Test
	public void splashLeadsThroughLoadingToTheMainMenu() throws Exception {
		waitForState(GameCanvas.STATE_MAIN_MENU, 20000);
		// Down steps through the six entries and wraps to the first.
		for (int i = 1; i <= 6; i++) {
			press('8');
			assertEquals(i % 6, GameCanvas.selectedItem);
		}
	}

	@Test
	public void exitPromptGoesBackToTheMenuOnTheLeftSoftKey() throws Exception {
		waitForState(GameCanvas.STATE_MAIN_MENU, 20000);
		press('2');
		assertEquals(5, GameCanvas.selectedItem);
		press('5');
		waitForState(GameCanvas.STATE_SPLASH, 2000);
		press(GameCanvas.SOFT_LEFT);
		waitForState(GameCanvas.STATE_MAIN_MENU, 2000);
	}
}
