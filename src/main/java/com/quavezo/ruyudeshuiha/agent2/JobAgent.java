/*
 * Labor agent that also holds a job slot at its firm: reset puts it into JobState.FindingJob, the
 * slot is sent through the view and saved, and it is cancelled on the firm whenever the job is
 * removed.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityType;
import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.engine.server.ServerContext;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class JobAgent extends LaborAgent {
	static final ActivityDef cwrkState = ActivityType.CWRK.activity;
	static final ActivityDef cwrkPreState = ActivityType.CWRK_PRE.activity;
	static final ActivityDef cwrkPostState = ActivityType.CWRK_POST.activity;
	public static final Schema TYPE_JOB = new JobAgentDescriptor(JobAgent.class);
	/**
	 * -1 means no slot; onJobRemoved cancels a slot only when one is set.
	 */
	public short jobSlot = -1;
	byte jobFlag = 0;

	@Override
	public final void reset() {
		super.reset();
		// Enters the state at once with no time left over.
		this.setWorld(JobState.FindingJob);
	}

	@Override
	public final void copyStateTo(StateMessageHandler stateMessageHandler, ServerContext context) {
		// Base fields first, then the job slot.
		super.copyStateTo(stateMessageHandler, context);
		((ActionMessageHandler) this.view).sendShortState(this.jobSlot);
	}

	public final void refreshWork() {
		((ActionMessageHandler) view).sendShortState(this.jobSlot);
	}

	@Override
	protected final void onJobRemoved(BinFirm firm) {
		super.onJobRemoved(firm);
		if (this.jobSlot != -1) {
			// Runs before LaborAgent clears job, so firm is still the old employer.
			firm.cancelTakeCommodity(this.jobSlot);
			this.jobSlot = -1;
		}
	}

	@Override
	public final State stateFromName(String stateName) {
		// The name is the state owner's name as saved by TimedAgent.write.
		return JobState.valueOf(stateName).handler;
	}

	@Override
	public final void write(OutputWriter outputWriter) throws IOException {
		super.write(outputWriter);
		// Order must match read: slot as short, then flag as byte, after the LaborAgent fields.
		outputWriter.output.writeShort(this.jobSlot);
		outputWriter.output.write(this.jobFlag);
	}

	@Override
	public final void read(InputReader inputReader, int sectionLength) throws IOException {
		super.read(inputReader, sectionLength);
		this.jobSlot = inputReader.input.readShort();
		this.jobFlag = inputReader.input.readByte();
	}

	@Override
	public final void writeReferences(OutputWriter outputWriter) throws IOException {
		super.writeReferences(outputWriter);
	}

	@Override
	public final void readReferences(InputReader inputReader, int totalLength) throws IOException {
		super.readReferences(inputReader, totalLength);
	}
}
