/*
 * Two end-of-game cases on InGameWalk's running game. Removing the opponent's home wins the level,
 * raises the level progress and later brings a rating popup onto the main menu. Emptying the wood
 * in storage posts the advisor's hint to the message list. Both cases poll in bounded loops of
 * frames, because the game thread acts on its own schedule.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.building.structure.Storage;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.menu.LevelFinishMenu;
import com.quavezo.ruyudeshuiha.player.Player;

import org.junit.Before;
import org.junit.Test;

/** The end of a level and the advisor's hints, through the start, in a game of the first level. */
public class GameEndWalkTest extends InGameWalk {
	private Simulation world;

	/**
	 * JUnit runs InGameWalk's Before first, so world() reads a game that is already running.
	 */
	@Before
	public void theWorld() throws ReflectiveOperationException {
		world = world();
	}

	@Test
	public void aWonFirstLevelUnlocksTheNextThenTheMainMenuShowsTheRatingPopup() {
		ClientSettings.instance.levels[0] = 1; // a player who has just reached the first level
		// the opponent's base is gone, as when its last building falls: the next end check wins
		world.cells[2].home = null;
		// Allows at most 20 rounds of 30 frames. The assertion after the loop reports the case
		// where the menu never came.
		for (int i = 0; i < 20 && !(GameClient.instance.transport.uiManager.screenStack.current instanceof LevelFinishMenu); i++)
			steps("frames 30");
		assertTrue(printed.toString(), GameClient.instance.transport.uiManager.screenStack.current instanceof LevelFinishMenu);
		// The win raised levels[0] from 1 to 2.
		assertEquals(2, ClientSettings.instance.levels[0]);
		assertTrue(printed.toString(), last().contains(TextUtil.resources.getString(R.string.levelfinish_won_next_unlocked)));
		steps("wait 2100; frames 2; tap BackToMainMenuItem; frames 10");
		// the game's thread ends on its own time before the main menu shows
		for (int i = 0; i < 20 && !last().contains("RatingPopup ["); i++)
			steps("frames 10");
		assertTrue(printed.toString(), last().contains("scene: MainMenuScreen") && last().contains("RatingPopup ["));
	}

	@Test
	public void woodRunningOutPostsTheAdvisorsHintToTheMessageBox() {
		Player player = world.cells[1];
		// Every Storage of player 1 gets zero wood, indexed by the wood commodity's id.
		for (int i = 0; i < player.unitTable.count; i++)
			if (player.unitTable.items[i] instanceof Storage)
				((Storage) player.unitTable.items[i]).stock.stock[Commodities.woodType.id] = 0;
		// Polls up to 600 frames until the message list holds something. Then the entry at its
		// head must be the wood hint, and the printout must show a MessageBox.
		for (int i = 0; i < 20 && GameClient.instance.transport.messages.size() == 0; i++)
			steps("frames 30");
		assertEquals(printed.toString(), TextUtil.resources.getString(R.string.hint_lowstorage_out_wood),
				GameClient.instance.transport.messages.entries[GameClient.instance.transport.messages.head].text);
		assertTrue(printed.toString(), printed.toString().contains("MessageBox ["));
	}
}
