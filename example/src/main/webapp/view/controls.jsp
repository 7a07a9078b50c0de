<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="com.brivavia.dorado.common.MessageHelper" %>
<%@ taglib uri="http://www.brivavia.com/dorado/view" prefix="d" %>
<%
	// messages shown by the Message and MessageIterator tags
	MessageHelper.addMessage(request, "Welcome to the controls.");
	MessageHelper.addMessage(request, "notes", "First note");
	MessageHelper.addMessage(request, "notes", "Second note");
%>
<html>
<head><title>Controls</title></head>
<body>
<d:View config="example.view.controls">
<d:Layout type="border" width="100%" height="600" extHTML=' title="Staff"'>
	<d:Pane position="top">
		<d:MenuBar id="menuBar" menu="menuMain"/>
		<d:Label id="labelTitle" text="Staff of the example"/>
		<span id="greeting"><d:I18N base="example" key="greeting" arg0="visitor"/></span>
		<span id="message"><d:Message/></span>
		<ul id="notes"><d:MessageIterator key="notes"><li><d:Message/></li></d:MessageIterator></ul>
	</d:Pane>
	<d:Pane position="left" width="200">
		<d:OutlookBar id="outlookBar" height="300">
			<d:OutlookBarGroup name="groupViews"><d:Tree id="treeMenu"/></d:OutlookBarGroup>
			<d:OutlookBarGroup name="groupHidden" label="Hidden" disabled="true"><d:Calendar id="calendar1"/></d:OutlookBarGroup>
		</d:OutlookBar>
	</d:Pane>
	<d:Pane position="center">
		<d:TabSet id="tabSet" height="400">
			<d:Tab name="tabTable">
				<d:DataTable id="tableEmployee" height="150"/>
				<d:DataPilot id="pilotEmployee" dataset="dsEmployee"/>
				<d:PagePilot id="pagePilot" dataset="dsEmployee"/>
				<d:StaticTable id="tableStatic"/>
			</d:Tab>
			<d:Tab name="tabForm" autoScroll="false">
				<d:AutoForm id="formEmployee">
					<d:FormElementRenderer group="groupMain" element="GRADE">
						<d:RadioGroup id="radioActive"/>
					</d:FormElementRenderer>
				</d:AutoForm>
			</d:Tab>
			<d:FrameTab name="tabFrame" label="Datasets"/>
		</d:TabSet>
	</d:Pane>
</d:Layout>
<d:SplitPanel id="splitTrees" orientation="horizontal" width="100%" height="200">
	<d:TreeGrid id="treeGridDept" width="100%"/>
	<d:Splitter/>
	<d:DataTree id="dataTreeDept"/>
</d:SplitPanel>
<d:GroupBox id="groupEditors" title="Editors">
	<d:FieldLabel id="labelName" dataset="dsEmployee" field="NAME"/>
	<d:TextEditor id="editorName" dataset="dsEmployee" field="NAME"/>
	<d:TextEditor id="editorDept" dataset="dsEmployee" field="DEPT_ID"/>
	<d:TextEditor id="editorBirthday" dataset="dsEmployee" field="BIRTHDAY"/>
	<d:TextEditor id="editorGrade" dataset="dsEmployee" field="GRADE"/>
	<d:TextEditor id="editorMemo" dataset="dsEmployee" field="EMAIL" editorType="textarea"/>
	<d:CheckBox id="checkActive" dataset="dsEmployee" field="ACTIVE"/>
	<d:DataLabel id="labelEmail" dataset="dsEmployee" field="EMAIL"/>
	<d:ProgressBar id="progressSalary" dataset="dsEmployee" field="SALARY" min="0" max="10000" showText="true"/>
</d:GroupBox>
<d:SubWindow id="windowMore" title="More" width="300" height="200" showCloseButton="true">
	<d:DataBlock id="blockDept"/>
	<d:ScrollBar id="scrollBar1" orientation="horizontal" min="0" max="100" pageSize="10"/>
</d:SubWindow>
<d:Button id="buttonSave"/>
<d:Control id="buttonQuery" type="Button" width="80"/>
<d:Span id="spanInfo"><span id="spanBody">Span body</span></d:Span>
</d:View>
</body>
</html>
