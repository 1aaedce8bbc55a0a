/*
 * Menu entry with a fixed icon and a localized label. A click hides the client's detail view and
 * then selects the tower stored in robotInfo.
 */
package com.quavezo.ruyudeshuiha.ui.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Tower;
import pka.android.ui.menu.MenuItem;

public final class RobotInfoButton extends MenuItem {
    public Tower robotInfo;

    public RobotInfoButton() {
        super(GameTextures.sprite143, TextUtil.resources.getString(R.string.menuentry_show_robot_information));
    }

    @Override
    public final void onClick() {
        GameClient.instance.transport.hideDetail();
        GameClient.instance.transport.selectTower(robotInfo);
    }
}
