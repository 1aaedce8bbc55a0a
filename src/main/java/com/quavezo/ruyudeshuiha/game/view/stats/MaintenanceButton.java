package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.ui.hud.widget.TileStrip;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import app.ui.texture.GameTextures;

/** 
 * Shows the maintenance state of the selected tower.
 * 
 *
 */
final class MaintenanceButton extends TileStrip {
	/** The outer handler. */
	private ManagementMenu menu;
	/**
	 * Construct.
	 * @param menu the outer menu
	 * @param icon the tile icon
	 */
	MaintenanceButton(ManagementMenu menu, Subtexture icon) {
		super(icon);
		this.menu = menu;
	}
	/** @return 5. */
	@Override
	public final int getCount() { return 5; }
	/** @return the direction. */
	@Override
	public final int getSelectedCount() { return menu.owner.selectedTower.dir; }
	/** Draw the tile strip with a blinking warning when negative. */
	@Override
	public final void render(DrawPipe gl) {
		// The base strip is drawn first so the warning lies on top. A negative dir shows a warning
		// icon centred on the strip, blinking through AnimationTimer.isSecondHalf(400). The
		// selected tower is read without a null check.
		super.render(gl);
		if (menu.owner.selectedTower.dir < 0 
		&& AnimationTimer.isSecondHalf(400)) {
			Subtexture s = GameTextures.warningIcon;
			gl.addSubtexture(s, offsetX + (getWidth() - s.texX) / 2,
					offsetY + (getHeight() - s.texY) / 2, 0xFFFFFFFF);
		}
	}
}
