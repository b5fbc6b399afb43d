// Stand-in for Un7Zip-Android's Z7Extractor (com.hzy:libp7zip, native, not served): extracts a 7z archive with
// Apache Commons Compress, synchronously, then calls back.
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Z7Extractor {
    public static final int ERROR_CODE_IO = -2;

    private Z7Extractor() {
    }

    /**
     * The library's native extractor also reports the start, the file count and each file's
     * progress to the callback, but this stub calls back only once, at the end.
     */
    public static int extractFile(String filePath, String outPath, IExtractCallback callback) {
        File outDir = new File(outPath);
        try (SevenZFile archive = new SevenZFile(new File(filePath))) {
            String root = outDir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(target)) {
                    int n;
                    while ((n = archive.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            if (callback != null) callback.onError(ERROR_CODE_IO, e.getMessage());
            return ERROR_CODE_IO;
        }
        if (callback != null) callback.onSucceed();
        return 0;
    }
}
