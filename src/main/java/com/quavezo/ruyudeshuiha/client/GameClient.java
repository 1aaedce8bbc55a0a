/*
 * Runs the client half of a game. start builds the game controller (a tutorial scene when
 * requested) and the WorldState, then fills two tables indexed by message type id: one of fixed
 * target objects and one of listeners that pick an entity per message. update is called each
 * frame; it watches both links, works out how far the world clock may advance, and drains the
 * session's messages in order through those tables until the announced clock passes the target or
 * none is left. stop pauses the game.
 */
package com.quavezo.ruyudeshuiha.client;

import android.os.SystemClock;

import app.net.message.ActionRegistry;
import app.net.message.DataRegistry;
import app.net.message.ExtendedMessageTable;
import app.net.message.GameCommandSender;
import app.net.message.IntPacketB;
import app.net.message.ModeMessageTable;
import app.net.message.PacketRegistryA;
import app.net.message.PacketRegistryB;
import app.net.message.StatusRegistry;
import app.net.message.TextRegistry;
import app.net.message.UnitMessageTable;
import app.net.message.UnusedRegistry;

import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.game.screen.AbstractScreen;
import com.quavezo.ruyudeshuiha.game.tutorial.TutorialScene;
import com.quavezo.ruyudeshuiha.game.view.GameScreen;
import com.quavezo.ruyudeshuiha.game.view.MapRenderer;
import com.quavezo.ruyudeshuiha.game.view.MapView;
import com.quavezo.ruyudeshuiha.game.view.MessagePanel;
import com.quavezo.ruyudeshuiha.game.view.RenderState;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.menu.MessageBox;
import com.quavezo.ruyudeshuiha.client.world.WorldState;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.MessageSink;
import com.quavezo.ruyudeshuiha.remote.RemoteSession;
import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.tiles.Scale;

import pka.android.events.Updatable;
import pka.android.lowlevel.DebugLog;
import app.buffer.StringSink;
import pka.message.Message;
import pka.message.MessageListener;
import pka.message.MessageType;
import pka.message.ObjectListener;
import pka.util.heap.HeapSorter;

/**
 * Client side of a running game: dispatches received messages to the local world.
 */
public class GameClient implements Updatable
{
	/**
	 * Created when the class initializes, so the constructor sees whatever ClientSettings.instance
	 * holds at that moment.
	 */
	public static final GameClient instance = new GameClient();
	public GameController transport;
	public RemoteSession queue;
	public MapRenderer scene;
	public AbstractScreen session;
	public MapView handler;
	/** client settings */
	public ClientSettings settings;
	public Scale playState;
	public MapCommandListener frameState;
	public ExtendedTileMap worldClock;
	public WorldState simulation;
	public MessagePanel display;
	public GameScreen renderer;
	public Thread thread;
	/** The cheat keys' debug facility. */
	public final ClientDebug debug = new ClientDebug();
	
	public boolean paused;
	
	private MessageRegistry dispatchQueue;
	private DispatchState dispatchState;
	public final HeapSorter scheduler;
	private MessageSink worldClock2;
	private long startTime;
	
	
	private GameClient()
	{
		SystemClock.uptimeMillis();
		dispatchState = new DispatchState();
		frameState = new GameCommandSender();
		settings = ClientSettings.instance;
		playState = new Scale();
		dispatchQueue = createDispatchQueue();
		new StringSink();
		// The game stays paused until start; while paused, update's disconnect handling shows no
		// dialog.
		paused = true;
		scheduler = new HeapSorter();
	}
	

	public static MessageRegistry createDispatchQueue()
	{
		MessageRegistry dispatchQueue;
		dispatchQueue = new MessageRegistry(4, new MessageType[][]{ PacketRegistryB.packetEntries });
		return dispatchQueue;
	}
	
	
	/** sets up a new game and its message dispatch tables */
	public final void start(
		MessageSink worldClock, RemoteSession session,
		int worldSeed,
		byte startMode,
		boolean tutorial,
		boolean testDay
	)
	{
		assert worldClock != null;
		assert session != null;
		assert startMode == 1 || startMode == 2;
		
		thread = null;
		this.playState.scale = 2;
		// This cast requires the frameState set in the constructor to be a WorldHolder; it records
		// the registry and sink for this game.
		WorldHolder holder = (WorldHolder) this.frameState;
		holder.worldParams = this.dispatchQueue;
		holder.worldClock = worldClock;
		
		dispatchState.timing = playState;
		dispatchState.world = session;
		// -1 means no clock announcement yet; until the world starts, update copies this value
		// into the world clock.
		dispatchState.currentTime = -1;
		
		int maxTypeId = MessageType.maxTypeId(
			PacketRegistryA.packetEntries,
			ExtendedMessageTable.types,
			TextRegistry.types,
			DataRegistry.types,
			UnusedRegistry.types,
			StatusRegistry.types,
			ModeMessageTable.types,
			ActionRegistry.types
		);
		
		// Both tables are sized by the largest type id over these tables, so update can index them
		// directly with a message's type id.
		dispatchState.agents = new Object[ maxTypeId ];
		dispatchState.receivers = new MessageListener[ maxTypeId ];
		
		queue = session;
		worldClock2 = worldClock;
		if( tutorial )
		{
			GameController transport_ = new TutorialScene( startMode );
			transport = transport_;
		}
		else transport = new GameController( startMode );
		
		simulation = new WorldState(transport, worldSeed, testDay);
		
		this.worldClock = simulation.tileMap;
		paused = false;
		startTime = 0;
		transport.attach( this.handler );
		
		DispatchState ds = this.dispatchState;
		WorldState sim = this.simulation;
		GameController transport_ = transport;
		
		// agents holds one fixed target per type (the world state, the controller's action history
		// or the tile map), and the message is applied to it directly.
		MessageType.fillByType(ds.agents, PacketRegistryA.packetEntries, sim);
		MessageType.fillByType(ds.agents, UnitMessageTable.types, transport_.actionHistory);
		MessageType.fillByType(ds.agents, DataRegistry.types, sim.tileMap);
		
		// receivers take priority over agents in update; these listeners look up the entity for
		// each message from its id.
		AgentDispatcher aDispatcher = new AgentDispatcher(sim);
		MessageType.fillByType(ds.receivers, UnusedRegistry.types, aDispatcher);
		MessageType.fillByType(ds.receivers, StatusRegistry.types, aDispatcher);
		MessageType.fillByType(ds.receivers, ActionRegistry.types, aDispatcher);
		MessageType.fillByType(ds.receivers, ModeMessageTable.types, aDispatcher);
		
		FilteredDispatcher pDispatcher = new FilteredDispatcher(sim, transport_);
		MessageType.fillByType(ds.receivers, ExtendedMessageTable.types, pDispatcher);
		MessageType.fillByType(ds.receivers, TextRegistry.types, pDispatcher);
	}
	
	
	@Override public final void update(float deltaTime)
	{
		this.thread = Thread.currentThread();
		
		// When either link reports isConnected, no messages are processed: the first such frame of
		// a running game shows the connection-lost dialog and sets a deadline 2000 ms ahead, and
		// once uptime passes it the game is stopped.
		if (queue.isConnected() || worldClock2.isConnected())
		{
			if( this.startTime == 0L )
			{
				if( !this.paused )
				{
					this.startTime = SystemClock.uptimeMillis() + 2000;
					MessageBox window = transport.connectionLostDialog;
					instance.renderer.infoBar.show(window, Integer.MAX_VALUE);
				}
			}
			else if( SystemClock.uptimeMillis() > this.startTime )
				stop(false);
			return;
		}
		
		DispatchState ds = this.dispatchState;
		WorldState sim = this.simulation;
		int toTime;
		
		// Before the world starts, the clock jumps to the last announced clock. Afterwards the
		// session picks the target from the current clock and a step of deltaTime * scale * 100,
		// truncated: 0.016 s at scale 2 gives 3.
		if( !sim.started ) {
			toTime = sim.clock = ds.currentTime;
		}
		else toTime = ds.world.computeValue(
			sim.clock, (int)(deltaTime * ds.timing.scale * 100)
		);
		
		assert toTime >= sim.clock : sim.clock + " => " + toTime;
		
		// play until in sync again
		while( true )
		{
			// An announced clock beyond the target ends the frame with the world clock at the
			// target; messages after that announcement wait for a later frame.
			if( ds.currentTime > toTime )
			{
				assert toTime >= sim.clock : "Reverse clock " + sim.clock + " => " + toTime;
				sim.clock = toTime;
				break;
			}
			
			sim.clock = ds.currentTime;
			Message msg = ds.world.receive();
			// no messages in the queue anymore
			if( msg == null )
			{
				// While idle at scales below 16, lastWake is refreshed at most once every 15
				// seconds; any received message resets it to 0.
				if( ds.timing.scale < 16 ) {
					long timeNow = SystemClock.uptimeMillis();
					if( timeNow > ds.lastWake + 15000L )
						ds.lastWake = timeNow;
				}
				break;
			}
			
			if( ds.lastWake != 0L ) ds.lastWake = 0L;
			
			if( DispatchState.log != null )
			{
				DispatchState.log.log( msg );
			}
			
			short typeId = msg.getTypeId();
			// type 37 announces a new clock value
			if( typeId == 37 )
			{
				// Clock announcements only move the announced time and reach no receiver or agent.
				ds.currentTime = ((IntPacketB)msg).value;
			}
			else
			{
				try
				{
					MessageListener delegate = ds.receivers[ typeId ];
					if( delegate != null ) delegate.onMessage(msg);
					else
					{
						Object agent = ds.agents[ typeId ];
						if( agent != null )
								((ObjectListener)msg).accept( agent );
						else DebugLog.logWarn(
							"ClientInputDispatcher: no receiver for "
								+ msg + "  " + msg.getTypeId()
						);
					}
				}
				catch( Throwable t )
				{
					// Any failure is rethrown with the message, the world clock and, for entity
					// messages, the entity id and the session's description of it, which ends this
					// update before send.
					RuntimeException l = new RuntimeException(
						"While dispatching msg: " + msg
							+ " ClientWorldClock:" + instance.simulation.clock
							+ (msg instanceof MessageBase ?
							"\n**** AGENT AID:" + (int) ((MessageBase)msg).id + " -- SERVER LOG ****:\n"
								+ instance.queue.describe(((MessageBase)msg).id) : "" ),
						t
					);
					throw l;
				}
			}
			
			// Every handled message, clock announcements included, is passed back to the session
			// after dispatch.
			ds.world.send(msg);
		}
		
		RenderState.map.update(deltaTime);
	}
	
	
	public final void accumulateTime(float time)
	{
		ClientSettings ui = this.settings;
		// Adds time to the stored volume before setVolume clamps it: 0.9 plus 0.3 gives 1.2,
		// stored as 1.
		ui.setVolume(ui.soundVolume += time);
		SoundEffects.buttonSound.play(1.0f);
	}
	
	
	public final void stop(boolean fromUi)
	{
		// Only the first call after start acts; repeated calls leave the dialogs and flags alone.
		if (!this.paused)
		{
			if (!transport.finished)
			{
				MessageBox window = transport.savingDialog;
				instance.renderer.infoBar.show(window, Integer.MAX_VALUE);
			}
			
			this.paused = true;
			instance.session.setFinishOnExit(fromUi);
		}
	}
}
