/*
 * An ArrayList subclass that adds only a serialVersionUID.
 */
package com.dratanix.sports.yuntongxun.core;

import java.util.ArrayList;

public class ECArrayLists<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
