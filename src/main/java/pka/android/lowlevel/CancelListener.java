/*
 * Handles the Cancel button of a CommandDialog; it keeps a reference to the dialog and reads the
 * dialog's sink when clicked.
 */
package pka.android.lowlevel;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	private CommandDialog owner;

	CancelListener(CommandDialog owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		CommandSink listener = owner.listener;
	}
}
