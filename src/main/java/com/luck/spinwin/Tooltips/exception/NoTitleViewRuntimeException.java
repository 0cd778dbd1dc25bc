/*
 * Unchecked exception with a fixed message, for when no title view exists.
 */
package com.luck.spinwin.Tooltips.exception;

public class NoTitleViewRuntimeException extends RuntimeException {
    public NoTitleViewRuntimeException() {
        super("No title View found. Are you sure it exists?");
    }
}
