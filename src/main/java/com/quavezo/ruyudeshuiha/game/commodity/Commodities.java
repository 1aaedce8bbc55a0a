/*
 * Builds the ten commodity types once, in a static initializer, and keeps them in static fields.
 * Each type gets an id from 0 to 9, a one-letter code, a name from the app string resources, an
 * optional help text, one icon and a sprite array. `all` lists the types in id order, and `count`
 * gives the size that CommodityStock uses for its per-commodity array. TextUtil.resources is read
 * while the class initializes, so it must be available before Commodities is first touched.
 */
package com.quavezo.ruyudeshuiha.game.commodity;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetLarge;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;

public final class Commodities
{
public static CommodityType woodType;
public static CommodityType stoneType;
public static CommodityType cementType;
public static CommodityType plantType;
public static CommodityType ironType;
public static CommodityType siliconType;
public static CommodityType semiconductorType;
public static CommodityType fuelType;
public static CommodityType steelType;
public static CommodityType ammunitionType;
/**
 * Listed in id order 0 to 9, so all[id] returns the type with that id.
 */
public static CommodityType[] all;
/**
 * Set by hand to 10, the length of all. CommodityStock sizes its stock array with it, so adding a
 * type means raising this as well, or adjust on the new id throws ArrayIndexOutOfBoundsException.
 */
public static byte count;
public static byte[] ids;

static
{
    Commodities.woodType = new CommodityType(0, 'W', TextUtil.resources.getString(R.string.com_wood), TextUtil.resources.getString(R.string.help_com_wood), GameTextures.sprite135, SpriteSetLarge.lampSprites);
    // A null description means the commodity has no help text. Only wood, cement and plant pass
    // one.
    Commodities.stoneType = new CommodityType(1, 'S', TextUtil.resources.getString(R.string.com_stone), null, GameTextures.sprite134, SpriteSetLarge.pipeSprites);
    Commodities.cementType = new CommodityType(2, 'C', TextUtil.resources.getString(R.string.com_cement), TextUtil.resources.getString(R.string.help_com_cement), GameTextures.sprite123, SpriteSetLarge.cliffSprites);
    Commodities.plantType = new CommodityType(3, 'P', TextUtil.resources.getString(R.string.com_plant), TextUtil.resources.getString(R.string.help_com_plant), GameTextures.sprite129, SpriteSetLarge.signSprites);
    Commodities.ironType = new CommodityType(4, 'I', TextUtil.resources.getString(R.string.com_iron), null, GameTextures.sprite127, SpriteSetLarge.craterSprites);
    Commodities.siliconType = new CommodityType(5, 'Y', TextUtil.resources.getString(R.string.com_silicon), null, GameTextures.sprite132, SpriteSetLarge.barrelSprites);
    Commodities.semiconductorType = new CommodityType(6, 'E', TextUtil.resources.getString(R.string.com_semicond), null, GameTextures.sprite130, SpriteSetLarge.fenceSprites);
    Commodities.fuelType = new CommodityType(7, 'F', TextUtil.resources.getString(R.string.com_fuel), null, GameTextures.sprite126, SpriteSetLarge.ruinSprites);
    Commodities.steelType = new CommodityType(8, 'T', TextUtil.resources.getString(R.string.com_steel), null, GameTextures.sprite133, SpriteSetLarge.crateSprites);
    Commodities.ammunitionType = new CommodityType(9, 'U', TextUtil.resources.getString(R.string.com_ammunition), null, GameTextures.sprite120, SpriteSetLarge.hillSprites);
    Commodities.all = new CommodityType[] {
        Commodities.woodType,
        Commodities.stoneType,
        Commodities.cementType,
        Commodities.plantType,
        Commodities.ironType,
        Commodities.siliconType,
        Commodities.semiconductorType,
        Commodities.fuelType,
        Commodities.steelType,
        Commodities.ammunitionType,
    };
    Commodities.count = 10;
    // Set after construction because the constructor always starts flagged at false. Only wood and
    // cement end up flagged.
    Commodities.woodType.flagged = true;
    Commodities.cementType.flagged = true;
    // Holds a single entry, the ammunition id 9.
    Commodities.ids = new byte[] {
        Commodities.ammunitionType.id,
    };
}
}
