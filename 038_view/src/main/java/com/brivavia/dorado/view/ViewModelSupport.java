/*
 * Base view model that builds datasets and controls from an XML config through factories loaded
 * once per class, applies role settings, loads and saves data, and routes update and RPC calls to
 * subclass methods by reflection. init(state) sets the mode and checks the client type and skin
 * shared by the current request. It then applies config attributes, access checks and roles before
 * creating datasets, and creates events and controls only in view state. After init,
 * prepareDatasets loads data; later requests save it through updateData, handleUpdate or
 * handleRPC. Anything not built during init is created on demand when getDataset or getControl
 * asks for it by name.
 */
package com.brivavia.dorado.view;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.common.HashKeyUtil;
import com.brivavia.dorado.common.Setting;
import com.brivavia.dorado.common.config.XmlConfigUtils;
import com.brivavia.dorado.common.log.Log;
import com.brivavia.dorado.common.monitor.PerformanceLogger;
import com.brivavia.dorado.data.Dataset;
import com.brivavia.dorado.data.Field;
import com.brivavia.dorado.data.LookupField;
import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.module.ModuleManager;
import com.brivavia.dorado.security.AccessChecker;
import com.brivavia.dorado.security.AccessCheckerManager;
import com.brivavia.dorado.security.AccessDeniedException;
import com.brivavia.dorado.utils.ClassHelper;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.collection.ObjectCollection;
import com.brivavia.dorado.utils.collection.ObjectList;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.config.ViewModelConfig;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.control.ControlFactory;
import com.brivavia.dorado.view.data.DatasetFactory;
import com.brivavia.dorado.view.data.MasterDetailLink;
import com.brivavia.dorado.view.data.ViewDataset;
import com.brivavia.dorado.view.role.RoleConfig;
import com.brivavia.dorado.view.role.RoleConfigManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.jexl.Expression;
import org.apache.commons.jexl.ExpressionFactory;
import org.apache.commons.jexl.JexlContext;
import org.apache.commons.jexl.JexlHelper;
import org.apache.commons.lang.StringUtils;

public abstract class ViewModelSupport implements ViewModel {
	/**
	 * Shared by every instance; created lazily under the class lock in getRoleConfigManager.
	 */
	private static RoleConfigManager	roleConfigManager;
	/**
	 * Both factories are loaded from class names in Setting. If loading fails they stay null, so
	 * the next call tries again.
	 */
	private static DatasetFactory		datasetFactory;
	private static ControlFactory		controlFactory;
	private String						namespace;
	private String						clientType;
	private String						skin;
	private boolean						controlLazyLoad;
	private boolean						safe;
	private String						role;
	private String						tag;

	/**
	 * Set by init; it decides whether controls, events and view properties are built and which
	 * branch prepareDatasets and properties() take.
	 */
	private int							state;
	/**
	 * Keyed by handler name and created lazily by eventHandlers(); adding a handler with an
	 * existing name replaces the earlier one.
	 */
	private Map							eventHandlers;
	private MetaData					properties;
	private MetaData					clientGlobalVars;

	private String						configName;
	private ViewModelConfig				config;

	/**
	 * Holds the role configs that matched in applyRoles. It stays null when no role or config name
	 * applies, and getRoleConfigs then returns null.
	 */
	private List						roleConfigs;

	/**
	 * Entries are stored under their id and read both by name and by position, so creation order
	 * is load and update order.
	 */
	protected ObjectCollection			datasets				= new ObjectList();
	protected ObjectCollection			controls				= new ObjectList();

	/**
	 * Signature of a single ParameterSet, used to find one-argument update methods.
	 * parameterSetClass has no initializer, so the value cached here is not reset when static
	 * initialization reaches its declaration.
	 */
	private static final Class[]		parameterSetTypes		= new Class[] { ViewModelSupport.parameterSetClass == null ? (ViewModelSupport.parameterSetClass = classForName("com.brivavia.dorado.data.ParameterSet")) : ViewModelSupport.parameterSetClass };

	/**
	 * Signature of two ParameterSets, used for the fallback in handleUpdate and for every RPC
	 * method.
	 */
	private static final Class[]		parameterSetPairTypes	= new Class[] { ViewModelSupport.parameterSetClass == null ? (ViewModelSupport.parameterSetClass = classForName("com.brivavia.dorado.data.ParameterSet")) : ViewModelSupport.parameterSetClass,
			ViewModelSupport.parameterSetClass == null ? (ViewModelSupport.parameterSetClass = classForName("com.brivavia.dorado.data.ParameterSet")) : ViewModelSupport.parameterSetClass };

	static Class						parameterSetClass;
	static Class						viewModelClass;

	/**
	 * Every instance starts in view state with lazy control loading and the configured default
	 * client type. Each construction is counted under the ViewModel interface and uncounted again
	 * in finalize.
	 */
	public ViewModelSupport() {
		state = STATE_VIEW;
		clientType = StringHelper.toValidString(Setting
				.getString("view.defaultClientType"));
		controlLazyLoad = true;
		PerformanceLogger.increaseInstanceCount(viewModelClass == null ? (viewModelClass = classForName("com.brivavia.dorado.view.ViewModel")) : viewModelClass);
	}

	protected void finalize() throws Throwable {
		PerformanceLogger.decreaseInstanceCount(viewModelClass == null ? (viewModelClass = classForName("com.brivavia.dorado.view.ViewModel")) : viewModelClass);
		super.finalize();
	}

	/**
	 * Synchronized, so concurrent first calls create one factory. Failures are logged and null is
	 * returned.
	 */
	private static synchronized DatasetFactory loadDatasetFactory() {
		if (datasetFactory == null) {
			try {
				String clazz = Setting.getString("view.datasetFactory");
				datasetFactory = (DatasetFactory) ClassHelper.newInstance(clazz);
			} catch (IllegalAccessException e) {
				Log.error(e);
			} catch (InstantiationException e) {
				// Compares the version strings as text. From "1.4" on, the wrapped cause is logged
				// when present, since it holds the real constructor failure.
				if (System.getProperty("java.version")
						.compareTo("1.4") >= 0) {
					Log.error(e.getCause() != null ? e.getCause() : e);
				} else {
					Log.error(e);
				}
			} catch (ClassNotFoundException e) {
				Log.error(e);
			}
		}
		return datasetFactory;
	}

	/**
	 * Same lazy pattern as loadDatasetFactory, but it loads the class directly with Class.forName.
	 */
	private static synchronized ControlFactory loadControlFactory() {
		if (controlFactory == null) {
			try {
				String factoryClazz = Setting.getString("view.controlFactory");
				Class clazz = Class.forName(factoryClazz);
				controlFactory = (ControlFactory) clazz.newInstance();
			} catch (IllegalAccessException e) {
				Log.error(e);
			} catch (InstantiationException e) {
				if (System.getProperty("java.version")
						.compareTo("1.4") >= 0) {
					Log.error(e.getCause() != null ? e.getCause() : e);
				} else {
					Log.error(e);
				}
			} catch (ClassNotFoundException e) {
				Log.error(e);
			}
		}
		return controlFactory;
	}

	private static synchronized RoleConfigManager getRoleConfigManager() {
		if (roleConfigManager == null) {
			roleConfigManager = new RoleConfigManager();
		}
		return roleConfigManager;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public ViewModelConfig getConfig() {
		return config;
	}

	public void setConfig(ViewModelConfig config) {
		this.config = config;
	}

	/**
	 * 返回当前控制所属的名字空间。
	 */
	public String getNamespace() {
		return this.namespace;
	}

	/**
	 * 设置当前控制所属的名字空间。
	 * 
	 * @param namespace
	 *            名字空间。
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * 返回客户端类型
	 */
	public String getClientType() {
		return clientType;
	}

	/**
	 * 设置客户端类型
	 */
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	/**
	 * 返回当前状态
	 */
	public int getState() {
		return state;
	}

	/**
	 * 返回皮肤
	 */
	public String getSkin() {
		return skin;
	}

	/**
	 * 返回控件在客户端中是否延迟加载。
	 */
	public boolean isControlLazyLoad() {
		return controlLazyLoad;
	}

	/**
	 * 设置控件在客户端中是否延迟加载。
	 */
	public void setControlLazyLoad(boolean controlLazyLoad) {
		this.controlLazyLoad = controlLazyLoad;
	}

	/**
	 * 设置皮肤
	 * 
	 * @param skin
	 *            皮肤名称
	 */
	public void setSkin(String skin) {
		this.skin = skin;
	}

	/**
	 * 返回该页面打开时是否需要进行权限检查。
	 */
	public boolean isSafe() {
		return safe;
	}

	/**
	 * 设置该页面打开时是否需要进行权限检查。
	 */
	public void setSafe(boolean safe) {
		this.safe = safe;
	}

	/**
	 * 返回当前正在使用的角色（用半角逗号分隔）
	 */
	public String getRole() {
		return role;
	}

	/**
	 * 设置当前正在使用的角色（用半角逗号分隔）
	 */
	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * The order matters: attributes from the config can set fields that the skin, access and role
	 * steps then read. Access and roles are handled before any dataset exists, so a denial stops
	 * the call before anything is built.
	 */
	public void init(int state) throws Exception {
		this.state = state;
		if (state == STATE_VIEW) {
			// A model kept in session or application scope is shown again: its datasets and
			// controls are built anew from the config.
			datasets.removeAll();
			controls.removeAll();
		}

		DoradoContext context = DoradoContext.getContext();
		if (state == STATE_VIEW && properties != null) {
			// shown again: the kept view properties serve this request too
			ViewPropertiesHelper.storeViewProperties(context, properties);
		}
		// Every view model initialised in one request must share a client type. The first one
		// records it in request scope, and a later one with a different type fails with
		// IllegalStateException.
		String currClientType = (String) context.getAttribute(DoradoContext.REQUEST, "com.brivavia.dorado.view.ViewModel.clientType");
		if (currClientType != null) {
			if (!currClientType.equals(this.clientType)) {
				throw new IllegalStateException("ClientType Incompatible!");
			}
		} else {
			context.setAttribute(DoradoContext.REQUEST, "com.brivavia.dorado.view.ViewModel.clientType", this.clientType);
		}

		if (config != null) {
			XmlNode rootNode = config.getRoot();
			// Each attribute of the config root is applied to this object, except "clazz".
			XmlConfigUtils.loadAttributies(rootNode, this, context,
					new String[] { "clazz" });

			if (this.state == STATE_VIEW) {
				// Read only in view state. A Property without a name is skipped, while an empty
				// value is still stored.
				XmlNode[] nodes = rootNode.getNodesByXPath("Properties/Property");
				if (nodes.length > 0) {
					MetaData properties = properties();
					for (int i = 0; i < nodes.length; ++i) {
						XmlNode propNode = nodes[i];
						String name = XmlConfigUtils.getNodeAttribute(propNode,
								"name", context);
						String value = XmlConfigUtils.getNodeAttribute(
								propNode, "value", context);
						if (StringHelper.isNotEmpty(name)) {
							properties.setString(name, value);
						}
					}
				}
			}
		}

		// A skin already set for the request wins over this model's own. Otherwise this model's
		// skin, or the default, is published so later models in the request use the same one.
		String currSkin = (String) context.getAttribute(DoradoContext.REQUEST, "com.brivavia.dorado.view.ViewModel.skin");
		if (currSkin != null) {
			setSkin(currSkin);
		} else {
			if (skin == null) {
				skin = getDefaultSkin(context);
			}
			context.setAttribute(DoradoContext.REQUEST, "com.brivavia.dorado.view.ViewModel.skin", skin);
		}

		if (safe) checkAccess(context);
		applyRoles();

		// createDatasets itself skips creation in service and updating states; events and controls
		// are built only when the view is shown.
		createDatasets(config);
		initDatasets();
		if (this.state == STATE_VIEW) {
			loadEventConfig(context);
			createControls(config);
			initControls();
		}
	}

	/**
	 * A context attribute takes precedence over settings. For client type T the settings key is
	 * "view.T.skin", and when it is absent the result is "default".
	 */
	protected String getDefaultSkin(DoradoContext context) {
		String skin = (String) context.getAttribute("com.brivavia.dorado.view.ViewModel.DefaultSkin");
		if (skin == null) {
			skin = Setting.getString("view." + clientType + ".skin", "default");
		}
		return skin;
	}

	/**
	 * A null role is replaced by the context's default role. A role list containing "$reject",
	 * such as "a,$reject", throws AccessDeniedException before any role config is applied. Each
	 * role that has a config under configName is kept, and its "ViewModel" expressions are run
	 * against this object.
	 */
	private void applyRoles() throws Exception {
		DoradoContext context = DoradoContext.getContext();

		if (this.role == null) {
			String defaultRole = (String) context.getAttribute("com.brivavia.dorado.view.role.DefaultRole");
			if (defaultRole != null) {
				this.role = defaultRole;
			}
		}

		if (StringHelper.isNotEmpty(this.role)) {
			String[] roles = StringUtils.split(this.role, ',');

			for (int i = 0; i < roles.length; i++) {
				String r = roles[i];
				if (StringHelper.isNotEmpty(r)) {
					if (r.equals("$reject")) {
						throw new AccessDeniedException();
					}
				}
			}

			if (StringHelper.isNotEmpty(configName)) {
				// A role string made only of commas splits to no entries, which leaves roleConfigs
				// as it was.
				if (roles.length > 0) {
					roleConfigs = new Vector();
				}

				RoleConfigManager manager = getRoleConfigManager();
				for (int i = 0; i < roles.length; i++) {
					String r = roles[i];
					RoleConfig roleConfig = manager.getRoleConfig(configName,
							r);
					if (roleConfig != null) {
						roleConfigs.add(roleConfig);

						List expressions = roleConfig.getComponentConfig("ViewModel");
						if (expressions != null) {
							evaluateRoleExpressions(expressions);
						}
					}
				}
			}
		}
	}

	protected void initDatasets() throws Exception {
	}

	protected void initControls() throws Exception {
	}

	/**
	 * Joins, in role order, the expression lists each kept role config stores under the
	 * component's id. It returns an empty list when none match and null when no role configs were
	 * applied.
	 */
	public List getRoleConfigs(Component component) {
		if (roleConfigs != null) {
			List configs = new Vector();
			for (int i = 0, j = roleConfigs.size(); i < j; i++) {
				RoleConfig r = (RoleConfig) roleConfigs.get(i);

				if (r != null) {
					List expressions = r.getComponentConfig(component.getId());
					if (expressions != null) {
						configs.addAll(expressions);
					}
				}
			}
			return configs;
		}
		return null;
	}

	/**
	 * Every expression is a JEXL string evaluated in list order against one context whose only
	 * variable, "ViewModel", is this object. Results are discarded, so only side effects such as
	 * setter calls count.
	 */
	private void evaluateRoleExpressions(List expressions) throws Exception {
		int count = expressions.size();
		if (count == 0) {
			return;
		}

		JexlContext context = JexlHelper.createContext();
		Map vars = new HashMap();
		vars.put("ViewModel", this);
		context.setVars(vars);

		for (int i = 0; i < count; i++) {
			String expressionText = (String) expressions.get(i);
			Expression expression = ExpressionFactory.createExpression(expressionText);
			expression.evaluate(context);
		}
	}

	/**
	 * Each Events/Event node becomes a handler named by its "name" attribute, with the node
	 * content as body. A repeated name keeps the last one.
	 */
	protected void loadEventConfig(DoradoContext context) {
		if (config == null) {
			return;
		}

		XmlNode[] nodes = config.getRoot().getNodesByXPath("Events/Event");
		for (int i = 0; i < nodes.length; i++) {
			XmlNode node = nodes[i];
			String body = XmlConfigUtils.getNodeContent(node, context);
			addEventHandler(new EventHandler(node.getAttribute("name"), body));
		}
	}

	protected ViewDataset constructDataset(String type, String id)
			throws Exception {
		return loadDatasetFactory().createDataset(this, type, id);
	}

	public ViewDataset createDataset(XmlNode node) throws Exception {
		return this.createDatasetWithNode(node.getAttribute("type"), node.getAttribute("id"), node);
	}

	/**
	 * The config node is found by id. Without a config or a matching node, the dataset is
	 * registered without node initialisation.
	 */
	public ViewDataset createDataset(String type, String id) throws Exception {
		XmlNode node = null;
		if (config != null) {
			node = config.getDatasetNode(id);
		}
		return this.createDatasetWithNode(type, id, node);
	}

	private ViewDataset createDatasetWithNode(String type, String id,
			XmlNode node) throws Exception {
		// Steps run in a fixed order: node init, registration under id, the initDataset hook, then
		// role config. Role config therefore acts on whatever the node and the hook set up, and
		// the hook can already look the dataset up by id.
		ViewDataset dataset = constructDataset(type, id);

		DoradoContext context = DoradoContext.getContext();
		if (node != null) {
			dataset.init(context, node);
		}
		datasets.add(id, dataset);
		initDataset(dataset);
		dataset.applyRoleConfig();
		return dataset;
	}

	protected void initDataset(ViewDataset dataset) throws Exception {
	}

	/**
	 * View, service and report states load data; any other state only builds field definitions for
	 * each registered dataset.
	 */
	public void prepareDatasets() throws Exception {
		boolean auto = (state == STATE_VIEW || state == STATE_SERVICE || state == STATE_REPORT);
		if (auto) {
			doLoadData();
		} else {
			for (int i = 0, j = datasets.size(); i < j; i++) {
				ViewDataset dataset = (ViewDataset) datasets.get(i);
				dataset.createFields();
			}
		}
	}

	protected void doLoadData() throws Exception {
		for (int i = 0, j = datasets.size(); i < j; i++) {
			ViewDataset dataset = (ViewDataset) datasets.get(i);
			// A detail dataset that preloads detail is loaded while its master is walked with
			// moveFirst and moveNext. A load is skipped when page 1 is already loaded, and the
			// master's current record is restored afterwards.
			MasterDetailLink masterDetailLink = dataset.getMasterLink();
			if (dataset.isAutoLoadData() && masterDetailLink != null
					&& masterDetailLink.getMasterDataset() != null
					&& masterDetailLink.isPreloadDetail()) {
				ViewDataset master = masterDetailLink.getMasterDataset();
				Record currentRecord = master.getCurrent();
				master.moveFirst();
				while (!master.isLast()) {
					if (!dataset.isPageLoaded(1))
						doLoadData(dataset);
					master.moveNext();
				}
				master.setCurrent(currentRecord);
			} else {
				doLoadData(dataset);
			}
		}
	}

	protected void doLoadData(ViewDataset dataset) throws Exception {
		dataset.load();
	}

	/**
	 * Resolves each LookupField's dataset from its "lookupModule" and "lookupDataset" properties.
	 * Results are cached per module and dataset pair within this call, so fields sharing a lookup
	 * fetch it once. Any failure, including a missing module, is logged and leaves only that field
	 * unresolved while the loop goes on.
	 */
	protected void initLookupFields(Dataset dataset) {
		Map lookupDatasetKeyMap = new HashMap();
		for (int i = 0, j = dataset.getFieldCount(); i < j; i++) {
			Field field = dataset.getField(i);
			if (field instanceof LookupField) {
				try {
					MetaData metaData = field.properties();
					String lookupModule = metaData.getString("lookupModule");
					String lookupDatasetName = metaData.getString("lookupDataset");

					String key = HashKeyUtil.arrayToStringKey(new Object[] {
							lookupModule, lookupDatasetName });
					Dataset lookupDataset = (Dataset) lookupDatasetKeyMap.get(key);
					if (lookupDataset == null) {
						if (!StringHelper.isNotEmpty(lookupModule)) {
							throw new IllegalArgumentException(
									"\"LookupModule\" is undefined!");
						}
						lookupDataset = ModuleManager.getModule(lookupModule)
								.getDataset(lookupDatasetName, true);
						lookupDatasetKeyMap.put(key, lookupDataset);
					}
					((LookupField) field).setLookupDataset(lookupDataset);
				} catch (Exception e) {
					Log.error(e);
				}
			}
		}
	}

	/**
	 * In service and updating states nothing is created eagerly; datasets then appear only when
	 * getDataset asks for them. Otherwise creation follows the config's list order.
	 */
	private void createDatasets(ViewModelConfig config) throws Exception {
		if (config == null) {
			return;
		}

		List names = config.datasetNodes();
		for (int i = 0, j = names.size(); i < j; i++) {
			String name = (String) names.get(i);
			XmlNode node = config.getDatasetNode(name);
			if (state != STATE_SERVICE && state != STATE_UPDATING)
				createDataset(node);
		}
	}

	public void removeDataset(String name) {
		datasets.remove(name);
	}

	/**
	 * A dataset not yet registered is created from its config node on first request. A creation
	 * failure is logged and null is returned.
	 */
	public ViewDataset getDataset(String name) {
		ViewDataset dataset = (ViewDataset) datasets.get(name);
		if (dataset == null && config != null) {
			XmlNode node = config.getDatasetNode(name);
			if (node != null) {
				try {
					dataset = createDataset(node.getAttribute("type"), name);
				} catch (Exception e) {
					Log.error(e);
				}
			}
		}
		return dataset;
	}

	public Map getDatasets() {
		return datasets.map();
	}

	protected Control constructControl(String type, String id) throws Exception {
		return loadControlFactory().createControl(this, type, id);
	}

	public Control createControl(XmlNode node) throws Exception {
		return createControl(node.getAttribute("type"), node.getAttribute("id"));
	}

	/**
	 * The control is registered under id before the initControl hook runs, so the hook can look it
	 * up.
	 */
	public Control createControl(String type, String id) throws Exception {
		Control control = constructControl(type, id);

		DoradoContext context = DoradoContext.getContext();
		if (config != null) {
			control.init(context, config.getControlNode(id));
		}
		controls.add(id, control);
		initControl(control);
		return control;
	}

	protected void initControl(Control control) throws Exception {
	}

	/**
	 * Controls whose type the factory reports as placeable are skipped here and are created later
	 * through getControl.
	 */
	private void createControls(ViewModelConfig config) throws Exception {
		if (config == null) {
			return;
		}

		List names = config.controlNodes();
		for (int i = 0, j = names.size(); i < j; i++) {
			String name = (String) names.get(i);
			XmlNode node = config.getControlNode(name);
			String type = node.getAttribute("type");
			boolean placeable = loadControlFactory().isPlaceableControl(type);
			if (!placeable) createControl(type, name);
		}
	}

	public void removeControl(String name) {
		controls.remove(name);
	}

	/**
	 * Lazily creates a control from the config the way getDataset does, but creation errors
	 * propagate to the caller instead of being logged.
	 */
	public Control getControl(String name) throws Exception {
		Control control = (Control) controls.get(name);
		if (control == null && config != null) {
			XmlNode node = config.getControlNode(name);
			if (node != null) {
				control = createControl(node.getAttribute("type"), name);
			}
		}
		return control;
	}

	public Map getControls() {
		return controls.map();
	}

	protected void checkAccess(DoradoContext context)
			throws AccessDeniedException {
		AccessChecker accessChecker = AccessCheckerManager.getAccessChecker();

		accessChecker.checkAccess(context, this);
	}

	protected void doUpdateData(ParameterSet data) throws Exception {
		doUpdateData(data, null);
	}

	/**
	 * Only datasets without a linked master dataset are updated here, in registration order.
	 * newData is not used by this base version.
	 */
	protected void doUpdateData(ParameterSet data, ParameterSet newData)
			throws Exception {
		int count = datasets.size();
		for (int i = 0; i < count; i++) {
			ViewDataset dataset = (ViewDataset) datasets.get(i);
			MasterDetailLink masterDetailLink = dataset.getMasterLink();
			if (masterDetailLink == null
					|| masterDetailLink.getMasterDataset() == null)
				dataset.update();
		}
	}

	/**
	 * getDeclaredMethod checks only the runtime class itself, not its superclasses. A subclass
	 * that declares doUpdateData(ParameterSet) gets that call; every other class gets the
	 * two-argument call with newData.
	 */
	public void updateData(ParameterSet oldData, ParameterSet newData) throws Exception {
		Log.debug("ViewModel.update() Start. [" + getClass() + "]["
				+ getConfigName() + "]");

		// A subclass declaring the single-argument variant gets that one called
		try {
			getClass().getDeclaredMethod(
					"doUpdateData",
					parameterSetTypes);
			doUpdateData(oldData);
		} catch (NoSuchMethodException e) {
			doUpdateData(oldData, newData);
		}

		Log.debug("ViewModel.update() End. [" + getClass() + "]["
				+ getConfigName() + "]");
	}

	/**
	 * An empty method name falls back to updateData. Otherwise a public one-ParameterSet method is
	 * preferred, then a two-ParameterSet one; if neither exists, NoSuchMethodException reaches the
	 * caller.
	 */
	public void handleUpdate(String method, ParameterSet oldData,
			ParameterSet newData) throws Exception {
		if (StringHelper.isEmpty(method)) {
			updateData(oldData, newData);
			return;
		}

		Method m = null;
		try {
			m = getClass().getMethod(method, parameterSetTypes);
			m.invoke(this, new Object[] { oldData });
		} catch (NoSuchMethodException e) {
			Method m2 = getClass().getMethod(method, parameterSetPairTypes);
			m2.invoke(this, new Object[] { oldData, newData });
		}
	}

	/**
	 * RPC methods must be public and take two ParameterSets. An empty name fails at once with
	 * IllegalArgumentException.
	 */
	public void handleRPC(String method, ParameterSet oldData,
			ParameterSet newData) throws Exception {
		if (StringHelper.isEmpty(method)) {
			throw new IllegalArgumentException("RPC \"method\" not defined!");
		}
		Method m = null;
		m = getClass().getMethod(method, parameterSetPairTypes);
		m.invoke(this, new Object[] { oldData, newData });
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * The map is a Hashtable, so a handler whose name is null causes a NullPointerException.
	 */
	public void addEventHandler(EventHandler eventHandler) {
		Map map = eventHandlers();
		map.put(eventHandler.getName(), eventHandler);
	}

	public EventHandler getEventHandler(String name) {
		Map map = eventHandlers();
		return (EventHandler) map.get(name);
	}

	public void removeEventHandler(String name) {
		Map map = eventHandlers();
		map.remove(name);
	}

	public Map eventHandlers() {
		if (eventHandlers == null) {
			eventHandlers = new Hashtable();
		}
		return eventHandlers;
	}

	/**
	 * In view state a fresh store is created; in other states the one already in the context is
	 * fetched. The result is cached, so a later state change does not replace it.
	 */
	public MetaData properties() {
		if (properties == null) {
			DoradoContext context = DoradoContext.getContext();
			if (state == STATE_VIEW) {
				properties = ViewPropertiesHelper.newViewProperties(context);
			} else {
				properties = ViewPropertiesHelper.getViewProperties(context,
						true);
			}
		}
		return properties;
	}

	public MetaData clientGlobalVars() {
		if (clientGlobalVars == null) {
			clientGlobalVars = new MetaData();
		}
		return clientGlobalVars;
	}

	/**
	 * Called before the view is written to the client; subclasses fill clientGlobalVars() here.
	 */
	public void initClientGlobalVars() {
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, keeping it as the cause, so static
	 * initialisers can use it without a checked exception.
	 */
	static final Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
