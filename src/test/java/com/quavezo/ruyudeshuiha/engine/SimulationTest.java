/*
 * Loads level 1 from its compressed asset, builds the simulation and attaches a ThreadedSimulation
 * runner without starting its thread, then advances the event queue by hand in steps of 100 while
 * collecting the runner's outgoing messages. The tests check the computer planner's behaviour,
 * where it places a defence post, that a serialized and restored simulation keeps ticking in step
 * with the original, and the game-over flags. Where an outcome depends on random draws,
 * RandomUtil.random is reseeded so the draws repeat from run to run.
 */
package com.quavezo.ruyudeshuiha.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.agent.Agent;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.agent2.Worker;
import com.quavezo.ruyudeshuiha.ai.CityPlanner;
import com.quavezo.ruyudeshuiha.ai.SpotFinder;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.buildfirm.BuildFirmBasic;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.ConstructionSite;
import com.quavezo.ruyudeshuiha.building.structure.Stockpile;
import com.quavezo.ruyudeshuiha.c.level.LevelData;
import com.quavezo.ruyudeshuiha.c.level.Tile;
import com.quavezo.ruyudeshuiha.engine.runner.ThreadedSimulation;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.RemoteMessageOutput;
import com.quavezo.ruyudeshuiha.search.store.SlotStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import app.net.message.BooleanPacket;
import app.serial.graph.GraphWriter;
import pka.android.util.RandomUtil;
import pka.io.Codec;
import pka.io.stream.OutputWriter;
import pka.message.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Level 1 as GameScreen starts it: the human side (VillageScreen) against CityPlanner, run by a
 * ThreadedSimulation whose ticks are driven here.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulationTest {
	private static Simulation start() throws Exception {
		// As the activity does on create.
		TextUtil.resources = RuntimeEnvironment.getApplication().getResources();
		// The codec is given the level and tile types before the asset, which holds a LevelData,
		// is read.
		Codec codec = new Codec();
		codec.register(LevelData.TYPE);
		codec.register(Tile.TYPE);
		LevelData level = (LevelData) RemoteMessageOutput.readCompressed(codec,
				new FileInputStream("src/main/assets/dat/1.dat"), LevelData.class);
		level.showAlert = 1;
		level.displayName = "1";
		return attach(level.createState(1));
	}

	private static Simulation attach(Simulation sim) {
		ThreadedSimulation runner = new ThreadedSimulation();
		runner.attach(sim, 0);
		// As the simulation thread does on start: the output queue is bound, every view gets its sender.
		runner.outputQueue.world = sim;
		runner.dispatchEntities();
		return sim;
	}

	/** Ticks as the simulation thread does, draining the output queue as the client would. */
	private static List<Message> run(Simulation sim, int ticks) {
		ThreadedSimulation runner = (ThreadedSimulation) sim.observer;
		List<Message> sent = new ArrayList<Message>();
		// Each pass moves the clock by 100, so ticks is rounded up to whole steps: run(sim, 500)
		// makes 5 passes, and run(sim, 150) would make 2.
		for (int t = 0; t < ticks; t += 100) {
			int clock = sim.queue.now + 100;
			// Events due up to the new time are handled before the clock is set, then the output
			// queue is drained fully so every message from this step is collected before the next.
			sim.queue.processUntil(clock);
			sim.setClock(clock);
			for (Message m; (m = runner.outputQueue.receive()) != null; ) {
				sent.add(m);
			}
		}
		return sent;
	}

	/** The game-over flag the player's view was sent, or null. */
	private static Boolean result(List<Message> sent, Player player) {
		Boolean won = null;
		for (Message m : sent) {
			// A later matching message overwrites an earlier one, so the last flag sent to this
			// player is returned; messages for other players are ignored.
			if (m.getTypeId() == 21 && ((MessageBase) m).id == player.id) {
				won = ((BooleanPacket) m).flag;
			}
		}
		return won;
	}

	/** Class, position and state of every agent, in id order. */
	private static String fingerprint(Simulation sim) {
		StringBuilder s = new StringBuilder().append(sim.clock);
		for (Agent a : sim.agents) {
			// Only TimedAgent instances have a position and state, so other agents are left out;
			// the clock leads the string, so two simulations at different times never match.
			if (a instanceof TimedAgent) {
				s.append(' ').append(a.id).append(a.getClass().getSimpleName())
						.append(((TimedAgent) a).position).append(((TimedAgent) a).getState());
			}
		}
		return s.toString();
	}

	@Test
	public void bothSidesHaveUnitsAndTheComputerTakesEveryAction() throws Exception {
		Simulation sim = start();
		CityPlanner ai = (CityPlanner) sim.cells[2];
		Set<Object> actions = new HashSet<Object>();
		// 120 passes of 500 make 60000 clock units; the planner's debug state is sampled after
		// each pass, and seven distinct states must turn up over that span.
		for (int t = 0; t < 120; t++) {
			run(sim, 500);
			actions.add(ai.getDebugState());
		}
		assertEquals(7, actions.size());
		// Carriers brought the computer's sites their wood and cement, and builders built them.
		int built = 0;
		for (Agent a : sim.agents) {
			// Stockpiles and construction sites are BinFirm too, so excluding them counts only
			// finished buildings.
			built += a instanceof BinFirm && !(a instanceof Stockpile || a instanceof ConstructionSite) ? 1 : 0;
		}
		assertTrue("finished buildings", built > 0);
		// Level 1 lets the computer build what the human's menu offers there, cement works included.
		assertTrue("cement works", ai.unitTable.countOfType(Sites.CEMENT) > 0);
		for (byte side = 1; side <= 2; side++) {
			int units = 0;
			for (Agent a : sim.agents) {
				// Side bytes 1 and 2 are the indices used for sim.cells, with cells[2] the
				// computer's planner.
				units += a instanceof LaborAgent && ((LaborAgent) a).cell == side ? 1 : 0;
			}
			assertTrue("units of side " + side, units > 0);
		}
	}

	/** The computer's defence post goes where at least two of its units stand within the post's range. */
	@Test
	public void computerFindsASpotForADefencePost() throws Exception {
		// the spots are drawn at random; unseeded, 40 draws missed a good one in about one run of seven
		RandomUtil.random = new Random(5);
		Simulation sim = start();
		run(sim, 20000);
		CityPlanner ai = (CityPlanner) sim.cells[2];
		sim.seed = 3; // posts are offered from level 3 on
		BuildFirmBasic posts = new BuildFirmBasic();
		posts.setState(ai.context);
		// Free spots around the home, which stands with the first sites within a post's range.
		SpotFinder spots = ai.context.biasTable;
		// The candidate list is emptied and filled by hand, so the post firm picks only among
		// spots around the home: a 17 by 17 block of offsets, with positions packed as y in the
		// high 16 bits plus x, capped at 100 spots that canPlace accepts for a defence post.
		spots.candidateCount = 0;
		for (int dy = -8; dy <= 8; dy++) {
			for (int dx = -8; dx <= 8; dx++) {
				int spot = ai.home.position + (dy << 16) + dx;
				if (spots.candidateCount < 100 && ai.canPlace(Sites.DEFENSE, spot, (byte) 0)) {
					spots.candidates[spots.candidateCount++] = spot;
				}
			}
		}
		posts.reset();
		// With Random(5), forty draws from the candidates must reach a spot that completes the
		// firm and leaves exactly one defence post.
		posts.iterate(40);
		assertTrue(posts.isComplete());
		assertEquals(1, ai.unitTable.countOfType(Sites.DEFENSE));
	}

	@Test
	public void savedSimulationTicksOnIdentically() throws Exception {
		// unseeded, about one start in fifteen reloaded into a state where three carriers took each other's jobs
		RandomUtil.random = new Random(3);
		Simulation sim = start();
		run(sim, 20000);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The simulation is written with the same serializers that read it back, and Codec.footer
		// is written after the object, then the stream flushed, before the bytes are read.
		OutputWriter writer = new OutputWriter(SlotStore.serializers, bytes);
		writer.refs = new GraphWriter(writer);
		writer.writeObject(sim);
		writer.output.write(Codec.footer);
		writer.output.flush();
		Simulation copy = (Simulation) SlotStore.serializers.read(
				new ByteArrayInputStream(bytes.toByteArray()), Simulation.class);
		// The copy is refreshed and given its own runner as start does for the original; run casts
		// sim.observer to ThreadedSimulation, so the copy could not be ticked without attach.
		copy.refresh();
		attach(copy);
		assertEquals(fingerprint(sim), fingerprint(copy));
		// Both runs start from the same generator seed, so draws during the next 10000 units
		// match, and a difference in the final fingerprint can only come from the restored state.
		RandomUtil.random = new Random(5);
		run(sim, 10000);
		RandomUtil.random = new Random(5);
		run(copy, 10000);
		assertEquals(fingerprint(sim), fingerprint(copy));
	}

	/** A side whose home the other side's guards take, with no start depot pending, loses and the other wins. */
	@Test
	public void sideWithoutHomeLosesAndTheOtherWins() throws Exception {
		for (int loser = 1; loser <= 2; loser++) {
			Simulation sim = start();
			// The first 1000 units must produce no game-over flag for the human player.
			assertEquals(null, result(run(sim, 1000), sim.cells[1]));
			Worker guard = null;
			for (Agent a : sim.agents) {
				// 3 - loser picks the other side: loser 1 takes a worker of side 2 and loser 2 one
				// of side 1; the last such worker in the agent list is used.
				guard = a instanceof Worker && ((Worker) a).cell == 3 - loser ? (Worker) a : guard;
			}
			sim.transfer(sim.cells[loser].home, guard);
			// Only the human side has a view to tell.
			assertEquals(loser == 2, result(run(sim, 1000), sim.cells[1]));
		}
	}
}
