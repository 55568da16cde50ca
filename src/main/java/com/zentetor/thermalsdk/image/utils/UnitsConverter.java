/*
 * Converts measurement values between each quantity's base unit and its display units. getSiValue
 * scales a number by the metric prefix at the start of a unit string. Each nested enum covers one
 * quantity and implements UnitInterface: getValue turns a base value into that constant's unit,
 * getSiValue reverses it, and getUnitByName finds a constant of the same enum by its symbol
 * through the case-insensitive compareUnits. Constants declared without a body keep their enum's
 * identity conversions.
 */
package com.zentetor.thermalsdk.image.utils;

public class UnitsConverter {

    /**
     * Only the first character of unit is tested, and case matters, so M means mega and m means
     * milli; for example 5 with "km" gives 5000.0 and 250 with "mA" gives 0.25. A unit with no
     * listed prefix, or an empty string, returns the value unchanged, and a null unit throws
     * NullPointerException.
     */
    public static double getSiValue(double valueInput, String unit) {
        double value = valueInput;
        if (unit.startsWith("T")) {
            value *= 1.0e12;
        } else if (unit.startsWith("G")) {
            value *= 1.0e9;
        } else if (unit.startsWith("M")) {
            value *= 1.0e6;
        } else if (unit.startsWith("k")) {
            value *= 1.0e3;
        } else if (unit.startsWith("p")) {
            value /= 1.0e12;
        } else if (unit.startsWith("n")) {
            value /= 1.0e9;
        } else if (unit.startsWith("\u00b5")) {
            value /= 1.0e6;
        } else if (unit.startsWith("m")) {
            value /= 1.0e3;
        }
        return value;
    }

    /**
     * Returns false when unit1 is null; a null unit2 also gives false through equalsIgnoreCase,
     * and "KG" matches "kg".
     */
    private static boolean compareUnits(String unit1, String unit2) {
        return unit1 != null && unit1.equalsIgnoreCase(unit2);
    }

    public interface UnitInterface {
        String getUnit();

        double getValue(double valueInput);

        double getSiValue(double valueInput);

        UnitInterface getUnitByName(String unit);

        /**
         * Enum.ordinal satisfies this in every implementing enum, so callers get the declaration
         * index through the interface.
         */
        int ordinal();
    }

    public enum TemperatureUnit implements UnitInterface {
        KELVIN("K"),
        CELSIUS("C") {
            @Override
            public double getValue(double valueInput) {
                // Example: 300.0 K gives 26.85 C, and getSiValue below maps 0.0 C to 273.15 K.
                return valueInput - 273.15;
            }

            @Override
            public double getSiValue(double value) {
                return 273.15 + value;
            }
        },
        FAHRENHEIGHT("F") {
            @Override
            public double getValue(double valueInput) {
                // Example: 300.0 K gives 540.0 - 459.67 = 80.33 F; getSiValue maps 80.33 F back to
                // 48.33 * 5 / 9 + 273.15 = 300.0 K.
                return 9.0 * valueInput / 5.0 - 459.67;
            }

            @Override
            public double getSiValue(double value) {
                return (value - 32.0) * 5.0 / 9.0 + 273.15;
            }
        };

        private final String mUnit;

        TemperatureUnit(String unit) {
            mUnit = unit;
        }

        @Override
        public String getUnit() {
            return mUnit;
        }

        /**
         * KELVIN has no body and uses this identity, making kelvin the base unit that CELSIUS and
         * FAHRENHEIGHT convert from.
         */
        @Override
        public double getValue(double valueInput) {
            return valueInput;
        }

        @Override
        public double getSiValue(double value) {
            return value;
        }

        @Override
        public UnitInterface getUnitByName(String unit) {
            for (TemperatureUnit type : TemperatureUnit.values()) {
                if (compareUnits(type.mUnit, unit)) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum PressureUnit implements UnitInterface {
        PASCAL("Pa"),
        BAR("Bar") {
            @Override
            public double getValue(double valueInput) {
                // Example: 101325.0 Pa gives 1.01325 Bar; getSiValue divides by 1e-5, which is the
                // same as multiplying by 100000.
                return valueInput * 1e-5;
            }

            @Override
            public double getSiValue(double value) {
                return value / 1e-5;
            }
        };

        private final String mUnit;

        PressureUnit(String unit) {
            mUnit = unit;
        }

        @Override
        public String getUnit() {
            return mUnit;
        }

        @Override
        public double getValue(double valueInput) {
            return valueInput;
        }

        @Override
        public double getSiValue(double value) {
            return value;
        }

        @Override
        public UnitInterface getUnitByName(String unit) {
            for (PressureUnit type : PressureUnit.values()) {
                if (compareUnits(type.mUnit, unit)) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum MassUnit implements UnitInterface {
        KILOGRAMS("kg"),
        POUNDS("lbs") {
            @Override
            public double getValue(double valueInput) {
                // Example: 10.0 kg gives 22.0462 lbs.
                return valueInput * 2.20462;
            }

            @Override
            public double getSiValue(double value) {
                return value / 2.20462;
            }
        };

        private final String mUnit;

        MassUnit(String unit) {
            mUnit = unit;
        }

        @Override
        public String getUnit() {
            return mUnit;
        }

        @Override
        public double getValue(double valueInput) {
            return valueInput;
        }

        @Override
        public double getSiValue(double value) {
            return value;
        }

        @Override
        public UnitInterface getUnitByName(String unit) {
            for (MassUnit type : MassUnit.values()) {
                if (compareUnits(type.mUnit, unit)) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum HumidityUnit implements UnitInterface {
        /**
         * Both constants override the conversions, so neither symbol is the identity unit: a base
         * value of 0.008 gives 8.0 g/kg here, and GRAINS_PER_POUND scales it by 7000 to give 56.0
         * GPP.
         */
        GRAMS_PER_KILOGRAM("g/kg") {
            @Override
            public double getValue(double value) {
                return value * 1000.0;
            }

            @Override
            public double getSiValue(double value) {
                return value / 1000.0;
            }
        },
        GRAINS_PER_POUND("GPP") {
            @Override
            public double getValue(double value) {
                return value * 7000.0;
            }

            @Override
            public double getSiValue(double value) {
                return value / 7000.0;
            }
        };

        private final String mUnit;

        HumidityUnit(String unit) {
            mUnit = unit;
        }

        @Override
        public String getUnit() {
            return mUnit;
        }

        @Override
        public double getValue(double valueInput) {
            return valueInput;
        }

        @Override
        public double getSiValue(double value) {
            return value;
        }

        @Override
        public UnitInterface getUnitByName(String unit) {
            for (HumidityUnit type : HumidityUnit.values()) {
                if (compareUnits(type.mUnit, unit)) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum DistanceUnit implements UnitInterface {
        METERS("m"),
        FEET("ft") {
            @Override
            public double getValue(double valueInput) {
                // Example: 2.0 m gives 6.56168 ft, and getSiValue divides by the same factor to
                // return 2.0.
                return valueInput * 3.28084;
            }

            @Override
            public double getSiValue(double value) {
                return value / 3.28084;
            }
        };
        private final String mUnit;

        DistanceUnit(String unit) {
            mUnit = unit;
        }

        @Override
        public String getUnit() {
            return mUnit;
        }

        @Override
        public double getValue(double valueInput) {
            return valueInput;
        }

        @Override
        public double getSiValue(double value) {
            return value;
        }

        @Override
        public UnitInterface getUnitByName(String unit) {
            for (DistanceUnit type : DistanceUnit.values()) {
                if (compareUnits(type.mUnit, unit)) {
                    return type;
                }
            }
            return null;
        }
    }
}
