package com.quavezo.ruyudeshuiha.engine;

import com.quavezo.ruyudeshuiha.tiles.ResultCallback;

/**
 * Implemented by queued agents that are notified through
 * {@link Simulation#notifyListeners(ResultCallback)}.
 */
public interface ChangeListener {

  /**
   * Each queued listener receives the same callback object.
   */
  void onChange(ResultCallback callback);

}
