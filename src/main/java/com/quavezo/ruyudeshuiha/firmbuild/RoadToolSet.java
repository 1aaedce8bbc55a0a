/*
 * Groups the road, demolish and one-way tools behind a single toolbar tile with a selector menu.
 * The constructor builds the three tools, exposes the road tool and its plan, and wraps the tools
 * in a TileRow inside a DialogWindow. setContainer passes the controller to every tool and makes
 * this set their innerScreen. onStart puts the menu in the HUD header, and tryActivate switches to
 * the road tool.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.tools.RoadPlan;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.ui.hud.widget.DialogWindow;

import pka.android.opengl.texture.Subtexture;
import pka.android.tiles.Tile;
import pka.android.tiles.TileRow;

import app.ui.texture.GameTextures;

public final class RoadToolSet extends Tile {
   public RoadTool roadTool;
   /** The road tool's pending route, which GameController clears when a build is refused. */
   public RoadPlan plan;
   private DelegatingScreen[] tools;
   private TileRow toolSelector;
   private DialogWindow toolMenu;

   public RoadToolSet() {
      // The road tool has to stay first, because tryActivate always selects tools[0].
      DelegatingScreen[] allTools = new DelegatingScreen[]{this.roadTool = new RoadTool(), new DemolishTool(), new OneWayTool()};
      this.tools = allTools;
      this.plan = this.roadTool.plan;
      TileRow selector = new TileRow(this.tools);
      this.toolSelector = selector;
      DialogWindow menu = new DialogWindow(this.toolSelector);
      this.toolMenu = menu;
   }

   @Override
   public final Subtexture getSubtexture() {
      return GameTextures.roadTool;
   }

   @Override
   public final void setContainer(GameController controller) {
      super.setContainer(controller);

      // innerScreen is set on each tool before its own setContainer runs.
      for(DelegatingScreen tool : this.tools) {
         tool.innerScreen = this;
         tool.setContainer(controller);
      }

   }

   @Override
   public final void onStart() {
      DialogWindow menu = this.toolMenu;
      GameClient.instance.transport.hud.setHeader(menu);
   }

   @Override
   public final boolean tryActivate() {
      DelegatingScreen tool = this.tools[0];
      this.toolSelector.selectedTile = tool;
      // The road tool is marked in the selector and handed to the transport, and false is returned
      // in every case.
      GameClient.instance.transport.selectTool(tool);
      return false;
   }
}
