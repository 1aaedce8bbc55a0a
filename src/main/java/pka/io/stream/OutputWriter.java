/*
 * Encodes values in the layout InputReader decodes; the constructor writes the header and the
 * codec's writeVersion, so every document starts with them before any value. Objects are found by
 * exact runtime class in the codec, and their bodies are bracketed by the block start and end
 * bytes.
 */
package pka.io.stream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.serial.graph.GraphWriter;
import app.serial.graph.Slot;
import pka.io.Codec;
import pka.io.FormatException;
import pka.io.Schema;
import pka.io.Serializable2;

public final class OutputWriter {
   private Codec codec;
   public DataOutputStream output;
   public GraphWriter refs;

   public OutputWriter(Codec codec, OutputStream output) throws IOException {
      this.codec = codec;
      this.output = new DataOutputStream(output);
      this.output.write(Codec.header);
      this.output.writeInt(codec.writeVersion);
   }

   public final void writeString(String str) throws IOException {
      if(str == null) {
         this.output.writeInt(-1);
      } else {
         // The count is in chars, and DataOutputStream.writeBytes keeps only the low byte of each,
         // so readString gets one byte per char.
         this.output.writeInt(str.length());
         this.output.writeBytes(str);
      }

   }

   public final void writeBytes(byte[] arr) throws IOException {
      // -1 marks null, and only the count is written for null or empty arrays.
      int len = arr == null?-1:arr.length;
      this.output.writeInt(len);
      if(len > 0) {
         this.output.write(arr, 0, len);
      }

   }

   public final void writeInts(int[] arr) throws IOException {
      int len = arr == null?-1:arr.length;
      this.output.writeInt(len);

      for(int i = 0; i < len; ++i) {
         int v = arr[i];
         this.output.writeInt(v);
      }

   }

   public final void writeShorts(short[] arr) throws IOException {
      int len = arr == null?-1:arr.length;
      this.output.writeInt(len);

      for(int i = 0; i < len; ++i) {
         short v = arr[i];
         this.output.writeShort(v);
      }

   }

   public final void writeObject(Object obj) throws IOException {
      if(obj == null) {
         this.output.writeInt(-1);
      } else {
         Codec owner = this.codec;
         Class clazz = obj.getClass();
         // Lookup uses the exact runtime class, so a subclass needs its own registration;
         // registering a schema also covers its array types through ArraySchema.
         Schema schema = (Schema)owner.schemasByClass.get(clazz);
         if(schema == null) {
            throw new FormatException("Unregistered class: " + clazz);
         }

         int schemaId = schema.schemaId;
         this.output.writeInt(schemaId);
         // -18 and -17 are the signed bytes 0xEE and 0xEF that InputReader checks as block start
         // and end.
         this.output.write(-18);
         schema.write(this, obj);
         this.output.write(-17);
      }

   }

   /**
    * Writes no length or schema ids, only nested blocks, so the reader must supply an object of
    * the same shape to readInto.
    */
   public final void writeInto(Object array) throws IOException {
      Class clazz = array.getClass();
      this.output.write(-18);
      if(clazz.isArray()) {
         Object[] arr = (Object[])array;

         for(int i = 0; i < arr.length; ++i) {
            this.writeInto(arr[i]);
         }
      } else {
         ((Serializable2)array).write(this);
      }

      this.output.write(-17);
   }

   public final void writeInstance(Serializable2 obj, Class expectedClass) throws IOException {
      if(obj == null) {
         this.output.write(0);
      } else {
         // Only the exact class is accepted because no schema id is written and the reader
         // rebuilds elements with one fixed schema.
         if(obj.getClass() != expectedClass) {
            throw new IOException("Instance class does not match, inst=" + obj.getClass() + ", excepted=" + expectedClass);
         }

         this.output.write(1);
         this.output.write(-18);
         obj.write(this);
         this.output.write(-17);
      }

   }

   public final void writeArray(Serializable2[] arr, Class componentType) throws IOException {
      // Each element carries its own presence byte, so null elements are kept.
      int len = arr == null?-1:arr.length;
      this.output.writeInt(len);

      for(int i = 0; i < len; ++i) {
         this.writeInstance(arr[i], componentType);
      }

   }

   /**
    * Writes no count; null slots are skipped entirely, matching readSlots.
    */
   public final void writeSlots(Slot[] arr) throws IOException {
      if(arr != null) {
         int len = arr.length;

         for(int i = 0; i < len; ++i) {
            Slot slot = arr[i];
            if(slot != null) {
               this.output.write(-18);
               slot.writeReferences(this);
               this.output.write(-17);
            }
         }
      }

   }
}
