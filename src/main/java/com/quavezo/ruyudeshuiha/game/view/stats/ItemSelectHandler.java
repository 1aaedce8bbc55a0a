package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.MapCamera;
import com.quavezo.ruyudeshuiha.game.view.ObjectMarker;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import pka.android.input.gesture.GestureTarget;

/** 
 * Handler for clicking on the item icon: moves the camera to the selected tower.
 *
 */
final class ItemSelectHandler extends ObjectMarker {
	/** The owner handler. */
	private HomeScreen owner;
	/** 
	 * Construct.
	 * @param owner the owner handler
	 */
	ItemSelectHandler(HomeScreen owner) {
		this.owner = owner;
	}
	/** Trigger a selection. */
	@Override
	public final boolean hitTestChildren(int x, int y, GestureTarget target) {
		// Claims every hit, whatever x and y are, after playing feedback.
		SoundEffects.buttonSound.play(1.0F);
		MapCamera camera = GameClient.instance.handler.objects;
		int tile = owner.selectedTower.tileId;
		// tileId packs two coordinates. The low 16 bits are cast to short, so they are signed, and
		// the bits above 16 give the other. For example, 0x00030005 moves the camera to 5, 3. A
		// selected tower is expected here.
		camera.moveTo((short)tile, tile >> 16);
		return true;
	}
}
