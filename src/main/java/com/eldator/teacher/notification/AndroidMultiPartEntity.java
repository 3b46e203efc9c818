package com.eldator.teacher.notification;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AndroidMultiPartEntity extends MultipartEntity {
    
    public AndroidMultiPartEntity( ProgressListener listener) {
        super();
    }

    public AndroidMultiPartEntity() {
    }
  
    public AndroidMultiPartEntity(HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
    }
 
    public AndroidMultiPartEntity(HttpMultipartMode mode, String boundary,
            Charset charset, ProgressListener listener) {
        super(mode, boundary, charset);
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
    		// Every byte the multipart body writes goes through a CountingOutputStream, which
    		// keeps a running count of the bytes passed on to outstream.
    		super.writeTo(new CountingOutputStream(outstream));
    }
     
    public static interface ProgressListener {
       void transferred(long num);        
    }
     
    public static class CountingOutputStream extends FilterOutputStream {
         
        /**
         * Counts bytes the wrapped stream accepted. Each write adds to it only after out.write
         * returns, so a write that throws is not counted.
         */
        private long transferred = 0;
         
        public CountingOutputStream(final OutputStream out) {
            super(out);
        }
         
        /**
         * Bulk writes go straight to the wrapped stream and add len once. FilterOutputStream's own
         * version would forward them one byte at a time through write(int).
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
        }
     
        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
        }
    }
 
}
