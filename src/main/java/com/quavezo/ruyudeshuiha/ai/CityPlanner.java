/*
 * Runs a computer-controlled town by doing one activity per wake-up, picked from the seven
 * AiAction values in turn by tickCount, then asking to be woken again 200 later. One RoadPlanner,
 * context, is shared by all the peer planners: prepareContext wires it to this town, its world,
 * grid and units, and hands it to every build strategy and to the attack and defense sets, so
 * setWorld or attach must run before the first wake-up. The firm step counts stock and gives each
 * firm a level through setLevel, and the road steps add shortcut roads and remove redundant ones.
 * write and read save and restore tickCount, the random block and the peers in one fixed order.
 */
package com.quavezo.ruyudeshuiha.ai;

import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.roads.walk.RoadWalker;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Carrier;
import com.quavezo.ruyudeshuiha.building.structure.ConstructionSite;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.building.structure.SlotScheduler;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import com.quavezo.ruyudeshuiha.player.VillageScreen;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.ai.attack.AttackRoadSet;
import com.quavezo.ruyudeshuiha.ai.attack.AttackSet;
import com.quavezo.ruyudeshuiha.buildfirm.BuildFirmStrategy;
import com.quavezo.ruyudeshuiha.buildfirm.Planner;
import com.quavezo.ruyudeshuiha.advisor.Advisor;
import com.quavezo.ruyudeshuiha.c.level.LevelData;
import com.quavezo.ruyudeshuiha.c.level.Tile;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.traffic.TrafficEdge;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import pka.android.util.Directions;
import pka.android.util.RandomUtil;
import pka.io.Schema;
import app.serial.graph.Slot;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.pool.IntBlock;
import java.io.IOException;
import java.util.Arrays;

/**
 * AI behaviour for computer-run towns.
 * 
 * <p>Every wake-up performs the next activity of {@link AiAction} in turn
 * and schedules the following wake-up.</p>
 */
public class CityPlanner extends VillageScreen implements Slot
{
	
	/**
	 * Per-level table returned by {@link #getTileValues()}.
	 */
	private static final short ROUTE_LIMITS[][] = {
		{ 40,   4,  4,  4,  4,  2 	     },
		{ 50,   4,  4,  4,  4,  4          },
		{ 50,   4,  4,  4,  4,  4          },
		{ 50,   4,  4,  4,  4,  4          },
		{ 50,   6,  6,  6,  6,  4          },
		{ 50,   10, 10, 10, 10,  4         },
		{ 50,   12, 12, 12, 12,  4         },
		{ 50,   12, 12, 14, 12,  8         },
		{ 50,   12, 12, 16, 12,  8         },
		{ 50,   12, 12, 16, 12,  8         },
	};
	
	/**
	 * Per-level table returned by {@link #getTileIds()}.
	 */
	private static final short BUILD_TABLE[][] = {
			  /*0*/ { 100,   0, 200,   0,   0,  0,  0, 	0,  0,  4 },
			  /*1*/ { 100,   0, 200,  10,  10, 10, 10,  10, 10, 4 },
			  /*2*/ { 100,   0, 200,  10,  10, 10, 10,  10, 10, 4 },
			  /*3*/ { 100,   0, 200,  10,  10, 10, 10,  10, 10, 4 },
			  /*4*/ { 100,   0, 200,  10,  10, 10, 10,  10, 10, 4 },
			  /*5*/ { 100,  10, 200,  10,  10, 10, 10,  10, 10, 4 },
			  /*6*/ { 100,  20, 200,  20,  20, 20, 20,  20, 20, 8 },
			  /*7*/ { 100,  30, 200,  30,  30, 30, 30,  30, 30, 8 },
			  /*8*/ { 100,  40, 200,  40,  40, 40, 40,  40, 40, 8 },
			  /*9*/ { 100,  50, 200,  50,  50, 50, 50,  50, 50, 8 }
	  };
	
	/**
	 * Schema whose create() returns a fresh CityPlanner through CityPlannerFactory.
	 */
	public static final Schema TYPE = new CityPlannerFactory(CityPlanner.class);
	
	/**
	 * Set at the end of each wake-up and returned by getDebugState; write does not save it, so
	 * after a load it stays null until the next wake-up.
	 */
	private transient AiAction lastAction;
	
	/**
	 * Saved and restored by write and read as a whole object.
	 */
	private IntBlock random = new IntBlock('\0');
	
	
	// Attached peers
	
	public RoadPlanner context = new RoadPlanner();
	/**
	 * Like the other peers, it receives the shared context in prepareContext and is serialized
	 * right after context.
	 */
	private Planner buildPlanner = new Planner();
	
	private AttackSet attackPlanner = new AttackSet();
	
	private AttackRoadSet defensePlanner = new AttackRoadSet();
	
	// Switches for the build and attack activities
	
	private static boolean buildEnabled = true;
	/**
	 * Static, so both switches apply to every CityPlanner at once; only the BUILD and ATTACK cases
	 * read them.
	 */
	private static boolean attackEnabled = true;
	
	// Scratch buffers for the firm optimisation
	
	private transient short resourceCounts[] = new short[Commodities.count];
	
	/**
	 * Holds the level for each kind: 1 in normal times, or in an emergency -2 (the byte 0xfe)
	 * except 2 for emergency commodities and their neighbour kinds. It is indexed both by
	 * commodity index and by a construction site's level.
	 */
	private transient byte roadFlags[] =  new byte[TypeTable.kindCount];
	
	public CityPlanner ()
	{
		// Starts with an empty advisor array.
		this.hints = new Advisor[0];
	}

	@Override
	public final void handleEvent ( Tile params )
	{
		// Restores from params first, then sets the context score from the difficulty curve at
		// params.value and resets priority to 0.5.
		restore(params);
		this.context.score = LevelData.difficultyCurve[params.value];
		this.context.priority = 0.5f;
	}
	
	@Override
	public final void setWorld ( Simulation map ) {
		// prepareContext runs after the superclass call so it reads the world fields as that call
		// leaves them.
		super.setWorld(map);
		prepareContext(map);
	}

	@Override
	public final void attach ( Simulation map ) {
		// Same rewiring as setWorld, for the attach path.
		super.attach(map);
		prepareContext(map);
	}
	
	@Override
	protected final short[] getTileIds () {
		// pieceSlot selects one of the ten rows; any slot outside 0 to 9 throws
		// ArrayIndexOutOfBoundsException, and getTileValues below does the same.
		return CityPlanner.BUILD_TABLE[this.pieceSlot];
	}
	
	@Override
	protected final short[] getTileValues () {
		return CityPlanner.ROUTE_LIMITS[this.pieceSlot];
	}
	
	/**
	 * Each call creates a new RoadWalker and fills the discovery stats again, so calling it from
	 * both setWorld and attach rebuilds this state each time.
	 */
	private void prepareContext ( Simulation map ) {
		
		this.context.world = this;
		this.context.game = this.world;
		this.context.settlements = this.boardData;
		this.context.ownedPieces = this.unitTable;
		
		this.context.frontier.map = this.context.game.grid;
		this.context.allPieces = new RoadWalker(this.boardData);
		
		this.buildPlanner.state = this.context;
		for (BuildFirmStrategy mode : this.buildPlanner.strategies) {
			mode.setState(this.context);
		}
		this.buildPlanner.rollout.setState(this.context);
		this.buildPlanner.fallback.setState(this.context);
		this.buildPlanner.expander.setState(this.context);
		this.buildPlanner.evaluator.setState(this.context);
		
		this.defensePlanner.setState(this.context);
		this.attackPlanner.setState(this.context);
		
		// Uses the grid of the map passed in, which the RES_CACHE step later refreshes from
		// this.world.grid.
		this.context.discoveryStats.fill(map.grid);
		
	}
	
	
	// Scheduling
	
	private int tickCount;
	
	/**
	 * Cached once so the rotation needs no new array on every wake-up.
	 */
	private static final AiAction ACTIONS[] = AiAction.values();
	
	@Override
	public final void onWakeup ( int cycles, int reason )
	{
		super.onWakeup(cycles, reason);
		// Without a home depot it only reschedules, and tickCount does not move, so the rotation
		// resumes at the same activity.
		this.clearWakeup();
		if (this.context.world.home == null) {
			this.scheduleWakeup(200);
			return;
		}
		
		// For example, tickCount 9 gives 9 % 7 = 2, which is OPT_FIRM.
		AiAction type2 = CityPlanner.ACTIONS[this.tickCount % CityPlanner.ACTIONS.length];
		switch (type2) 
		
		{
		case MAP_BIT:
			this.context.resetPieceProbabilities();
			break;   
		case RES_CACHE:
			this.context.discoveryStats.fill(this.world.grid);
			break;
		
		case OPT_FIRM: {
			// Scarcity is refreshed first so the levels read further down are current.
			this.context.scarcity.updateScarcity();
			
			// Only towns with at most 5 units try a road toward the edge id, and only when
			// getEdgeId does not return -268435457, no road of this side is there yet and canLink
			// allows it.
			if (this.context.world.unitTable.count <= 5) {
				int dir = this.context.getEdgeId();
				if (dir != -268435457 && !this.world.grid.hasRoad(dir, this.context.world.side)) {
					if (this.canLink(this.context.world.home.position, dir)) {
						this.context.tryBuildRoad(this.context.world.home.position, dir);
					}
				}
			}
			
			Player state = this.context.world;
			Depot stockpile = state.home;
			
			// Count the resources of the home depot and all warehouses
			short counts[] = this.resourceCounts;
			// The buffer is reused between wake-ups, so it is cleared before the home depot and
			// each selected warehouse add their stock into it.
			Arrays.fill(counts, (short) 0);
			stockpile.countStock(counts);
			// selectSameType returns how many warehouses it placed in the selected array.
			int warehouseCount = state.unitTable.selectSameType(Sites.WAREHOUSE);
			for (int i=0; i<warehouseCount; i++) {
				state.unitTable.selected[i].countStock(counts);
			}
					
			int entityCount = this.unitTable.count;
			BinFirm firms[] = this.unitTable.items;
			
			ResourceScarcityTracker scarcity = this.context.scarcity;
			// Emergency mode applies if any commodity is at EMERGENCY.
			boolean emergency = Arrays.asList(scarcity.scarcityLevels).contains(Scarcity.EMERGENCY);
			
			byte firmValue;
			if (emergency) {
				Arrays.fill(this.roadFlags, (byte) 0xfe);
				for (int i=0; i<Commodities.count; i++) {
					if (scarcity.scarcityLevels[i] == Scarcity.EMERGENCY) {
						this.roadFlags[i] = 2;
						byte neighbour[] = this.context.pieceTypes.neighbors[i];
						for (byte kind : neighbour) {
							this.roadFlags[kind] = 2;
						}	
					}
				}
				// firmValue is the level given to construction sites whose type has level -1.
				firmValue = -2;
			} else {
				Arrays.fill(this.roadFlags, (byte) 1);
				firmValue = 1;
			}
			
			// With 20 entities, emergencyHeight is 50, so respond holds when counts[0] < min(75,
			// 50) = 50 and order holds when counts[0] < 25.
			int emergencyHeight = (int) ( (entityCount * 2.0F + 10.0F));
			boolean respond = counts[0] < Math.min(75, emergencyHeight);
			boolean order = counts[0] < (emergencyHeight / 2);
			
			float packageSize;
			// packageSize is the home depot's ammunition per unit of counts[5], or 10 when
			// counts[5] is 0, which avoids a division by zero; 7 ammunition over 4 gives 1.75, so
			// stockDemand is 1.
			if (counts[5] == 0) {
				packageSize = 10.0F;
			} else {
				packageSize = (float) stockpile.stock.stock[Commodities.ammunitionType.id]
						/ counts[5];
			}
			byte stockDemand = (byte) (packageSize > 2 ? 2 : (packageSize > 1 ? 1 : 0));
			
			for (int it=0; it<entityCount; it++) {
				BinFirm subject = firms[it];
				// Empty slots in the unit table are skipped.
				if (subject == null) {
					continue;
				}
				byte newHeight;
				if (subject instanceof ConstructionSite) {
					int type = subject.getType().getLevel();
					// Age is (clock - createdTime) / 20; only sites older than 10000 are checked
					// against the partition of the home depot's node.
					if (((subject.world.clock - subject.createdTime) / 20)
							> 10000) {
						// Drop an old construction site whose tile kind
						// differs from the one of the home depot
						short subjectKind = subject.world.cells[subject.cell].boardData
								.getNodeAt(subject.position).partition;
						short stockpileKind = state.home.world.cells[state.home.cell].boardData
								.getNodeAt(state.home.position).partition;
						if (subjectKind != stockpileKind) {
							subject.deactivate();
							continue;
						}
					}
					// A site's level comes from roadFlags by its level, or firmValue when the
					// level is -1.
					if (type == -1) {
						newHeight = firmValue;
					} else {
						newHeight = roadFlags[type];
					}
				} else if (subject instanceof Carrier) {
					// Carriers older than 20000 are deactivated; the rest get level 0.
					if (((subject.world.clock - subject.createdTime) / 20) > 
																	20000) {
						subject.deactivate();
						continue;
					}
					newHeight = 0;
				} else {
					Site type = subject.getTypeOrNull();
					if (type == Sites.ROBOT) {
						// The cast needs every ROBOT firm to be a SlotScheduler, or it throws
						// ClassCastException.
						SlotScheduler scheduler = (SlotScheduler) subject;
						boolean flaggedLow = false;
						
						// Request every resource that is running low
						for (byte i=0; i<6; i++) {
							// Each of commodities 0 to 5 with fewer than 3 in stock gets bin value
							// 2, the others 0.
							if (counts[i] < 3) {
								scheduler.computeBinPosition(i, (byte) 2);
								flaggedLow = true;
							} else {
								scheduler.computeBinPosition(i, (byte) 0);
							}
						}
						
						// Food-related logic
						if (respond) {
							// Example: counts[0] = 30 with emergencyHeight 50 and nothing else low
							// gives respond without order, so bin 0 gets 5, flaggedLow stays
							// false, and bin 5 then gets 20.
							if (order || !flaggedLow) {
								scheduler.computeBinPosition((byte) 0, (byte) 5);
								flaggedLow = order;
							}
						}
						if (!flaggedLow) {
							scheduler.computeBinPosition((byte) 5, (byte) 20);
						}
						
						
						// An emergency forces level 0 over any low-stock request.
						if (emergency) {
							newHeight = 0;	
						} else if (flaggedLow) {
							newHeight = 2;
						} else {
							newHeight = stockDemand;
						}
						
					} else if ((type == Sites.GUARD) || (type == Sites.DEFENSE)) {
						// With no opponent unit, level is 0; a foe within 25 of home gives 2;
						// otherwise the foe's distance to the firm decides: over 30 gives -1, over
						// 25 gives 0, over 12.5 gives 1, and at 20, say, the level is 1.
						PhysicalAgent foe = this.opponent().unitTable
								.nearest(subject.position);
						if (foe == null) {
							newHeight = 0;
						} else {
							int distHome = Directions.manhattanDistance(foe
									.position, stockpile.position);
							if (distHome <= 25) {
								newHeight = 2;
							} else {
								int dist = Directions.manhattanDistance(foe
										.position, subject.position);
								
								if (dist > 30.000002F) {
									newHeight = -1;
								} else if (dist > 25) {
									newHeight = 0;	
								} else if (dist > 12.5F) {
									newHeight = 1;
								} else {
									// Within 12.5, DEFENSE stays at 1 while GUARD goes to 2.
									newHeight = (byte) ((type == Sites.DEFENSE) ? 1 : 2);
								}
							}
						}
						
						
					} else if (type == Sites.WAREHOUSE) {
						// A warehouse with nonzero progress gets -2, otherwise 0.
						if (subject.progress != 0) {
							newHeight = -2;
						} else {
							newHeight = 0;
						}
						
					} else {
						
						// Hand an old firm staffed by a rank-20 agent with
						// few sales back to the world
						boolean heavyWork = false;
						// Only firms with a nonzero rate are checked. Firms older than 5000 with a
						// rank-20 agent and at most 10 sales are converted and skip the
						// level.
						if (!(type.rate == 0)
								&& ((subject.world.clock - 
										subject.createdTime) / 20) > 5000) {
							// staffBins may be null, and entries without an agent are skipped.
							if (subject.staffBins != null) {
								for (Order robot : subject.staffBins) {
									if ((robot.agent != null) && (robot
											.agent.getPriority()) == 20) {
										heavyWork = true;
										break;
									}
								}
							}
							// Converted firms skip setLevel through the continue.
							if (heavyWork && subject.history.sum() <= 10) {
								this.world.convert(subject);
								continue;
							}
						}
						
						
						// Outside an emergency the commodity's scarcity weight is used as is; in
						// one, non-emergency commodities get one less, but never below -2.
						byte typeId = type.getLevel();
						if (typeId == -1) {
							newHeight = 0;
						} else {
							Scarcity score = scarcity.scarcityLevels[typeId];
							if (!emergency) {
								newHeight = score.weight;
							} else if (score == Scarcity.EMERGENCY) {
								newHeight = score.weight;
							} else {
								newHeight = (byte) Math.max(-2, score.weight - 1);
							}
						}
					}
							
				}

				// setLevel is called only when the level actually changes.
				if (subject.rank == newHeight) {
					continue;
				}
				subject.setLevel(newHeight);
			}
			break;
		}
		
		case OPT_ROADS: {
			this.context.resetPieceProbabilities();
			
			// Occasionally occupy the strip in front of the home depot
			// when enough players stand on it
			if (RandomUtil.random.nextInt(10) == 0) {
				Depot home = this.context.world.home;
				RoadPlanner context = this.context;
				TileMap map = context.game.grid;
				
				// dir is the depot's facing step, and neighbor and neighbor2 are the two
				// perpendicular steps from rotation + 1 and rotation + 3, modulo 4.
				int dir = Directions.PACKED_DIRS4[home.rotation];
				int neighbor = Directions.PACKED_DIRS4[(home.rotation + 1) % 4];
				int neighbor2 = Directions.PACKED_DIRS4[(home.rotation + 3) % 4];
				
				int i = 0;
				int item = home.position + dir;
				int n = 0;
				// Positions hold the row in the high 16 bits and the column in the low short, so
				// each tile index is width * row + column; three steps forward, each with both
				// sides, cover nine tiles.
				while (i < 3) {
					ExtendedTile tileC = map.tiles3[map.width * (item >> 16) 
					                                       + (short) item];
					if (tileC != null) {
						n += tileC.countPlayers();
					}
					tileC = map.tiles3[map.width * ((item + neighbor) >> 16) 
					                                       + (short) (item + neighbor)];
					if (tileC != null) {
						n += tileC.countPlayers();
					}
					tileC = map.tiles3[map.width * ((item + neighbor2) >> 16) 
					                                       + (short) (item + neighbor2)];
					if (tileC != null) {
						n += tileC.countPlayers();
					}
					i++;
					item += dir;
				}		
				// With 8 or more players counted over the nine tiles, all nine are occupied.
				if (n >= 8) {
					i = 0;
					item = home.position + dir;
					while (i < 3) {
						context.world.occupy(item, true);
						context.world.occupy(item + neighbor, true);
						context.world.occupy(item + neighbor2, true);
						i++;
						item += dir;
					}
				}
			}
			
			// Connect two close road nodes if the existing route is a detour
			int attempt = 0;
			// Up to 100 tries to draw two distinct settlements less than 20 apart; the first such
			// pair ends the loop whether a road is built or not.
			while (attempt < 100) {
				TrafficNode first = this.context.randomSettlement();
				TrafficNode second = this.context.randomSettlement();
				if (first == second 
						|| Directions.manhattanDistance(first.tileIndex, second.tileIndex) >= 20) {
					attempt++;
					continue;
				}
				float distance = this.context.game.stats.pathCost(
						this.context.world.boardData, first, second);
				// Example: path cost 12 and a planned road of 7 tiles gives 7 < 12 - 4 = 8, so the
				// road is claimed.
				if (distance > 4.0F 
						&& this.context.planRoad(first.tileIndex, second.tileIndex, false)
						&& this.context.roadPath.size() < distance - 4.0F) {
					this.context.world.claimPath(this.context.roadPath);
				}
				break;
			}
				
			// Remove useless roads
			int slack = RandomUtil.random.nextDouble() < 0.1 ? 10 : 2;
			TileMap grid = this.context.game.grid;
			// A random starting direction keeps any one direction from always being tried first.
			byte startDir = (byte) RandomUtil.random.nextInt(4);
			search: for (int tries = 0; tries < 10; tries++) {
				TrafficNode node = this.context.randomSettlement();
				TrafficEdge[] edges = node.edges;
				for (byte d = 0; d < 4; d++) {
					byte edgeDir = (byte) ((d + startDir) % 4);
					if (edges[edgeDir] != null) {
						// Measure the route between both ends without this edge
						TrafficEdge edge = edges[edgeDir];
						// The edge is nulled only while the path cost is measured and is put back
						// before anything else, so the graph is unchanged unless the walker
						// removes the road.
						edges[edgeDir] = null;
						float detour = this.context.game.stats.pathCost(
								this.context.world.boardData, node,
								this.context.world.boardData.getNodeByIndex(edge.target));
						edges[edgeDir] = edge;
						// blocked reads bit 25 of the tile one step in that direction.
						boolean blocked = (byte) (grid.getTile(node.tileIndex 
								+ Directions.PACKED_DIRS4[edgeDir]) >>> 25 & 1) != 0;
						// A cost of -1 is never removed; otherwise, with weight 5 and slack 2, a
						// detour of 7 or less is enough for removal.
						if (detour != -1.0F && (blocked || detour <= edge.weight + slack)) {
							String message = "removeUselessRoads " + Directions.formatPoint(node.tileIndex)
									+ " dir=" + (int) edgeDir + " => dist=" + detour;
							int tile = node.tileIndex;
							String removal = "Ai.removeRoad() " + Directions.formatPoint(tile) 
									+ " " + (int) edgeDir;
							// The walker starts at the node's tile in the edge direction and is
							// applied to the player; only the first match per wake-up is handled.
							this.context.allPieces.setStart(tile, edgeDir);
							this.context.allPieces.visit(this.context.world);
							break search;
						}
					}
				}
			}
			
			// Runs after both road steps, whatever they did.
			this.context.fillDeadEnds();
			break;
		}
			
		case REPAIR_ROADS:
			this.context.resetPieceProbabilities();
			this.context.buildRandomRoadBetween();
			break;
			
		case BUILD:
			this.context.resetPieceProbabilities();
			if (buildEnabled) {
				// The bias table is collected before the best road is built and the build planner
				// runs.
				this.context.biasTable.collect(this);
				this.context.buildBestRoad();
				this.buildPlanner.run();
			}
			break;
			
		case ATTACK:
			if (attackEnabled)
			{
				// Attack is updated before defense on each ATTACK turn.
				this.attackPlanner.update();
				this.defensePlanner.update();
			}
			break;
			
		default:
			break;
		}
		
		// Plan next evaluation wake-up
		this.lastAction = type2;
		// tickCount advances only after an activity has run, and the next wake-up is always
		// requested.
		++this.tickCount;
		this.scheduleWakeup(200);
	}

	@Override
	public final Object getDebugState ( ) {
		return this.lastAction;
	}

	@Override
	public final void onBegin ( PhysicalAgent source, PhysicalAgent target ) {
		super.onBegin(source, target);
	}
	
	// Save/Load implementation

	@Override
	public final void write ( OutputWriter data ) throws IOException {
		super.write(data);
		// The write order must match read exactly. Saving tickCount lets the rotation resume
		// at the same activity.
		data.output.writeInt(this.tickCount);
		data.writeObject(this.random);
		data.writeInto(this.context);
		data.writeInto(this.buildPlanner);
		data.writeInto(this.attackPlanner);
		data.writeInto(this.defensePlanner);
	}

	@Override
	public final void read ( InputReader data, int format )
			throws IOException {
		super.read(data, format);
		// Reads in the same order write used; format is passed only to the superclass.
		this.tickCount = data.input.readInt();
		this.random = (IntBlock) data.readObject(IntBlock.class);
		data.readInto(this.context);
		data.readInto(this.buildPlanner);
		data.readInto(this.attackPlanner);
		data.readInto(this.defensePlanner);
	}

	@Override
	public final void writeReferences ( OutputWriter data )
			throws IOException {
		super.writeReferences(data);
	}

	@Override
	public final void readReferences ( InputReader data, int format )
			throws IOException {
		super.readReferences(data, format);
	}
	
}
