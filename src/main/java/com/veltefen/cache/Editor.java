package com.veltefen.cache;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 编辑对象，提供写入 .tmp 临时编辑文件的输出流，commit 提交修改，abort 放弃修改
 * 
 *
 */
public final class Editor {

	final Entry entry;

	final DiskCache cache;

	boolean hadError;

	Editor(DiskCache cache, Entry entry) {
		this.cache = cache;
		this.entry = entry;
	}

	/**
	 * Returns an unbuffered output stream to write the value at {@code index}.
	 * If the underlying output stream encounters errors when writing to the
	 * filesystem, this edit will be aborted when {@link #commit} is called. The
	 * returned output stream does not throw IOExceptions.
	 */
	public OutputStream newOutputStream(int index) throws FileNotFoundException {
		synchronized (cache) {
			// Only the editor currently attached to the entry may open streams. A finished or
			// replaced editor is rejected.
			if (entry.currentEditor != this) {
				throw new IllegalStateException();
			}
			return new EditorOutputStream(this, new FileOutputStream(entry.getDirtyFile(index)));
		}
	}

	/**
	 * Commits this edit so it is visible to readers.
	 */
	public void commit() throws IOException {
		// A write error means the dirty files may be partial, so the edit is discarded and the
		// existing entry is removed as well.
		if (hadError) {
			cache.completeEdit(this, false);
			cache.remove(entry.key); // the previous entry is stale
		} else {
			cache.completeEdit(this, true);
		}
	}

	/**
	 * Aborts this edit.
	 */
	public void abort() throws IOException {
		cache.completeEdit(this, false);
	}

}
