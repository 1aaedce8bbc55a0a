/*
 * Describes one commodity by id, code, name, optional description and icons. toString returns the
 * name.
 */
package com.quavezo.ruyudeshuiha.game.commodity;

import pka.android.opengl.texture.Subtexture;

public class CommodityType
{
public boolean flagged;
public byte id;
public char code;
public String name;
public CharSequence description;
public Subtexture icon;
public Subtexture[] icons;

public CommodityType(int id, char code, String name, CharSequence description, Subtexture icon, Subtexture[] icons)
{
    super();
    this.flagged = false;
    // The check runs only when assertions are enabled. Otherwise the id is cast to byte unchecked.
    assert id < 127;
    this.id = ((byte) id);
    this.code = code;
    this.name = name;
    this.description = description;
    this.icon = icon;
    this.icons = icons;
}

@Override
public String toString()
{
    return this.name;
}
}
