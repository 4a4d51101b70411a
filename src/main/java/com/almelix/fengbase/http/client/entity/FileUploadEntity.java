/*
 * Uploads a file as an HTTP request body while reporting progress. writeTo copies the file to the
 * output stream and, after each chunk, tells the handler set through setCallBackHandler how many
 * bytes have gone out of the total measured at construction. A handler that returns false stops
 * the copy with an InterruptedIOException.
 */
package com.almelix.fengbase.http.client.entity;

import com.almelix.fengbase.http.callback.RequestCallBackHandler;
import com.almelix.fengbase.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class FileUploadEntity extends FileEntity implements UploadEntity {

    private long uploadedSize = 0;

    private RequestCallBackHandler callBackHandler = null;
    
    /**
     * Length captured once in the constructor; progress totals use it even if the file changes
     * later.
     */
    private long fileSize;

    public FileUploadEntity(File file, String contentType) {
        super(file, contentType);
        fileSize = file.length();
    }

    @Override
    public void writeTo(final OutputStream outStream) throws IOException {
        if (outStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        BufferedInputStream inStream = null;
        // Reset so that a repeated write counts from zero again.
        uploadedSize = 0;

        try {
            inStream = new BufferedInputStream(new FileInputStream(this.file));

            byte[] tmp = new byte[4096];
            int len;
            while ((len = inStream.read(tmp)) != -1) {
                outStream.write(tmp, 0, len);
                uploadedSize += len;

                // For example, a 10000-byte file read in chunks of up to 4096 bytes reports 4096,
                // 8192 and 10000 of 10000, each with false, then 10000 with true after the flush.
                if (callBackHandler != null && !callBackHandler.updateProgress(fileSize, uploadedSize, false)) {
                    throw new InterruptedIOException("cancel");
                }
            }
            outStream.flush();
            if (callBackHandler != null) {
                callBackHandler.updateProgress(fileSize, uploadedSize, true);
            }
        } finally {
            // Only the file stream is closed here; the output stream is left to the caller.
            IOUtils.closeQuietly(inStream);
        }
    }

    @Override
    public void setCallBackHandler(RequestCallBackHandler callBackHandler) {
        this.callBackHandler = callBackHandler;
    }
}
