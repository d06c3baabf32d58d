/*
 * Loads category mapping property files from the model's category mappings directory once, and
 * answers which categories a given category maps to for a product. The constructor reads each file
 * whose name ends in "properties" and registers it under every product named in its
 * comma-separated PRODUCT_PROPERTY value; files without that property are skipped. Lookups split
 * the mapped value on commas, and for WEBINSPECT an unmatched category falls back to any property
 * name it contains.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.util.CollectionUtil;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CategoryMappingsProvider {
	static ILogger logger = MessageManager.getLogger(CategoryMappingsProvider.class);
	
	/**
	 * One Properties object can sit under several product keys; a later file for the same product
	 * replaces an earlier one.
	 */
	private Map<String, Properties> categoryMappingsFiles = new HashMap<String, Properties>();
	
	private static final String PRODUCT_PROPERTY = "fortifyProducts"; 
	
	private static CategoryMappingsProvider instance = null;
	
	/**
	 * A missing directory leaves the map empty, so every lookup returns null.
	 */
	private CategoryMappingsProvider() {
		File dir = ModelPathManager.getCategoryMappingsDir();
		if (!dir.exists()) {
			return;
		}
		
		File[] props = dir.listFiles(new FilenameFilter(){
			public boolean accept(File dir, String name) {
				// The suffix has no dot, so any name ending in "properties" matches.
				return name.endsWith("properties");
			}
		});
		
		if (props != null) {
			for (File prop: props) {
				FileInputStream ins = null;
				try {
					// First load the properties
					ins = new FileInputStream(prop);
					Properties properties = new Properties();
					properties.load(ins);
					// Then get the name of the product(s) that these mappings should apply to
					String productProp = properties.getProperty(PRODUCT_PROPERTY);
					if (productProp == null) {
						// The finally block still closes the stream when a file is skipped here.
						continue;
					}
					// Names are not trimmed: "A, B" registers "A" and " B".
					String[] products = productProp.split(",");
					for (String product: products) {
						categoryMappingsFiles.put(product, properties);
					}
				} catch (IOException e) {
					// A file that fails to load is logged and the remaining files are still read.
					MessageManager.logError("Error loading prop file: "+prop, e);
					
				} finally {
					FileUtil.close(ins);
				}
			}
		}
	}
	
	
	public String getFirstCategoryMappingValue ( String category, Product product ) {
		return product == null ? null : getFirstCategoryMappingValue(category, product.name());
	}
	
	public String getFirstCategoryMappingValue ( String category, String product ) {
		List<String>  val = getAllCategoryMappingValues(category, product);
		
		return CollectionUtil.isEmpty(val) ? null : val.get(0);
	}
	
	public List<String> getAllCategoryMappingValues ( String category, Product product ) {
		return product == null ? null : getAllCategoryMappingValues(category, product.name());
	}

	public List<String> getAllCategoryMappingValues ( String category, String product ) {
		Properties props = categoryMappingsFiles.get(product);
		
		List<String> ret = props == null ? null : getAllValues ( category, props );
		
		// Used only when an exact key lookup finds nothing; the first property name found inside
		// the category with a value wins, and Properties gives no fixed order among several
		// matches.
		if ( ret == null && props != null && Product.WEBINSPECT.name().equals(product) ) {
			Enumeration<?> propertyNames = props.propertyNames();
			while (propertyNames.hasMoreElements()) {
				String propertyName = (String) propertyNames.nextElement();
				if ( category.contains(propertyName) ) {
					// lets go with the best guess.
					List<String> allValues = getAllValues(propertyName, props);
					if ( allValues != null ) {
						return allValues;
					}
				}
			}
		}
		
		return ret;
			
	}
	
	private List<String> getAllValues ( String category, Properties prop ) {
		if ( prop == null ) {
			return null;
		}
		// Plain map get, so defaults of the Properties object are not consulted.
		String mappedCategories = (String) prop.get(category);
		return splitCategories(mappedCategories);
	}
	
	private List<String> splitCategories(String commaSeparatedCategories) {
		return commaSeparatedCategories == null ? null : StringUtil.split(commaSeparatedCategories, ',');
	}
	
	/**
	 * The directory is read on the first call only.
	 */
	public static CategoryMappingsProvider getInstance() {
		if (instance == null) {
			instance = new CategoryMappingsProvider();
		}
		return instance;
	}
}
