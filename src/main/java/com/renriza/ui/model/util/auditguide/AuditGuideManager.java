/*
 * Loads audit guide questions from every .xml file in the question directory on the first request
 * and caches them in two static lists, one for primary and one for secondary questions. Each file
 * is parsed into a DOM document and then unmarshalled with JAXB into questions, which are sorted
 * by their primary flag. A file that fails to parse is logged and skipped, and the remaining files
 * still load. After the first load the cache is never reloaded, and getAuditGuideQuestions builds
 * its result from it on every call.
 */
package com.renriza.ui.model.util.auditguide;

import com.renriza.jaxb.auditquestions.AuditGuideQuestions;
import com.renriza.jaxb.auditquestions.Question;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.ui.model.xml.util.XMLDocumentUtil;
import com.renriza.util.FileUtil;
import com.renriza.xml.JAXBValidationReporter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class AuditGuideManager {
	
    static ILogger logger = MessageManager.getLogger(AuditGuideManager.class);
	
	/**
	 * null means not yet loaded. Both lists become non-null at the start of loading, so a missing
	 * directory gives empty lists that are not retried.
	 */
	private static List<AuditGuideQuestion> auditGuideQuestions =  null;
	private static List<AuditGuideQuestion> secondaryQuesions =  null;
	
	/**
	 * Gets the audit guide questions
	 * 
	 * @param primeryQuestionsOnly If true only return primary questions
	 * 
	 * @return An ordered list of the audit guide question sorted by order added to the list with primary always occuring before secondary
	 */
	public static List<AuditGuideQuestion> getAuditGuideQuestions(boolean primeryQuestionsOnly){
		if (auditGuideQuestions == null){
			loadAuditGuideQuestions();
		}
		// A new list is returned on each call, so callers can change it without touching the
		// cache.
		List<AuditGuideQuestion> ret = new ArrayList<AuditGuideQuestion>();
		
		// Secondary questions are only ever appended after the primary ones. Each group keeps file
		// order, then question order within a file.
		if (primeryQuestionsOnly){
			ret.addAll(auditGuideQuestions);
		}else{
			ret.addAll(auditGuideQuestions);
			ret.addAll(secondaryQuesions);
		}
		return ret;
	}
	
	/**
	 * Loads the default audit guide questions rom the xml files 
	 */
	@SuppressWarnings("resource")
    private static void loadAuditGuideQuestions(){
		auditGuideQuestions =  new ArrayList<AuditGuideQuestion>();
		secondaryQuesions =  new ArrayList<AuditGuideQuestion>();
		
        FileInputStream in = null;
		
		final File questionDir = new File(ModelPathManager.getAuditGuideQuestionDirectory());
		// The extension is compared ignoring case, so an ".XML" file is accepted too.
		File[] xmlFiles = questionDir.listFiles(new FileFilter(){

			@Override
			public boolean accept(File pathname) {
			return "xml".equalsIgnoreCase(FileUtil.getExtension(pathname));
			}
			
		});
		// listFiles returns null when the path is not a readable directory, and the question lists
		// then stay empty.
		if (xmlFiles == null){
			// directory missing or unreadable
			return;
		}
		// Question order follows the order listFiles returns, which java.io.File does not
		// guarantee.
		for (int i = 0; i< xmlFiles.length; i++){
			// A new reporter for each file keeps one file's validation events separate from the
			// next file's.
			JAXBValidationReporter validationReporter = new JAXBValidationReporter();
			try {
				JAXBContext jaxbContext = JAXBContext.newInstance("com.renriza.jaxb.auditquestions", AuditGuideManager.class.getClassLoader());
				Unmarshaller um = jaxbContext.createUnmarshaller();
				
				um.setEventHandler(validationReporter);
				in = new FileInputStream(xmlFiles[i]);
				
                DocumentBuilderFactory dbf = XMLDocumentUtil.createSecureDocumentBuilderFactory();
                DocumentBuilder db = dbf.newDocumentBuilder();

                // Load the input XML document, parse it and return an instance of the Document class.
                Document document = db.parse(in);

				
				AuditGuideQuestions questions = (AuditGuideQuestions) um.unmarshal(document);
				// Questions are split by their primary flag into the two cached lists.
				for (Question question : questions.getQuestion()){
					AuditGuideQuestion stored = new AuditGuideQuestion(question);
					if (stored.isPrimary()){
						auditGuideQuestions.add(stored);
					}else{
						secondaryQuesions.add(stored);
					}
				}
			} catch (JAXBException e) {
			    validationReporter.handleJAXBException(e);
			    // Each failure is logged and the loop moves on to the next file.
			    MessageManager.logError("Error unmarshalling question file", e);
			} catch (FileNotFoundException e) {
                MessageManager.logError("Error file not found in question loading", e);
            } catch (ParserConfigurationException e) {
                MessageManager.logError("Error unmarshalling question file", e);
            } catch (SAXException e) {
                MessageManager.logError("Error unmarshalling question file", e);
            } catch (IOException e) {
                MessageManager.logError("Error unmarshalling question file", e);
            } finally {
                // Resetting in to null after closing prevents the same stream from being closed
                // again if opening the next file throws.
                FileUtil.close(in);
                in = null;
            }
			
		}
	}

}
