package com.selteria.clock.enumeration;

/**
 * The states a stopwatch goes through.
 */
public enum StopwatchState {
    STOPPED,
    RUNNING,
    PAUSED
}
