package belnenia.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories only.
 */
public class DirFilter implements FileFilter {
	public boolean accept(File file) {
		return file.isDirectory();
	}
}
