package com.callenia.yjb.system.app.root;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 通过 su 检查并使用 root 权限
 */
public final class RootChecker {

	private RootChecker() {
	}

	/**
	 * @return true when su runs commands as uid 0.
	 */
	public static boolean isRooted() {
		String output = runAsRoot("id");
		return output != null && output.contains("uid=0");
	}

	/**
	 * Runs a command line through su -c and waits for it.
	 * @return what it printed (output and errors), or null when su could not be run.
	 */
	public static String runAsRoot(String command) {
		try {
			Process process = new ProcessBuilder("su", "-c", command).redirectErrorStream(true).start();
			InputStream in = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			process.waitFor();
			return out.toString();
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			return null;
		}
	}
}
