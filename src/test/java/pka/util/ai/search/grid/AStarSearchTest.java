/*
 * Tests AStarSearch on small text grids. An Expander yields up to four unit-cost orthogonal
 * neighbours of a packed position, skipping '#' cells and cells off the grid. One test checks the
 * length and step validity of a detour around a wall. The other checks that an unreachable goal
 * returns false with an empty path, and that the same search and GridPath still work afterwards.
 */
package pka.util.ai.search.grid;

import static org.junit.Assert.*;

import org.junit.Test;

public class AStarSearchTest {
   /** 5x5 grid; '#' is blocked. Positions pack x in the low 16 bits, y in the high 16. */
   private static Expander grid(final String... rows) {
      return new Expander() {
         public int expand(int position, int parentPosition, int[] neighbours, float[] costs) {
            // The cast to short keeps the low 16 bits as x, sign-extended, so an x above 32767
            // would turn negative. y is the arithmetic shift of the rest.
            int x = (short)position, y = position >> 16, n = 0;
            int[][] steps = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
            for (int[] s : steps) {
               int nx = x + s[0], ny = y + s[1];
               // Rows may differ in length, so each row bounds its own x.
               if (nx >= 0 && ny >= 0 && ny < rows.length && nx < rows[ny].length() && rows[ny].charAt(nx) != '#') {
                  neighbours[n] = nx | ny << 16;
                  costs[n++] = 1f;
               }
            }
            return n;
         }
      };
   }

   private static int at(int x, int y) { return x | y << 16; }

   @Test
   public void findsShortestPathAroundWall() {
      String[] rows = {"..#..", "..#..", "..#..", "..#..", "....."};
      GridPath path = new GridPath(32);
      assertTrue(new AStarSearch().findPath(grid(rows), Heuristic.instances[0], at(0, 2), at(4, 2), 1000, (byte)0, path));
      // Column 2 is walled in rows 0 to 3. From (0,2) the path goes down 2 to row 4, across 4, and
      // up 2, which is 8 cells. The start is not counted and the goal comes last.
      assertEquals(8, path.count);
      assertEquals(at(4, 2), path.cells[7]);
      int prev = at(0, 2);
      for (int i = 0; i < path.count; i++) {
         int c = path.cells[i];
         // Each cell is exactly one orthogonal step from the one before it, beginning at the start
         // cell, and never on a wall.
         assertEquals(1, Math.abs((short)c - (short)prev) + Math.abs((c >> 16) - (prev >> 16)));
         assertNotEquals('#', rows[c >> 16].charAt((short)c));
         prev = c;
      }
   }

   @Test
   public void reportsNoPathWhenGoalIsWalledOff() {
      AStarSearch search = new AStarSearch();
      GridPath path = new GridPath(32);
      // The goal (4,2) has '#' at (4,1), (4,3) and (3,2), and x 5 is off the grid, so no neighbour
      // leads into it.
      String[] rows = {".....", "....#", "...#.", "....#", "....."};
      assertFalse(search.findPath(grid(rows), Heuristic.instances[0], at(0, 2), at(4, 2), 1000, (byte)0, path));
      assertEquals(0, path.count);
      // the same search object still finds a path on the next call
      assertTrue(search.findPath(grid("....."), Heuristic.instances[0], at(0, 0), at(3, 0), 1000, (byte)0, path));
      // Three steps along a single row. The count overwrites the 0 left by the failed call.
      assertEquals(3, path.count);
   }
}
