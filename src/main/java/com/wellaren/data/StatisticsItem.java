/*
 * A label and its value as plain display strings.
 */
package com.wellaren.data;

/**
 * One row of the statistics card.
 */
public final class StatisticsItem
{
    public String label;
    public String value;
}
