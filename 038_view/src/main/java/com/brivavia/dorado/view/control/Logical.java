package com.brivavia.dorado.view.control;

/**
 * 表示逻辑构件的接口。逻辑构件是指那些在运行时不需要输出自己的内容到前端页面中的构件。
 */
public interface Logical {
}
