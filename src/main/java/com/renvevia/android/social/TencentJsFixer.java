/*
 * Makes sure the Tencent SDK's JavaScript files are on disk before the SDK is used.
 * prepareTencentJs checks for the file path that JsConfig reports. Only if that file is missing
 * does it copy the bundled asset zip into JsConfig's temp directory with saveStream, then unpack
 * it into the JS root directory through unzipFile and unzipStream. Every failure is logged or
 * printed and then swallowed, so the caller gets no sign of whether the files were prepared.
 */
package com.renvevia.android.social;

import android.app.Activity;
import android.util.Log;

import com.tencent.jsutil.JsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TencentJsFixer {
    
    private static final String TAG = "TencentJsFixer";
    
    /**
     * Returns false when the source file cannot be opened; otherwise it returns whatever
     * unzipStream returns.
     */
    private static boolean unzipFile(File src, File targetDir) {
        try {
            return unzipStream(new FileInputStream(src), targetDir);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Copies in to out in 1 KB chunks, overwriting any existing content. It closes both streams
     * on every path and returns false on any I/O error.
     */
    private static boolean saveStream(InputStream in, File out) {
        try (InputStream input = in) {
            if (!out.exists()) {
                out.createNewFile();
            }
            try (FileOutputStream output = new FileOutputStream(out)) {
                byte[] buffer = new byte[1024];
                int length = -1;
                while((length = input.read(buffer)) != -1){
                    output.write(buffer, 0, length);
                }
                output.flush();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Writes each file entry to targetDir plus the entry's path, replacing any existing file and
     * creating missing parent folders. Directory entries are skipped because parent folders are
     * made as needed. Returns true once the last entry has been read and false on any I/O error,
     * and closes the input either way.
     */
    private static boolean unzipStream(InputStream input, File targetDir) {
        try (ZipInputStream zis = new ZipInputStream(input)) {
            ZipEntry ze = zis.getNextEntry();
            
            String entryName;
            while (ze != null) {
                if (!ze.isDirectory()) {
                    entryName = ze
                            .getName();
                    final File f = new File(targetDir.getPath() + File.separator
                            + entryName);
                    if (f.exists()) {
                        f.delete();
                    }
                    final File fd = f.getParentFile();
                    if (!fd.exists()) {
                        fd.mkdirs();
                    }
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    try (FileOutputStream out = new FileOutputStream(f)) {
                        // A return value of zero or less ends the current entry's data, and the
                        // loop stops there.
                        while ((length = zis.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                    }
                    zis.closeEntry();
                }
                ze = zis.getNextEntry();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static void prepareTencentJs(Activity current)
    {
        JsConfig jscfg = JsConfig.getInstance(current);
        
        File file = new File(jscfg.getTencentFilePath());
        // Once that file exists, later calls only log and do nothing else.
        if(file.exists()){
            Log.d(TAG, "prepareTencentJs file exists:" + file);
        } else {
            InputStream in;
            try {
                in = current.getResources().getAssets().open("qq_open_sdk_js.zip");
                // The copied zip stays in the temp directory after it has been unpacked.
                File zipfile = new File(jscfg.getDirZipTemp() + "/js.zip");
                // A failed copy leaves nothing to unpack.
                if (saveStream(in, zipfile)) {
                    File jsDir = new File(jscfg.getDirJsRoot());
                    unzipFile(zipfile, jsDir);
                }
            } catch (IOException e) {
                Log.e(TAG, "prepareTencentJs", e);
            }
        }
    }
}
