/*
 * Keeps a list of recently opened FPR projects in an XML file, at the path ModelPathManager gives,
 * read and written through JAXB. The list is cached in a static RecentProjects object that is
 * dropped after every save, so the next reader loads it again from disk, sorted newest first and
 * trimmed. Project events move a project's entry to the end of the list with a new timestamp, new
 * counts and the current view state, then rewrite the file. View state comes from the
 * ContentProvider last reported through notifyEvent, and loadPreviousAuditState copies it back
 * into a content provider when a project opens. All state is static, so every instance shares it.
 */
package com.renriza.ui.model.util;

import com.renriza.exceptions.FortifyException;
import com.renriza.jaxb.recentProjects.RecentFPR;
import com.renriza.jaxb.recentProjects.RecentProjects;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.ContentProvider;
import com.renriza.ui.model.contentProvider.ContentProviderEventType;
import com.renriza.ui.model.contentProvider.listeners.ContentProviderStateListener;
import com.renriza.ui.model.filter.FilterSet;
import com.renriza.ui.model.filter.FilterSetTypes;
import com.renriza.ui.model.filter.IssueGroupManager;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.ui.model.xml.util.XMLDocumentUtil;
import com.renriza.util.FileUtil;
import com.renriza.util.SystemUtil;
import com.renriza.xml.JAXBValidationReporter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class RecentProjectStore implements ProjectStateListener, ContentProviderStateListener {
	static ILogger logger = MessageManager.getLogger(RecentProjectStore.class);

	/**
	 * Cached store. Null means it has not been loaded yet or the last save dropped it, and each
	 * reader then reloads it from disk.
	 */
	private static RecentProjects projectStore = null;

	/**
	 * Builds new wrapper objects on every call around the cached entries, loading the store first
	 * if it is not cached.
	 */
	public static List<RecentFPRProject> getRecentProjects() {
		return loadRecentProjects();
	}

	private static List<RecentFPRProject> loadRecentProjects() {
		if (projectStore == null) {
			loadRecentProjectStore();
		}

		return wrapDisplayable(projectStore.getRecentFPR());
	}

	private static List<RecentFPRProject> wrapDisplayable(List<RecentFPR> recentFPR) {
		List<RecentFPRProject> ret = new ArrayList<RecentFPRProject>();
		for (RecentFPR fpr : recentFPR) {
			RecentFPRProject dis = new RecentFPRProject(fpr);
			ret.add(dis);
		}

		return ret;
	}

	public static void reloadFromDisk() {
		loadRecentProjectStore();
	}

	/**
	 * Parses the file into a DOM with a builder from createSecureDocumentBuilderFactory, then
	 * unmarshals that DOM. A missing file or any failure leaves projectStore as it was. The
	 * finally block makes sure the store is non-null afterwards, though it may be empty.
	 */
	private static void loadRecentProjectStore() {
		JAXBValidationReporter eventHandler = new JAXBValidationReporter();
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance("com.renriza.jaxb.recentProjects", RecentProjectStore.class.getClassLoader());
			Unmarshaller um = jaxbContext.createUnmarshaller();
			JAXBValidationReporter validationReporter = new JAXBValidationReporter();
			um.setEventHandler(validationReporter);

			File recentProjectStore = new File(ModelPathManager.getRecentProjectStore());
			if (recentProjectStore.exists()) {
				DocumentBuilderFactory dbf = XMLDocumentUtil.createSecureDocumentBuilderFactory(); 
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document document = db.parse(recentProjectStore);

				projectStore = (RecentProjects) um.unmarshal(document);
				sortAndCutProjects(projectStore);
			}
		} catch (JAXBException e) {
			eventHandler.handleJAXBException(e);
			MessageManager.logError("Error marshalling recentSaved file", e);
		} catch (Exception ex) {
			MessageManager.logError("Unexpected Error loading recent projects", ex);
		} finally {
			if (projectStore == null) {
				createDefaultStore();
			}
		}

	}

	/**
	 * Sorts the entries by lastOpened, newest first. It then keeps at most 10 collaborative-audit
	 * entries and 10 other entries, counted separately. For example, 12 local and 3 collaborative
	 * entries become 10 local and 3 collaborative, with the 2 oldest local entries removed. It
	 * also re-reads both startup override flags that updateInfo uses.
	 */
	private static void sortAndCutProjects(RecentProjects projectStore) {
		isOverridingFilterSet = SystemUtil.getBooleanProperty(ModelConstants.PK_STARTUP_OVERRIDE);
		isOverridingGroupBy = SystemUtil.getBooleanProperty(ModelConstants.PK_STARTUP_OVERRIDE_GROUPBY);

		List<RecentFPR> projectList = projectStore.getRecentFPR();
		Collections.sort(projectList, new Comparator<RecentFPR> () {
			@Override
			public int compare(RecentFPR o1, RecentFPR o2) {
				// Comparing o2 to o1 rather than o1 to o2 gives descending order, so the most
				// recent entry comes first.
				return o2.getLastOpened().toGregorianCalendar().getTime().compareTo(o1.getLastOpened().toGregorianCalendar().getTime());
			}
		});

		int fmcount = 0;
		int count = 0;

		Iterator<RecentFPR> iterator = projectList.iterator();
		while(iterator.hasNext()) {
			RecentFPR o = iterator.next();
			if (o.isCollabAudit()) {
				if (++fmcount > 10) {
					iterator.remove();
				}
			} else {
				if (++count > 10) {
					iterator.remove();
				}
			}
		}
	}

	private static void createDefaultStore() {
		projectStore = new RecentProjects();
	}

	/**
	 * Does nothing for a null project, a collaborative-audit project, or a project with no save
	 * path. An entry with the same absolute path is removed and reused, so stored fields that
	 * updateInfo does not overwrite, such as the saved search, are kept. Otherwise a new entry is
	 * created. Either way the entry is appended and the whole store is written.
	 */
	public static void updateRecentProjectStore(Project project, boolean updateInfo) {
		if(project != null && !(project.isCollabAudit())) {
			if (projectStore == null) {
				loadRecentProjectStore();
			}

			String currentPath = project.getSaveFPRPath() == null ? null : project.getSaveFPRPath().getAbsolutePath();
			if (currentPath == null || "".equals(currentPath)) {
				return;
			}

			RecentFPR recentFPR = null;
			boolean found = false;

			Iterator<RecentFPR> iterator = projectStore.getRecentFPR().iterator();
			while (iterator.hasNext()) {
				recentFPR = iterator.next();

				// Paths are compared as exact strings of the absolute path, and only the first
				// match is taken.
				if (recentFPR.getProjectPath().equals(currentPath)) {
					found = true;
					iterator.remove();
					break;
				}
			}

			RecentFPR recentFPRToSave = null;
			if (found) {
				recentFPRToSave = recentFPR;
			}
			else {
				recentFPRToSave = new RecentFPR();
			}

			updateInfo(recentFPRToSave, project, updateInfo);
			projectStore.getRecentFPR().add(recentFPRToSave);
			saveProjectStore();
		}
	}

	/**
	 * Marshals the whole store to a string before opening the file, then writes it as UTF-8 and
	 * replaces the previous content. Errors are logged, not rethrown, and the in-memory store is
	 * dropped even when writing fails.
	 */
	private static void saveProjectStore() {
		StringWriter result = new StringWriter();
		Writer writer = null;
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance("com.renriza.jaxb.recentProjects", RecentProjectStore.class.getClassLoader());
			Marshaller m;

			m = jaxbContext.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(projectStore, result);

			//Write to file
			File recentProjects = new File(ModelPathManager.getRecentProjectStore());
			recentProjects.createNewFile();
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(recentProjects), "UTF-8"));
			writer.write(result.toString());
			writer.close();

		} catch (JAXBException e) {
			MessageManager.logError("Exception in toXML", e);
		} catch (FileNotFoundException e) {
			MessageManager.logError("Error retrieving recentProjectStore", e);
		} catch (UnsupportedEncodingException e) {
			MessageManager.logError("Error writing recentProject store", e);
		} catch (IOException e) {
			MessageManager.logError("Error writing recent project store", e);
		} catch (Exception ex) {
			MessageManager.logError("Exception storing recent projects", ex);
		} finally {
			FileUtil.closeAgain(writer);
			//drop the in-memory store; it is reloaded from disk when needed
			projectStore = null;
		}
	}

	/**
	 * Sets lastOpened to the current time, refreshes the counts, name, path and collaborative
	 * flag, and copies view state from the static content provider when one is set.
	 */
	private static void updateInfo(RecentFPR recentFPR, Project project, boolean updateInfo) {
		XMLGregorianCalendar now = null;

		try {
			now = DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
		} catch (DatatypeConfigurationException e) {
			MessageManager.logError("Exception getting current time as an XMLGregorianCalendar", e);
		}

		recentFPR.setLastOpened(now);

		// The audited count is refreshed only when updateInfo is true. Otherwise a stored -1
		// becomes 0 and any other stored value is kept.
		if (updateInfo) {
			recentFPR.setIssuesAudited(project.getAuditedVisibleIssueCount());
		} else {
			// there is no issue in storing the value as 0 in case where updateInfo is false
			// and the value is previously not available
			if (recentFPR.getIssuesAudited() == 0 || recentFPR.getIssuesAudited() == -1) {
				recentFPR.setIssuesAudited(0);
			} 
		} 

		recentFPR.setTotalIssues(project.getMasterVisibleIssueCount());
		recentFPR.setProjectName(project.getAuditProjectName());
		recentFPR.setProjectPath(project.getSaveFPRPath().getAbsolutePath());
		recentFPR.setCollabAudit(project.isCollabAudit());

		//set current information
		if (cp != null) {
			if (cp.getEnabledFilterSet() != null) {
				String id = cp.getEnabledFilterSet().getID();
				// The filter set ID is saved unless override is on and the ID is null or equals
				// the startup filter property. For example, with override on and startup filter X,
				// enabling X leaves the previously saved filter set in place, while enabling Y
				// saves Y.
				if (!isOverridingFilterSet || ((id != null) && !(id.equals(SystemUtil.getProperty(ModelConstants.PK_STARTUP_FILTER_ID))))) {
					recentFPR.setCurrentFilterSet(cp.getEnabledFilterSet().getID());
				}
			} 

			if (cp.getCurrentBucket() != null) {
				recentFPR.setCurrentFolder(cp.getCurrentBucket().getGuid());
			}
			if(cp.getCurrentGroupingProfile() != null) {
				String groupBy = cp.getCurrentGroupingProfile().getName();
				// The grouping name follows the same rule as the filter set, checked against the
				// startup group-by property and its own override flag.
				if (!isOverridingGroupBy || ((groupBy != null) && !(groupBy.equals(SystemUtil.getProperty(ModelConstants.PK_STARTUP_GROUPBY))))) {
					recentFPR.setCurrentGrouping(cp.getCurrentGroupingProfile().getName());
				}
			}
			// Only a main issue that is an IssueHandle supplies an instance ID to store.
			if (cp.getSelectedIssue() != null && cp.getSelectedIssue().getMainIssue() instanceof IssueHandle) {
				recentFPR.setCurrentInstanceID(((IssueHandle) cp.getSelectedIssue().getMainIssue()).getInstanceID());
			}
		}
	}

	/**
	 * Always reloads the store from disk first. It applies the matching entry's filter set,
	 * folder, grouping and search to the given content provider and returns the stored instance
	 * ID. It returns null when no entry matches or when a FortifyException is caught.
	 */
	public static String loadPreviousAuditState(Project project, ContentProvider cp) {
		try {
			loadRecentProjectStore();

			for (RecentFPR recentFPR : projectStore.getRecentFPR()) {
				// Entries are matched by File equality against the project's save path.
				if (new File(recentFPR.getProjectPath()).equals(project.getSaveFPRPath())) {
					List<FilterSet> filters = project.getFilterManager().getFilterSetList(FilterSetTypes.USER);

					for (FilterSet fs : filters) {
						// Only user filter sets are searched, and if none matches, the enabled
						// filter set is left unchanged.
						if (fs.getID().equals(recentFPR.getCurrentFilterSet())) {
							cp.setEnabledFilterSet(fs);
							break;
						}
					}

					if (recentFPR.getCurrentFolder() != null) {
						cp.setCurrentBucket(project.getFilterManager().getBucketManager().getBucketForID(recentFPR.getCurrentFolder()));
					}

					String groupingName = recentFPR.getCurrentGrouping();
					if (groupingName != null) {
						IssueGroupManager groupingManager = project.getFilterManager().getGroupingManager();

						// Stored names go through replaceOldProfileName before the lookup, so
						// entries saved under older profile names still resolve.
						cp.setGrouping(groupingManager.getProfile(groupingManager.replaceOldProfileName(groupingName)));
					}
					if (recentFPR.getCurrentSearch() != null) {
						cp.search(recentFPR.getCurrentSearch());
					}
					return recentFPR.getCurrentInstanceID();
				}
			}
		} catch (FortifyException e) {
			MessageManager.logWarn("Exception: " + e.getMessage());
		}

		return null;
	}

	private static RecentProjectStore defaultListener;

	/**
	 * SAVE_STATE_CHANGED refreshes the audited count only when the project has no pending save.
	 * CLOSED records the entry without refreshing it, then re-reads both override flags from
	 * system properties.
	 */
	@Override
	public void notify(Project project, ProjectChangeEvent pce) {
		if(pce == ProjectChangeEvent.SAVE_STATE_CHANGED) {
			boolean isSaveNeeded = project.isSaveNeeded();

			updateRecentProjectStore(project, (isSaveNeeded) ? false : true);
		} else if (pce == ProjectChangeEvent.CLOSED) {
			updateRecentProjectStore(project, false);
			isOverridingFilterSet = SystemUtil.getBooleanProperty(ModelConstants.PK_STARTUP_OVERRIDE);
			isOverridingGroupBy = SystemUtil.getBooleanProperty(ModelConstants.PK_STARTUP_OVERRIDE_GROUPBY);
		}
	}

	/**
	 * Created on the first call and returned on every later call.
	 */
	public static RecentProjectStore defaultListener() {
		if (defaultListener == null) {
			defaultListener = new RecentProjectStore();
		}

		return defaultListener;
	}

	/**
	 * Content provider whose view state updateInfo copies. It is set by the latest event other
	 * than DISPOSE and cleared on DISPOSE.
	 */
	private static ContentProvider cp = null;
	/**
	 * These defaults hold until sortAndCutProjects or a CLOSED event reads the flags from system
	 * properties.
	 */
	private static boolean isOverridingFilterSet = true;
	private static boolean isOverridingGroupBy = false;

	@Override
	public void notifyEvent(ContentProvider cp, ContentProviderEventType cpet) {
		if(ContentProviderEventType.DISPOSE.equals(cpet)) {
			RecentProjectStore.cp = null;
		} else {
			RecentProjectStore.cp = cp;
		}
	}
}
