/*
 * Wraps an edit's file stream so write, flush and close never throw; an IOException instead sets
 * the editor's hadError flag, which Editor.commit checks to discard the edit and remove the key
 * rather than publish it.
 */
package com.veltefen.cache;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream for an Editor that records write errors instead of throwing them.
 * 
 *
 */
class EditorOutputStream extends FilterOutputStream {
	final Editor editor;

	EditorOutputStream(Editor editor, OutputStream fileOutputStream) {
		super(fileOutputStream);
		this.editor = editor;
	}

	public void close() {
		try {
			out.close();
		} catch (IOException e) {
			editor.hadError = true;
		}
	}

	public void flush() {
		try {
			out.flush();
		} catch (IOException e) {
			editor.hadError = true;
		}
	}

	public void write(int oneByte) {
		try {
			out.write(oneByte);
		} catch (IOException e) {
			editor.hadError = true;
		}
	}

	/**
	 * Overridden so bulk writes reach the wrapped stream in one call instead of
	 * FilterOutputStream's byte-by-byte default.
	 */
	public void write(byte[] buffer, int offset, int length) {
		try {
			out.write(buffer, offset, length);
		} catch (IOException e) {
			editor.hadError = true;
		}
	}
}
