/*
 * Models a building that owns three arrays of bins (staff orders, outbound claims and inbound
 * reservations) and works them against the partition's commodity and labor markets on each wakeup.
 * restoreFromState builds the bins once from a Site, and onWakeup then posts inbound demand, turns
 * state-6 inbound units into outbound claims, offers outbound claims, and lists or releases staff.
 * The fill, consume, close and remove methods move units between bins and keep the owning player's
 * counters in step. The kind field counts the occupied outbound bins, which are kept packed at the
 * front of outboundBins. Bin and history summaries are pushed through world.timer only while the
 * building is locked, and the write/read and reference methods must keep the same field order.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import android.util.Log;

import app.net.message.StateSender;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.remote.message.BaseMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.JobAgent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Claim;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Reservation;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.market.book.DemandBook;
import com.quavezo.ruyudeshuiha.engine.server.ServerContext;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.pool.ArrayUtil;
import pka.util.buffer.ShortRingBuffer;

import java.io.IOException;
import java.util.Arrays;

public class BinFirm extends Building {

   /**
    * True when assertions are disabled for this class; every AssertionError check below is skipped
    * in that case.
    */
   public static final boolean assertionsOff = !BinFirm.class.desiredAssertionStatus();
   /**
    * Shared by every call to consumeInputs to collect matched inbound bins, so one call can match
    * at most 10 commodities.
    */
   private static final Reservation[] scratch = new Reservation[10];
   public static final Schema SCHEMA = new BaseBuildingType(BinFirm.class);
   /**
    * Counter raised by countPurchase; onWakeup folds it into recentTotal at each history sample
    * and then resets it to zero.
    */
   public short pendingPurchases;
   public short pendingSales;
   public Reservation[] inboundBins;
   public Claim[] outboundBins;
   public Order[] staffBins;
   /**
    * Number of occupied outbound bins; indices 0..kind-1 hold them, and tryFillBins uses kind as
    * the next free index.
    */
   public byte kind;
   public byte rank;
   public boolean rankFlag;
   /**
    * The value -99 marks a building that has no type yet; restoreFromState asserts it is still -99
    * before assigning the site index.
    */
   public byte typeIndex = -99;
   public byte sector;
   /**
    * recentInput and recentTotal are smoothed averages of pendingSales and pendingPurchases that
    * feed the percentage stored in history.
    */
   private float recentInput;
   private float recentTotal;
   public byte mode;
   /**
    * Created only when initBins gets enabled == true; countPurchase and countSale assert that it
    * exists.
    */
   public ShortRingBuffer history;


   @Override
   public final BaseMessageHandler getBoard() {
      return (ByteMessageHandler)super.view;
   }

   @Override
   public final ActivityMarker getView() {
      return (ByteMessageHandler)super.view;
   }

   /**
    * Sets the type index, durability limit and bins from a Site; the first assertion lets this run
    * only once per building.
    */
   public final void restoreFromState(Site site) {
      if(!assertionsOff && this.typeIndex != -99) {
         throw new AssertionError();
      } else {
         this.typeIndex = site.index;
         if(!assertionsOff && site != this.getType()) {
            throw new AssertionError();
         } else {
            super.limit = site.durability;
            // Inbound reservations are built only when the site lists inputs; otherwise
            // inboundBins stays null and every inbound loop is skipped.
            this.initBins(site.kind, site.count, site.size, site.inputs == null?null:Reservation.createAll(site.inputs, site.extra), site.enabled);
         }
      }
   }

   @Override
   public final ActivityMarker createView() {
      return new StateSender();
   }

   @Override
   public final void copyStateTo(StateMessageHandler dest, ServerContext ctx) {
      super.copyStateTo(dest, ctx);
      // Sends the staff bin count as 0 when staffBins is null, so the receiver always gets a
      // count.
      dest.onComplexAction(super.id, super.cell, this.typeIndex, super.position, super.rotation, (short)(this.staffBins == null?0:this.staffBins.length));
   }

   /**
    * Each staff order gets staffKind, each outbound slot gets an empty Claim, and every inbound
    * reservation is bound to this firm. Priorities are assigned afterwards by refreshBins.
    */
   protected final void initBins(byte staffKind, int staffBins, int outBins, Reservation[] inbound, boolean enabled) {
      this.staffBins = new Order[staffBins];

      int i;
      for(i = 0; i < staffBins; ++i) {
         this.staffBins[i] = new Order(this, staffKind);
      }

      this.outboundBins = new Claim[outBins];

      for(i = 0; i < outBins; ++i) {
         this.outboundBins[i] = new Claim(this);
      }

      this.inboundBins = inbound;
      if(this.inboundBins != null) {
         Reservation[] places = this.inboundBins;
         int n = places.length;

         for(int j = 0; j < n; ++j) {
            Reservation place = places[j];
            // A reservation may belong to only one firm; binding one that is already owned fails
            // the assertion.
            if(!Reservation.assertionsOff && place.owner != null) {
               throw new AssertionError("Already bound " + place);
            }

            place.owner = this;
         }
      }

      // This must come after all three arrays are set, because refreshBins sets priorities in all
      // of them from rank.
      this.refreshBins();
      if(enabled) {
         this.history = new ShortRingBuffer('\0');
      }

   }

   @Override
   public void onUpdate() {
      super.onUpdate();
      // Sends rank and rankFlag, then sector and mode, so the view gets all four values on every
      // update.
      this.getData();
      ((ByteMessageHandler)super.view).sendValue(this.sector);
      ((ByteMessageHandler)super.view).sendByteSignal(this.mode);
   }

   private void getData() {
      ((ByteMessageHandler)super.view).sendTargetFlag(this.rank, this.rankFlag);
   }

   @Override
   public void onWakeup(int last, int now) {
      float rateIn;
      // Samples only when history exists and world.isOverflow(4000, now) reports true. Example:
      // with pendingPurchases 10, pendingSales 5 and both averages 0, recentTotal becomes 7 and
      // recentInput becomes 3.5, so rateIn is 3.5/10.5 and the slot gets 33.
      if(this.history != null && super.world.isOverflow(4000, now)) {
         rateIn = 0.0F;
         // smooth the counters gathered since the last sample before recording the share of sales
         this.recentTotal = (float)this.pendingPurchases * 0.7F + this.recentTotal * 0.3F;
         this.recentInput = (float)this.pendingSales * 0.7F + this.recentInput * 0.3F;
         this.history.advance();
         ShortRingBuffer buffer = this.history;
         // When no sales have been smoothed in, rateIn stays 0 and the division by zero is
         // avoided.
         if(this.recentInput != 0.0F) {
            rateIn = this.recentInput / (this.recentInput + this.recentTotal);
         }

         int percent = (int)(rateIn * 100.0F);
         // advance() has already moved head, so the percentage goes into the new current slot.
         buffer.slots[buffer.head] = (short)percent;
         this.pendingSales = 0;
         this.pendingPurchases = 0;
         this.syncHistory();
      }

      super.onWakeup(last, now);
      // An inactive firm only tells its staff to quit and skips all market work.
      if(!super.active) {
         this.notifyStaff();
      } else {
         if(!assertionsOff && this.getShortKey() == null) {
            throw new AssertionError();
         }

         byte removed;
         if(this.inboundBins != null) {
            boolean released = false;
            removed = -1;
            Reservation[] places = this.inboundBins;
            int n = places.length;

            for(int i = 0; i < n; ++i) {
               Reservation place = places[i];
               // A state-6 place whose commodity fits into one free outbound bin is released, so
               // one unit moves from the inbound side to the outbound side.
               if(place.state == 6 && this.tryFillBins(place.com, 1)) {
                  place.release();
                  released = true;
               }

               if(place.state == 0 && place.assigned) {
                  place.state = 1;
               }

               // Places with priority -100 are never posted. After a successful addDemand, removed
               // holds that commodity, so the next places of the same commodity are not posted
               // again in this pass.
               if(place.state == 1 && place.priority != -100 && place.com != removed) {
                  if(!assertionsOff && place.state != 1) {
                     throw new AssertionError("Place has wrong state: " + place);
                  }

                  if(this.getShortKey().getPartition(super.world).commodityMarket.addDemand(place, true)) {
                     removed = place.com;
                  }
               }
            }

            if(released) {
               // The inbound summary is sent only when some place was released in this pass.
               this.syncInbound();
            }
         }

         if(this.outboundBins != null) {
            removed = -1;

            // Walks from the last outbound bin to the first; removed is set after each attempt,
            // whether it succeeded or not, so a run of adjacent bins with the same commodity gets
            // at most one tryPlace per pass.
            for(int i = this.outboundBins.length - 1; i >= 0; --i) {
               Claim bin = this.outboundBins[i];
               if(bin.state == 1 && removed != bin.com) {
                  this.tryPlace(bin);
                  removed = bin.com;
               }
            }
         }

         if(this.staffBins != null) {
            DemandBook market = this.getShortKey().getPartition(super.world).laborMarket;
            byte lastKind = -1;
            Order[] orders = this.staffBins;
            int n = orders.length;

            for(int i = 0; i < n; ++i) {
               Order employer = orders[i];
               if(employer.active) {
                  // Orders of kind -1 or 6 are never listed. When addDemand returns false,
                  // lastKind keeps that kind, so the next orders of the same kind are skipped in
                  // this pass.
                  if(employer.agent == null && !employer.listed && employer.kind != -1 && employer.kind != 6 && employer.kind != lastKind && !market.addDemand(employer, true)) {
                     lastKind = employer.kind;
                  }
               } else if(employer.agent != null) {
                  employer.agent.quitEmployer();
               } else if(employer.listed) {
                  employer.listed = false;
                  market.removeDemand(employer);
               }
            }
         }
      }

   }

   @Override
   protected void onSuspend() {}

   @Override
   public final void clearActive() {
      if(this.staffBins != null) {
         Order[] orders = this.staffBins;
         int n = orders.length;

         for(int i = 0; i < n; ++i) {
            Order order = orders[i];
            // Orders must no longer be listed on the labor market at this point.
            if(!assertionsOff && order.listed) {
               throw new AssertionError();
            }

            if(order.agent != null) {
               if(!order.agent.quitEmployer()) {
                  super.world.remove(order.agent);
               }

               order.agent = null;
            }
         }
      }

      super.clearActive();
   }

   /**
    * After the new rank is stored, every bin priority is recomputed from it. Rank -2 also cancels
    * every inbound place, and refreshStaff has already switched off every staff order for that
    * rank.
    */
   public final void setLevel(byte level) {
      this.rank = level;
      this.refreshBins();
      if(this.rank == -2 && this.inboundBins != null) {
         Reservation[] places = this.inboundBins;
         int n = places.length;

         for(int i = 0; i < n; ++i) {
            Reservation place = places[i];
            place.cancel();
         }
      }

      this.getData();
   }

   @Override
   public final boolean isVisible() {
      return super.progress == 0;
   }

   /**
    * Each bin group that exists is refreshed; layoutInbound and refreshStaff depend on the current
    * rank.
    */
   protected final void refreshBins() {
      if(this.inboundBins != null) {
         this.layoutInbound();
      }

      if(this.outboundBins != null) {
         this.onOutboundChanged();
      }

      if(this.staffBins != null) {
         this.refreshStaff();
      }

   }

   /**
    * Rank -2 switches every order off. Otherwise order i gets priority rank*5 - i, so rank 2 gives
    * 10, 9, 8 and so on, truncated to a byte.
    */
   protected void refreshStaff() {
      if(this.rank == -2) {
         Order[] orders = this.staffBins;
         int n = orders.length;

         for(int i = 0; i < n; ++i) {
            Order employer = orders[i];
            employer.active = false;
         }
      } else {
         byte base = (byte)(this.rank * 5);

         for(int i = 0; i < this.staffBins.length; ++i) {
            this.staffBins[i].active = true;
            this.staffBins[i].priority = (byte)(base - i);
         }
      }

   }

   protected void layoutInbound() {
      // Example: rank 1 gives maxPriority 9. Consecutive places with commodities 3, 3, 3, 7 get
      // posInGroup 0, 1, 2, 0 and priorities 9, 9, 8, 9. Only runs of adjacent places with the
      // same commodity form a group.
      byte maxPriority = (byte)(this.rank * 5 + 4);
      byte lastCom = -1;
      byte posInGroup = 0;
      boolean autoLayout = this.usesAutoLayout();
      Reservation[] places = this.inboundBins;
      int n = places.length;

      for(int i = 0; i < n; ++i) {
         Reservation place = places[i];
         if(lastCom == place.com) {
            ++posInGroup;
         } else {
            lastCom = place.com;
            posInGroup = 0;
         }

         // bins of the same commodity lose priority every second place
         if(!autoLayout && lastCom != -1) {
            place.priority = (byte)(maxPriority - posInGroup / 2);
         } else {
            place.priority = maxPriority;
         }
      }

   }

   /**
    * Empty here; refreshBins calls it whenever outbound bins exist, so subclasses can react to
    * rank changes.
    */
   protected void onOutboundChanged() {}

   protected boolean usesAutoLayout() {
      return false;
   }

   /**
    * Example: with 8 outbound bins, index 0 gives 0/2 - 2 = -2, index 5 gives 0 and index 7 gives
    * 1. A negative result is raised to 0 only when the commodity's flagged is true.
    */
   private byte computeBinPosition(byte binIndex, byte commodity) {
      byte priority = (byte)(binIndex / 2 - this.outboundBins.length / 4);
      byte res;
      if(Commodities.all[commodity].flagged && priority < 0) {
         res = 0;
      } else {
         res = priority;
      }

      return res;
   }

   @Override
   public final boolean accepts(Agent agent) {
      // Only the firm's own laborer is handled here. That agent's staff bin is marked parking and
      // the agent is accepted; every other agent goes to the superclass.
      if(((LaborAgent)agent).job == this) {
         LaborAgent labor = (LaborAgent)agent;
         Order ourBin = labor.staffBin;
         if(!assertionsOff && ourBin.firm != this) {
            throw new AssertionError("Bin of other firm: " + ourBin.firm);
         } else {
            ourBin.parking = true;
            return true;
         }
      } else {
         return super.accepts(agent);
      }
   }

   @Override
   public final void deliver(Agent agent) {
      if(!assertionsOff && ((LaborAgent)agent).job != this) {
         throw new AssertionError("Firm not employer of agent, firm=" + this + ", agent=" + agent);
      } else {
         LaborAgent labor = (LaborAgent)agent;
         Order ourBin = labor.staffBin;
         if(!assertionsOff && ourBin.firm != this) {
            throw new AssertionError("Bin of other firm: " + ourBin.firm);
         } else {
            if(ourBin.parking) {
               ourBin.parking = false;
            }

         }
      }
   }

   /**
    * Reports whether any inbound place of this commodity is in state 5; it reads inboundBins
    * without a null check.
    */
   public final boolean hasStored(byte commodity) {
      Reservation[] places = this.inboundBins;
      int n = places.length;

      for(int i = 0; i < n; ++i) {
         Reservation place = places[i];
         if(place.com == commodity && place.state == 5) {
            return true;
         }
      }

      return false;
   }

   /**
    * The owning player, found through world.cells at this firm's cell, gets the quantity added to
    * its counter only when every unit fitted.
    */
   public final boolean fillBins(byte commodity, int quantity) {
      if(this.tryFillBins(commodity, quantity)) {
         Player owner = super.world.cells[super.cell];
         owner.addCounter(commodity, quantity);
         return true;
      } else {
         return false;
      }
   }

   private boolean tryFillBins(byte commodity, int quantity) {
      // All or nothing: with kind 3, quantity 2 and 6 bins, bins 3 and 4 are filled and kind
      // becomes 5; with 7 bins already needed, nothing changes and false is returned.
      if(this.kind + quantity <= this.outboundBins.length) {
         for(int i = 0; i < quantity; ++i) {
            Claim bin = this.outboundBins[this.kind];
            bin.priority = this.computeBinPosition(this.kind, commodity);
            bin.setCommodity(commodity);
            ++this.kind;
            this.tryPlace(bin);
         }

         this.syncOutbound();
         return true;
      } else {
         return false;
      }
   }

   // returns a bit mask of the requested commodities that no filled inbound bin covers
   protected final int countMissing(byte[] commodities) {
      int c = commodities.length;
      // Example: commodities {2, 4, 2} start the mask at 0b111. Each state-5 bin clears at most
      // one matching bit because of the break, so the second 2 needs its own bin.
      int mask = (1 << c) - 1;

      for(int i = this.inboundBins.length - 1; i >= 0; --i) {
         Reservation place = this.inboundBins[i];
         if(place.state == 5) {
            for(int j = 0; j < c; ++j) {
               if(commodities[j] == place.com && (mask & 1 << j) != 0) {
                  mask &= ~(1 << j);
                  break;
               }
            }

            if(mask == 0) {
               return 0;
            }
         }
      }

      return mask;
   }

   /**
    * True only when every requested commodity, duplicates included, has its own state-5 inbound
    * bin.
    */
   protected final boolean canSatisfy(byte[] commodities) {
      return this.countMissing(commodities) == 0;
   }

   /**
    * Uses the same matching as countMissing. The bins are released only once all of them are
    * found, so a partial match releases nothing and returns false. On success each matched
    * commodity takes 1 from the owner's counter.
    */
   protected final boolean consumeInputs(byte[] commodities) {
      int commodity = commodities.length;
      Reservation[] places = scratch;
      int i = 0;
      long commodityFilter = (long)((1 << commodity) - 1);

      for(int j = this.inboundBins.length - 1; j >= 0; --j) {
         Reservation place = this.inboundBins[j];
         if(place.state == 5) {
            for(int k = 0; k < commodity; ++k) {
               if(commodities[k] == place.com && (commodityFilter & (long)(1 << k)) != 0L) {
                  places[i] = place;
                  ++i;
                  commodityFilter &= (long)(~(1 << k));
                  break;
               }
            }

            if(commodityFilter == 0L) {
               if(!assertionsOff && i != commodity) {
                  throw new AssertionError();
               }

               Player owner = super.world.cells[super.cell];

               // At this point i equals the number of commodities, so scratch slots 0..commodity-1
               // hold exactly the matched bins.
               for(int k = 0; k < commodity; ++k) {
                  owner.addCounter(places[k].com, -1);
                  places[k].release();
               }

               this.syncInbound();
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Frees an outbound claim in state 4 and keeps occupied bins packed. Example: with kind 4 and
    * index 1, kind becomes 3, bin 3 moves to slot 1 with a recomputed priority, and the freed
    * claim goes to slot 3.
    */
   public void removeOutbound(Claim place) {
      if(!assertionsOff && place.state != 4) {
         throw new AssertionError("Bin has wrong state: " + place);
      } else if(!assertionsOff && place.owner != this) {
         throw new AssertionError("Wrong building " + place.owner + " <-> " + this);
      } else {
         byte index = (byte)ArrayUtil.indexOf(this.outboundBins, place);
         if(!assertionsOff && index == -1) {
            throw new AssertionError();
         } else {
            --this.kind;
            // When the removed claim was the only occupied one, kind is 0 and no swap is needed.
            if(this.kind > 0) {
               this.outboundBins[index] = this.outboundBins[this.kind];
               this.outboundBins[this.kind] = place;
               this.outboundBins[index].priority = this.computeBinPosition(index, this.outboundBins[index].com);
            }

            place.accept();
            this.syncOutbound();
         }
      }
   }

   /**
    * Marks the place accepted and then moves it to the first place of its commodity that is not in
    * state 5. This keeps state-5 places at the front of each commodity's run, and layoutInbound
    * then reassigns priorities.
    */
   public void onResult(Reservation place) {
      if(!assertionsOff && place.owner != this) {
         throw new AssertionError("Wrong building " + place.owner + " <-> " + this);
      } else {
         place.markAccepted();
         this.syncInbound();
         int commodity = place.com;
         int i = 0;

         for(int n = this.inboundBins.length; i < n; ++i) {
            Reservation other = this.inboundBins[i];
            if(other.com == commodity) {
               // The place is already ahead of every non-state-5 place of its commodity, so the
               // order is left as it is.
               if(place == other) {
                  return;
               }

               if(other.state != 5) {
                  for(int j = i + 1; j < n; ++j) {
                     if(this.inboundBins[j] == place) {
                        this.inboundBins[j] = other;
                        this.inboundBins[i] = place;
                        this.layoutInbound();
                        return;
                     }
                  }

                  // The place must sit after the first non-state-5 place of its commodity;
                  // otherwise it is not in this firm's array.
                  throw new RuntimeException("Bin not found: " + place + ", firm:" + this);
               }
            }
         }

      }
   }

   /**
    * Offers the claim on the commodity market of the partition returned by getShortKey; the result
    * is whatever tryAddOffer returns.
    */
   private boolean tryPlace(Claim place) {
      if(!assertionsOff && place.state != 1) {
         throw new AssertionError("Place has wrong state: " + place);
      } else {
         return this.getShortKey().getPartition(super.world).commodityMarket.tryAddOffer(place, true);
      }
   }

   @Override
   public void deactivate() {
      // Each inbound place is cancelled first. Any place still done after that takes its unit off
      // the owner's counter and is released, so counters keep matching what countInbound would
      // report.
      if(this.inboundBins != null) {
         Reservation[] places = this.inboundBins;
         int n = places.length;

         for(int i = 0; i < n; ++i) {
            Reservation place = places[i];
            place.cancel();
            if(place.isDone()) {
               PhysicalAgent pla = place.owner;
               pla.world.cells[pla.cell].addCounter(place.com, -1);
               place.release();
            }
         }
      }

      if(this.outboundBins != null) {
         Claim[] claims = this.outboundBins;
         int n = claims.length;

         for(int i = 0; i < n; ++i) {
            // Outbound claims are handled the same way: they are unreserved, and claims still
            // active give back their counted unit and are reset.
            Claim claim = claims[i];
            claim.unreserve();
            if(claim.isActive()) {
               PhysicalAgent pla = claim.owner;
               pla.world.cells[pla.cell].addCounter(claim.com, -1);
               claim.reset();
            }
         }
      }

      if(this.staffBins != null) {
         DemandBook market = this.getShortKey().getPartition(super.world).laborMarket;
         if(!assertionsOff && market == null) {
            throw new AssertionError("Market is null");
         }

         Order[] orders = this.staffBins;
         int n = orders.length;

         // Every listed staff order is taken off the labor market before notifyStaff asks the
         // agents to quit.
         for(int i = 0; i < n; ++i) {
            Order bin = orders[i];
            if(bin.listed) {
               bin.listed = false;
               market.removeDemand(bin);
            }
         }

         this.notifyStaff();
      }

      super.deactivate();
   }

   /**
    * Asks every current staff agent to quit; unlike clearActive, it ignores the result and leaves
    * the agent slot as it is.
    */
   private void notifyStaff() {
      if(this.staffBins != null) {
         Order[] orders = this.staffBins;
         int n = orders.length;

         for(int i = 0; i < n; ++i) {
            Order bin = orders[i];
            if(bin.agent != null) {
               bin.agent.quitEmployer();
            }
         }
      }

   }

   @Override
   public void printDebug() {
      super.printDebug();
      if(this.outboundBins != null) {
         Log.d("sphdeb", "  OutboundBins");
         Claim[] claims = this.outboundBins;
         int n = claims.length;

         for(int i = 0; i < n; ++i) {
            Claim bin = claims[i];
            Log.d("sphdeb", "    OUTB :" + bin);
         }
      }

      if(this.inboundBins != null) {
         Log.d("sphdeb", "  InboundBins");
         Reservation[] places = this.inboundBins;
         int n = places.length;

         for(int i = 0; i < n; ++i) {
            Reservation bin = places[i];
            Log.d("sphdeb", "    INB :" + bin);
         }
      }

      StringBuilder builder = new StringBuilder();
      builder.append("  staffBins: ");
      builder.append(this.staffBins == null?"null":Arrays.asList(this.staffBins));
      Log.d("sphdeb", builder.toString());
   }

   /**
    * Adds one to count at each staff agent's binIndex, so the array must be long enough for every
    * binIndex in use.
    */
   public final void countStaffBins(short[] count) {
      if(this.staffBins != null) {
         Order[] orders = this.staffBins;
         int n = orders.length;

         for(int i = 0; i < n; ++i) {
            Order bin = orders[i];
            if(bin.agent != null) {
               ++count[bin.agent.binIndex];
            }
         }
      }

   }


   /**
    * The base firm hands out nothing: it returns -1, tryAcquire refuses and cancelTakeCommodity
    * does nothing, and subclasses may override this.
    */
   public short takeCommodity(JobAgent agent) {
      return (short)-1;
   }

   public boolean tryAcquire(JobAgent agent, short bin) {
      return false;
   }

   public void cancelTakeCommodity(short stock) {}

   /**
    * Purchases and sales are only counted when history exists; both counters are shorts and are
    * reset at each sample in onWakeup.
    */
   public final void countPurchase() {
      if(!assertionsOff && this.history == null) {
         throw new AssertionError();
      } else {
         ++this.pendingPurchases;
      }
   }

   public final void countSale() {
      if(!assertionsOff && this.history == null) {
         throw new AssertionError();
      } else {
         ++this.pendingSales;
      }
   }

   /**
    * For each of count pieces, creates a piece of the given commodity at the firm's position for
    * the first staff order found. If every order has an agent or is listed, that iteration creates
    * nothing.
    */
   public final void hireStaff(byte commodity, int count) {
      for(int i = 0; i < count; ++i) {
         Order[] orders = this.staffBins;
         int n = orders.length;
         Order order = null;

         // first staff bin that has neither an agent nor a pending listing
         for(int j = 0; j < n; ++j) {
            if(orders[j].agent == null && !orders[j].listed) {
               order = orders[j];
               break;
            }
         }

         if(order != null) {
            super.world.cells[super.cell].createPiece(commodity, order.firm.position, (byte)5, order);
         }
      }

   }

   /**
    * Marks up to count state-1 places of com as state 5, in array order, and adds the number
    * marked to the owner's counter. A count of 0 marks nothing and adds 0.
    */
   public void closeBins(byte com, short count) {
      Reservation[] places = this.inboundBins;
      int n = places.length;
      short filled = 0;

      for(int i = 0; i < n; ++i) {
         Reservation place = places[i];
         if(count == filled) {
            break;
         }

         if(place.com == com && place.state == 1) {
            if(!Reservation.assertionsOff && place.state != 1) {
               throw new AssertionError();
            }

            place.state = 5;
            ++filled;
         }
      }

      super.world.cells[super.cell].addCounter(com, filled);
   }

   public void linkTo(BinFirm to) {}

   /**
    * Index lookup with no range check; getTypeOrNull instead returns null for the negative
    * sentinel.
    */
   public Site getType() {
      return Sites.ALL_SITES[this.typeIndex];
   }

   public final Site getTypeOrNull() {
      return this.typeIndex < 0?null:Sites.ALL_SITES[this.typeIndex];
   }

   @Override
   public String toString() {
      // A building without a type prints NULLTYPE with its index instead of the site.
      Object ts = this.typeIndex < 0?"NULLTYPE(" + this.typeIndex + ")":Sites.ALL_SITES[this.typeIndex];
      return super.toString() + ":dir" +  super.rotation + ":" + ts;
   }

   public boolean isOpen() {
      return false;
   }

   public boolean hasWages() {
      return true;
   }

   /**
    * Clears the array, adds the type's upgradeLevel to wood and cement when hasWages is true, then
    * adds one for each done inbound place and each active outbound claim.
    */
   public void countStock(short[] stock) {
      Arrays.fill(stock, (short)0);
      if(this.hasWages()) {
         stock[Commodities.woodType.id] += this.getType().upgradeLevel;
         stock[Commodities.cementType.id] += this.getType().upgradeLevel;
      }

      this.countInbound(stock);
      this.countOutbound(stock);
   }

   public void countOutbound(short[] count) {
      if(this.outboundBins != null) {
         Claim[] claims = this.outboundBins;
         int n = claims.length;

         for(int i = 0; i < n; ++i) {
            Claim place = claims[i];
            if(place.isActive()) {
               ++count[place.com];
            }
         }
      }

   }

   public void countInbound(short[] count) {
      if(this.inboundBins != null) {
         Reservation[] places = this.inboundBins;
         int n = places.length;

         for(int i = 0; i < n; ++i) {
            Reservation place = places[i];
            if(place.isDone()) {
               ++count[place.com];
            }
         }
      }

   }

   public final void setMode(byte mode) {
      if(this.mode != mode) {
         this.mode = mode;
         ((ByteMessageHandler)super.view).sendByteSignal(this.mode);
      }

   }

   @Override
   public void lock() {
      super.lock();
      this.syncInbound();
      this.syncOutbound();
      this.syncHistory();
   }

   /**
    * Example: two places of commodity 3, one in state 5, send (3, 1, 2). Commodities with no
    * places are skipped.
    */
   final void syncInbound() {
      if(super.locked && this.inboundBins != null) {
         byte commodity = 0;

         while(commodity < Commodities.count) {
            byte pending = 0;
            byte active = 0;
            Reservation[] places = this.inboundBins;
            int n = places.length;

            for(int i = 0; i < n; ++i) {
               Reservation place = places[i];
               if(place.com == commodity) {
                  ++active;
                  byte state = place.state;
                  if(state == 5 || state == 6) {
                     ++pending;
                  }
               }
            }

            if(active > 0) {
               super.world.timer.writeThreeBytes(super.id, commodity, pending, active);
            }

            ++commodity;
         }

         // totals are reported under the index one past the last commodity
         super.world.timer.writeThreeBytes(super.id, Commodities.count, (byte)0, (byte)this.inboundBins.length);
      }

   }

   private void syncOutbound() {
      if(super.locked) {
         // Unlike syncInbound, this sends a record for every commodity, including ones with zero
         // bins, and then the total under index Commodities.count.
         for(byte commodity = 0; commodity <= Commodities.count; ++commodity) {
            if(super.locked && this.outboundBins != null) {
               if(commodity == Commodities.count) {
                  super.world.timer.writeTripleBytes(super.id, commodity, (byte)0, (byte)this.outboundBins.length);
               } else {
                  byte pending = 0;
                  byte active = 0;
                  Claim[] claims = this.outboundBins;
                  int n = claims.length;

                  for(int i = 0; i < n; ++i) {
                     Claim place = claims[i];
                     if(place.com == commodity) {
                        ++active;
                        if(place.isActive()) {
                           ++pending;
                        }
                     }
                  }

                  super.world.timer.writeTripleBytes(super.id, commodity, pending, active);
               }
            }
         }
      }

   }

   private void syncHistory() {
      if(super.locked && this.history != null) {
         super.world.timer.writeObject(super.id, this.history);
      }

   }

   @Override
   public void write(OutputWriter out) throws IOException {
      super.write(out);
      out.output.write(this.typeIndex);
      out.output.write(this.sector);
      out.refs.writeArray(this.staffBins, Order.class);
      out.refs.writeArray(this.outboundBins, Claim.class);
      out.refs.writeArray(this.inboundBins, Reservation.class);
      out.output.write(this.kind);
      out.output.write(this.rank);
      out.output.writeShort(this.pendingSales);
      out.output.writeShort(this.pendingPurchases);
      out.output.writeFloat(this.recentInput);
      out.output.writeFloat(this.recentTotal);
      out.output.write(this.mode);
      out.writeObject(this.history);
   }

   @Override
   public void read(InputReader in, int version) throws IOException {
      super.read(in, version);
      this.typeIndex = in.input.readByte();
      this.sector = in.input.readByte();
      this.staffBins = (Order[])in.refs.readArray(Order.TYPE15);
      this.outboundBins = (Claim[])in.refs.readArray(Claim.TYPE14);
      this.inboundBins = (Reservation[])in.refs.readArray(Reservation.TYPE13);
      this.kind = in.input.readByte();
      this.rank = in.input.readByte();
      this.pendingSales = in.input.readShort();
      this.pendingPurchases = in.input.readShort();
      this.recentInput = in.input.readFloat();
      this.recentTotal = in.input.readFloat();
      this.mode = in.input.readByte();
      this.history = (ShortRingBuffer)in.readObject(ShortRingBuffer.class);
   }

   @Override
   public void writeReferences(OutputWriter out) throws IOException {
      super.writeReferences(out);
      out.writeSlots(this.staffBins);
      out.writeSlots(this.outboundBins);
      out.writeSlots(this.inboundBins);
   }

   @Override
   public void readReferences(InputReader in, int version) throws IOException {
      super.readReferences(in, version);
      in.readSlots(this.staffBins);
      in.readSlots(this.outboundBins);
      in.readSlots(this.inboundBins);
   }



}
