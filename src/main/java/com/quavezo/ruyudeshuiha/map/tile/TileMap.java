/*
 * Stores one packed int per tile in the row-major tiles array and keeps the derived bits
 * consistent as tiles change. Field writes go through setBits, which updates the chosen field and
 * calls the onTileChanged hook only when the value really changes; setUser and setData skip the
 * hook. Obstacle changes in setObstacleFlags recompute the passable-direction bits of the tile and
 * its four neighbours. applyEdgeCodes turns corner heights from an EdgeDistanceMap into elevation
 * and bump bits. isFree, fitsPattern and computePassDirs test site placement using the subclass's
 * getOccupancy and canStep.
 */
package com.quavezo.ruyudeshuiha.map.tile;

import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.tiles.TileLookup;

import pka.android.util.Directions;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

/**
 * Tile bits: bump mask 0-4, elevation 5-8, resource 9-12, age 13-16,
 * obstacle mask 17-20, passable direction mask 21-24, user bit 25.
 */
public abstract class TileMap extends TileGrid
{
  public static final Schema TYPE2 = new TileMapType(TileMap.class);

  public transient int[] scratch = new int[12];

  public int[] tiles;

  static
  {
    byte[] cornerX = { 0, 0, -1, -1 };
    byte[] cornerY = { -1, 0, 0, -1 };
    int[] cornerOffsets = { -1, -65537, -65536, 0 };
  }

  public TileMap()
  {
  }

  public TileMap(int width, int height, int[] tiles)
  {
    super(width, height);
    this.tiles = tiles;
  }

  /**
   * Subtracts the lowest corner so the four relative heights index TileLookup.index; an unknown
   * shape or an index out of range gives -1. Example: corners 3, 3, 2, 2 give base 2 and index
   * [1][1][0][0], and the code is 2 << 8 ORed with the shape.
   */
  private static short computeEdgeCode(byte topRight, byte bottomRight, byte bottomLeft, byte topLeft)
  {
    byte base = (byte)Math.min(topRight, Math.min(bottomRight, Math.min(bottomLeft, topLeft)));
    try
    {
      byte shape = TileLookup.index[(topRight - base)][(bottomRight - base)][(bottomLeft - base)][(topLeft - base)];
      if (shape != -1)
      {
        short code = (short)((base << 8) | shape);
        return code;
      }
      return (short)-1;
    }
    catch (ArrayIndexOutOfBoundsException ignored)
    {
    }
    return (short)-1;
  }

  private void setBits(int point, int value, int shift, int mask)
  {
    // Bounds are checked only by this assert.
    assert isValidIndex(point) : "Out of range: " + Directions.formatPoint(point);
    int y = point >> 16;
    short x = (short)point;
    int index = y * this.width + x;
    // Clears the field with the inverted shifted mask, then ORs in the masked value. Example:
    // value 5, shift 13 and mask 15 write age 5 and keep every other bit.
    int tile = this.tiles[index] & (mask << shift ^ 0xFFFFFFFF) | (value & mask) << shift;
    if (tile != this.tiles[index])
    {
      this.tiles[index] = tile;
      onTileChanged(point, tile);
    }
  }

  private void setObstacleFlags(int point, byte mask, boolean set)
  {
    // The mask may hold only the four obstacle bits.
    assert (mask & 0xFFFFFFF0) == 0;
    // Setting turns on only the bits in mask, and clearing turns off only those, so other obstacle
    // bits stay as they were.
    if (set)
      setBits(point, mask, 17, mask);
    else
      setBits(point, 0, 17, mask);
    // Passable bits depend on obstacle bits through canBump, both here and in each neighbour, so
    // all five tiles are recomputed.
    updatePassableDirs(point);
    for (byte dir = 0; dir < 4; dir = (byte)(dir + 1))
      if (isValidIndex(Directions.PACKED_DIRS4[dir] + point))
        updatePassableDirs(Directions.PACKED_DIRS4[dir] + point);
  }

  /**
   * Writes to all eight neighbours, so the point must lie at least one tile inside the grid for
   * every neighbour index to be valid.
   */
  private void setRing(int point, boolean set)
  {
    for (byte dir = 0; dir < 8; dir = (byte)(dir + 1))
      setObstacleFlags(Directions.PACKED_DIRS8[dir] + point, Direction.dirMasks[dir], set);
  }

  private void updatePassableDirs(int point)
  {
    byte passable = 0;
    for (byte dir = 0; dir < 4; dir = (byte)(dir + 1))
    {
      int neighbor = Directions.PACKED_DIRS4[dir] + point;
      // A direction bit is set when the neighbour is on the grid with non-zero elevation or bump
      // bits, this tile is bumpable with bit 1 << dir, and the neighbour is bumpable with the bit
      // for (dir + 1) % 4. For example, dir 0 checks bit 1 here and bit 2 on the neighbour.
      if ((isValidIndex(neighbor)) && (((byte)(0xF & getTile(neighbor) >>> 5) != 0) || ((byte)(0x1F & getTile(neighbor)) != 0)) && (canBump(point, (byte)(1 << dir))) && (canBump(neighbor, (byte)(1 << (byte)((dir + 1) % 4)))))
        passable = (byte)(passable | 1 << dir);
    }
    setBits(point, passable, 21, 15);
  }

  public final void applyEdgeCodes(EdgeDistanceMap distanceMap)
  {
    for (int y = 0; y < this.height; y++)
    {
      for (int x = 0; x < this.width; x++)
      {
        int point = x & 0xFFFF | (y & 0xFFFF) << 16;
        // Tile (x, y) takes its corners from (x+1, y), (x+1, y+1), (x, y+1) and (x, y), so
        // distances must span width + 1 by height + 1.
        short code = computeEdgeCode(distanceMap.distances[y][(x + 1)], distanceMap.distances[(y + 1)][(x + 1)], distanceMap.distances[(y + 1)][x], distanceMap.distances[y][x]);
        // The code's low five bits go to the bump bits and the base's low four bits to elevation,
        // so a -1 code writes bump 31 and elevation 15.
        setBits(point, 0xFF & code, 0, 31);
        setBits(point, code >> 8, 5, 15);
      }
    }
  }

  /**
   * Sets all four obstacle bits on tiles with zero elevation and zero bump, clears them on every
   * other tile, and recomputes passable bits as it goes.
   */
  public final void clearEmptyTiles()
  {
    for (short x = 0; x < this.width; x = (short)(x + 1))
      for (short y = 0; y < this.height; y = (short)(y + 1))
      {
        int point = x & 0xFFFF | (y & 0xFFFF) << 16;
        boolean empty = ((byte)(0xF & getTile(point) >>> 5) == 0) && ((byte)(0x1F & getTile(point)) == 0);
        setObstacleFlags(point, (byte)15, empty);
      }
  }

  public final void clearObstacle(int point)
  {
    setObstacleFlags(point, (byte)15, false);
  }

  public final void clearRes(byte res)
  {
    for (int y = 0; y < this.height; y++)
      for (int x = 0; x < this.width; x++)
      {
        int point = x & 0xFFFF | (y & 0xFFFF) << 16;
        // Matching tiles lose both resource and age, so passing 0 also zeroes the age of every
        // tile that has no resource.
        if ((byte)(0xF & getTile(point) >>> 9) == res)
          setResAndAge(point, 0, 0);
      }
  }

  /**
   * Checks that every tile of a 5x5 pattern centered on the point is free;
   * bit (row * 5 + column) of the pattern selects a tile.
   */
  public final boolean fitsPattern(int point, int pattern)
  {
    for (byte bit = 0; bit < 25; bit = (byte)(bit + 1))
      if ((pattern & 1 << bit) != 0)
      {
        int dx = bit % 5 - 2;
        // The row offset is added to y, then dx is added to x masked to 16 bits. A step past the
        // left edge therefore sets bit 15, and a row above the top makes y negative, and isFree
        // rejects both. Example: x 0 with bit 0 gives dx -2 and x field 0xFFFE, so the pattern
        // fails.
        int row = (bit / 5 - 2 + (point >>> 16)) << 16 | point & 0xFFFF;
        if (!isFree(dx + (row & 0xFFFF) & 0xFFFF | 0xFFFF0000 & row))
          return false;
      }
    return true;
  }

  public final int getTile(int point)
  {
    assert isValidIndex(point) : Directions.formatPoint(point);
    // Row-major layout: the index is y * width + x.
    return this.tiles[(point >> 16) * this.width + (short)point];
  }

  public final void setTile(int point, int tile)
  {
    assert isValidIndex(point) : Directions.formatPoint(point);
    int y = point >> 16;
    short x = (short)point;
    int index = y * this.width + x;
    if (this.tiles[index] != tile)
    {
      this.tiles[index] = tile;
      onTileChanged(point, tile);
    }
  }

  public final boolean hasObstacle(int point)
  {
    return (0xF & getTile(point) >>> 17) != 0;
  }

  public final boolean isFree(int point)
  {
    // Off-grid points count as not free, so any pattern reaching past the edge fails.
    if (isValidIndex(point))
    {
      int tile = getTile(point);
      PlayerOccupancy occupancy = getOccupancy(point);
      // Free needs a resource that isBlocked rejects, no bump bits, no obstacle bits and no
      // occupant.
      return (!TileFlags.isBlocked(tile)) && ((byte)(0x1F & tile) == 0) && ((0xF & tile >>> 17) == 0) && ((occupancy == null) || (!occupancy.isOccupied()));
    }
    return false;
  }

  public final boolean matchesRes(int point, byte res)
  {
    int tile = getTile(point);
    // True only with no obstacle bits, a resource equal to res and an age of exactly 4.
    return ((0xF & tile >>> 17) == 0) && ((byte)(0xF & tile >>> 9) == res) && ((byte)(0xF & tile >>> 13) == 4);
  }

  public final boolean isNearBorder(int point)
  {
    short x = (short)point;
    int y = point >> 16;
    // Example: with width 10, x below 2 or from 8 up counts as near the border, and any negative
    // coordinate always counts.
    return ((point & 0x80008000) != 0) || (x < 2) || (y < 2) || (x >= this.width - 2) || (y >= this.height - 2);
  }

  public final boolean isOnBorder(int point)
  {
    short x = (short)point;
    int y = point >> 16;
    // Covers only the outermost ring, plus any negative coordinate.
    return ((point & 0x80008000) != 0) || (x <= 0) || (y <= 0) || (x >= this.width - 1) || (y >= this.height - 1);
  }

  /**
   * Called by setBits and setTile only after a stored value actually changes; setUser, setData and
   * read never call it.
   */
  protected void onTileChanged(int point, int tile)
  {
  }

  public final boolean canBump(int point, int dirMask)
  {
    // Needs the tile on the grid, with non-zero elevation or bump bits, and with none of the
    // obstacle bits in dirMask.
    return (isValidIndex(point)) && (((byte)(0xF & getTile(point) >>> 5) != 0) || ((byte)(0x1F & getTile(point)) != 0)) && (((byte)(0xF & getTile(point) >>> 17) & dirMask) == 0);
  }

  /**
   * Returns one bit per direction. For a bit to be set, the point must be free, the site's pattern
   * for that direction must fit, and the tiles one and two steps away must allow a step back
   * toward the point, direction (dir + 2) % 4, for this player.
   */
  public final byte computePassDirs(Site site, int point, byte playerId)
  {
    byte dirs = 0;
    if ((isValidIndex(point)) && (isFree(point)))
      for (byte dir = 0; dir < 4; dir = (byte)(dir + 1))
        if (fitsPattern(point, site.values[dir]))
          if (canStep(Directions.PACKED_DIRS4[dir] + point, (byte)((dir + 2) % 4), playerId))
            if (canStep(Directions.PACKED_DIRS4[dir] * 2 + point, (byte)((dir + 2) % 4), playerId))
              dirs = (byte)(dirs | 1 << dir);
    return dirs;
  }

  public final byte getLevel(int x, int y)
  {
    assert (x >= 0) && (y >= 0) && (x < this.width) && (y < this.height) : "Out of range: " + x + "/" + y;
    return (byte)(0xF & this.tiles[(x + y * this.width)] >>> 5);
  }

  public abstract PlayerOccupancy getOccupancy(int point);

  public final void resetTile(int point)
  {
    setResAndAge(point, 0, 0);
  }

  public final void setAge(int point, int age)
  {
    setBits(point, age, 13, 15);
  }

  /**
   * Blocking first rings the point and each masked neighbour with direction bits, then clears the
   * point's own obstacle bits and sets all four on each masked neighbour. These last steps run
   * after the rings so they override any partial bits the rings wrote there. Unblocking clears the
   * rings and the masked neighbours but skips the step for the point itself.
   */
  public final void setBlocked(int point, byte neighborMask, boolean blocked)
  {
    setRing(point, blocked);
    for (byte dir = 0; dir < 8; dir = (byte)(dir + 1))
      if ((1 << dir & neighborMask) != 0)
        setRing(Directions.PACKED_DIRS8[dir] + point, blocked);
    if (blocked)
      setObstacleFlags(point, (byte)15, false);
    for (byte dir = 0; dir < 8; dir = (byte)(dir + 1))
      if ((neighborMask & 1 << dir) != 0)
        setObstacleFlags(Directions.PACKED_DIRS8[dir] + point, (byte)15, blocked);
  }

  /**
   * Replaces size and tiles with no hook call and no recompute. getTile indexes y * width + x, so
   * tiles needs width * height entries.
   */
  public void setData(int width, int height, int[] tiles)
  {
    this.width = (short)width;
    this.height = (short)height;
    this.tiles = tiles;
  }

  public final void setResAndAge(int point, int res, int age)
  {
    // These are two separate writes, so onTileChanged may fire twice, and the first call sees the
    // new resource with the old age.
    setBits(point, res, 9, 15);
    setBits(point, age, 13, 15);
  }

  public final void setUser(int point, byte user)
  {
    assert isValidIndex(point) : "Out of range: " + Directions.formatPoint(point);
    int y = point >> 16;
    short x = (short)point;
    int index = y * this.width + x;
    // Keeps only the low bit of user, writes bit 25 directly and calls no hook.
    this.tiles[index] = (0xFDFFFFFF & this.tiles[index] | (user & 0x1) << 25);
  }

  public abstract boolean canStep(int point, byte dir, byte playerId);

  /**
   * Prints every field of the tile to standard output.
   */
  public void dumpTile(int point)
  {
    int tile = getTile(point);
    System.out.println("\n ### DUMP Tile " + Directions.formatPoint(point));
    System.out.println("  TileElevation: " + (byte)(0xF & getTile(point) >>> 5));
    System.out.println("  passableDirMask: " + (byte)(0xF & tile >>> 21));
    System.out.println("  bumpMask: " + (byte)(0x1F & getTile(point)));
    System.out.println("  obstacle: " + (byte)(0xF & getTile(point) >>> 17));
    System.out.println("  user: " + (byte)(0x1 & getTile(point) >>> 25));
    System.out.println("  res: " + (byte)(0xF & getTile(point) >>> 9) + " age:" + (byte)(0xF & getTile(point) >>> 13));
  }

  /**
   * applyEdgeCodes changes elevation and bump bits without touching passable bits, so this pass
   * refreshes the passable bits of every tile.
   */
  public final void updateAllPassableDirs()
  {
    for (short x = 0; x < this.width; x = (short)(x + 1))
      for (short y = 0; y < this.height; y = (short)(y + 1))
        updatePassableDirs((y & 0xFFFF) << 16 | x & 0xFFFF);
  }

  @Override
  public void write(OutputWriter writer)
    throws IOException
  {
    super.write(writer);
    // Tiles follow the grid's width and height in the stream, and read restores them in the same
    // order.
    writer.writeInts(this.tiles);
  }

  @Override
  public void read(InputReader reader, int version)
    throws IOException
  {
    super.read(reader, version);
    this.tiles = reader.readInts(null);
  }
}
