package com.quavezo.ruyudeshuiha.sim.entity.agent;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityConstants;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityType;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.PathTable;
import com.quavezo.ruyudeshuiha.map.tile.Direction;
import com.quavezo.ruyudeshuiha.map.tile.TileGrid;
import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.tiles.Keyed;
import com.quavezo.ruyudeshuiha.tiles.TileLookup;
import com.quavezo.ruyudeshuiha.game.screen.SplashUpdater;
import com.quavezo.ruyudeshuiha.ai.behavior.BaseBehavior;
import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.sim.path.search.SearchProfile;
import com.quavezo.ruyudeshuiha.sim.path.search.SpatialIndex;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import com.quavezo.ruyudeshuiha.traffic.TrafficSystem;

import java.io.IOException;

import pka.android.input.view.EventFactory;
import pka.android.util.Directions;
import pka.android.util.RandomUtil;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.ai.search.grid.GridPath;

public abstract class Agent extends TimedAgent implements Keyed {

    public static final Schema serializer = new StatusDescriptor(Agent.class);

    @Override
    public final ActionMessageHandler getBoard() {
        return (ActionMessageHandler) view;
    }

    /**
     * Currently active micro action, an index into {@link PathTable#PRESETS}. A value of {@code -1}
     * means that a new one has to be looked up.
     */
    private byte microAction = 7;

    /**
     * -1 after a tile change forces a new decision; otherwise this is the index of the next micro
     * action within the activity.
     */
    private short actionIndex;
    /**
     * Transient, but still saved and restored through its id.
     */
    public transient ActivityDef action;

    /**
     * Ticks spent waiting while the next step is blocked.
     */
    public short waitTicks;

    /**
     * The direction within the tile, {@code -1} when not placed, {@code 5} when parked.
     */
    public byte subDir = -1;

    /**
     * Speed of the current step; 0 while waiting.
     */
    public byte duration = 0;

    /**
     * Position reserved for the pending step.
     */
    private int targetPos;

    public byte sideBias;
    private short tick;
    /**
     * Direction mask locked on the target tile for the pending step.
     */
    private byte pendingDir;
    /**
     * Position the agent is blocked trying to move to, -268435457 when not blocked.
     */
    private int movePos;
    /**
     * Direction of the blocked step.
     */
    private byte moveDir;
    /**
     * Height change of the current step: -2 to 2.
     */
    private byte slope;
    /**
     * The location for keeping a reservation, -268435457 when none.
     */
    private int reservedPos = -268435457;
    public int flags = -268435457;
    /**
     * Path found by the last search.
     */
    public GridPath path = new GridPath(100);
    /**
     * Index of the next part of {@link #path} to follow.
     */
    public short pathIndex = 0;
    /**
     * Number of decisions still to be made without following the traffic network.
     */
    public byte skipCount = 0;
    private byte[] extraData;
    /**
     * Position of the current search target, -268435457 when none.
     */
    public int searchResult = -268435457;
    /**
     * Wear left before maintenance is due; counts down to -2.
     */
    public byte lifetime;
    public byte retryLimit;

    @Override
    public final ActionMessageHandler getView() {
        return (ActionMessageHandler) view;
    }

    /**
     * Clearing both forces step() to ask the behavior for a new activity.
     */
    public void reset() {
        microAction = -1;
        action = null;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        updateView();
    }


    /**
     * Order matters: the agent is removed and unlocked while position is still valid, and only
     * then marked as not placed. A pending reservation on the target tile is also undone.
     */
    @Override
    public void clearActive() {
        super.clearActive();
        final ExtendedTile centerTile = world.grid.obtainExtendedTile(position);
        centerTile.remove(subDir, this);
        centerTile.unlock(Direction.toBitMask(subDir));
        world.grid.releaseIfEmpty(position);
        if (pendingDir != 0) {
            world.grid.obtainExtendedTile(targetPos).unlock(pendingDir);
            world.grid.releaseIfEmpty(targetPos);
        }

        if (reservedPos != -268435457) {
            releaseReservation();
        }

        position = -268435457;
        subDir = -1;
    }

    /**
     * Each call finishes the step reserved last time, then picks and reserves the next one. A
     * duration of 0 means the last attempt was blocked, so the elapsed ticks only add to
     * waitTicks. Otherwise the agent now enters targetPos, which tryMoveTo already locked.
     */
    public final void step(int ticks) {
        try {
            if (duration == 0) {
                waitTicks += ticks;
            } else if (microAction != -1) {
                final PathTable current = PathTable.PRESETS[microAction];
                assert position + current.offsets[subDir] == targetPos;
                // Changing tiles sets actionIndex to -1, which forces a fresh decision on every
                // new tile. A turn within the same tile moves on to the next entry of the current
                // activity.
                if (moveTo(targetPos, current.lanes[subDir])) {
                    actionIndex = -1;
                } else {
                    actionIndex++;
                }
                microAction = -1;
            }
            // j is only incremented inside the assert, so the limit of ten decisions per call
            // exists only when assertions are enabled.
            int j = 0;
            while (microAction == -1) {
                // The assignment inside the condition stores the next micro action. The loop ends
                // as soon as the activity yields one for the current sub direction and index.
                // applyDecision returns true for a state change or a null decision, and then this call
                // stops without moving.
                while (actionIndex == -1 || action == null || (microAction = action.lookup(subDir, actionIndex)) == -1) {
                    if (applyDecision(((BaseBehavior) getState()).pickAction(this, position, subDir, action))) {
                        return;
                    }
                    assert j++ < 10 : "Endless action loop? action: " + action + ", agent: " + this + ", parked=" + isParked();
                }
            }
            // Choosing an action may have deactivated the agent, and it must then not reserve
            // anything.
            if (!active) {
                return;
            }
            final int steps2 = PathTable.PRESETS[microAction].steps;
            final int targetPosition = position + PathTable.PRESETS[microAction].offsets[subDir];
            final byte moveDirection = PathTable.PRESETS[microAction].lanes[subDir];
            // A closed target ends the activity as failed, unless the 4-bit field at bits 17 to 20
            // of the current tile equals 15.
            if (!world.grid.canBump(targetPosition, Direction.toBitMask(moveDirection))
                    && (byte) (world.grid.getTile(position) >>> 17 & 0xf) != 15) {
                endAction(false);
                return;
            }
            if (tryMoveTo(targetPosition, moveDirection)) {
                movePos = -268435457;
                waitTicks = 0;
                assert duration > 0;
                // The sleep is the step length scaled by speed, plus one tick so it is never zero.
                // For example, 2 steps at duration 16 give 32 / 16 + 1 = 3 ticks, and at duration
                // 32 they give 2.
                scheduleWakeup(((steps2 << 4) / duration) + 1);
            } else {
                // Recording the blocked target lets agents on that tile detect that they are
                // waiting for this one.
                movePos = targetPosition;
                moveDir = moveDirection;
                // Only the five sub directions 0..4 can hold an agent
                if ((1 << moveDirection & 0x1f) != 0) {
                    final TileMap tiles = world.grid;
                    // Row index from the high 16 bits, column from the low 16 bits read as a
                    // signed short.
                    final ExtendedTile travelDest = tiles.tiles3[tiles.width * (targetPosition >> 16) + (short) targetPosition];
                    if (travelDest.roadNode != null) {
                        // Check for a deadlock: a chain of up to four agents waiting for each other
                        // that ends with an agent waiting for this one
                        Agent agent = travelDest.getSubTile(moveDirection);
                        byte agentCounter = 0;
                        while (agent != null) {
                            // At most four agents are followed, and only while each of them is
                            // blocked trying to enter this agent's tile.
                            if (agentCounter++ >= 4 || agent.movePos != position) {
                                break;
                            }
                            // The chain closes on this agent's own sub direction, so nobody can
                            // move: the action ends instead of waiting.
                            if (agent.moveDir == subDir) {
                                endAction(true);
                                return;
                            }
                            agent = travelDest.getSubTile(agent.moveDir);
                        }
                    } else {
                        // Off the road network only a direct head-on wait is checked.
                        Agent l = travelDest.getSubTile(moveDirection);
                        if (l != null && l.movePos == position && l.moveDir == subDir) {
                            endAction(true);
                            return;
                        }
                    }
                }
                // A duration of 0 marks the agent as waiting, so the next step() adds to waitTicks
                // instead of moving.
                duration = 0;
                // Waiting stops once waitTicks reaches the behavior's delay, and the action then
                // ends.
                if (waitTicks < ((BaseBehavior) getState()).getDelay(this)) {
                    // Still within the delay, retry in a bit
                    scheduleWakeup(world.grid.obtainExtendedTile(position).roadNode == null ? 100 : 60);
                } else {
                    endAction(true);
                }
            }
        } finally {
            updateView();
        }
    }

    /**
     * Passes the current movement state of this agent to its view.
     */
    private void updateView() {
        ((ActionMessageHandler) view).sendAction(position, subDir, action, microAction, duration, slope, getState().getPriority(this));
    }

    /**
     * A tick delivered here leaves the speed at 0, which step() treats as waiting and which makes
     * the next step start at speed 12.
     */
    @Override
    public final void onTick(int ticks) {
        super.onTick(ticks);
        duration = 0;
    }

    /**
     * Tries to reserve the given direction on the target tile for the next step and, on success,
     * computes the slope and speed of that step.
     *
     * @param x The target position.
     * @param y The direction to go to, {@code -1} for the one next to the building's orientation.
     * @return {@code true} if the step has been reserved.
     */
    public final boolean tryMoveTo(final int x, byte y) {
        boolean moved = false;
        if (y == -1) {
            y = (byte) ((world.grid.obtainExtendedTile(position).building.rotation + 1) % 4);
        }
        byte moveDirection = Direction.toBitMask(y);
        final ExtendedTile e = world.grid.obtainExtendedTile(x);
        // A turn inside the current tile only needs the new direction. The one already held is
        // removed from the mask, and an empty mask succeeds without locking.
        final boolean turn = (x == position);
        if (turn) {
            moveDirection &= ~(Direction.toBitMask(subDir));
        } else if (e.countPlayers() > 1 && (byte) Integer.bitCount(e.lockMask & 0xf) >= 3) {
            return false;
        }
        if (moveDirection != 0 && !e.lock(moveDirection, this)) {
            // On a failed lock the tile entry created by obtainExtendedTile is given back if it
            // holds nothing.
            world.grid.releaseIfEmpty(x);
        } else {
            // The pending lock is remembered so moveTo can adopt it and clearActive can undo it.
            pendingDir = moveDirection;
            targetPos = x;

            // Height difference between the current and the target sub tile,
            // ranging from -2 (down) to 2 (up)
            final TileMap grid = world.grid;
            final int from = position;
            final byte fromDir = subDir;
            byte newSlope = 0;
            // Slope is only computed when both ends are real sub directions 0 to 4; otherwise it
            // is 0.
            if (from != -268435457 && x != -268435457 && (1 << fromDir & 0x1f) != 0 && (1 << y & 0x1f) != 0) {
                final int fromBits = grid.getTile(from);
                final int toBits = grid.getTile(x);
                // Height is the table value for the tile shape (low 5 bits) and direction, plus
                // twice the level in bits 5 to 8. One level up with equal table values gives slope
                // 2.
                newSlope = (byte) (TileLookup.patternsB[(byte) (toBits & 0x1f)][y] + (byte) (toBits >>> 5 & 0xf) * 2
                        - (byte) (fromBits >>> 5 & 0xf) * 2 - TileLookup.patternsB[(byte) (fromBits & 0x1f)][fromDir]);
            }
            slope = newSlope;
            assert slope >= -2 && slope < 3 : "slope=" + (int) slope;

            byte speed;
            // Without an activity the speed is always 16.
            if (action == null) {
                speed = 16;
            } else {
                if (sideBias < 0) {
                    speed = 18;
                } else {
                    speed = 32;
                }
                if (action.kind != 0) {
                    speed = action.kind;
                } else {
                    // Speed grows from the previous step's duration by a factor of 1.4, with a
                    // floor of 12 and a cap. From rest: 0 gives 12, then 12 * 1.4 = 16.8 gives 16,
                    // then 22, then 30, then 42, which is capped to 32 (18 with negative sideBias,
                    // 16 uphill).
                    final float scaled = duration * 1.4F;
                    if (scaled < 12.0F) {
                        speed = 12;
                    } else {
                        if (slope > 0) {
                            speed = 16;
                        }
                        if (!(scaled > speed)) {
                            speed = (byte) (int) scaled;
                        }
                    }
                }
            }
            duration = speed;
            moved = true;
        }
        return moved;
    }

    /**
     * Moves the agent to a position and direction within the tile.
     *
     * @param newAdr the new position
     * @param moveDirection the new direction, {@code -1} for the lowest pending one
     * @return {@code true} if the agent changed tiles.
     */
    public final boolean moveTo(int newAdr, byte moveDirection) {

        if (moveDirection == -1) {
            // -1 takes the lowest direction locked by tryMoveTo, which must be one of the sub
            // directions 0 to 4.
            moveDirection = EventFactory.lowestSetBit(pendingDir);
            assert (1 << moveDirection & 0x1f) != 0 : (int) moveDirection + "  " + (int) pendingDir;
        }
        final int oldcachedposition = position;

        if (newAdr == oldcachedposition && moveDirection == subDir) {
            return false;
        }
        final ExtendedTile tile = world.grid.obtainExtendedTile(newAdr);
        // On failure nothing changes, and the pending lock stays held.
        if (!tile.park(moveDirection, this)) {
            log("move() failed microact=" + (int) microAction + " from '" + (int) subDir + " to " + Directions.formatPoint(newAdr) + "'" + (int) moveDirection);
            return false;
        }
        if (subDir != -1) {
            final ExtendedTile oldPos = world.grid.obtainExtendedTile(oldcachedposition);
            oldPos.remove(subDir, this);
            int d = Direction.toBitMask(subDir);
            // When turning within a tile, the new direction's bit is kept locked, because the
            // pending reservation now becomes the held one.
            if (newAdr == oldcachedposition) {
                d = d & (~Direction.toBitMask(moveDirection));
            }
            oldPos.unlock(d);
        }
        position = newAdr;
        subDir = moveDirection;
        pendingDir = 0;
        // Only leaving a tile frees the old entry and counts as a tile change.
        if (oldcachedposition != newAdr) {
            world.grid.releaseIfEmpty(oldcachedposition);
            return true;
        }
        return false;

    }

    /**
     * Checks whether the tiles along the first steps of the given activity are free.
     */
    public final boolean followAction(final ActivityDef activity) {
        // Simulates up to four steps of the activity and reports whether each target sub tile is
        // open and unlocked. The simulation stops after the first step that changes tiles. An
        // activity that ends early counts as free.
        byte subdir = subDir;
        int pos = position;

        boolean free = true;
        for (int i = 0; i < 4; i++) {
            final byte act = activity.lookup(subdir, i);
            if (act == -1) {
                break;
            }
            final PathTable table = PathTable.PRESETS[act];
            final int offset = table.offsets[subdir];
            subdir = table.lanes[subdir];
            pos += offset;
            final TileMap tiles = world.grid;
            final byte mask = (byte) (1 << subdir);
            boolean open;
            if (tiles.canBump(pos, mask)) {
                final ExtendedTile tile = tiles.tiles3[tiles.width * (pos >> 16) + (short) pos];
                // A missing tile entry holds no locks.
                open = tile == null || (tile.lockMask & mask) == 0;
            } else {
                open = false;
            }
            if (!open) {
                free = false;
                break;
            }
            if (offset != 0 || subdir == -1) {
                break;
            }
        }
        return free;
    }

    /**
     * Applies a decision: a state to switch to, or an activity to follow.
     *
     * @param nextAction the next action.
     * @return {@code false} only if an activity has been set.
     */
    private boolean applyDecision(ActivityMarker nextAction) {
        // actionIndex is reset in every case, so a new activity starts at its first micro action.
        boolean cancelled = true;

        actionIndex = 0;

        if (nextAction == null) {
            // A null decision changes nothing and still returns true, so step() stops for this
            // call.
            assert isActive();
        } else {
            if (nextAction instanceof State) {
                microAction = -1;
                action = null;
                transition((State) nextAction, 0);
            } else {
                action = (ActivityDef) nextAction;
                // The id must be set because serialization stores the activity only by its id.
                assert action.id != -1 : "Not registered: " + action;
                cancelled = false;
            }
        }
        return cancelled;
    }

    private void endAction(boolean success) {
        microAction = -1;
        waitTicks = 0;
        movePos = -268435457;
        if (!applyDecision(((BaseBehavior) getState()).pickFallback(this, position, subDir, action, success))) {
            // After a new activity is chosen, the agent retries in 100 ticks.
            scheduleWakeup(100);
        }
    }

    public final TrafficNode findNextNode() {
        final TrafficSystem traffic = world.cells[cell].boardData;
        final int startAdr = position;

        int nextAdr = startAdr;
        // The direction that we don't have to check (normally the 'from' direction)
        byte inbound = -1;
        for (int loopCounter = 0; true; loopCounter++) {
            TrafficNode node = traffic.getNodeAt(nextAdr);
            if (node != null) {
                return node;
            }
            // Takes the lowest-numbered road link other than the one just arrived through.
            int dir = EventFactory.lowestSetBit(SplashUpdater.maskBits(traffic.world.grid.getRoadMask(nextAdr, traffic.player), inbound));
            if (dir == -1) {
                break; // Dead end
            }
            nextAdr = Directions.PACKED_DIRS4[dir] + nextAdr;
            if (startAdr == nextAdr) {
                break; // Back where we started
            }
            // The link leading back is the opposite direction, so leaving through 1 arrives
            // through 3.
            inbound = (byte) ((dir + 2) % 4);
            assert (loopCounter < 500) : "Endless loop?";
        }
        return null;
    }


    private TrafficNode currentNode() {
        return world.cells[cell].boardData.getNodeAt(position);
    }

    /**
     * Whether this unit stands in the center of its tile without a pending move.
     */
    public final boolean isParked() {
        // Both -1 and the initial value 7 count as no pending move.
        return (subDir == 5) && (microAction == -1 || microAction == 7);
    }

    /**
     * True when the building is there, the unit stands on its tile and the building lets it in.
     */
    public final boolean accepts(final Building building) {
        return building != null && building.position == position && building.accepts(this);
    }

    public final boolean isAtBuilding(final Building building) {
        return isParked() && (world.grid.obtainExtendedTile(position).building == building);
    }

    public final boolean turnToFreeDirection() {
        if (!isParked() || !(microAction == -1 || microAction == 7)) {
            return false;
        }
        final ExtendedTile tile = world.grid.obtainExtendedTile(position);
        assert tile.building != null;
        byte oDirection;
        final byte orientation = tile.building.rotation;
        byte next = -1;
        // Tries orientation + 2, + 3 and + 4 (that is, the orientation itself) modulo 4. With
        // orientation 1 that is 3, 0, 1.
        for (int i = 2; i < 5; i++) {
            oDirection = (byte) ((i + orientation) % 4);
            if (world.grid.canBump(position, Direction.toBitMask(oDirection))
                    && tryMoveTo(position, oDirection)) {
                next = oDirection;
                break;
            }
        }
        if (next != -1) {
            // The agent moves within the tile directly instead of through moveTo, so no tile
            // change is reported.
            world.grid.obtainExtendedTile(position).remove(subDir, this);
            subDir = next;
            pendingDir = 0;
            microAction = -1;
            final ExtendedTile onDirection = world.grid.obtainExtendedTile(position);
            boolean locked = onDirection.park(subDir, this);
            // The view is not updated while the agent is locked.
            if (!locked) {
                updateView();
            }
            assert locked;
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return super.toString() + ",sub=" + subDir +
                ",action=" + action + ", microaction=" + microAction + ", state=" + state;
    }

    @Override
    public void deactivate() {
        super.deactivate();

    }

    /**
     * On a traffic node the route comes from the pathing to the aim's node, unless skipCount still
     * forces random choices. Off the network the tile's exits decide. An unreachable target
     * returns the passed action unchanged.
     */
    public final ActivityMarker chooseAction(Building aim, ActivityMarker action) {
        assert aim != null && aim.active : "Invalid target: " + aim;
        final TrafficNode thisNode;
        if ((thisNode = currentNode()) != null) {
            if (skipCount <= 0) {
                final ExtendedTile tile = world.grid.obtainExtendedTile(position);
                final TrafficSystem traffic = world.cells[cell].boardData;
                TrafficNode thatNode = traffic.getNodeAt(aim.position);
                assert thatNode != thisNode : "Already at target: " + thisNode;
                assert thatNode != null : "No targetNode: " + Directions.formatPoint(aim.position) + "   " + world.grid.obtainExtendedTile(aim.position).roadNode;
                byte nextDom = world.stats.nextEdge(traffic, thisNode, thatNode);
                if (nextDom != -1) { // -1: unreachable
                    // A cost of 1000 or more marks an edge as blocked, and here it is never taken.
                    if (thisNode.edges[nextDom].weight >= 1000.0F) {
                        // Edge is blocked: report it and take another direction
                        world.cells[cell].onCellStateChanged(position, nextDom);
                        action = nextPathAction(thisNode);
                    } else {
                        final TileMap tiles = world.grid;
                        final int peekPos = position + Directions.PACKED_DIRS4[nextDom];
                        final ExtendedTile peek = tiles.tiles3[tiles.width * (peekPos >> 16) + (short) peekPos];
                        // The entry may be null. Tiles with an exit direction need the lane-aware
                        // move from pickActionFor.
                        if (peek != null && peek.claimant >= 0) {
                            action = pickActionFor(tile, nextDom);
                        } else {
                            action = ActivityConstants.MOVE_ACTIONS[nextDom];
                        }
                    }
                }
            } else {
                // random direction for a while
                skipCount--;
                action = nextPathAction(thisNode);
            }
        } else {
            action = pickDefaultAction(action);
        }
        return action;
    }

    /**
     * Without exits on this tile the given action is returned unchanged, which may be null.
     */
    public final ActivityMarker pickDefaultAction(ActivityMarker action1) {
        if (skipCount > 0) {
            skipCount--;
        }
        final ExtendedTile exitTile = world.grid.obtainExtendedTile(position);
        if (exitTile != null && exitTile.getPlayerValue(cell) != 0) {
            if (exitTile.claimant >= 0) {
                action1 = pickActionFor(exitTile, exitTile.claimant);
            } else {
                // Excludes the exit at (subDir + 1) % 4; for subDir 2 that is bit 3. If this
                // leaves nothing, the lowest exit is used anyway.
                byte possibleExits2 = (byte) (exitTile.getPlayerValue(cell) & ~(1 << ((subDir + 1) % 4)));
                if (possibleExits2 == 0) {
                    action1 = ActivityConstants.MOVE_ACTIONS[EventFactory.lowestSetBit(exitTile.getPlayerValue(cell))];
                } else {
                    if ((byte) Integer.bitCount(possibleExits2) == 1) {
                        action1 = ActivityConstants.MOVE_ACTIONS[EventFactory.lowestSetBit(possibleExits2)];
                    } else {
                        // Keeps going straight when the current direction is still an allowed
                        // exit.
                        if ((((1 << subDir) & possibleExits2) != 0)) {
                            action1 = ActivityConstants.MOVE_ACTIONS[subDir];
                        } else {
                            action1 = ActivityConstants.MOVE_ACTIONS[RandomUtil.randomDirection(possibleExits2)];
                        }
                    }
                }
            }
        }
        return action1;
    }

    public final ActivityMarker pickNextAction() {
        final TrafficNode currentNode = currentNode();
        ActivityMarker action;
        if (currentNode == null) {
            action = pickDefaultAction(null);
        } else {
            action = nextPathAction(currentNode);
        }
        return action;
    }

    private ActivityMarker nextPathAction(TrafficNode thisNode) {
        ActivityMarker action;
        byte nextDirs = 0;
        // Only existing edges with a cost below 1000 are candidates.
        for (int dir = 0; dir < thisNode.edges.length; dir++) {
            if (thisNode.edges[dir] == null || thisNode.edges[dir].weight >= 1000.0F) {
                continue;
            }
            nextDirs |= 1 << dir;
        }
        if (nextDirs == 0) {
            // No usable edge: pick any direction.
            action = ActivityConstants.MOVE_ACTIONS[RandomUtil.random.nextInt(4)];
        } else {
            // Mostly prefer directions whose next tile is empty and not blocked.
            byte bestdirs2;
            // In three of four calls the agent prefers directions whose neighbouring tile has no
            // tile and is not blocked from the side (dir + 3) % 4. If none qualify, it picks among
            // all usable edges.
            if (RandomUtil.random.nextDouble() < 0.75) {
                final TileMap tiles = world.grid;
                final int pos = thisNode.tileIndex;
                bestdirs2 = 0;
                for (int dir2 = 0; dir2 < 4; dir2++) {
                    final int peek2 = Directions.PACKED_DIRS4[dir2] + pos;

                    if ((nextDirs & (1 << dir2)) != 0) {
                        if (tiles.getExtendedTile(peek2) == null &&
                                !tiles.isLockedBit(peek2, (dir2 + 3) % 4)) {
                            bestdirs2 |= 1 << dir2;
                        }
                    }
                }
            } else {
                bestdirs2 = 0;
            }
            action = ActivityConstants.MOVE_ACTIONS[bestdirs2 == 0 ? RandomUtil.randomDirection(nextDirs) : RandomUtil.randomDirection(bestdirs2)];
        }
        return action;
    }

    public final ActivityDef pickActionFor(final ExtendedTile exitTile, final byte exitDir) {
        final ActivityDef activityDirection;

        // The lowest exit other than exitDir decides between the outer and the plain move off the
        // road network.
        int possibleExits = ~(1 << exitDir) & exitTile.getPlayerValue(cell);
        int nextBestDir = -1;
        for (int i = 0; i < 32; i++) {
            if ((possibleExits & 1) == 1) {
                nextBestDir = i;
                break;
            }
            possibleExits = (byte) (possibleExits >>> 1);
        }

        final ActivityDef bestEffort;
        final ActivityDef fallback;
        if (exitTile.roadNode == null) {
            if (nextBestDir == subDir) {
                bestEffort = ActivityConstants.MOVE_LEFTHAND_ACTIONS[exitDir];
            } else {
                bestEffort = ActivityConstants.MOVE_ACTIONS[exitDir];
            }
            fallback = ActivityConstants.MOVE_TAN_ACTIONS[exitDir];
        } else {
            bestEffort = ActivityConstants.MOVE_ACTIONS[exitDir];
            fallback = ActivityConstants.MOVE_LEFTHAND_ACTIONS[exitDir];
        }
        // The fallback is used only when the preferred move's first steps are blocked and the
        // fallback's are free. Otherwise the preferred move is returned even if it is blocked.
        if (!followAction(bestEffort) && followAction(fallback)) {
            activityDirection = fallback;
        } else {
            activityDirection = bestEffort;
        }
        return activityDirection;
    }

    public final ActivityMarker defaultAction() {
        final int curPos = position;
        final byte possibleDirections = world.grid.getNeighbourMask(curPos);

        return (possibleDirections == 0) ? ActivityConstants.WAIT_ACTIVITY : searchAction(RandomUtil.randomDirection(possibleDirections), curPos, subDir);
    }

    public final ActivityDef searchAction(final byte randomDirection, final int curPos, final byte curDir) {
        final ActivityDef a;
        // When (curDir + 3) % 4 is open, a plain move suffices. Otherwise a reversal turns around
        // on tiles whose field at bits 17 to 20 is 5 or 10, and any other direction uses a
        // crossing move.
        if (world.grid.canBump(curPos, (byte) (1 << ((curDir + 3) % 4)))) {
            a = ActivityConstants.MOVE_ACTIONS[randomDirection];

        } else {
            final byte tileBits = (byte) ((world.grid.getTile(curPos) >>> 17) & 0xf);
            if (((curDir + 2) % 4) == randomDirection && (tileBits == 5 || tileBits == 10)) {
                a = ActivityConstants.MOVE_DIAGONAL_ACTION;
            } else {
                a = ActivityConstants.MOVE_LANECHANGE_ACTIONS[randomDirection];
            }
        }
        return a;
    }

    /**
     * Chooses a direction that will take us to the target with help of the spatial index.
     *
     * @param target the target we're crossing to
     */
    public final ActivityMarker chooseCrossingAction(int target) {
        final SpatialIndex spatialIndex = world.spatialIndex;

        ActivityMarker action = null;
        final int distanceToTarget = Directions.manhattanDistance(position, target);
        if (distanceToTarget == 0) {
            log("crossMoveActionHeadingFor: agent is already at target location!");
            action = defaultAction();
        } else {
            if (distanceToTarget == 1) {
                final byte direction = Directions.directionBetween(position, target);
                action = searchAction(direction, position, subDir);
            } else {
                // After searchPath, pathIndex is 1, so nodes[1] is the first step after the start.
                if (searchPath(position, target, spatialIndex.crossingSearch, 50, (byte) 2)) {
                    final byte direction = Directions.directionBetween(position, path.cells[pathIndex]);
                    action = searchAction(direction, position, subDir);
                } else {
                    action = defaultAction();
                }
            }
        }
        return action;
    }

    /**
     * Follows {@link #path} towards the target, searching a new path when the agent left it.
     *
     * @param target the target position
     * @return the next action, or {@code null} if no path was found.
     */
    public final ActivityMarker nextPathAction(final int target) {
        final SpatialIndex spatialIndex = world.spatialIndex;

        ActivityMarker action;
        if (skipCount > 0) {
            skipCount--;
            action = defaultAction();
        } else {
            final GridPath componentaa3 = path;
            int position = this.position;
            if (pathIndex < componentaa3.size()) {
                // Reaching the next node of the path advances the index.
                if (componentaa3.matches(pathIndex, position)) {
                    pathIndex++;
                }
            }
            // The agent keeps following the path while it still stands on the last reached node.
            // Otherwise it searches again with a limit of 100.
            if (pathIndex < componentaa3.size() && componentaa3.matches(pathIndex - 1, position) ||
                    searchPath(position, target, spatialIndex.pathSearch, 100, (byte) 1)) {

                final byte direction = Directions.directionBetween(position, componentaa3.cells[pathIndex]);
                action = searchAction(direction, position, subDir);
            } else {
                action = null;
            }
        }
        return action;
    }


    /**
     * Searches a path from {@code from} to {@code to} and stores it in {@link #path}.
     *
     * @param from     the start position
     * @param to       the end position
     * @param searcher the search to be used.
     * @param maxSize  the maximum size of the search
     * @param danger   passed on to the search
     * @return {@code true} if a path was found, false otherwise.
     */
    public final boolean searchPath(final int from, final int to, final SearchProfile searcher, final int maxSize, final byte danger) {
        final GridPath componentaa3 = path;
        // The path always starts with the start position, and pathIndex 1 is set whether or not a
        // path was found.
        componentaa3.count = 0;
        componentaa3.add(from);

        final SpatialIndex spatialIndex = world.spatialIndex;
        // Both 16-bit halves of each position must be non-negative.
        assert (0x80008000 & from) == 0 && (0x80008000 & to) == 0;
        searcher.prepare(from);
        SystemClock.uptimeMillis();
        final boolean found = spatialIndex.searcher.findPath(searcher, from, to, maxSize, danger, componentaa3);
        pathIndex = 1;
        return found;
    }

    /**
     * Tries to reserve a location in a tile by locking it.<p/>
     * Use {@link #releaseReservation()} to undo this.
     *
     * @param complexPos the position to reserve
     * @return {@code true} if the location has been reserved.
     */
    public final boolean reserve(final int complexPos) {
        // Only one reservation is held at a time, so an earlier one is released first.
        if (reservedPos != -268435457) {
            releaseReservation();
        }
        final ExtendedTile tile = world.grid.obtainExtendedTile(complexPos);
        if (!tile.lock(64, this)) {
            world.grid.releaseIfEmpty(complexPos);
            return false;
        }
        reservedPos = complexPos;
        return true;
    }

    public final void releaseReservation() {
        if (reservedPos != -268435457) {
            final TileMap tiles = world.grid;
            final int pos = reservedPos;
            // The entry exists because it still holds the lock taken in hireFromBin.
            tiles.tiles3[tiles.width * (pos >> 16) + (short) pos].unlock(64);
            world.grid.releaseIfEmpty(reservedPos);
            reservedPos = -268435457;
        }
    }

    /**
     * Writes the fields in exactly the order the InputReader overload reads them. Changing one
     * side requires the same change on the other.
     */
    @Override
    public void write(OutputWriter output) throws IOException {
        super.write(output);
        output.output.write(microAction);
        output.output.writeShort(actionIndex);
        output.output.writeShort(waitTicks);
        output.output.write(subDir);
        output.output.write(duration);
        output.output.write(sideBias);
        output.output.write(slope);
        output.output.writeInt(targetPos);
        output.output.write(pendingDir);
        output.output.writeInt(movePos);
        output.output.write(moveDir);
        output.output.writeInt(reservedPos);
        output.output.writeInt(flags);
        output.writeInstance(path, GridPath.class);
        output.output.writeShort(pathIndex);
        output.output.write(skipCount);
        output.output.writeShort(tick);
        output.writeBytes(extraData);
        output.output.writeInt(searchResult);
        output.output.write(lifetime);
        output.output.write(retryLimit);
        // The activity is stored last as its id, or -1 for none.
        byte actionId = action == null ? (byte) -1 : action.id;
        output.output.write(actionId);
    }

    @Override
    public void read(InputReader input, int version) throws IOException {
        super.read(input, version);
        microAction = input.input.readByte();
        actionIndex = input.input.readShort();
        waitTicks = input.input.readShort();
        subDir = input.input.readByte();
        duration = input.input.readByte();
        sideBias = input.input.readByte();
        slope = input.input.readByte();
        targetPos = input.input.readInt();
        pendingDir = input.input.readByte();
        movePos = input.input.readInt();
        moveDir = input.input.readByte();
        reservedPos = input.input.readInt();
        flags = input.input.readInt();
        path = (GridPath) input.readWithSchema(GridPath.factory);
        pathIndex = input.input.readShort();
        skipCount = input.input.readByte();
        tick = input.input.readShort();
        extraData = input.readBytes((byte[]) null);
        searchResult = input.input.readInt();
        lifetime = input.input.readByte();
        retryLimit = input.input.readByte();
        final byte actionId = input.input.readByte();
        // The id is used as an index into ActivityType.values(), so it must equal that type's
        // position there.
        action = actionId == -1 ? null : ActivityType.values()[actionId].activity;
    }

    @Override
    public void writeReferences(OutputWriter output) throws IOException {
        super.writeReferences(output);

    }

    @Override
    public void readReferences(InputReader input, int version) throws IOException {
        super.readReferences(input, version);

    }
}
