/*
 * Helpers for whole-file text I/O and path checks. readFile returns a file's full text, or null
 * when the path is not a regular file. writeFile replaces a file's content and reports success as
 * a boolean. The overloads without a charset use the platform default.
 */
package com.bellatia.libjee.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class JsonFileUtil {
	/**
	 * Returns null for a null or empty path, else the last name component, e.g.
	 * "/data/x/notes.json" gives "notes.json".
	 */
	public static String getFileName(String filePath) {
		if (filePath == null || filePath.length() == 0) return null;
		File file = new File(filePath);
		String fileName = file.getName();
		return fileName;
	}

	/**
	 * Reads the whole file with the given charset, or the platform default when it is null.
	 */
	public static String readFile(String filePath, String charsetName) {
		String jsonContent = null;
		// Null paths, missing files and directories all yield null rather than an exception.
		if (isFile(filePath) == false) {
			return jsonContent;
		}
		File jsonFile = new File(filePath);
		// read the file
		char[] buffer = new char[Math.max(1, (int) jsonFile.length())];
		BufferedReader bufferedReader = null;
		try {
			if (charsetName != null) {
				bufferedReader = new BufferedReader(
						new InputStreamReader(new FileInputStream(jsonFile), charsetName));
			} else {
				bufferedReader = new BufferedReader(
						new InputStreamReader(new FileInputStream(jsonFile)));
			}
			StringBuilder stringBuilder = new StringBuilder();
			int count;
			while ((count = bufferedReader.read(buffer)) != -1) {
				stringBuilder.append(buffer, 0, count);
			}
			jsonContent = stringBuilder.toString();
		} catch (IOException e) {
			// Read failures, including an unsupported charset name, surface as an unchecked
			// RuntimeException.
			throw new RuntimeException("IO problem in toString", e);
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					// shh Silently close
				}
			}
		}
		return jsonContent;
	}

	public static String readFile(String filePath) {
		return readFile(filePath, null);
	}

	/**
	 * Writes the string to the file with the given charset, or the platform default when it is null.
	 *
	 * @return whether the write succeeded
     */
	public static boolean writeFile(final String jsonString, final String filePath, String charsetName) {
		boolean result = true;
		
		// write the file
		File jsonFile = new File(filePath);
		FileOutputStream fileOutputStream = null;
		try {
			// Creates or truncates the file. A failure here, such as a missing parent directory,
			// returns false before anything is written.
			fileOutputStream = new FileOutputStream(jsonFile);
		} catch (FileNotFoundException e2) {
			result = false;
			e2.printStackTrace();
			return result;
		}
		BufferedWriter bufferedWriter = null;
		try {
			if (charsetName == null) {
				bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
			} else {
				bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, charsetName));
			}
			bufferedWriter.write(jsonString);
			// Closing the writer flushes its buffered text into the stream. The stream is closed
			// again in finally in case write threw first.
			bufferedWriter.close();
			fileOutputStream.close();
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		} finally {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				// shh Silently close
			}
		}
		return result;
	}
	
	public static boolean writeFile(final String jsonString, final String filePath) {
		return writeFile(jsonString, filePath, null);
	}

	/**
	 * False for null, a missing path or a directory.
	 */
	public static boolean isFile(String filePath) {
		if (filePath == null) return false;
		return new File(filePath).isFile();
	}
}
