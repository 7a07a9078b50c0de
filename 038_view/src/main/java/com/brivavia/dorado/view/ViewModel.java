package com.brivavia.dorado.view;

import com.brivavia.dorado.data.ParameterSet;
import com.brivavia.dorado.utils.MetaData;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.view.config.ViewModelConfig;
import com.brivavia.dorado.view.control.Control;
import com.brivavia.dorado.view.data.ViewDataset;

import java.util.List;
import java.util.Map;

/**
 * 客户端视图的服务器端界面模型。
 * <p>
 * ViewModel由客户端组件集、请求处理组件集和配置对象集合组成。
 * 
 */
public interface ViewModel extends Element, EventSupported {
	/**
	 * 普通显示状态。
	 */
	int STATE_VIEW = 1;
	/**
	 * 服务状态。
	 */
	int STATE_SERVICE = 2;
	/**
	 * 更新状态。
	 */
	int STATE_UPDATING = 3;
	/**
	 * 报表状态。
	 */
	int STATE_REPORT = 4;
	/**
	 * 拖动设计状态。
	 */
	int STATE_DESIGN = 5;
	/**
	 * 默认的ROLE灰名单角色名称。
	 */
	String REJECT_ROLE = "$reject";
	/**
	 * View模型默认角色属性，即如果角色配置未能起作用，这个属性对应的值将用于获得当前应该启用的
	 * RoleConfig。默认为<code>com.brivavia.dorado.view.role.DefaultRole</code>。
	 */
	String DEFAULT_ROLE_ATTRIBUTE = "com.brivavia.dorado.view.role.DefaultRole";
	/**
	 * View模型默认皮肤属性，如果<code>skin</code> 属性为空时，用此属性取默认值。
	 */
	String DEFAULT_SKIN_ATTRIBUTE = "com.brivavia.dorado.view.ViewModel.DefaultSkin";

	/**
	 * The config name, class name and namespace make up the instance id built by
	 * ViewModelManager.getNewInstanceId. '~', '$' or '^' in any of them would break parsing in
	 * getViewModelInfo.
	 */
	String getConfigName();

	void setConfigName(String configName);

	/**
	 * 返回ViewModelConfig对象。
	 */
	ViewModelConfig getConfig();

	void setConfig(ViewModelConfig config);

	/**
	 * 返回ViewModel对象的命名空间。
	 */
	String getNamespace();

	/**
	 * The namespace also picks the ViewProperties slot in ViewPropertiesHelper. All models with an
	 * empty namespace share one slot.
	 */
	void setNamespace(String namespace);

	/**
	 * 返回ViewModel对象的客户端类型。
	 */
	String getClientType();

	/**
	 * ViewModelManager.getViewModelInfo always reports "smartweb2" as the client type, whatever is
	 * set here.
	 */
	void setClientType(String clientType);

	/**
	 * 返回ViewModel对象当前的状态，在各个状态下，请求处理控件的行为将有所不同。
	 */
	int getState();

	/**
	 * 返回View是否是安全的，即所有请求是否都通过进行无效性校验。
	 */
	boolean isSafe();

	void setSafe(boolean safe);

	/**
	 * 返回View模型的角色配置。
	 */
	String getRole();

	void setRole(String role);

	/**
	 * The STATE_* constants above are the values that getState reports.
	 */
	void init(int state) throws Exception;

	/**
	 * 返回指定Component对象适用的RoleConfig对象的列表。
	 * 
	 * @param component
	 *            客户端组件
	 */
	List getRoleConfigs(Component component);

	/**
	 * 返回View模型作用域的皮肤。
	 */
	String getSkin();

	/**
	 * 设置View模型作用域的皮肤。
	 * 
	 * @param skin
	 *            皮肤名称。
	 */
	void setSkin(String skin);

	/**
	 * 返回是否启用客户端组件的延迟初始化功能。如果启用此功能，客户端组件将只有在真正使
	 * 用（如赋予焦点）的情况下才会执行初始化工作。
	 */
	boolean isControlLazyLoad();

	/**
	 * 设置是否启用客户端组件的延迟初始化功能。
	 * 
	 * @see #isControlLazyLoad()
	 */
	void setControlLazyLoad(boolean lazyLoad);

	/**
	 * 根据指定的id和className创建一个ViewDataset对象。
	 * 
	 * @param id
	 *            id
	 * @param className
	 *            类名称
	 * @return the dataset
	 * @throws Exception
	 */
	ViewDataset createDataset(String id, String className) throws Exception;

	/**
	 * 根据一个Dataset的配置信息创建ViewDataset对象。
	 * 
	 * @param datasetNode
	 *            Dataset配置节点。
	 */
	ViewDataset createDataset(XmlNode datasetNode) throws Exception;

	/**
	 * 删除一个Dataset对象。
	 * 
	 * @param id
	 *            ViewDataset的id。
	 */
	void removeDataset(String id);

	void prepareDatasets() throws Exception;

	/**
	 * 获得ViewDataset对象。
	 * 
	 * @param id
	 *            ViewDataset的id。
	 */
	ViewDataset getDataset(String id);

	Map getDatasets();

	/**
	 * 根据指定的id和className创建一个Control对象。
	 * 
	 * @param id
	 *            id
	 * @param className
	 *            类名称
	 */
	Control createControl(String id, String className) throws Exception;

	/**
	 * 根据一个Control的配置信息创建Control对象。
	 * 
	 * @param controlNode
	 *            Control配置节点。
	 * @throws Exception
	 */
	Control createControl(XmlNode controlNode) throws Exception;

	/**
	 * 删除一个Control对象。
	 * 
	 * @param id
	 *            Control的id。
	 */
	void removeControl(String id);

	/**
	 * 获得Control对象。
	 * 
	 * @param id
	 *            Control的id。
	 * @throws Exception
	 */
	Control getControl(String id) throws Exception;

	Map getControls();

	void updateData(ParameterSet inParameters, ParameterSet outParameters)
			throws Exception;

	void handleUpdate(String action, ParameterSet inParameters,
			ParameterSet outParameters) throws Exception;

	void handleRPC(String action, ParameterSet inParameters,
			ParameterSet outParameters) throws Exception;

	/**
	 * 返回生成额外的客户端构件声明时所需的参数。这些参数可以在 jsp页面中或者服务端的View模型中设置。
	 */
	MetaData properties();

	/**
	 * 返回客户端全局变量。这些变量在客户端初始化View模型构建时，将用来设置整个页面的全局变量。
	 */
	MetaData clientGlobalVars();

	/**
	 * 初始化一些必要的客户端全局变量，以保证这些变量得以得到最优先的设置。与此同时还允许用户根据自身的情况添加额外的变量。
	 * 
	 * @see #clientGlobalVars()
	 */
	void initClientGlobalVars();
}
