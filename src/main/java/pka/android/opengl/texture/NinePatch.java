/*
 * Draws a stretchable frame from nine subtextures in row-major 3x3 order, with index 0 the
 * top-left corner and 8 the bottom-right. Border sizes are read from the edge pieces. The four
 * corners go through addSubtexture, which takes no size, while the edges and the center are
 * stretched with addSubtextureQuad to fill the rest of the rectangle. drawOptional can leave out
 * the right column and the bottom row.
 */
package pka.android.opengl.texture;

import pka.android.draw.DrawPipe;

public final class NinePatch
{
    /**
     * Only indices 0 to 8 are read, so the array needs at least nine entries.
     */
    private Subtexture[] patches;

    public NinePatch (final Subtexture[] patches) {
        this.patches = patches;
    }

    /**
     * Border widths come from texX of the side pieces 3 and 5, and border heights from texY of the
     * top and bottom pieces 1 and 7. Example: width 100 with no = 8 and ne = 12 gives sWidth 80,
     * so the top edge spans x+8 to x+88 and the right column starts at x+88.
     */
    public final void draw (final DrawPipe gl, final int x, final int y, final int width, final int height, final int col) {
        short no = this.patches[3].texX;
        short ne = this.patches[5].texX;
        short se = this.patches[1].texY;
        short so = this.patches[7].texY;

        int sWidth = width - no - ne;
        int sHeight = height - se - so;

        gl.addSubtextureQuad (this.patches[1], x + no, y, sWidth, se, col);
        gl.addSubtextureQuad (this.patches[7], x + no, y + height - so, sWidth, so, col);

        gl.addSubtextureQuad (this.patches[3], x, y + se, no, sHeight, col);
        gl.addSubtextureQuad (this.patches[5], x + width - ne, y + se, ne, sHeight, col);

        gl.addSubtexture (this.patches[0], x, y, col);
        gl.addSubtexture (this.patches[2], x + width - ne, y, col);

        gl.addSubtexture (this.patches[6], x, y + height - so, col);
        gl.addSubtexture (this.patches[8], x + width - ne, y + height - so, col);

        gl.addSubtextureQuad (this.patches[4], x + no, y + se, sWidth, sHeight, col);
    }

    /**
     * top controls the right column: when it is false, ne is 0, so the top edge and the center
     * reach the right side, and patches 5 and 2 are skipped. bot does the same for the bottom row,
     * pieces 7 and 6. Corner 8 is drawn only when both flags are set. Here so holds the top-edge
     * height and se the bottom height.
     */
    public final void drawOptional (final DrawPipe gl, final int x, final int y, final int width, final int height, final int col,
            final boolean top, final boolean bot) {
        short so = this.patches[1].texY;
        short ne = top ? this.patches[5].texX : 0;
        short se = bot ? this.patches[7].texY : 0;
        short no = this.patches[3].texX;

        int sWidth = width - no - ne;
        int sHeight = height - se - so;

        gl.addSubtextureQuad (this.patches[1], x + no, y, sWidth, so, col);

        if (bot) {
            gl.addSubtextureQuad (this.patches[7], x + no, y + height - se, sWidth, se, col);
        }

        gl.addSubtextureQuad (this.patches[3], x, y + so, no, sHeight, col);

        if (top) {
            gl.addSubtextureQuad (this.patches[5], x + width - ne, y + so, ne, sHeight, col);
        }

        gl.addSubtexture (this.patches[0], x, y, col);

        if (top) {
            gl.addSubtexture (this.patches[2], x + width - ne, y, col);
        }

        if (bot) {
            gl.addSubtexture (this.patches[6], x, y + height - se, col);
        }

        if (bot && top) {
            gl.addSubtexture (this.patches[8], x + width - ne, y + height - se, col);
        }

        gl.addSubtextureQuad (this.patches[4], x + no, y + so, sWidth, sHeight, col);
    }
}
