/*
 * Packs a file or directory tree into a zip written to a caller's stream, and unpacks a zip stream
 * into a folder. zip walks the tree recursively through addToZip, naming entries relative to the
 * source root. unzip reads entries in order and checks that each resolved path stays inside the
 * target folder. It then uses prepareFile to make parent directories before writeStreamToFile
 * copies the entry's bytes. Both methods close the wrapping zip stream, which also closes the
 * caller's stream.
 */
package com.bellatia.libjee.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.util.AppUtils;

/**
 * 
 * @brief zip 유틸
 *
 */
public class ZipUtils {

	protected static File writeStreamToFile(ZipInputStream zis, File file)
			throws IOException {
		FileOutputStream out = null;

		try {
			// Creates any missing parent directories, or deletes an existing file at this path so
			// it is written from scratch.
			prepareFile(file.getAbsolutePath()); // directory 모두 생성
			out = new FileOutputStream(file);

			final byte[] buffer = new byte[30000];
			while (true) {
				// ZipInputStream.read returns -1 at the end of the current entry rather than the
				// whole archive, so this loop copies exactly one entry.
				final int count = zis.read(buffer);
				if (count == -1)
					break;
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		return file;
	}

	private static void addToZip(File directory, File rootDirectory,
			ZipOutputStream zos) throws IOException {

		byte[] buffer = new byte[8192];

		if (directory.isDirectory()) {
			File[] files = directory.listFiles();
			for (int i = 0, length = files.length; i < length; i++) {
				if (files[i].isDirectory()) {
					addToZip(files[i], rootDirectory, zos);
				} else {
					FileInputStream in = null;
					try {
						in = new FileInputStream(files[i]);
					} catch (IOException e) {
						e.printStackTrace();
						throw e;
					}

					try {
						// Entry names drop the root path and its separator; for example, root /a/b
						// and file /a/b/c/d.txt give c/d.txt. Directories get no entries of their
						// own, so empty ones are not stored.
						zos.putNextEntry(new ZipEntry(files[i].getPath()
								.substring(rootDirectory.getPath().length() + 1)));

						int count;
						while (-1 != (count = in.read(buffer)))
							zos.write(buffer, 0, count);

						in.close();

					} catch (IOException e) {
						e.printStackTrace();
						throw e;
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		} else {
			FileInputStream in = null;
			try {
				in = new FileInputStream(directory);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

			try {
				// When the source itself is a file, root and file are the same path and the
				// relative-name substring would run past its end, so the entry is named through
				// AppUtils.getFileName instead.
				zos.putNextEntry(new ZipEntry(AppUtils.getFileName(directory.getPath())));
				int count;
				while (-1 != (count = in.read(buffer)))
					zos.write(buffer, 0, count);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * 파일에 맞는 directory를 모두 생성
	 * 
	 * @param path
	 */
	private static void prepareFile(String path) {
		File file = new File(path);
		// An existing file at the path is deleted; any other path gets its parent directories
		// created, but not the path itself.
		if (!file.isFile()) { // file이면 directory가 아님. directory만 생성됨.
			file = file.getAbsoluteFile();
			File parent = new File(file.getParent());
			if (!parent.exists())
				parent.mkdirs();
		} else {
			// 만일 경로에 file 이름이 directory 이름으로 붙어 있으면 file 삭제
			file.delete();
		}
	}

	/** zip안의 모든 파일을 한 폴더에 푼다.
	 * @param zippedInputStream
	 * @param folderTo
	 * @return
	 */
	public static boolean unzip(InputStream zippedInputStream, String folderTo) throws IOException {
		File destDir = new File(folderTo);
		ZipInputStream zis = new ZipInputStream(zippedInputStream);
		boolean ret = true;

		try {
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				String fileName = ze.getName();
				File tempFile = new File(destDir, fileName);
				String dirPath = destDir.getCanonicalPath();
				String canonicalPath = tempFile.getCanonicalPath();
				// reject entries that resolve outside the destination folder
				if (!canonicalPath.equals(dirPath)
						&& !canonicalPath.startsWith(dirPath + File.separator)) {
					ret = false;
					break;
				}
				
				prepareFile(destDir.getAbsolutePath());
				if (ze.isDirectory()) {
					prepareFile(tempFile.getAbsolutePath());
					tempFile.mkdirs();
				} else {
					// The parent path is passed so that a file sitting where the entry's directory
					// should be is deleted; writeStreamToFile then creates the directories.
					prepareFile(tempFile.getParent());
					writeStreamToFile(zis, tempFile);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
					ret = false;
				}
			}
		}

		return ret;
	}

	/**
	 * 주어진 경로 내의 모든 파일을 zip 파일로 만든다.
	 * @param sourcePath
	 */
	public static boolean zip(String sourcePath, OutputStream os) {
		File sourceFile = new File(sourcePath);
		ZipOutputStream zos = new ZipOutputStream(os);
		boolean ret = true;
		try {
			addToZip(sourceFile, sourceFile, zos);
			// Closing finishes the archive and also closes os.
			zos.close();
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
			try {
				zos.close();
			} catch (IOException ce) {
			}
		}
		return ret;
	}
}
