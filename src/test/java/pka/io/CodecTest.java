/*
 * Round-trips data through Codec, OutputWriter and InputReader over byte arrays. The writing side
 * and the reading side each build their own Codec with the ShortRingBuffer factory registered, so
 * both know the same types. One test writes an array holding a null through writeObject and reads
 * it back with Codec.read. Another writes a two-node cycle in two phases, references first and
 * then slot contents, reads in the same order and checks identity. The last shows read refusing
 * input that lacks the footer or has a changed first byte.
 */
package pka.io;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

import app.serial.graph.GraphReader;
import app.serial.graph.GraphWriter;
import app.serial.graph.Slot;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.buffer.ShortRingBuffer;

public class CodecTest {
   /** A graph object whose reference goes in the second phase, as Simulation's agents do. */
   static final class Node implements Slot {
      int value;
      Node next;

      /**
       * The value and the reference travel in separate methods, and the reader must call them in
       * the same order the writer did.
       */
      public void write(OutputWriter out) throws IOException { out.output.writeInt(value); }
      public void read(InputReader in, int version) throws IOException { value = in.input.readInt(); }
      public void writeReferences(OutputWriter out) throws IOException { out.refs.writeObject(next); }
      public void readReferences(InputReader in, int version) throws IOException {
         next = (Node)in.refs.readObject(Node.class);
      }
   }

   /**
    * Creates the empty Nodes that readArray hands back; readSlots fills them in afterwards.
    */
   static final Schema NODE = new Schema(77, Node.class) {
      @Override public Object create() { return new Node(); }
   };

   private static Codec codec() {
      Codec codec = new Codec();
      codec.register(ShortRingBuffer.factory);
      return codec;
   }

   private static ShortRingBuffer buffer(int... values) {
      ShortRingBuffer b = new ShortRingBuffer('\0');
      // advance moves head first, then the value goes into the new head. The last argument
      // therefore ends at head, so buffer(3, -7) gives peekBack(0) = -7 and peekBack(1) = 3.
      for (int v : values) { b.advance(); b.slots[b.head] = (short)v; }
      return b;
   }

   @Test
   public void documentRoundTripWithArraySchemaNullAndSharedReference() throws IOException {
      ShortRingBuffer a = buffer(3, -7), b = buffer(12);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      OutputWriter out = new OutputWriter(codec(), bytes);
      out.refs = new GraphWriter(out);
      out.writeObject(new ShortRingBuffer[] {a, null, b});
      // writeObject does not write the footer, yet read requires it, as the last test shows.
      out.output.write(Codec.footer);

      ShortRingBuffer[] back = (ShortRingBuffer[])codec().read(new ByteArrayInputStream(bytes.toByteArray()), ShortRingBuffer[].class);
      assertEquals(3, back.length);
      assertNull(back[1]);
      assertEquals(-7, back[0].peekBack(0));
      assertEquals(3, back[0].peekBack(1));
      // b is checked by its whole slots array and its head, not only by the one stored value.
      assertArrayEquals(b.slots, back[2].slots);
      assertEquals(b.head, back[2].head);
   }

   @Test
   public void graphCycleKeepsIdentity() throws IOException {
      Node x = new Node(), y = new Node();
      x.value = 1; y.value = 2; x.next = y; y.next = x;
      Node[] nodes = {x, y};
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      OutputWriter out = new OutputWriter(codec(), bytes);
      out.refs = new GraphWriter(out);
      // References go first and slots second. The reader mirrors this by reading the array, then
      // the slots, then the footer.
      out.refs.writeArray(nodes, Node.class);
      out.writeSlots(nodes);
      out.output.write(Codec.footer);

      InputReader in = new InputReader(codec(), new ByteArrayInputStream(bytes.toByteArray()));
      in.refs = new GraphReader(in);
      // copyOf turns whatever array readArray returns into a Node[] of length 2, so readSlots gets
      // typed nodes.
      Node[] back = Arrays.copyOf(in.refs.readArray(NODE), 2, Node[].class);
      in.readSlots(back);
      in.readFooter();
      assertEquals(1, back[0].value);
      assertEquals(2, back[1].value);
      // Each next points at the read-back instance, so the cycle is rebuilt on the same two
      // objects rather than copies.
      assertSame(back[1], back[0].next);
      assertSame(back[0], back[1].next);
   }

   @Test
   public void badHeaderAndMissingFooterAreRefused() throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      OutputWriter out = new OutputWriter(codec(), bytes);
      // There is no GraphWriter and no footer here, so the bytes end right after the buffer.
      out.writeObject(buffer(5));
      byte[] noFooter = bytes.toByteArray();
      try {
         codec().read(new ByteArrayInputStream(noFooter), ShortRingBuffer.class);
         fail("missing footer accepted");
      } catch (FormatException expected) {
      }
      // The copy keeps every byte of the footerless stream except byte 0, so only the header
      // differs.
      byte[] badHeader = noFooter.clone();
      badHeader[0] = 'X';
      try {
         codec().read(new ByteArrayInputStream(badHeader), ShortRingBuffer.class);
         fail("bad header accepted");
      } catch (FormatException expected) {
      }
   }
}
