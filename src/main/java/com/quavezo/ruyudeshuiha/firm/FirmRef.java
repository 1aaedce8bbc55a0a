package com.quavezo.ruyudeshuiha.firm;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.world.Tag;

public class FirmRef extends Tag
{
  public short aid = -1;
  public byte type = 0;
  public boolean active;
  
  public FirmRef(short theAid, byte theType)
  {
    this.aid = theAid;
    this.type = theType;
  }
  
  public void onEvent(int eventCode) {}
  
  public void updateActive() {
    this.active = (this.type == GameClient.instance.transport.type);
  }
  
  /**
   * A null firm matches only the sentinel aid -1; otherwise the aids must be equal.
   */
  public static boolean matchesAid(Firm theFirm, short thisAid)
  {
    boolean matches;
    if (theFirm == null){
      matches = (thisAid == -1);
    }
    else
      matches = (thisAid == theFirm.aid);
    return matches;
  }
  
 
  /**
   * The aid -1 is printed as NULL_AID without touching the entities; any other aid indexes the entities
   * directly, so it must be in range.
   */
  public static String describeAid(short theAid)
  {
    return (theAid == -1 ? "NULL_AID" : "[AID:" + theAid + ":" + GameClient.instance.simulation.entities[theAid] + "]");
  }
}
