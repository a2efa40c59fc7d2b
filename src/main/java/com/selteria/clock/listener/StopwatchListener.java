package com.selteria.clock.listener;

import com.selteria.clock.enumeration.StopwatchState;

/**
 * This interface is the listener for the {@link com.selteria.clock.view.Stopwatch} state.
 */

public interface StopwatchListener {

  /**
   * Receives the state the stopwatch has changed to.
   */
  public void onStopwatchStateChanged(StopwatchState state);
}
