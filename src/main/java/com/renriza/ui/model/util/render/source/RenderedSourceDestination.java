/*
 * Sink for rendered output: text via write or writePlain, line and file end notices, and a
 * failure.
 */
package com.renriza.ui.model.util.render.source;

import java.io.IOException;

public interface RenderedSourceDestination {
    void write(String text) throws IOException ;
    
    void writePlain(String text) throws IOException ;
    
    void endLine();
    
    void endFile();

    void setException(Exception exception);

}
