/*
 * Construction popup whose selected site and rotation FirmbuildTool reads as its own.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.stats.ConstructionMenu;
import pka.android.tiles.Tile;

final class FirmbuildState extends ConstructionMenu {

  private FirmbuildTool owner;

  FirmbuildState(FirmbuildTool owner) {
    super();
    this.owner = owner;
  }

//** Interaction. **********************************************************************************

  @Override
  public final void onHide() {
    // Hiding with no site chosen clears the active tool; the Tile cast selects the tile overload
    // of selectTool.
    if(this.selected == null) {
      FirmbuildTool owner = this.owner;
      GameClient.instance.transport.selectTool((Tile) null);
    }
  }
}
