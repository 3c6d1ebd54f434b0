package belnenia.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts plain files only.
 */
public class FileOnlyFilter implements FileFilter {
	public boolean accept(File file) {
		return file.isFile();
	}
}
