package com.selteria.clock.model.theme;

/**
 * Holds no members and declares no constructor, so only the default one exists.
 */
public class StopwatchTheme {
}
