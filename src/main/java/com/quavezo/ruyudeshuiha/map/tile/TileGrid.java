/*
 * Stores grid width and height as shorts and offers bounds tests, clamping and random picks on
 * packed points. TileMap's serialized form begins with these two shorts.
 */
package com.quavezo.ruyudeshuiha.map.tile;

import pka.android.util.RandomUtil;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

/**
 * Grid size; points on the grid are packed as (y << 16) | (x & 0xFFFF).
 */
public class TileGrid
  implements Serializable2
{
  public static final Schema TYPE = new TileGridType(TileGrid.class);
  public short height;
  public short width;

  protected TileGrid()
  {
  }

  public TileGrid(int width, int height)
  {
    this.width = (short)width;
    this.height = (short)height;
  }

  public final boolean contains(int x, int y)
  {
    return (x >= 0) && (y >= 0) && (x < this.width) && (y < this.height);
  }

  public int getHeight()
  {
    return this.height;
  }

  public int getWidth()
  {
    return this.width;
  }

  /**
   * Bit 15 or bit 31 set means a negative x or y. So point 0x0000FFFF, which is x -1 and y 0,
   * fails before the size tests.
   */
  public final boolean isValidIndex(int point)
  {
    return ((point & 0x80008000) == 0) && ((short)point < this.width) && (point >> 16 < this.height);
  }

  @Override
  public void write(OutputWriter writer)
    throws IOException
  {
    // Width is written before height, and read must use the same order.
    writer.output.writeShort(this.width);
    writer.output.writeShort(this.height);
  }

  @Override
  public void read(InputReader reader, int version)
    throws IOException
  {
    this.width = reader.input.readShort();
    this.height = reader.input.readShort();
  }

  /**
   * Example: with width 10, x 12 becomes 9 and x -3 becomes 0; a zero width yields x -1.
   */
  public final int clampIndex(int point)
  {
    int x = (short)point;
    int y = point >> 16;
    if (x < 0)
      x = 0;
    if (y < 0)
      y = 0;
    if (x >= this.width)
      x = -1 + this.width;
    if (y >= this.height)
      y = -1 + this.height;
    return 0xFFFF & x | (y & 0xFFFF) << 16;
  }

  public final int randomIndex()
  {
    return (0xFFFF & RandomUtil.random.nextInt(this.width)) | ((0xFFFF & RandomUtil.random.nextInt(this.height)) << 16);
  }
}
