/*
 * Builds a repository of named definitions from XML configuration files that are found through
 * loader beans in the Spring application context. A refresh collects the config locations from
 * every JdbcConfigLoader bean and resolves them to resources. It then clears the repository,
 * parses each resource and registers every definition parsed from it. Parsing loads a DOM document
 * and sends each top-level child element, chosen by its tag name, to one of three lazily built
 * parsers for Table, SqlView or CompositeTable. The application context, the XML parser helper and
 * the document builder must all be set before the first refresh.
 */
package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.config.xml.XmlParser;
import com.brivavia.dorado.config.xml.XmlParserHelper;
import com.brivavia.dorado.core.io.Resource;
import com.brivavia.dorado.core.io.ResourceUtils;
import com.brivavia.dorado.core.xml.XmlDocumentBuilder;
import com.brivavia.dorado.jdbc.JdbcConfigLoader;
import com.brivavia.dorado.jdbc.exception.DuplicateElementInRepositoryException;
import com.brivavia.dorado.jdbc.exception.JdbcParserException;
import com.brivavia.dorado.jdbc.exception.JdbcResourceException;
import com.brivavia.dorado.jdbc.exception.ParseDefinitionException;
import com.brivavia.dorado.jdbc.exception.ResourceLoadException;
import com.brivavia.dorado.jdbc.exception.UnknownXmlNodeException;
import com.brivavia.dorado.jdbc.iapi.IDefinitionRepository;
import com.brivavia.dorado.jdbc.iapi.NamedObjectDefinition;
import com.brivavia.dorado.jdbc.iapi.model.CompositeTable;
import com.brivavia.dorado.jdbc.iapi.model.SqlView;
import com.brivavia.dorado.jdbc.iapi.model.Table;
import com.brivavia.dorado.util.xml.DomUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractDefinitionRepository extends
		AbstractRepository<NamedObjectDefinition> implements
		IDefinitionRepository, ApplicationContextAware {
	/**
	 * Injected by Spring through ApplicationContextAware; getConfigLoaders needs it on its first
	 * call.
	 */
	private ApplicationContext applicationContext;

	/**
	 * Filled on first use and then cached, so loader beans that appear in the context later are
	 * not picked up.
	 */
	private JdbcConfigLoader[] configLoaders;
	private XmlParserHelper xmlParserHelper;
	private XmlDocumentBuilder xmlDocumentBuilder;

	/**
	 * Each parser is built on first demand and reused for every resource and element of its type.
	 */
	private XmlParser tableParser;
	private XmlParser sqlTableParser;
	private XmlParser compositeTableParser;

	/**
	 * Serializes refreshes; it is protected so that subclasses can lock on the same object.
	 */
	protected final Object refreshLock = new Object();

	/**
	 * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
	 */
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * 返回XML解析器构建工具。
	 */
	public XmlParserHelper getXmlParserHelper() {
		return xmlParserHelper;
	}

	/**
	 * 设置XML解析器构建工具。
	 * 
	 * @param xmlParserHelper
	 *            XML解析器构建工具。
	 */
	public void setXmlParserHelper(XmlParserHelper xmlParserHelper) {
		this.xmlParserHelper = xmlParserHelper;
	}

	/**
	 * 返回需要用到的XML文档构建器。
	 */
	public XmlDocumentBuilder getXmlDocumentBuilder() {
		return xmlDocumentBuilder;
	}

	/**
	 * 设置需要用到的XML文档构建器。
	 * 
	 * @param xmlDocumentBuilder
	 *            XML文档构建器。
	 */
	public void setXmlDocumentBuilder(XmlDocumentBuilder xmlDocumentBuilder) {
		this.xmlDocumentBuilder = xmlDocumentBuilder;
	}

	public void refresh() {
		doRefresh();
	}

	/**
	 * The lock covers both finding resources and reloading them, so two concurrent refreshes
	 * cannot interleave their empty and register calls.
	 */
	protected void doRefresh() {
		synchronized (refreshLock) {
			Resource[] configResources = getConfigResources();
			doRefresh(configResources);
		}
	}

	protected void doRefresh(Resource[] configResources){
		// Clearing first means definitions from a resource that is no longer configured disappear.
		// A failure part-way through leaves only the definitions registered before it.
		empty();

		for (Resource resource : configResources) {
			Collection<NamedObjectDefinition> definitions = parse(resource);
			for (NamedObjectDefinition d : definitions) {
				register(d);
			}
		}
	}

	/**
	 * Unlike a plain register, a name that is already present throws
	 * DuplicateElementInRepositoryException instead of replacing the entry. Because of this, two
	 * resources that define the same name abort the whole refresh.
	 */
	@Override
	public void register(NamedObjectDefinition d) {
		String name = d.getName();
		if (has(name)) {
			throw new DuplicateElementInRepositoryException(name);
		}
		super.register(d);
	}

	protected JdbcConfigLoader[] getConfigLoaders() {
		if (configLoaders == null) {
			// This check-then-fill is not locked itself; doRefresh calls it while holding
			// refreshLock.
			configLoaders = applicationContext.getBeansOfType(
					JdbcConfigLoader.class).values()
					.toArray(new JdbcConfigLoader[0]);
		}
		return configLoaders;
	}

	protected Resource[] getConfigResources() {
		JdbcConfigLoader[] configLoaders = getConfigLoaders();

		// A set drops repeated locations, so two loaders naming the same file cause it to be
		// parsed once rather than failing the duplicate-name check. Its iteration order is
		// unspecified, so resources are not loaded in loader order.
		Set<String> locationSet = new HashSet<String>(50);
		for (JdbcConfigLoader config : configLoaders) {
			String location = config.getConfigLocation();
			// The single location is optional; null or empty values are skipped.
			if (StringUtils.isNotEmpty(location)) {
				locationSet.add(location);
			}

			List<String> locationList = config.getConfigLocations();
			// The list is added unfiltered, so it must not be null, and any empty strings in it go
			// on to resolution.
			locationSet.addAll(locationList);
		}
		String[] locations = locationSet.toArray(new String[locationSet.size()]);

		Set<Resource> resourceSet = null;
		try {
			// Location strings are expanded into resources; an IOException is rethrown as
			// ResourceLoadException carrying every location.
			resourceSet = ResourceUtils.getResourceSet(locations);
		} catch (IOException e) {
			throw new ResourceLoadException(e, locations);
		}
		return resourceSet.toArray(new Resource[0]);
	}

	@SuppressWarnings("unchecked")
	protected XmlParser getTableParser() {
		if (tableParser == null) {
			XmlParserHelper xmlParserHelper = getXmlParserHelper();
			try {
				tableParser = xmlParserHelper.getXmlParser(Table.class);
			} catch (Exception e) {
				throw new JdbcParserException(e);
			}
		}
		return tableParser;
	}

	@SuppressWarnings("unchecked")
	protected XmlParser getSqlTableParser() {
		if (sqlTableParser == null) {
			XmlParserHelper xmlParserHelper = getXmlParserHelper();
			try {
				sqlTableParser = xmlParserHelper.getXmlParser(SqlView.class);
			} catch (Exception e) {
				throw new JdbcParserException(e);
			}
		}
		return sqlTableParser;
	}

	@SuppressWarnings("unchecked")
	protected XmlParser getCompositeTableParser() {
		if (compositeTableParser == null) {
			XmlParserHelper xmlParserHelper = getXmlParserHelper();
			try {
				compositeTableParser = xmlParserHelper
						.getXmlParser(CompositeTable.class);
			} catch (Exception e) {
				throw new JdbcParserException(e);
			}
		}
		return compositeTableParser;
	}

	@SuppressWarnings("unchecked")
	protected Collection<NamedObjectDefinition> parse(Resource resource) {
		XmlDocumentBuilder xmlDocumentBuilder = getXmlDocumentBuilder();
		Document document = null;
		try {
			// Any load failure is wrapped in JdbcResourceException together with the failing
			// resource.
			document = xmlDocumentBuilder.loadDocument(resource);
		} catch (Exception e) {
			throw new JdbcResourceException(e, resource);
		}

		Element documentElement = document.getDocumentElement();
		List<Element> modelElementList = DomUtils
				.getChildElements(documentElement);
		List<NamedObjectDefinition> definitionList = new ArrayList<NamedObjectDefinition>(
				modelElementList.size());
		// Each direct child of the root element is one definition, matched on a tag equal to a
		// class simple name; for example, an element named Table goes to the Table parser.
		for (Element modelElement : modelElementList) {
			NamedObjectDefinition definition = null;
			try {
				// A new context for every element keeps parse state from carrying over between
				// definitions.
				JdbcParseContext parseContext = new JdbcParseContext();

				String tagName = modelElement.getTagName();
				if (tagName.equals(Table.class.getSimpleName())) {
					XmlParser parser = getTableParser();
					definition = (NamedObjectDefinition) parser.parse(
							modelElement, parseContext);
				}else if (tagName.equals(SqlView.class.getSimpleName())) {
					XmlParser parser = getSqlTableParser();
					definition = (NamedObjectDefinition) parser.parse(
							modelElement, parseContext);
				}else if (tagName.equals(CompositeTable.class.getSimpleName())) {
					XmlParser parser = getCompositeTableParser();
					definition = (NamedObjectDefinition) parser.parse(
							modelElement, parseContext);
				}
			} catch (Exception e) {
				throw new ParseDefinitionException(e);
			}

			// A null result, whether from an unmatched tag or from a parser, raises
			// UnknownXmlNodeException. It is thrown outside the try block, so it is not wrapped in
			// ParseDefinitionException.
			if (definition != null) {
				definitionList.add(definition);
			} else {
				throw new UnknownXmlNodeException(modelElement);
			}
		}
		return definitionList;
	}

}
