/*
 * One no-argument, void callback method that carries no data to the implementer.
 */
package com.obderio.mobile.callback;

public interface RefreshPrice {
	public void refreshPrice();
}
