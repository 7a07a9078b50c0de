/*
 * Tests datasets that carry plain Java objects: a module-defined DO dataset paging a list of maps
 * from a request attribute and writing changes back to a DOSet, a CustomDataset deriving its
 * fields from a bean class, conversion of a wide bean to and from records and VariantSets, and
 * enum assignment through DefaultDOConvertor5. Staff and Dept are the beans, and staff builds the
 * map form of a staff member with a nested dept map. Each test starts from DataTestSupport.start,
 * which resets the context the datasets read their attributes from.
 */
package com.brivavia.dorado.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.brivavia.dorado.common.DoradoContext;
import com.brivavia.dorado.data.impl.DefaultDOConvertor5;
import com.brivavia.dorado.module.ModuleManager;
import com.brivavia.dorado.utils.variant.VariantSet;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.view.DefaultViewModel;
import com.brivavia.dorado.view.data.CustomDataset;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.cglib.beans.BeanMap;

import org.junit.Before;
import org.junit.Test;

/**
 * DODataset and CustomDataset, and the DO conversion they rest on.
 */
public class DODatasetTest {

	public enum Status {
		ACTIVE, LEFT
	}

	/** A bean with more than eight properties, so records read and write it through a BeanMap. */
	public static class Staff {
		private int id, age, level;
		private String name, mail, phone, title;
		private BigDecimal salary;
		private java.util.Date hired;
		private Status status;
		private Dept dept;

		public int getId() { return id; }
		public void setId(int id) { this.id = id; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public int getLevel() { return level; }
		public void setLevel(int level) { this.level = level; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getMail() { return mail; }
		public void setMail(String mail) { this.mail = mail; }
		public String getPhone() { return phone; }
		public void setPhone(String phone) { this.phone = phone; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public BigDecimal getSalary() { return salary; }
		public void setSalary(BigDecimal salary) { this.salary = salary; }
		public java.util.Date getHired() { return hired; }
		public void setHired(java.util.Date hired) { this.hired = hired; }
		public Status getStatus() { return status; }
		public void setStatus(Status status) { this.status = status; }
		public Dept getDept() { return dept; }
		public void setDept(Dept dept) { this.dept = dept; }
	}

	public static class Dept {
		private String name;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	@Before
	public void start() throws Exception {
		DataTestSupport.start();
	}

	/**
	 * The id goes in boxed as an Integer and the department as a nested map, which the first test
	 * reads back through the deptName field.
	 */
	private static Map staff(int id, String name, String dept) {
		Map map = new HashMap();
		map.put("id", new Integer(id));
		map.put("name", name);
		Map deptMap = new HashMap();
		deptMap.put("name", dept);
		map.put("dept", deptMap);
		return map;
	}

	// The module's DO dataset reads a page of the context attribute, and writes changed
	// records with their states and old values to a DOSet
	@Test
	public void doDatasetPagesContextObjectsAndWritesBack() throws Exception {
		List list = new ArrayList();
		for (int i = 1; i <= 5; i++) {
			list.add(staff(i, "S" + i, "Dept" + i));
		}
		DoradoContext context = DoradoContext.getContext();
		context.setAttribute(DoradoContext.REQUEST, "staffList", list);
		// With five objects and both page arguments set to 2, the page holds objects 3 and 4, and
		// the page count is ceil(5 / 2) = 3.
		Dataset dataset = ModuleManager.getModule(DataTestSupport.MODULE).getDataset(
				"dsStaffObjects", true, 2, 2, null);
		assertEquals("[S3, S4]", ModuleDatasetTest.values(dataset, "name").toString());
		assertEquals("[Dept3, Dept4]", ModuleDatasetTest.values(dataset, "deptName").toString());
		assertEquals(3, dataset.getPageCount());

		// The first record (S3) is changed and the last (S4) deleted before writing back.
		dataset.moveFirst();
		dataset.setString("name", "S3b");
		dataset.moveLast();
		dataset.deleteRecord();
		DOSet doset = new DOSet();
		// Replacing the attribute with an empty DOSet before update sends the written records
		// there instead of into the list.
		context.setAttribute(DoradoContext.REQUEST, "staffList", doset);
		dataset.update();

		// The modified map still holds its unchanged nested dept, and getOldDO returns the value
		// it had before the edit.
		Map changed = (Map) doset.getDO(DOSet.STATE_MODIFIED).get(0);
		assertEquals("S3b", changed.get("name"));
		assertEquals("Dept3", ((Map) changed.get("dept")).get("name"));
		assertEquals("S3", ((Map) doset.getOldDO(changed)).get("name"));
		assertEquals("S4", ((Map) doset.getDO(DOSet.STATE_DELETED).get(0)).get("name"));
	}

	// CustomDataset fields from bean properties, nested ones down to maxPropertyLevel
	@Test
	public void customDatasetCreatesFieldsFromTheBeanClass() throws Exception {
		Dataset dataset = DataTestSupport.dataset("Custom", "<Dataset objectClazz=\""
				+ Staff.class.getName() + "\"/>");
		dataset.createFields();
		assertEquals(10, dataset.getFieldCount());
		// The nested Dept is flattened into a dept_name field whose property path is dept.name.
		assertEquals("dept.name", dataset.getField("dept_name").getProperty());
		assertEquals(8, dataset.getField("salary").getDataType());
	}

	// A wide bean goes through a BeanMap both ways; untyped fields take the property types
	@Test
	public void wideBeansConvertThroughBeanMap() throws Exception {
		// Only hired declares a data type; the other fields take theirs from the Staff properties.
		Dataset dataset = DataTestSupport.dataset("DO", "<Dataset><Fields><Field name=\"id\"/>"
				+ "<Field name=\"age\"/><Field name=\"level\"/><Field name=\"name\"/>"
				+ "<Field name=\"mail\"/><Field name=\"phone\"/><Field name=\"title\"/>"
				+ "<Field name=\"salary\"/><Field name=\"hired\" dataType=\"date\"/>"
				+ "<Field name=\"deptName\" property=\"dept.name\"/></Fields></Dataset>");
		Staff bean = new Staff();
		bean.setId(7);
		bean.setAge(41);
		bean.setName("Grace");
		bean.setSalary(new BigDecimal("4800.50"));
		// 86400000 ms is one day after the epoch, and toSingleDO must return the same instant.
		bean.setHired(new java.util.Date(86400000L));
		Dept dept = new Dept();
		dept.setName("Sales");
		bean.setDept(dept);
		dataset.fromDO(java.util.Collections.singletonList(bean));
		assertEquals("Sales", dataset.getString("deptName"));

		// The age is changed as text and must reach the copy as the int 42; mail was never set, so
		// it stays null.
		dataset.setString("age", "42");
		Staff copy = new Staff();
		dataset.toSingleDO(copy);
		assertEquals(7, copy.getId());
		assertEquals(42, copy.getAge());
		assertEquals("Grace", copy.getName());
		assertEquals(new BigDecimal("4800.50"), copy.getSalary());
		assertEquals(86400000L, copy.getHired().getTime());
		assertEquals("Sales", copy.getDept().getName());
		assertNull(copy.getMail());

		// DOUtils converts without a dataset: the int 42 reads back as "42", and the strings "43"
		// and "10.5" set the int and BigDecimal properties.
		VariantSet values = DOUtils.DOToVariantSet(copy, new VariantSet());
		assertEquals("42", values.getString("age"));
		values = new VariantSet();
		values.setString("age", "43");
		values.setString("salary", "10.5");
		Staff fromValues = new Staff();
		DOUtils.variantSetToDO(values, fromValues);
		assertEquals(43, fromValues.getAge());
		assertEquals(new BigDecimal("10.5"), fromValues.getSalary());
	}

	// Once a view record is bound to its DO, a value that the DO can't take is reported, not dropped
	@Test
	public void failedWriteToTheBoundDOIsReported() throws Exception {
		CustomDataset dataset = new CustomDataset(new DefaultViewModel(), "staff");
		// Only age is declared, typed string, although the bean property is an int.
		dataset.init(DoradoContext.getContext(), XmlFactory.createXmlBuilder().buildDocument("<Dataset objectClazz=\""
				+ Staff.class.getName() + "\"><Fields><Field name=\"age\" dataType=\"string\"/></Fields></Dataset>")
				.getRootNode());
		dataset.insertRecord();
		dataset.setString("age", "41");
		assertEquals(41, ((Staff) dataset.toDO().get(0)).getAge());
		try {
			// "forty" can't become an int, so setString throws IllegalArgumentException and the
			// record keeps 41.
			dataset.setString("age", "forty");
			fail();
		} catch (IllegalArgumentException ex) {
			assertEquals("41", dataset.getString("age"));
		}
	}

	// DefaultDOConvertor5 sets enum properties of a BeanMap by constant name
	@Test
	public void convertor5SetsEnums() throws Exception {
		Staff bean = new Staff();
		// BeanMap.create wraps the bean, and the string LEFT becomes Status.LEFT.
		new DefaultDOConvertor5().setPropertyValue(BeanMap.create(bean), "status", "LEFT", 0);
		assertEquals(Status.LEFT, bean.getStatus());
	}
}
