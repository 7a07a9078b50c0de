/*
 * Server-side definition of a client-side guided tour that walks the user through page content
 * step by step. Its annotations expose the step list, button labels and display flags to view XML
 * and to the client object dorado.widget.Intro. Steps live in an InnerElementList created with
 * this component. addStep appends through getSteps, so it always targets whichever list is
 * current. All boolean switches start out true, and the deprecated tooltip position starts at
 * bottom.
 */
package com.brivavia.dorado.intro;

import com.brivavia.dorado.annotation.ClientEvent;
import com.brivavia.dorado.annotation.ClientEvents;
import com.brivavia.dorado.annotation.ClientObject;
import com.brivavia.dorado.annotation.ClientProperty;
import com.brivavia.dorado.annotation.IdeProperty;
import com.brivavia.dorado.annotation.XmlProperty;
import com.brivavia.dorado.annotation.XmlSubNode;
import com.brivavia.dorado.view.annotation.Widget;
import com.brivavia.dorado.view.widget.Component;
import com.brivavia.dorado.view.widget.InnerElementList;

import java.util.List;

/**
 * Javascript 版的导航组件，可以引导用户依次查看页面的内容
 */
@Widget(name = "Intro", category = "Advance", dependsPackage = "intro")
@ClientObject(
        prototype = "dorado.widget.Intro",
        shortTypeName = "Intro"
)
@ClientEvents({
        // Declares six client event names: before/after pairs around start and around change, plus
        // completion and exit.
        @ClientEvent(name = "onBeforeStart"),
        @ClientEvent(name = "onStart"),
        @ClientEvent(name = "onBeforeChange"),
        @ClientEvent(name = "onChange"),
        @ClientEvent(name = "onComplete"),
        @ClientEvent(name = "onExit")
})
public class Intro extends Component {
    //导读步骤的配置集合
    private List<Step> steps = new InnerElementList(this);

    //导读名称
    private String name;

    //导读步骤下一步按钮显示的文本
    private String nextLabel;

    //导读步骤上一步按钮显示的文本
    private String prevLabel;

    //导读步骤跳过按钮显示的文本
    private String skipLabel;

    //导读步骤完成按钮显示的文本
    private String doneLabel;

    //导读步骤提示容器的样式
    private String tooltipClass;

    //按Esc键是否能够退出导读；属性"exitOnEsc": true,
    private boolean exitOnEsc = true;

    //点击遮罩层是否退出导读；属性"exitOnOverlayClick": true,
    private boolean exitOnOverlayClick = true;

    // 是否显示步骤数：属性"showStepNumbers": true,
    private boolean showStepNumbers = true;

    //是否显示下一步操作按钮；属性"showNextButton":true;
    private boolean showNextButton = true;
    //是否显示前一步操作按钮；属性"showPrevButton":true;
    private boolean showPrevButton = true;
    //是否显示跳过操作按钮；属性"showSkipButton":true;
    private boolean showSkipButton = true;

    //提示容器显示的位置
    @Deprecated
    private PositionMode tooltipPosition = PositionMode.bottom;

    // Because of the XmlSubNode annotation with implTypes Step, each child node under steps in the
    // view XML is read as a Step.
    @XmlProperty
    @ClientProperty
    @XmlSubNode(implTypes = "com.brivavia.dorado.intro.Step")
    public List<Step> getSteps() {
        return steps;
    }

    // Replaces the list wholesale, so a plain list passed here is not the InnerElementList built
    // with this component; passing null makes a later addStep throw NullPointerException.
    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    // Appends via getSteps rather than the field, so a list installed by setSteps is the one that
    // grows.
    public void addStep(Step step) {
        this.getSteps().add(step);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The four label getters return null until set, since no default text is assigned in this
    // class.
    public String getNextLabel() {
        return nextLabel;
    }

    public void setNextLabel(String nextLabel) {
        this.nextLabel = nextLabel;
    }

    public String getPrevLabel() {
        return prevLabel;
    }

    public void setPrevLabel(String prevLabel) {
        this.prevLabel = prevLabel;
    }

    public String getSkipLabel() {
        return skipLabel;
    }

    public void setSkipLabel(String skipLabel) {
        this.skipLabel = skipLabel;
    }

    public String getDoneLabel() {
        return doneLabel;
    }

    public void setDoneLabel(String doneLabel) {
        this.doneLabel = doneLabel;
    }

    public String getTooltipClass() {
        return tooltipClass;
    }

    public void setTooltipClass(String tooltipClass) {
        this.tooltipClass = tooltipClass;
    }

    // Defaults to true, as do the other five boolean flags below; each of their getters carries
    // ClientProperty with escapeValue "true".
    @ClientProperty(escapeValue = "true")
    public boolean isExitOnEsc() {
        return exitOnEsc;
    }

    public void setExitOnEsc(boolean exitOnEsc) {
        this.exitOnEsc = exitOnEsc;
    }

    @ClientProperty(escapeValue = "true")
    public boolean isExitOnOverlayClick() {
        return exitOnOverlayClick;
    }

    public void setExitOnOverlayClick(boolean exitOnOverlayClick) {
        this.exitOnOverlayClick = exitOnOverlayClick;
    }

    @ClientProperty(escapeValue = "true")
    public boolean isShowStepNumbers() {
        return showStepNumbers;
    }

    public void setShowStepNumbers(boolean showStepNumbers) {
        this.showStepNumbers = showStepNumbers;
    }

    @ClientProperty(escapeValue = "true")
    public boolean isShowNextButton() {
        return showNextButton;
    }

    public void setShowNextButton(boolean showNextButton) {
        this.showNextButton = showNextButton;
    }

    @ClientProperty(escapeValue = "true")
    public boolean isShowPrevButton() {
        return showPrevButton;
    }

    public void setShowPrevButton(boolean showPrevButton) {
        this.showPrevButton = showPrevButton;
    }

    @ClientProperty(escapeValue = "true")
    public boolean isShowSkipButton() {
        return showSkipButton;
    }

    public void setShowSkipButton(boolean showSkipButton) {
        this.showSkipButton = showSkipButton;
    }

    // Marked deprecated for XML yet highlighted in the IDE; the value defaults to bottom and,
    // being a PositionMode, cannot be center.
    @IdeProperty(highlight = 1)
    @XmlProperty(deprecated = true)
    public PositionMode getTooltipPosition() {
        return tooltipPosition;
    }

    public void setTooltipPosition(PositionMode tooltipPosition) {
        this.tooltipPosition = tooltipPosition;
    }
}
