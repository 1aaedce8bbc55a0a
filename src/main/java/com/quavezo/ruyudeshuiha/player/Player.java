/*
 * Maintains one side's road network on the shared tile grid, together with its buildings and
 * worker pieces. Every road edit goes through setCellBits or removeCell, inside a
 * boardData.beginUpdate/endUpdate bracket. Each edit stores a per-side direction bitmask in an
 * ExtendedTile and marks the cell in the traffic system. Cement in the home stockpile pays for
 * road at five steps per unit, with moveRemainder holding leftover steps: claimPath spends steps
 * and occupy refunds them. attach(side, world) must run before any edit; after loading,
 * attach(world) relinks the traffic system to the grid, while write/read and the reference pair
 * carry the saved state.
 */
package com.quavezo.ruyudeshuiha.player;

import app.net.message.PlayerPacketSender;
import com.quavezo.ruyudeshuiha.AppConfig;
import com.quavezo.ruyudeshuiha.model.ValueListener;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.counters.TrafficCounters;
import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.agent.Agent;
import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.ConstructionSite;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.building.structure.Pager;
import com.quavezo.ruyudeshuiha.building.structure.Stockpile;
import com.quavezo.ruyudeshuiha.market.registry.TypeDescriptor;
import com.quavezo.ruyudeshuiha.market.registry.TypeRegistry;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import com.quavezo.ruyudeshuiha.agent2.CropGrowTask;
import com.quavezo.ruyudeshuiha.agent2.FarmerJob;
import com.quavezo.ruyudeshuiha.agent2.JobAgent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.agent2.PickupTask;
import com.quavezo.ruyudeshuiha.agent2.StateRegistry;
import com.quavezo.ruyudeshuiha.agent2.WorkerState;
import com.quavezo.ruyudeshuiha.agent2.WorkTask;
import com.quavezo.ruyudeshuiha.agent2.Worker;
import com.quavezo.ruyudeshuiha.c.level.Tile;
import com.quavezo.ruyudeshuiha.game.pathing.UnitList;
import com.quavezo.ruyudeshuiha.engine.server.ServerContext;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import com.quavezo.ruyudeshuiha.traffic.TrafficPartition;
import com.quavezo.ruyudeshuiha.traffic.TrafficSystem;

import java.io.IOException;

import pka.android.util.Directions;
import pka.android.input.view.EventFactory;
import app.buffer.CircularByteBuffer;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.ai.search.grid.GridPath;
import pka.util.buffer.ShortRingBuffer;

public abstract class Player extends Agent implements ValueListener, Serializable2 {
   /**
    * True when assertions are off for this class; every assertion branch below throws only when
    * this is false.
    */
   private static boolean assertionsDisabled = !Player.class.desiredAssertionStatus();
   public static final Schema typeKey = new PlayerTypeKey(Player.class);
   private int moveCount;
   private int experience;
   /**
    * Always 1 or 2 after attach(side, world); selects this side's mask in each tile and indexes
    * world.cells.
    */
   public byte side;
   public Stockpile home;
   /**
    * Steps left over after converting to whole cement units in addSteps; a nonnegative value below
    * five added on top of the stock in totalSteps.
    */
   public byte moveRemainder;
   public TrafficSystem boardData;
   /**
    * Incremented by each dispatchAttack call; not serialized.
    */
   public transient int activationCount;
   /**
    * Incremented by each createPiece call; not serialized.
    */
   public transient int creationCount;
   /**
    * Pending start slot set by restore; -1 means none, and applyTileUpdate resets it to -1 once a
    * depot is built.
    */
   public int pieceSlot = -1;
   /**
    * Per-type ring buffers; createPiece and applyTileUpdate write into the current head slot of
    * fixed[type].
    */
   public TrafficCounters counters = new TrafficCounters();
   /**
    * Sorted selection of this player's units, rebuilt by attach(world) and queried by
    * dispatchAttack and sumPagerData.
    */
   public transient UnitList unitTable = new UnitList(this);

   public void onBegin(PhysicalAgent first, PhysicalAgent second) {
   }

   @Override
   public final ActivityMarker createView() {
      return new PlayerPacketSender();
   }

   @Override
   public void copyStateTo(StateMessageHandler handler, ServerContext context) {
      super.copyStateTo(handler, context);
      handler.onPairField(this.id, this.side);
   }

   /**
    * Binds the player to a side and world and creates a fresh traffic system for that side; must
    * precede any road or building call.
    */
   public void attach(byte side, Simulation world) {
      if (!assertionsDisabled && side != 1 && side != 2) {
         throw new AssertionError();
      } else {
         this.side = side;
         this.world = world;
         this.boardData = new TrafficSystem(world, this.side);
         this.boardData.world = world;
      }
   }

   /**
    * Takes the pending slot from the tile, then builds the starting depot only when the tile
    * carries a real cell.
    */
   protected final void restore(Tile tile) {
      this.pieceSlot = tile.value;
      // -268435457 marks an unset cell
      if (tile.key != -268435457) {
         this.applyTileUpdate(tile.key, tile.kind);
      }
   }

   /**
    * Builds the starting depot only while a slot is pending and the cell is at least 24 Manhattan
    * steps from the opponent's home. With no opponent home, opponentDistance returns 1000, so the
    * distance check passes. The depot opens toward direction, and two road cells are laid in front
    * of it. The depot is then stocked from getTileIds and staffed from getTileValues, indexed by
    * type.
    */
   public final void applyTileUpdate(int cell, byte direction) {
      if (this.pieceSlot != -1 && this.opponentDistance(cell) >= 24) {
         Depot depot = (Depot)this.createUnit(TypeRegistry.quoteSpec, cell, direction);
         if (depot != null) {
            this.boardData.beginUpdate();
            this.setCellBits(cell, (byte)(1 << direction));
            TileMap grid = this.world.grid;

            // lay two road cells leading away from the depot entrance
            for(int step = 0; step < 2; ++step) {
               cell += Directions.PACKED_DIRS4[direction];
               grid.removeIfNeeded(cell);
               ExtendedTile tile = this.world.grid.obtainExtendedTile(cell);
               // Each road cell links back toward the depot; for direction 1 the back bit is
               // (1+2)%4 = 3.
               byte mask = (byte)(tile.getPlayerValue(this.side) | 1 << (direction + 2) % 4);
               // Only the first of the two cells also links forward, so the laid road ends at the
               // second cell.
               if (step + 1 < 2) {
                  mask = (byte)(mask | 1 << direction);
               }

               this.setCellBits(cell, mask);
            }

            this.boardData.endUpdate();
            short[] tileIds = this.getTileIds();
            short[] tileValues = this.getTileValues();

            for(int i = 0; i < tileIds.length; ++i) {
               depot.addStock((byte)i, tileIds[i]);
            }

            for(byte i = 0; i < tileValues.length; ++i) {
               depot.hireStaff(i, tileValues[i]);
               ShortRingBuffer counter = this.counters.fixed[i];
               short value = tileValues[i];
               // Overwrites, rather than adds to, the head slot with the starting staff count for
               // this type.
               counter.slots[counter.head] = value;
            }

            // Cleared only when a depot was actually created, so a failed attempt leaves the slot
            // pending.
            this.pieceSlot = -1;
         }
      }

   }

   /**
    * Re-binds the loaded traffic system to the world: each partition gets its system back, and
    * each placed node is stored into its grid tile's roadNode.
    */
   @Override
   public void attach(Simulation world) {
      super.attach(world);
      TrafficSystem system = this.boardData;
      system.world = world;
      TrafficPartition[] partitions = system.partitions;
      int length = partitions.length;

      int i;
      for(i = 0; i < length; ++i) {
         TrafficPartition partition = partitions[i];
         partition.setSystem(system);
      }

      TrafficNode[] nodes = system.nodes;
      length = nodes.length;

      for(i = 0; i < length; ++i) {
         TrafficNode node = nodes[i];
         if (node.tileIndex != -268435457) {
            TileMap grid = world.grid;
            int index = node.tileIndex;
            // A cell packs y in the high 16 bits and x in the low 16 bits; for width 100, cell
            // (3<<16)|5 maps to tile 100*3+5 = 305.
            grid.tiles3[grid.width * (index >> 16) + (short)index].roadNode = node;
         }
      }

      this.unitTable.refresh();
   }

   /**
    * Lays a road along path if measurePath accepts it and its new-cell cost fits the available
    * steps, unless debug mode is on. The path must also have more than one cell. Each cell keeps
    * its existing mask and gains links to its previous and next cells, so a straight three-cell
    * path gives the middle cell two opposite bits. The cost is then charged through
    * addSteps(-newCells).
    */
   public boolean claimPath(GridPath path) {
      boolean claimed = false;
      TileMap grid = this.world.grid;
      int cost = this.measurePath(path);
      if (cost != -1 && (cost <= this.totalSteps() || AppConfig.debugEnabled) && path != null && path.size() > 1) {
         this.boardData.beginUpdate();
         int newCells = 0;

         for(int i = 0; i < path.size(); ++i) {
            int cell = path.cells[i];
            short x = path.xAt(i);
            short y = path.yAt(i);
            byte mask = grid.getRoadMask(cell, this.side);
            if (mask == 0) {
               ++newCells;
            }

            if (i > 0) {
               // The direction is taken from the delta toward the neighbouring cell, so this
               // cell's bit points at that neighbour.
               mask = (byte)(mask | 1 << Directions.directionFromDelta(path.xAt(i - 1) - x, path.yAt(i - 1) - y));
            }

            if (i + 1 < path.size()) {
               mask = (byte)(mask | 1 << Directions.directionFromDelta(path.xAt(i + 1) - x, path.yAt(i + 1) - y));
            }

            grid.removeIfNeeded(cell);
            this.setCellBits(cell, mask);
         }

         this.boardData.endUpdate();
         this.addSteps(-newCells);
         claimed = true;
      }

      return claimed;
   }

   /**
    * Removes a road cell at this spot with a step refund, through occupy.
    */
   @Override
   public final void onValue(int cell) {
      this.occupy(cell, true);
   }

   @Override
   public final void onValueWithFlag(int cell, byte direction) {
      this.boardData.beginUpdate();
      int offset = Directions.PACKED_DIRS4[direction];
      int neighborCell = cell + offset;
      TileMap grid = this.world.grid;
      ExtendedTile tile = grid.tiles3[grid.width * (cell >> 16) + (short)cell];
      grid = this.world.grid;
      ExtendedTile neighbor = grid.tiles3[grid.width * (neighborCell >> 16) + (short)neighborCell];
      if (!assertionsDisabled && (!tile.matchesRoadType(this.side) || !neighbor.matchesRoadType(this.side))) {
         throw new AssertionError();
      } else {
         this.setCellBits(cell, (byte)(tile.getPlayerValue(this.side) & ~(1 << direction)));
         this.setCellBits(neighborCell, (byte)(neighbor.getPlayerValue(this.side) & ~(1 << (direction + 2) % 4)));
         this.boardData.endUpdate();
      }
   }

   /**
    * A link needs free pool space, an existing road of this side at start, and no other player's
    * road at either end.
    */
   public final boolean canLink(int start, int end) {
      TileMap grid = this.world.grid;
      return !grid.isPoolLow() && grid.hasRoad(start, this.side) && !grid.hasOtherPlayerRoad(start, this.side) && !grid.hasOtherPlayerRoad(end, this.side);
   }

   /**
    * Returns how many path cells after the first lack this side's road, or -1 if linking fails or
    * any step is blocked. For example, a four-cell path whose last two cells are bare returns 2.
    * The first cell is never counted, since canLink already requires a road there.
    */
   public final int measurePath(GridPath path) {
      TileMap grid = this.world.grid;
      int start = path.cells[0];
      int end = path.cells[path.count - 1];
      if (this.canLink(start, end)) {
         int newCells = 0;

         for(int i = 1; i < path.size(); ++i) {
            int cell = path.cells[i];
            byte direction = Directions.directionBetween8(path.cells[i - 1], cell);
            if (grid.getRoadMask(cell, this.side) == 0) {
               ++newCells;
            }

            if (!grid.canStep(cell, direction, this.side)) {
               return -1;
            }
         }

         return newCells;
      } else {
         return -1;
      }
   }

   /**
    * Obtains the tile (creating it if needed), stores this side's mask, re-renders it and marks
    * the traffic path; a zero mask also lets the grid release the tile.
    */
   private void setCellBits(int cell, byte mask) {
      ExtendedTile tile = this.world.grid.obtainExtendedTile(cell);
      tile.setPlayerValue(this.side, mask);
      tile.render(this.world.grid.renderer);
      this.boardData.markPath(cell);
      if (mask == 0) {
         this.world.grid.releaseIfEmpty(cell);
      }

   }

   /**
    * Removes this side's road at cell only when the tile and all four neighbours are free of
    * buildings, so roads touching buildings stay. One step is refunded when countSteps is set, the
    * removal happened and a home exists. The update bracket runs even when nothing is removed.
    */
   public final void occupy(int cell, boolean countSteps) {
      boolean removed = false;
      if (this.world.grid.hasRoad(cell, this.side)) {
         this.boardData.beginUpdate();
         TileMap grid = this.world.grid;
         ExtendedTile tile = grid.tiles3[grid.width * (cell >> 16) + (short)cell];
         if (tile != null && tile.building == null) {
            // the road cell is only removed when no neighbouring cell holds a building
            boolean nearBuilding = false;

            for(byte direction = 0; direction < 4; ++direction) {
               int neighborCell = cell + Directions.PACKED_DIRS4[direction];
               grid = this.world.grid;
               ExtendedTile neighbor = grid.tiles3[(neighborCell >> 16) * grid.width + (short)neighborCell];
               if (neighbor != null && neighbor.building != null) {
                  nearBuilding = true;
                  break;
               }
            }

            if (!nearBuilding) {
               this.removeCell(cell);
               removed = true;
            }
         }

         this.boardData.endUpdate();
         if (removed && countSteps && this.home != null) {
            this.addSteps(1);
         }
      }

   }

   /**
    * Clears this side's mask and claimant at cell, then removes the link each neighbouring road
    * has pointing back here. A neighbour whose only link pointed here ends with mask 0 and is
    * removed recursively.
    */
   private void removeCell(int cell) {
      TileMap grid = this.world.grid;
      ExtendedTile[] tiles = grid.tiles3;
      short width = grid.width;
      ExtendedTile tile = this.world.grid.obtainExtendedTile(cell);
      tile.setPlayerValue(this.side, (byte)0);
      tile.claimant = -1;
      tile.render(this.world.grid.renderer);
      this.boardData.markPath(cell);
      this.world.grid.releaseIfEmpty(cell);

      for(byte direction = 0; direction < 4; ++direction) {
         int neighborCell = cell + Directions.PACKED_DIRS4[direction];
         grid = this.world.grid;
         ExtendedTile neighbor = grid.tiles3[grid.width * (neighborCell >> 16) + (short)neighborCell];
         if (neighbor != null && neighbor.getPlayerValue(this.side) != 0) {
            this.setCellBits(neighborCell, (byte)(neighbor.getPlayerValue(this.side) & ~(1 << (direction + 2) % 4)));
            if (neighbor.getPlayerValue(this.side) == 0) {
               this.removeCell(neighborCell);
            }
         }
      }

   }

   /**
    * Creates a unit from the descriptor, stores the side in its cell field, and rotates the site
    * outline left by twice the rotation in bits. It then registers the unit as a building with its
    * road stub.
    */
   public final BinFirm createUnit(TypeDescriptor descriptor, int cell, byte rotation) {
      BinFirm firm = descriptor.create();
      Site site = descriptor.book;
      firm.typeIndex = site.index;
      firm.cell = this.side;
      firm.rotation = rotation;
      firm.position = cell;
      firm.outlineMask = EventFactory.rotateLeft(site.typeId, rotation << 1);
      this.registerBuilding(firm);
      return firm;
   }

   /**
    * Builds a piece for type 0 to 5, and any other type throws. The piece takes the side and world
    * and is bound to order if one is given. It is then reset, placed and scheduled, and the head
    * slot of that type's counter is incremented.
    */
   public final LaborAgent createPiece(byte type, int cell, byte direction, Order order) {
      ++this.creationCount;
      LaborAgent piece;
      switch(type) {
      case 0:
         piece = new WorkTask();
         break;
      case 1:
         piece = new JobAgent();
         break;
      case 2:
         piece = new PickupTask();
         break;
      case 3:
         piece = new CropGrowTask();
         break;
      case 4:
         piece = new FarmerJob();
         break;
      case 5:
         piece = new Worker();
         break;
      default:
         throw new IllegalArgumentException("type=" + type);
      }

      piece.binIndex = type;
      piece.cell = this.side;
      piece.world = this.world;
      if (order != null) {
         order.assign(piece);
      }

      piece.reset();
      // Placement uses tryMoveTo and then moveTo; their results are checked only when assertions
      // are enabled.
      boolean placed = piece.tryMoveTo(cell, direction);
      if (!assertionsDisabled && !placed) {
         throw new AssertionError();
      } else {
         boolean linked = piece.moveTo(cell, direction);
         if (!assertionsDisabled && !linked) {
            throw new AssertionError();
         } else {
            this.world.schedule(piece);
            ShortRingBuffer counter = this.counters.fixed[type];
            counter.slots[counter.head]++;
            return piece;
         }
      }
   }

   public void onAttackWon(BinFirm firm) {
   }

   /**
    * Like createUnit but for a construction site, marked with typeIndex -1; placement validity is
    * asserted first.
    */
   public ConstructionSite createRoute(Site site, int cell, byte rotation) {
      if (!assertionsDisabled && !this.canPlace(site, cell, rotation)) {
         throw new AssertionError(Directions.formatPoint(cell));
      } else {
         ConstructionSite construction = new ConstructionSite(site);
         construction.typeIndex = -1;
         construction.cell = this.side;
         construction.outlineMask = EventFactory.rotateLeft(site.typeId, rotation << 1);
         construction.rotation = rotation;
         construction.position = cell;
         this.registerBuilding(construction);
         return construction;
      }
   }

   /**
    * The cell must be valid, free and fit the site's pattern for this direction. The two cells in
    * front must also accept a step back toward the building, matching the two road cells
    * applyTileUpdate lays.
    */
   public final boolean canPlace(Site site, int cell, byte direction) {
      TileMap grid = this.world.grid;
      byte side = this.side;
      return grid.isValidIndex(cell) && grid.isFree(cell) && grid.fitsPattern(cell, site.values[direction]) && grid.canStep(cell + Directions.PACKED_DIRS4[direction], (byte)((direction + 2) % 4), side) && grid.canStep(cell + Directions.PACKED_DIRS4[direction] * 2, (byte)((direction + 2) % 4), side);
   }

   /**
    * Places the building in the world and gives its own cell a single link toward its front.
    */
   private void registerBuilding(Building building) {
      this.world.placeBlock(building);
      int cell = building.position;
      int rotation = building.rotation;
      this.boardData.beginUpdate();
      this.setCellBits(cell, (byte)(1 << rotation));
      int frontCell = cell + Directions.PACKED_DIRS4[rotation];
      TileMap grid = this.world.grid;
      ExtendedTile front = grid.obtainExtendedTile(frontCell);
      // The cell in front gains links both toward the building and away from it, so that a road
      // reaching it later also leads into the building.
      if (front != null) {
         this.setCellBits(frontCell, (byte)(front.getPlayerValue(this.side) | 1 << rotation | 1 << ((rotation + 2) % 4)));
      }

      this.boardData.endUpdate();
   }

   public final Player opponent() {
      // Sides are 1 and 2, so the other player is at the other index of world.cells.
      return this.world.cells[this.side == 1 ? 2 : 1];
   }

   public final int distanceTo(int cell) {
      // Zero when no home exists, otherwise Manhattan distance from the home position.
      return this.home == null ? 0 : Directions.manhattanDistance(this.home.position, cell);
   }

   public final int opponentDistance(int cell) {
      PhysicalAgent base = this.opponent().home;
      return base == null ? 1000 : Directions.manhattanDistance(base.position, cell);
   }

   /**
    * Available road steps: five per cement unit at home plus the remainder; 3 cement and remainder
    * 2 give 17.
    */
   public final int totalSteps() {
      int steps = this.home == null ? 0 : this.home.stock.stock[Commodities.cementType.id] * 5;
      return steps + this.moveRemainder;
   }

   /**
    * Adds steps to the remainder and moves whole units of cement in or out of home using floor
    * division. With remainder 1, adding -3 gives -2, so units = (-1)/5 - 1 = -1 and the new
    * remainder is -2 + 5 = 3. Without a home, nothing changes.
    */
   public void addSteps(int steps) {
      if (this.home != null) {
         steps += this.moveRemainder;
         // floor division: five steps per unit of cement
         int units;
         if (steps >= 0) {
            units = steps / 5;
         } else {
            units = (steps + 1) / 5 - 1;
         }

         this.home.addStock(Commodities.cementType.id, units);
         this.addCounter(Commodities.cementType.id, units);
         this.moveRemainder = (byte)(steps - units * 5);
      }

   }

   public void addCounter(byte type, int amount) {
      this.counters.add(type, amount);
   }

   public void onCellChanged(int cell) {
   }

   public void onCellStateChanged(int cell, byte state) {
   }

   @Override
   public String toString() {
      return "Player" + this.side;
   }

   /**
    * Sends workers with energy from the guard pagers, selected and sorted by target, toward target
    * in the Attacking state. It returns true as soon as limit workers are sent, and false if fewer
    * were available. A limit of zero or less still sends one worker before returning true.
    */
   public boolean dispatchAttack(int target, int limit, boolean timeLimited) {
      int count = this.unitTable.selectSorted(Sites.GUARD, target);
      BinFirm[] selected = this.unitTable.selected;
      ++this.activationCount;
      int dispatched = 0;

      for(int i = 0; i < count; ++i) {
         for(Order order : ((Pager)selected[i]).staffBins) {
            if (order.agent != null) {
               Worker worker = (Worker)order.agent;
               if (worker.hasEnergyForWork()) {
                  CircularByteBuffer buffer = worker.state;
                  worker.savedPosition = target;
                  worker.attempts = 0;
                  worker.finished = false;
                  worker.timeLimited = timeLimited;
                  worker.setWorld(WorkerState.Attacking);
                  ++dispatched;
                  if (dispatched >= limit) {
                     return true;
                  }
               }
            }
         }
      }

      return false;
   }

   public void onAttackLost(BinFirm firm) {
   }

   public void onCounterChanged(byte type, int amount) {
   }

   /**
    * Sums active workers over the same guard selection that dispatchAttack uses.
    */
   public final int sumPagerData(int target) {
      int count = this.unitTable.selectSorted(Sites.GUARD, target);
      BinFirm[] selected = this.unitTable.selected;
      int sum = 0;

      for(int i = 0; i < count; ++i) {
         sum += ((Pager)selected[i]).countActiveWorkers();
      }

      return sum;
   }

   /**
    * Adds 20 of type to home and records in the counters whatever amount addStock returns.
    */
   public final void refill(byte type) {
      if (this.home != null) {
         this.addCounter(type, this.home.addStock(type, 20));
      }

   }

   /**
    * Returns the home position, or the unset-cell marker when there is no home.
    */
   public final int getHomeIndex() {
      return this.home == null ? -268435457 : this.home.position;
   }

   /**
    * Field order must match read: side, remainder, moveCount, experience, pieceSlot, then
    * counters.
    */
   @Override
   public void write(OutputWriter writer) throws IOException {
      super.write(writer);
      byte value = this.side;
      writer.output.write(value);
      value = this.moveRemainder;
      writer.output.write(value);
      int number = this.moveCount;
      writer.output.writeInt(number);
      number = this.experience;
      writer.output.writeInt(number);
      number = this.pieceSlot;
      writer.output.writeInt(number);
      writer.writeObject(this.counters);
   }

   @Override
   public void read(InputReader reader, int version) throws IOException {
      super.read(reader, version);
      this.side = reader.input.readByte();
      this.moveRemainder = reader.input.readByte();
      this.moveCount = reader.input.readInt();
      this.experience = reader.input.readInt();
      this.pieceSlot = reader.input.readInt();
      this.counters = (TrafficCounters)reader.readObject(TrafficCounters.class);
   }

   @Override
   public void writeReferences(OutputWriter writer) throws IOException {
      super.writeReferences(writer);
      writer.refs.writeObject(this.home);
      writer.writeObject(this.boardData);
   }

   @Override
   public void readReferences(InputReader reader, int version) throws IOException {
      super.readReferences(reader, version);
      this.home = (Stockpile)reader.refs.readObject(Stockpile.class);
      this.boardData = (TrafficSystem)reader.readObject(TrafficSystem.class);
   }

   /**
    * Handles a tile event; the concrete behaviour belongs to subclasses.
    */
   public abstract void handleEvent(Tile tile);

   /**
    * Per-type starting stock; array index i is the commodity type given to the depot.
    */
   protected abstract short[] getTileIds();

   /**
    * Per-type starting staff counts; also seeds each counter's head slot.
    */
   protected abstract short[] getTileValues();
}
