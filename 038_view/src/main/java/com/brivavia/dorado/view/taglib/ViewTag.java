/*
 * View tag that builds its view model through the parent, adds a DateDropDown control for the
 * smartweb1 client, and picks the outputter by client type.
 */
package com.brivavia.dorado.view.taglib;

import com.brivavia.dorado.view.ViewModel;
import com.brivavia.dorado.view.smartweb.OutputHelper;
import com.brivavia.dorado.view.smartweb.Outputter;

/**
 * 标签实现类，定义视图，其内部的定义的UI控件会在最后被输出到客户端。
 */
public class ViewTag extends AbstractViewTag {
    @Override
    protected ViewModel createViewModel() throws Exception {
        ViewModel viewModel = super.createViewModel();

        String clientType = viewModel.getClientType();
        // smartweb1 客户端预先创建名为 dropDownDate 的日期下拉控件
        if ("smartweb1".equals(clientType)) {
            viewModel.createControl("DateDropDown", "dropDownDate");
        }
        return viewModel;
    }

    protected Outputter getOutputter() {
        // The outputter depends on the current view model's client type.
        return OutputHelper.getOutputter(ViewModel.class, getViewModel().getClientType());
    }
}
