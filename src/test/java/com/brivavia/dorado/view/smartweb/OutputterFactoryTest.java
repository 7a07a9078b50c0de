package com.brivavia.dorado.view.smartweb;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivavia.dorado.view.control.dropdown.DynamicDropDownDataset;
import com.brivavia.dorado.view.data.validate.IllegalValueException;
import com.brivavia.dorado.view.data.validate.impl.AbstractValidator;
import com.brivavia.dorado.view.rpc.UpdateDataRPCHandler;
import com.brivavia.dorado.view.smartweb.impl.DefaultOutputterFactory;
import com.brivavia.dorado.view.smartweb.v2.output.CustomValidatorOutputter;
import com.brivavia.dorado.view.smartweb.v2.output.DatasetOutputter;
import com.brivavia.dorado.view.smartweb.v2.output.DynamicDropDownOutputter;
import com.brivavia.dorado.view.smartweb.v2.output.RPCHandlerOutputter;

import org.junit.Test;

/** Lookup rules of the outputter factory over outputters.xml. */
public class OutputterFactoryTest {

	/** A validator of an application, as a CustomValidator wraps it. */
	public static class EvenValidator extends AbstractValidator {
		public void validate(Object value) throws IllegalValueException {
		}
	}

	@Test
	public void outputterIsFoundByClassThenSuperclassAndShared() throws Exception {
		OutputterFactory factory = new DefaultOutputterFactory();
		// exact entry before the superclass entry (DynamicDropDown extends CustomDropDown)
		assertTrue(factory.createOutputter("com.brivavia.dorado.view.control.dropdown.DynamicDropDown",
				"smartweb2") instanceof DynamicDropDownOutputter);
		// superclass walk, client type in any case, one instance per entry
		Outputter outputter = factory.createOutputter(DynamicDropDownDataset.class.getName(), "SmartWeb2");
		assertTrue(outputter instanceof DatasetOutputter);
		assertSame(outputter, factory.createOutputter(DynamicDropDownDataset.class.getName(), "smartweb2"));
		assertTrue(factory.createOutputter(UpdateDataRPCHandler.class.getName(), "smartweb2") instanceof RPCHandlerOutputter);
		assertTrue(factory.createOutputter(EvenValidator.class.getName(), "smartweb2") instanceof CustomValidatorOutputter);
		// nothing for an unmapped class or client type
		assertNull(factory.createOutputter(String.class.getName(), "smartweb2"));
		assertNull(factory.createOutputter(DynamicDropDownDataset.class.getName(), "smartweb1"));
	}
}
