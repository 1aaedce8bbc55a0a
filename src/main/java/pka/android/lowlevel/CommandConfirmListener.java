/*
 * Handles the Ok button of a CommandDialog. It reads the typed text and echoes it to standard
 * output. When the text contains a slash, it treats it as two integers that set the terrain focus
 * and move objects on the running GameClient.
 */
package pka.android.lowlevel;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quavezo.ruyudeshuiha.client.GameClient;

final class CommandConfirmListener implements DialogInterface.OnClickListener {
	private CommandDialog owner;
	private EditText input;

	CommandConfirmListener(CommandDialog owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	public final void onClick(DialogInterface dialog, int which) {
		CommandSink sink = owner.listener;
		String text = input.getText().toString();
		System.out.println(text);
		String command = text.trim();
		// Splits at the first slash only, so "1/2/3" fails to parse its second part and just
		// prints the exception.
		if (command.indexOf('/') != -1) {
			int index = command.indexOf('/');
			try {
				int arg1 = Integer.parseInt(command.substring(0, index).trim());
				int arg2 = Integer.parseInt(command.substring(index + 1).trim());
				GameClient client = GameClient.instance;
				// Packs the low 16 bits of each number into one int, with the first number in the
				// low half; "3/5" gives 3 | 5 << 16 = 327683.
				client.handler.terrain.focusIndex = arg1 & 0xFFFF | (arg2 & 0xFFFF) << 16;
				
				client.handler.objects.moveTo(arg1, arg2);
			} catch (NumberFormatException e) {
				System.out.println(e);
			}
		} else {
			try {
				Integer.parseInt(command);
				GameClient client = GameClient.instance;
			} catch (NumberFormatException e) {
				System.out.println(e);
			}
		}
	}
}
