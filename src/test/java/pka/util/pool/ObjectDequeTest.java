/*
 * Tests ObjectDeque as a List of Strings: each test removes its head with remove(0), then either
 * empties it with a sublist clear or round-trips it through Java serialization, appends, and
 * compares it element by element with a plain list.
 */
package pka.util.pool;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ObjectDequeTest {

	@Test
	public void aDequeEmptiedByARangeTakesMoreThanItHeldInOneAppend() {
		ObjectDeque deque = new ObjectDeque(String.class);
		deque.addAll(Collections.nCopies(10, "a"));
		// Nine elements remain, so subList(0, 9) covers them all and clearing it empties the deque
		// before 20 are appended.
		deque.remove(0);
		deque.subList(0, 9).clear();
		deque.addAll(Collections.nCopies(20, "b"));
		assertEquals(Collections.nCopies(20, "b"), deque);
	}

	@Test
	public void aDequeReadBackFromJavaSerializationKeepsItsElementsAndTakesMore() throws Exception {
		ObjectDeque deque = new ObjectDeque(String.class);
		deque.addAll(Arrays.asList("a", "b"));
		// The serialized deque holds only "b".
		deque.remove(0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(deque);
		out.close();
		ObjectDeque read = (ObjectDeque) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		read.add("c");
		assertEquals(Arrays.asList("b", "c"), read);
	}
}
