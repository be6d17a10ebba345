import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * NPCs and quests: in the town (map 10) fire beside an NPC opens its dialog, and while a
 * dialog runs the task manager (Game.audio) finishes the talk quest held by the NPC the player
 * faces, opens the next quest of the chain and, back in play, announces it.
 */
public class QuestTest extends GameHarness {

	@Test
	public void talkingToTheGirlFinishesHerQuestAndStartsTheNext() throws Exception {
		MenuTest.watchTheLog();
		MenuTest.newGameOn(10);
		onEventThread(new Runnable() {
			public void run() {
				// As the end of task 1 leaves the table: task 2 (talk to NPC 4) taken, at stage 1.
				TaskManager.tasks[0][0] = TaskManager.STATE_DONE;
				TaskManager.tasks[1][0] = TaskManager.STATE_DONE;
				TaskManager.tasks[2][0] = TaskManager.STATE_ACCEPTED;
				TaskManager.tasks[2][25] = 1;
				// Beside the girl (NPC 4, at 600,260), facing her.
				Game.player.posX = GameCanvas.game.npcs[4].posX - 30;
				Game.player.posY = GameCanvas.game.npcs[4].posY;
				Game.player.faceLeft = false;
			}
		});
		frames(4);
		press('5');
		assertEquals(GameCanvas.STATE_DIALOG, GameCanvas.currentState);
		frames(4);
		assertEquals(TaskManager.STATE_DONE, TaskManager.tasks[2][0]);
		assertEquals(TaskManager.tasks[2][10], GameCanvas.dialogGroup); // her quest's closing words
		assertEquals(TaskManager.STATE_ACCEPTED, TaskManager.tasks[3][0]); // the next, a delivery
		assertEquals(1, TaskManager.tasks[3][25]);
		press('0');
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);
		frames(4);
		assertEquals(2, TaskManager.tasks[3][25]); // announced once, back in play
		assertTrue(announcing());
		PlayTest.ticks(25);
		assertFalse(announcing()); // its message was shown for its time, then taken off
		MenuTest.assertNothingThrown();

		// Task 5, also hers, names a follow-up (7) past the end of the table's seven rows, so
		// finishing it ends the chain.
		onEventThread(new Runnable() {
			public void run() {
				TaskManager.tasks[3][0] = TaskManager.STATE_DONE;
				TaskManager.tasks[5][0] = TaskManager.STATE_ACCEPTED;
				Game.player.posX = GameCanvas.game.npcs[4].posX; // she walks about
				Game.player.posY = GameCanvas.game.npcs[4].posY;
			}
		});
		frames(4);
		press('5');
		frames(4);
		assertEquals(TaskManager.STATE_DONE, TaskManager.tasks[5][0]);
		assertEquals(TaskManager.tasks[5][10], GameCanvas.dialogGroup);
		press('0');
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.currentState);

		// A task defined while the game runs becomes the table's new last row.
		onEventThread(new Runnable() {
			public void run() {
				Game.audio.defineTask(0, TaskManager.TASK_TALK, 0, 4, 17, 0, 0, 0, 4, 0, 17, 2, 0, 0,
						0, 0, 15, 0, 180, 0, 0, 3, 0, 8, 1, 0, 17);
			}
		});
		assertEquals(8, TaskManager.tasks.length);
		assertEquals(180, TaskManager.tasks[7][18]);
		frames(4);
		MenuTest.assertNothingThrown();
	}

	/** Whether a quest message (effect 13) waits in the game's effect queue. */
	static boolean announcing() {
		for (int i = 0; i < Game.pendingEffects.size(); i++) {
			if (((int[]) Game.pendingEffects.elementAt(i))[3] == 13) {
				return true;
			}
		}
		return false;
	}
}
