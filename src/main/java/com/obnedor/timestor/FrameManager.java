package com.obnedor.timestor;

/**
 * A frame uses this to give up a frame it holds.
 */
public interface FrameManager {

	/**
	 * discard a frame
	 */
	public void nullMe(Object param);

	
}
