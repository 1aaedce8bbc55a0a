/*
 * Extends the base tile grid with a sparse layer of ExtendedTile objects, one slot per cell at
 * index width * y + x. A packed xy keeps y in the high 16 bits and x in the low 16. Cells get an
 * extended tile on demand through obtainExtendedTile, which draws from a preallocated pool, and
 * give it back through releaseIfEmpty once every field is clear. The queries for roads, locks,
 * buildings and stepping read the packed tile ints and this layer together, and tile changes go to
 * an optional renderer. Loading rebuilds the pool and the per-type counts in scratch.
 */
package com.quavezo.ruyudeshuiha.tilemap;

import android.util.Log;

import com.quavezo.ruyudeshuiha.map.tile.PlayerOccupancy;
import com.quavezo.ruyudeshuiha.map.tile.TileFlags;
import com.quavezo.ruyudeshuiha.remote.message.GroupMessageHandler;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.game.pathing.PathFinder;

import java.io.IOException;

import pka.android.input.view.EventFactory;
import pka.android.util.Directions;
import pka.android.lowlevel.DebugLog;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.util.Diagnostics;
import pka.util.heap.Filter;
import pka.util.pool.NumberText;
import pka.util.pool2.StackPool;

public class TileMap extends com.quavezo.ruyudeshuiha.map.tile.TileMap {
	   private static boolean assertionsOff = !TileMap.class.desiredAssertionStatus();
	   public static final Schema TYPE21 = new TileMapType(TileMap.class);
	   /**
	    * Transient fields are not written, so after loading renderer is null until assigned.
	    */
	   public transient PathFinder helper = new PathFinder(this);
	   public transient GroupMessageHandler renderer;
	   /**
	    * Sparse extended layer: null where a cell has no extended state.
	    */
	   public ExtendedTile[] tiles3;
	   /**
	    * Built by initTilePool, called from the data constructor and from read.
	    */
	   private transient StackPool tilePool;
	   private transient boolean poolWarned;


	   @Override
	   public final PlayerOccupancy getOccupancy(int xy) {
	      return this.getExtendedTile(xy);
	   }

	   /**
	    * Used by the schema factory when loading; read fills the fields afterwards.
	    */
	   TileMap() {
	      this((byte)0);
	   }

	   private TileMap(byte anony) {
	   }

	   public TileMap(int width, int height, int[] tiles) {
	      super(width, height, tiles);
	      this.tiles3 = new ExtendedTile[width * height];
	      this.updateAllPassableDirs();
	      this.initTilePool();
	   }

	   // Pool holds about a third of the map plus headroom, minus the tiles already in use.
	   private void initTilePool() {
	      // Example: a 100 by 100 map gives 3300 + 50 = 3350 tiles, less one for each tile already
	      // in tiles3.
	      int estimate = (int)((float)(this.width * this.height) * 0.33F) + 50;
	      ExtendedTile[] array = new ExtendedTile[estimate];
	      if(this.tiles3 != null) {
	         ExtendedTile[] arr$ = this.tiles3;
	         int len$ = arr$.length;

	         for(int i$ = 0; i$ < len$; ++i$) {
	            ExtendedTile tile = arr$[i$];
	            if(tile != null) {
	               --estimate;
	            }
	         }
	      }

	      for(int i = 0; i < estimate; ++i) {
	         array[i] = new ExtendedTile();
	      }

	      // Only the first estimate entries are filled, and that count is given to the pool as its
	      // starting size.
	      this.tilePool = new StackPool(array, estimate);
	      int n;
	      // scratch is rebuilt as a count of cells per land type, taken from bits 9 to 12 of each
	      // tile; type 0 is not counted. TrafficSimulation later overwrites these counts after
	      // each sweep.
	      for(n = 0; n < this.scratch.length; ++n) {
	         this.scratch[n] = 0;
	      }

	      for(n = 0; n < this.height; ++n) {
	         for(int x = 0; x < this.width; ++x) {
	            // Packs y into the high 16 bits and x into the low 16, the form every xy here
	            // uses.
	            int xy = (n & '\uffff') << 16 | x & '\uffff';
	            int raw = this.getTile(xy);
	            byte TYPE = (byte)(raw >>> 9 & 15);
	            if(TYPE != 0) {
	               ++this.scratch[TYPE];
	            }
	         }
	      }

	   }

	   public final void render() {
	      // Sends a copy of the whole base grid first, then the state of each extended tile.
	      this.renderer.setData(this.width, this.height, (int[])this.tiles.clone());
	      ExtendedTile[] arr$ = this.tiles3;
	      int len$ = arr$.length;

	      for(int i$ = 0; i$ < len$; ++i$) {
	         ExtendedTile tile = arr$[i$];
	         if(tile != null) {
	            tile.render(this.renderer);
	         }
	      }

	   }

	   @Override
	   protected final void onTileChanged(int x, int y) {
	      if(this.renderer != null) {
	         this.renderer.sendIntPair(x, y);
	      }

	   }

	   public final byte getRoadMask(int xy, byte player) {
	      // (short)xy takes x from the low 16 bits: y 2 and x 3 on a width of 10 give index 23.
	      int index = this.width * (xy >> 16) + (short)xy;
	      ExtendedTile tile = this.tiles3[index];
	      return tile == null?0:tile.getPlayerValue(player);
	   }

	   public final Building getBuilding(int xy) {
	      ExtendedTile tile = this.getExtendedTile(xy);
	      return tile == null?null:tile.building;
	   }

	   public final ExtendedTile getExtendedTile(int xy) {
	      return this.tiles3[this.width * (xy >> 16) + (short)xy];
	   }

	   /**
	    * Returns the cell's extended tile, creating one if it is absent; the sentinel -268435457
	    * returns null instead. A new tile comes from the pool, must still hold the sentinel in
	    * flags, and takes xy as its position before it is stored.
	    */
	   public final ExtendedTile obtainExtendedTile(int xy) {
	      ExtendedTile tile;
	      if(xy == -268435457) {
	         tile = null;
	      } else {
	         if(!assertionsOff && !this.isValidIndex(xy)) {
	            throw new AssertionError("Out of map: " + Directions.formatPoint(xy));
	         }

	         int pos = this.width * (xy >> 16) + (short)xy;
	         if(this.tiles3[pos] != null) {
	            tile = this.tiles3[pos];
	         } else {
	            ExtendedTile[] tile_array = this.tiles3;
	            tile = (ExtendedTile)this.tilePool.acquire();
	            if(!ExtendedTile.assertionsOff && tile.flags != -268435457) {
	               throw new AssertionError();
	            }

	            tile.flags = xy;
	            tile_array[pos] = tile;
	         }
	      }

	      return tile;
	   }

	   /**
	    * Returns the cell's tile to the pool only when the player values, lockMask, building,
	    * roadNode and all four agent slots are clear; otherwise the tile stays.
	    */
	   public final void releaseIfEmpty(int xy) {
	      if(xy != -268435457) {
	         if(!assertionsOff && !this.isValidIndex(xy)) {
	            throw new AssertionError(Directions.formatPoint(xy));
	         }

	         int index = this.width * (xy >> 16) + (short)xy;
	         ExtendedTile tile = this.tiles3[index];
	         if(tile != null) {
	            boolean b_is_empty=true;
	            b_is_empty &= tile.player1 == 0 && tile.player2 == 0;
	            b_is_empty &= tile.lockMask == 0;
	            b_is_empty &= tile.building == null;
	            b_is_empty &= tile.roadNode == null;
	            b_is_empty &= tile.subTile0 == null;
	            b_is_empty &= tile.subTile1 == null;
	            b_is_empty &= tile.subTile2 == null;
	            b_is_empty &= tile.subTile3 == null;

	            if (b_is_empty) {
	               // The slot is cleared before release so the map never refers to a pooled tile.
	               this.tiles3[index] = null;
	               this.tilePool.release(tile);
	               tile.reset();
	            }
	         }
	      }

	   }

	   @Override
	   public final boolean canStep(int xy, byte dir, byte player) {
	      boolean ret = false;
	      if(this.isValidIndex(xy)) {
	         int TILE = this.getTile(xy);
	         if(!TileFlags.isBlocked(TILE) && !this.hasObstacle(xy) && ((byte)(TILE >>> 9 & 15) != 11 || (byte)(TILE >>> 13 & 15) != player)) {
	            ExtendedTile ext = this.getExtendedTile(xy);
	            if(ext == null || (ext.roadNode == null || ext.roadNode.player == player)
	                  && (ext.getOtherValue(player) & (1 << dir | 1 << (dir + 2) % 4)) == 0
	                  && ((byte)Integer.bitCount(ext.getPlayerValue(player) | 1 << dir) <= 1 || !ext.hasOtherPlayer(player))) {
	               // The low five bits then decide. 0 always passes, dir -1 passes on an even bit
	               // count, and otherwise the value must equal the nibble rotated for dir or its
	               // 4-bit complement.
	               byte b = (byte)(this.getTile(xy) & 31);
	               if(b == 0 || dir == -1 && (byte)Integer.bitCount(b) % 2 == 0) {
	                  ret =  true;
	               }
	               else 
	               if (b == EventFactory.rotateNibble((byte) 9, dir)
	                     || b == (~EventFactory.rotateNibble((byte) 9, dir) & 15)
	                     ) {
	                  ret = true;
	               }
	            }
	         }
	      }

	      return ret;
	   }


	   // Bit per direction that the tile opens to and whose neighbour has not locked the checked side.
	   public final byte getNeighbourMask(int xy) {
	      byte DIR = 0;

	      for(byte i = 0; i < 4; ++i) {
	         // Openings come from bits 21 to 24 of the tile. A neighbour closes side i by locking
	         // bit (i + 1) % 4, so i = 3 checks the neighbour's bit 0.
	         boolean isOpening =(this.getTile(xy) >>> 21 & 15 & 1 << i) != 0;

	         boolean isOpen = isOpening;
	         if(isOpen) {
	            ExtendedTile tile = this.getExtendedTile(Directions.PACKED_DIRS4[i] + xy);
	            isOpen = tile == null;
	            if(!isOpen) {
	               short ONEONLY = (short)(1 << (byte)((i + 1) % 4));
	               isOpen = (tile.lockMask & ONEONLY) == 0;
	            }
	         }

	         if(isOpen) {
	            DIR |= 1 << i;
	         }
	      }

	      return DIR;
	   }

	   @Override
	   public final void dumpTile(int xy) {
	      // Logs under the tag sphdeb; prints nothing extra for cells with no extended tile.
	      super.dumpTile(xy);
	      ExtendedTile tile = this.getExtendedTile(xy);
	      if(tile != null) {
	         Log.d("sphdeb", "## ExtendedTile " +Diagnostics.identityString(tile));
	         Log.d("sphdeb", "  Building: " + tile.building + "   Agents: ");

	         for(int i = 0; i < 4; ++i) {
	            if(tile.getSubTile(i) != null) {
	               Log.d("sphdeb", "    SUBTILE[" + i + "]: " + tile.getSubTile(i));
	            }
	         }

	         Log.d("sphdeb", "  lockMask: " + NumberText.toHex(tile.lockMask));
	         Log.d("sphdeb", "  roadMask: " + NumberText.toHex(tile.getPlayerValue((byte)1)) + 
	               " " + NumberText.toHex(tile.getPlayerValue((byte)2)) + "  roadOneWayMark: " + (int)tile.claimant);
	         if(tile.roadNode != null) {
	            tile.roadNode.dump();
	         } else {
	            Log.d("sphdeb", "  roadNode: null");
	         }

	         if(tile.building != null) {
	            tile.building.printDebug();
	         }

	         Log.d("sphdeb", "   roadPlayerCnt=" + (int)tile.playerCount);
	         Log.d("sphdeb", "  (DEB) roadOtherPlayer1=" + tile.hasOtherPlayer((byte)1) + "  roadOtherPlayer2=" + tile.hasOtherPlayer((byte)2));
	      }

	   }

	   // Walks rings of growing radius (up to 4) around xy, starting left of the centre.
	   public final int findNearest(int xy, Filter p) {
	      short initX = (short)xy;
	      int initY = xy >> 16;

	      for(int radius = 0; radius <= 4; ++radius) {
	         int distX = initX - radius;
	         if(radius == 0) {
	            if(this.contains(distX, initY)) {
	               ExtendedTile tile = this.tiles3[this.width * initY + distX];
	               if(tile != null && p.accept(tile)) {
	                  return (initY & '\uffff') << 16 | distX & '\uffff';
	               }
	            }
	         } else {
	            int distY = initY;
	            // Each ring walks four sides of radius steps along the odd indices of DX8 and DY8,
	            // so ring r visits 4 * r cells and the search checks at most 1 + 4 + 8 + 12 + 16 =
	            // 41 cells. Positions off the map are skipped but still advance the walk.
	            for(byte dir = 1; dir < 8; dir += 2) {
	               for(int i = 0; i < radius; ++i) {
	                  if(this.contains(distX, distY)) {
	                     ExtendedTile tile = this.tiles3[this.width * distY + distX];
	                     if(tile != null && p.accept(tile)) {
	                        return (distY & '\uffff') << 16 | distX & '\uffff';
	                     }
	                  }

	                  distX += Directions.DX8[dir];
	                  distY += Directions.DY8[dir];
	               }
	            }
	         }
	      }

	      // The sentinel -268435457 means no accepted tile lies within radius 4.
	      return -268435457;
	   }

	   /**
	    * value_returnValue is a bit index into lockMask, not a mask.
	    */
	   public final boolean isLockedBit(int xy, int value_returnValue) {
	      ExtendedTile tile = this.getExtendedTile(xy);
	      return tile != null?(tile.lockMask & 1 << value_returnValue) != 0:false;
	   }

	   /**
	    * True when the player's road value on the cell is nonzero.
	    */
	   public final boolean hasRoad(int xy_irgnore, byte player) {
	      ExtendedTile tile = this.getExtendedTile(xy_irgnore);
	      return tile != null?tile.getPlayerValue(player) != 0:false;
	   }

	   public final boolean hasOtherPlayerRoad(int xy, byte player) {
	      ExtendedTile tile = this.getExtendedTile(xy);
	      return tile != null?tile.hasOtherPlayer(player):false;
	   }

	   public final boolean isPlainRoad(int xy) {
	      int tile = this.getTile(xy);
	      // Bits 17 to 20 must be 0, bits 5 to 8 must equal 2, and the land type must not be 1, 2,
	      // 4, 5 or 8 (the bits set in 310); the cell must also be free.
	      return (tile >>> 17 & 15) == 0
	            && (byte)(tile >>> 5 & 15) == 2
	            && (1 << (byte)(tile >>> 9 & 15) & 310) == 0
	            && this.isFree(xy);
	   }

	   public final void removeIfNeeded(int xy_ignore) {
	      byte CODE = (byte)(this.getTile(xy_ignore) >>> 9 & 15);
	      // 2242 sets bits 1, 6, 7 and 11, so only those land types are reset.
	      if((1 << CODE & 2242) != 0) {
	         this.resetTile(xy_ignore);
	      }

	   }

	   public final boolean isAnyLocked(int xy_ignore) {
		   ExtendedTile tile = this.getExtendedTile(xy_ignore);
		   return (tile != null ? tile.lockMask != 0 : false);
	   }

	   public final boolean isPoolLow() {
	      boolean isLow;

	      // poolWarned is only ever set, so the warning logs at most once per TileMap instance.
	      isLow = tilePool.size < 50;
         if (isLow) {
            if (!poolWarned) {
               poolWarned = true;
               DebugLog.logWarn("TileMap: TilePoolRunningLow");
            }
         }
	      return isLow;
	   }

	   @Override
	   public final void write(OutputWriter out) throws IOException {
	      super.write(out);
	      // Only tiles3 is added to the base state; the pool and the helpers are transient.
	      out.writeObject(this.tiles3);
	   }

	   @Override
	   public final void read(InputReader in, int dataVersion) throws IOException {
	      super.read(in, dataVersion);
	      this.tiles3 = ((ExtendedTile[])in.readObject(ExtendedTile[].class));
	      // Rebuilds the pool against the loaded tiles and recounts scratch; roadNode on each tile
	      // and renderer stay null until set.
	      this.initTilePool();
	   }

	}
