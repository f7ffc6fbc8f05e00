/*
 * Copies whole files to and from byte arrays. data2file overwrites the file at the path with the
 * buffer, and file2data reads the file in 1024-byte chunks into an in-memory buffer and returns
 * all of it. Both close their streams before returning or rethrowing.
 */
package com.draledex.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	public static void data2file(byte buffer[], String filePath)
			throws IOException {

		FileOutputStream os = null;

		try {

			os = new FileOutputStream(filePath);

			os.write(buffer);

			os.close();

		} catch (Exception e) {

			if (os != null) {

				os.close();

			}

			throw e;

		}

	}

	public static byte[] file2data(String filePath) throws IOException {

		byte data[] = null;

		FileInputStream is = null;

		ByteArrayOutputStream bos = null;

		try {

			byte[] b = new byte[1024];

			is = new FileInputStream(filePath);

			bos = new ByteArrayOutputStream();

			while (true) {

				int readBytes = is.read(b);

				// read returns -1 at end of file, which ends the loop.
				if (readBytes <= 0) {

					break;

				}

				bos.write(b, 0, readBytes);

			}

			is.close();

			bos.close();

			// toByteArray copies everything written so far; closing a ByteArrayOutputStream does
			// not affect it.
			data = bos.toByteArray();

		} catch (Exception e) {

			throw e;

		} finally {

			// Closing again after success is harmless, and errors from close are swallowed so they
			// don't replace the exception being thrown.
			try {

				if (is != null)

					is.close();

				if (bos != null)

					bos.close();

			} catch (Exception e) {

			}

		}

		return data;

	}

}
