package start;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** scratch (W2): walks into the game and prints the controller's state after each step. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class W2ScratchTest {
	@Test
	public void walk() throws Exception {
		PrintStream out = new PrintStream(new java.io.FileOutputStream("/tmp/w2-scratch.txt"), true);
		Walk walk = new Walk(new PrintStream(new java.io.ByteArrayOutputStream()));
		try {
			org.robolectric.shadows.ShadowLog.stream = out;
			walk.start();
			for (String s : "frames 30;tap StartButton;tap LevelSelectListener 276 37;tap PreviewBackButton;tap SlotSelector 100 50;frames 10;wait 500;frames 10".split(";"))
				walk.step(s);
			String script = new String(Files.readAllBytes(Paths.get("/tmp/w2-steps.txt")));
			for (String line : script.split("\n"))
				for (String step : line.replaceAll("#.*", "").split(";"))
					if (!step.trim().isEmpty()) {
						if (step.trim().equals("centerroad")) { com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap m = GameClient.instance.worldClock; int w = ((Number) rd(m, "width")).intValue();
							for (int yy = 2; yy < w - 2; yy++) for (int xx = 2; xx < w - 2; xx++) { int idx = yy << 16 | xx; if (m.getSubtile(idx, GameClient.instance.transport.type) != 0) { out.println("road at " + xx + "," + yy); GameClient.instance.handler.objects.moveTo(xx, yy); yy = w; break; } }
							continue; }
						try { walk.step(step); } catch (Throwable t) { out.println("STEP THREW " + t); }
						GameController c = GameClient.instance.transport;
						out.println("== " + step.trim() + "  tool=" + name(c.currentTool) + " strip=" + name(c.hud.backdrop.selectedTile)
							+ " popup=" + name(c.uiManager.screenStack.current) + " detail=" + name(c.uiManager.slots[1])
							+ " scale=" + GameClient.instance.playState.scale + " zoom=" + GameClient.instance.handler.objects.zoom
							+ " cam=" + GameClient.instance.handler.objects.getOffsetX() + "," + GameClient.instance.handler.objects.getOffsetY()
							+ " vol=" + ClientSettings.instance.soundVolume + " errors=" + walk.errors + " tile=" + rd(c, "tileIndex") + " sel=" + c.placeTool.selectedCell + " canPlace=" + rd(c.placeTool, "canPlace") + " text=" + rd(rd(c.hud, "textLabel"), "text") + " slot8=" + name(((Object[]) c.hud.listeners.getItems())[8]));
						for (Walk.Widget w : walk.widgets()) out.println("   " + w);
					}
			Object game = rd(walk.activity.stage, "gameSession"); Object grid = rd(rd(game, "world"), "grid");
			for (Object pl : (Object[]) rd(rd(game, "world"), "cells")) if (pl != null) { Object v = rd(pl, "view2"); out.println("player " + name(pl) + " view2=" + v + " sender=" + (v == null ? null : rd(v, "sender"))); }
			out.println("messages=" + GameClient.instance.transport.messages.entries);
			out.println("sim free 917548: " + grid.getClass().getMethod("isFree", int.class).invoke(grid, 917548) + " sent=" + rd(GameClient.instance, "frameState"));
		} finally {
			walk.stop();
		}
	}
	static Object rd(Object t, String n) { try { for (Class<?> k = t.getClass(); k != null; k = k.getSuperclass()) try { java.lang.reflect.Field f = k.getDeclaredField(n); f.setAccessible(true); return f.get(t); } catch (NoSuchFieldException e) {} } catch (Exception e) { return e; } return "?"; }
	static String name(Object o) { return o == null ? "-" : o.getClass().getSimpleName(); }
}
