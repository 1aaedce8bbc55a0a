/*
 * Runs a Simulation on a background SimThread and mediates between it and outside callers. attach
 * hooks the world's observer and sender fields to a ServerContext built on one ServerOutputQueue.
 * startThread launches the loop, and requestStop, pauseAndWait and resume drive it through the
 * stopped and suspended flags, each synchronized on the thread object. state is 0 before start,
 * then 1 running, 2 suspended and 3 finished.
 */
package com.quavezo.ruyudeshuiha.engine.runner;

import com.quavezo.ruyudeshuiha.tiles.Scale;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.agent.Agent;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.engine.server.ServerContext;
import com.quavezo.ruyudeshuiha.engine.server.ServerInputQueue;
import com.quavezo.ruyudeshuiha.engine.server.ServerOutputQueue;

public class ThreadedSimulation extends SaveGameManager {
    public byte state = 0;
    /**
     * inQueue feeds cells[inputDelay]. outQueue, when non-null, feeds cells[inputDelayB], and its
     * overflow stops the loop.
     */
    public ServerInputQueue inQueue;
    public ServerInputQueue outQueue;
    public ServerOutputQueue outputQueue;
    /**
     * SimThread uses these as indices into world.cells to pick each queue's receiver.
     */
    public byte inputDelay;
    public byte inputDelayB;    // 值=1
    protected Thread thread;
    protected boolean stopped;
    protected boolean suspended;
    protected SimulationListener listener;
    public ServerContext frameSync;
    /**
     * SimThread adds each tick's duration here; sleepTotal counts the milliseconds slept to pad
     * ticks to 25 ms.
     */
    int lagTotal;    // 延迟时间累计值（mS）
    int sleepTotal;

    public ThreadedSimulation() {
        this.inQueue = new ServerInputQueue();
        this.outputQueue = new ServerOutputQueue((byte) 0);
        this.frameSync = new ServerContext(outputQueue);
        new Scale();
        this.inputDelay = 1;
        this.inputDelayB = 1;
    }

    @Override
    public final void attach(Simulation world, int slot) {
        super.attach(world, slot);
        // A world may have only one observer. The hooks below route its output through frameSync's
        // senders.
        assert world.observer == null;

        world.observer = this;
        world.indexPool = frameSync.clockState;
        world.timer = frameSync.viewState;
        world.grid.renderer = frameSync.worldState;
    }

    public final void setListener(SimulationListener listener) {
        this.listener = listener;
    }

    public final void startThread() {
        // Allows one thread per instance. The output queue records it so its owner-thread
        // assertions can check callers.
        assert this.thread == null;
        this.thread = new SimThread(this);
        this.outputQueue.thread = this.thread;
        this.thread.start();
    }

    /**
     * Renders the grid, then passes agents to tickActor in three passes: Players first, BinFirms
     * second and every other agent last. It then hands the world seed to indexPool.
     */
    public final void dispatchEntities() {
        this.world.grid.render();

        for (Object element : this.world.queue.queue.items) {
            if (element instanceof Agent && element instanceof Player) {
                this.tickActor((Player) element);
            }
        }
        for (Object element : this.world.queue.queue.items) {
            if (element instanceof Agent && element instanceof BinFirm) {
                this.tickActor((BinFirm) element);
            }
        }

        for (Object element : this.world.queue.queue.items) {
            if (element instanceof Agent && !(element instanceof BinFirm) && !(element instanceof Player)) {
                this.tickActor((Agent) element);
            }
        }
        this.world.indexPool.onIntA(this.world.seed);
    }

    public final void tickActor(Agent agent) {
        // Agents without a view are skipped.
        if (agent.view != null) {
            agent.copyStateTo(this.frameSync.clockState, this.frameSync);
            agent.onUpdate();
        }
    }

    public final boolean isSimThread() {
        return Thread.currentThread() == this.thread;
    }

    /**
     * startThread must have run, since the lock is taken on thread. The loop sees the flag at its
     * next pass.
     */
    public final void requestStop() {
        synchronized (this.thread) {
            this.stopped = true;
        }
    }

    /**
     * Blocks until the loop reports suspended or finished. Interrupts are ignored and the wait
     * continues. Locking on thread requires startThread to have run first.
     */
    public final void pauseAndWait() {
        synchronized (this.thread) {
            this.suspended = true;
            if (this.thread != null) {
                synchronized (this.thread) {
                    // 2 = suspended, 3 = finished
                    while (this.state != 2 && this.state != 3) {
                        try {
                            this.thread.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless suspended; notifyAll wakes the loop from its wait.
     */
    public final void resume() {
        if (this.thread != null) {
            synchronized (this.thread) {
                if (this.suspended) {
                    this.suspended = false;
                    this.thread.notifyAll();
                }
            }
        }
    }
}
