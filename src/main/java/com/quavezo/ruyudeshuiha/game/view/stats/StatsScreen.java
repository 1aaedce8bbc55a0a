/*
 * Statistics popup that pairs a menu of slot grids with a content area, which is either a
 * vertically scrolling list or a chart. Picking a slot sets selectedItem and calls rebuild.
 * rebuild clears the shared series array, refills it from that slot's data for the transport
 * controller, and switches the tab bar between the list and the chart with a matching title. The
 * chart keeps the same items array it was given, so rebuild changes what the chart draws without
 * reassigning it.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.ThemeColors;
import com.quavezo.ruyudeshuiha.ui.hud.widget.ItemListPanel;
import com.quavezo.ruyudeshuiha.ui.layout.LabeledItem;
import pka.android.chart.ChartView;
import pka.android.view.scroll.ZoomPanView;
import pka.android.ui.text.GlyphText;
import pka.util.pool.FloatSeries;
import app.ui.texture.GameTextures;

public final class StatsScreen extends StatsScreenBase
{
	/**
	 * One bar color for the single inventory series.
	 */
	private static final int[]	barColors		= new int[] { 0xFFE0E000 };

	/**
	 * Two line colors, matched in order to the output and production series.
	 */
	private static final int[]	lineColors		= new int[] { 0xFF00F000, 0xFFE00000 };

	/**
	 * These titles are read from resources and upper-cased once, when the class loads.
	 */
	private static final String	inventoryTitle	= TextUtil.resources.getString(R.string.stats_inventory).toUpperCase();

	private static final String	prodconsTitle	= TextUtil.resources.getString(R.string.stats_prodcons).toUpperCase();

	private static final String	firmsTitle		= TextUtil.resources.getString(R.string.stats_firms).toUpperCase();

	/**
	 * Number of filled entries at the front of items.
	 */
	private int					itemCount;

	public SlotSource			selectedItem;
	/**
	 * Used by FirmSlot.getIcon as the sprite column.
	 */
	int						selectedIndex;
	final SlotSource[]		firmSlots;
	final SlotSource[]	resourceSlots;
	private ChartView					header;
	private FloatSeries[]				items;
	private boolean						showInventory;
	private ItemListPanel				scrollList;
	private ZoomPanView					scrollView;
	private LabeledItem					tabBar;

	public StatsScreen()
	{
		// Init data source
		firmSlots = new SlotSource[Commodities.count];
		// One commodity slot per commodity.
		for (byte i = 0; i < Commodities.count; i++)
			firmSlots[i] = new ProductionSlot(i);

		// Six lab slots, with indexes 0 to 5.
		resourceSlots = new SlotSource[6];
		for (byte i = 0; i < 6; i++)
			resourceSlots[i] = new FirmSlot(this, i);

		header = new StatsHeader(this);

		// Capacity of ten; rebuild fills at most two entries.
		items = new FloatSeries[10];
		showInventory = true;

		scrollList = new ItemListPanel(this);
		scrollView = new ZoomPanView(scrollList);

		header.labelAtlas = GameTextures.chartFont;
		width = header.offsetX + header.getWidth();

		scrollView.scrollHorizontal = false;
		scrollView.scrollVertical = true;
		scrollView.scrollBar = ThemeColors.iconCoins;
		scrollView.scrollBarThickness = 10;

		StatsLayout firmView = new StatsLayout(this);
		ScreenBackButton backButton = new ScreenBackButton(this, GameTextures.closeIcon);

		// Starts with an empty label and the list as content; rebuild sets both.
		tabBar = new LabeledItem("", scrollView, 0);

		initViews(firmView, backButton, tabBar);

		header.series = items;
	}

	@Override
	public void onShow()
	{
		super.onShow();
		// Rebuilds on every show, so the content follows the current selection and transport type.
		rebuild();
	}

	private void addItem(FloatSeries data)
	{
		items[itemCount++] = data;
	}

	@Override
	public void setSize(int w, int h)
	{
		// The chart and the list are both fitted to the size minus 55 wide and 30 high; for
		// example, 800x480 leaves 745x450.
		int innerWidth = w - 55;
		int innerHeight = h - 30;
		statsView.fit(innerWidth, innerHeight, header);
		statsView.fit(innerWidth, innerHeight, scrollView);
		super.setSize(w, h);
	}

	/** Reassigns item data stream. */
	final void rebuild()
	{
		// Example: transport type 1 gives 8 and type 2 gives 24, so each type moves 16 columns
		// along.
		selectedIndex = ((GameClient.instance.transport.type - 1) << 4) + 8;

		// Nulls the old entries so the chart is left with no stale series past the new count.
		for (int i = 0; i < itemCount; i++)
			items[i] = null;
		itemCount = 0;

		if (selectedItem == null)
		{
			// With no selection, the content is the scrolling list under the firms title.
			tabBar.value = scrollView;
			((GlyphText) tabBar.label).setText(firmsTitle);
		}
		else
		{
			tabBar.value = header;

			if (showInventory)
			{
				// Inventory mode charts only the slot's input series, which can be null for a base
				// slot source.
				addItem(selectedItem.getInputs(GameClient.instance.transport));
				header.colors = barColors;
			}
			else
			{
				// Otherwise it adds outputs and then production; FirmSlot returns null for both.
				addItem(selectedItem.getOutputs(GameClient.instance.transport));
				addItem(selectedItem.getProduction(GameClient.instance.transport));
				header.colors = lineColors;
			}

			((GlyphText) tabBar.label).setText(showInventory ? inventoryTitle : prodconsTitle);
		}
	}
}
