/*
 * Builds a menu of four page selectors (size, hilliness, resources, forest) and turns their values
 * into a generated LevelData. generateLevel maps each value to a table entry and configures a
 * TerrainGenerator. It seeds a height grid from the distance to the map border, then grows each
 * level until its target share of the map is reached. It then flattens two corners, smooths the
 * terrain and lowers lone higher neighbours before the builder derives edge codes, passable
 * directions and terrain. Selector indices 0 to 3 follow the setChildren order and are shared by
 * the accessors.
 */
package com.quavezo.ruyudeshuiha;

import android.util.Log;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.ui.hud.widget.VerticalList;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.c.level.LevelData;
import com.quavezo.ruyudeshuiha.c.level.TerrainGenerator;
import com.quavezo.ruyudeshuiha.map.tile.EdgeDistanceMap;

import pka.android.sprite.Sprite;
import pka.android.ui.widget.PageSelector;
import pka.android.util.Directions;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.font.Font;

import java.util.Random;

/**
 * Menu of settings for generating a random level, and the generator that builds the level from them.
 */
public final class LevelGenerator 
extends VerticalList
{
  public static final NinePatch terrainTexture = new NinePatch(GameTextures.selectorFrame);
  public static final Font terrainSprite = GameTextures.menuFont;
  
  /**
   * Indexed by hilliness value minus one. The entry becomes every stepOffsets entry except index 0
   * and sets how many carveRiver calls seed a level: on a 60 by 60 map, value 3 gives 3600 * 0.002
   * = 7, so eight calls.
   */
  private final static float[] HILLINESS_VALUES = { 0.0001f, 0.001f, 0.002f, 0.004f, 0.008f };
  /**
   * Each table holds five steps from half to one and a half times its base and is indexed by
   * setting value minus one.
   */
  private static final float[] FOREST_VALUES = buildValueTable(0.000500F);
  private static final float[] RESOURCE_DENSITIES = buildValueTable(0.01500F);
  private static final float[] RESOURCE_SPREADS = buildValueTable(0.0025f);
  private static final float[] RESOURCE_RATES = buildValueTable(0.00150F);

  private static float[] buildValueTable(float base) 
  { final float[] data = new float[5];
    for(int i=0; i < data.length; i++) {
      // With base 0.0005 this yields 0.00025, 0.000375, 0.0005, 0.000625 and 0.00075, so the
      // default value 3 selects the base itself.
      data[i] = base/2 + i * (base/4);
    }
    return data;
  }
  
  
  // Controls
  private PageSelector 
    sizeSetting, 
    hillinessSetting, 
    resourcesSetting, 
    forestSetting;

  
  /**
   * The creation order (size, hilliness, resources, forest) fixes the child indices used by the
   * accessors and appendSettings. The last three selectors get 1 and their table length, matching
   * the value-minus-one indexing in generateLevel.
   */
  public LevelGenerator() 
  { final Sprite[] settings = new Sprite[4];
    final PageSelector size = new PageSelector(56, 76, 4, terrainTexture);
    size.font = terrainSprite;
    sizeSetting = size.withTitle(TextUtil.resources.getString(R.string.levelgenerate_size)).withTrailingWidth();
    settings[0] = sizeSetting;
    final PageSelector hilliness = new PageSelector(1, HILLINESS_VALUES.length, 1, terrainTexture);
    hilliness.font = terrainSprite;
    hillinessSetting = hilliness.withTitle(TextUtil.resources.getString(R.string.levelgenerate_hilliness)).withTrailingWidth();
    settings[1] = hillinessSetting;
    final PageSelector resources = new PageSelector(1, RESOURCE_SPREADS.length, 1, terrainTexture);
    resources.font = terrainSprite;
    resourcesSetting = resources.withTitle(TextUtil.resources.getString(R.string.levelgenerate_resources)).withTrailingWidth();
    settings[2] = resourcesSetting;
    final PageSelector forest = new PageSelector(1, FOREST_VALUES.length, 1, terrainTexture);
    forest.font = terrainSprite;
    forestSetting = forest.withTitle(TextUtil.resources.getString(R.string.levelgenerate_forest)).withTrailingWidth();
    settings[3] = forestSetting;
    setChildren(settings);
    sizeSetting.value=60;
    hillinessSetting.value=3;
    resourcesSetting.value=3;
    forestSetting.value=3;
    layoutChildren();
    layout();
  }

  /** Packs a position with y in the high and x in the low 16 bits. */
  private static int pack(int x, int y) { return (0xffff & y) << 16 | 0xffff & x; }

  /**
   * The arithmetic shift recovers y and the short cast recovers x as a signed 16-bit value, so a
   * packed offset can be added to pos before decoding, as the neighbour checks do.
   */
  private static byte levelAt(EdgeDistanceMap heights, int pos) { return heights.distances[pos >> 16][(short) pos]; }

  private static void setLevelAt(EdgeDistanceMap heights, int pos, byte level) { heights.distances[pos >> 16][(short) pos] = level; }

  /**
   * Builds a fresh square map of sizeSetting.value tiles per side on every call. The spreading
   * draws come from a Random seeded with 0, so they repeat identically each time. Table settings
   * must lie within 1 to 5, since each is read at value minus one.
   */
  public LevelData generateLevel(int city1Id, int city2Id) 
  { final int tilesize = sizeSetting.value;
    final TerrainGenerator builder = new TerrainGenerator();

    // Apply settings
    builder.riverDensity = FOREST_VALUES[forestSetting.value-1];
    builder.oreDensity = RESOURCE_SPREADS[resourcesSetting.value-1];
    builder.waterDensity = RESOURCE_RATES[resourcesSetting.value-1];
    builder.highlandDensity = RESOURCE_DENSITIES[resourcesSetting.value-1];

    // One master setting for hilliness:
    final float hilliness = HILLINESS_VALUES[hillinessSetting.value-1];
    for(int i=1; i < builder.stepOffsets.length; i++) {
      builder.stepOffsets[i] = hilliness;
    }

    final ExtendedTileMap map = new ExtendedTileMap();
    map.setData(tilesize, tilesize, new int[tilesize*tilesize]);
    builder.map = map;
    builder.grid = new EdgeDistanceMap(map.width, map.height);
    builder.searcher.map = map;

    // Initial levels by the distance to the map border
    for(int y=0; y < map.height; y++) {
      for(int x=0; x < map.width; x++) {
        // The result is min(x, y, width - x, height - y), with x first capped at 1000; for a
        // 60-wide map at x=2, y=30 this is 2.
        int edgeDistance = 1000;
        if(x < 1000) {
          edgeDistance = x;
        }
        if(y < edgeDistance) {
          edgeDistance = y;
        }
        if(map.width - x < edgeDistance) {
          edgeDistance = map.width - x;
        }
        if(map.height - y < edgeDistance) {
          edgeDistance = map.height - y;
        }
        byte level = 0;
        // The first spawnWeights entry that exceeds the distance, or is zero, picks the starting
        // level from terrainTypes; with no match the tile stays 0.
        for(int i=0; i < builder.spawnWeights.length; i++) {
          if(edgeDistance < builder.spawnWeights[i] || builder.spawnWeights[i] == 0) {
            level = builder.terrainTypes[i];
            break;
          }
        }
        builder.grid.distances[y][x] = level;
      }
    }

    final int levelCount = builder.stepOffsets.length;
    final int maxX = builder.map.width - 1;
    final int maxY = builder.map.height - 1;
    final int area = builder.map.width * builder.map.height;
    final Random random = new Random(0L);
    byte level = 0;
    while(level < levelCount) {
      final byte nextLevel = (byte) (level + 1);
      // Seed areas of the next level
      final int seeds = (int) (area * builder.stepOffsets[level]);
      for(int i=0; i <= seeds; i++) {
        builder.carveRiver(level, builder.resourceSizes[level]);
      }
      // Share of the map that should end up above this level
      double share = 0.0;
      // growUntil is the number of tiles that should end above this level: the area times the
      // summed stepWeights of all higher levels.
      for(int i=nextLevel; i < builder.stepWeights.length; i++) {
        share += builder.stepWeights[i];
      }
      final int growUntil = (int) (share * area);
      boolean firstPass = true;
      while(true) {
        builder.grid.computeDistances();
        int count = 0;
        for(int y=1; y < builder.map.height; y++) {
          for(int x=1; x < builder.map.width; x++) {
            if(levelAt(builder.grid, pack(x, y)) > level) {
              count++;
            }
          }
        }
        if(count >= growUntil) {
          Log.d("sphdeb", (int) nextLevel + ":: ** growUntil=" + growUntil + " cnt:" + count);
        } else {
          // For example, growUntil 1000 and count 600 give 400/601, about 0.67, so later passes
          // spread with probability 0.5. The +1 keeps a zero count from dividing by zero.
          final float missing = (float) (growUntil - count) / (count + 1);
          final float probSpread;
          if(!firstPass) {
            if(missing > 0.5) {
              probSpread = 0.5F;
            } else if(missing > 0.25F) {
              probSpread = 0.3F;
            } else if(missing > 0.125F) {
              probSpread = 0.2F;
            } else {
              probSpread = 0.1F;
            }
          } else {
            probSpread = 0.1F;
          }
          int changes = 0;
          Log.d("sphdeb", (int) nextLevel + ":: (probSpread=" + probSpread + ")  :: growUntil=" + growUntil + " cnt:" + count);
          // Raise tiles of this level that have at least two higher neighbours
          for(int y=1; y < builder.map.height; y++) {
            for(int x=1; x < builder.map.width; x++) {
              final int pos = pack(x, y);
              // Raised tiles are written in place, so a tile raised earlier in the same sweep
              // already counts as a higher neighbour for later tiles.
              if(level == levelAt(builder.grid, pos) && (probSpread == 1.0F || random.nextDouble() < probSpread)) {
                int higher = 0;
                for(int dir=0; dir < 4; dir++) {
                  if(levelAt(builder.grid, Directions.PACKED_DIRS4[dir] + pos) > level) {
                    higher++;
                  }
                }
                if(higher >= 2) {
                  builder.grid.distances[y][x] = nextLevel;
                  changes++;
                }
              }
            }
          }
          // The round repeats while the sweep raised something or carveRiver returns true.
          // Otherwise the level is left below its target and the loop moves on, which ends the
          // while(true).
          if(changes != 0 || builder.carveRiver(level, builder.resourceSizes[level])) {
            firstPass = false;
            continue;
          }
          Log.d("sphdeb", "Aborted because no changes : " + (int) level);
        }
        level++;
        break;
      }
    }
    builder.grid.computeDistances();
    // The corners (maxX, 0) and (0, maxY) are flattened, each with its own PACKED_DIRS8 entry,
    // into seedCells 0 and 1.
    builder.seedCells[0] = builder.flattenArea(pack(maxX, 0), Directions.PACKED_DIRS8[5]);
    builder.seedCells[1] = builder.flattenArea(pack(0, maxY), Directions.PACKED_DIRS8[1]);
    builder.smoothTerrain(maxX, maxY);
    builder.grid.computeDistances();

    // Lower single higher neighbours that would make bad edges
    int cntBad = 0;
    // Each tile is checked against runs of four consecutive Directions.PACKED_DIRS8 entries, where the last
    // run wraps as 7, 0, 1, 2. If both ends are one level higher and the middle two are equal, the
    // first neighbour is lowered. Only the first matching run is applied per tile.
    for(int y=2; y < maxY; y++) {
      for(int x=2; x < maxX; x++) {
        final int pos = pack(x, y);
        final byte here = levelAt(builder.grid, pos);
        final int[] around = Directions.PACKED_DIRS8;
        if(levelAt(builder.grid, around[0] + pos) == here + 1
            && levelAt(builder.grid, around[1] + pos) == here
            && levelAt(builder.grid, around[2] + pos) == here
            && levelAt(builder.grid, around[3] + pos) == here + 1) {
          setLevelAt(builder.grid, pos + around[0], here);
          cntBad++;
          continue;
        }
        if(levelAt(builder.grid, around[1] + pos) == here + 1
            && levelAt(builder.grid, around[2] + pos) == here
            && levelAt(builder.grid, around[3] + pos) == here
            && levelAt(builder.grid, around[4] + pos) == here + 1) {
          setLevelAt(builder.grid, pos + around[1], here);
          cntBad++;
          continue;
        }
        if(levelAt(builder.grid, around[2] + pos) == here + 1
            && levelAt(builder.grid, around[3] + pos) == here
            && levelAt(builder.grid, around[4] + pos) == here
            && levelAt(builder.grid, around[5] + pos) == here + 1) {
          setLevelAt(builder.grid, pos + around[2], here);
          cntBad++;
          continue;
        }
        if(levelAt(builder.grid, around[7] + pos) == here + 1
            && levelAt(builder.grid, around[0] + pos) == here
            && levelAt(builder.grid, around[1] + pos) == here
            && levelAt(builder.grid, around[2] + pos) == here + 1) {
          setLevelAt(builder.grid, pos + around[7], here);
          cntBad++;
        }
      }
    }
    System.out.println("TerrainGenerator.generateTerrain() cntBad: " + cntBad);
    // The grid must be final before applyEdgeCodes reads it; passable directions and terrain are
    // derived afterwards.
    builder.grid.computeDistances();
    builder.map.applyEdgeCodes(builder.grid);
    builder.map.updateAllPassableDirs();
    builder.generateTerrain();
    
    final LevelData levelData = builder.toTerrainData();
    levelData.showAlert = 0x0400;
    levelData.displayName = TextUtil.resources.getString( R.string.levelgenerate_gen_level);
    // The first two tiles entries receive the caller's two city ids.
    levelData.tiles[0].value = city1Id;
    levelData.tiles[1].value = city2Id;
    return levelData;
  }
  
  /**
   * Indices are 0 size, 1 hilliness, 2 resources, 3 forest. setSettingValue has no range check, so
   * callers must keep table settings within 1 to 5.
   */
  public int getSettingCount()  { return children.size(); }
  public int getSettingValue(int i) { return ((PageSelector) children.get(i)).value; }
  public void setSettingValue(int i, int val) { ((PageSelector) children.get(i)).value = val; }
  
  /**
   * Writes title, space, value for each selector, joined by ", " with no leading separator;
   * defaults end in the values 60, 3, 3 and 3.
   */
  public void appendSettings(StringBuilder s) 
  { boolean first = true;
    final int size = children.size();
    for(int i=0; i < size; i++) {
      if(first) { first = false; } else { s.append(", "); }
      s.append(((PageSelector) children.get(i)).title).append(' ').append(getSettingValue(i));
    }
  }
  
}
