/*
 * Writes seven host messages of different layouts through RemoteMessageOutput into a byte array,
 * then reads each back by its short type id through a second registry and queues it in a
 * MessageQueue. Each queued message is dispatched to a recording proxy and handed back to the
 * queue. The recorded calls must match, in write order, the values the host set. Both registries
 * come from registry(), so host and client agree on type ids and classes.
 */
package com.quavezo.ruyudeshuiha.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.net.message.ByteLevelPacket;
import app.net.message.DataRegistry;
import app.net.message.ExtendedMessageTable;
import app.net.message.IntArrayPacket;
import app.net.message.IntPacketB;
import app.net.message.LevelMessage;
import app.net.message.ModeMessageTable;
import app.net.message.PacketRegistryA;
import app.net.message.PathMessage;
import app.net.message.ShortPacketA;
import app.net.message.StatusRegistry;
import app.net.message.StringPacket;
import app.net.message.UnitMessageTable;

import com.quavezo.ruyudeshuiha.client.MessageQueue;
import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.GroupMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pka.io.Codec;
import pka.io.stream.InputReader;
import pka.message.Message;
import pka.message.ObjectListener;
import pka.util.buffer.ShortRingBuffer;

/**
 * Host messages of each layout family go through the host's writer, are rebuilt on the client by
 * type id from the client's registry, and reach the handler method their id stands for.
 */
public class MessageRoundTripTest {
	/**
	 * Filled by the proxy in dispatch order and compared as a whole at the end.
	 */
	private final List<String> calls = new ArrayList<>();

	/** One handler for every host-to-client interface; records each call as name(args). */
	private final Object handler = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {ByteMessageHandler.class, StateMessageHandler.class, ValueMessageHandler.class,
					GroupMessageHandler.class, PacketWriter.class},
			(proxy, method, args) -> {
				StringBuilder b = new StringBuilder(method.getName()).append('(');
				// args is null for a method with no parameters. Int arrays and ShortRingBuffer
				// slots are printed by content, so the expected strings compare values, not
				// identities.
				for (int i = 0; args != null && i < args.length; i++) {
					Object a = args[i];
					b.append(i == 0 ? "" : ",").append(a instanceof int[] ? Arrays.toString((int[]) a)
							: a instanceof ShortRingBuffer ? Arrays.toString(((ShortRingBuffer) a).slots) : String.valueOf(a));
				}
				calls.add(b.append(')').toString());
				return null;
			});

	@Test
	public void eachLayoutFamilyArrivesAtItsHandlerMethod() throws Exception {
		Codec codec = new Codec((byte) 0);
		// One codec both writes and reads, with ShortRingBuffer's factory registered before any
		// message is written.
		codec.register(ShortRingBuffer.factory);
		MessageRegistry host = registry();

		LevelMessage level = host.createMessage((short) 10);
		level.id = 7;
		level.level = -3;
		ByteLevelPacket flash = host.createMessage((short) 29);
		flash.value = 5;
		ShortPacketA gone = host.createMessage((short) 41);
		gone.code = 1234;
		IntPacketB tick = host.createMessage((short) 37);
		tick.value = 987654;
		StringPacket text = host.createMessage((short) 14);
		text.text = "hello";
		IntArrayPacket map = host.createMessage((short) 33);
		map.first = 2;
		map.second = 3;
		map.values = new int[] {1, -2, 3, 4, 5, 6};
		PathMessage path = host.createMessage((short) 5);
		path.target = 9;
		// A buffer built with 3 is written. The rebuilt buffer prints ten slots, with 11 and -12
		// at indices 0 and 2 and zeros elsewhere.
		path.path = new ShortRingBuffer((char) 3);
		path.path.slots[0] = 11;
		path.path.slots[2] = -12;

		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		RemoteMessageOutput out = new RemoteMessageOutput(codec);
		out.open(wire);
		for (Message m : new Message[] {level, flash, gone, tick, text, map, path})
			out.write(m);
		// Writing to a plain output stream leaves the output reporting not connected.
		assertEquals(false, out.isConnected());

		// The client rebuilds each message from its type id, as RemoteMessageInputThread does,
		// into the queue GameClient reads, then dispatches and recycles it.
		MessageRegistry clientTable = registry();
		MessageQueue queue = new MessageQueue(clientTable);
		InputReader reader = new InputReader(codec, new ByteArrayInputStream(wire.toByteArray()));
		for (int i = 0; i < 7; i++) {
			// Each message is preceded on the wire by its short type id. The id picks the class
			// from the client registry, and the body is then read into that instance.
			Message m = clientTable.createMessage(reader.input.readShort());
			m.read(reader, 0);
			queue.write(m);
		}
		// -1 shows that the seven messages consumed the stream exactly.
		assertEquals(-1, reader.input.read());
		assertEquals(987504, queue.computeValue(0, 1));
		// send(m) sits in the loop's update, so each message is dispatched before it is handed
		// back.
		for (Message m; (m = queue.receive()) != null; queue.send(m))
			((ObjectListener) m).accept(handler);
		assertNull(queue.receive());

		assertEquals(Arrays.asList("setLevel(-3)", "startFlash(5)", "onShortA(1234)", "onIntB(987654)",
				"sendString(hello)", "setData(2,3,[1, -2, 3, 4, 5, 6])", "writeObject(9,[11, 0, -12, 0, 0, 0, 0, 0, 0, 0])"), calls);
		// The recycled level message comes back from the pool with the agent id it carried.
		assertEquals(7, ((LevelMessage) clientTable.createMessage((short) 10)).id);
	}

	/**
	 * The leading 10 and the six tables are the same for host and client, so a type id written on
	 * one side names the same class on the other.
	 */
	private static MessageRegistry registry() {
		return new MessageRegistry(10, PacketRegistryA.packetEntries, DataRegistry.types, UnitMessageTable.types,
				StatusRegistry.types, ModeMessageTable.types, ExtendedMessageTable.types);
	}
}
