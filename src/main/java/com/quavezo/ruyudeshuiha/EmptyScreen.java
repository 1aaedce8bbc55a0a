/*
 * Tool window used as an empty dialog layer, with back presses overridden to do nothing.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;

final class EmptyScreen extends ToolWindow {
	EmptyScreen() {
		super(1073741824);
	}

	@Override
	public final void onBackPressed() {
		// Prevent normal behavior
	}
}
