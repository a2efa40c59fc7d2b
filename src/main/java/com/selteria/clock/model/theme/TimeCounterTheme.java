package com.selteria.clock.model.theme;

/**
 * Class for the TimeCounterTheme custom view theme.
 */

public class TimeCounterTheme {

	// Constructor
	/**
	 * User constructor for the TimeCounterTheme
	 */
	public TimeCounterTheme() {
		
	}	// End of TimeCounterTheme() method definition
}	// End of TimeCounterTheme class declaration
