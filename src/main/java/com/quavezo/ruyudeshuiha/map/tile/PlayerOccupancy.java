/*
 * Tracks which of two players hold a tile through one byte value per player, a cached count and a
 * claimant, and serializes all of them as a fixed sequence. Player ids are 1 and 2, and the
 * accessors throw for any other id. Writing player1 or player2 directly rather than through
 * setPlayerValue leaves playerCount stale.
 */
package com.quavezo.ruyudeshuiha.map.tile;

import com.quavezo.ruyudeshuiha.tiles.Keyed;

import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public abstract class PlayerOccupancy
  implements Keyed, Serializable2
{
  public static final Schema TYPE = new PlayerOccupancyType(PlayerOccupancy.class);
  public byte claimant = -1;
  /**
   * Returned as the key by getKey; reset restores this same start value.
   */
  public int flags = -268435457;
  public byte player1;
  public byte player2;
  public byte playerCount;

  /**
   * Counts the non-zero player values, so the result is 0, 1 or 2.
   */
  private byte countPlayers()
  {
    int count = 0;
    if (this.player1 != 0)
      count = 0 + 1;
    if (this.player2 != 0)
      count++;
    return (byte)count;
  }

  /**
   * Returns the value of the player not named: id 1 gives player2, and id 2 falls through to
   * player1.
   */
  public final byte getOtherValue(byte playerId)
  {
    switch (playerId)
    {
    default:
      throw new IllegalArgumentException("playerId=" + playerId);
    case 1:
      return this.player2;
    case 2:
    }
    return this.player1;
  }

  public final byte getPlayerValue(byte playerId)
  {
    switch (playerId)
    {
    default:
      throw new IllegalArgumentException("playerId=" + playerId);
    case 1:
      return this.player1;
    case 2:
    }
    return this.player2;
  }

  /**
   * Example: with player1 3 and player2 0, id 1 gives count 1 minus own 1, which is false, while
   * id 2 gives 1 minus 0, which is true.
   */
  public final boolean hasOtherPlayer(byte playerId)
  {
    int count = countPlayers();
    int own;
    if (getPlayerValue(playerId) == 0)
      own = 0;
    else
      own = 1;
    return count - own > 0;
  }

  public final boolean isOccupied()
  {
    return (this.player1 != 0) || (this.player2 != 0);
  }

  @Override
  public final int getKey()
  {
    return this.flags;
  }

  public void reset()
  {
    this.flags = -268435457;
    this.player1 = 0;
    this.player2 = 0;
    this.playerCount = 0;
    this.claimant = -1;
  }

  @Override
  public void write(OutputWriter writer)
    throws IOException
  {
    // The field order must match read exactly: one int, then four bytes.
    writer.output.writeInt(this.flags);
    writer.output.write(this.player1);
    writer.output.write(this.player2);
    writer.output.write(this.playerCount);
    writer.output.write(this.claimant);
  }

  @Override
  public void read(InputReader reader, int version)
    throws IOException
  {
    this.flags = reader.input.readInt();
    this.player1 = reader.input.readByte();
    this.player2 = reader.input.readByte();
    this.playerCount = reader.input.readByte();
    this.claimant = reader.input.readByte();
  }

  public final void setPlayerValue(int playerId, byte value)
  {
    switch (playerId)
    {
    case 1:
      this.player1 = value;
      break;
    case 2:
      this.player2 = value;
      break;
    default:
      throw new IllegalArgumentException("playerId=" + playerId);
    }
    // Once both players are present, the claim is dropped back to -1.
    this.playerCount = countPlayers();
    if (this.playerCount > 1)
      this.claimant = -1;
  }
}
