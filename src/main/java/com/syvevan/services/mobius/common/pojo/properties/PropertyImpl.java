/*
 * Wraps a Property, either one passed in or one built from a name, a PropertyTypeEnum and varargs
 * values. Each typed builder converts every argument into one entry of the new property's value
 * list and wraps conversion failures in PropertyTypeException. getType maps the wrapped object's
 * runtime subclass back to the enum. Date values go through a DatatypeFactory that is created
 * lazily and shared across all instances.
 */
package com.syvevan.services.mobius.common.pojo.properties;

import com.syvevan.services.mobius.common.enums.PropertyTypeEnum;
import com.syvevan.services.mobius.common.exception.PropertyTypeException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class PropertyImpl   {
	
	/**
	 * getName and toString dereference this without a check, so the wrapping constructor needs a
	 * non-null Property.
	 */
	private Property property = null;
	private static final String IMMUTABLE_ERROR = "Property iterator is immutable";
	
	public PropertyImpl(Property property) {
		this.property = property;
	}
	
	/**
	 * Each extra argument becomes one value of the new property, and with no arguments the value
	 * list is left empty.
	 */
	public PropertyImpl(String name, PropertyTypeEnum propertyType, Object... args ) throws PropertyTypeException
	{
		createProperty(name, propertyType, args);
	}

	public Property getProperty() {
		return property;
	}
	public String getName() {
		return property.getLocalName();
	}
	
	public PropertyTypeEnum getType()
	{
		// Checks run in a fixed order against runtime subclasses. A Property matched by none of
		// them, or a null one, reports PropertyTypeExtended.
		if (property instanceof PropertyString) 
		{
			return PropertyTypeEnum.PropertyTypeString;
		}
		
		if (property instanceof PropertyInteger) 
		{
			return PropertyTypeEnum.PropertyTypeInteger;
		}
		
		if (property instanceof PropertyDecimal) 
		{
			return PropertyTypeEnum.PropertyTypeDecimal;
		}

		if (property instanceof PropertyBoolean) 
		{
			return PropertyTypeEnum.PropertyTypeBoolean;
		}

		if (property instanceof PropertyDateTime) 
		{
			return PropertyTypeEnum.PropertyTypeDateTime;
		}

		if (property instanceof PropertyId) 
		{
			return PropertyTypeEnum.PropertyTypeAtomicId;
		}

		if (property instanceof PropertyUri) 
		{
			return PropertyTypeEnum.PropertyTypeUniversalResourceId;
		}

		if (property instanceof PropertyHtml) 
		{
			return PropertyTypeEnum.PropertyTypeHyperText;
		}
		
		//any other kind of property
		return PropertyTypeEnum.PropertyTypeExtended;
		
	}
	
	private void createProperty(String name, PropertyTypeEnum propertyType, Object... args ) throws PropertyTypeException
	{
		// A null propertyType makes the switch throw NullPointerException. PropertyTypeExtended is
		// not listed, so it reaches default and fails with an unchecked exception rather than
		// PropertyTypeException.
		switch(propertyType) 
		{
		case PropertyTypeString:
			this.property =  createStringProperty(name, args);
			break;
		case PropertyTypeInteger:
			this.property =  createIntegerProperty(name, args);
			break;
		case PropertyTypeDecimal:
			this.property =  createDecimalProperty(name, args);
			break;
		case PropertyTypeBoolean:
			this.property =  createBooleanProperty(name, args);
			break;
		case PropertyTypeDateTime:
			this.property =  createDateTimeProperty(name, args);
			break;
		case PropertyTypeUniversalResourceId:
			this.property =  createUniversalResourceIdProperty(name, args);
			break;
		case PropertyTypeAtomicId:
			this.property =  createAtomicIdProperty(name, args);
			break;
		case PropertyTypeHyperText:
			this.property =  createHtmlProperty(name, args);
			break;
		default:
			throw new UnsupportedOperationException("Unsupported type of property.");
		}
	}

	private Property createStringProperty(String name, Object... args ) 
	{
		PropertyString property  = new PropertyString();
		property.setLocalName(name);
		List<String> list = property.getValue();
		
		for (Object obj : args) 
		{
			// Each value is stored by way of toString, e.g. 42 becomes "42", so a null argument
			// throws NullPointerException.
			list.add(obj.toString());
		}
		return property;
	}

	private Property createBooleanProperty(String name, Object... args ) 
	{
		PropertyBoolean property  = new PropertyBoolean();
		property.setLocalName(name);
		List<Boolean> list = property.getValue();
		
		for (Object obj : args) 
		{
			// Boolean.valueOf yields true only for "true" in any letter case; other text, such as
			// "yes" or "1", becomes false.
			list.add(Boolean.valueOf(obj.toString()));
		}
		return property;
	}
	
	private Property createIntegerProperty(String name, Object... args ) throws PropertyTypeException
	{
		PropertyInteger property  = new PropertyInteger();
		property.setLocalName(name);
		List<BigInteger> list = property.getValue();
		
		for (Object obj : args) 
		{
		    try {
			    // Only a Long works. An Integer or String fails the cast, and null fails on
			    // unboxing; each is rethrown as PropertyTypeException, so 5L passes but 5 does
			    // not.
			    list.add(BigInteger.valueOf((Long) obj));
		    } catch (Exception ex) {
		    	throw new PropertyTypeException("Failed to convert metadata [" + name + "] to Long [" + obj + "]", ex);
		    }
		}
		return property;
	}

	private Property createDecimalProperty(String name, Object... args ) throws PropertyTypeException
	{
		PropertyDecimal property  = new PropertyDecimal();
		property.setLocalName(name);
		List<BigDecimal> list = property.getValue();
		
		for (Object obj : args) 
		{
			try {
			    // Only a Double works. BigDecimal.valueOf uses its canonical string, so 0.1 gives
			    // 0.1 rather than the full binary expansion, while a Float or null is rethrown as
			    // PropertyTypeException.
			    list.add(BigDecimal.valueOf((Double) obj));
		    } catch (Exception ex) {
		    	throw new PropertyTypeException("Failed to convert metadata [" + name + "] to decimal [" + obj + "]", ex);
		    }
			
		}
		return property;
	}

	private Property createDateTimeProperty(String name, Object... args ) throws PropertyTypeException
	{
		PropertyDateTime property  = new PropertyDateTime();
		property.setLocalName(name);

		List<XMLGregorianCalendar> list = property.getValue();
		
		for (Object obj : args) 
		{
			try {
		        // The factory is not created until the first date value is converted, and all
		        // instances then share it.
		        if (datatypeFactory == null) {
		            setupDatatypeFactory();
		        }

		        // Each Date is converted through a GregorianCalendar in the default time zone. A
		        // non-Date argument fails the cast and falls into the general catch.
		        list.add(datatypeFactory.newXMLGregorianCalendar(toCalendar((Date) obj)));
		    } catch (DatatypeConfigurationException ex) {
		    	// Java requires the narrower catch before the general one, so a factory setup
		    	// failure gets its own message.
		    	throw new PropertyTypeException("Configuration error converting metadata [" + name + "] to DateTime [" + obj + "]", ex);
		    } catch (Exception ex) {
		    	throw new PropertyTypeException("Failed to convert metadata [" + name + "] to DateTime [" + obj + "]", ex);
		    }
		}
		return property;
	}


    private GregorianCalendar toCalendar(Date date){ 
        GregorianCalendar cal = (GregorianCalendar)GregorianCalendar.getInstance();
        cal.setTime(date);
        return cal;
    }
    
    
    /**
     * Works with the volatile field as double-checked locking. The caller's unlocked null test is
     * cheap, and the locked recheck here ensures that only one factory is created and published.
     */
    private synchronized static void setupDatatypeFactory() throws DatatypeConfigurationException
    {
        if (datatypeFactory == null) 
        {
        	datatypeFactory = DatatypeFactory.newInstance();
        }
    }
    /**
     * It is volatile so that a factory assigned in one thread is fully visible to threads that
     * read it without the lock.
     */
    private static volatile DatatypeFactory datatypeFactory = null;

    /**
     * Like the string builder, this one and the URI and id builders below store each argument's
     * toString without validation.
     */
    private Property createHtmlProperty(String name, Object... args ) 
	{
		PropertyHtml property  = new PropertyHtml();
		property.setLocalName(name);

		List<String> list = property.getValue();
		
		for (Object obj : args) 
		{
			list.add(obj.toString());
		}
		return property;
	}

    private Property createUniversalResourceIdProperty(String name, Object... args ) 
	{
		PropertyUri property  = new PropertyUri();
		property.setLocalName(name);

		List<String> list = property.getValue();
		
		for (Object obj : args) 
		{
			list.add(obj.toString());
		}
		return property;
	}

    private Property createAtomicIdProperty(String name, Object... args ) 
	{
		PropertyId property  = new PropertyId();
		property.setLocalName(name);

		List<String> list = property.getValue();
		
		for (Object obj : args) 
		{
			list.add(obj.toString());
		}
		return property;
	}

	@Override
	public boolean equals(Object o) {
		// Two wrappers are equal when their wrapped properties are equal, checked null-safely;
		// hashCode below mirrors this.
		if (o == null || getClass() != o.getClass()) return false;
		if (this == o) return true;

		PropertyImpl that = (PropertyImpl) o;
		return property != null ? property.equals(that.property) : that.property == null;
	}

	@Override
	public int hashCode() {
		return property != null ? property.hashCode() : 0;
	}

	@Override
	public String toString() {
		// Delegates to the wrapped property, so a wrapper around null throws here.
		return property.toString();
	}
}
