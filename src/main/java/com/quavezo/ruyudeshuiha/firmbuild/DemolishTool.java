/*
 * Lets the player pick one of their own road tiles to demolish, then keeps a blinking marker on it
 * until the road is gone. setIndex sends the demolish command for the tapped index through
 * frameState and remembers that index. draw checks the stored tile every frame and drops the
 * selection once its subtile for the controller's type reads zero. onStart clears the selection
 * and shows the demolish prompt.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.market.registry.TypeDescriptor;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.pathing.PathRow;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetSmall;

public final class DemolishTool extends DelegatingScreen {
   private static final CharSequence MSG_DEMOLISH;
   /**
    * Index last sent for demolition, or -268435457 when nothing is selected; draw resets it as
    * soon as the road on that tile disappears.
    */
   private int selectedTile;

   public DemolishTool() {
      this.selectedTile = -268435457;
   }

   @Override
   public final Subtexture getSubtexture() {
      return GameTextures.demolishTool;
   }

   @Override
   public final void onStart() {
      super.onStart();
      this.selectedTile = -268435457;
      CharSequence message = MSG_DEMOLISH;
      GameClient.instance.transport.hud.setText(message);
   }

   @Override
   public final void setIndex(int index) {
      // Only tiles with a nonzero subtile for this player's type are accepted; any other tap is
      // ignored and the previous selection stays.
      if(GameClient.instance.simulation.tileMap.getSubtile(index, this.container.type) != 0) {
         GameClient.instance.frameState.onIntCommand(index);
         this.selectedTile = index;
      }
   }

   @Override
   public final void draw(DrawPipe pipe, PathRow[] rows, PathFinder finder) {
      super.draw(pipe, rows, finder);
      if(this.selectedTile != -268435457) {
         if(GameClient.instance.simulation.tileMap.getSubtile(this.selectedTile, this.container.type) == 0) {
            this.selectedTile = -268435457;
         } else {
            // The tint comes from AnimationTimer.wave(250) run through TypeDescriptor.intToArgb,
            // so it changes from frame to frame and the marker pulses.
            int color = TypeDescriptor.intToArgb(AnimationTimer.wave(250));
            // The low five bits of the tile choose the slope sprite, rotated to match the view's
            // facing.
            byte spriteIndex = finder.rotateSlope((byte)(GameClient.instance.simulation.tileMap.getTile(this.selectedTile) & 31));
            Subtexture sprite = SpriteSetSmall.digitSprites[spriteIndex];
            int tile = this.selectedTile;
            // Tile indices hold x in the low 16 bits, read by the short cast, and y in the bits
            // above; both screen conversions take them in that form.
            int screenX = finder.toScreenX((short)tile, tile >> 16);
            int current = this.selectedTile;
            short x = (short)current;
            int y = current >> 16;
            pipe.addSubtexture(sprite, screenX, finder.toScreenY(x, y, finder.cell.getLevel(x, y)), color);
         }
      }

   }

   static {
      MSG_DEMOLISH = TextUtil.resources.getString(R.string.tool_road_demolish);
   }
}
