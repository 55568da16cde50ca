package com.zentetor.thermalsdk.image.isotherms;

import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.log.ThermalLog;

/**
 * Generic base class for isotherms.
 * This base holds only generic info irrespective of the type of the isotherm
 */
public abstract class Isotherm {

    /**
     * Tag for the warnings build() logs when it ignores a property.
     */
    private static final String TAG = Isotherm.class.getSimpleName();

    /*package*/ ThermalImage mThermalImage;

    /*package*/  int isoId;

    /**
     * Get blending mode for this isotherm. See {@link BlendingMode}for details
     */
    public native BlendingMode getBlendingMode();

    public native CustomColor getCustomColor();

    /**
     * The type of isotherm.
     */
    public abstract IsothermType getType();

    /**
     * Holder of the isotherm data used for creating it.
     */
    public static class IsothermHolder {
        /*package*/ IsothermType type;
        /*package*/ ThermalValue cutoff;
        /*package*/ ThermalValue intervalLow;
        /*package*/ ThermalValue intervalHigh;
        /*package*/ Float airHumidity;
        /*package*/ Float airHumidityAlarmLevel;
        /*package*/ ThermalValue atmosphericTemperature;
        /*package*/ ThermalValue indoorAirTemperature;
        /*package*/ ThermalValue outdoorAirTemperature;
        /*package*/ Float insulationFactor;
        /*package*/ BlendingMode blendingMode;
        /*package*/ CustomColor customColor;

        /**
         * Private: the only holders Builder can hand out are the ones build() creates after its
         * checks pass.
         */
        private IsothermHolder(IsothermType type, ThermalValue cutoff, ThermalValue intervalLow, ThermalValue intervalHigh, Float airHumidity, Float airHumidityAlarmLevel, ThermalValue atmosphericTemperature, ThermalValue indoorAirTemperature, ThermalValue outdoorAirTemperature, Float insulationFactor, BlendingMode blendingMode, CustomColor customColor) {
            this.type = type;
            this.cutoff = cutoff;
            this.intervalLow = intervalLow;
            this.intervalHigh = intervalHigh;
            this.airHumidity = airHumidity;
            this.airHumidityAlarmLevel = airHumidityAlarmLevel;
            this.atmosphericTemperature = atmosphericTemperature;
            this.indoorAirTemperature = indoorAirTemperature;
            this.outdoorAirTemperature = outdoorAirTemperature;
            this.insulationFactor = insulationFactor;
            this.blendingMode = blendingMode;
            this.customColor = customColor;
        }
    }

    /**
     * A builder class for creating an instance of isotherm.
     * Each isotherm (see {@link IsothermType}) requires different set of parameters.
     * The class will check if optional data is provided when required and whether it belongs to specific isotherm type.
     * It will fail the build with {@link IllegalStateException} if the needed parameters are not present or if wrong configuration happened.
     */
    public static class Builder {
        /**
         * Type and blending mode are fixed when the builder is created; every other property is
         * optional until build() checks it.
         */
        private final IsothermType type;
        private final BlendingMode blendingMode;
        private ThermalValue cutoff;
        private ThermalValue intervalLow;
        private ThermalValue intervalHigh;
        private CustomColor customColor;
        private Float airHumidity;
        private Float airHumidityAlarmLevel;
        private ThermalValue atmosphericTemperature;
        private ThermalValue indoorAirTemperature;
        private ThermalValue outdoorAirTemperature;
        private Float insulationFactor;

        /**
         * Create a Builder for <b>type</b>
         */
        public Builder(IsothermType type, BlendingMode blendingMode) {
            // Neither argument is null-checked; a null type reaches build() and fails there as an
            // unsupported type, and a null blendingMode is passed through.
            this.type = type;
            this.blendingMode = blendingMode;
        }

        /**
         * Sets the cutoff value for this isotherm.
         * Mandatory for for {@link IsothermType#ABOVE} and {@link IsothermType#BELOW} types.
         */
        public Builder cutoff(ThermalValue cutoff) {
            // Each setter returns the builder for chaining; calling one twice keeps the last
            // value.
            this.cutoff = cutoff;
            return this;
        }
        /**
         * Sets the intervalLow for this isotherm.
         * Mandatory for {@link IsothermType#INTERVAL} types.
         */
        public Builder intervalLow(ThermalValue intervalLow) {
            this.intervalLow = intervalLow;
            return this;
        }

        /**
         * Sets the intervalHigh for this isotherm.
         * Mandatory for {@link IsothermType#INTERVAL} types.
         */
        public Builder intervalHigh(ThermalValue intervalHigh) {
            this.intervalHigh = intervalHigh;
            return this;
        }

        /**
         * Sets the customColor for this isotherm.
         * Mandatory for all isotherm types.
         */
        public Builder customColor(CustomColor customColor) {
            this.customColor = customColor;
            return this;
        }

        /**
         * Sets the air humidity property for this isotherm. {@link IsothermType#HUMIDITY} only.
         * Legal values are between 0 and 100 inclusive.
         */
        public Builder airHumidity(Float airHumidity) {
            // The 0 to 100 range is checked only in build(), and only when the type is HUMIDITY.
            this.airHumidity = airHumidity;
            return this;
        }

        /**
         * Sets the air humidity alarm level for this isotherm. {@link IsothermType#HUMIDITY} only.
         * Legal values are between 0 and 100 inclusive.
         */
        public Builder airHumidityAlarmLevel(Float airHumidityAlarmLevel) {
            this.airHumidityAlarmLevel = airHumidityAlarmLevel;
            return this;
        }

        /**
         * Sets the atmospheric temperature property for this isotherm. {@link IsothermType#HUMIDITY} only.
         */
        public Builder atmosphericTemperature(ThermalValue atmosphericTemperature) {
            // Not validated in build(); it is passed on unchanged for HUMIDITY.
            this.atmosphericTemperature = atmosphericTemperature;
            return this;
        }

        /**
         * Sets the indoor air temperature property for this isotherm. {@link IsothermType#INSULATION} only.
         */
        public Builder indoorAirTemperature(ThermalValue indoorAirTemperature) {
            this.indoorAirTemperature = indoorAirTemperature;
            return this;
        }

        /**
         * Sets the outdoor air temperature property for this isotherm. {@link IsothermType#INSULATION} only.
         */
        public Builder outdoorAirTemperature(ThermalValue outdoorAirTemperature) {
            this.outdoorAirTemperature = outdoorAirTemperature;
            return this;
        }

        /**
         * Sets the insulation factor property for this isotherm. {@link IsothermType#INSULATION} only.
         * Legal values are between 0 and 100 inclusive.
         */
        public Builder insulationFactor(Float insulationFactor) {
            // The range is checked in build() only for INSULATION; other types drop the value.
            this.insulationFactor = insulationFactor;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a new holder that shares the builder's
         * ThermalValue and CustomColor references.
         */
        public IsothermHolder build() {
            // Checked before the type, so a missing color fails first even for a null or
            // unsupported type.
            if (customColor == null) {
                throw new IllegalStateException("Isotherm must define a customColor");
            }
            if (type == IsothermType.ABOVE || type == IsothermType.BELOW) {
                if (cutoff == null) {
                    throw new IllegalStateException("This type of isotherm requires cutoff value to be set.");
                } else {
                    if (this.intervalLow != null) {
                        // Only cutoff and interval values get a warning when ignored; humidity and
                        // insulation values are dropped silently.
                        ThermalLog.w(TAG, "Ignoring property \"intervalLow\" set for isotherm type " + type.name());
                    }
                    if (this.intervalHigh != null) {
                        ThermalLog.w(TAG, "Ignoring property \"intervalHigh\" set for isotherm type " + type.name());
                    }
                    // Only cutoff is kept for ABOVE and BELOW; all other optional fields become
                    // null.
                    return new IsothermHolder(type, cutoff, null, null, null, null, null, null, null, null, blendingMode, customColor);
                }
            } else if (type == IsothermType.INTERVAL) {
                // intervalLow is checked first, so when both ends are missing the message names
                // intervalLow.
                if (intervalLow == null) {
                    throw new IllegalStateException("This type of isotherm requires intervalLow value to be set.");
                } else if (intervalHigh == null) {
                    throw new IllegalStateException("This type of isotherm requires intervalHigh value to be set.");
                } else {
                    if (this.cutoff != null) {
                        ThermalLog.w(TAG, "Ignoring property \"cutoff\" set for isotherm type " + type.name());
                    }
                    // Both ends go through asKelvin() before comparing, so the order check is made
                    // on one scale.
                    double tv1 = (double) this.intervalLow.asKelvin().value;
                    double tv2 = (double) this.intervalHigh.asKelvin().value;
                    // Equal ends give 0 and pass, so a zero-width interval is accepted; low 300 K
                    // with high 295 K gives -5 and throws.
                    if (tv2 - tv1 < 0) {
                        throw new IllegalStateException("High interval value cannot be smaller than low interval value.");
                    }
                    return new IsothermHolder(type, null, intervalLow, intervalHigh, null, null, null, null, null, null, blendingMode, customColor);
                }
            } else if (type == IsothermType.HUMIDITY) {
                // sanitise airHumidity and airHumidityAlarmLevel
                if (this.airHumidity != null) {
                    // Bounds are inclusive: 0 and 100 pass, 100.5 throws. A null humidity skips
                    // the check and stays null.
                    if (this.airHumidity < 0f) {
                        throw new IllegalStateException("Air humidity can't be below 0.0");
                    }
                    if (this.airHumidity > 100f) {
                        throw new IllegalStateException("Air humidity can't be above 100.0");
                    }
                }
                if (this.airHumidityAlarmLevel != null) {
                    // Same inclusive 0 to 100 rule as air humidity; null is allowed and passed on.
                    if (this.airHumidityAlarmLevel < 0f) {
                        throw new IllegalStateException("Air humidity alarm level can't be below 0.0");
                    }
                    if (this.airHumidityAlarmLevel > 100f) {
                        throw new IllegalStateException("Air humidity alarm level can't be above 100.0");
                    }
                }
                // Interval, cutoff and insulation fields are dropped without a warning.
                return new IsothermHolder(type, null, null, null, airHumidity, airHumidityAlarmLevel, atmosphericTemperature, null, null, null, blendingMode, customColor);
            } else if (type == IsothermType.INSULATION) {
                // sane insulation factor
                if (this.insulationFactor != null) {
                    // Inclusive bounds: 0 and 100 pass, -0.1 throws; null skips the check.
                    if (this.insulationFactor < 0f) {
                        throw new IllegalStateException("Insulation factor can't be below 0.0");
                    }
                    if (this.insulationFactor > 100f) {
                        throw new IllegalStateException("Insulation factor can't be above 100.0");
                    }
                }
                // Both air temperatures are passed on unchecked and may be null.
                return new IsothermHolder(type, null, null, null, null, null, null, indoorAirTemperature, outdoorAirTemperature, insulationFactor, blendingMode, customColor);
            } else {
                // Reached for any IsothermType constant not handled above and for a null type.
                throw new IllegalStateException("Unsupported isotherm type");
            }
        }
    }

}
