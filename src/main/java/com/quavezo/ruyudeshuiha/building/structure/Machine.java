/*
 * Processing building driven by a three-state cycle in onWakeup. State 0 waits until its site's
 * items can be supplied and syncHistory agrees, then consumes them. State 1 runs seven production
 * steps, and state 2 retries the subclass's getData until it succeeds, which returns it to state
 * 0. After each active wakeup and on lock, it reports state, output byte, progress and a
 * missing-item mask through world.timer if locked.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.building.site.IngredientSite;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.math.MathUtils;

import java.io.IOException;

/** Higher building class, processes materials. */
public abstract class Machine extends BinFirm {

  public static final Schema descriptor7 = new MachineDescriptor(Machine.class);

  /** Production state: 0 waits for inputs, 1 produces, 2 delivers output. */
  private byte state4;

  /** Production steps done in state 1. */
  private byte timer;

  @Override
  public Site getType() {
    return notifyStaff();
  }

  /**
   * Looks the site up by typeIndex; the cast throws if that site is not an IngredientSite.
   */
  public IngredientSite notifyStaff() {
    return (IngredientSite) Sites.ALL_SITES[typeIndex];
  }

  protected abstract boolean getData();

  @Override public final void onWakeup(int clock, int delta) {
    super.onWakeup(clock, delta);
    if (active) {
      switch (state4) {
        case 0:
          // syncHistory defaults to true, so by default only the items gate production.
          if (canSatisfy(notifyStaff().items) && syncHistory()) {
            boolean ok = consumeInputs(notifyStaff().items);
            // canSatisfy has just passed, so consuming is expected to succeed.
            assert ok;
            state4 = 1;
            timer = 0;
            // Mode 1 means producing, 0 means output delivered, and -1 means blocked on inputs or
            // output.
            setMode((byte) 1);
            break;
          }
          countPurchase();
          setMode((byte) -1);
          break;
        case 1:
          countSale();
          timer++;
          // The timer reaches 7 on the seventh step, so state 1 lasts seven wakeups.
          if (timer > 6)
            state4 = 2;
          break;
        case 2:
          if (getData()) {
            state4 = 0;
            setMode((byte) 0);
            break;
          }
          countPurchase();
          setMode((byte) -1);
          break;
      }
      sendProgress();
    }
  }

  @Override
  public void lock() {
    super.lock();
    sendProgress();
  }

  private void sendProgress() {
    if (locked) {
      // The bitwise complement of countMissing's result, truncated to a byte.
      byte missing = (byte) ~countMissing(notifyStaff().items);
      world.timer.writeFourBytes(
          id,
          state4,
          syncOutbound(),
          MathUtils.floatToByte(Math.min(1.0f, timer / 6.0f)),
          missing);
    }
  }

  protected boolean syncHistory() {
    return true;
  }

  public byte syncOutbound() {
    return 0;
  }

  @Override
  public void write(OutputWriter out) throws IOException {
    super.write(out);
    out.output.write(state4);
    out.output.write(timer);
  }

  @Override
  public void read(InputReader in, int flags) throws IOException {
    super.read(in, flags);
    state4 = in.input.readByte();
    timer = in.input.readByte();
  }

  @Override
  public void writeReferences(OutputWriter out) throws IOException {
    super.writeReferences(out);
  }

  @Override
  public void readReferences(InputReader in, int flags) throws IOException {
    super.readReferences(in, flags);
  }
}
