/*
 * Groups the production row shown for buildings whose primary kind is an IngredientSite: a
 * background, the input grid, a status image, the output slot and an end cap.
 * ProductionStateListener writes mode, recipe, progress and flags into the package fields.
 * InputList and ProductionSlot read those fields when they draw. The panel is visible only while
 * setBuilding has accepted a building.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.building.site.IngredientSite;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;

import app.ui.texture.GameTextures;
import app.net.message.NoOpListener;
import pka.android.sprite.ImageSprite;
import pka.android.sprite.Sprite;
import pka.android.sprite.SpriteGroup;
import pka.android.ui.widget.IconButton;

final class ProductionPanel extends SpriteGroup implements ActionHost {
  Firm building;
  IngredientSite producer;
  /**
   * Mode 0, 1 or 2 from the last state packet; the child widgets draw each mode differently.
   */
  byte mode;
  byte recipe;
  byte flags;
  /**
   * Byte progress divided by 127, so 127 gives 1.0.
   */
  float progress;
  /**
   * Column into LabInfo.LAB_SPRITES that ProductionSlot uses for the robot sprite.
   */
  int frame;

  private ImageSprite statusLabel;
  private InputList inputList;
  private IconButton outputSlot;
  private NoOpListener stateListener = new ProductionStateListener(this);

  @Override
  public PacketWriter getListener() {
    return this.stateListener;
  }

  public ProductionPanel() {
    // Offsets that centre a commodity icon inside a sprite48 cell. For example, a 48-wide cell and
    // a 32-wide icon give 8.
    int offsetX = (GameTextures.sprite48.texX - Commodities.all[0].icon.texX) / 2;
    int offsetY = (GameTextures.sprite48.texY - Commodities.all[0].icon.texY) / 2;
    setChildren(new Sprite[] { (Sprite) new ImageSprite(GameTextures.sprite171, 0),
        (Sprite) (inputList = new InputList(this)),
        (Sprite) (statusLabel = new ImageSprite(GameTextures.sprite172, 118)),
        (Sprite) (outputSlot = new ProductionSlot(this, GameTextures.sprite48, offsetX, offsetY)),
        new ImageSprite(GameTextures.sprite173, ManufactureWindow.panelOffset - GameTextures.sprite173.texX) });
    inputList.setOffset(16, 0);
    outputSlot.setOffset(156, 0);
    this.layout();
  }

  @Override
  public CharSequence getText() {
    return TextUtil.resources.getText(R.string.produce);
  }

  @Override
  public Sprite getWidget() {
    return this;
  }

  @Override
  public void setBuilding(Firm building) {
    // Any other building, or null, clears both fields, which hides the panel.
    if (building != null && building.getPrimaryKind() instanceof IngredientSite) {
      this.building = building;
      this.producer = (IngredientSite) building.getPrimaryKind();
      // sprite column for the building's tier
      this.frame = ((GameClient.instance.simulation.tileSlots[building.type].type - 1)
          << 4) + 8;
      // Centres the status image between the input list's right edge and the output slot. For
      // example, a list at 16 that is 64 wide ends at 80; with the slot at 156 and a 40-wide
      // label, (80 + 156 - 40) / 2 = 98.
      statusLabel.setOffsetX((inputList.offsetX + inputList.getWidth()
          + outputSlot.offsetX - statusLabel.getWidth()) / 2);
    } else {
      this.building = null;
      producer = null;
    }
  }

  @Override
  public boolean isVisible() {
    return building != null;
  }
}
