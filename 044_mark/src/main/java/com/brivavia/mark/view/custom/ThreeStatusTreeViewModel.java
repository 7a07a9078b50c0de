/*
 * Adds a fixed sample menu tree to the dataset whose id is dsMenu, after the default loading has
 * run, so that a tree can show three check states. Each row points to its parent through
 * PARENT_ID, and FLAG holds one of the ON, PART and OFF strings. The sample flags agree with the
 * children: a1.2 is on because its three children are on, and a1.1.3 is part because one child is
 * on and one is off. Datasets with any other id get only the default load.
 */
package com.brivavia.mark.view.custom;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.view.DefaultViewModel;
import com.brivavia.dorado.view.data.ViewDataset;

public class ThreeStatusTreeViewModel extends DefaultViewModel {

	static String ON="on";	//全选状态
	static String PART="part";	//半选状态
	static String OFF="off";//全不选状态
	
	@Override
	protected void doLoadData(ViewDataset dataset) throws Exception {
		// Default loading runs first, for every dataset; the sample rows below are only added to
		// dsMenu.
		super.doLoadData(dataset);
		
		if(dataset.getId().equals("dsMenu")){	//填充菜单示例数据
			// The empty PARENT_ID makes a1 the root. Every later row names a MENU_ID that was
			// inserted above it, so each parent exists before its children.
			Record menu=dataset.insertRecord();	menu.setString("MENU_ID","a1")		; menu.setString("PARENT_ID","")		; menu.setString("NAME","a1")	;menu.setString("FLAG",PART);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.1")	; menu.setString("PARENT_ID","a1")		; menu.setString("NAME","a1.1")	;menu.setString("FLAG",PART);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.1.1")	; menu.setString("PARENT_ID","a1.1")	; menu.setString("NAME","a1.1.1");menu.setString("FLAG",OFF);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.1.2")	; menu.setString("PARENT_ID","a1.1")	; menu.setString("NAME","a1.1.2");menu.setString("FLAG",ON);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.1.3")	; menu.setString("PARENT_ID","a1.1")	; menu.setString("NAME","a1.1.3");menu.setString("FLAG",PART);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.1.3.1"); menu.setString("PARENT_ID","a1.1.3"); menu.setString("NAME","a1.1.3.1");menu.setString("FLAG",ON);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.1.3.2"); menu.setString("PARENT_ID","a1.1.3"); menu.setString("NAME","a1.1.3.2");menu.setString("FLAG",OFF);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.1.4")	; menu.setString("PARENT_ID","a1.1")	; menu.setString("NAME","a1.1.4");menu.setString("FLAG",OFF);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.1.4.1"); menu.setString("PARENT_ID","a1.1.4"); menu.setString("NAME","a1.1.4.1");menu.setString("FLAG",OFF);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.2")	; menu.setString("PARENT_ID","a1")		; menu.setString("NAME","a1.2")	;menu.setString("FLAG",ON);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.2.1")	; menu.setString("PARENT_ID","a1.2")	; menu.setString("NAME","a1.2.1");menu.setString("FLAG",ON);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.2.2")	; menu.setString("PARENT_ID","a1.2")	; menu.setString("NAME","a1.2.2");menu.setString("FLAG",ON);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.2.3")	; menu.setString("PARENT_ID","a1.2")	; menu.setString("NAME","a1.2.3");menu.setString("FLAG",ON);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.3")	; menu.setString("PARENT_ID","a1")		; menu.setString("NAME","a1.3")	;menu.setString("FLAG",OFF);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.3.1")	; menu.setString("PARENT_ID","a1.3")	; menu.setString("NAME","a1.3.1");menu.setString("FLAG",OFF);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.4")	; menu.setString("PARENT_ID","a1")		; menu.setString("NAME","a1.4") ;menu.setString("FLAG",ON);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.5")	; menu.setString("PARENT_ID","a1")		; menu.setString("NAME","a1.5")	;menu.setString("FLAG",OFF);
			menu=dataset.insertRecord();		menu.setString("MENU_ID","a1.6")	; menu.setString("PARENT_ID","a1")		; menu.setString("NAME","a1.6")	;menu.setString("FLAG",OFF);
			// This runs once, after all the inserts, so the dataset starts on its first record and
			// not wherever the inserts left the cursor.
			dataset.moveFirst();
		}
  	}


}
