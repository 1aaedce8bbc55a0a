/*
 * Drives an agent through shared State objects on wakeups. onWakeup adds the elapsed interval to
 * timeRemaining and lets the current state update, and during that update a state moves the agent
 * on by calling transition. A newly entered state gets enter, and the time left over is fed to it
 * in the same call. The current state is saved under its owner's name and rebuilt on read through
 * stateFromName.
 */
package com.quavezo.ruyudeshuiha.agent.state;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.agent.AgentException;
import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.util.Diagnostics;

import java.io.IOException;

public abstract class TimedAgent extends PhysicalAgent {
	public static final Schema descriptor = new TimedAgentDescriptor(TimedAgent.class);
	/**
	 * Current state; transient because write stores it by name instead.
	 */
	protected transient State state3;
	protected int timeRemaining;
	public transient boolean inUpdate;
	private transient boolean transitioned;

	/**
	 * Example: with interval 500 the state calls transition(next, 120), next is entered,
	 * wakeupTime is reset to -1 and next updates with 120 in this same call. A wakeupTime of -2
	 * ends the chain after enter, and a wakeupTime still at -1 at the end is logged.
	 */
	@Override
	public final void onWakeup(int wakeupUnixTime, int interval) {
		assert (!this.inUpdate);
		this.timeRemaining += interval;
		this.inUpdate = true;
		// Follow chained state transitions, at most 100 per wakeup.
		for (int i = 0; i < 100; ) {
			if (this.active) {
				State old = this.state3;
				SystemClock.uptimeMillis();
				this.transitioned = false;
				this.state3.update(this, interval);
				SystemClock.uptimeMillis();
				if (this.state3 != old) {
					State entered = this.state3;
					entered.enter(this);
					assert (entered == this.state3) : ("State transition while onTransition() not allowed: " + entered);
					if (this.wakeupTime != -2) {
						this.wakeupTime = -1;
						interval = this.timeRemaining;
						i++;
						continue;
					}
				}
			} else if (this.timeRemaining >= 2000) {
				sleepIndefinitely();
			} else {
				this.onTick(interval);
				scheduleWakeup(2000 - this.timeRemaining);
			}
			if (this.wakeupTime == -1) {
				log("Wakeup time not set");
			}
			this.inUpdate = false;
			return;
		}
		// Reached only after 100 chained transitions in one wakeup.
		throw new AgentException("Endless Transition Loop");
	}

	@Override
	public void deactivate() {
		super.deactivate();
		this.timeRemaining = 0;
	}

	public void onTick(int i) {
	}

	public final void setWorld(StateProvider stateProvider) {
		final State newState = this.state3 = stateProvider.getState();
		this.timeRemaining = 0;
		newState.enter(this);
	}

	/**
	 * Only inside update, once per step, to a non-null state that differs from the current one;
	 * the time given is what the new state updates with next.
	 */
	public final void transition(State newState, int timeRemaining) {
		assert (this.inUpdate);
		assert (!this.transitioned) : ("Already transitioned to: " + this.state3 + " , now:" + newState);
		assert (timeRemaining >= 0) : ("dtRemaining=" + timeRemaining);
		assert (newState != null) : ("Null state, agent: " + this);
		assert (newState != this.state3) : ("Same state: " + this);
		this.state3 = newState;
		this.timeRemaining = timeRemaining;
		this.transitioned = true;
	}

	public final void resetTime() {
		this.timeRemaining = 0;
	}

	public final State getState() {
		return this.state3;
	}

	/**
	 * Outside an update only; unlike setWorld it does not call enter.
	 */
	public final void onResult(State state) {
		assert (!this.inUpdate);
		this.state3 = state;
		this.timeRemaining = 0;
	}

	public final int getTimeRemaining() {
		return this.timeRemaining;
	}

	@Override
	public final Object getDebugState() {
		return this.state3;
	}

	/**
	 * True while a wakeup is scheduled or a transition happened in the current step.
	 */
	public final boolean isActive() {
		return this.wakeupTime != -1 || this.transitioned;
	}

	@Override
	public String toString() {
		return super.toString() + ":" + this.state3;
	}

	@Override
	public void write(OutputWriter outputWriter) throws IOException {
		super.write(outputWriter);
		outputWriter.output.writeInt(this.timeRemaining);
		// Needs the state's owner to be set, as WorkerState does.
		outputWriter.writeString(this.state3.owner.toString());
	}

	@Override
	public void read(InputReader inputReader, int version) throws IOException {
		super.read(inputReader, version);
		this.timeRemaining = inputReader.input.readInt();
		final String stateId = inputReader.readString();
		this.state3 = this.stateFromName(stateId);
		assert (this.state3 != null) : ("stateId=" + stateId + ", agent=" + Diagnostics.identityString(this));
	}

	@Override
	public void writeReferences(OutputWriter outputWriter) throws IOException {
		super.writeReferences(outputWriter);
	}

	@Override
	public void readReferences(InputReader inputReader, int referenceId) throws IOException {
		super.readReferences(inputReader, referenceId);
	}

	/**
	 * Must return the State whose owner's toString equals stateName, as written by write.
	 */
	public abstract State stateFromName(String stateName);
}
