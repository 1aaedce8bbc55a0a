/*
 * Tool that shows one message-log entry at a time in a header dialog. The previous and next
 * buttons call showEntry with the wrapped neighbouring index. showEntry records the index, moves
 * the log's read position and centres the view on the entry's cell.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.info.LogEntry;
import com.quavezo.ruyudeshuiha.game.info.MessageLog;
import com.quavezo.ruyudeshuiha.ui.hud.widget.DialogWindow;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TextLabel;
import pka.android.tiles.Tile;
import pka.android.opengl.texture.Subtexture;
import pka.android.sprite.SpriteGroup;
import pka.android.ui.widget.IconButton;
import app.ui.texture.GameTextures;

public final class PlantSelector extends Tile {

  int index;
  private int width = 450, height = 70;

//** Members. **************************************************************************************

  private TextLabel list = new TextLabel();

  private IconButton prevButton = new PrevButton(this, GameTextures.previousIcon);
  private IconButton nextButton = new NextButton(this, GameTextures.nextIcon);

  private SpriteGroup layout = new SpriteGroup(list, nextButton, prevButton);

  private DialogWindow panel = new DialogWindow(layout);

//** Type overrides. *******************************************************************************

  @Override
  public final Subtexture getSubtexture() {
    return null;
  }

//** Interaction. **********************************************************************************

  @Override
  public final void onStart() {
    super.onStart();
    MessageLog log = container.messages;

    // An empty log shows head; otherwise viewing starts one past tail, so with 8 slots and tail 7
    // it shows slot 0.
    int index = (log.head==log.tail)? log.head: (log.tail + 1) % log.entries.length;
    showEntry(index);

    prevButton.setOffset(0, 10);
    nextButton.setOffset(width, 10);

    // The label fills the space between the buttons: 450 minus both button widths.
    list.setOffset(prevButton.offsetX + prevButton.getWidth(), 0);
    list.setSize(width - nextButton.getWidth() - prevButton.getWidth(), height);

    layout.setSize(nextButton.offsetX + nextButton.getWidth(), height);

    DialogWindow p = panel;
    GameClient.instance.transport.hud.setHeader(p);
  }

//** Internal members. *****************************************************************************

  final void showEntry(int index) {
    this.index = index;
    MessageLog log = container.messages;

    // Advance the read position to the shown entry.
    int size = (index - log.tail + log.entries.length) % log.entries.length;
    int numEntries = (log.head - log.tail + log.entries.length) % log.entries.length;
    // tail moves only when index lies within the unread span. With 8 slots, tail 6 and head 1 the
    // span is 3, so index 0 (distance 2) sets tail, while index 4 (distance 6) does not.
    if(size <= numEntries) log.tail = index;

    LogEntry entry = log.entries[index];
    list.text = entry.text;
    list.layoutText();

    // duration holds a packed cell, split into its low 16 bits and the upper key; the no-cell
    // value leaves the camera still.
    if(entry.duration != -268435457) {
      GameClient.instance.handler.objects.moveTo((short) entry.duration, entry.duration >> 16);
    }
  }
}
