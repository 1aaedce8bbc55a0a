/*
 * Checks DijkstraSearch on five TrafficNodes linked by hand. shortestPath returns the index of the
 * goal it reached, or -1, and leaves the distances and previous arrays readable afterwards.
 */
package pka.util.ai.search.path;

import static org.junit.Assert.*;

import org.junit.Test;

import com.quavezo.ruyudeshuiha.traffic.TrafficEdge;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;

public class DijkstraSearchTest {
   /**
    * Sets the edge in slot dir of from, replacing any edge already there.
    */
   private static void link(TrafficNode from, int dir, int to, float weight) {
      TrafficEdge e = new TrafficEdge();
      e.target = (short)to;
      e.weight = weight;
      from.edges[dir] = e;
   }

   private static SearchGraph graph(final int goal, TrafficNode... nodes) {
      SearchGraph g = new SearchGraph() {
         @Override public boolean isGoal(short index) { return index == goal; }
      };
      g.nodes = nodes;
      return g;
   }

   @Test
   public void findsCheapestRouteAndNoneToUnlinkedNode() {
      TrafficNode[] n = new TrafficNode[5];
      for (short i = 0; i < n.length; i++) n[i] = new TrafficNode((byte)0, i);
      // 0 to 3 through 1 costs 1 + 5 = 6, and through 2 costs 2 + 1 = 3, so the route through 2
      // wins. The edge from 3 back to 0 adds a cycle, and node 4 has no incoming edge.
      link(n[0], 0, 1, 1f);
      link(n[1], 1, 3, 5f);
      link(n[0], 2, 2, 2f);
      link(n[2], 0, 3, 1f);
      link(n[3], 3, 0, 1f);
      DijkstraSearch s = new DijkstraSearch();
      // 5 is the length of n, and the start is node 0.
      assertEquals(3, s.shortestPath(graph(3, n), (short)5, (short)0));
      assertEquals(3f, s.distances[3], 0f);
      assertEquals(2, s.previous[3]);
      assertEquals(0, s.previous[2]);
      // With node 4 as the goal, nothing reaches it, so the result is -1.
      assertEquals(-1, s.shortestPath(graph(4, n), (short)5, (short)0));
   }
}
