/*
 * Integer load-state constants: 0 when idle, 1 while loading.
 */
package com.obderio.mobile.entity;

public interface LoadState {
	/** 加载状态 */
	public static final int LOADSTATE_IDLE = 0;
	public static final int LOADSTATE_LOADING = 1;
}
