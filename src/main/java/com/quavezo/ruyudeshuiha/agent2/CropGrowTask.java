/*
 * Advances crops on tiles that a CropWorkTask worker tends: CropWorkState calls tickGrowth when a
 * gather finishes, and the crop type and skill come from the employer's DrillSite. It targets any
 * growth stage and saves no fields beyond its superclass.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.building.site.DrillSite;
import java.io.IOException;
import pka.android.util.RandomUtil;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class CropGrowTask extends CropWorkTask
{
    public static final Schema FACTORY = new CropGrowTaskFactory(CropGrowTask.class);

    @Override
    protected final int getTargetMask() {
        // Every bit is set, so isTargetAt accepts any growth stage and seekTarget uses its loop
        // that skips the stage test.
        return -1;
    }

    @Override
    public final byte currentNode() {
        // Crop type of the employer's DrillSite, or -1 without a job or with another building
        // type; -1 never equals the 4-bit crop field of a tile, so no tile is then a target.
        return job == null || !(job.getType() instanceof DrillSite) ? -1 : ((DrillSite) job.getType()).resource;
    }

    @Override
    protected final void tickGrowth() {
        int i = position;
        if (isTargetAt(i))
        {
            // Growth chance per finished gather is 0.25 for crop type 8, otherwise about 0.05.
            double d = currentNode() == 8 ? 0.25 : 0.05000000074505806;
            boolean flag = RandomUtil.random.nextDouble() < d;
            if (flag) {
                // growth stage is kept in bits 13-16 of the tile
                int age = (byte)(world.grid.getTile(i) >>> 13 & 15) + 1;
                // Stage 5 plus one reaches 6 and clears the tile; stage 2 simply becomes 3.
                if (age >= 6) {
                    world.grid.resetTile(i);
                }
                else {
                    world.grid.setAge(i, age);
                }
            }
            // This is reached only after isTargetAt matched the DrillSite's crop type, so the cast
            // holds; the skill is set whether or not the crop grew.
            setSkill(((DrillSite)job.getType()).level);
            return;
        }
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {
        super.write(writer);
    }

    @Override
    public final void read(InputReader reader, int i) throws IOException {
        super.read(reader, i);
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException {
        super.writeReferences(writer);
    }

    @Override
    public final void readReferences(InputReader reader, int i) throws IOException {
        super.readReferences(reader, i);
    }
}
