package com.veltefen.cache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 磁盘缓存：在一个目录里保存有限大小的键值对，每个键有 valueCount 个值文件
 * 
 * The journal file records every change, one line each:
 * CLEAN key lengths... (a published entry), DIRTY key (an edit started),
 * REMOVE key (an entry dropped) and READ key (an access, for the LRU order).
 * When more than maxSize bytes are stored, the least recently used entries
 * are removed in the background.
 * Keys are used as file names, so they must be file-safe.
 */
public final class DiskCache {
	static final String JOURNAL_FILE = "journal";
	static final String JOURNAL_FILE_TMP = "journal.tmp";
	static final String MAGIC = "com.veltefen.cache.DiskCache";
	static final String VERSION_1 = "1";
	private static final String CLEAN = "CLEAN";
	private static final String DIRTY = "DIRTY";
	private static final String REMOVE = "REMOVE";
	private static final String READ = "READ";

	/**
	 * Once this many operations are redundant, the journal is rewritten.
	 */
	private static final int REDUNDANT_OP_COMPACT_THRESHOLD = 2000;

	final File directory;
	private final File journalFile;
	private final File journalFileTmp;
	private final int appVersion;
	private final long maxSize;
	final int valueCount;
	private long size = 0;

	/**
	 * Null while the cache is closed.
	 */
	Writer journalWriter;

	/**
	 * Access order: the first entry is the least recently used one.
	 */
	private final LinkedHashMap<String, Entry> lruEntries =
			new LinkedHashMap<String, Entry>(0, 0.75f, true);

	/**
	 * Journal lines that a rebuilt journal would not contain.
	 */
	int redundantOpCount;

	/**
	 * Given to each entry on a successful commit.
	 */
	private long nextSequenceNumber = 0;

	/**
	 * A single background thread that trims the cache and rebuilds the journal.
	 */
	private final ExecutorService executorService = new ThreadPoolExecutor(0, 1,
			60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	private final Callable<Void> cleanupCallable = new CleanupTask(this);

	private DiskCache(File directory, int appVersion, int valueCount, long maxSize) {
		this.directory = directory;
		this.appVersion = appVersion;
		this.journalFile = new File(directory, JOURNAL_FILE);
		this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
		this.valueCount = valueCount;
		this.maxSize = maxSize;
	}

	/**
	 * Opens the cache in {@code directory}, creating it if it does not exist.
	 * An existing journal is read back; a journal that cannot be read, or was
	 * written for another appVersion or valueCount, empties the directory.
	 *
	 * @param valueCount the number of values per cache entry
	 * @param maxSize the maximum number of bytes this cache should use
	 */
	public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize)
			throws IOException {
		DiskCache cache = new DiskCache(directory, appVersion, valueCount, maxSize);
		if (cache.journalFile.exists()) {
			try {
				cache.readJournal();
				cache.processJournal();
				cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(cache.journalFile, true), "US-ASCII"));
				return cache;
			} catch (IOException journalIsCorrupt) {
				cache.delete();
			}
		}

		// Create a new empty cache.
		directory.mkdirs();
		cache = new DiskCache(directory, appVersion, valueCount, maxSize);
		cache.rebuildJournal();
		return cache;
	}

	private void readJournal() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(journalFile), "US-ASCII"));
		try {
			String magic = reader.readLine();
			String version = reader.readLine();
			String appVersionString = reader.readLine();
			String valueCountString = reader.readLine();
			String blank = reader.readLine();
			if (!MAGIC.equals(magic)
					|| !VERSION_1.equals(version)
					|| !Integer.toString(appVersion).equals(appVersionString)
					|| !Integer.toString(valueCount).equals(valueCountString)
					|| !"".equals(blank)) {
				throw new IOException("unexpected journal header: ["
						+ magic + ", " + version + ", " + valueCountString + ", " + blank + "]");
			}

			int lineCount = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				readJournalLine(line);
				lineCount++;
			}
			redundantOpCount = lineCount - lruEntries.size();
		} finally {
			closeQuietly(reader);
		}
	}

	private void readJournalLine(String line) throws IOException {
		String[] parts = line.split(" ");
		if (parts.length < 2) {
			throw new IOException("unexpected journal line: " + line);
		}

		String key = parts[1];
		if (parts[0].equals(REMOVE) && parts.length == 2) {
			lruEntries.remove(key);
			return;
		}

		// Looking the entry up also moves it to the end of the access order,
		// which is all a READ line has to do.
		Entry entry = lruEntries.get(key);
		if (entry == null) {
			entry = new Entry(this, key);
			lruEntries.put(key, entry);
		}

		if (parts[0].equals(CLEAN) && parts.length == 2 + valueCount) {
			entry.readable = true;
			entry.currentEditor = null;
			entry.setLengths(Arrays.copyOfRange(parts, 2, parts.length));
		} else if (parts[0].equals(DIRTY) && parts.length == 2) {
			entry.currentEditor = new Editor(this, entry);
		} else if (!(parts[0].equals(READ) && parts.length == 2)) {
			throw new IOException("unexpected journal line: " + line);
		}
	}

	/**
	 * Computes the initial size and drops the entries whose edit never
	 * finished (a DIRTY line without a later CLEAN or REMOVE).
	 */
	private void processJournal() throws IOException {
		deleteIfExists(journalFileTmp);
		for (Entry entry : new ArrayList<Entry>(lruEntries.values())) {
			if (entry.currentEditor == null) {
				for (int i = 0; i < valueCount; i++) {
					size += entry.lengths[i];
				}
			} else {
				entry.currentEditor = null;
				for (int i = 0; i < valueCount; i++) {
					deleteIfExists(entry.getCleanFile(i));
					deleteIfExists(entry.getDirtyFile(i));
				}
				lruEntries.remove(entry.key);
			}
		}
	}

	/**
	 * Writes a new journal without redundant lines, replacing the current one.
	 */
	synchronized void rebuildJournal() throws IOException {
		if (journalWriter != null) {
			journalWriter.close();
		}

		Writer writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(journalFileTmp), "US-ASCII"));
		try {
			writer.write(MAGIC + "\n");
			writer.write(VERSION_1 + "\n");
			writer.write(Integer.toString(appVersion) + "\n");
			writer.write(Integer.toString(valueCount) + "\n");
			writer.write("\n");

			for (Entry entry : lruEntries.values()) {
				if (entry.currentEditor != null) {
					writer.write(DIRTY + ' ' + entry.key + '\n');
				} else {
					writer.write(CLEAN + ' ' + entry.key + entry.getLengthsText() + '\n');
				}
			}
		} finally {
			writer.close();
		}

		if (!journalFileTmp.renameTo(journalFile)) {
			throw new IOException("cannot rename " + journalFileTmp + " to " + journalFile);
		}
		journalWriter = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(journalFile, true), "US-ASCII"));
	}

	private static void deleteIfExists(File file) throws IOException {
		if (file.exists() && !file.delete()) {
			throw new IOException("failed to delete " + file);
		}
	}

	/**
	 * Returns a snapshot of the entry named {@code key}, or null if it does
	 * not exist or is not currently readable. The caller closes the snapshot.
	 */
	public synchronized Snapshot get(String key) throws IOException {
		Entry entry = lruEntries.get(key);
		if (entry == null || !entry.readable) {
			return null;
		}

		// Open all streams eagerly, so the snapshot keeps its values even if
		// the entry is removed or edited meanwhile.
		InputStream[] ins = new InputStream[valueCount];
		try {
			for (int i = 0; i < valueCount; i++) {
				ins[i] = new FileInputStream(entry.getCleanFile(i));
			}
		} catch (FileNotFoundException e) {
			// A file was deleted by hand.
			for (InputStream in : ins) {
				closeQuietly(in);
			}
			return null;
		}

		redundantOpCount++;
		journalWriter.append(READ + ' ' + key + '\n');
		if (journalRebuildRequired()) {
			executorService.submit(cleanupCallable);
		}

		return new Snapshot(this, key, entry.sequenceNumber, ins);
	}

	/**
	 * Returns an editor for the entry named {@code key}, or null if another
	 * edit of it is in progress.
	 */
	public synchronized Editor edit(String key) throws IOException {
		Entry entry = lruEntries.get(key);
		if (entry == null) {
			entry = new Entry(this, key);
			lruEntries.put(key, entry);
		} else if (entry.currentEditor != null) {
			return null;
		}

		Editor editor = new Editor(this, entry);
		entry.currentEditor = editor;

		// Flush the journal before creating files to prevent file leaks.
		journalWriter.write(DIRTY + ' ' + key + '\n');
		journalWriter.flush();
		return editor;
	}

	/**
	 * On success the written .tmp files replace the entry's clean files; a
	 * value that was not written keeps its old file. Otherwise they are
	 * deleted, and an entry that was never published is dropped.
	 */
	synchronized void completeEdit(Editor editor, boolean success) throws IOException {
		Entry entry = editor.entry;
		if (entry.currentEditor != editor) {
			throw new IllegalStateException();
		}

		for (int i = 0; i < valueCount; i++) {
			File dirty = entry.getDirtyFile(i);
			if (success) {
				if (dirty.exists()) {
					File clean = entry.getCleanFile(i);
					dirty.renameTo(clean);
					long oldLength = entry.lengths[i];
					long newLength = clean.length();
					entry.lengths[i] = newLength;
					size = size - oldLength + newLength;
				}
			} else {
				deleteIfExists(dirty);
			}
		}

		redundantOpCount++;
		entry.currentEditor = null;
		if (entry.readable | success) {
			entry.readable = true;
			journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengthsText() + '\n');
			if (success) {
				entry.sequenceNumber = nextSequenceNumber++;
			}
		} else {
			lruEntries.remove(entry.key);
			journalWriter.write(REMOVE + ' ' + entry.key + '\n');
		}
		journalWriter.flush();

		if (size > maxSize || journalRebuildRequired()) {
			executorService.submit(cleanupCallable);
		}
	}

	/**
	 * We only rebuild the journal when it will halve the size of the journal
	 * and eliminate at least 2000 ops.
	 */
	boolean journalRebuildRequired() {
		return redundantOpCount >= REDUNDANT_OP_COMPACT_THRESHOLD
				&& redundantOpCount >= lruEntries.size();
	}

	/**
	 * Drops the entry for {@code key} if it exists and is not being edited.
	 *
	 * @return true if an entry was removed.
	 */
	public synchronized boolean remove(String key) throws IOException {
		Entry entry = lruEntries.get(key);
		if (entry == null || entry.currentEditor != null) {
			return false;
		}

		for (int i = 0; i < valueCount; i++) {
			deleteIfExists(entry.getCleanFile(i));
			size -= entry.lengths[i];
			entry.lengths[i] = 0;
		}

		redundantOpCount++;
		journalWriter.append(REMOVE + ' ' + key + '\n');
		lruEntries.remove(key);

		if (journalRebuildRequired()) {
			executorService.submit(cleanupCallable);
		}

		return true;
	}

	/**
	 * Removes least recently used entries until the size fits maxSize.
	 * Entries being edited are skipped.
	 */
	synchronized void trimToSize() throws IOException {
		for (String key : new ArrayList<String>(lruEntries.keySet())) {
			if (size <= maxSize) {
				break;
			}
			remove(key);
		}
	}

	/**
	 * Trims the cache and writes the journal to disk.
	 */
	public synchronized void flush() throws IOException {
		trimToSize();
		journalWriter.flush();
	}

	/**
	 * Aborts the edits in progress and closes the journal. Closing again does nothing.
	 */
	public synchronized void close() throws IOException {
		if (journalWriter == null) {
			return;
		}
		for (Entry entry : new ArrayList<Entry>(lruEntries.values())) {
			if (entry.currentEditor != null) {
				entry.currentEditor.abort();
			}
		}
		trimToSize();
		journalWriter.close();
		journalWriter = null;
	}

	/**
	 * Closes the cache and deletes everything in its directory, including
	 * files that were not created by the cache.
	 */
	public void delete() throws IOException {
		close();
		deleteContents(directory);
	}

	private static void deleteContents(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			if (!file.delete()) {
				throw new IOException("failed to delete file: " + file);
			}
		}
	}

	static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (RuntimeException rethrown) {
				throw rethrown;
			} catch (Exception ignored) {
			}
		}
	}
}
