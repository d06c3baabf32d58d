package com.renriza.ui.model.util.attribute.managers;

import com.renriza.jaxb.externalmetadata.ExternalCategoryDefinition;
import com.renriza.jaxb.externalmetadata.ExternalList;
import com.renriza.jaxb.externalmetadata.ExternalListExtension;
import com.renriza.jaxb.externalmetadata.ExternalMetadataPack;
import com.renriza.jaxb.externalmetadata.Mapping;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.system.Version;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.util.exception.LoadFailedException;
import com.renriza.ui.model.xml.util.XMLDocumentUtil;
import com.renriza.util.CollectionUtil;
import com.renriza.xml.JAXBValidationReporter;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections.CollectionUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class is responsible for parsing the External Metadata
 * xml and building a useable data structure to interpret it.
 * It is up to the subclasses how to implement the methods addExternalList,
 * addExternalListCategory, addExternalListMapping and getMappedCategories.
 */
public abstract class ExternalListInterpreter {

	static ILogger logger = MessageManager.getLogger(ExternalListInterpreter.class);
	
	/**
	 * This is the container of all external-metadata packs
	 */
	private Set<ExternalMetadataPack> externalMetadataPacks;
	
	/**
	 * Builds the ExternalListAttributes structure to model the external lists
	 * from the input stream
	 * @param externalMetadataStreams
	 * @param throwLoadFailedExceptions whether exceptions should be thrown 
	 */
	public void buildModel(Set<InputStream> externalMetadataStreams, boolean throwLoadFailedExceptions) {
		// Obsolete lists are always left out when building through this entry point.
		buildModel(externalMetadataStreams, throwLoadFailedExceptions, true);
	}
	
	/*=============================================*
	 *   build all external lists from streams     *
	 *=============================================*/
	protected void buildModel(Set<InputStream> externalMetadataStreams, boolean throwLoadFailedExceptions, boolean hideObsolete) {
		// The field is replaced before any pack is checked, so after a LoadFailedException it
		// still holds the packs converted by this build.
		Set<ExternalMetadataPack> convertedPacks = convertInputStreamsToJAXBObjects(externalMetadataStreams, throwLoadFailedExceptions);
		this.externalMetadataPacks = convertedPacks;
		if (!CollectionUtil.isEmpty(convertedPacks)) {
			// create lists in two passes:
			// - first, add all categories and mappings of all non-extension lists
			// - next, add all categories and mappings to the appropriate lists for all external-list-extensions tags
			//    (so that all lists that are referenced are included in the list of available lists)
			
			List<ExternalListExtension> extensionsForAllLists = new LinkedList<ExternalListExtension>();
			// Keyed by list GUID. Only lists that define at least one category or mapping get an
			// entry, and the GUID check below keeps each key unique.
			Map<String, List<ExternalCategoryDefinition>> categoriesForAllLists = new HashMap<String, List<ExternalCategoryDefinition>>();
			Map<String, List<Mapping>> mappingsForAllLists = new HashMap<String, List<Mapping>>();
			
			// Set used to track list names that have already been processed (top page elements 
			// so that duplicate list names are not added.  If a duplicate list name is found, a 
			// message will be logged
			Set<String> processedListNames = new HashSet<String>();
			// Names and shortcuts share processedListNames, so a list whose name equals an earlier
			// shortcut, or whose shortcut equals an earlier name, counts as a duplicate. GUIDs are
			// tracked on their own.
			Set<String> processedListGUIDs = new HashSet<String>();


			// iterate and build the Lists structure from each ExternalMetadataPack
			for (ExternalMetadataPack pack : convertedPacks) {

				// Throws for a rejected pack even when throwLoadFailedExceptions is false, which
				// stops the whole build.
				checkExternalMetadataSchemaVersion(pack);
				
				List<ExternalList> externalLists = pack.getExternalList();

				if (!CollectionUtil.isEmpty(externalLists)) {

					for (ExternalList externalList : externalLists) {
						// An obsolete list is skipped before its GUID and names are recorded, so
						// it never blocks a later list with the same GUID or name. A null obsolete
						// flag counts as not obsolete.
						if (hideObsolete){
							if(externalList.isObsolete() != null && externalList.isObsolete()){
								continue;
							}
						}
					
						String listGUID = externalList.getExternalListID();
						String listName = externalList.getName();
						List<String> listShortcuts = externalList.getShortcut();
						String listDescription = externalList.getDescription();
						String listGroup = externalList.getGroup();
						
						BigInteger orderingInfo = externalList.getOrderingInfo();

						Boolean obsolete = externalList.isObsolete();
						// Skip duplicate external list definitions; log them and throw only if requested
						if (!processedListGUIDs.contains(listGUID) && !processedListNames.contains(listName)
								&& !CollectionUtils.containsAny(processedListNames, listShortcuts)) {
							
							// add this list
							addExternalList(listGUID, listName, listShortcuts, listDescription, orderingInfo, listGroup, obsolete);
							processedListGUIDs.add(listGUID);
							processedListNames.add(listName);
							if (!CollectionUtil.isEmpty(listShortcuts)) {
								processedListNames.addAll(listShortcuts);
							}

							List<ExternalCategoryDefinition> categories = externalList.getExternalCategoryDefinition();
							if (!CollectionUtil.isEmpty(categories)) {
								List<ExternalCategoryDefinition> categoriesForThisList = new LinkedList<ExternalCategoryDefinition>();
								categoriesForAllLists.put(listGUID, categoriesForThisList);
								categoriesForThisList.addAll(categories);
							}

							List<Mapping> mappings = externalList.getMapping();
							if (!CollectionUtil.isEmpty(mappings)) {
								List<Mapping> mappingsForThisList = new LinkedList<Mapping>();
								mappingsForAllLists.put(listGUID, mappingsForThisList);
								mappingsForThisList.addAll(mappings);
							}
						} else {
							// Only the first definition seen is added. Packs come from a HashSet,
							// so which definition is first does not follow stream order. Throwing
							// here leaves the lists already added in place.
							String message = "Found list " + listGUID + ", " + listName;
							MessageManager.logInfo(message);
							if(throwLoadFailedExceptions)
								throw new LoadFailedException(message);
						}
					}
				}
				
				// Extensions are gathered from every pack and applied after all lists, so an
				// extension may target a list from any pack.
				List<ExternalListExtension> externalListExtensions = pack.getExternalListExtension();
				if (!CollectionUtil.isEmpty(externalListExtensions)) {
					extensionsForAllLists.addAll(externalListExtensions);
				}
				
			}

			
			// for each list, track the category names already added for this list to prevent duplicates
			Map<String /*list id*/, Set<String> /* category names*/> processedCategoryNamesForAllLists = new HashMap<String, Set<String>>();
			
			// Only lists with categories get an entry in processedCategoryNamesForAllLists here. A list
			// without them is treated as missing by the mappings below.
			if (!CollectionUtil.isEmpty(categoriesForAllLists)) {
				for (Map.Entry<String, List<ExternalCategoryDefinition>> entry : categoriesForAllLists.entrySet()) {
					String listGUID = entry.getKey();
					List<ExternalCategoryDefinition> categories = entry.getValue();
					
					// the categories may contain duplicate category names for the same list.
					// only record unique category names for the same list
					Set<String> processedCategoryNamesForThisList = processedCategoryNamesForAllLists.get(listGUID);
					if (processedCategoryNamesForThisList == null) {
						processedCategoryNamesForThisList = new HashSet<String>();
						processedCategoryNamesForAllLists.put(listGUID, processedCategoryNamesForThisList);
					}
					
					for (ExternalCategoryDefinition category : categories) {
						String categoryName = category.getName();
						// A repeated category name in the same list is dropped without a log
						// message, and the first definition wins.
						if (!processedCategoryNamesForThisList.contains(categoryName)) {
							addExternalListCategory(listGUID, categoryName, category.getDescription(), category.getOrderingInfo(), false);
							processedCategoryNamesForThisList.add(categoryName);
						}
					}
				}
			}

			// Mappings here are checked only against base categories, because extension categories
			// have not been added yet.
			if (!CollectionUtil.isEmpty(mappingsForAllLists)) {
				for (Map.Entry<String, List<Mapping>> entry: mappingsForAllLists.entrySet()) {
					String listGUID = entry.getKey();
					List<Mapping> mappings = entry.getValue();
					for (Mapping mapping : mappings) {
						String externalCategory = mapping.getExternalCategory();
						Set<String> processedCategoryNamesForThisList = processedCategoryNamesForAllLists.get(listGUID);
						if (processedCategoryNamesForThisList != null && processedCategoryNamesForThisList.contains(externalCategory)) {
							addExternalListMapping(listGUID, mapping.getInternalCategory(), externalCategory, false);
						} else {
							String message = "Mapping references an external category that does not exist: " + listGUID + ", " + externalCategory;
							MessageManager.logInfo(message);
							if(throwLoadFailedExceptions)
								throw new LoadFailedException(message);
						}
					}
				}
			}

			// Each extension's categories are added before its own mappings, so those mappings may
			// use them as well as categories from earlier extensions. An extension category whose
			// name already exists is dropped silently.
			if (!CollectionUtil.isEmpty(extensionsForAllLists)) {
				for (ExternalListExtension extension : extensionsForAllLists) {
					String listGUID = extension.getExternalListID();
					
					Set<String> processedCategoryNamesForThisList = processedCategoryNamesForAllLists.get(listGUID);
					// A list that was added but defined no categories gets an empty entry here.
					if (processedCategoryNamesForThisList == null && processedListGUIDs.contains(listGUID)) {
						processedCategoryNamesForThisList = new HashSet<String>();
						processedCategoryNamesForAllLists.put(listGUID, processedCategoryNamesForThisList);
					}
					if (processedCategoryNamesForThisList == null) {
						String message = "Extension references a list that does not exist: " + listGUID;
						MessageManager.logInfo(message);
						if(throwLoadFailedExceptions)
							throw new LoadFailedException(message);
						continue;
					}
					
					List<ExternalCategoryDefinition> categories = extension.getExternalCategoryDefinition();
					for (ExternalCategoryDefinition category : categories) {
						String categoryName = category.getName();
						if (!processedCategoryNamesForThisList.contains(categoryName)) {
							addExternalListCategory(listGUID, categoryName, category.getDescription(), category.getOrderingInfo(), true);
							processedCategoryNamesForThisList.add(categoryName);
						}
					}
					
					List<Mapping> mappings = extension.getMapping();
					if (!CollectionUtil.isEmpty(mappings)) {
						for (Mapping mapping : mappings) {
							String externalCategory = mapping.getExternalCategory();
							if (!processedCategoryNamesForThisList.contains(externalCategory)) {
								String message = "Mapping references an external category that does not exist: " + listGUID + ", " + externalCategory;
								MessageManager.logInfo(message);
								if(throwLoadFailedExceptions)
									throw new LoadFailedException(message);
								continue;
							}
							
							addExternalListMapping(listGUID, mapping.getInternalCategory(), externalCategory, true);
						}
					}
					
				}
			}
			
		}
		
	}

	/**
	 * Throws when compareVersions ranks the supported version below the pack's version. The
	 * throwLoadFailedExceptions flag is not consulted.
	 */
	private void checkExternalMetadataSchemaVersion(ExternalMetadataPack pack) {
		String maxSchemaVersion = Version.getExternalMetadataVersion();
		String packSchemaVersion = pack.getSchemaVersion();
		if (Version.compareVersions(maxSchemaVersion, packSchemaVersion)<0) {
			throw new LoadFailedException(ModelMessages.getBAD_EXTERNAL_METADATA_VERSION(packSchemaVersion, maxSchemaVersion));
		}
	}
	
	/*=============================================*
	 * marshal input streams to Java Beans         *
	 *=============================================*/
	private Set<ExternalMetadataPack> convertInputStreamsToJAXBObjects(Set<InputStream> externalMetadataStreams, boolean throwLoadFailedExceptions) {
		// A HashSet, so buildModel sees the packs in no fixed order.
		Set<ExternalMetadataPack> convertedPacks = new HashSet<ExternalMetadataPack>();
		// One reporter collects the validation events for all streams.
		JAXBValidationReporter validationReporter = new JAXBValidationReporter();
		for (InputStream inputStream : externalMetadataStreams) {
			try {
                JAXBContext jaxbContext = JAXBContext.newInstance("com.renriza.jaxb.externalmetadata", ExternalMetadataPack.class.getClassLoader());
				Unmarshaller um = jaxbContext.createUnmarshaller();
				um.setEventHandler(validationReporter);
                // Parsing to a DOM first means the builder factory from XMLDocumentUtil decides
                // how the XML is read, not the unmarshaller's own parser.
                DocumentBuilderFactory dbf = XMLDocumentUtil.createSecureDocumentBuilderFactory();
				DocumentBuilder db = dbf.newDocumentBuilder();       
                // The stream is read but never closed here, so the caller owns it.
                Document doc = db.parse(inputStream);
                final ExternalMetadataPack convertedPack = (ExternalMetadataPack) um.unmarshal(doc);
				convertedPacks.add(convertedPack);
			} catch (JAXBException e) {
				// When not throwing, a stream that fails is skipped and the remaining streams are
				// still converted. Only these checked exceptions are caught, and anything else
				// propagates.
				validationReporter.handleJAXBException(e);
				final String message = "Error marshalling external metadata file";
				MessageManager.logError(message, e);
                if (throwLoadFailedExceptions) {
                    throw new LoadFailedException(message);
                }
            } catch (ParserConfigurationException e) {
                final String message = "Error marshalling external metadata file";
                MessageManager.logError(message, e);
                if (throwLoadFailedExceptions) {
                    throw new LoadFailedException(message);
                }
            } catch (SAXException e) {
                final String message = "Error marshalling external metadata file";
                MessageManager.logError(message, e);
                if (throwLoadFailedExceptions) {
                    throw new LoadFailedException(message);
                }
            } catch (IOException e) {
                final String message = "Error marshalling external metadata file";
                MessageManager.logError(message, e);
                if (throwLoadFailedExceptions) {
                    throw new LoadFailedException(message);
                }
            }
		}
		return convertedPacks;
	}

	/**
	 * The Collection containing all the external metadata pack objects
	 * converted by the last build.
	 * @return collection of JAXB objects
	 */
	public Set<ExternalMetadataPack> getExternalMetadataPacks(){
		// Null until buildModel has run. After that it is a new set per build, empty if no stream
		// converted.
		return this.externalMetadataPacks;
	}
	
	protected abstract void addExternalList(String listGUID, String listName, List<String> listShortcuts, 
			                String description, BigInteger orderingPosition, String group, Boolean obsolete); 

	/**
	 * isExtension is true only for categories that come from an external-list-extension element.
	 */
	protected abstract void addExternalListCategory(String listGUID, String categoryName, String categoryDescription, BigInteger orderingPosition, boolean isExtension);

	/**
	 * Called only with an external category that was already passed to addExternalListCategory for
	 * the same list.
	 */
	protected abstract void addExternalListMapping(String listGUID, String internalCategory, String externalCategory, boolean isExtension);

	public abstract Collection<String> getMappedCategories(String listName, String internalCategory);
	
}
