package belnenia.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories.
 */
public class DirFilterWithName implements FileFilter {
	public boolean accept(File file) {
		return file.isDirectory();
	}
}
