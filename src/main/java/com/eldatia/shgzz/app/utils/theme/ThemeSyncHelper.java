/*
 * Extracts every entry of a zip file under a target folder, creating directories as needed and
 * rejecting any entry whose path resolves outside that folder.
 */
package com.eldatia.shgzz.app.utils.theme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded theme package into the theme folder.
 */
public class ThemeSyncHelper {

    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        File root = new File(folderPath);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(root, entry.getName());
                String rootPath = root.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // Comparing canonical paths catches names such as "../x", which under /t resolves
                // to /x; the separator suffix keeps a sibling like /t2 from passing as inside /t.
                // Files already written stay in place when this throws.
                if (!outPath.equals(rootPath) && !outPath.startsWith(rootPath + File.separator)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries may come without their directory entries, so the parent folders are made
                // before each file.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
