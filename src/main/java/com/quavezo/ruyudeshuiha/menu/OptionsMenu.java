/*
 * Options dialog with two layouts. With inGame true it shows sound, a bug-report item and the
 * rendering quality selector. Otherwise it adds a speed choice and a row of main-menu, exit,
 * bug-report and save buttons. On hide, a changed quality is either only saved or applied in full.
 * In the second case ApplyOptionsRunnable is queued on the engine while a LoadingPanel covers the
 * info bar.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.VerticalList;
import pka.android.sprite.BlankSprite;
import pka.android.a.m.flow.BoxLayout;
import pka.android.sprite.Sprite;
import pka.android.trace.TraceLog;
import pka.android.ui.text.TextBlock;
import pka.android.util.Task;

public class OptionsMenu extends IconButton {

	/**
	 * Created once per menu, so every later hide with a change enqueues this same task instance.
	 */
	private Task applyTask;
	LoadingPanel loadingPanel;
	/**
	 * Assigned inside whichever layout the constructor builds; onHide compares its selectedIndex
	 * with the saved quality.
	 */
	QualitySelector qualityOption;

	public OptionsMenu(boolean inGame) {
		super(GameTextures.sprite180, TextUtil.resources.getString(R.string.options));
		applyTask = new ApplyOptionsRunnable(this);
		loadingPanel = new LoadingPanel();
		if (inGame) {
			ReportBugItem bugItem = new ReportBugItem(true);
			// Each row is a BoxLayout with alignment 1, and the final row in both layouts is the
			// plain version label.
			setContent(new VerticalList(new BoxLayout(new Sprite[] {new TextBlock(TextUtil.resources.getString(R.string.sound) + ":", GameTextures.pageAtlas1), new SoundToggle(), new BlankSprite(20, 20), bugItem}).setAlignment((byte)1), new BoxLayout(new Sprite[] {new TextBlock(TextUtil.resources.getString(R.string.rendering) + ":", GameTextures.pageAtlas1), new RenderingToggle(qualityOption = new QualitySelector())}).setAlignment((byte)1), new BoxLayout(new Sprite[] {new TextBlock("0.2.6", GameTextures.pageAtlas2)}).setAlignment((byte)1)).invalidate());
		} else {
			setContent(new VerticalList(new BoxLayout(new Sprite[] {new TextBlock(TextUtil.resources.getString(R.string.speed) + ":", GameTextures.pageAtlas1), new IconChoiceGrid(this), new TextBlock("  " + TextUtil.resources.getString(R.string.sound) + ":", GameTextures.pageAtlas1), new SoundToggle()}).setAlignment((byte)1), new BoxLayout(new Sprite[] {new TextBlock(TextUtil.resources.getString(R.string.rendering) + ":", GameTextures.pageAtlas1), new RenderingToggle(qualityOption = new QualitySelector())}).setAlignment((byte)1), new BoxLayout(new Sprite[] {new MainMenuItem(), new ExitGameItem(), new ReportBugItem(false), new SaveGameItem(this)}).setAlignment((byte)1), new BoxLayout(new Sprite[] {new TextBlock("0.2.6", GameTextures.pageAtlas2)}).setAlignment((byte)1)).invalidate());
		}
	}

	public final void onShow() {
		super.onShow();
		TraceLog.instance.writeEvent("Options");
	}

	public final void onHide() {
		super.onHide();
		// Nothing is saved or applied when ClientSettings.instance.quality already equals the
		// selector's index.
		if (ClientSettings.instance.quality != qualityOption.selectedIndex) {
			// With no handler the quality is stored without RenderState.apply or marking textures
			// dirty.
			if (GameClient.instance.handler == null) {
				ClientSettings clientSettings = ClientSettings.instance;
				clientSettings.quality = qualityOption.selectedIndex;
				clientSettings.save();
			} else {
				LoadingPanel loading = loadingPanel;
				// The panel is shown with the largest int duration, so it stays until
				// ApplyOptionsRunnable sets the info bar popup back to null.
				GameClient.instance.renderer.infoBar.show(loading, 2147483647);
				// The apply runs later on the engine queue, so the settings change and the texture
				// reload happen after this method returns.
				GameClient.instance.session.getEngine().enqueue(applyTask);
			}
		}
	}
}
