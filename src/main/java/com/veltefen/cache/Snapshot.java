package com.veltefen.cache;

import java.io.Closeable;
import java.io.InputStream;

/**
 * A snapshot of the values for an entry.
 * 
 *
 */
public final class Snapshot implements Closeable {
	private final String key;
	private final long sequenceNumber;
	private final InputStream[] inputStreams;

	final DiskCache cache;

	Snapshot(DiskCache cache, String key, long sequenceNumber, InputStream[] inputStreams) {
		this.cache = cache;
		this.key = key;
		this.sequenceNumber = sequenceNumber;
		this.inputStreams = inputStreams;
	}

	/**
	 * Returns the input stream for the value at {@code index}.
	 */
	public InputStream getInputStream(int index) {
		// The index must lie within the stream array; out-of-range values throw
		// ArrayIndexOutOfBoundsException.
		return inputStreams[index];
	}

	public void close() {
		// Closes every stream, so one close releases all of the snapshot's files.
		for (InputStream in : inputStreams) {
			DiskCache.closeQuietly(in);
		}
	}
}
