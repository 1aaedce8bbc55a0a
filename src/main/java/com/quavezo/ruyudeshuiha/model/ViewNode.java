/*
 * Base class holding a level, a text and a mode, with empty lifecycle hooks that subclasses
 * override only where they need them.
 */
package com.quavezo.ruyudeshuiha.model;

public class ViewNode {
	public int level;
	public CharSequence text;
	public int mode;
	
	public void onBind(Object root) {}
	public void onCreate() {}
	public void onStop() {}
	public void onAttach(Object root) {}
	public void onDestroy() {}
	public void onDetach(Object root) {}
	public void onPause() {}
	public void onResume() {}
}
