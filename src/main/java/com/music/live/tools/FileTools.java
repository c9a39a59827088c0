package com.music.live.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream-based file helpers.
 */
public class FileTools {

    /**
     * Copy files.
     *
     * @param src - source file.
     * @param dst - destination file.
     * @return - true, if success, false in error case.
     */
    public static boolean copy(File src, File dst) {
        boolean isSuccess = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream. A return of 0 would also stop the loop, but
            // FileInputStream only returns 0 for a zero-length buffer.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            isSuccess = true;
        } catch (IOException e) {
            // copy failed, false is returned
        } finally {
            // Both streams are closed even if opening dst threw, which leaves out still null.
            StreamTools.close(in);
            StreamTools.close(out);
        }
        return isSuccess;
    }

}
