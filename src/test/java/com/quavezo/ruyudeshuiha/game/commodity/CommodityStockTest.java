/*
 * Adjusts one commodity's stock to show it is clamped to 0..999 and that adjust returns the amount
 * actually moved, not the amount asked. TextUtil.resources is set before Commodities is used.
 */
package com.quavezo.ruyudeshuiha.game.commodity;

import static org.junit.Assert.assertEquals;

import com.quavezo.ruyudeshuiha.TextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommodityStockTest {
    @Test
    public void stockStaysWithinZeroAnd999() {
        TextUtil.resources = RuntimeEnvironment.getApplication().getResources();
        CommodityStock stock = new CommodityStock();
        byte cement = Commodities.cementType.id;
        assertEquals(990, stock.adjust(cement, 990));
        // only what fits is added, and only what is there is taken
        assertEquals(9, stock.adjust(cement, 20));
        assertEquals(999, stock.stock[cement]);
        assertEquals(-999, stock.adjust(cement, -1500));
        assertEquals(0, stock.stock[cement]);
    }
}
