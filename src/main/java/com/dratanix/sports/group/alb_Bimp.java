package com.dratanix.sports.group;

import java.util.ArrayList;
import java.util.List;

/** Paths of the pictures picked for the story being written, in order. */
public class alb_Bimp {
	public static List<String> drr = new ArrayList<String>();
}
