/*
 * Checks that Setting and UserConfig load, change and save their XML files through a path-based
 * config loader rooted in a temporary directory. It also checks that a Velocity template name with
 * the source prefix is read by the configured source loader. Each test changes a loader root
 * setting and the FileLoaderFactory loaders, then switches both back in finally, because other
 * tests share the example server's configuration.
 */
package com.brivavia.dorado.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.common.fileloader.AutoFileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.fileloader.PathFileLoader;
import com.brivavia.dorado.common.fileloader.ResourceFileLoader;
import com.brivavia.dorado.common.fileloader.TemplateResourceLoader;
import com.brivavia.dorado.test.ExampleServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.nio.file.Files;

import org.apache.velocity.VelocityContext;
import org.junit.Test;

/** Settings load and save, and the file loaders they configure. */
public class CommonRulesTest {

	@Test
	public void settingsAreLoadedChangedAndSaved() throws Exception {
		File dir = Files.createTempDirectory("setting").toFile();
		// Both files start with test.count 1 and test.name a.
		File file = write(dir, "setting.xml");
		File userFile = write(dir, "user-config.xml");
		String root = Setting.getString("configFileLoader.root");
		Setting.setString("configFileLoader.root", dir.getAbsolutePath());
		// The root is set before init, so the path loader used for config files reads from the
		// temporary directory.
		FileLoaderFactory.init(PathFileLoader.class.getName(), ResourceFileLoader.class.getName());
		try {
			Setting.load();
			assertEquals(1, Setting.getInt("test.count"));
			Setting.setInt("test.count", 2);
			Setting.setString("test.name", "b");
			Setting.save();
			String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			// The saved file must hold the values set in memory: count 2 and name b.
			assertTrue(saved, saved.contains("value=\"2\""));
			assertTrue(saved, saved.contains("value=\"b\""));

			UserConfig.load();
			// UserConfig reads its own file, so 1 + 2 gives the value 3 that is written.
			UserConfig.setLong("test.count", UserConfig.getLong("test.count") + 2);
			UserConfig.save();
			saved = new String(Files.readAllBytes(userFile.toPath()), "UTF-8");
			assertTrue(saved, saved.contains("value=\"3\""));
		} finally {
			// back to the example's config home (WEB-INF/dorado.properties), for the tests that share its server
			Setting.setString("configFileLoader.root", root);
			FileLoaderFactory.init(AutoFileLoader.class.getName(), ResourceFileLoader.class.getName());
			// Setting is reloaded only when there was an earlier root to load from.
			if (root != null) {
				Setting.load();
			}
		}
	}

	// A Velocity name with the source prefix is read by the configured source loader under its root
	@Test
	public void sourceTemplatesComeFromTheSourceLoader() throws Exception {
		ExampleServer.start();
		File dir = Files.createTempDirectory("source").toFile();
		Files.write(new File(dir, "hello.vm").toPath(), "Hello $name".getBytes("UTF-8"));
		String root = Setting.getString("sourceFileLoader.root");
		Setting.setString("sourceFileLoader.root", dir.getAbsolutePath());
		// The second loader serves source files; PathFileLoader reads hello.vm from the temporary
		// root.
		FileLoaderFactory.init(AutoFileLoader.class.getName(), PathFileLoader.class.getName());
		try {
			VelocityContext context = new VelocityContext();
			context.put("name", "you");
			StringWriter writer = new StringWriter();
			// The source prefix sends the lookup to the source loader, so merging with name set to
			// you yields Hello you.
			VelocityHelper.getTemplate(TemplateResourceLoader.SOURCE_PREFIX + "hello.vm").merge(context, writer);
			assertEquals("Hello you", writer.toString());
		} finally {
			Setting.setString("sourceFileLoader.root", root);
			FileLoaderFactory.init(AutoFileLoader.class.getName(), ResourceFileLoader.class.getName());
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
