import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * One after the other in one game, as a player reaches them from the main menu:
 * a new game, the tutorial hints of the first play, then fighting, pickups, levels and the exit to
 * the next map. The tests share the running game, so they run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest extends GameHarness {

	/** The key each tutorial hint asks for (hint 7 closes on any key). */
	static final int[] HINT_KEYS = { '4', '6', '2', '8', '5', '1', '*', '0' };

	/** Waits until the game has painted (and so run) the given number of frames. */
	static void ticks(int count) throws InterruptedException {
		int end = GameCanvas.frameCount + count;
		long limit = System.currentTimeMillis() + 10000 + count * 100L;
		while (GameCanvas.frameCount < end) {
			assertTrue("the frames stalled", System.currentTimeMillis() < limit);
			Thread.sleep(5);
		}
	}

	/** Holds a key down for the given number of frames. */
	static void hold(int key, int frames) throws InterruptedException {
		hold(key, frames, false);
	}

	/**
	 * Holds a key down for the given number of frames; with inPlayOnly, only while the game is in
	 * play, so that once a death or a dialog has come between, the bot's next keys are not pressed
	 * into the prompt.
	 */
	static void hold(final int key, int frames, final boolean inPlayOnly) throws InterruptedException {
		final boolean[] pressed = new boolean[1];
		onEventThread(new Runnable() {
			public void run() {
				pressed[0] = !inPlayOnly || GameCanvas.currentState == GameCanvas.STATE_GAME;
				if (pressed[0]) {
					canvas.keyPressed(key);
				}
			}
		});
		if (pressed[0]) {
			ticks(frames);
			onEventThread(new Runnable() {
				public void run() {
					canvas.keyReleased(key);
				}
			});
			ticks(2);
		}
	}

	static void tap(int key) throws InterruptedException {
		hold(key, 2);
	}

	/** The bot's key in play: holds it only while in play, keeping the hero alive. */
	static void play(int key, int frames) throws InterruptedException {
		keepAlive();
		hold(key, frames, true);
	}

	/**
	 * Skips dialogs with 0, answers hints and, after a death, retries the map, as a player does;
	 * false when play is not in state 7.
	 */
	static boolean answerPrompts() throws InterruptedException {
		if (GameCanvas.currentState == GameCanvas.STATE_CONTINUE) {
			tap('5');
		} else if (GameCanvas.currentState == GameCanvas.STATE_DIALOG) {
			tap('0');
		} else if (GameCanvas.currentState == GameCanvas.STATE_TUTORIAL) {
			tap(HINT_KEYS[canvas.menuSlot]);
		} else if (GameCanvas.currentState != GameCanvas.STATE_GAME) {
			ticks(1);
		}
		return GameCanvas.currentState == GameCanvas.STATE_GAME;
	}

	/** The live enemy nearest to the player, or null. */
	static Enemy nearestEnemy() {
		Enemy nearest = null;
		for (int i = 0; i < GameCanvas.game.actors.length; i++) {
			Enemy e = GameCanvas.game.actors[i];
			if (e.stateCode != 19 && e.health > 0 && (nearest == null
					|| Math.abs(e.posX - Game.player.posX) < Math.abs(nearest.posX - Game.player.posX))) {
				nearest = e;
			}
		}
		return nearest;
	}

	/** Keeps the hero alive, so that a death (ScreensTest's part) does not cut the run short. */
	static void keepAlive() {
		if (Game.player.health < Game.player.maxHealth * 2 / 3) {
			Game.player.health = Game.player.maxHealth;
		}
	}

	/** Walks up to the target (rows first) and strikes it once when in reach. */
	static void fight(Enemy target) throws InterruptedException {
		int dx = target.posX - Game.player.posX;
		int dy = target.posY - Game.player.posY;
		if (Math.abs(dy) > 15) {
			play(dy < 0 ? '2' : '8', 3);
		} else if (Math.abs(dx) > 50) {
			play(dx > 0 ? '6' : '4', 3);
		} else {
			if ((dx < 0) != Game.player.faceLeft) {
				play(dx < 0 ? '4' : '6', 2);
			}
			play('5', 2);
			ticks(6);
		}
	}

	/** One step of the bot's play: answers a prompt, or strikes at the nearest enemy, or waits. */
	static void fightOn() throws InterruptedException {
		if (!answerPrompts()) {
			return;
		}
		Enemy target = nearestEnemy();
		if (target == null) {
			ticks(4);
		} else {
			fight(target);
		}
	}

	/** Walks toward the spot, rows first, until there or until a step gets no further. */
	static void walkTo(int x, int y) throws InterruptedException {
		for (int i = 0, last = -1; i < 200 && Math.abs(Game.player.posY - y) > 8 && Game.player.posY != last; i++) {
			last = Game.player.posY;
			play(Game.player.posY > y ? '2' : '8', 2);
		}
		for (int i = 0, last = -1; i < 200 && Math.abs(Game.player.posX - x) > 8 && Game.player.posX != last; i++) {
			last = Game.player.posX;
			play(Game.player.posX > x ? '4' : '6', 2);
		}
	}

	@Test
	public void a_newGameLoadsWithATipCountsDownAndOpensTheStory() throws Exception {
		MenuTest.watchTheLog();
		// Every step is counted in frames; a shorter frame lets the opening scene's 530 run sooner.
		GameMIDlet.frameDelay = 25;
		waitForState(GameCanvas.STATE_MAIN_MENU, 20000);
		tap('5');
		waitForState(GameCanvas.STATE_LOADING, 2000);
		assertTrue(GameCanvas.loadingTips[GameCanvas.tipIndex].length() > 0);
		waitForState(GameCanvas.STATE_START, 5000);
		waitForState(GameCanvas.STATE_GAME, 5000);
		assertEquals(0, Game.phase);
		assertEquals(30, Game.player.posX);
		assertEquals(6, GameCanvas.game.actors.length);
		// The opening scene walks the hero to x 265 and opens dialog group 0.
		waitForState(GameCanvas.STATE_DIALOG, 20000);
		assertEquals(0, GameCanvas.dialogGroup);
		assertEquals(265, Game.player.posX);
		tap('5');
		ticks(6);
		assertEquals(1, GameCanvas.dialogIndex);
		tap('0');
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);
	}

	@Test
	public void b_tutorialHintsCloseOnTheKeyTheyAskFor() throws Exception {
		for (int i = 0; i < 400 && GameCanvas.currentState != GameCanvas.STATE_TUTORIAL; i++) {
			if (GameCanvas.currentState == GameCanvas.STATE_DIALOG) {
				tap('0');
			}
			ticks(2);
		}
		assertEquals(GameCanvas.STATE_TUTORIAL, GameCanvas.currentState);
		assertEquals(0, canvas.menuSlot);
		int x = Game.player.posX;
		tap('6');
		assertEquals(GameCanvas.STATE_TUTORIAL, GameCanvas.currentState);
		tap('4');
		assertEquals(2, GameCanvas.slotState[0]);
		// The closing key goes on to the hero, who steps left.
		assertTrue(Game.player.posX < x);
		for (int hint = 1; hint <= 4; hint++) {
			waitForState(GameCanvas.STATE_TUTORIAL, 5000);
			assertEquals(hint, canvas.menuSlot);
			tap('0');
			assertEquals(1, GameCanvas.slotState[hint]);
			tap(HINT_KEYS[hint]);
			assertEquals(2, GameCanvas.slotState[hint]);
		}
	}

	@Test
	public void c_playMovesFightsCollectsGoldAndLevelsUp() throws Exception {
		while (!answerPrompts() || Game.player.stateCode != 9) {
			ticks(1);
		}
		int x = Game.player.posX;
		hold('6', 4);
		assertTrue(Game.player.posX > x);

		// Task 0 (an escort done by one kill of its kind on its map) is pointed at map 0's kind 3,
		// so the fight shows a kill counting toward a quest and the chain going on.
		TaskManager.tasks[0][9] = 0;
		TaskManager.tasks[0][16] = 3;
		int startLevel = Game.player.difficultyLevel;
		int lastHealth = Game.player.health;
		boolean hurt = false, struck = false;
		for (int i = 0; i < 600 && (Game.player.difficultyLevel == startLevel || Game.events.isEmpty()
				|| TaskManager.tasks[0][0] != TaskManager.STATE_DONE || !hurt || !struck); i++) {
			if (!answerPrompts()) {
				continue;
			}
			hurt |= Game.player.health < lastHealth;
			lastHealth = Game.player.health;
			Enemy target = nearestEnemy();
			if (target == null) {
				ticks(4);
				continue;
			}
			int health = target.health;
			fight(target);
			struck |= target.health < health;
		}
		assertTrue("enemies chase and hit the hero", hurt);
		assertTrue("the hero's strikes cost health", struck);
		assertTrue("experience raised the level; state " + GameCanvas.currentState,
				Game.player.difficultyLevel > startLevel);
		assertTrue("the dead drop pickups", Game.events.size() > 0);
		assertEquals(TaskManager.STATE_DONE, TaskManager.tasks[0][0]);
		assertEquals(TaskManager.STATE_ACCEPTED, TaskManager.tasks[1][0]); // the next, a talk

		// Fire while standing on a gold pickup collects it. The bot goes for another pickup
		// every ten tries, in case one lies where the hero cannot stand.
		assertTrue("a gold pickup lies on the ground", gold(0) != null);
		int before = 0, taken = 0;
		for (int i = 0; i < 100 && taken == 0; i++) {
			int[] gold = gold(i / 10);
			// A scene that has paused play holds the hero until it ends.
			if (gold != null && answerPrompts() && Game.player.stateCode == 9 && !GameCanvas.game.paused) {
				walkTo(gold[0] - 10, gold[1] + 15); // gold falls 15 above the hero's row
				Vector ground = (Vector) Game.events.clone();
				before = Game.bonusPoints;
				play('5', 2);
				for (int j = 0; j < ground.size(); j++) {
					int[] pickup = (int[]) ground.elementAt(j);
					taken += pickup[2] == -1 && !Game.events.contains(pickup) ? pickup[3] : 0;
				}
			}
			ticks(6);
		}
		assertTrue("gold was collected", taken > 0);
		assertEquals(before + taken, Game.bonusPoints);
	}

	/** The gold pickups on the ground, taken in turn: the n-th one, counted round, or null. */
	static int[] gold(int n) {
		Vector golds = new Vector();
		for (int i = 0; i < Game.events.size(); i++) {
			int[] pickup = (int[]) Game.events.elementAt(i);
			if (pickup[2] == -1) {
				golds.addElement(pickup);
			}
		}
		return golds.isEmpty() ? null : (int[]) golds.elementAt(n % golds.size());
	}

	/** Waits until the hero stands idle in free play with both skills ready. */
	static void waitUntilIdle() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			if (answerPrompts() && Game.player.stateCode == 9 && !GameCanvas.game.paused
					&& Game.skillCooldowns[0] == 0 && Game.skillCooldowns[1] == 0) {
				return;
			}
			keepAlive();
			ticks(1);
		}
	}

	/** Fights on, answering dialogs, until the given hint opens. */
	static void fightUntilHint(int hint) throws InterruptedException {
		for (int i = 0; i < 1500; i++) {
			// A hint the bot already answered on the way (with the same key) counts as well.
			if (GameCanvas.currentState == GameCanvas.STATE_TUTORIAL && canvas.menuSlot == hint
					|| GameCanvas.slotState[hint] == 2) {
				return;
			}
			fightOn();
		}
	}

	@Test
	public void d_oneAndThreeCastSkillsStarAndPoundUsePotions() throws Exception {
		fightUntilHint(5);
		answerPrompts();
		assertEquals(2, GameCanvas.slotState[5]);
		int[] energy = cast('1', 0);
		assertTrue("1 casts the first skill", Game.skillCooldowns[0] > 0);
		assertEquals(energy[0] - skillCost(2), energy[1]);
		energy = cast('3', 1);
		assertTrue("3 casts the second skill", Game.skillCooldowns[1] > 0);
		assertEquals(energy[0] - skillCost(3), energy[1]);
		int ethers = Inventory.countItemsOfType(1);
		int[] energy2 = pressReading('#', false);
		assertEquals(ethers - 1, Inventory.countItemsOfType(1));
		assertEquals(Math.min(Game.player.maxEnergy, energy2[0] + 30), energy2[1]);

		fightUntilHint(6);
		answerPrompts();
		assertEquals(2, GameCanvas.slotState[6]);
		// Once hurt, * drinks a health potion (item 44: 50 health).
		for (int i = 0; i < 1000 && !(answerPrompts() && !GameCanvas.game.paused); i++) {
			ticks(1);
		}
		onEventThread(new Runnable() {
			public void run() {
				Game.player.health = Game.player.maxHealth - 100;
			}
		});
		int potions = Inventory.countItemsOfType(0);
		int[] health = pressReading('*', true);
		assertEquals(potions - 1, Inventory.countItemsOfType(0));
		assertEquals(health[0] + 50, health[1]);
	}

	/**
	 * Presses the skill key once the hero stands idle, again when an enemy's hit came first, and
	 * reads the energy just before and after the press that cast it.
	 */
	static int[] cast(int key, int slot) throws InterruptedException {
		int[] energy;
		int tries = 0;
		do {
			waitUntilIdle();
			energy = pressReading(key, false);
		} while (Game.skillCooldowns[slot] == 0 && ++tries < 20);
		return energy;
	}

	/** The energy the skill in quick slot 2..5 costs at its level. */
	static int skillCost(int slot) {
		int skill = Inventory.commandSlots[slot];
		return Inventory.thresholdTable[skill][Inventory.skillLevels[0][skill]];
	}

	/** Presses a key and reads the hero's health (or energy) just before and just after it. */
	static int[] pressReading(final int key, final boolean health) throws InterruptedException {
		final int[] read = new int[2];
		onEventThread(new Runnable() {
			public void run() {
				read[0] = health ? Game.player.health : Game.player.energy;
				canvas.keyPressed(key);
				read[1] = health ? Game.player.health : Game.player.energy;
				canvas.keyReleased(key);
			}
		});
		return read;
	}

	@Test
	public void e_theExitLoadsTheNextMapOnceTheTutorialIsDone() throws Exception {
		// Fight on until the scenes of the first map have run and the exit shows.
		for (int i = 0; i < 3000 && !exitShown(); i++) {
			fightOn();
		}
		assertTrue("exit shut: scene " + GameCanvas.game.curScene + ", state " + GameCanvas.currentState,
				exitShown());
		walkTo(885, 250);
		tap('5');
		waitForState(GameCanvas.STATE_LOADING, 2000);
		waitForState(GameCanvas.STATE_GAME, 10000);
		assertEquals(1, Game.phase);
		assertEquals(40, Game.player.posX);
		MenuTest.assertNothingThrown();
	}

	static boolean exitShown() {
		Game game = GameCanvas.game;
		return GameCanvas.currentState == GameCanvas.STATE_GAME && !game.paused && !game.done
				&& game.bossSpawned >= 20 && game.curScene == 5 && allDown();
	}

	static boolean allDown() {
		for (int i = 0; i < GameCanvas.game.actors.length; i++) {
			if (GameCanvas.game.actors[i].stateCode != 19) {
				return false;
			}
		}
		return true;
	}
}
