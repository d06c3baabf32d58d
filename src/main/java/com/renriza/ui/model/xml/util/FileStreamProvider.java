/*
 * Serves input streams over one fixed file. Only the most recently opened stream is tracked, so
 * each getInputStream call closes it and starts reading again from the file's beginning.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.pub.util.StreamProvider;
import com.renriza.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStreamProvider implements StreamProvider {

    protected File file;
    private InputStream ins;
    
    /**
     * A null file is rejected at construction, so getInputStream never tries to open a null file.
     */
    public FileStreamProvider(File fvdlFile){
        
        if (fvdlFile==null) {
            throw new RuntimeException("Parameter fvdlFile can not be null"); 
        }
        
        this.file = fvdlFile;
    }
    
    @Override
    public InputStream getInputStream() throws IOException {
        // Reopening closes the earlier stream first. A caller still holding that older stream will
        // find it closed.
        if(ins!=null){
            closeStream();
        }
        ins=new FileInputStream(file);
        return ins;
    }
    
    public void closeStream(){
        FileUtil.close(ins);
    }

}
