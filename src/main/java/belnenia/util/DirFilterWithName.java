package belnenia.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts directories whose name is not hidden (does not start with '.').
 */
public class DirFilterWithName implements FileFilter {
	public boolean accept(File file) {
		return file.isDirectory() && !file.getName().startsWith(".");
	}
}
