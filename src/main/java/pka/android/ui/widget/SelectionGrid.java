/*
 * Abstract grid of equal-sized cells; subclasses supply the column and row counts, the cell
 * drawing and the click handling. render walks the grid three times, drawing every background,
 * then every cell, then every overlay. A touch on an enabled cell claims the release listener and
 * records selectedColumn and selectedRow. end then calls onCellClick on a valid release and clears
 * the selection.
 */
package pka.android.ui.widget;

import pka.android.config.Colors;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.ReleaseListener;
import pka.android.sprite.Sprite;
import pka.android.opengl.texture.Subtexture;

public abstract class SelectionGrid extends Sprite implements
        ReleaseListener
{
    public SelectionGrid(final int cellWidth, final int cellHeight, final int spacing)
    {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.spacing = spacing;
    }

    public SelectionGrid(final Subtexture cellIcon, final int spacing)
    {
        setCellIcon(cellIcon);
        this.spacing = spacing;
    }

    public SelectionGrid(final Subtexture cellIcon)
    {
        setCellIcon(cellIcon);
    }

    @Override
    public final int getWidth()
    {
        final int columns = getColumns();
        if (columns == 0)
        {
            return 0;
        }
        // Cells plus the gaps between them, with no trailing gap: 3 columns 40 wide with spacing 2
        // give 124.
        return cellWidth * columns + (columns - 1) * spacing;
    }

    @Override
    public int getHeight()
    {
        final int rows = getRows();
        if (rows == 0)
        {
            return 0;
        }
        return cellHeight * rows + (rows - 1) * spacing;
    }

    private void setCellIcon(final Subtexture cellIcon)
    {
        this.cellIcon = cellIcon;

        // Cell size comes from the icon's texX and texY, so these constructors need a non-null
        // icon.
        cellWidth = cellIcon.texX;
        cellHeight = cellIcon.texY;
    }

    @Override
    public void render(final DrawPipe pipe)
    {
        if (visibility != 0)
        {
            final int columns = getColumns();
            final int rows = getRows();
            final int cellWidth = this.cellWidth;
            final int cellHeight = this.cellHeight;

            // Separate passes keep a neighbouring cell's background from covering a cell or an
            // overlay that was drawn earlier.
            for (int y = offsetY, yi = 0; yi < rows; yi++, y += cellHeight + spacing)
            {
                for (int x = offsetX, xi = 0; xi < columns; xi++, x += cellWidth + spacing)
                {
                    drawBackground(pipe, xi, yi, x, y, cellWidth, cellHeight);
                }
            }

            for (int y = offsetY, yi = 0; yi < rows; yi++, y += cellHeight + spacing)
            {
                for (int x = offsetX, xi = 0; xi < columns; xi++, x += cellWidth + spacing)
                {
                    drawCell(pipe, xi, yi, x, y, cellWidth, cellHeight);
                }
            }

            for (int y = offsetY, yi = 0; yi < rows; yi++, y += cellHeight + spacing)
            {
                for (int x = offsetX, xi = 0; xi < columns; xi++, x += cellWidth + spacing)
                {
                    drawOverlay(pipe, xi, yi, x, y, cellWidth, cellHeight);
                }
            }
        }
    }

    @Override
    public final boolean hitTestChildren(final int x, final int y,
            final GestureTarget target)
    {
        boolean result = false;
        if (visibility != 0)
        {
            final int columns = getColumns();
            final int rows = getRows();
            final int cellWidth = this.cellWidth;
            final int cellHeight = this.cellHeight;

            // Cell positions start at 0 rather than at offsetX and offsetY, so x and y are
            // relative to the grid's top-left corner.
            for (int cellY = 0, yi = 0; yi < rows; yi++, cellY += cellHeight + spacing)
            {
                for (int cellX = 0, xi = 0; xi < columns; xi++, cellX += cellWidth + spacing)
                {
                    // A point in the spacing between cells matches no cell, and the method returns
                    // false.
                    if ((x >= cellX) && (y >= cellY) && (x < cellX + cellWidth) && (y < cellY + cellHeight))
                    {
                        // A disabled cell still consumes the touch through the return below, but
                        // nothing is selected.
                        if (isCellEnabled(xi, yi))
                        {
                            if (target.releaseListener == null)
                            {
                                target.releaseListener = this;
                                result = true;
                            }
                            // The selection is recorded only when this grid claimed the listener.
                            // If another listener already holds the target, the touch is consumed
                            // with nothing selected.
                            if (result)
                            {
                                selectedColumn = xi;
                                selectedRow = yi;
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final void end(final boolean valid)
    {
        // Rechecks the stored cell against the current counts and enabled state, which may change
        // between press and release.
        if ((valid) && (selectedColumn < getColumns()) && (selectedRow < getRows()) && (isCellEnabled(selectedColumn, selectedRow)))
        {
            if (Sounds.sound != null)
            {
                Sounds.sound.play(1.0F);
            }
            onCellClick(selectedColumn, selectedRow);
        }
        // Only selectedColumn is reset. The highlight in drawBackground needs both indices to
        // match, so -1 is enough to clear it.
        this.selectedColumn = -1;
    }

    protected void drawBackground(final DrawPipe pipe, final int column, final int row, final int offX, final int offY, final int width, final int height)
    {
        if (cellIcon != null)
        {
            // Enabled cells are tinted with visibility, disabled cells with cellColor.
            pipe.addSubtexture(cellIcon, offX, offY, isCellEnabled(column, row) ? visibility : cellColor);
        }
        if ((selectedColumn == column) && (selectedRow == row))
        {
            pipe.addRawQuad(offX, offY, width, height, Colors.overlayColor);
        }
    }

    protected void drawOverlay(final DrawPipe pipe, final int column, final int row, final int offX, final int offY, final int width, final int height)
    {
    }

    protected boolean isCellEnabled(final int column, final int row)
    {
        return true;
    }

    protected abstract void drawCell(DrawPipe pipe, final int column, final int row, final int offX, final int offY, final int width, final int height);

    protected abstract int getColumns();

    protected abstract int getRows();

    public final int getCellCenterY(final int row)
    {
        // Center relative to the grid top: row 2 with cellHeight 40 and spacing 2 gives 2 * 42 +
        // 20 = 104.
        return row * (cellHeight + spacing) + cellHeight / 2;
    }

    protected abstract void onCellClick(final int column, final int row);

    protected Subtexture cellIcon;
    public int cellWidth;
    public int cellHeight;
    protected int spacing;
    protected int cellColor;
    public int selectedColumn;
    public int selectedRow;

    {
        // Runs before the constructor bodies, so constructors that take spacing override the
        // default of 2, and the selection starts empty.
        this.selectedColumn = -1;
        this.spacing = 2;
        this.cellColor = -1436524448;
    }
}
