/*
 * Lobby screen where both players agree on colours and a level. Settings are numbered: 0 is the
 * colour, 1 is the level index, and 100 and above are generator settings offset by 100. Local
 * edits go through onChange, which applies them and sends them to the peer. Peer messages arrive
 * at onRemoteChange, and the server echoes back the value it applied. applySetting replaces
 * invalid values and refreshes the info text. render drives the session's tick once per frame.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.menu.MessageBox;
import com.quavezo.ruyudeshuiha.menu.ToolWindow;
import com.quavezo.ruyudeshuiha.c.level.LevelList;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;

import pka.android.dispatch.CompositeListener;
import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.sprite.Sprite;
import pka.android.a.m.flow.BoxLayout;
import pka.android.ui.text.TextBlock;
import pka.android.a.m.text.RichTextView;
import pka.util.pool.FixedStack;

final class MultiplayerSetupScreen extends CompositeListener {
	final GameSession game;
	/**
	 * Empty window that owns every popup and message box of this screen; it is listed last among
	 * the children.
	 */
	ToolWindow background = new EmptyScreen();
	/**
	 * Shown by StartButton2 on the server of a new game; its choice becomes selectedLevel and
	 * starts the load.
	 */
	AbstractMenuItem colorPicker;
	public final MessageBox connectionLostLabel, waitingLabel, incompatibleLabel;
	final UpgradePopup levelMenu;
	Popup levelSelectPanel;
	/**
	 * Holds the generator settings (ids 100 and up), which GenerateLevelScreen sends and
	 * LevelLoadThread uses to generate the level.
	 */
	LevelGenerator levelGrid;
	Popup generatePanel;
	private TextBlock titleLabel;
	private Sprite backButton;
	private RichTextView infoBox;
	private MenuButton2 colorButton;
	private MenuButton2 levelButton;
	private MenuButton2 levelGenButton;
	private BoxLayout buttonRow;
	private ToggleButton startButton;

	public MultiplayerSetupScreen(GameSession session) {
		game = session;
		// The background field initializer has already run, so the popups built here can take it
		// as their owner.
		colorPicker = new ColorSelectButton(this, background);
		connectionLostLabel = new MessageBox(
				TextUtil.resources.getString(R.string.msg_connection_lost));
		waitingLabel = new MessageBox(
				TextUtil.resources
						.getString(R.string.multiplayersetup_waiting_for_player));
		incompatibleLabel = new MessageBox(
				TextUtil.resources
						.getString(R.string.multiplayersetup_incompatible));

		RoboticPlanetActivity activity = game.activity;
		levelMenu = new UpgradePopup(background);
		levelSelectPanel = new Popup(
				background,
				TextUtil.resources.getString(R.string.levelselect_title),
				580,
				new LevelPickHandler(this));
		levelGrid = new LevelGenerator();
		generatePanel = new GenerateLevelScreen(this, background, TextUtil.resources.getString(R.string.levelgenerate_title), new BoxLayout(false, new Sprite[]{levelGrid}));
		titleLabel = MainScreen.createLabel(TextUtil.resources.getString(R.string.multiplayersetup_title));
		backButton = new MenuButton3(game,GameTextures.sprite100);
		infoBox = new PlayerIconFont(GameTextures.pageAtlas1);
		colorButton = new ColorButton(this,TextUtil.resources.getString(R.string.multiplayersetup_color));
		levelButton = new LevelSelectButton(this,TextUtil.resources.getString(R.string.multiplayersetup_level));
		levelGenButton = new GenerateLevelButton2(this,TextUtil.resources.getString(R.string.levelselect_generate));
		buttonRow = new BoxLayout(false, 
				10,
				new Sprite[] {
				infoBox,
				new BoxLayout(true, 10, new Sprite[] {
				colorButton,
				levelButton,
				levelGenButton
		})});
		startButton = new StartButton2(this,TextUtil.resources.getString(R.string.levelselect_start));
		
		infoBox.setSize(600, 280);
		infoBox.text = TextUtil.resources.getString(R.string.multiplayersetup_init);
		infoBox.layoutText();
		infoBox.background=GameSession.playerIconRed;
		infoBox.paddingRight = infoBox.paddingLeft = infoBox.paddingBottom = infoBox.paddingTop = 20;
		// The height is set again after layoutText, in the same order refreshInfo uses.
		infoBox.setHeight(280);
		
		buttonRow.setAlignment((byte) 1);
		buttonRow.layoutChildren();
		// Children in drawing and input order, with the dialog layer last.
		listeners = new FixedStack(new DrawTarget[]{titleLabel,backButton,buttonRow,startButton,background}, (byte) 0);
	}

	/**
	 * Ids below 100 are applied here first and the normalized value is sent. Generator settings
	 * are sent unchanged; GenerateLevelScreen reads them straight from levelGrid.
	 */
	public final void onChange(int id, int value) {
		if (id < 100) {
			int sel = applySetting(id, value);
			game.lockstep.sendSize(id, sel);
		} else {
			game.lockstep.sendSize(id, value);
		}
	}

	/**
	 * Server trace: the server's forwardSelection(0, 0) sends 1, the client applies 1 and returns
	 * 0, and the client stops there because only the server answers with sendCount.
	 */
	public final void onRemoteChange(int id, int value) {
		int sel = applySetting(id, value);
		if (game.serverSide) {
			game.lockstep.sendCount(id, sel);
		}
	}

	/**
	 * Returns the value to send to the peer. For id 0, 0 sets turnCounter 0 and returns 1, and any
	 * value other than 0 or 1 keeps the current colour. For id 1, -1 and in-range indexes are
	 * kept, and others fall back to levelIndex. Other ids below 100, including negatives, throw
	 * IllegalArgumentException.
	 */
	public final int applySetting(int id, int value) {
		switch (id) {
		case 0:
			if (value != 0 && value != 1) {
				value = game.turnCounter;
			}
			game.turnCounter = value;
			refreshInfo();
			if (game.turnCounter == 0) {
				value = 1;
			} else {
				value = 0;
			}
			break;
		case 1:
			if (value != -1 && (value < 0
					|| value >= LevelLoader.loadLevelList().levels.length)) {
				value = game.levelIndex;
			}
			game.levelIndex = value;
			refreshInfo();
			break;
		default:
			if (id >= 100) {
				levelGrid.setSettingValue(id - 100,value);
				refreshInfo();
			} else {
				throw new IllegalArgumentException();
			}
		}
		return value;
	}

	/**
	 * The back button sits at x 0 and the start button 8 px from the right, both offset by height
	 * minus their own height. The row is centred; for example, width 1280 with a row 800 wide
	 * gives x 240.
	 */
	@Override
	public final void setSize(int width, int height) {
		super.setSize(width, height);
		backButton.setOffset(0, height - backButton.getHeight());
		buttonRow.setOffsetY(50);
		buttonRow.offsetX=(width-buttonRow.getWidth())/2;
		startButton.setOffset(width - startButton.getWidth()-8, height - startButton.getHeight());
	}

	@Override
	public final void render(DrawPipe pipe) {
		super.render(pipe);
		// tick runs after drawing, so the session's timeouts and the switch to the stage depend on
		// this screen being rendered.
		game.tick();
	}
	
	public final void refreshInfo() {
		StringBuilder tmpBuf = new StringBuilder();
		tmpBuf.append(TextUtil.formatString(
				R.string.multiplayersetup_info,
						("\u00A7P" + game.turnCounter), "\u00A7P"
								+ (game.turnCounter == 0 ? 1 : 0)));
		tmpBuf.append("\n\n");
		if (game.savegameOffered) {
			tmpBuf.append(TextUtil.resources
						.getString(R.string.multiplayersetup_continue_savegame));
			tmpBuf.append("\n");
		} else if (game.levelIndex != -1) {
			LevelList list = LevelLoader.loadLevelList();
			tmpBuf.append(list.levels[game.levelIndex].getDisplayName());
			tmpBuf.append("\n");
		} else {
			tmpBuf.append(TextUtil.resources
					.getString(R.string.levelselect_generate));
			tmpBuf.append(" (");
			levelGrid.appendSettings(tmpBuf);
			tmpBuf.append(')');
		}

		tmpBuf.append("\n");
		// This line is picked by serverSide, so it changes once the status exchange has set it.
		tmpBuf
				.append(TextUtil.resources
						.getString(game.serverSide ? R.string.multiplayersetup_info_this
								: R.string.multiplayersetup_info_other));
		tmpBuf.append("\n");
		infoBox.text = tmpBuf.toString();
		infoBox.layoutText();
		infoBox.setHeight(280);
	}
}
