/*
 * Maps a pair of control class name and client type to an Outputter, using mappings read from
 * outputters.xml files. The constructor first loads the copy bundled beside this class. It then
 * loads a same-named file from the config location, whose entries overwrite matching keys. The map
 * starts out holding implementation class names as strings. createOutputter instantiates one on
 * first request and stores the instance in place of the string, so later requests for that key
 * share one Outputter. A control with no mapping of its own falls back to the nearest superclass
 * that has one.
 */
package com.brivavia.dorado.view.smartweb.impl;

import com.brivavia.dorado.common.HashKeyUtil;
import com.brivavia.dorado.common.cache.CacheUtils;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.smartweb.Outputter;
import com.brivavia.dorado.view.smartweb.OutputterFactory;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * 默认Outputter工厂实现类。
 * <p>
 * 这个类实现了<b>OutputterFactory</b>接口。<br/>
 * 首先读取与本类同一包中的<span class="filePath">outputters.xml</span>文件将所有内置的
 * Outputter加载进来。如果配置目录中包含同名的<span class="filePath">outputters.xml</span>文件，
 * 在这个文件中加载的Outputter会替换之前的Outputter。</p>
 */
public class DefaultOutputterFactory implements OutputterFactory {

	/**
	 * Each value is either an outputter class name String or, once instantiated, the Outputter
	 * itself. Hashtable synchronizes each single get and put.
	 */
	private Map outputters = new Hashtable();
	
	private static final String CONFIG_FILE = "outputters.xml";

    public DefaultOutputterFactory() {
        XmlBuilder builder = XmlFactory.createXmlBuilder();
        XmlDocument xmlDocument;
        try {
            InputStream in = getClass().getResourceAsStream(CONFIG_FILE);
            try {
                xmlDocument = builder.buildDocument(in);
            }
            finally {
                in.close();
            }
            loadConfigFromXmlDocument(xmlDocument);
        }
        catch (Exception ex) {
            Log.error(ex);
            ex.printStackTrace();
            // If the bundled file fails, the constructor stops here without reading the
            // config-location file, so the map is left empty or only partly filled.
            return;
        }

        try {
            FileLoader loader = FileLoaderFactory.createConfigLoader();
            loader.setFile(CONFIG_FILE);
            InputStream in = loader.getInputStream();
            try {
                xmlDocument = builder.buildDocument(in);
            }
            finally {
                in.close();
            }
            // Entries loaded here replace bundled entries with the same key. A missing file raises
            // FileNotFoundException, which is ignored below.
            loadConfigFromXmlDocument(xmlDocument);
        }
        catch (FileNotFoundException ex) {
            // the overriding config file is optional
        }
        catch (Exception ex) {
            Log.error(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Each root child names a control class in its clazz attribute, and each of its children gives
     * an outputter class (clazz) and a client type (type). Example: control X with a child of type
     * HTML stores the key for (X, html) mapped to that outputter class name.
     */
    private void loadConfigFromXmlDocument(XmlDocument xmlDocument) {
        XmlNode[] elementNodes = xmlDocument.getRootNode().getChildren();
		for (int i = 0; i < elementNodes.length; i++) {
			XmlNode elementNode = elementNodes[i];
			String element = elementNode.getAttribute("clazz");
			
			XmlNode[] typeNodes = elementNode.getChildren();
			for (int j = 0; j < typeNodes.length; j++) {
				XmlNode typeNode = typeNodes[j];
				String clazz = typeNode.getAttribute("clazz");
				String type = typeNode.getAttribute("type");
				String key = getHashKey(element, type);
				outputters.put(key, clazz);
			}
		}
	}
	
	/**
	 * Returns null when CacheUtils yields no class or instantiation throws. The caller then leaves
	 * the string entry in place, so the next request tries again.
	 */
	protected Outputter createOutputter(String clazz) {
		Outputter outputter = null;
		try {
            Class cl = CacheUtils.getClass(clazz);
            if(cl != null){
            	outputter = (Outputter) cl.newInstance();
            }
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (InstantiationException ex) {
			ex.printStackTrace();
		}
		return outputter;
	}

	private String getHashKey(String element, String type) {
		// The type is lowercased, so HTML and html give the same key, while the control class name
		// is used exactly as given.
		return HashKeyUtil.arrayToStringKey(new Object[] {element, type.toLowerCase()});
	}
	
	public Outputter createOutputter(String elementClass, String type) {
		String key = getHashKey(elementClass, type);
		Object object = outputters.get(key);
		Outputter outputter = null;
		if (object != null) {
			if (object instanceof Outputter) {
				outputter = (Outputter) object;
			}
			else {
				outputter = createOutputter((String) object);
				if (outputter != null) {
					outputters.put(key, outputter);
				}
			}
		}
		else{
			Class cl;
			try {
				cl = Class.forName(elementClass);
				// Starts at the direct superclass because the exact class was already looked up
				// and missed.
				cl = cl.getSuperclass();
				// look up the nearest superclass that has a configured outputter
				while(object == null && cl != null){
					key = getHashKey(cl.getName(), type);
					object = outputters.get(key);
					cl = cl.getSuperclass();
				}
				if(object != null){
					if (object instanceof Outputter) {
						outputter = (Outputter) object;
					}
					else {
						outputter = createOutputter((String) object);
						if (outputter != null) {
							// Caches under the ancestor's key, not the requested one. Each later
							// request for the subclass repeats the superclass walk but gets the
							// shared ancestor instance.
							outputters.put(key, outputter);
						}
					}
				}
			} catch (ClassNotFoundException ex) {
				// An unknown control class name is logged and yields null.
				Log.error(ex);
			}
		}
		return outputter;
	}
}
