/*
 * Lays out, draws and hit-tests a grid of menu entries as a sprite. layout measures the enabled
 * items to size the cells and the whole list. render draws the items row by row with separator
 * lines, and hitTestChildren walks the same order to find the touched cell. A touch records that
 * item's array index and registers the list as the gesture's release listener; end then runs the
 * item's onClick if the release was inside. Null or disabled items take no cell in any pass, so
 * changing a label or enabled flag needs another layout call to resize.
 */
package pka.android.ui.menu;

import java.util.Arrays;

import pka.android.config.Colors;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.ReleaseListener;
import pka.android.opengl.texture.font.Font;
import pka.android.sprite.SizedSprite;

public class MenuList 
	extends SizedSprite
	implements ReleaseListener
{
	/**
	 * The default constructor gives room for 32 entries, and setItems substitutes the caller's
	 * array. Only the first count slots are read.
	 */
	protected MenuItem[] items;
	public int count;
	
	public int columns = 1;
	public int highlightColor = 0x60606060; 
	
	private int padding = 16;
	public int minWidth = 200;
	private int iconGap = 16;
	private int cellPadding = 8;
			
	private int textOffset;
	private int cellHeight;
	
	private int maxIconWidth;
	private int maxIconHeight;
	private int maxTextWidth;
	/**
	 * Array index of the pressed item, or -1 when none is pressed. hitTestChildren sets it and end
	 * clears it.
	 */
	private int selectedIndex = -1;

	private Font font;
	
	private MenuList(Font font, byte unused) 
	{
		this.font = font;
	}

	public MenuList(Font font) 
	{
		this(font, (byte)0);
		this.items = new MenuItem[32];
	}
	
	public final void setItems(MenuItem... items)
	{
		this.items = items;
		this.count = items.length;
		layout();
	}
		
	public final void clear()
	{
		Arrays.fill(items, null);
		count = 0;
		layout();
	}
	
	public final MenuList add(MenuItem item)
	{
		// Writes slot count. Once count reaches the array length, this throws
		// ArrayIndexOutOfBoundsException.
		items[count++] = item;
		layout();
		return this;
	}
	
	public final void layout()
	{
		maxIconWidth = 0;
		maxIconHeight = 0;
		maxTextWidth = 0;
		
		int itemsActive = 0;
		
		for (int index = 0; index < count; index++) 
		{
			MenuItem item = items[index];
			
			if (item == null || !item.enabled) {
				continue;
			}
			
			if (item.icon != null)
			{
				// texX and texY are used here as the icon's width and height.
				if (item.icon.texX > maxIconWidth) {
					maxIconWidth = item.icon.texX;
				}
				if (item.icon.texY > maxIconHeight) {
					maxIconHeight = item.icon.texY;
				}
			}	
			
			int strWidth = font.measureString(item.label);

			if (strWidth > maxTextWidth) {
				maxTextWidth = strWidth;
			}
			
			itemsActive++;
		}
		
		// Labels start past the widest icon plus iconGap. When no enabled item has an icon, they
		// start at the cell's left padding.
		textOffset = maxIconWidth == 0 
			? 0 
			: maxIconWidth + iconGap;

		// Example: a tallest icon of 24 and a first glyph 20 high give 24 + 2*16 = 56 per row.
		cellHeight = Math.max(maxIconHeight, font.glyphs[0].height) + (padding << 1);
		// Example: one column, textOffset 48 and a widest label of 100 give 148 + 16 = 164, which
		// is raised to minWidth 200.
		width = Math.max(
			(columns * (textOffset + maxTextWidth) 
			         + ((columns * cellPadding) << 1)), minWidth);
		// Rows are rounded up: 5 enabled items in 2 columns give 4/2 + 1 = 3 rows.
		height = ((itemsActive - 1)/ columns + 1) * cellHeight;
	}
	
	@Override
	public final void render(DrawPipe pipe) 
	{
		// Each column gets an equal share of the total width, the same cell width hitTestChildren
		// uses.
		int cellWidth = width/columns;
		int primaryIndex = 0;
		int x = offsetX;
		int y = offsetY;

		for (int index = 0; index < count; index++) 
		{
			MenuItem item = items[index];
			
			if (item == null || !item.enabled) {
				continue;
			}
			
			// primaryIndex counts only drawn items, so a new row starts at every columns-th
			// visible item, whatever gaps the array has.
			if (primaryIndex % columns == 0) 
			{
				x = offsetX;

				if (primaryIndex != 0) 
				{
					y += cellHeight;
					// A one-pixel horizontal line across the top of every row after the first.
					pipe.addRawQuad(x, y, width, 1, highlightColor);
				}
			} 
			else 
			{
				x += cellWidth;
				// A one-pixel vertical separator at the left edge of each column after the first.
				pipe.addRawQuad(x, y + 1, 1, cellHeight, highlightColor);
			}

			if (selectedIndex == index) {
				// The highlight fill is added before this cell's icon and label.
				pipe.addRawQuad(x, y, cellWidth, cellHeight, Colors.defaultColor);
			}

			int contentX = cellPadding + x;
			int contentY = y + padding;

			// icon is centered within the widest/tallest icon's box
			if (item.icon != null) {
				// Example: a widest icon of 32 and this icon at 24 place it 4 pixels right of
				// contentX.
				pipe.addSubtexture(item.icon,
					(maxIconWidth - item.icon.texX) / 2 + contentX,
					(maxIconHeight - item.icon.texY) / 2 + contentY,
					0xFFFFFFFF);
			}

			if (item.label != null) {
				font.drawString(pipe, contentX + textOffset, contentY, item.label, item.textColor);
			}

			primaryIndex++;
		}			
	}
	
	@Override
	public final boolean hitTestChildren(int atX, int atY, GestureTarget state) 
	{
		boolean captured = false;
		// Cells are located from (0,0) in the coordinates passed in, not from offsetX/offsetY.
		int gap = width / columns;
		
		int primaryIndex = 0;
		int cellX = 0, cellY = 0;
		
		for (int index = 0; index < count; index++) 
		{
		    MenuItem item = items[index];
			
		    if (item == null || !item.enabled) {
				continue;
			}
			
			if (primaryIndex % columns == 0) 
			{
				if (primaryIndex != 0) 
				{
					cellY += cellHeight;
					cellX = 0;
				} 
				else 
				{
					cellX = 0;
				}					
			} 
			else 
			{
				cellX += gap;
			}
			
			// A point on the right or bottom edge belongs to the next cell.
			if (atX < cellX || atY < cellY || atX >= cellX + gap 
					|| atY >= cellY + cellHeight) 
			{
				primaryIndex++;
				continue;
			}
			
			// Only the first claimant gets the release. If another listener already holds it, the
			// hit still returns true but nothing is selected.
			if (state.releaseListener == null) 
			{
				state.releaseListener = this;
				captured = true;
			}
		
			if (captured) {
				selectedIndex = index;
			}
			
			return true;
		}
		
		return captured;
	}

	@Override
	public final void end(boolean inside)
	{
		// A release outside the list only clears the selection.
		if (inside && selectedIndex != -1) {
			activateItem(selectedIndex);
		}
		
		selectedIndex = -1;
	}
	
	protected void activateItem(int selectedIndex) {
		// selectedIndex is an array index, so the clicked item is the one that was hit, even when
		// disabled items come before it.
		items[selectedIndex].onClick();
	}

	/**
	 * Reads slot 0 directly, whether or not that item is enabled or counted.
	 */
	public final MenuItem getFirstItem() {
		return items[0];
	}

	public final void setFirstItem(MenuItem item) {
		items[0] = item;
	}
}
