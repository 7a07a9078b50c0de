/*
 * Turns a dynamic SQL template into a VarSql in two passes. First, Velocity evaluates the template
 * against the parameter, which is used directly if it is a Map and otherwise wrapped as a cglib
 * BeanMap over its properties. Second, the resulting text is scanned for ':name' references
 * outside single quotes. Each reference becomes a VarExpression resolved against a ParameterSource
 * over the same parameter, and the text is rewritten to use that expression's variable name. The
 * Velocity engine is fetched once from the current Context's velocityHelper service bean and then
 * reused.
 */
package com.brivavia.dorado.sql.intra;

import com.brivavia.dorado.core.Context;
import com.brivavia.dorado.sql.exception.RequestServiceBeanException;
import com.brivavia.dorado.sql.exception.VarSqlBuildingException;
import com.brivavia.dorado.sql.exception.VelocityEvaluateException;
import com.brivavia.dorado.sql.iapi.ParameterSource;
import com.brivavia.dorado.sql.iapi.sql.IVarSqlBuilder;
import com.brivavia.dorado.sql.intra.sql.VarExpression;
import com.brivavia.dorado.sql.intra.sql.VarSql;
import com.brivavia.dorado.util.Assert;
import com.brivavia.dorado.view.resolver.VelocityHelper;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.cglib.beans.BeanMap;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * 动态sql
 *
 */
public class VarSqlBuilder implements IVarSqlBuilder{
	private VelocityEngine velocityEngine = null;
	private Object velocityEngineLock = new Object();
	
	public VarSqlBuilder(){
	}
	
	/**
	 * Double-checked locking on velocityEngineLock keeps the bean lookup to one successful run per
	 * builder. Lookup failures are wrapped in RequestServiceBeanException.
	 */
	protected VelocityEngine getVelocityEngine(){
		if (velocityEngine == null){
			synchronized(velocityEngineLock){
				if (velocityEngine == null){
					String beanId = "velocityHelper";
					try{						
						VelocityHelper velocityHelper = (VelocityHelper)Context.getCurrent().getServiceBean(beanId);
						this.velocityEngine = velocityHelper.getVelocityEngine(); 
					}
					catch(Exception e){
						throw new RequestServiceBeanException(beanId, e);
					}
				}
			}
		}
		
		return velocityEngine;
	}
	
	@Override
	public VarSql build(String vClause,Object parameter) {
		String clause = null;
		try{
			clause = this.buildVelocityClause(vClause,parameter);
		}
		catch(Exception e){
			throw new VelocityEvaluateException(e);
		}		
		ParameterSource parameterSource = new ParameterSource(parameter);
		try{
			return this.build(clause,parameterSource);
		}
		catch(Exception e){
			throw new VarSqlBuildingException(e);
		}
	}
	
	private String buildVelocityClause(String sql,Object parameter)throws Exception{
		VelocityContext context = null;
		Object map = null;
		
		if (parameter != null){
			if (parameter instanceof Map){
				map = (Map)parameter;
			}
			else{
				map = BeanMap.create(parameter);
			}
		}
		
		if (map == null){
			context = new VelocityContext();			
		}
		else{
			context = new VelocityContext((Map)map);
		}
		
		StringWriter result = new StringWriter(50);
		VelocityEngine volocityEngine = this.getVelocityEngine();
		if (sql.charAt(sql.length()-1)=='$'){
			// sql以$结尾时,末尾补一个空格
			sql = sql + " ";
		}		
		volocityEngine.evaluate(context, result, "", sql);
		
		return result.toString();
	}
	
	/**
	 * Example: "where id = :id\n and tag = 'a:b'" becomes "where id = :<var> and tag = 'a:b'",
	 * where <var> is getVarName() of the expression built from "id". The colon inside quotes is
	 * kept, and the newline outside quotes becomes a space.
	 */
	private VarSql build(String clause,ParameterSource parameterSource)throws Exception{
		StringBuffer buffer = new StringBuffer(clause.length());
		List<VarExpression> paramExprs = new ArrayList<VarExpression>();
		
		boolean inQuot = false;
		boolean inParam = false;
		String expr = "";
		for(int i=0;i<clause.length();i++){
			char c = clause.charAt(i);
			// A doubled quote inside a string literal toggles the state twice, so escaped quotes
			// keep the state correct.
			if (c=='\''){
				inQuot = !inQuot;
			}
			else if(!inQuot && c==':'){
				// The colon itself is not copied here; it is written back together with the
				// variable name once the expression ends.
				inParam = true;
				continue;
			}
			
			if (inParam){
				if (VarExpression.acceptByExpr(c)){
					expr+=c;
					 // A reference at the very end of the clause has no following character to end
					 // it, so it is flushed here.
					 if (i+1==clause.length()){
						 VarExpression varExpr = VarExpression.create(expr,parameterSource);
						 paramExprs.add(varExpr);
						 buffer.append(":").append(varExpr.getVarName());
					  }					
					continue;
				}
				else{
					// Reached with an empty expr when the first character after ':' is one that
					// acceptByExpr rejects.
					Assert.isTrue(expr.length()>0,"Error when VSql parsing [" + clause +"]");
					VarExpression varExpr = VarExpression.create(expr,parameterSource);
					
					paramExprs.add(varExpr);
					buffer.append(":").append(varExpr.getVarName());
					expr="";
					inParam = false;
				}
			}
			
			if (inQuot){
				buffer.append(c);
			}
			else{
				if (c == '\n' ||c=='\r'){
					buffer.append(' ');
				}
				else{
					buffer.append(c);
				}
			}
		}
		
		String translatedClause = buffer.toString();
		VarSql sql = new VarSql(translatedClause,paramExprs,parameterSource);
		
		return sql;
	}
}
