package com.hp.webapp.tablerock.devkit.pml;

/**
 * Generic JNI PML exception.  If a problem occurs from the PML JNI
 * implementation, nativly a PML exception will be thrown.
 *
 */
public class PMLException extends PrinterObjectAttributeException {
	/**
	 * Thrown for failures from the native PML calls and from library loading. Handlers for
	 * PrinterObjectAttributeException also catch it.
	 */
	public PMLException(final String msg) {
        super(msg);
	}
}
