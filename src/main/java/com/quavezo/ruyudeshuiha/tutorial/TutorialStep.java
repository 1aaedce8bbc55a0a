package com.quavezo.ruyudeshuiha.tutorial;

import static com.quavezo.ruyudeshuiha.TextUtil.resources;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.tutorial.TutorialScene;
import com.quavezo.ruyudeshuiha.model.ViewNode;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.remote.message.TextMessageHandler;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import com.quavezo.ruyudeshuiha.traffic.TrafficSystem;
import com.quavezo.ruyudeshuiha.player.Player;

import pka.android.draw.DrawTarget;
import pka.util.ai.search.grid.GridPath;

/**
 * Base tutorial step. The controller constructor sets controller, mode and level before any
 * callback runs.
 */
public class TutorialStep extends ViewNode {
    TutorialController controller;
    TutorialScene view;
    String message;
    int countdown;
    // set when the step finished off the simulation thread
    private boolean pending;
    boolean repeat;
    
 
	protected TutorialStep(int textId) {
		countdown = 0;
		repeat = false;
		text = resources.getString(textId);
	}
	
	protected TutorialStep(CharSequence t) {
		countdown = 0;
		repeat = false;
		text = t;
	}
	
    @Override
    public void onBind(Object view) {
		this.view = (TutorialScene)view;
	}
    
    // Finishes a pending step, or counts down to the delayed message
    public void tick(int timeDelta) {
		// A finish deferred from another thread is retried on the simulation thread's tick.
		if(pending) {
			onStop();
			return;
		}
		// Counts ticks down; the stored message appears on the tick that reaches zero.
		if(countdown > 0) {
			countdown--;
			if(countdown == 0)
				showMessage(message);
		}
	}
    
    public void startCountdown() {
    	// Four controller ticks at a 100 interval is about 400 before the message shows.
    	countdown = 4;
    }
    
    final boolean isUiBusy() {
		return !controller.world.observer.isSimThread();
	}
    
	protected final TutorialController getController() {
		// Callers check isUiBusy first, so this runs on the simulation thread.
		assert controller.world.observer.isSimThread();
		return controller;
	}

	@Override
	public final void onStop() {
		((DrawTarget[])GameClient.instance.renderer.listeners.getItems())[3] = null;
		// Off the simulation thread, the advance is deferred to tick through pending.
		if(isUiBusy()){
			pending = true;
		} else {
			TutorialController owner = getController();
			owner.refreshStock();
		}
	}


    
	public final void showMessage(String text) {
		// Off the simulation thread, the text goes to the scene with a next button; otherwise it
		// goes through the handler view.
		if(isUiBusy()) {
			TutorialScene view = this.view;
			view.showMessage(text);
			view.nextButton.show();
			return;
		} else {
			TextMessageHandler view = (TextMessageHandler)controller.view2;
			view.sendName(text);
			return;
		}
	}

	@Override
	public final void onCreate() {
		((DrawTarget[])GameClient.instance.renderer.listeners.getItems())[3] = null;
	}
    
    @Override
    public void onDestroy() {
    	// Steps that set repeat finish when they are destroyed.
    	countdown = 0;
		if(repeat)
			onStop();
	}
    


	/**
	 * Placement hook; the base step has no rule and reports true.
	 */
	public boolean allowsPlace(Site site, int index) {
		return true;
	}

	public void onPath(GridPath path) {}

	public void onAfterMove() {}

	public final Player getState() {
		return getController();
	}

	// Whether the home node can reach the given tile; -268435457 means no tile
	protected final boolean isLinkedTo(int planIndex) {
		// The sentinel is rejected before the board is touched.
		if(planIndex == -268435457)
			return false;
		TrafficSystem board = getController().boardData;
		TrafficNode source = board.getNodeAt(getController().getHomeIndex());
		TrafficNode target = board.getNodeAt(planIndex);
		if(source == null || target == null)
			return false;
		float cost = controller.world.stats.pathCost(board, source, target);
		// A cost of -1 means there is no path.
		return cost != -1;
	}
}
