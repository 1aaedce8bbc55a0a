package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.model.worker.LabInfo;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.a.m.layout.SizedComponent;

/**
 * The Home icon button.
 * 
 *
 */
final class HomeIcon extends SizedComponent {
	/** The owner menu. */
	private HomeMenu owner;
	/**
	 * Construct the home icon.
	 */
	HomeIcon(HomeMenu owner, NinePatch base) {
		super(base);
		this.owner = owner;
		// Sized from the first worker texture plus 12 px padding on each side, so a 48 by 48
		// texture gives 72 by 72.
		Subtexture t = LabInfo.WORKER_TEXTURES[0];
		setSize(t.texX + 24, t.texY + 24);
	}
	/** Render the base and the icon at the center. */
	@Override
	public final void render(DrawPipe gl) {
		super.render(gl);
		if (owner.owner.selectedTower != null) {
			// type2 indexes WORKER_TEXTURES directly, so every type2 value must be a valid index.
			// The icon is drawn at the same 12 px inset.
			gl.addSubtexture(LabInfo.WORKER_TEXTURES[owner.owner.selectedTower.type2], offsetX + 12, offsetY + 12, 0xFFFFFFFF);
		}
	}
}
