/*
 * Builds an AlertDialog.Builder with a title, a single text field and Ok and Cancel handlers;
 * callers show the dialog through the public builder.
 */
package pka.android.lowlevel;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public final class CommandDialog {
	/**
	 * Package-private so both button listeners can read it through their owner reference.
	 */
	CommandSink listener;
	public AlertDialog.Builder builder;

	public CommandDialog(Context context, String title, CommandSink listener) {
		this.listener = listener;
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// The same EditText instance goes to the confirm listener, which reads its text on Ok.
		EditText input = new EditText(context);
		builder.setView(input);
		builder.setPositiveButton("Ok", new CommandConfirmListener(this, input));
		builder.setNegativeButton("Cancel", new CancelListener(this));
	}

}
