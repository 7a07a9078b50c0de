/*
 * Fills the dataset dsMenu with a fixed sample menu tree after the base loading, and leaves every
 * other dataset as the base class loaded it. Each record points to its parent through PARENT_ID,
 * and STATE holds one of the three constants. The stored states follow one rule: a node is on when
 * all its children are on, off when all are off, and part when they differ.
 */
package com.brivavia.mark.view.custom.threestatetree;

import com.brivavia.dorado.data.Record;
import com.brivavia.dorado.view.DefaultViewModel;
import com.brivavia.dorado.view.data.ViewDataset;

public class ThreeStateTreeViewModel extends DefaultViewModel{
	/**
	 * These three strings are the only values written to the STATE column.
	 */
	static String ON = "on";//选中状态
	static String PART = "part";//部分选中状态
	static String OFF = "off";//取消选中状态
		
	@Override
	protected void doLoadData(ViewDataset dataset) throws Exception {
		// The base class loads first; the sample records are then appended to what it produced.
		super.doLoadData(dataset);
		if(dataset.getId().equals("dsMenu")){
			// The root a1 is the only record with an empty PARENT_ID.
			Record r = dataset.insertRecord();
			r.setString("MENU_ID","a1");
			r.setString("PARENT_ID","");
			r.setString("NAME","a1");
			r.setString("STATE",PART);
			
			// a1.1 is part because its children mix off, on and part.
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.1");
			r.setString("PARENT_ID","a1");
			r.setString("NAME","a1.1");
			r.setString("STATE",PART);
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.1.1");
			r.setString("PARENT_ID","a1.1");
			r.setString("NAME","a1.1.1");
			r.setString("STATE",OFF);
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.1.2");
			r.setString("PARENT_ID","a1.1");
			r.setString("NAME","a1.1.2");
			r.setString("STATE",ON);
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.1.3");
			r.setString("PARENT_ID","a1.1");
			r.setString("NAME","a1.1.3");
			r.setString("STATE",PART);
			// a1.1.3 is part, with one child on and one off.
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.1.3.1");
			r.setString("PARENT_ID","a1.1.3");
			r.setString("NAME","a1.1.3.1");
			r.setString("STATE",ON);
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.1.3.2");
			r.setString("PARENT_ID","a1.1.3");
			r.setString("NAME","a1.1.3.2");
			r.setString("STATE",OFF);
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.1.4");
			r.setString("PARENT_ID","a1.1");
			r.setString("NAME","a1.1.4");
			r.setString("STATE",OFF);
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.1.4.1");
			r.setString("PARENT_ID","a1.1.4");
			r.setString("NAME","a1.1.4.1");
			r.setString("STATE",OFF);
			
			// a1.2 is on because all three of its children are on.
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.2");
			r.setString("PARENT_ID","a1");
			r.setString("NAME","a1.2");
			r.setString("STATE",ON);
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.2.1");
			r.setString("PARENT_ID","a1.2");
			r.setString("NAME","a1.2.1");
			r.setString("STATE",ON);
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.2.2");
			r.setString("PARENT_ID","a1.2");
			r.setString("NAME","a1.2.2");
			r.setString("STATE",ON);
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.2.3");
			r.setString("PARENT_ID","a1.2");
			r.setString("NAME","a1.2.3");
			r.setString("STATE",ON);
			
			// a1.3 is off, matching its only child.
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.3");
			r.setString("PARENT_ID","a1");
			r.setString("NAME","a1.3");
			r.setString("STATE",OFF);
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.3.1");
			r.setString("PARENT_ID","a1.3");
			r.setString("NAME","a1.3.1");
			r.setString("STATE",OFF);
			
			// a1.4 through a1.6 have no children, so their own states feed straight into a1's
			// mixed part state.
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.4");
			r.setString("PARENT_ID","a1");
			r.setString("NAME","a1.4");
			r.setString("STATE",ON);
			
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.5");
			r.setString("PARENT_ID","a1");
			r.setString("NAME","a1.5");
			r.setString("STATE",OFF);
			
			r = dataset.insertRecord();
			r.setString("MENU_ID","a1.6");
			r.setString("PARENT_ID","a1");
			r.setString("NAME","a1.6");
			r.setString("STATE",OFF);
		
			// Returns the cursor to the first inserted record once all inserts are done.
			dataset.moveFirst();

		}
	}
}
