/*
 * Runs the periodic land update as a scheduled agent. Each wakeup scans one 79th of the cells,
 * ages growing land, lets some of it spread into neighbouring cells, and schedules the next wakeup
 * 140 time units later. Cells are split by index modulo 79, so 79 wakeups cover the map once. At
 * each wrap the per-type counts gathered during the sweep are copied into the map's scratch array
 * and cleared, and cycle advances. The spread chance for type 1 falls as its share in scratch
 * rises, so counts from the previous sweep steer the current one.
 */
package com.quavezo.ruyudeshuiha.tilemap;

import com.quavezo.ruyudeshuiha.agent.Agent;
import com.quavezo.ruyudeshuiha.ai.ValueMap;

import java.io.IOException;
import java.util.Arrays;

import pka.android.util.Directions;
import pka.android.util.RandomUtil;
import pka.io.Schema;
import app.serial.graph.Slot;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class TrafficSimulation extends Agent implements Slot {
	   public static final Schema TYPE = new TrafficSimulationType(TrafficSimulation.class);
	   /**
	    * Number of completed sweeps; type 1 cells act only while it is even.
	    */
	   private int cycle;
	   /**
	    * Offset, 0 to 78, of the cells scanned on this wakeup.
	    */
	   private int stepCounter;
	   /**
	    * Per-type counts for the sweep in progress, indexed by land type; twelve entries.
	    */
	   private int[] typeCounts;

	   public TrafficSimulation() {
	      this.cycle = 0;
	      typeCounts = new int[12];
	   }

	   @Override
	   public final void onWakeup(int modTime, int timeLastUpdated) {
	      boolean type;
	      int res;
	      int x;

	      // Logs a snapshot when the 180000 bucket changes: modTime 180100 with timeLastUpdated
	      // 200 compares bucket 0 with bucket 1, so it logs.
	      if ((modTime - timeLastUpdated) / 180000 != modTime / 180000) {
	    	  ValueMap.logSnapshot(this.world);
	      }

	      TileMap tmap = this.world.grid;
	      short mapWidth = tmap.width;
	      short mapHeight = tmap.height;
	      int[] tilea = tmap.tiles;

	      // For step scan of map data, don't process whole map at once.
	      ++this.stepCounter;
	      // Incremented before the scan, so one sweep uses offsets 1 to 78 and then 0, each once.
	      if(this.stepCounter == 79) {
	         ++this.cycle;
	         this.stepCounter = 0;
	         int[] TMs;
	         TMs = typeCounts;
	         int[] TMs_d;
	         TMs_d = tmap.scratch;
	         // scratch can be longer than twelve entries, so its tail is zeroed to leave no old
	         // counts behind.
	         System.arraycopy(TMs, 0, TMs_d, 0, TMs.length);
	         for(res = TMs.length; res < TMs_d.length; ++res) {
	            TMs_d[res] = 0;
	         }
	         Arrays.fill(this.typeCounts, 0);
	      }

	      res = (int)mapWidth * mapHeight;
	      // Example: 40 type 1 cells on a 100 by 100 map give 0.004, which is under 0.005, so each
	      // neighbour gets an 80% chance.
	      float crop_Percent = (float)tmap.scratch[1] / (float)res;
	      float sprout;

	      if (crop_Percent < 0.005F) {
	         sprout = 0.8F;
	      } else {
	         if (crop_Percent < 0.01F) {
	            sprout = 0.5F;
	         } else if (crop_Percent < 0.02F) {
	            sprout = 0.33F;
	         } else {
	            sprout = 0.1F;
	         }
	      }

	      int pos;
	      // x is a flat index, turned into a packed xy with y high and x low.
	      for(x = this.stepCounter; x < res; x += 79) {
	    	  short POSCUT;
	    	  POSCUT = (short)(x % mapWidth);
	    	  pos = (short)(x / mapWidth);
	    	  pos = (pos & '\uffff') << 16 | POSCUT & '\uffff';
	    	  int raw = tilea[x];
	    	  byte buf_landType = (byte)(raw >>> 9 & 15);
	    	  byte buf_landMeta = (byte)(raw >>> 13 & 15);

	         if(buf_landType != 0) {
	            ++this.typeCounts[buf_landType];
	         }

	         switch(buf_landType) {
	         case 1:
	            if(this.cycle % 2 == 0) {
	               // Only meta 3, 4 or 6 spreads, and each of the four neighbours rolls separately
	               // against sprout.
	               if(buf_landMeta == 3 || buf_landMeta == 4 || buf_landMeta == 6) {
	                  for(byte i = 0; i < 4; ++i) {
	                     if(RandomUtil.random.nextDouble() < (double)sprout) {
	                        int neighborXY = pos + Directions.PACKED_DIRS4[i];
	                        type = false;
	                        if(tmap.isValidIndex(neighborXY)) {
	                           raw = tmap.getTile(neighborXY);
	                           byte n_tt = (byte)(raw >>> 5 & 15);
	                           // A target needs a bits 5 to 8 value of 1, or of 2 with the low
	                           // five bits clear, land type 0, no obstacle and no occupied
	                           // extended tile. It then becomes type 1 with age 0.
	                           if((n_tt == 1 || n_tt == 2 && (byte)(raw & 31) == 0) && (byte)(raw >>> 9 & 15) == 0 && !tmap.hasObstacle(neighborXY)) {
	                              ExtendedTile tile = tmap.getExtendedTile(neighborXY);
	                              type = tile == null || !tile.isOccupied();
	                           }
	                        }

	                        if(type) {
	                           tmap.setResAndAge(neighborXY, 1, 0);
	                        }
	                     }
	                  }
	               }

	               // Meta counts up to 5, and the cell is reset on its next even-cycle visit after
	               // that.
	               if(buf_landMeta < 5) {
	                  tmap.setAge(pos, buf_landMeta + 1);
	               } else {
	                  tmap.resetTile(pos);
	               }
	            }
	            break;
	         case 2:
	            // Type 2 ages every sweep and resets once its meta has reached 4.
	            if(buf_landMeta < 4) {
	               tmap.setAge(pos, buf_landMeta + 1);
	            } else {
	               tmap.resetTile(pos);
	            }
	            break;
	         case 11:
	        	 // Type 11 has its meta held at 0.
	        	 if(buf_landMeta != 0){
	        		 tmap.setAge(pos, 0);
	        	 }
	        	 break;
	         }
	      }

	      this.scheduleWakeup(140);
	   }

	   @Override
	   public final void write(OutputWriter out) throws IOException {
	      super.write(out);
	      // Written in the order cycle, stepCounter, typeCounts, which read follows.
	      out.output.writeInt(this.cycle);
	      out.output.writeInt(this.stepCounter);
	      out.writeInts(this.typeCounts);
	   }

	   @Override
	   public final void read(InputReader in, int dataVersion) throws IOException {
	      super.read(in, dataVersion);
	      this.cycle = in.input.readInt();
	      this.stepCounter = in.input.readInt();
	      this.typeCounts = in.readInts((int[])null);
	   }



	   @Override
	   public final void writeReferences(OutputWriter out) throws IOException {
	      // No references beyond the parent's are written or read.
	      super.writeReferences(out);
	   }

	   @Override
	   public final void readReferences(InputReader in, int dataVersion) throws IOException {
	      super.readReferences(in, dataVersion);
	   }

	}
