/*
 * Single-method callback carrying one boolean result.
 */
package com.dornebex.forcedUpdate;

public interface ForcedUpdateCallback {
	void callback(boolean judge);
}
