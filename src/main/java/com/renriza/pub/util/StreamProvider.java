package com.renriza.pub.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Supplies a stream over the same content each time it is asked, so the content can be read more
 * than once. The caller closes each stream it gets.
 */
public interface StreamProvider {

    InputStream getInputStream() throws IOException;
}
