package com.brivavia.dorado.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.common.fileloader.AutoFileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.fileloader.PathFileLoader;
import com.brivavia.dorado.common.fileloader.ResourceFileLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

/** Settings load and save. */
public class CommonRulesTest {

	@Test
	public void settingsAreLoadedChangedAndSaved() throws Exception {
		File dir = Files.createTempDirectory("setting").toFile();
		File file = write(dir, "setting.xml");
		File userFile = write(dir, "user-config.xml");
		String root = Setting.getString("configFileLoader.root");
		Setting.setString("configFileLoader.root", dir.getAbsolutePath());
		FileLoaderFactory.init(PathFileLoader.class.getName(), ResourceFileLoader.class.getName());
		try {
			Setting.load();
			assertEquals(1, Setting.getInt("test.count"));
			Setting.setInt("test.count", 2);
			Setting.setString("test.name", "b");
			Setting.save();
			String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			assertTrue(saved, saved.contains("value=\"2\""));
			assertTrue(saved, saved.contains("value=\"b\""));

			UserConfig.load();
			UserConfig.setLong("test.count", UserConfig.getLong("test.count") + 2);
			UserConfig.save();
			saved = new String(Files.readAllBytes(userFile.toPath()), "UTF-8");
			assertTrue(saved, saved.contains("value=\"3\""));
		} finally {
			// back to the example's config home (WEB-INF/dorado.properties), for the tests that share its server
			Setting.setString("configFileLoader.root", root);
			FileLoaderFactory.init(AutoFileLoader.class.getName(), ResourceFileLoader.class.getName());
			if (root != null) {
				Setting.load();
			}
		}
	}

	private static File write(File dir, String name) throws Exception {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<properties><property name=\"test.count\" value=\"1\"/>"
				+ "<property name=\"test.name\" value=\"a\"/></properties>").getBytes("UTF-8"));
		out.close();
		return file;
	}
}
