/*
 * Sends rendered HTML to a BufferedWriter; only write reaches it, while writePlain, endLine and
 * endFile drop their input. An error passed to setException is kept for the caller to read after
 * finish. finish flushes and closes the writer, so nothing may be written after it.
 */
package com.renriza.ui.model.util.render.source.local;

import com.renriza.ui.model.util.render.source.RenderedSourceDestination;

import java.io.BufferedWriter;
import java.io.IOException;

public class WriterSourceDestination implements RenderedSourceDestination {

	private BufferedWriter out;
	private Exception e;

	public WriterSourceDestination(BufferedWriter bufferedWriter) {
		out=bufferedWriter;
	}

	@Override
	public void write(String text) throws IOException {
		out.write(text);
	}
	
	@Override
	public void writePlain(String text) throws IOException {
	}

	@Override
	public void endLine() {
	}

	@Override
	public void endFile() {
	}

	@Override
	public void setException(Exception e) {
		this.e =e;
	}

	public void finish() throws IOException {
		out.flush();
		out.close();
	}

	public Exception getException() {
		return e;
	}

}
