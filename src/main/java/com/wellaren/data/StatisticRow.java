package com.wellaren.data;

/**
 * One row of the statistics card.
 */
public class StatisticRow {
	public String label;
	public String value;
}
