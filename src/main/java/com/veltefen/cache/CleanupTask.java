/*
 * Under the cache's lock, trims the cache to size and rebuilds the journal when required; once the
 * journal writer is null it does nothing.
 */
package com.veltefen.cache;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * 缓存清理任务
 * 
 *
 */
class CleanupTask implements Callable<Void> {
	final DiskCache cache;

	CleanupTask(DiskCache cache) {
		this.cache = cache;
	}

	public Void call() throws IOException {
		synchronized (cache) {
			if (cache.journalWriter == null) {
				return null;
			}
			cache.trimToSize();
			if (cache.journalRebuildRequired()) {
				cache.rebuildJournal();
				// The rebuilt journal holds no redundant lines, so the count restarts.
				cache.redundantOpCount = 0;
			}
		}
		return null;
	}
}
