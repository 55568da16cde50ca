/*
 * Checked exception carrying only a message; offset() throws it when the measurement can no longer
 * be changed.
 */
package com.zentetor.thermalsdk.image.measurements;

public class MeasurementException extends Exception
{
    private static final long serialVersionUID = -8615503386776655360L;

    public MeasurementException(String msg)
    {
        super(msg);
    }
}
