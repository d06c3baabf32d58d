/*
 * Names the tool that produced results. There is one public instance per ProductName value, and
 * valueOf can add more for any other name. A static map from name to instance keeps one instance
 * per name, so products can be compared with ==, as isRuntime does. Each instance also wraps its
 * name as a string AttributeValue.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.xml.util.AttributeValueFactory;

import java.util.HashMap;
import java.util.Map;

public class Product {
	public static Product SCA = new Product(ProductName.SCA.name());
	public static Product PTA = new Product(ProductName.PTA.name());
	public static Product RTA = new Product(ProductName.RTA.name());
	public static Product RUNTIME = new Product(ProductName.RUNTIME.name());
	public static Product SECURITYSCOPE = new Product(ProductName.SECURITYSCOPE.name());
	public static Product WEBINSPECT = new Product(ProductName.WEBINSPECT.name());
	public static Product CUSTOM = new Product(ProductName.CUSTOM.name());

	/**
	 * The static block fills this with the seven constants, each keyed by its name, and valueOf
	 * adds further entries.
	 */
	private static Map<String, Product> namesToProducts = new HashMap<String,Product>();

	static {
		namesToProducts.put(SCA.toString(), SCA);
		namesToProducts.put(PTA.toString(), PTA);
		namesToProducts.put(RTA.toString(), RTA);
		namesToProducts.put(RUNTIME.toString(), RUNTIME);
		namesToProducts.put(SECURITYSCOPE.toString(), SECURITYSCOPE);
		namesToProducts.put(WEBINSPECT.toString(), WEBINSPECT);
		namesToProducts.put(CUSTOM.toString(), CUSTOM);

	}

	/**
	 * Built once in the constructor with the PERSIST_DURING_PARSING type.
	 */
	AttributeValue attributeValue;
	Product(String productName){
		this.productName = productName;
		this.attributeValue = AttributeValueFactory.getStringAttributeValue(productName, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
	}

	public AttributeValue getAttributeValue(){
		return this.attributeValue;
	}

	public boolean isRuntime(){
		// For example, valueOf("RTA") returns the RTA constant, so this is true; a new name such
		// as "X" gets its own instance and is false.
		return this == RTA || this == PTA || this == RUNTIME || this == SECURITYSCOPE;
	}

	public static Product valueOf(String productName){
		Product result= namesToProducts.get(productName); 
		// An unknown name is registered on first use, so a second call with the same name returns
		// the same instance.
		if ( result == null){
			result = new Product(productName);
			namesToProducts.put(productName,result);
		}
		return result;
	}

	String productName;

	public String name(){
		return productName;
	}

	public String toString(){
		return name();
	}

}
