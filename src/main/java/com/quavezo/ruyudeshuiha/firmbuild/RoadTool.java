/*
 * Builds player roads in two taps. The first tap picks a start tile on an existing road; the
 * second runs a grid search from there to the target and prices the route. setIndex fills
 * plan.path and stores the cost and the pending end. reset then prices the route again and, if it
 * can still be built and paid for, submits it through frameState. It also marks the plan active
 * and moves the start to the old end, so the next road continues from there. draw overlays blocked
 * cells and the planned route; skipTo adds a start marker, and onStop and onResume discard both
 * route and start point.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.AppConfig;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.pathing.grid.PathContext;
import com.quavezo.ruyudeshuiha.pathing.grid.GridNeighbors;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.game.view.ThemeColors;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.pathing.PathRow;
import com.quavezo.ruyudeshuiha.game.view.sprite.SpriteEntry;
import com.quavezo.ruyudeshuiha.game.tools.RoadPlan;

import pka.android.draw.DrawPipe;
import pka.android.util.Directions;
import pka.android.input.view.EventFactory;
import pka.android.opengl.texture.Subtexture;
import pka.util.ai.search.grid.GridPath;
import pka.util.ai.search.grid.Heuristic;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;

public final class RoadTool extends DelegatingScreen {
   private static final CharSequence MSG_NOT_ENOUGH_CEMENT;
   private static final CharSequence MSG_NOT_POSSIBLE;
   private static final CharSequence MSG_ROAD_READY;
   private static final CharSequence MSG_ROAD_END;
   private static final CharSequence MSG_ROAD_START;
   /**
    * The previewed route. Its cost comes from computePathCost, where -1 means the path cannot be
    * built. It is set active once the route is submitted, which blocks setIndex until onStart or
    * GameController.cancelRoad clears it.
    */
   public final RoadPlan plan = new RoadPlan();
   // -268435457 marks an unset tile index
   int startPoint;
   /**
    * End tile of the last route setIndex found; reset turns it into the new startPoint and then
    * unsets it.
    */
   private int pendingEnd;

   public RoadTool() {
      this.startPoint = -268435457;
      this.pendingEnd = -268435457;
   }

   @Override
   public final Subtexture getSubtexture() {
      return GameTextures.roadTool;
   }

   @Override
   public final void setIndex(int index) {
      if(!this.plan.active) {
         int target;
         resolved: {
            // an off-road click looks up to two tiles away in each direction
            if(GameClient.instance.simulation.tileMap.getSubtile(index, this.container.type) == 0) {
               int direction = 0;

               // Each of the four directions is tried, first one tile away and then two. The first
               // tile that is valid, is not the start point and gets something other than -1 from
               // updatePassableDirs becomes the target. If none qualifies, the loop ends with the
               // unset marker and the tapped index itself is used.
               while(true) {
                  if(direction < 4) {
                     target = index + Directions.PACKED_DIRS4[direction];
                     if(target == this.startPoint || !GameClient.instance.simulation.tileMap.isValidIndex(target) || GameClient.instance.simulation.tileMap.updatePassableDirs(target) == -1) {
                        target += Directions.PACKED_DIRS4[direction];
                        if(target == this.startPoint || !GameClient.instance.simulation.tileMap.isValidIndex(target) || GameClient.instance.simulation.tileMap.updatePassableDirs(target) == -1) {
                           ++direction;
                           continue;
                        }
                     }
                  } else {
                     target = -268435457;
                  }

                  if(target != -268435457) {
                     break resolved;
                  }

                  break;
               }
            }

            target = index;
         }

         // Without a start point, the resolved tile must hold this player's road; otherwise the
         // failure sound and the wrong-start message play and nothing is stored.
         if(this.startPoint == -268435457) {
            if(GameClient.instance.simulation.tileMap.getSubtile(target, this.container.type) == 0) {
               SoundEffects.failSound.play(1.0F);
               String message = TextUtil.resources.getString(R.string.tool_root_wrong_startpoint);
               GameClient.instance.transport.hud.setText(message);
            } else {
               this.startPoint = target;
               SoundEffects.buttonSound.play(1.0F);
               CharSequence message = MSG_ROAD_END;
               GameClient.instance.transport.hud.setText(message);
            }
         } else if(target != this.startPoint) {
            // Tapping the start point again does nothing. Any other target rebuilds the route from
            // scratch: count and cost are zeroed and the start cell is put into the path before
            // the search.
            this.plan.path.count = 0;
            this.plan.cost = 0;
            this.plan.path.add(this.startPoint);
            PathContext context = GameClient.instance.simulation.pathing;
            GridNeighbors domain = GameClient.instance.simulation.pathing.neighbors;
            // The shared neighbour domain is set to this player's type and the current tile map
            // before every search, and it is also passed as the heuristic.
            domain.passableMask = this.container.type;
            domain.level = GameClient.instance.simulation.tileMap;
            int start = this.startPoint;
            GridPath route = this.plan.path;
            assert context.state.isValidIndex(start) && context.state.isValidIndex(target);

            SystemClock.uptimeMillis();
            if(!context.grid.findPath(domain, (Heuristic)domain, start, target, 10000, (byte)0, route)) {
               // A failed search empties the path, so draw shows no route and isLocked turns
               // false.
               SoundEffects.failSound.play(1.0F);
               this.plan.path.count = 0;
               CharSequence message = MSG_NOT_POSSIBLE;
               GameClient.instance.transport.hud.setText(message);
            } else {
               // pendingEnd is kept even when the cost is above stateCode. The route stays
               // previewed, and reset still refuses it unless debug mode is on.
               this.pendingEnd = target;
               this.plan.cost = this.container.computePathCost(this.plan.path);
               if(this.plan.cost > this.container.stateCode()) {
                  SoundEffects.failSound.play(1.0F);
                  CharSequence message = MSG_NOT_ENOUGH_CEMENT;
                  GameClient.instance.transport.hud.setText(message);
               } else {
                  SoundEffects.buttonSound.play(1.0F);
                  CharSequence message = MSG_ROAD_READY;
                  GameClient.instance.transport.hud.setText(message);
               }
            }
         }
      }

   }

   /**
    * Forgets start, pending end, path and cost and shows the start prompt; plan.active is left as
    * it is.
    */
   private void clearRoute() {
      this.startPoint = -268435457;
      this.pendingEnd = -268435457;
      this.plan.path.count = 0;
      this.plan.cost = 0;
      CharSequence message = MSG_ROAD_START;
      GameClient.instance.transport.hud.setText(message);
   }

   @Override
   public final void reset() {
      // The route is priced again at submit time. A cost of -1 means it can no longer be built, so
      // the path is dropped.
      this.plan.cost = this.container.computePathCost(this.plan.path);
      if(this.plan.cost == -1) {
         this.plan.path.count = 0;
         this.plan.cost = 0;
         CharSequence message = MSG_NOT_POSSIBLE;
         GameClient.instance.transport.hud.setText(message);
         SoundEffects.failSound.play(1.0F);
      } else if(this.plan.cost > this.container.stateCode() && !AppConfig.debugEnabled) {
         CharSequence message = MSG_NOT_ENOUGH_CEMENT;
         GameClient.instance.transport.hud.setText(message);
         SoundEffects.failSound.play(1.0F);
      } else {
         GameController controller = this.container;
         GridPath route = this.plan.path;
         GameClient.instance.frameState.onGridPath(route);
         // active makes setIndex ignore taps until onStart or the controller clears it. Moving
         // startPoint to the old end lets roads be chained tap after tap.
         this.plan.active = true;
         this.startPoint = this.pendingEnd;
         this.pendingEnd = -268435457;
         CharSequence message = MSG_ROAD_END;
         GameClient.instance.transport.hud.setText(message);
         SoundEffects.buildSound.play(1.0F);
      }

   }

   @Override
   public final void onStart() {
      super.onStart();
      // Only the active flag is cleared; any existing start point survives, and the prompt shown
      // depends on it.
      this.plan.active = false;
      if(this.startPoint == -268435457) {
         CharSequence message = MSG_ROAD_START;
         GameClient.instance.transport.hud.setText(message);
      } else {
         CharSequence message = MSG_ROAD_END;
         GameClient.instance.transport.hud.setText(message);
      }

   }

   @Override
   public final void onResume() {
      this.clearRoute();
   }

   @Override
   public final boolean isLocked() {
      // True while a route is previewed but not yet submitted.
      boolean result = false;
      if(!this.plan.active && this.plan.path.size() != 0) {
         result = true;
      }

      return result;
   }

   @Override
   public final boolean isOpen() {
      // True only when a start point exists and no submitted route is waiting.
      boolean result = true;
      if(this.plan.active || this.startPoint == -268435457) {
         result = false;
      }

      return result;
   }

   @Override
   public final void onStop() {
      this.clearRoute();
   }

   @Override
   public final void draw(DrawPipe pipe, PathRow[] rows, PathFinder finder) {
      ExtendedTileMap map = GameClient.instance.simulation.tileMap;
      byte player = this.container.type;

      for(PathRow row : rows) {
         // The rows array ends at the first row whose startX is the unset marker. Within a row,
         // cells advance by the packed step of its direction until endX, which is itself not
         // visited.
         if(row.startX == -268435457) {
            break;
         }

         int step = Directions.PACKED_DIRS4[row.direction];
         int end = row.endX;

         for(int cell = row.startX; cell != end; cell += step) {
            int screenX = finder.toScreenX((short)cell, cell >> 16);
            short x = (short)cell;
            int y = cell >> 16;
            int screenY = finder.toScreenY(x, y, finder.cell.getLevel(x, y));
            int tile = map.getTile(cell);
            // A cell gets the blocked sprite, drawn with color Integer.MIN_VALUE, when its tile
            // has nonzero bits 5 to 8 or nonzero low five bits and canStep with direction -1
            // refuses this player.
            if(((byte)(tile >>> 5 & 15) != 0 || (byte)(tile & 31) != 0) && !map.canStep(cell, (byte)-1, player)) {
               pipe.addSubtexture(SpriteSetSmall.blockedSprites[finder.rotateSlope((byte)(map.getTile(cell) & 31))], screenX, screenY, Integer.MIN_VALUE);
            }
         }
      }

      int size = this.plan.path.size();
      if(size != 0) {
         int baseColor = ThemeColors.greenColors[GameClient.instance.transport.type];
         // pathColor keeps the base RGB and takes its alpha from wave(1000), masked by the base
         // alpha. highlightColor keeps only alpha bits, so its RGB is zero.
         int pathColor = (16777215 | AnimationTimer.wave(1000) << 24) & baseColor;
         int highlightColor = AnimationTimer.wave(250) << 24 & baseColor;
         Subtexture[][] layers = GameClient.instance.scene.layerTiles;
         int previous = 0;

         for(int i = 0; i < size; ++i) {
            int cell = this.plan.path.cells[i];
            int tile = GameClient.instance.simulation.tileMap.getTile(cell);
            // The mask starts from the road already on the tile and gains one bit toward each path
            // neighbour from directionBetween8. A middle cell gets bits toward both the previous
            // and the next cell; the end cells get only one.
            byte mask = GameClient.instance.simulation.tileMap.getSubtile(cell, this.container.type);
            if(i > 0) {
               mask |= 1 << Directions.directionBetween8(cell, previous);
            }

            if(i < size - 1) {
               mask |= 1 << Directions.directionBetween8(cell, this.plan.path.cells[i + 1]);
            }

            byte spriteIndex = finder.rotateSlope((byte)(tile & 31));
            int screenX = finder.toScreenX((short)cell, cell >> 16);
            short x = (short)cell;
            int y = cell >> 16;
            int screenY = finder.toScreenY(x, y, finder.cell.getLevel(x, y));
            if(this.plan.active) {
               pipe.addSubtexture(SpriteSetSmall.digitSprites[spriteIndex], screenX, screenY, highlightColor);
            }

            if(mask != 0) {
               // The mask is rotated to the view's facing, and that value minus one picks the
               // layerTiles row; a zero mask draws nothing.
               pipe.addSubtexture(layers[EventFactory.rotateNibble(mask, finder.direction) - 1][spriteIndex], screenX, screenY, pathColor);
            }

            previous = cell;
         }

         // The base class draw runs only when a route exists.
         super.draw(pipe, rows, finder);
      }

   }

   @Override
   public final int skipTo(SpriteEntry[] entries, int count, PathFinder finder) {
      if(this.startPoint != -268435457) {
         // The marker uses white RGB with alpha from wave(250). count is the number of filled
         // entries, so the marker goes into entries[count] and the increased count is returned.
         int color = 16777215 | AnimationTimer.wave(250) << 24;
         int start = this.startPoint;
         int screenX = finder.toScreenX((short)start, start >> 16);
         int current = this.startPoint;
         short x = (short)current;
         int y = current >> 16;
         int screenY = finder.toScreenY(x, y, finder.cell.getLevel(x, y));
         entries[count].setWithFrame(screenX, screenY, 10000, SpriteSetLarge.startMarker, color);
         ++count;
      }

      return count;
   }

   static {
      MSG_NOT_ENOUGH_CEMENT = TextUtil.resources.getString(R.string.tool_root_too_less_cement);
      MSG_NOT_POSSIBLE = TextUtil.resources.getString(R.string.tool_road_not_possible);
      MSG_ROAD_READY = TextUtil.resources.getString(R.string.tool_road_ready);
      MSG_ROAD_END = TextUtil.resources.getString(R.string.tool_road_end);
      MSG_ROAD_START = TextUtil.resources.getString(R.string.tool_road_start);
   }
}
