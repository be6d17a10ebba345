import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Scripted scenes and bosses, on map 9: its boss (kind 15) is introduced by scene 6,
 * fought by keys until scene 7 takes it at half health, and scene 7 then moves the story on to map
 * 10, whose scene 8 runs to play. Game.startSceneId, the program's start-scene setting, marks the
 * scenes of maps 0..8 finished, as Game.startMapId skips their maps.
 */
public class BossTest extends GameHarness {

	@Test
	public void bossOfMap9IsFoughtAndItsSceneMovesTheStoryOn() throws Exception {
		MenuTest.watchTheLog();
		GameMIDlet.frameDelay = 25;
		waitForState(GameCanvas.STATE_MAIN_MENU, 20000);
		Game.startMapId = 9;
		Game.startSceneId = 6;
		press('5');
		boolean[] dialogs = new boolean[30];
		for (int i = 0; i < 1000 && GameCanvas.game.questFlags[6] == 0; i++) {
			dialogs[GameCanvas.dialogGroup] |= GameCanvas.currentState == GameCanvas.STATE_DIALOG;
			if (PlayTest.answerPrompts()) {
				PlayTest.ticks(1);
			}
		}
		assertTrue(dialogs[15] && dialogs[21]); // scene 6 opened its first and last dialog
		final Enemy boss = GameCanvas.game.actors[0];
		assertEquals(15, boss.kind);
		assertEquals(boss.maxHealth, boss.health);
		// Idle near the map's right edge, the attack it picks (7 or 8) is not overwritten by its
		// block (attack 5) in the same tick.
		final byte[] picked = new byte[1];
		onEventThread(new Runnable() {
			public void run() {
				int playerX = Game.player.posX;
				Game.player.posX = TileMapView.mapSize[0] * TileMapView.tileWidth - 120;
				boss.stateCode = boss.nextState = 9;
				boss.stateAnimIndex = boss.evadeTimer = boss.blockTimer = Enemy.globalCooldown = 0;
				boss.updateBehaviorA(GameData.motionSeqA);
				picked[0] = boss.nextState;
				boss.nextState = 9;
				Game.player.posX = playerX;
			}
		});
		assertTrue(picked[0] == Enemy.STATE_ATTACK_7 || picked[0] == Enemy.STATE_ATTACK_8);

		// Fight until the boss has hit the player once.
		int playerHealth = Game.player.health;
		for (int i = 0; i < 300 && Game.player.health == playerHealth; i++) {
			if (PlayTest.answerPrompts()) {
				PlayTest.fight(boss);
			}
		}
		assertTrue(Game.player.health < playerHealth);
		// Shortened fight: the boss is set 1 above the half that ends it, so one strike does it.
		onEventThread(new Runnable() {
			public void run() {
				boss.health = boss.maxHealth / 2 + 1;
			}
		});
		for (int i = 0; i < 300 && !GameCanvas.game.paused; i++) {
			if (PlayTest.answerPrompts()) {
				PlayTest.fight(boss);
			}
		}
		assertTrue(boss.health <= boss.maxHealth / 2);

		// Scene 7: its dialogs, then the story moves to map 10, where scene 8 gives 1000 gold.
		int gold = Game.bonusPoints;
		for (int i = 0; i < 1000 && GameCanvas.game.questFlags[8] == 0; i++) {
			dialogs[GameCanvas.dialogGroup] |= GameCanvas.currentState == GameCanvas.STATE_DIALOG;
			if (PlayTest.answerPrompts()) {
				PlayTest.ticks(1);
			}
		}
		assertTrue(dialogs[22] && dialogs[23]);
		assertEquals(1, GameCanvas.game.questFlags[7]);
		assertEquals(10, Game.phase);
		assertEquals(gold + 1000, Game.bonusPoints);
		waitForState(GameCanvas.STATE_GAME, 10000); // after scene 8's story page
		MenuTest.assertNothingThrown();
	}
}
