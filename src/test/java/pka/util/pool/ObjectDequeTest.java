package pka.util.pool;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class ObjectDequeTest {

	@Test
	public void aDequeEmptiedByARangeTakesMoreThanItHeldInOneAppend() {
		ObjectDeque deque = new ObjectDeque(String.class);
		deque.addAll(Collections.nCopies(10, "a"));
		deque.remove(0);
		deque.subList(0, 9).clear();
		deque.addAll(Collections.nCopies(20, "b"));
		assertEquals(Collections.nCopies(20, "b"), deque);
	}
}
