/*
 * Single-method callback that an implementer receives when a scroll gesture ends.
 */
package com.calvario.calvario.impl;

public interface SortSelectedScrolledListener{
	//下拉滑动结束时调用
	void isFinished();
}
