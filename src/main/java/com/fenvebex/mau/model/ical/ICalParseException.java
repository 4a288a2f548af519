package com.fenvebex.mau.model.ical;

import java.io.IOException;

/**
 * Exception for parsing errors with iCal data.
 *
 */
public class ICalParseException extends IOException {

    /**
     * Constructs an ICalParseException with no detail message.
     */
    public ICalParseException() {
        // Being an IOException, it is checked and caught by any handler for IOException.
        super();
    }

    /**
     * Constructs an ICalParseException with the specified detail message.
     * @param message the detail message.
     */
    public ICalParseException(String message) {
        super(message);
    }
}
