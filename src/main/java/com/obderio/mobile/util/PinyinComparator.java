package com.obderio.mobile.util;

import com.obderio.mobile.entity.City;

import java.util.Comparator;

/**
 * Orders cities by sort letter: "#" first (CityAdapter heads a first "#" row "GPS定位"), then A to Z.
 * Cities with the same letter keep their order.
 */
public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City o1, City o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean sharp1 = "#".equals(l1);
		boolean sharp2 = "#".equals(l2);
		if (sharp1 || sharp2) {
			return sharp1 == sharp2 ? 0 : (sharp1 ? -1 : 1);
		}
		return l1.compareTo(l2);
	}
}
