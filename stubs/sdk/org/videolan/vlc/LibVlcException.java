/*
 * Stand-in for LibVLC's exception (see LibVLC.java in this folder).
 */
package org.videolan.vlc;

public class LibVlcException extends Exception {
	public LibVlcException(String message) {
		super(message);
	}
}
