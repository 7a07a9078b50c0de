package com.brivavia.dorado.common;

import java.sql.Connection;

/**
 * 事务对象的环境封装接口。
 * <p>
 * 该接口定义了一个事务对象在调用时所需要的运行环境，以及事务对象在双方约定的那些行为所应该提供的操作，其中提供的几个方法为事务类约定了执行时的基本结构。
 * 
 */
public interface Transaction {
	
	/**
	 * 获取这个Transaction对象对应的Connection对象。
	 * 
	 * @param connName 配置文件中定义的数据源的名称。
	 * @return
	 * <li>Connection 数据库连接对象。</li>
	 * 	
	 * @throws Exception 当要求获取不存在的Connection对象时抛出该异常。
	 * 	<li>当connName为空或Connection对象创建失败时。</li>
	 */
	public Connection getConnection(String connName) throws Exception;

	/**
	 * 是否已开始Transaction事务。
	 * 
	 * @return
	 * <li>true 已开始。</li>
	 * <li>false 未开始。</li>
	 */
	public boolean inTransaction();
	
	/**
	 * 开始Transaction事务。
	 * 
	 */
	public void beginTransaction() throws Exception;
	
	/**
	 * 提交事务执行的结果，并将数据写入数据库。
	 * <li>该方法必须在Transaction事务开始后调用。</li>
	 */
	public void commit() throws Exception;
	
	/**
	 * 回滚，将所有可能已经完成的更新操作撤销，将数据返回到执行Transaction事务之前状态。
	 * <li>该方法会关闭Transaction对象对应的Connection对象。</li>
	 */
	public void rollback() throws Exception;
	
	/**
	 * 关闭并释放Transaction对象所对象的资源。
	 * <li>该方法会关闭Transaction对象对应的Connection对象。</li>
	 */
	public void dispose();
}
