package com.callenia.yjb.system.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Helpers of the tests: waiting for the background loaders, installed packages and APK files.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds (the screens load on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.call());
	}

	/** Waits until the list shows count rows. */
	public static void waitForCount(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
	}

	/** Installs a package with its APK file in the given folder. */
	public static PackageInfo install(String packageName, String label, File dir, int flags) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		File apk = new File(dir, packageName + ".apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(new byte[2048]);
		out.close();
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		return info;
	}

	/** Makes an APK file with aapt from a manifest that gives package, label and version code. */
	public static File makeApk(File file, String packageName, String label, int versionCode) throws Exception {
		file.getParentFile().mkdirs();
		File manifest = new File(Files.createTempDirectory("apk").toFile(), "AndroidManifest.xml");
		FileOutputStream out = new FileOutputStream(manifest);
		out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ packageName + "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionCode
				+ ".0\"><application android:label=\"" + label + "\" /></manifest>").getBytes("UTF-8"));
		out.close();
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", file.getPath()).inheritIO().start();
		assertTrue(aapt.waitFor() == 0);
		manifest.delete();
		return file;
	}
}
