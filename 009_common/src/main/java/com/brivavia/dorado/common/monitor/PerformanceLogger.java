/*
 * Holds the process-wide monitoring state in static fields: Category objects keyed by type, a
 * dirty flag, the output file path, a save timer and a map of instance counters. init loads
 * watched targets from performance-monitor.xml, resolves the output file, reloads earlier results
 * from it and starts the timer once. log routes each timing to its Category and sets the dirty
 * flag. The timer then calls needSave and save, and save writes every category back to the same
 * file in the shape that load reads. Instance counters are kept in memory only.
 */
package com.brivavia.dorado.common.monitor;

import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.utils.xml.XmlOutputter;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 该类主要用于对系统的运行性能进行监控。其中包含了跟踪耗时情况以及对象实例数量。
 */
public final class PerformanceLogger {
	/**
	 * Only init sets this path, and load, needSave and save all read it, so init has to run before
	 * them.
	 */
	private static String outputFile;
	private static boolean dirty;
	private static ObjectCollection categories = new ObjectList();
	private static SaveTimer timer;

	private static Map instanceCounts = new Hashtable();

	private PerformanceLogger() {
	}

	/**
	 * 初始化PerformanceLogger，读入XML文件内容，并设置自动输出当前监测结果的Timer。
	 */
	public static final void init() {
		loadWatchTargets();

		outputFile = Setting.getString("common.performance.outputFile");
		// An unset or empty setting falls back to performance.xml, resolved against the current
		// working directory.
		if (!StringHelper.isNotEmpty(outputFile)) {
			File file = new File("performance.xml");
			outputFile = file.getAbsolutePath();
		}

		load();

		// Reading the file does not set the flag. This line also clears any flag set by log calls
		// made before init.
		dirty = false;

		// Calling init again reloads data but keeps the existing timer and its interval.
		if (timer == null) {
			timer = new SaveTimer(Setting
					.getLong("common.performance.saveInterval"));
		}
	}

	private static void loadWatchTargets() {
		try {
			FileLoader fileLoader = FileLoaderFactory.createConfigLoader();
			fileLoader.setFile("performance-monitor.xml");
			InputStream in = fileLoader.getInputStream();
			XmlBuilder xmlBuilder = XmlFactory.createXmlBuilder();
			XmlDocument xmlDocument;
			try {
				xmlDocument = xmlBuilder.buildDocument(in);
			} finally {
				in.close();
			}

			XmlNode[] targetNodes = xmlDocument
					.getNodesByXPath("//watch/target");

			// The type attribute of each target element picks or creates the Category, and the
			// element's text becomes the watched name. A repeated name within one type replaces
			// the earlier WatchTarget.
			for (int i = 0; i < targetNodes.length; i++) {
				XmlNode targetNode = targetNodes[i];
				String type = targetNode.getAttribute("type");
				String name = targetNode.getContent();

				WatchTarget target = new WatchTarget(type, name);
				Category category = getOrCreateCategory(type);
				category.getWatchedTargets().put(name, target);
			}
		} catch (XmlParseException e) {
			Log.error(e);
		} catch (FileNotFoundException e) {
			// ignore
		} catch (IOException e) {
			Log.error(e);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * 读入XML文件内容。
	 */
	public static final void load() {
		try {
			XmlBuilder xmlBuilder = XmlFactory.createXmlBuilder();
			FileInputStream in = new FileInputStream(outputFile);
			XmlDocument xmlDocument;
			try {
				xmlDocument = xmlBuilder.buildDocument(in);
			} finally {
				in.close();
			}

			// Each category element is matched by type, so saved entries merge into categories
			// that loadWatchTargets or earlier log calls already created.
			XmlNode[] categoryNodes = xmlDocument.getNodesByXPath("//category");
			for (int i = 0; i < categoryNodes.length; i++) {
				XmlNode categoryNode = categoryNodes[i];

				String type = categoryNode.getAttribute("type");
				Category category = getOrCreateCategory(type);
				XmlConfigUtils.loadAttributies(categoryNode, category, null, "type");

				XmlNode[] slowNodes = categoryNode
						.getNodesByXPath("slow/process");
				for (int j = 0; j < slowNodes.length; j++) {
					XmlNode slowNode = slowNodes[j];
					ProcessInfo p = new ProcessInfo();
					XmlConfigUtils.loadChildNodes(slowNode, p, null);
					// Going through addSlowProcess applies the same one-per-name and cap rules as
					// live logging.
					category.addSlowProcess(p);
				}

				XmlNode[] lastNodes = categoryNode
						.getNodesByXPath("last/process");
				for (int j = 0; j < lastNodes.length; j++) {
					XmlNode lastNode = lastNodes[j];
					ProcessInfo p = new ProcessInfo();
					XmlConfigUtils.loadChildNodes(lastNode, p, null);
					// Entries are read in file order, and save writes them oldest first. If the
					// cap is smaller than the saved list, the newest entries are kept; for
					// example, a cap of 2 and a saved list a, b, c keeps b and c.
					category.addLastProcess(p);
				}
			}
		} catch (LoadXmlPropertyException e) {
			Log.error(e);
		} catch (XmlParseException e) {
			Log.error(e);
		} catch (FileNotFoundException e) {
			// A missing file is normal on first run. An existing but unreadable file is logged.
			if (new File(outputFile).exists()) {
				Log.error(e);
			}
		} catch (IOException e) {
			Log.error(e);
		} catch (Throwable t) {
			Log.error(t);
		}
	}

	/**
	 * 是否需要对XML文件进行更新。
	 */
	public static final boolean needSave() {
		if (dirty) {
			return true;
		}
		File file = new File(outputFile);
		// A missing file forces a save, so the first timer run creates the file even when nothing
		// was logged.
		if (!file.exists()) {
			return true;
		}

		return false;
	}

	/**
	 * 将当前的监控信息写入XML文件。
	 */
	public static final void save() {
		try {
			XmlBuilder xmlBuilder = XmlFactory.createXmlBuilder();
			XmlDocument xmlDocument;

			// Output layout: a performance root, then one category element per type with a type
			// attribute. Each category holds slow and last lists of process elements, and each
			// process has name, spentTime, time and description children.
			xmlDocument = xmlBuilder.newDocument();
			XmlNode rootNode = xmlDocument.createRootNode("performance");

			int size = categories.size();
			for (int i = 0; i < size; i++) {
				Category category = (Category) categories.get(i);
				XmlNode categoryNode = rootNode.addChild("category");
				categoryNode.setAttribute("type", category.getType());

				XmlNode slowNode = categoryNode.addChild("slow");
				// Slow entries come out slowest first, following the set's ordering.
				Object[] arr = category.getSlowProcesses().toArray();
				for (int j = 0; j < arr.length; j++) {
					ProcessInfo processInfo = (ProcessInfo) arr[j];
					XmlNode processNode = slowNode.addChild("process");
					addPropertyNode(processInfo, processNode, "name");
					addPropertyNode(processInfo, processNode, "spentTime");
					addPropertyNode(processInfo, processNode, "time");
					addPropertyNode(processInfo, processNode, "description");
				}

				XmlNode lastNode = categoryNode.addChild("last");
				arr = category.getLastProcesses().toArray();
				for (int j = 0; j < arr.length; j++) {
					ProcessInfo processInfo = (ProcessInfo) arr[j];
					XmlNode processNode = lastNode.addChild("process");
					addPropertyNode(processInfo, processNode, "name");
					addPropertyNode(processInfo, processNode, "spentTime");
					addPropertyNode(processInfo, processNode, "time");
					addPropertyNode(processInfo, processNode, "description");
				}
			}

			XmlOutputter xmlOutputter;
			xmlOutputter = XmlFactory.createXmlOutputter();
			xmlOutputter.output(xmlDocument, outputFile);
		} catch (NoSuchMethodException e) {
			Log.error(e);
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside the getter, so the log shows the real cause.
			Throwable t = e.getTargetException();
			if (t != null) {
				Log.error(t);
			} else {
				Log.error(e);
			}
		} catch (IllegalAccessException e) {
			Log.error(e);
		} catch (IOException e) {
			Log.error(e);
		}
	}

	private static void addPropertyNode(ProcessInfo bean, XmlNode node,
			String propertyName) throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException {
		XmlNode propertyNode = node.addChild(propertyName);
		// BeanUtils reads the property through its getter and returns it as text; for example, a
		// spentTime of 120 becomes the content 120.
		propertyNode.setContent(BeanUtils.getProperty(bean, propertyName));
	}

	/**
	 * 返回容纳系统中所有Category对象的ObjectCollection。
	 */
	public static final ObjectCollection categories() {
		return categories;
	}

	/**
	 * Synchronized so that two threads logging the same new type cannot create two Category
	 * objects for it.
	 */
	private static synchronized Category getOrCreateCategory(String type) {
		Category category = (Category) categories.get(type);
		if (category == null) {
			category = new Category();
			category.setType(type);
			addCategory(category);
		}
		return category;
	}

	private static void addCategory(Category category) {
		categories.add(category.getType(), category);
	}

	/**
	 * 记录一个处理过程，并标记监控信息需要保存。
	 */
	public static final ProcessInfo log(String type, String processName,
			long spentTime) {
		Category category = getOrCreateCategory(type);
		// A filtered-out timing returns null and leaves the dirty flag unchanged.
		if (category.shouldLog(processName, spentTime)) {
			ProcessInfo p = new ProcessInfo();
			p.setName(processName);
			p.setSpentTime(spentTime);

			// The entry's time is its construction time, that is, the moment log was called.
			category.addProcess(p);

			dirty = true;
			return p;
		} else {
			return null;
		}
	}

	/**
	 * 返回对象实例的数量。
	 * 
	 * @param key
	 *            计数对象的键值
	 */
	public static final int getInstanceCount(Object key) {
		// An unseen key counts as 0.
		Integer count = (Integer) instanceCounts.get(key);
		if (count == null) {
			return 0;
		} else {
			return count;
		}
	}

	/**
	 * 将对象的实例计数加1。
	 * 
	 * @param key
	 *            计数对象的键值
	 */
	public static final void increaseInstanceCount(Object key) {
		synchronized (instanceCounts) {
			// The lock on the map turns the read and the write into one step with respect to other
			// increase and decrease calls.
			int count = getInstanceCount(key);
			instanceCounts.put(key, new Integer(++count));
		}
	}

	/**
	 * 将对象的实例计数减1。
	 * 
	 * @param key
	 *            计数对象的键值
	 */
	public static final void decreaseInstanceCount(Object key) {
		synchronized (instanceCounts) {
			int count = getInstanceCount(key);
			// There is no lower bound: decreasing an unseen key stores -1.
			instanceCounts.put(key, new Integer(--count));
		}
	}
}
