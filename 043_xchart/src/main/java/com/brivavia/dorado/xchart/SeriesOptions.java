/*
 * Carries four padding values for column and bar series. Each is a Double that stays null until
 * set, and nothing here limits its range or sign.
 */
package com.brivavia.dorado.xchart;

public class SeriesOptions {
    /**
     * Each series kind has a plain padding and a group padding, and the column pair and the bar
     * pair are set separately.
     */
    private Double columnPadding;
    private Double columnGroupPadding;
    private Double barPadding;
    private Double barGroupPadding;

    public Double getColumnPadding() {
        return columnPadding;
    }

    public void setColumnPadding(Double columnPadding) {
        this.columnPadding = columnPadding;
    }

    public Double getColumnGroupPadding() {
        return columnGroupPadding;
    }

    public void setColumnGroupPadding(Double columnGroupPadding) {
        this.columnGroupPadding = columnGroupPadding;
    }

    public Double getBarPadding() {
        return barPadding;
    }

    public void setBarPadding(Double barPadding) {
        this.barPadding = barPadding;
    }

    public Double getBarGroupPadding() {
        return barGroupPadding;
    }

    public void setBarGroupPadding(Double barGroupPadding) {
        this.barGroupPadding = barGroupPadding;
    }
}
