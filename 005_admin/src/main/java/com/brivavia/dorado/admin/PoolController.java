/*
 * Admin pages for JDBC connection pools and the module pool. The page handlers list the data
 * source configs or the module pool. The other handlers close a named JDBC pool, evict the module
 * pool, or clear it whole or for one module, and each then returns the action's default forward.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.common.ds.ConnectionConfigs;
import com.brivavia.dorado.common.ds.DataSourceConfig;
import com.brivavia.dorado.common.ds.JdbcDataSourceConfig;
import com.brivavia.dorado.module.ModuleManager;
import com.brivavia.dorado.utils.StringHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.VelocityContext;

public class PoolController extends AdminController {

	public ActionForward doAction(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		VelocityContext context = getVelocityContext(request);
		writeResponse("pool-index.html", context, response);
		return null;
	}

	public ActionForward doShowConnection(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		VelocityContext context = getVelocityContext(request);
		context.put("configs", ConnectionConfigs.getDataSourceConfigs());
		writeResponse("pool-connection.html", context, response);
		return null;
	}

	public ActionForward doClearConnection(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String name = request.getParameter("name");
		DataSourceConfig config = ConnectionConfigs
				.getDataSourceConfig(name);
		// Only JDBC configs have a pool to close. Any other type, or an unknown name whose config
		// is null and fails instanceof, throws IllegalArgumentException naming it.
		if (config instanceof JdbcDataSourceConfig) {
			JdbcDataSourceConfig jdbcConfig = (JdbcDataSourceConfig) config;
			jdbcConfig.getPool().close();
		} else {
			throw new IllegalArgumentException("Invalid JDBC DataSource \""
					+ name + "\"!");
		}
		return action.findDefaultForward();
	}

	public ActionForward doShowModule(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		VelocityContext context = getVelocityContext(request);
		context.put("pool", ModuleManager.getModulePool());

		String module = request.getParameter("module");
		// The module name and its config are added only for a non-empty module parameter;
		// otherwise the page gets just the pool.
		if (StringHelper.isNotEmpty(module)) {
			context.put("module", module);
			context.put("config", ModuleManager.getModuleConfig(module));
		}

		writeResponse("pool-module.html", context, response);
		return null;
	}

	public ActionForward doEvictModule(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		ModuleManager.getModulePool().evict();
		return action.findDefaultForward();
	}

	public ActionForward doClearModule(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String module = request.getParameter("module");
		// An empty or absent module parameter clears the whole pool; otherwise clear is given that
		// module's config.
		if (StringHelper.isEmpty(module)) {
			ModuleManager.getModulePool().clear();
		} else {
			ModuleManager.getModulePool().clear(ModuleManager.getModuleConfig(module));
		}
		return action.findDefaultForward();
	}

}
