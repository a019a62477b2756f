/*
 * Extracts every entry of a zip file under a target dir, keeping the entries' relative paths.
 */
package dravedor.erp.framework.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {
	/**
	 * 将zip文件解压到目标目录
	 */
	public static void unZipFiles(String zipPath, String destDir) throws IOException {
		try (ZipFile zip = new ZipFile(zipPath)) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent dirs are made for each file entry, since zips may omit entries for their
				// dirs.
				target.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry)) {
					// Without copy options, Files.copy throws FileAlreadyExistsException when the
					// target exists, so the dest dir must be empty of these files.
					Files.copy(in, target.toPath());
				}
			}
		}
	}
}
