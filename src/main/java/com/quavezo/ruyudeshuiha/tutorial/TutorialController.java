/*
 * Runs the tutorial as a player screen. It holds a fixed, ordered list of steps and the index of
 * the active one, and forwards path claims, route creation, successful attacks and wakeups to that
 * step. Steps call refreshStock through onStop to move to the next step. Only the index is saved;
 * the constructor rebuilds the steps. The first wakeup starts step 0, and every wakeup reschedules
 * itself.
 */
package com.quavezo.ruyudeshuiha.tutorial;

import app.net.message.TextPacketSender;

import java.io.IOException;

import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.TextMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import com.quavezo.ruyudeshuiha.engine.server.ServerContext;
import com.quavezo.ruyudeshuiha.building.structure.ConstructionSite;
import com.quavezo.ruyudeshuiha.player.VillageScreen;

import pka.android.trace.TraceLog;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.ai.search.grid.GridPath;

public class TutorialController extends VillageScreen {
	/**
	 * Schema used to recreate this controller when saved state is loaded.
	 */
	public static final Schema factory = new TutorialControllerFactory(TutorialController.class);
	// -1 until the first step has been started
	private int currentStep;
	/**
	 * Not serialized. The constructor always rebuilds it, and write stores only currentStep.
	 */
	private transient TutorialStep[] steps;

	public TutorialController() {
		steps = (new TutorialStep[]{
			new IntroStep(),
			new BuildStep(),
			new HarvestStep(),
			new RoadStep(),
			new GateStep(),
			new ScoutStep(),
			new RoadTutorial(),
			new FinalTutorial(),
		});
		currentStep = -1;
		// Each step gets a back-reference to this controller, its own index as mode, and the last
		// index as level, so with eight steps level is 7.
		for(int i = 0; i < steps.length; i++) {
			TutorialStep step = steps[i];
			step.controller = this;
			step.mode = i;
			step.level = steps.length - 1;
		}
	}
	
	@Override
	protected final ValueMessageHandler createModel() {
		return new TextPacketSender();
	}
	
	@Override
	public final void copyStateTo(StateMessageHandler view, ServerContext context) {
		super.copyStateTo(view, context);
		// Clamps an index that has run past the last step, so with eight steps a stored 8 becomes
		// 7, and the active step is sent again and restarted.
		if(currentStep >= steps.length)
			currentStep = steps.length - 1;
		((TextMessageHandler)view2).sendReference(getCurrentStep());
		if(currentStep != -1) {
			getCurrentStep().startCountdown();
		}
	}

	private TutorialStep getCurrentStep() {
		// Before the tutorial has started, events go to the first step, so callers always receive
		// a step.
		return currentStep != -1 ? steps[currentStep] : steps[0];
	}

	@Override
	public final boolean claimPath(GridPath path) {
		boolean result = super.claimPath(path);
		TutorialStep step = getCurrentStep();
		// The step sees the path after the superclass has claimed it, and the result is not
		// changed.
		step.onPath(path);
		return result;
	}

	@Override
	public final ConstructionSite createRoute(Site site, int index, byte mode) {
		TutorialStep step = getCurrentStep();
		// The step's answer is ignored, so the route is always created.
		step.allowsPlace(site, index);
		return super.createRoute(site, index, mode);
	}

	@Override
	public final boolean dispatchAttack(int x, int y, boolean production) {
		boolean result = super.dispatchAttack(x, y, production);
		// Only successful moves are reported to the step.
		if(result == true) {
			TutorialStep step = getCurrentStep();
			step.onAfterMove();
		}
		return result;
	}

	@Override
	public final void onWakeup(int deltaTime, int flag) {
		super.onWakeup(deltaTime, flag);
		clearWakeup();
		// The first wakeup moves the index from -1 to 0 and starts the first step.
		if(currentStep == -1)
			refreshStock();
		TutorialStep step = getCurrentStep();
		if(step != null)
			step.tick(deltaTime);
		// Rescheduled on every call, so tick keeps running on each wakeup.
		scheduleWakeup(100);
	}

	// Advances to the next tutorial step and shows it
	public final void refreshStock() {
		// The index is advanced before it is logged and sent, so the trace event names the new
		// step.
		currentStep++;
		TraceLog.instance.writeEvent((new StringBuilder()).append("Tut").append(currentStep).toString());
		((TextMessageHandler)view2).sendReference(getCurrentStep());
		TutorialStep step = getCurrentStep();
		step.startCountdown();
	}

	// Persists the tutorial progress
	@Override
	public final void write(OutputWriter writer) throws IOException {
		super.write(writer);
		int step = this.currentStep;
		// Written after the superclass data, in the same order that read uses.
		writer.output.writeInt(step);
	}

	@Override
	public final void read(InputReader reader, int version) throws IOException {
		super.read(reader, version);
		// Reads the index in the same order write wrote it.
		currentStep = reader.input.readInt();
	}

	@Override
	public final void writeReferences(OutputWriter writer) throws IOException {
		super.writeReferences(writer);
	}

	@Override
	public final void readReferences(InputReader reader, int version) throws IOException {
		super.readReferences(reader, version);
	}
}
