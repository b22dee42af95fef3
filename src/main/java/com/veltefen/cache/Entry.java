package com.veltefen.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * 磁盘存储体
 * 
 *
 */
final class Entry {
	final DiskCache cache;
	final String key;

	/**
	 * Lengths of this entry's files.
	 */
	final long[] lengths;

	/**
	 * True if this entry has ever been published
	 */
	boolean readable;

	/**
	 * The ongoing edit or null if this entry is not being edited.
	 */
	Editor currentEditor;

	/**
	 * The sequence number of the most recently committed edit to this entry.
	 */
	long sequenceNumber;

	Entry(DiskCache cache, String key) {
		this.cache = cache;
		this.key = key;
		// There is one length slot per value index, sized by the cache's valueCount.
		this.lengths = new long[cache.valueCount];
	}

	void setLengths(String[] strings) throws IOException {
		// A journal line must list exactly valueCount lengths. A different count or a non-numeric
		// length is rejected with an IOException.
		if (strings.length != cache.valueCount) {
			throw invalidJournalLine(strings);
		}

		try {
			for (int i = 0; i < strings.length; i++) {
				lengths[i] = Long.parseLong(strings[i]);
			}
		} catch (NumberFormatException e) {
			throw invalidJournalLine(strings);
		}
	}

	private IOException invalidJournalLine(String[] strings) throws IOException {
		throw new IOException("unexpected journal line: " + Arrays.toString(strings));
	}

	public File getCleanFile(int i) {
		return new File(cache.directory, key + "." + i);
	}

	/**
	 * Each length is prefixed by a space, e.g. lengths {12, 0} give " 12 0".
	 */
	public String getLengthsText() {
		StringBuilder result = new StringBuilder();
		for (long size : lengths) {
			result.append(' ').append(size);
		}
		return result.toString();
	}

	public File getDirtyFile(int i) {
		return new File(cache.directory, key + "." + i + ".tmp");
	}
}
