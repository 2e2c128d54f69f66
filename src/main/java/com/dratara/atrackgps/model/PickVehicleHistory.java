/*
 * Picks map marker icons. Green and yellow each have eight heading variants chosen by index, while
 * red has a single icon used whatever the heading.
 */
package com.dratara.atrackgps.model;

import com.dratara.atrackgps.R;

// Map icons by status; index is the heading in steps of 45 degrees (0 = north)
public class PickVehicleHistory {

	private static final int[] GREEN = { R.drawable.green_head0, R.drawable.green_head1, R.drawable.green_head2,
			R.drawable.green_head3, R.drawable.green_head4, R.drawable.green_head5, R.drawable.green_head6,
			R.drawable.green_head7 };
	private static final int[] YELLOW = { R.drawable.yellow_head0, R.drawable.yellow_head1, R.drawable.yellow_head2,
			R.drawable.yellow_head3, R.drawable.yellow_head4, R.drawable.yellow_head5, R.drawable.yellow_head6,
			R.drawable.yellow_head7 };

	/**
	 * The index must be 0 to 7, or the lookup throws ArrayIndexOutOfBoundsException; a heading of
	 * 100 degrees gives 100 / 45 = 2.
	 */
	public static int getgreen(int index) {
		return GREEN[index];
	}

	public static int getyellow(int index) {
		return YELLOW[index];
	}

	public static int getred() {
		return R.drawable.red_car;
	}
}
