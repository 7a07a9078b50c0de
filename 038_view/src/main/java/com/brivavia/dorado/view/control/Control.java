package com.brivavia.dorado.view.control;

import com.brivavia.dorado.view.Component;

/**
 * 在服务端运行的UI模型。
 */
public interface Control extends Component {
}
