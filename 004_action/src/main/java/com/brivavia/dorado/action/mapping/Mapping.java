package com.brivavia.dorado.action.mapping;

import com.brivavia.dorado.common.Console;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.http.UrlUtil;
import com.brivavia.dorado.utils.xml.LoadXmlPropertyException;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Mapping定义一组完整的Controller、Action与页面的配置信息集合。
 * <p />
 * 
 */

public class Mapping {
    /**
     * File paths are built as ROOT_PATH + unit name + FILE_EXT, so the global file is
     * "mapping/global.map.xml".
     */
    private static final String ROOT_PATH = "mapping/";
    private static final String FILE_EXT = ".map.xml";
    private static final String GLOBAL_FILE = "global";

    /**
     * Assigned under the Mapping.class lock, the same lock that the static synchronized
     * getInstance takes.
     */
    private static Mapping instance;

    private ObjectCollection controllers;
    private Vector units;
    private GlobalUnit globalUnit;

    public static void init() throws XmlParseException,
            FileNotFoundException, IOException {
        try {
            // Everything is loaded into this local object and published only at the end, so
            // getInstance never returns a half-loaded mapping.
            Mapping mapping = new Mapping();
            // One loader is reused for every file and re-pointed with setFile before each read.
            FileLoader loader = FileLoaderFactory.createConfigLoader();

            String path = ROOT_PATH + GLOBAL_FILE + FILE_EXT;
            Console.println(new StringBuffer("Loading \"").append(path).append(
                    "\"...").toString());
            loader.setFile(path);
            InputStream gin = loader.getInputStream();
            GlobalUnit gunit;
            try {
                // The finally block closes the stream even when parsing throws.
                gunit = UnitParser.parseGlobalUnit(mapping, GLOBAL_FILE, gin);
            } finally {
                gin.close();
            }
            // The global unit is added first, at index 0, and is also kept as globalUnit, which
            // findForward and findException depend on.
            mapping.addUnit(gunit);
            mapping.setGlobalUnit(gunit);

            int fileCount = gunit.getSubFileCount();
            // Sub-unit files are loaded in the order the global file lists them; an exception from
            // the loader or parser escapes before the assignment below, so the earlier instance
            // stays in place.
            for (int i = 0; i < fileCount; i++) {
                String unitname = gunit.getSubFile(i);

                path = ROOT_PATH + unitname + FILE_EXT;
                Console.println(new StringBuffer("Loading \"").append(path)
                        .append("\"...").toString());
                loader.setFile(path);
                InputStream sin = loader.getInputStream();
                SubUnit unit;
                try {
                    unit = UnitParser.parseSubUnit(mapping, unitname, sin);
                } finally {
                    sin.close();
                }
                mapping.addUnit(unit);
            }
            // Publishing happens only after every file has loaded.
            synchronized (Mapping.class) {
                instance = mapping;
            }
        } catch (LoadXmlPropertyException ex) {
            // Property errors are logged instead of thrown, and because the assignment above is
            // skipped, getInstance keeps returning the previous mapping, or a new empty one.
            Log.warn(ex);
        }
    }

    /**
     * 返回系统中目前载入的唯一的一个Mapping。
     * 
     * @return Mapping
     */
    public static synchronized Mapping getInstance() {
        // If init has not completed, an empty Mapping is created with no units and a null
        // globalUnit; a later successful init replaces it.
        if (instance == null) {
            instance = new Mapping();
        }
        return instance;
    }

    /**
     * 构造函数。
     */
    public Mapping() {
        controllers = new ObjectList();
        units = new Vector();
    }

    void setGlobalUnit(GlobalUnit globalFile) {
        this.globalUnit = globalFile;
    }

    public GlobalUnit getGlobalUnit() {
        return globalUnit;
    }

    void addUnit(Unit unit) {
        units.add(unit);
    }
    
    /**
     * 返回指定的配置单元。
     * 
     * @param index 索引。
     * @return 配置单元。
     */    
    public Unit getUnit(int index) {
        return (Unit) units.get(index);
    }

    /**
     * 返回配置单元总数。
     * 
     * @return 配置单元总数。
     */
    public int getUnitCount() {
        return units.size();
    }

    /**
     * 添加一个ControllerConfig。
     * 
     * @param controller
     *            所要添加的ControllerConfig。
     */
    void addController(ControllerConfig controller) {
        // The key is "/" + prefix + "/" + name, with any trailing separator trimmed from both. For
        // example, prefix "admin" or "/admin" with name "user" gives "/admin/user", and an empty
        // prefix gives "/user". The controller's unit must be set before this call.
        String prefix = UrlUtil.trimEndSeparator(controller.getUnit()
                .getPrefix());
        String name = UrlUtil.trimEndSeparator(controller.getName());

        if (prefix.length() > 0) {
            StringBuffer controllerName = new StringBuffer();

            if (prefix.charAt(0) != '/') {
                controllerName.append('/');
            }
            controllerName.append(prefix + "/" + name);
            controllers.add(controllerName.toString(), controller);
        } else {
            controllers.add("/" + name, controller);
        }
    }

    /**
     * 返回指定名称的全局性ActionForward。
     * <p>
     * 此方法由Unit.findForward(String)方法内部调用。
     * </p>
     * 
     * @param name
     *            ActionForward名称。
     * @return ActionForward。
     */
    public ActionForward findForward(String name) {
        // Only the global unit is consulted here; Unit.findForward has already checked its own
        // unit before calling this.
        return globalUnit.getForward(name);
    }

    /**
     * 返回用于处理指定Throwable的全局性ActionException。
     * <p>
     * 此方法由ActionConfig.findException(Throwable)方法内部调用。
     * </p>
     * 
     * @param t
     *            Throwable。
     * @return ActionException。
     */
    public ActionException findException(Throwable t) {
        // Only the global unit is consulted; ActionConfig.findException has already checked the
        // action and its unit.
        return globalUnit.getException(t);
    }

    /**
     * 返回指定名称的ControllerConfig。
     * 
     * @param name
     *            ControllerConfig名称。
     * @return ControllerConfig
     */
    public ControllerConfig findController(String name) {
        // Expects the full key built by addController, such as "/admin/user", not the bare
        // controller name.
        return (ControllerConfig) controllers.get(name);
    }
}
