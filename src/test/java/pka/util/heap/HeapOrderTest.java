/*
 * Checks IntQueue ordering with and without a Comparator, removal by index, and behaviour when
 * empty. Also checks that HeapSorter sorts only the given index range.
 */
package pka.util.heap;

import static org.junit.Assert.*;

import java.util.Comparator;

import org.junit.Test;

public class HeapOrderTest {
   private static final Comparator<Object> BY_VALUE = (a, b) -> Integer.compare((Integer)a, (Integer)b);

   @Test
   public void queuePopsInOrderAndRemovesByIndex() {
      IntQueue q = new IntQueue(2, BY_VALUE);
      // 3 appears twice and both copies pop. 9 is removed through indexOf before popping, so it is
      // missing from expected.
      Integer[] values = {5, 1, 9, 3, 7, 3, 0};
      for (Integer v : values) q.push(v);
      assertEquals(7, q.size());
      assertEquals(0, q.peek());
      // 42 was never pushed, so removeAt reports false and the queue keeps all seven values.
      assertFalse(q.removeAt(q.indexOf(Integer.valueOf(42))));
      assertTrue(q.removeAt(q.indexOf(values[2])));
      int[] expected = {0, 1, 3, 3, 5, 7};
      for (int e : expected) assertEquals(e, q.pop());
      // On an empty queue, pop and peek both give null rather than throwing.
      assertNull(q.pop());
      assertNull(q.peek());
   }

   @Test
   public void queueUsesNaturalOrderWithoutComparator() {
      IntQueue q = new IntQueue(4);
      // Without a comparator the strings compare in their own order: apple, fig, pear.
      q.push("pear");
      q.push("apple");
      q.push("fig");
      assertEquals("apple", q.pop());
      assertEquals("fig", q.pop());
   }

   @Test
   public void sorterOrdersOnlyTheRange() {
      Integer[] a = {9, 8, 4, 7, 1, 1, 6, 0};
      // The range 1 to 7 excludes index 7. Positions 1 to 6 hold 8, 4, 7, 1, 1, 6 and become 1, 1,
      // 4, 6, 7, 8, while the 9 at index 0 and the 0 at index 7 stay put.
      new HeapSorter().sort(a, 1, 7, BY_VALUE);
      assertArrayEquals(new Integer[] {9, 1, 1, 4, 6, 7, 8, 0}, a);
   }
}
