/*
 * Confirm button for an AttackCountPanel. It stays disabled while the panel's selection is zero
 * and takes its width from the panel's count view. It draws its text centred, with a filled quad
 * behind it while pressed and enabled. On click it reads the current tool as an AttackTool, sends
 * the panel's tile and selected count to the frame state, then dismisses the panel.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firmbuild.AttackTool;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;
import pka.android.config.Colors;
import pka.android.draw.DrawPipe;

final class ConfirmItem extends LabelButton {

	private AttackCountPanel owner;

	public ConfirmItem(AttackCountPanel owner) {
		super(null);
		this.owner = owner;
	}

	protected final boolean isEnabled() {
		return owner.selected != 0;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setText(String text) {
		super.setText(text);
		// The width is reset from the count view on every text change, so a new label never
		// resizes the button on its own.
		width = owner.countView.getWidth();
	}

	public final void render(DrawPipe pipe) {
		drawContent(pipe);
		if (isVisible()) {
			if (pressed && isEnabled()) {
				pipe.addRawQuad(offsetX, offsetY, width, height, Colors.defaultColor);
			}
			font.drawCenteredVertically(pipe, offsetX + width / 2, offsetY + height / 2, text);
		}
	}

	protected final void onClick() {
		AttackCountPanel panel = owner;
		int selected = owner.selected;
		// The attack is issued from the attack tool, which then stops arming, and the panel is dismissed.
		AttackTool tool = (AttackTool) GameClient.instance.transport.currentTool;
		// The flag sent is the inverse of the tool's enabled state before the next line clears it.
		GameClient.instance.frameState.onIntPairFlag(panel.tile, selected, !tool.enabled);
		tool.enabled = false;
		panel.dismiss();
	}
}
