/*
 * Lets Velocity load templates by prefixed name. A name that starts with either prefix has the
 * prefix removed and is read through a new config or source FileLoader. Every other name falls
 * back to plain classpath lookup.
 */
package com.brivavia.dorado.common.fileloader;

import java.io.IOException;
import java.io.InputStream;

import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class TemplateResourceLoader extends ClasspathResourceLoader {
	public static final String CONFIG_PREFIX = "dorado-config:";
	private static final int CONFIG_PREFIX_LENGTH = CONFIG_PREFIX.length();
	public static final String SOURCE_PREFIX = "dorado-source:";
	private static final int SOURCE_PREFIX_LENGTH = SOURCE_PREFIX.length();

	public InputStream getResourceStream(String name) throws ResourceNotFoundException {
		if (name.startsWith(CONFIG_PREFIX)) {
			try {
				FileLoader fileLoader = FileLoaderFactory.createConfigLoader();
				// Example: "dorado-config:page.vm" drops its 14-character prefix and loads
				// "page.vm". Any IOException, including a missing file, becomes a
				// ResourceNotFoundException naming the full prefixed string.
				fileLoader.setFile(name.substring(CONFIG_PREFIX_LENGTH));
				return fileLoader.getInputStream();
			} catch (IOException e) {
				throw new ResourceNotFoundException(name);
			}
		} else if (name.startsWith(SOURCE_PREFIX)) {
			try {
				FileLoader fileLoader = FileLoaderFactory.createSourceLoader();
				fileLoader.setFile(name.substring(SOURCE_PREFIX_LENGTH));
				return fileLoader.getInputStream();
			} catch (IOException e) {
				throw new ResourceNotFoundException(name);
			}
		} else {
			return super.getResourceStream(name);
		}
	}

}
