/*
 * Holds a fixed table of unit categories and converts a value between two units of one category by
 * way of its base unit. The table is built once, on first use, and shared by every caller.
 * Categories are addressed by their index in that list and units by their index within a category,
 * and a category can be found by any of its names.
 */
package com.norvazo.calcy.ui.unitConverter

import android.content.Context

/**
 * One category of units. Each unit's multiplier and offset turn its value into the category's base
 * unit: base = value * multiplier + offset.
 */
class UnitCollection(val names: Array<String>, val items: List<SingleUnit>) {

    companion object {
        // Priority 1.0 marks the default source unit and 2.0 the default target unit.
        private fun unit(name: String, multiplier: Double, priority: Double = 0.0, offset: Double = 0.0) =
            SingleUnit(name, multiplier, offset, priority)

        /**
         * A comma-separated name gives one category several names, so "Distance, Length" is found
         * by "Distance" or by "Length".
         */
        private fun category(names: String, vararg items: SingleUnit) =
            UnitCollection(names.split(", ").toTypedArray(), items.asList())

        // In the order of UnitConverterFragment's icons.
        private val collections by lazy {
            // 21 categories. The base is the unit with multiplier 1 and offset 0, which is not
            // always the default source: Byte for Data, Cubic meter for Volume, Kelvin for
            // Temperature.
            listOf(
                category("Acceleration", unit("Meter/second²", 1.0, 1.0), unit("Standard gravity", 9.80665, 2.0), unit("Foot/second²", 0.3048), unit("Gal", 0.01)),
                category("Angle", unit("Degree", 1.0, 1.0), unit("Radian", 180 / Math.PI, 2.0), unit("Gradian", 0.9), unit("Turn", 360.0)),
                category("Area", unit("Square meter", 1.0, 1.0), unit("Square foot", 0.09290304, 2.0), unit("Square kilometer", 1e6), unit("Hectare", 1e4), unit("Acre", 4046.8564224)),
                category("Data", unit("Bit", 0.125), unit("Byte", 1.0, 1.0), unit("Kilobyte", 1e3, 2.0), unit("Megabyte", 1e6), unit("Gigabyte", 1e9)),
                category("Density", unit("Kilogram/cubic meter", 1.0, 1.0), unit("Gram/cubic centimeter", 1e3, 2.0), unit("Pound/cubic foot", 16.018463374)),
                category("Distance, Length", unit("Meter", 1.0, 1.0), unit("Foot", 0.3048, 2.0), unit("Kilometer", 1e3), unit("Centimeter", 0.01), unit("Inch", 0.0254), unit("Mile", 1609.344)),
                category("Energy", unit("Joule", 1.0, 1.0), unit("Calorie", 4.184, 2.0), unit("Kilojoule", 1e3), unit("Kilowatt hour", 3.6e6)),
                category("Flow", unit("Cubic meter/second", 1.0, 1.0), unit("Liter/second", 1e-3, 2.0), unit("Liter/minute", 1e-3 / 60)),
                category("Force", unit("Newton", 1.0, 1.0), unit("Kilogram-force", 9.80665, 2.0), unit("Kilonewton", 1e3), unit("Pound-force", 4.4482216152605)),
                category("Light", unit("Lux", 1.0, 1.0), unit("Foot-candle", 10.763910417, 2.0)),
                category("Mass, Weight", unit("Kilogram", 1.0, 1.0), unit("Pound", 0.45359237, 2.0), unit("Gram", 1e-3), unit("Ounce", 0.028349523125), unit("Tonne", 1e3)),
                category("Power", unit("Watt", 1.0, 1.0), unit("Kilowatt", 1e3, 2.0), unit("Horsepower", 745.69987158227)),
                category("Pressure", unit("Pascal", 1.0, 1.0), unit("Bar", 1e5, 2.0), unit("Atmosphere", 101325.0), unit("PSI", 6894.757293168)),
                category("Radiation", unit("Gray", 1.0, 1.0), unit("Rad", 0.01, 2.0), unit("Milligray", 1e-3)),
                category("Radioactivity", unit("Becquerel", 1.0, 1.0), unit("Curie", 3.7e10, 2.0), unit("Rutherford", 1e6)),
                category("SI Prefixes", unit("Unit", 1.0, 1.0), unit("Kilo", 1e3, 2.0), unit("Mega", 1e6), unit("Milli", 1e-3), unit("Micro", 1e-6)),
                category("Speed", unit("Meter/second", 1.0, 1.0), unit("Kilometer/hour", 1 / 3.6, 2.0), unit("Mile/hour", 0.44704), unit("Knot", 1852 / 3600.0)),
                category("Temperature", unit("Celsius", 1.0, 1.0, 273.15), unit("Fahrenheit", 5 / 9.0, 2.0, 273.15 - 32 * 5 / 9.0), unit("Kelvin", 1.0)),
                category("Time", unit("Second", 1.0, 1.0), unit("Minute", 60.0, 2.0), unit("Hour", 3600.0), unit("Day", 86400.0), unit("Week", 604800.0)),
                category("Torque", unit("Newton meter", 1.0, 1.0), unit("Pound-force foot", 1.3558179483314, 2.0), unit("Kilogram-force meter", 9.80665)),
                category("Volume", unit("Liter", 1e-3, 1.0), unit("US gallon", 0.003785411784, 2.0), unit("Milliliter", 1e-6), unit("Cubic meter", 1.0))
            )
        }

        /**
         * Every call gets the same lazily built list.
         */
        fun getInstance(context: Context) = collections

        /**
         * Two categories carry two names each, so this gives 23 names in table order.
         */
        fun getAllCategoryNames(context: Context) = getInstance(context).flatMap { it.names.asList() }

        /**
         * Gives -1 when no category has the name, null included.
         */
        fun collectionIndexByName(collections: List<UnitCollection>, name: String?) =
            collections.indexOfFirst { it.names.contains(name) }

        /**
         * 100 Fahrenheit to Kelvin: 100 × 5/9 + 255.372… = 310.928; 1 Meter to Foot: (1 − 0) /
         * 0.3048 = 3.2808399….
         */
        fun convert(context: Context, categoryIndex: Int, fromIndex: Int, toIndex: Int, value: Double): Double {
            val items = getInstance(context)[categoryIndex].items
            val base = value * items[fromIndex].multiplier + items[fromIndex].offset
            return (base - items[toIndex].offset) / items[toIndex].multiplier
        }
    }
}
