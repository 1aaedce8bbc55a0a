package com.quavezo.ruyudeshuiha.client;

import pka.io.Schema;

final class ClientSettingsFactory extends Schema
{
	ClientSettingsFactory(Class nativeType)
	{
		// The create() below supplies instances with default field values, which read then
		// overwrites.
		super(254383210, nativeType);
	}
	
	
	@Override
	public final Object create() { return new ClientSettings(); }
}
