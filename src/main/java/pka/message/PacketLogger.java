/*
 * Prints a received message to standard output as its class name followed by each public instance
 * field and its value. When enabled is false, only messages whose type id is in the handlers set
 * are printed; when true, every message is.
 */
package pka.message;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import pka.util.heap.ShortEntry;
import pka.util.heap.ShortSet;
import pka.util.heap.ShortTable;

public final class PacketLogger {
	private ShortSet handlers = new ShortSet();
	private String tag;
	public boolean enabled;

	public PacketLogger(String tag) {
		this.tag = tag;
	}

	public final void log(Message message) {
		if (!enabled) {
			// Only log types registered in the handler set
			short typeId = message.getTypeId();
			ShortTable table = handlers.table;
			// The bucket is found by masking the id with length - 1, which assumes a power-of-two
			// table: with 16 buckets, id 35 lands in bucket 3, and the chain is then walked for an
			// exact key match.
			ShortEntry entry = table.entries[table.entries.length - 1 & typeId];
			boolean found = false;
			while (entry != null) {
				if (entry.key == typeId) {
					found = true;
					break;
				}
				entry = entry.next;
			}
			if (!found)
				return;
		}
		
		StringBuilder buffer = new StringBuilder();
		buffer.append(message.getClass().getSimpleName());
		buffer.append("(");
		
		try {
			boolean needDelim = false;
			// getFields lists public fields only, inherited ones included; a reflection failure
			// prints its stack trace, and the partial text is still printed.
			for (Field field : message.getClass().getFields()) {
				if (Modifier.isStatic(field.getModifiers()))
					continue;	
				
				if (!needDelim)
					needDelim = true;
				else
					buffer.append(", ");
				
				buffer.append(field.getName());
				buffer.append('=');
				buffer.append(String.valueOf(field.get(message)));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		buffer.append(")");
		System.out.println(" + " + tag + " received: " + buffer);
	}
}
