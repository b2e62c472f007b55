/*
 * Extends DPBaseTheme with two more constant color ints, colorL and colorDeferred.
 */
package com.dratanix.sports.mydatepicker;

public class DPCNTheme extends DPBaseTheme {
	
	/**Festival*/
	public int colorL(){
		return 0xee888888;
	}
	
	public int colorDeferred(){
		return 0x50b48172;
	}
}
