/*
 * Builds a stats screen for one selected building. It stacks eight ActionHost panels in a column
 * under a JobPanel controller and a row of back, assign-worker and replenish buttons. Building
 * packets arrive through PacketWriter and are dropped unless their id matches the current
 * building; matching ones are passed to every panel's listener. Inventory snapshots are instead
 * copied locally and wake the controller. setFirm must run before packets matter: it releases the
 * previous building, rebinds the controller and panels, resets the inventory and marks the new
 * building queued, and clearBuilding undoes that mark.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.stats.ScreenBackButton;
import com.quavezo.ruyudeshuiha.game.view.stats.StatsScreenBase;
import com.quavezo.ruyudeshuiha.ui.layout.ItemColumn;
import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.game.model.control.TileNode;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;

import app.ui.texture.GameTextures;
import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;
import pka.android.a.m.flow.BoxLayout;
import pka.util.buffer.ShortRingBuffer;

import java.util.Arrays;

public final class ManufactureWindow extends StatsScreenBase implements PacketWriter {
  /**
   * Width of four sprite48 cells (texX shifted left by 2); ProductionPanel uses it to right-align
   * its end cap.
   */
  static final int panelOffset = GameTextures.sprite48.texX << 2;

  /**
   * Counts every onShow across all instances and is never decremented here.
   */
  public static int shownCount;
  Firm building;
  /**
   * Set when an inventory snapshot arrives and cleared on every setFirm.
   */
  boolean dirty;
  boolean hasType;
  boolean hasOutput;
  /**
   * Filled by writeObject and emptied in setFirm whenever the building changes.
   */
  ShortRingBuffer inventory = new ShortRingBuffer('\0');
  private ActionHost[] panels;
  /**
   * One flag per panel, reset to false on each setFirm; it is allocated after panels exists so the
   * lengths match.
   */
  private boolean[] panelShown;
  private JobPanel controller;
  private BoxLayout layout;

  public ManufactureWindow() {
    this.dirty = false;
    this.panels = new ActionHost[] { new RobotPanel(), new StaffList(), new RobotStoragePanel(),
        new InboundMenu(), new ProduceRobotPanel(), new ProductionPanel(), new OutboundList(),
        new StoragePanel() };
    this.controller = new JobPanel(this);
    this.layout = new BoxLayout(new Sprite[] { new ScreenBackButton(this, GameTextures.sprite100), new AssignWorkerButton(this,
        GameTextures.sprite107), new ReplenishButton(this, GameTextures.sprite105) }).setAlignment((byte) 4);
    layout.setAlignment((byte) 4);
    initViews(controller, layout, new ItemColumn(PanelMetrics.width, panels));
    panelShown = new boolean[panels.length];
  }

  /**
   * Each write forwarder below ignores packets for other buildings and hands matching ones to
   * every panel's listener in array order.
   */
  @Override
  public void writeThreeBytes(short entityid, byte index, byte v1, byte v2) {
    if (Building.matchesAid(building, entityid)) {
      for (ActionHost panel : panels)
        panel.getListener().writeThreeBytes(entityid, index, v1, v2);
    }
  }

  @Override
  public void writeTripleBytes(short entityid, byte o1, byte o2, byte o3) {
    if (Building.matchesAid(building, entityid)) {
      for (ActionHost panel : panels)
        panel.getListener().writeTripleBytes(entityid, o1, o2, o3);
    }
  }

  @Override
  public void writeFourBytes(short unitId, byte o1, byte o2, byte o3, byte o4) {
    if (Building.matchesAid(building, unitId)) {
      for (ActionHost panel : panels)
        panel.getListener().writeFourBytes(unitId, o1, o2, o3, o4);
    }
  }

  /**
   * The inventory snapshot is not forwarded to the panels. It is copied into this window's buffer,
   * marks the window dirty and activates the controller.
   */
  @Override
  public void writeObject(short buildingId, ShortRingBuffer inventory) {
    if (Building.matchesAid(building, buildingId)) {
      this.inventory.copyFrom(inventory);
      dirty = true;
      controller.activate();
    }
  }

  @Override
  public void writeShortAndByte(short id, byte index, short v2, byte v3) {
    if (Building.matchesAid(building, id)) {
      for (ActionHost panel : panels)
        panel.getListener().writeShortAndByte(id, index, v2, v3);
    }
  }

  @Override
  public void writeBytes(short id, byte index, byte[] v) {
    if (Building.matchesAid(building, id)) {
      for (ActionHost panel : panels)
        panel.getListener().writeBytes(id, index, v);
    }
  }

  @Override
  public void writeShortValue(short id, byte index, short v) {
    if (Building.matchesAid(building, id)) {
      for (ActionHost panel : panels)
        panel.getListener().writeShortValue(id, index, v);
    }
  }

  /**
   * Hiding only releases the building's queued mark; the panels keep their state until the next
   * setFirm.
   */
  @Override
  public void onHide() {
    clearBuilding();
  }

  @Override
  public void onShow() {
    super.onShow();
    shownCount++;
  }

  /**
   * A building removed while shown closes the window on the next frame instead of being drawn.
   */
  @Override
  public void render(DrawPipe pipe) {
    if (building != null && building.removed) {
      close();
    } else {
      relayout();
      super.render(pipe);
    }
  }

  /**
   * clearBuilding runs first, so the old building is unmarked before the field is replaced. A null
   * argument closes the window.
   */
  public void setFirm(Firm building) {
    clearBuilding();
    this.building = building;
    dirty = false;
    if (building == null) {
      close();
    } else {
      // Records whether the building's tile type has a previous and a next link in the TileNode
      // chain.
      hasType = getTypeInfo().previousLink(building) != null;
      hasOutput = getTypeInfo().nextLink(building) != null;
      Arrays.fill(panelShown, false);
      controller.clearHandler.target = building;
      if (building != null) {
        // With primaryType -1 the bar shows the construction text and getActiveKind is never
        // called.
        if (building.primaryType == -1) {
          controller.workloadBar.setText(TextUtil.resources.getString(R.string.construction));
        } else {
          controller.workloadBar.setText(building.getActiveKind().name);
        }
      } else {
        controller.workloadBar.setText((CharSequence) null);
      }
      controller.storageModel.economy = building;
      controller.menu.shieldGroup.item = building;
      // Each panel receives the new building and decides for itself whether it applies.
      for (ActionHost panel : panels)
        panel.setBuilding(building);
      // The inventory is reset in place, with slots zeroed and head at 0, so a snapshot from the
      // previous building is not shown for this one.
      Arrays.fill(inventory.slots, (short) 0);
      inventory.head = 0;
      // Marks the new building queued; clearBuilding calls unmarkQueued to undo it.
      building.markQueued();
      relayout();
    }
  }

  /**
   * With no current building only the field is nulled.
   */
  private void clearBuilding() {
    if (building != null)
      building.unmarkQueued();
    building = null;
  }

  public void updateBuilding(Firm building) {
    if (building != null)
      setFirm(building);
  }

  /**
   * Without a building, falls back to the client's transport node.
   */
  public TileNode getTypeInfo() {
    return building != null ? GameClient.instance.simulation.tileSlots[building.type]
        : GameClient.instance.transport;
  }
}
