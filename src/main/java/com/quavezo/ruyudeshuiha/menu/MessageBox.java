/*
 * A window with no icon, titled with the text and at least 400 wide.
 */
package com.quavezo.ruyudeshuiha.menu;

/**
 * A box that shows one line of text, such as a wait notice.
 */
public class MessageBox extends IconButton {
	public MessageBox(CharSequence text) {
		super(null, text);
		panelWidth = 400;
	}
}
