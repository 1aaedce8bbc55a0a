/*
 * Registers the given class with Schema under a fixed identifier and creates BuildFirmBasic
 * instances.
 */
package com.quavezo.ruyudeshuiha.buildfirm;

import pka.io.Schema;

final class BuildFirmRegistrar extends Schema
{
   BuildFirmRegistrar(Class type) { super(262777654, type); }
   @Override public final Object create() { return new BuildFirmBasic(); }
}
