/*
 * Builds one shared Codec at class initialization and registers six serializers on it: int blocks,
 * short tables, short ring buffers, activity definitions, craft activity definitions and grid
 * paths.
 */
package com.quavezo.ruyudeshuiha.client;

import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.CraftActivityDef;

import pka.io.Codec;
import pka.util.ai.search.grid.GridPath;
import pka.util.pool.IntBlock;
import pka.util.pool.ShortTable;
import pka.util.buffer.ShortRingBuffer;

/**
 * Codec with the serializers of the shared data types.
 */
public final class SerializerRegistry
{
	public static final Codec registry;
	
	static
	{
		Codec d = new Codec( (byte) 0 );
		d.register( IntBlock.type );
		d.register( ShortTable.type );
		d.register( ShortRingBuffer.factory );
		d.register( ActivityDef.SERIALIZER );
		d.register( CraftActivityDef.SERIALIZER2 );
		d.register( GridPath.factory );
		// The field is assigned only after every registration.
		registry = d;
	}
}
