/*
 * Holds the running world: the tile grid, the player array, a table of agents indexed by their
 * short id, and the event queue that drives those agents. Agents enter through addAgent, which
 * takes an id from freeIds, schedules the agent and stores it in the table. They leave through
 * remove or removeBlock, which take them off the queue and then call release to empty the slot and
 * return the id. placeBlock, removeBlock and transfer also keep the grid's blocking and road
 * occupancy in step with buildings. write and read use one fixed order, and read rebuilds the
 * queue from the agent table.
 */
package com.quavezo.ruyudeshuiha.engine;

import com.quavezo.ruyudeshuiha.agent.Agent;
import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.agent.ResetAgent;
import com.quavezo.ruyudeshuiha.agent.ScanAgent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Carrier;
import com.quavezo.ruyudeshuiha.building.structure.Stockpile;
import com.quavezo.ruyudeshuiha.market.registry.TypeRegistry;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.agent2.Worker;
import com.quavezo.ruyudeshuiha.sim.path.search.SpatialIndex;
import com.quavezo.ruyudeshuiha.engine.runner.ThreadedSimulation;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.tilemap.TrafficSimulation;
import com.quavezo.ruyudeshuiha.traffic.TrafficRouter;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import com.quavezo.ruyudeshuiha.tiles.ResultCallback;

import pka.android.events.DiscreteEventScheduler;
import pka.android.util.Directions;
import pka.io.Schema;
import pka.io.Serializable2;
import app.serial.graph.GraphReader;
import app.serial.graph.GraphWriter;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.heap.HeapSorter;
import pka.util.pool.ShortTable;
import pka.util.pool2.PoolEmptyException;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

public class Simulation implements Serializable2 {

  /**
   * True when assertions are disabled for this class, so every AssertionError check below runs
   * only with assertions enabled.
   */
  private static final boolean assertionsOff = !Simulation.class.desiredAssertionStatus();
  public transient ThreadedSimulation observer;
  public int clock = 0;
  /**
   * Stack of unused agent ids with count as its top: addAgent pops from it and release pushes back
   * onto it.
   */
  private ShortTable freeIds = new ShortTable('\0');
  /**
   * Slot i holds the agent whose id is i, or null; read refills it from the stream.
   */
  public transient Agent[] agents = new Agent[2048];
  public transient DiscreteEventScheduler queue = new SimulationQueue(this);
  public transient TrafficRouter stats = new TrafficRouter();
  public transient HeapSorter buffer = new HeapSorter();
  public int seed;
  public String name;
  public boolean randomized;
  public TileMap grid;
  public transient SpatialIndex spatialIndex;
  /**
   * Indexed by an agent's cell byte; cell 0 means no owner, so schedule skips owner bookkeeping
   * for it and the constructor does not attach slot 0.
   */
  public Player[] cells;
  public transient StateMessageHandler indexPool;
  public static final Schema classType = new SimulationFactory(
      Simulation.class);
  public transient PacketWriter timer;

  /**
   * Used by SimulationFactory.create; every saved field is then filled by read.
   */
  Simulation() {
    this((byte) 0);
  }

  private Simulation(byte marker) {
    new ArrayList();
  }

  public Simulation(int width, int height, int[] data, Player[] players,
      boolean isRandomized, int initialSeed, String simName) {
    new ArrayList();
    this.seed = initialSeed;
    this.name = simName;
    this.randomized = isRandomized;
    this.grid = new TileMap(width, height, data);
    this.spatialIndex = new SpatialIndex(grid);
    this.cells = players;

    for (byte idx = 1; idx < this.cells.length; idx++) {
      this.cells[idx].attach((byte) idx, this);
    }

    // Players start at staggered times: with 5 entries share is 200 / 4 = 50, so a player with
    // side 2 is first scheduled at time 100.
    int share = 200 / (this.cells.length - 1);
    for (Player player : this.cells) {
      if (player != null) {
        this.addAgent(player, player.side * share);
      }
    }

    // The three system agents are scheduled at time 0, after the players.
    this.addAgent(new TrafficSimulation(), 0);
    this.addAgent(new ResetAgent(), 0);
    this.addAgent(new ScanAgent(), 0);
  }

  /**
   * Call after read: spatialIndex is transient and read does not rebuild it, and each player is
   * attached to this simulation again.
   */
  public final void refresh() {
    this.spatialIndex = new SpatialIndex(this.grid);
    Player[] players = this.cells;

    for (Player player : players) {
      if (player != null) {
        player.attach(this);
      }
    }

  }

  /**
   * Only the queue's time advance and read change the clock; moving it backwards fails only when
   * assertions are enabled.
   */
  public final void setClock(int newClock) {
    if (!assertionsOff && this.clock > newClock) {
      throw new AssertionError(
          "Clock backward not allowed! current: " + this.clock + " set:"
              + newClock);
    } else {
      this.clock = newClock;
    }
  }

  /**
   * Throws PoolEmptyException when no free id is left. The agent is queued and stored under its
   * new id, the observer is told if one is set, and setWorld runs last.
   */
  private final void addAgent(Agent agent, int time) {
    ShortTable ids = this.freeIds;
    if (ids.count == 0) {
      throw new PoolEmptyException();
    } else {
      agent.id = ids.values[--ids.count];
      if (!assertionsOff && this.agents[agent.id] != null) {
        throw new AssertionError();
      } else {
        this.queue.schedule(agent, time);
        this.agents[agent.id] = agent;
        if (this.observer != null) {
          this.observer.tickActor(agent);
        }

        agent.setWorld(this);
      }
    }
  }

  /**
   * Agents are scheduled at the current clock. For an owned BinFirm, the owner's unit table is
   * refreshed, and the first Stockpile placed becomes home if the owner has none.
   */
  public final void schedule(PhysicalAgent agent) {
    this.addAgent(agent, this.clock);
    if (agent.cell != 0) {
      Player player = this.cells[agent.cell];
      if (agent instanceof BinFirm) {
        if (agent instanceof Stockpile && player.home == null) {
          player.home = (Stockpile) agent;
        }

        player.unitTable.refresh();
      }

    }
  }

  /**
   * The target tile must be empty. Cached grid state is dropped on the building's tile and its 8
   * neighbours. For each direction set in outlineMask, it is also dropped around that neighbour,
   * reaching two steps out on outlined sides. Then the outline is blocked and the entrance tile in
   * front of the rotation is cleared.
   */
  public final void placeBlock(Building building) {
    ExtendedTile tile = this.grid.obtainExtendedTile(building.position);
    if (!assertionsOff && tile.building != null) {
      throw new AssertionError();
    } else {
      tile.building = building;
      this.schedule((PhysicalAgent) building);
      int pos = building.position;
      this.grid.removeIfNeeded(pos);

      byte dir;
      for (dir = 0; dir < 8; ++dir) {
        this.grid.removeIfNeeded(Directions.PACKED_DIRS8[dir] + pos);
        if ((1 << dir & building.outlineMask) != 0) {
          int neighbour = pos + Directions.PACKED_DIRS8[dir];

          for (byte k = 0; k < 8; ++k) {
            this.grid.removeIfNeeded(Directions.PACKED_DIRS8[k] + neighbour);
          }
        }
      }

      this.grid.setBlocked(pos, building.outlineMask, true);
      this.grid.clearObstacle(pos + Directions.PACKED_DIRS4[building.rotation]);
      building.isReady();
    }
  }

  public final void convert(BinFirm firm) {
    if (firm.progress == 0) {
      // Only firms with progress 0 are replaced. The old block is removed first so that
      // placeBlock finds the tile empty.
      Carrier warehouse = new Carrier(firm);
      this.removeBlock(firm);
      this.placeBlock((Building) warehouse);
    }
  }

  /**
   * Captures type, wage flag, rotation, position, owner and commodity counts before removal,
   * because release resets cell and id. The old firm is always removed. A replacement is built for
   * the worker's player only if canPlace allows the same site, position and rotation; otherwise
   * the spot stays empty.
   */
  public final void transfer(BinFirm source, Worker worker) {
    Site site = source.getType();
    boolean hasWages = source.hasWages();
    byte rotation = source.rotation;
    int pos = source.position;
    byte cell = source.cell;
    // entrance is one step from the firm in its rotation direction, and tip is two steps.
    int entrance = pos + Directions.PACKED_DIRS4[source.rotation];
    int tip = pos + Directions.PACKED_DIRS4[source.rotation] * 2;
    short[] inbound = new short[Commodities.count];
    short[] outbound = new short[Commodities.count];
    source.countInbound(inbound);
    source.countOutbound(outbound);
    // The owner hears of the loss while the firm is still active and queued.
    source.world.cells[source.cell].onAttackLost(source);
    source.deactivate();
    // remove goes through release without skipping occupancy, so the firm's own position is freed
    // for its owner when it has a road.
    this.remove(source);
    if (this.grid.hasRoad(entrance, cell)) {
      this.cells[cell].occupy(entrance, false);
    }

    if (this.grid.hasRoad(tip, cell)) {
      this.cells[cell].occupy(tip, false);
    }

    Player target = worker.world.cells[worker.cell];
    if (target.canPlace(site, pos, rotation)) {
      BinFirm newFirm;
      // Firms with wages become units from the registry spec for the site index; the others become
      // routes.
      if (hasWages) {
        newFirm = target.createUnit(TypeRegistry.specs[site.index], pos,
            rotation);
      } else {
        newFirm = target.createRoute(site, pos, rotation);
      }

      newFirm.linkTo(source);

      // Counts captured from the old firm are carried over: inbound amounts are passed to
      // closeBins and outbound amounts to fillBins, and zero counts are skipped.
      for (byte typeIdx = 0; typeIdx < Commodities.count; ++typeIdx) {
        if (inbound[typeIdx] != 0) {
          newFirm.closeBins(typeIdx, inbound[typeIdx]);
        }

        if (outbound[typeIdx] != 0) {
          newFirm.fillBins(typeIdx, outbound[typeIdx]);
        }
      }

      // The new firm's progress is advanced to one below its limit.
      newFirm.advance(newFirm.limit - 1);
      worker.world.cells[worker.cell].onAttackWon(newFirm);
    }
  }

  /**
   * Null is ignored. The agent must still be queued, and road occupancy at its position is cleared
   * for its owner.
   */
  public final void remove(PhysicalAgent agent) {
    if (agent != null) {
      boolean removed = this.queue.remove(agent);
      if (!assertionsOff && !removed) {
        throw new AssertionError();
      } else {
        this.release(agent, false);
      }
    }
  }

  /**
   * Unlike remove, this skips clearing road occupancy at the building's position and does not
   * accept null.
   */
  public final void removeBlock(Building building) {
    boolean removed = this.queue.remove(building);
    if (!assertionsOff && !removed) {
      throw new AssertionError();
    } else {
      this.release(building, true);
    }
  }

  /**
   * Precondition: the agent is already off the queue, as remove, removeBlock and the queue's idle
   * callback ensure. It frees the table slot, reports the id to indexPool and pushes it back onto
   * freeIds. It then marks the agent with id -1 and cell 0, so later code can tell it is detached.
   */
  final void release(PhysicalAgent agent, boolean skipOccupancy) {
    if (!assertionsOff
        && this.queue.queue.indexOf(agent) != -1) {
      throw new AssertionError();
    } else {
      if (agent.active) {
        agent.deactivate();
      }

      Player[] players = agent.world.cells;
      byte cell = agent.cell;
      agent.clearActive();
      if (!skipOccupancy && agent instanceof Building
          && this.grid.hasRoad(agent.position, agent.cell)) {
        agent.world.cells[agent.cell].occupy(agent.position, false);
      }

      this.agents[agent.id] = null;
      this.indexPool.onShortA(agent.id);
      ShortTable ids = this.freeIds;
      ids.values[ids.count++] = agent.id;
      agent.id = (short) -1;
      agent.cell = 0;
    }
  }

  /**
   * Only agents still in the queue are reached; removed agents are not notified, and null slots
   * fail the instanceof test.
   */
  public final void notifyListeners(ResultCallback callback) {
    DiscreteEventScheduler eventQueue = this.queue;

    for (Object item : eventQueue.queue.items) {
      if (item instanceof ChangeListener) {
        ((ChangeListener) item).onChange(callback);
      }
    }

  }

  /**
   * True when a multiple of period falls in (clock - amount, clock]: with clock 105 and period 50,
   * amount 10 gives 95 / 50 = 1 against 2, so true, while amount 3 gives 102 / 50 = 2, so false.
   */
  public final boolean isOverflow(int period, int amount) {
    return (this.clock - amount) / period != this.clock / period;
  }

  /**
   * Checks players 1 and 2 other than type. Occupancy is cleared for each one with a road mask
   * here, and the last one found becomes mergeType. The tile is changed only when its low 5 bits
   * and bits 9 to 12 are zero, but occupancy is cleared even when the result is false.
   */
  public final boolean tryMerge(int index, byte type) {
    int mergeType = -1;

    for (byte candidate = 1; candidate <= 2; ++candidate) {
      if (candidate != type && this.grid.getRoadMask(index, candidate) != 0) {
        this.cells[candidate].occupy(index, false);
        mergeType = candidate;
      }
    }

    if (mergeType != -1 && (this.grid.getTile(index) & 31) == 0
        && (this.grid.getTile(index) >>> 9 & 15) == 0) {
      this.grid.setResAndAge(index, 11, mergeType);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Requires the clock to equal the queue time. With assertions enabled, it also checks that every
   * queued item is an Agent stored under its own id.
   */
  @Override
  public final void write(OutputWriter out) throws IOException {
    if (!assertionsOff && this.clock != this.queue.now) {
      throw new AssertionError();
    } else {
      DiscreteEventScheduler eventQueue = this.queue;

      for (Object item : eventQueue.queue.items) {
        if (item != null) {
          if (!assertionsOff && !(item instanceof Agent)) {
            throw new AssertionError(item.getClass() + " no agent!");
          }

          if (!assertionsOff && this.agents[((Agent) item).id] != item) {
            throw new AssertionError("Wrong agent: " + item);
          }
        }
      }

      // The order here must match read: agent objects, then a null terminator, then scalars,
      // grid, freeIds and cells, then per-agent state.
      GraphWriter refs = out.refs;
      // Agents are written in id order and registered, so later writes can refer to them.
      for (Agent agent : this.agents) {
        if (agent != null) {
          refs.output.writeObject(agent);
          refs.register(agent);
        }
      }
      // a null entry terminates the agent list
      refs.output.writeObject(null);
      refs.register(null);

      out.output.writeInt(this.seed);
      out.writeString(this.name);
      out.output.writeBoolean(this.randomized);
      out.output.writeInt(this.clock);
      out.writeObject(this.grid);
      out.writeObject(this.freeIds);
      // Written as a count followed by entries, which read decodes with -1 meaning a null array.
      out.refs.writeObjects(this.cells);
      Agent[] writeAgents = this.agents;

      // Per-agent references are written only after every agent, the grid, freeIds and players
      // have been written.
      for (Agent writeAgent : writeAgents) {
        if (writeAgent != null) {
          writeAgent.writeReferences(out);
        }
      }

    }
  }

  /**
   * Each agent returns to the slot of its stored id. The clock is restored before the queue time
   * is set from it, and every stored agent is then queued again, so the queued set equals the
   * non-null table entries.
   */
  @Override
  public final void read(InputReader in, int version) throws IOException {
    GraphReader refs = in.refs;
    // agents are read until the terminating null entry
    while (true) {
      // Each non-null agent is added to refs.objects in stream order, matching the registration
      // order in write.
      Object item = refs.input.readObject(Agent.class);
      if (item != null) {
        refs.objects.add(item);
      }
      Agent agent = (Agent) item;
      if (agent == null) {
        break;
      }
      this.agents[agent.id] = agent;
    }
    this.seed = in.input.readInt();
    this.name = in.readString();
    this.randomized = in.input.readBoolean();
    this.clock = in.input.readInt();
    this.grid = (TileMap) in.readObject(TileMap.class);
    this.freeIds = (ShortTable) in.readObject(ShortTable.class);
    GraphReader playerRefs = in.refs;
    Schema playerSchema = Player.typeKey;
    // A count of -1 stands for a null player array.
    int count = playerRefs.input.input.readInt();
    Serializable2[] players;
    if (count == -1) {
      players = null;
    } else {
      players = (Serializable2[]) (Object[]) Array.newInstance(
          playerSchema.type, count);
      for (int i = 0; i < count; i++) {
        players[i] = playerRefs.readObject(
            players.getClass().getComponentType());
      }
      for (; count < players.length; count++) {
        players[count] = null;
      }
    }
    this.cells = (Player[]) players;
    this.grid = this.grid;
    // Queue time must match the restored clock before agents are pushed, mirroring the check at
    // the start of write.
    this.queue.now = this.clock;
    Agent[] eventQueue = this.agents;

    for (Agent agent : eventQueue) {
      if (agent != null) {
        agent.readReferences(in, version);
        this.queue.queue.push(agent);
        agent.attach(this);
      }
    }

  }
}
