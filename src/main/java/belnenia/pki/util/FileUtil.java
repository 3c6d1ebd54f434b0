package belnenia.pki.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class FileUtil {

	public static byte[] getBytesFromFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	public static byte[] getBytesFromFile(String path) throws IOException {
		return getBytesFromFile(new File(path));
	}

	/**
	 * Writes data to dir/fileName, creating the directory when it is missing.
	 */
	public static void write(String dir, String fileName, byte[] data) throws IOException {
		File dirFile = new File(dir);
		if (!dirFile.isDirectory() && !dirFile.mkdirs())
			throw new IOException("디렉토리를 만들 수 없습니다: " + dir);

		OutputStream out = new FileOutputStream(new File(dirFile, fileName));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
