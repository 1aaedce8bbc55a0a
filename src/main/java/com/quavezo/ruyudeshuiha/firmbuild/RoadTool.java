package com.quavezo.ruyudeshuiha.firmbuild;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.AppConfig;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.pathing.grid.PathContext;
import com.quavezo.ruyudeshuiha.game.pathing.grid.SearchDomain;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.game.view.ThemeColors;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.pathing.PathRow;
import com.quavezo.ruyudeshuiha.game.view.sprite.SpriteEntry;

import pka.android.draw.DrawPipe;
import pka.android.util.Directions;
import pka.android.input.view.EventFactory;
import pka.android.opengl.texture.Subtexture;
import pka.util.ai.search.grid.GridPath;
import pka.util.ai.search.grid.Heuristic;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;

/**
 * Two-click road builder. The first click fixes a start on one of the player's roads. The second
 * searches a route to the clicked tile and previews it, and reset() submits it. After a build the
 * end becomes the next start, so segments chain.
 */
public final class RoadTool extends DelegatingScreen {
   private static final CharSequence MSG_NOT_ENOUGH_CEMENT;
   private static final CharSequence MSG_NOT_POSSIBLE;
   private static final CharSequence MSG_ROAD_READY;
   private static final CharSequence MSG_ROAD_END;
   private static final CharSequence MSG_ROAD_START;
   /**
    * Cost of the previewed path from computePathCost. A value of -1 there means the path cannot be
    * built.
    */
   public int pathCost;
   /**
    * Set once a route is submitted, and it blocks setIndex until onStart clears it.
    */
   public boolean building;
   // -268435457 marks an unset tile index
   int startPoint;
   private int pendingEnd;
   /**
    * Cells of the previewed route. A size of 0 means there is nothing to preview or build.
    */
   public GridPath path;

   public RoadTool() {
      this.startPoint = -268435457;
      this.pendingEnd = -268435457;
      this.path = new GridPath(60);
   }

   @Override
   public final Subtexture getSubtexture() {
      return GameTextures.roadTool;
   }

   @Override
   public final void setIndex(int index) {
      if(!this.building) {
         int target;
         resolved: {
            // an off-road click looks up to two tiles away in each direction
            if(GameClient.simulation.map.getSubtileMask(index, this.hoverController.currentPlayer) == 0) {
               // A tile is usable if it is valid, is not the start, and updatePassableDirs is not
               // -1. The one-step tile beats the two-step one, and the first usable direction in
               // PACKED_DIRS4 order wins.
               int direction = 0;

               while(true) {
                  if(direction < 4) {
                     target = index + Directions.PACKED_DIRS4[direction];
                     if(target == this.startPoint || !GameClient.simulation.map.isValidIndex(target) || GameClient.simulation.map.updatePassableDirs(target) == -1) {
                        target += Directions.PACKED_DIRS4[direction];
                        if(target == this.startPoint || !GameClient.simulation.map.isValidIndex(target) || GameClient.simulation.map.updatePassableDirs(target) == -1) {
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

            // If no direction yields a usable tile, the clicked index is used unchanged.
            target = index;
         }

         if(this.startPoint == -268435457) {
            // A start must lie where the player already has road, meaning a non-zero subtile mask.
            if(GameClient.simulation.map.getSubtileMask(target, this.hoverController.currentPlayer) == 0) {
               SoundEffects.failSound.play(1.0F);
               String message = TextUtil.resources.getString(R.string.tool_root_wrong_startpoint);
               GameClient.controller.statusBar.showText(message);
            } else {
               this.startPoint = target;
               SoundEffects.buttonSound.play(1.0F);
               CharSequence message = MSG_ROAD_END;
               GameClient.controller.statusBar.showText(message);
            }
         } else if(target != this.startPoint) {
            // Clicking the start tile again does nothing. The route is cleared and seeded with the
            // start cell before the search fills it.
            this.path.count = 0;
            this.pathCost = 0;
            this.path.add(this.startPoint);
            PathContext context = GameClient.simulation.pathContext;
            SearchDomain domain = GameClient.simulation.pathContext.neighbors;
            domain.passableMask = this.hoverController.currentPlayer;
            domain.level = GameClient.simulation.map;
            int start = this.startPoint;
            GridPath route = this.path;
            assert context.state.isValidIndex(start) && context.state.isValidIndex(target);

            SystemClock.uptimeMillis();
            if(!context.grid.findPath(domain, (Heuristic)domain, start, target, 10000, (byte)0, route)) {
               SoundEffects.failSound.play(1.0F);
               // A failed search empties the path so no stale preview stays drawn.
               this.path.count = 0;
               CharSequence message = MSG_NOT_POSSIBLE;
               GameClient.controller.statusBar.showText(message);
            } else {
               // The end is remembered only on success; reset() turns it into the next start.
               this.pendingEnd = target;
               this.pathCost = this.hoverController.computePathCost(this.path);
               // A route that costs more than the score stays in the preview, and reset() refuses
               // it unless debug is enabled.
               if(this.pathCost > this.hoverController.getScore()) {
                  SoundEffects.failSound.play(1.0F);
                  CharSequence message = MSG_NOT_ENOUGH_CEMENT;
                  GameClient.controller.statusBar.showText(message);
               } else {
                  SoundEffects.buttonSound.play(1.0F);
                  CharSequence message = MSG_ROAD_READY;
                  GameClient.controller.statusBar.showText(message);
               }
            }
         }
      }

   }

   /**
    * Forgets start, end and preview, then prompts for a new start. It runs from both onResume and
    * onStop.
    */
   private void clearRoute() {
      this.startPoint = -268435457;
      this.pendingEnd = -268435457;
      this.path.count = 0;
      this.pathCost = 0;
      CharSequence message = MSG_ROAD_START;
      GameClient.controller.statusBar.showText(message);
   }

   @Override
   public final void reset() {
      // The cost is recomputed at submission, and -1 drops the route. Debug builds skip the score
      // check here.
      this.pathCost = this.hoverController.computePathCost(this.path);
      if(this.pathCost == -1) {
         this.path.count = 0;
         this.pathCost = 0;
         CharSequence message = MSG_NOT_POSSIBLE;
         GameClient.controller.statusBar.showText(message);
         SoundEffects.failSound.play(1.0F);
      } else if(this.pathCost > this.hoverController.getScore() && !AppConfig.debugEnabled) {
         CharSequence message = MSG_NOT_ENOUGH_CEMENT;
         GameClient.controller.statusBar.showText(message);
         SoundEffects.failSound.play(1.0F);
      } else {
         GameController controller = this.hoverController;
         GridPath route = this.path;
         GameClient.commands.buildRoad(route);
         // After submitting, building blocks further clicks and the old end becomes the new start.
         // The path is kept so draw can highlight it.
         this.building = true;
         this.startPoint = this.pendingEnd;
         this.pendingEnd = -268435457;
         CharSequence message = MSG_ROAD_END;
         GameClient.controller.statusBar.showText(message);
         SoundEffects.successSound.play(1.0F);
      }

   }

   @Override
   public final void onStart() {
      super.onStart();
      // Reopening re-enables clicks and prompts for whichever click is still needed.
      this.building = false;
      if(this.startPoint == -268435457) {
         CharSequence message = MSG_ROAD_START;
         GameClient.controller.statusBar.showText(message);
      } else {
         CharSequence message = MSG_ROAD_END;
         GameClient.controller.statusBar.showText(message);
      }

   }

   @Override
   public final void onResume() {
      this.clearRoute();
   }

   @Override
   public final boolean isLocked() {
      boolean result = false;
      // Locked while an unsubmitted preview exists.
      if(!this.building && this.path.size() != 0) {
         result = true;
      }

      return result;
   }

   @Override
   public final boolean isOpen() {
      boolean result = true;
      // Open only when a start is set and no submission is pending.
      if(this.building || this.startPoint == -268435457) {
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
      ExtendedTileMap map = GameClient.simulation.map;
      byte player = this.hoverController.currentPlayer;

      // Rows end at the first one whose startX is the unset marker. Each row steps from startX by
      // its direction up to endX, which is excluded.
      for(PathRow row : rows) {
         if(row.startX == -268435457) {
            break;
         }

         int step = Directions.PACKED_DIRS4[row.direction];
         int end = row.endX;

         for(int cell = row.startX; cell != end; cell += step) {
            // Cell indexes pack x in the low 16 bits and y above them; e.g. x 5, y 3 is 3 << 16 |
            // 5 = 196613.
            int screenX = finder.toScreenX((short)cell, cell >> 16);
            short x = (short)cell;
            int y = cell >> 16;
            int screenY = finder.toScreenY(x, y, finder.cell.getCellAt(x, y));
            int tile = map.getTile(cell);
            // A blocked marker is drawn only where bits 5-8 or 0-4 of the tile are non-zero and
            // the player cannot step onto the cell.
            if(((byte)(tile >>> 5 & 15) != 0 || (byte)(tile & 31) != 0) && !map.canStep(cell, (byte)-1, player)) {
               pipe.draw(SpriteSetSmall.blockedSprites[finder.spriteIndexFor((byte)(map.getTile(cell) & 31))], screenX, screenY, Integer.MIN_VALUE);
            }
         }
      }

      int size = this.path.size();
      if(size != 0) {
         int baseColor = ThemeColors.greenColors[GameClient.events.playerIndex];
         // The path keeps the base RGB and pulses its alpha; e.g. wave 0x80 with base 0xFF22AA22
         // gives 0x8022AA22. The highlight keeps only the alpha bits of the base.
         int pathColor = (16777215 | AnimationTimer.wave(1000) << 24) & baseColor;
         int highlightColor = AnimationTimer.wave(250) << 24 & baseColor;
         Subtexture[][] layers = GameClient.scene.layerTiles;
         int previous = 0;

         for(int i = 0; i < size; ++i) {
            int cell = this.path.cells[i];
            int tile = GameClient.simulation.map.getTile(cell);
            // The player's existing road bits plus links toward the previous and next cells make
            // the preview join its neighbours.
            byte mask = GameClient.simulation.map.getSubtileMask(cell, this.hoverController.currentPlayer);
            if(i > 0) {
               mask |= 1 << Directions.directionBetween8(cell, previous);
            }

            if(i < size - 1) {
               mask |= 1 << Directions.directionBetween8(cell, this.path.cells[i + 1]);
            }

            byte spriteIndex = finder.spriteIndexFor((byte)(tile & 31));
            int screenX = finder.toScreenX((short)cell, cell >> 16);
            short x = (short)cell;
            int y = cell >> 16;
            int screenY = finder.toScreenY(x, y, finder.cell.getCellAt(x, y));
            if(this.building) {
               pipe.draw(SpriteSetSmall.digitSprites[spriteIndex], screenX, screenY, highlightColor);
            }

            // Layer tables begin at mask 1, so a zero mask has nothing to draw.
            if(mask != 0) {
               pipe.draw(layers[EventFactory.rotateNibble(mask, finder.sideMask) - 1][spriteIndex], screenX, screenY, pathColor);
            }

            previous = cell;
         }

         // Base drawing runs only when a path exists.
         super.draw(pipe, rows, finder);
      }

   }

   @Override
   public final int skipTo(SpriteEntry[] entries, int count, PathFinder finder) {
      // Adds a pulsing start marker as one extra entry and returns the new count. The caller's
      // array needs room at index count.
      if(this.startPoint != -268435457) {
         int color = 16777215 | AnimationTimer.wave(250) << 24;
         int start = this.startPoint;
         int screenX = finder.toScreenX((short)start, start >> 16);
         int current = this.startPoint;
         short x = (short)current;
         int y = current >> 16;
         int screenY = finder.toScreenY(x, y, finder.cell.getCellAt(x, y));
         entries[count].set(screenX, screenY, 10000, SpriteSetLarge.startMarker, color);
         ++count;
      }

      return count;
   }

   static {
      // Strings load once at class init, so TextUtil.resources must be ready before this class is
      // first used.
      MSG_NOT_ENOUGH_CEMENT = TextUtil.resources.getString(R.string.tool_root_too_less_cement);
      MSG_NOT_POSSIBLE = TextUtil.resources.getString(R.string.tool_road_not_possible);
      MSG_ROAD_READY = TextUtil.resources.getString(R.string.tool_road_ready);
      MSG_ROAD_END = TextUtil.resources.getString(R.string.tool_road_end);
      MSG_ROAD_START = TextUtil.resources.getString(R.string.tool_road_start);
   }
}
