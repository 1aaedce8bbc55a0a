/*
 * Button whose label string depends on ingame. On click it takes the GameActivity from
 * SharedHandles.textureHandle and runs an OpenContactRunnable on that activity's UI thread.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.pathing.SharedHandles;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;
import pka.android.bluetooth.GameActivity;

final class ReportBugItem extends LabelButton {

	public ReportBugItem(boolean ingame) {
		super(TextUtil.resources.getString(ingame ? R.string.report_a_bug_contact : R.string.report_a_bug));
	}

	protected final void onClick() {
		GameActivity activity = SharedHandles.textureHandle;
		activity.runOnUiThread(new OpenContactRunnable(activity));
	}
}
