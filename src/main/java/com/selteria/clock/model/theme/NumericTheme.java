package com.selteria.clock.model.theme;

/**
 * Class for the NumericTheme custom view theme.
 */

public class NumericTheme {

	// Constructor
	/**
	 * User constructor for the NumericTheme
	 */
	public NumericTheme() {
		
	}	// End of NumericTheme() method definition
	
}	// End of NumericTheme class declaration
