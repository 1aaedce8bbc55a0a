/*
 * Base for placed buildings. It stamps the clock on entering a world and runs a two-phase wakeup
 * cycle: while inactive it builds up construction time until the threshold and then sleeps; while
 * active it lowers progress by one at spaced intervals. Removal unblocks its outline on the grid
 * and clears its tile before the superclass cleanup runs. Save and load write its own fields after
 * the superclass's, in matching order.
 */
package com.quavezo.ruyudeshuiha.building;

import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import pka.android.util.Directions;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

/** Building base class. Handles tile occupation and building construction. */
public abstract class Building extends PhysicalAgent {

  /**
   * Its create returns null, matching the abstract class.
   */
  public static final Schema descriptor4 = new BuildingDescriptor(Building.class);
  public int createdTime;
  public byte rotation;
  /**
   * Passed to grid.setBlocked on removal and shown by printDebug.
   */
  public byte outlineMask;
  /**
   * Clock tick before which an active building won't lower progress again; tryMove can push it
   * forward.
   */
  private int nextFireTime;
  /**
   * Construction time built up while inactive; deactivate sets it back to zero.
   */
  private int progress2;

  @Override
  public void setWorld(Simulation world) {
    super.setWorld(world);
    createdTime = world.clock;
  }

  /** Removes building from grid and traffic cell. */
  @Override
  public void clearActive() {
    TileMap grid = world.grid;
    int key = position;
    // The row comes from the high 16 bits and the column from the sign-extended low 16 bits:
    // position 0x00030005 on a grid 100 wide gives index 305.
    ExtendedTile tile = grid.tiles3[grid.width * (key >> 16) + (short) key];
    assert tile.building == this : "No building on tile " + this;
    world.grid.setBlocked(position, outlineMask, false);
    tile.building = null;
    world.cells[cell].boardData.getNodeAt(position);
    world.grid.releaseIfEmpty(position);
    // Runs after the tile and grid are cleared.
    super.clearActive();
  }

  public boolean accepts(Agent task) {
    return false;
  }

  public void deliver(Agent task) {
    throw new UnsupportedOperationException();
  }
  
  /** Returns the traffic node at this building's position. */
  public final TrafficNode getShortKey() {
    return world.cells[cell].boardData.getNodeAt(position);
  }

  /**
   * Advances construction until it completes; once active, lowers progress at most every 2000
   * ticks.
   */
  @Override public void onWakeup(int clock, int delta) {
    if (!active) {
      // With the threshold of 1000 and deltas of 800, the second wakeup reaches 1600 and the
      // building sleeps without rescheduling.
      int p = progress2 + delta;
      progress2 = p;
      if (p >= progressThreshold()) {
        // Idle: the queue releases it (SimulationQueue.onEventIdle).
        sleepIndefinitely();
        return;
      }
    } else if (progress > 0 && world.clock >= nextFireTime) {
        advance(-1);
        nextFireTime = world.clock + 2000;
    }
    // Reached on every path except construction completing.
    scheduleWakeup(800);
  }

  /** Postpones the next progress decrease by 2000 ticks when the flag is set. */
  @Override
  public boolean tryMove(PhysicalAgent task, int distance, boolean direction) {
    if (direction) nextFireTime = world.clock + 2000;
    return super.tryMove(task, distance, direction);
  }

  /** Construction time needed before the building completes. */
  protected int progressThreshold() {
    // Default build time; subclasses override it to change how long inactive construction takes.
    return 1000;
  }

  /** Logs basic stats about building for debugging. */
  public void printDebug() {
    System.out.println(
        "### BUILDING: "
            + Directions.formatPoint(position)
            + "   (outlineMask: "
            + (int) outlineMask
            + ") "
            + this);
  }

  public boolean isBroken() {
    return false;
  }

  /** Resets construction progress. */
  @Override
  public void deactivate() {
    super.deactivate();
    progress2 = 0;
  }

  public boolean isReady() {
    return false;
  }

  @Override
  public void write(OutputWriter out) throws IOException {
    // Field order here must match read exactly.
    super.write(out);
    out.output.writeInt(createdTime);
    out.output.writeInt(nextFireTime);
    out.output.write(rotation);
    out.output.write(outlineMask);
    out.output.writeInt(progress2);
  }

  @Override
  public void read(InputReader in, int flags) throws IOException {
    super.read(in, flags);
    createdTime = in.input.readInt();
    nextFireTime = in.input.readInt();
    rotation = in.input.readByte();
    outlineMask = in.input.readByte();
    progress2 = in.input.readInt();
  }

  @Override
  public void writeReferences(OutputWriter out) throws IOException {
    super.writeReferences(out);
  }

  @Override
  public void readReferences(InputReader in, int flags) throws IOException {
    super.readReferences(in, flags);
  }
}
