/*
 * Wraps a multipart HTTP body so that writing it reports upload progress: writeTo sends the output
 * through a counting stream, which forwards each write and then passes the running byte total to
 * the optional listener.
 */
package com.eldator.teacher.notification;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AndroidMultiPartEntity extends MultipartEntity {
    
    private ProgressListener listener;

    public AndroidMultiPartEntity( ProgressListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Leaves the listener null, so writing this entity reports no progress.
     */
    public AndroidMultiPartEntity() {
    }
  
    public AndroidMultiPartEntity(HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }
 
    public AndroidMultiPartEntity(HttpMultipartMode mode, String boundary,
            Charset charset, ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
    		// Every byte the multipart body writes goes through a CountingOutputStream, which
    		// keeps a running count of the bytes passed on to outstream and reports it to the
    		// listener, when one was given.
    		super.writeTo(new CountingOutputStream(outstream, this.listener));
    }
     
    public static interface ProgressListener {
       /**
        * Receives the total number of bytes written so far in the current writeTo call, not the
        * size of the last chunk.
        */
       void transferred(long num);        
    }
     
    public static class CountingOutputStream extends FilterOutputStream {
         
        /**
         * Starts at zero for each stream, and writeTo makes a new stream on every call, so writing
         * the entity a second time counts from zero again.
         */
        private long transferred = 0;
        private final ProgressListener listener;
         
        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
        }
         
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The whole array goes straight to out, not through the inherited per-byte loop into
            // write(int), so each byte is counted once; for chunks of 4096 and then 100 bytes the
            // listener sees 4096, then 4196.
            out.write(b, off, len);
            this.transferred += len;
            if (this.listener != null) {
                this.listener.transferred(this.transferred);
            }
        }
     
        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            if (this.listener != null) {
                this.listener.transferred(this.transferred);
            }
        }
    }
 
}
