/*
 * Four package-private constants: three ad sources and a SKIP choice.
 */
package com.raldanix.zombiejackpotmadness;

enum AdProvider {

	ADMOB, 
	QUATTRO, 
	ADSENSE,		
	SKIP;	
}
