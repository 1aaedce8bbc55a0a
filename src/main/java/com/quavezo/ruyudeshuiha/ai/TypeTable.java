/*
 * Builds per-kind lookup tables indexed by commodity id, plus one extra robot kind at index
 * Commodities.count. cardsByKind lists the sites whose level equals each kind. neighbors lists the
 * input kinds of the multi-input sites at that level, plus the robot site's inputs.
 * ValueMap.spread follows neighbors to push demand from a kind to its inputs, and ValueMap.update
 * uses weights to turn stored stock into supply.
 */
package com.quavezo.ruyudeshuiha.ai;

import com.quavezo.ruyudeshuiha.building.site.MultiInputSite;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import pka.android.util.collection.primitive.ByteArrays;

import java.util.Arrays;
import java.util.LinkedList;

public final class TypeTable
{
    public static final byte kindCount = (byte) (Commodities.count + 1);
    public static final byte robotKind = Commodities.count;

    static {
        Object labels[] = new Object[kindCount];

        for (int i = 0; i < Commodities.count; i++)
        {
            labels[i] = Commodities.all[i];
        }

        labels[robotKind] = "ROBOT";
    }

    public final byte neighbors[][];
    public final float weights[];
    public final Site cardsByKind[][];

    public TypeTable()
    {
        neighbors = new byte[kindCount][];
        weights = new float[kindCount];
        byte kinds = kindCount;
        cardsByKind = new Site[kindCount][];
        // Only commodity indices are filled here, and the robot row is set separately just below.
        // A level with no sites gets an empty array.
        for (int i = 0; i < Commodities.count; i++)
        {
            LinkedList<Site> list = new LinkedList();
            for (Site site : Sites.ALL_SITES)
            {
                if (site.getLevel() == i)
                {
                    list.add(site);
                }
            }
            cardsByKind[i] = ((Site[]) list.toArray(new Site[list.size()]));
        }

        cardsByKind[robotKind] = (new Site[]{ Sites.ROBOT});
        LinkedList[] adjacencyLists = new LinkedList[kindCount];
        for (int i = 0; i < kindCount; i++)
        {
            adjacencyLists[i] =  new LinkedList<>();
        }

        for (Site site : Sites.ALL_SITES)
        {
            if ((site instanceof MultiInputSite))
            {
                MultiInputSite multiInput = (MultiInputSite) site;
                for (byte input : multiInput.inputs)
                {
                    // Duplicates are kept. If two sites at one level share an input, that input
                    // appears twice, and spread visits it twice.
                    adjacencyLists[multiInput.level].add(Byte.valueOf(input));
                }
            }
        }

        for (byte input : Sites.ROBOT.inputs)
        {
            adjacencyLists[robotKind].add(Byte.valueOf(input));
        }

        for (int i = 0; i < kindCount; i++)
        {
            neighbors[i] = ByteArrays.toByteArray(adjacencyLists[i]);
        }

        // The default weight is 1/30, while wood uses 1/250 and cement 1/350. With the 3.0 cap in
        // update, 90 units of a default kind, 750 of wood or 1050 of cement each reach the maximum
        // supply from one store.
        Arrays.fill(weights, 0.033333335F);
        weights[Commodities.woodType.id] = 0.004F;
        weights[Commodities.cementType.id] = 0.0028571428F;
    }
}
