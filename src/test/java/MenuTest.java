import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The in-game menu, save and continue, the shop and smith screens, the world map.
 * The town (map 10) holds the shop, the smith and the gate and no story scene, so the tests start
 * their new game there through the program's start-map setting (Game.startMapId) instead of
 * playing maps 0..9, and stand the player where the player would walk to (walking is PlayTest's part).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameHarness {

	/** The emulator prints what paint and key handlers throw: each test fails on any of it. */
	static final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@BeforeClass
	public static void watchTheLog() {
		final PrintStream err = System.err;
		System.setErr(new PrintStream(new OutputStream() {
			public void write(int b) {
				err.write(b);
				synchronized (log) {
					log.write(b);
				}
			}
		}, true));
	}

	static void newGameOn(int map) throws Exception {
		waitForState(GameCanvas.STATE_MAIN_MENU, 20000);
		Game.startMapId = (byte) map;
		press('5');
		for (int i = 0; i < 100 && GameCanvas.currentState != GameCanvas.STATE_GAME; i++) {
			frames(5);
			if (GameCanvas.currentState == GameCanvas.STATE_DIALOG) {
				press('0');
			}
		}
		waitForState(GameCanvas.STATE_GAME, 5000);
		assertEquals(map, Game.phase);
		// The player takes keys once the opening scene lets go of it.
		for (int i = 0; i < 100 && (Game.player.locked || GameCanvas.game.paused); i++) {
			frames(5);
		}
	}

	/** Stands the player at x and presses fire, then reads the dialog that opens to its end. */
	static void fireAt(final int x) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				Game.player.posX = x;
			}
		});
		frames(4);
		press('5');
		frames(4);
		if (GameCanvas.currentState == GameCanvas.STATE_DIALOG) {
			press('0');
		}
	}

	@After
	public void backToTheMainMenu() throws Exception {
		try {
			assertNothingThrown();
		} finally {
			Game.startMapId = 0;
			if (GameCanvas.currentState != GameCanvas.STATE_MAIN_MENU) {
				onEventThread(new Runnable() {
					public void run() {
						GameCanvas.changeState(GameCanvas.STATE_MAIN_MENU);
					}
				});
			}
		}
	}

	/** Moves the list cursor down to the last item of the list. */
	static void selectLast(java.util.Vector items) throws Exception {
		for (int i = Inventory.selectedIndex; i < items.size() - 1; i++) {
			press('8');
		}
	}

	/** Drops the selected item: its menu's fourth row, then confirm. */
	static void dropSelected() throws Exception {
		press('5');
		press('8');
		press('8');
		press('8');
		press('5');
		press(GameCanvas.SOFT_LEFT);
	}

	/** Fails on an exception the emulator printed since the last check; the log starts anew. */
	static void assertNothingThrown() throws Exception {
		String printed;
		synchronized (log) {
			printed = log.toString("UTF-8");
			log.reset();
		}
		assertFalse(printed, printed.contains("Exception"));
	}

	@Test
	public void menuEquipsSwapsUsesAndDropsItems() throws Exception {
		newGameOn(10);
		press(GameCanvas.SOFT_LEFT);
		assertEquals(GameCanvas.STATE_BATTLE, GameCanvas.currentState);
		assertEquals(0, Inventory.battleMode); // attributes
		press('8');
		assertEquals(1, Inventory.battleMode); // items
		press('5');
		assertFalse(Inventory.exitRequested);

		// Bag: equip the first weapon, then the second; the first comes back to the bag.
		int[] first = (int[]) Inventory.bagItems.elementAt(0);
		int[] second = (int[]) Inventory.bagItems.elementAt(1);
		assertEquals(0, first[8]);
		assertEquals(0, second[8]);
		int bag = Inventory.bagItems.size();
		for (int i = 0; i < 2; i++) {
			press('5');
			press('8');
			press('5');
			press(GameCanvas.SOFT_LEFT);
			frames(3);
			if (i == 0) {
				assertEquals(bag - 1, Inventory.bagItems.size());
				assertTrue(Inventory.equippedFlags[0]);
			}
		}
		int attackWithSecond = Game.player.attackDamage;
		assertEquals(second[0], Inventory.slotData[0][0]);
		assertEquals(bag - 1, Inventory.bagItems.size());
		assertEquals(first[0], ((int[]) Inventory.bagItems.lastElement())[0]);
		// Equipping the first again takes the second off: the attack moves by their difference.
		press('2');
		press('2');
		press('2');
		selectLast(Inventory.bagItems);
		press('5');
		press('8');
		press('5');
		press(GameCanvas.SOFT_LEFT);
		frames(3);
		assertEquals(first[0], Inventory.slotData[0][0]);
		assertEquals(attackWithSecond - second[3] + first[3], Game.player.attackDamage);

		// Upgrade on gloves (type 5, as after a pickup): the dialog offers level 0 to 1.
		onEventThread(new Runnable() {
			public void run() {
				Inventory.addItem(Inventory.itemData[5], Inventory.bagItems);
			}
		});
		selectLast(Inventory.bagItems);
		press('5');
		press('8');
		press('8');
		press('5'); // upgrade
		assertEquals(1, GameCanvas.ui.upgradeValues[1][1]);
		press(GameCanvas.SOFT_RIGHT);
		press(GameCanvas.SOFT_RIGHT);

		// Medicine: a potion heals by its value and is used up; drop removes one.
		press('6');
		assertEquals(1, Inventory.currentTab);
		onEventThread(new Runnable() {
			public void run() {
				Game.player.health = 100; // as after a hit
			}
		});
		int medicine = Inventory.armors.size();
		int heal = ((int[]) Inventory.armors.elementAt(0))[6];
		press('5');
		press('8');
		press('5'); // use
		assertEquals(100 + heal, Game.player.health);
		assertEquals(medicine - 1, Inventory.armors.size());
		press('5'); // closes the result
		dropSelected();
		assertEquals(medicine - 2, Inventory.armors.size());
		// Dropping the last one leaves the cursor on the new last one.
		selectLast(Inventory.armors);
		dropSelected();
		assertEquals(medicine - 3, Inventory.armors.size());
		assertEquals(medicine - 4, Inventory.selectedIndex);

		// Back to the carousel, and back to play.
		press(GameCanvas.SOFT_RIGHT);
		assertTrue(Inventory.exitRequested);
		press(GameCanvas.SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);
	}

	@Test
	public void skillPointsRaiseASkillWhileTheyLast() throws Exception {
		newGameOn(10);
		// A new game starts every skill at the cap 10; take one back to 3 with 6 points, as
		// after some level-ups.
		onEventThread(new Runnable() {
			public void run() {
				Inventory.skillLevels[0][1] = 3;
				Inventory.experience = 6;
			}
		});
		press(GameCanvas.SOFT_LEFT);
		press('8');
		press('8');
		assertEquals(2, Inventory.battleMode); // skills
		press('5');
		press('8'); // skill 1 of column 0
		press('5');
		press('5'); // raise: costs upgradeCosts[0][1][3] = 1
		press('5');
		assertEquals(4, Inventory.skillLevels[0][1]);
		assertEquals(5, Inventory.experience);
		press(GameCanvas.SOFT_RIGHT);
		onEventThread(new Runnable() {
			public void run() {
				Inventory.experience = 0;
			}
		});
		press('5');
		press('5');
		press('5'); // not enough points: nothing changes
		assertEquals(4, Inventory.skillLevels[0][1]);
		assertEquals("\u6280\u80fd\u70b9\u4e0d\u8db3", GameCanvas.ui.dialogText2);
		onEventThread(new Runnable() {
			public void run() {
				Inventory.skillLevels[0][1] = 10;
			}
		});
	}

	@Test
	public void shopBuysAndSellsAndTheSmithUnlocksAWeapon() throws Exception {
		newGameOn(10);
		fireAt(557 + 20); // the shop keeper
		assertEquals(GameCanvas.STATE_BATTLE_START, GameCanvas.currentState);
		int gold = Game.bonusPoints;
		int bag = Inventory.bagItems.size();
		press('5'); // buy
		assertTrue(Inventory.inShop);
		int price = ((int[]) Inventory.buyWeapons.elementAt(0))[27];
		press('5');
		press('5');
		assertEquals(gold - price, Game.bonusPoints);
		assertEquals(bag + 1, Inventory.bagItems.size());
		assertEquals(0, ((int[]) Inventory.bagItems.lastElement())[0]);
		press(GameCanvas.SOFT_RIGHT);
		press(GameCanvas.SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);

		fireAt(557 + 20);
		press('8');
		press('5'); // sell
		assertFalse(Inventory.buying);
		int[] sold = (int[]) Inventory.bagItems.elementAt(0);
		press('5');
		press('5');
		assertEquals(gold - price + sold[27] / 2, Game.bonusPoints);
		assertEquals(bag, Inventory.bagItems.size());
		press(GameCanvas.SOFT_RIGHT);
		press(GameCanvas.SOFT_RIGHT);

		// The smith's grid (state 32): entry 3 needs entry 0, which a new game owns.
		fireAt(80);
		assertEquals(GameCanvas.STATE_BATTLE_ITEM, GameCanvas.currentState);
		press('8');
		assertEquals(3, Inventory.selected);
		onEventThread(new Runnable() {
			public void run() {
				Game.bonusPoints = 1000; // as after some fights
			}
		});
		int cost = Inventory.itemData[19 + 3][27];
		int specials = Inventory.clickables.size();
		press('5');
		assertTrue(Inventory.confirming);
		press('5');
		assertEquals(1, Inventory.statTable[3][3]);
		assertEquals(1000 - cost, Game.bonusPoints);
		assertEquals(specials + 1, Inventory.clickables.size());
		press(GameCanvas.SOFT_RIGHT);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);
	}

	@Test
	public void continueLoadsWhatWorldMapTravelSaved() throws Exception {
		newGameOn(10);
		onEventThread(new Runnable() {
			public void run() {
				Game.bonusPoints = 345;
				Game.player.difficultyLevel = 3;
				TaskManager.tasks[1][0] = TaskManager.STATE_DONE; // a quest done, another started
				TaskManager.tasks[2][0] = TaskManager.STATE_ACCEPTED;
			}
		});
		// The exits open once the map has run a while (Game.bossSpawned counts to 20).
		for (int i = 0; i < 100 && GameCanvas.game.bossSpawned < 20; i++) {
			frames(5);
		}
		fireAt(776 + 20); // the town gate
		assertEquals(GameCanvas.STATE_BATTLE_SKILL, GameCanvas.currentState);
		press('8');
		press('5'); // the world map
		assertEquals(GameCanvas.STATE_OPTIONS, GameCanvas.currentState);
		assertTrue(GameCanvas.stageUnlocked[1]);
		assertFalse(GameCanvas.stageUnlocked[2]);
		assertEquals(1, GameCanvas.menuCursor);
		press('8'); // row 2 is closed: the cursor stays
		assertEquals(1, GameCanvas.menuCursor);
		press('5');
		waitForState(GameCanvas.STATE_GAME, 20000);
		assertEquals(11, Game.phase);
		String lists = lists();

		// Entering map 11 wrote save slot 0 (record 1): its header month is set.
		RecordStore store = RecordStore.openRecordStore("kbz", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		assertTrue(record[1] >= 1 && record[1] <= 12);
		assertEquals(3, record[6]);

		// Leave through the menu's system page (exit, confirm), then continue.
		press(GameCanvas.SOFT_LEFT);
		press('2');
		assertEquals(5, Inventory.battleMode);
		press('5');
		for (int i = 0; i < 4; i++) {
			press('8');
		}
		press('5');
		press(GameCanvas.SOFT_LEFT);
		assertEquals(GameCanvas.STATE_MAIN_MENU, GameCanvas.currentState);
		// What continue brings back must come from the record: the live state is changed first.
		// The item lists stay as the run holds them, as a restart holds the starting kit; they
		// must come back as saved when map 11 was entered, not added onto.
		onEventThread(new Runnable() {
			public void run() {
				Game.bonusPoints = 1;
				Game.phase = 0;
				TaskManager.tasks[1][0] = 0;
				TaskManager.tasks[2][0] = 0;
			}
		});
		press('8');
		press('5'); // continue
		waitForState(GameCanvas.STATE_GAME, 20000);
		assertEquals(11, Game.phase);
		assertEquals(345, Game.bonusPoints);
		assertEquals(3, Game.player.difficultyLevel);
		assertEquals(lists, lists());
		assertEquals(TaskManager.STATE_DONE, TaskManager.tasks[1][0]);
		assertEquals(TaskManager.STATE_ACCEPTED, TaskManager.tasks[2][0]);
		assertTrue(GameCanvas.stageUnlocked[1]);
	}

	/** The four saved item lists: the bag's ids and counts, the other lists' ids. */
	private static String lists() {
		StringBuffer text = new StringBuffer();
		java.util.Vector[] all = { Inventory.bagItems, Inventory.armors, Inventory.clickables, Inventory.activeList };
		for (int list = 0; list < all.length; list++) {
			text.append(list).append(':');
			for (int i = 0; i < all[list].size(); i++) {
				int[] entry = (int[]) all[list].elementAt(i);
				text.append(' ').append(entry[0]).append(list == 0 ? "x" + entry[1] : "");
			}
			text.append('\n');
		}
		return text.toString();
	}
}
