package com.brivavia.dorado.data;

/**
 * Dataset的抽象实现类。
 */
public abstract class AbstractDataset extends DatasetSupport {

}
