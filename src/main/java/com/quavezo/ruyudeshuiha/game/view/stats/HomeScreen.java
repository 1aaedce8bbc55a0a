/*
 * setTarget is the entry point: it stores the robot in both fields and in the marker, works out
 * the two button flags, titles the screen with the robot's aid and lays it out again. The
 * navigation buttons get their targets from Actions and pass them to submit, which opens a firm
 * window or moves the camera depending on the target's type.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.game.view.MapCamera;

import pka.android.a.m.flow.BoxLayout;
import pka.android.sprite.Sprite;
import pka.android.ui.text.TextBlock;
import app.ui.texture.GameTextures;

/**
 * Detail screen of one robot (a Tower): its home and cargo, the maintenance, shield and ammo tabs,
 * and the navigation buttons that go to its employer or to the robot on the map.
 */
public final class HomeScreen extends StatsScreenBase
{
	/** The robot shown; selectedFirm is the same robot, read by the home menu rows. */
	public Tower selectedTower;
	public Tower selectedFirm;
	/** Whether the robot has an employer to go to, and whether it can be shown on the map. */
	public boolean canRequest;
	public boolean canSelect;
	/** The robot's name line and its map marker, both placed by ManagementMenu. */
	public final TextBlock titleText = new TextBlock("", PopupScreen.panelBackground);
	public final ItemSelectHandler marker = new ItemSelectHandler(this);
	private final Actions actions = new Actions();

	/** What the navigation buttons ask for: the robot's employer, or the robot itself. */
	public static final class Actions
	{
		public Object request(Tower tower)
		{
			// Looks the employer id up through the simulation; submit only acts on the result if
			// it is a Firm.
			return GameClient.instance.simulation.getTile(tower.employer);
		}

		public Object select(Tower tower)
		{
			return tower;
		}
	}

	public HomeScreen()
	{
		// The navigation bar runs employer, robot, close, from first to last.
		BoxLayout nav = new BoxLayout(false, new Sprite[] { new NavButtonRequest(this, GameTextures.backIcon),
				new NavButtonSelect(this, GameTextures.homeButtonIcon), new ScreenBackButton(this, GameTextures.closeIcon) });
		initViews(new HomeMenu(this), nav, new ManagementMenu(this));
	}

	public Actions getActions()
	{
		return actions;
	}

	public void setTarget(Tower tower)
	{
		selectedTower = tower;
		selectedFirm = tower;
		marker.target = tower;
		// An employer of -1 means the robot has none, so there is nothing to request; a null tower
		// clears both flags.
		canRequest = tower != null && tower.employer != -1;
		canSelect = tower != null;
		titleText.setText(tower == null ? "" : Integer.toString(tower.aid));
		relayout();
	}

	/** Opens the employer's firm window, or centres the camera on the robot. */
	public void submit(Object target)
	{
		if (target instanceof Firm)
		{
			GameClient.instance.transport.selectFirm((Firm) target);
		}
		else if (target instanceof Tower)
		{
			MapCamera camera = GameClient.instance.handler.objects;
			// The key holds x in its low 16 bits, read with its sign by the short cast, and y in
			// its high bits; for example, key 0x00050003 moves the camera to (3, 5).
			int tile = ((Tower) target).getKey();
			camera.moveTo((short) tile, tile >> 16);
		}
	}
}
