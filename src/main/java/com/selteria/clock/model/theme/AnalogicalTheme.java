package com.selteria.clock.model.theme;

/**
 * Class for the AnalogicalTheme custom view theme.
 */

public class AnalogicalTheme {

	// CONSTRUCTOR
	/**
	 * User constructor for the AnalogicalTheme
	 */
	public AnalogicalTheme() {
		
	}	// End of AnalogicalTheme() method definition
	

}	// End of AnalogicalTheme class declaration
