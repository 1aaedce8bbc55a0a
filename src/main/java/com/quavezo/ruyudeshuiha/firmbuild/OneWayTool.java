/*
 * Cycles the one-way setting of a road segment the player owns and briefly shows an arrow popup
 * for the chosen direction. setContainer must run before setIndex, because it builds the
 * RoadWalker over the controller's world model. setIndex checks the tapped tile and lets the
 * walker attach to its segment. It then sends the next direction through frameState and places the
 * arrow sprite in a free popup slot. lastTile and lastDirection let repeated taps on one tile
 * continue the cycle instead of restarting it.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTile;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.game.view.MapRenderer;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TimedWidgetEntry;
import com.quavezo.ruyudeshuiha.roads.walk.RoadWalker;

import pka.android.sprite.ImageSprite;
import pka.android.sprite.Sprite;
import pka.android.opengl.texture.Subtexture;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetLarge;

public final class OneWayTool extends DelegatingScreen {
   private static final CharSequence MSG_ONEWAY;
   /**
    * Built in setContainer; tryConnect attaches it to a segment, and begin/next walk along that
    * segment.
    */
   private RoadWalker oneWayWalker;
   /**
    * Tile tapped last, or -268435457 after onStart.
    */
   private int lastTile;
   private byte lastDirection;
   private ImageSprite arrowSprite = new ImageSprite();

   @Override
   public final void setContainer(GameController controller) {
      super.setContainer(controller);
      this.oneWayWalker = new RoadWalker(controller.worldModel);
   }

   @Override
   public final Subtexture getSubtexture() {
      return GameTextures.oneWayTool;
   }

   @Override
   public final void onStart() {
      super.onStart();
      this.lastTile = -268435457;
   }

   @Override
   public final void setIndex(int index) {
      ExtendedTile tile = GameClient.instance.simulation.tileMap.getTile2(index);
      // The tile must exist, hold this player's road and have no traffic node of its own, and the
      // walker must attach; otherwise the tap does nothing.
      if(tile != null && tile.getPlayerValue(this.container.type) != 0 && tile.trafficNodePlayer == 0 && this.oneWayWalker.tryConnect(index)) {
         GameClient.instance.scene.hoverIndex = this.oneWayWalker.current;
         // When the walker reports state 0, both ends of the segment are checked before any
         // change. First the current tile, then the last tile reached by calling next() until it
         // returns the unset marker. If either gives something other than -1 from
         // updatePassableDirs, only the one-way prompt is shown.
         if(this.oneWayWalker.getState() == 0) {
            CharSequence message;
            if(GameClient.instance.simulation.tileMap.updatePassableDirs(this.oneWayWalker.current) != -1) {
               message = MSG_ONEWAY;
               GameClient.instance.transport.hud.setText(message);
               return;
            }

            ExtendedTileMap map = GameClient.instance.simulation.tileMap;
            RoadWalker walker = this.oneWayWalker;
            walker.begin();

            // walk to the far end of the road
            while(walker.next() != -268435457) {
            }

            if(map.updatePassableDirs(walker.cursor) != -1) {
               message = MSG_ONEWAY;
               GameClient.instance.transport.hud.setText(message);
               return;
            }
         }

         // A repeat tap on the same tile continues from the last direction sent; a new tile starts
         // from the walker's state. The new direction is (state + 1) % 3, so it cycles 0, 1, 2, 0;
         // for example lastDirection 2 gives 3 % 3 = 0.
         int state;
         if(this.lastTile == index) {
            state = this.lastDirection;
         } else {
            state = this.oneWayWalker.getState();
         }

         ++state;
         byte direction = (byte)(state % 3);
         GameClient.instance.frameState.onIntByteB(index, direction);
         PathFinder facing = GameClient.instance.scene.grid;
         RoadWalker walker = this.oneWayWalker;
         walker.begin();

         // The segment is walked again to find the direction the walker had on reaching the tapped
         // tile; it is -1 if that tile is never reached.
         byte entryDirection;
         while(true) {
            int next = walker.next();
            if(next == -268435457) {
               entryDirection = -1;
               break;
            }

            if(index == next) {
               entryDirection = walker.cursorDir;
               break;
            }
         }

         byte offset;
         if(direction == 2) {
            offset = 0;
         } else {
            offset = 2;
         }

         // Direction 2 keeps the entry heading and the other directions turn it by two.
         // Subtracting the view's facing, plus 4 to keep the value non-negative, picks the rotated
         // arrow sprite. Example: entry 1, direction 1, facing 3 gives heading (1 + 2) % 4 = 3 and
         // arrow (3 - 3 + 4) % 4 = 0.
         byte heading = (byte)((entryDirection + offset) % 4);
         byte arrowIndex = (byte)((heading - facing.direction + 4) % 4);
         if(direction == 0) {
            this.arrowSprite.setSubtexture(SpriteSetLarge.mapEdgeSprites[arrowIndex]);
         } else if(direction == 3) {
            this.arrowSprite.setSubtexture(SpriteSetLarge.mapCornerSprite);
         } else {
            this.arrowSprite.setSubtexture(SpriteSetLarge.mapGrassSprites[arrowIndex]);
         }

         MapRenderer scene = GameClient.instance.scene;
         ImageSprite previousSprite = this.arrowSprite;

         // Any slot still holding this arrow is emptied first, so the sprite is shown in at most
         // one popup.
         for(int i = 0; i < scene.popups.length; ++i) {
            if(scene.popups[i].widget == previousSprite) {
               scene.popups[i].widget = null;
            }
         }

         MapRenderer renderer = GameClient.instance.scene;
         Sprite popupSprite = this.arrowSprite;
         int slot = 0;

         // take the first popup slot whose display time has run out
         while(slot < renderer.popups.length) {
            TimedWidgetEntry entry = renderer.popups[slot];
            // A slot counts as busy while it has a start time and no more than delayMillis have
            // passed. If every slot is busy no arrow is shown, but lastTile and lastDirection are
            // still updated.
            if(entry.startTime != 0L && (int)(SystemClock.uptimeMillis() - entry.startTime) <= entry.delayMillis) {
               ++slot;
               continue;
            }

            TimedWidgetEntry freeEntry = renderer.popups[slot];
            freeEntry.widget = popupSprite;
            // The tapped index is stored as the entry's priority, and startTime restarts that
            // slot's display timer.
            freeEntry.priority = index;
            popupSprite.visibility = -1;
            freeEntry.startTime = SystemClock.uptimeMillis();
            break;
         }

         this.lastTile = index;
         this.lastDirection = direction;
      }

   }

   static {
      MSG_ONEWAY = TextUtil.resources.getString(R.string.tool_road_oneway);
   }
}
