package com.renriza.ui.model.xml.interfaces;

/**
 * Constant names become the Product name strings, so renaming one changes what Product.valueOf
 * matches.
 */
public enum ProductName {
	/*
	 * The known enums defined at this time - these can be expanded, as needed
	 */
	SCA,PTA,RTA,RUNTIME,SECURITYSCOPE,WEBINSPECT,CUSTOM

}
