/*
 * Collects written characters in a TextBuffer. Every write and append call passes straight to the
 * buffer, and takeText returns the result.
 */
package unnamed;

import com.fasterxml.jackson.core.util.BufferRecycler;
import com.fasterxml.jackson.core.util.TextBuffer;

import java.io.Writer;

/**
 * Writer that collects everything written into a text buffer; closing and flushing do nothing.
 */
public final class TextBufferWriter extends Writer {
	private final TextBuffer buffer;

	public TextBufferWriter(BufferRecycler r) {
		buffer = new TextBuffer(r);
	}

	public String takeText() {
		// Reads the text out before releasing, since releasing hands the buffer's arrays back to
		// the recycler.
		String str = buffer.contentsAsString();
		buffer.releaseBuffers();
		return str;
	}

	@Override
	public void close() {
	}

	@Override
	public void flush() {
	}

	@Override
	public void write(char[] cbuf) {
		buffer.append(cbuf, 0, cbuf.length);
	}

	@Override
	public void write(char[] cbuf, int off, int len) {
		buffer.append(cbuf, off, len);
	}

	@Override
	public void write(int c) {
		// The char cast keeps only the low 16 bits of c.
		buffer.append((char) c);
	}

	@Override
	public Writer append(char c) {
		write(c);
		return this;
	}

	@Override
	public void write(String str) {
		buffer.append(str, 0, str.length());
	}

	@Override
	public Writer append(CharSequence csq) {
		String str = csq.toString();
		buffer.append(str, 0, str.length());
		return this;
	}

	@Override
	public void write(String str, int off, int len) {
		buffer.append(str, off, len);
	}

	@Override
	public Writer append(CharSequence csq, int start, int end) {
		// The slice is taken first, so start and end are checked by subSequence rather than by the
		// buffer.
		String str = csq.subSequence(start, end).toString();
		buffer.append(str, 0, str.length());
		return this;
	}
}
