package com.brivavia.dorado.jdbc.internal;

import com.brivavia.dorado.jdbc.iapi.INamed;

/**
 * 可通过名称获取的对象的集合。
 * 
 * 
 */
public class NamedRepository<T extends INamed> extends AbstractRepository<T> {

}
