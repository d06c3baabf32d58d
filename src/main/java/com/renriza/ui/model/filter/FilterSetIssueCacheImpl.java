/*
 * Keeps, for one filter set, a MultiSetMap from folder keys to issues plus a separate hidden-issue
 * set. Every master-list issue starts under the private defaultBucketKey, which stands for
 * whatever defaultFolder currently is, so changing the default moves no entries. setFolderId moves
 * leaf issues between buckets, setHidden edits the hidden set, and getIssueSet combines buckets
 * with the removed, suppressed and hidden exclusions. Folder counts and the suppressed set are
 * computed lazily and dropped by clearCache, while the removed set is computed once and kept.
 */
package com.renriza.ui.model.filter;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.UserInfoProvider;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.index.PreparedSearch;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.util.attribute.managers.BucketManager;
import com.renriza.ui.model.util.attribute.managers.FolderCounts;
import com.renriza.ui.model.util.attribute.managers.FolderCountsImpl;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.FolderKey;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.filters.IssueParseFilter;
import com.renriza.ui.model.xml.util.filters.ParseDepth;
import com.renriza.util.MultiSetMap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An implementation for the FilterSets.  These are used to cache the Set<Issue> objects so that the 
 * calls to the masterIssueList don't continually have to be done. 
 */
public class FilterSetIssueCacheImpl implements FilterSetIssueCache {

	/**
	 * Shared sentinel compared by identity. Its bucket holds issues not yet moved to a named
	 * folder.
	 */
	private static Object defaultBucketKey = new Object();

	//index holding the master issue list.
	private IssueIndex index;
	/**
	 * putInBucket takes an issue out of the first bucket holding it before adding it, so an issue
	 * stays in one bucket if it started in at most one.
	 */
	private MultiSetMap buckets = new MultiSetMap();

	/**
	 * Kept apart from the buckets, so hiding an issue does not change its folder.
	 */
	private Set<Issue> hiddenIssues = new HashSet<Issue>();
	//these below are cached values for other filterset issuecaches to use
	private Set<IssueHandle> suppressedSet =  null;
	private Set<IssueHandle> removedSet =  null;
	
	private List<FolderKey> enabledFolders;
	private FolderKey defaultFolder;
	private FolderCountsImpl cachedCount;
	
	public FolderCounts getCachedCount() {	
		// If the folderCounts calculation is currently null then calculate it.
		if(cachedCount == null) {
			countIssues();
		}
		
		return this.cachedCount;
		
	}

	private void countIssues() {
		// Passes a copy of hiddenIssues, so later hides don't alter this snapshot.
		cachedCount = new FolderCountsImpl(this.getRemovedIssueSet(), this.getSuppressedIssueSet(), new HashSet<Issue>(hiddenIssues));
		
		for (FolderKey buck : enabledFolders) {
			cachedCount.updateCounts(buck, buckets.getSet(buck));
			// The default folder's count also takes in the issues still under defaultBucketKey.
			if(buck == defaultFolder) {
				cachedCount.updateDefaultCount(buck, buckets.getSet(defaultBucketKey));
			}
		}
		// The all-folder count always covers the whole master issue list, regardless of buckets.
		cachedCount.updateCounts(BucketManager.allFolder,new HashSet<IssueHandle>(index.getMasterIssueList().values()));
	}

	private Set<IssueHandle> getSuppressedIssueSet() {
		if(suppressedSet == null) {
			suppressedSet = this.index.getIssuesForAttributeAndValue(ModelConstants.SUPPRESSED, BooleanAttributeValue.TRUE_VALUE);
		}
		return suppressedSet;
	}
	
	/**
	 * Unlike suppressedSet, clearCache never resets this set, so it keeps its first result.
	 */
	private Set<IssueHandle> getRemovedIssueSet() {
		if(removedSet == null) {
			removedSet = index.searchFor(PreparedSearch.RemovedIssues);
		}
		return removedSet;
	}

	public FilterSetIssueCacheImpl(IssueIndex index, List<FolderKey> folderList, FolderKey defaultFolder) {
		this.index = index;

		// Keeps the caller's list object, not a copy, so later edits to that list change which
		// folders countIssues covers.
		enabledFolders = folderList;
		this.defaultFolder = defaultFolder;
		buckets.putAllIntoSet(defaultBucketKey, index.getMasterIssueList().values());
	}

	/**
	 * Rebuilds the default bucket as the master list minus every issue in a named bucket. For
	 * example, master {a,b,c} with folder F holding {b} gives a default bucket of {a,c}.
	 */
	public void reloadIssues() {
		if (this.index != null){
			Set issues = buckets.getSet(defaultBucketKey);
			if(issues != null) {
				issues.clear();
				issues.addAll(index.getMasterIssueList().values());
				for (Object key : buckets.keySet()) {
					if(key != defaultBucketKey) {
						issues.removeAll(buckets.getSet(key));
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.renriza.ui.model.filter.FilterSetIssueCache#setFolderId(com.renriza.ui.model.issue.Issue, com.renriza.ui.model.xml.Impl.IssueValues.FolderKey)
	 */
	public void setFolderId(Issue issue, FolderKey targetFolder){
		Set<Issue> update = getIssuesToUpdate(issue);
		setFolderId(update, targetFolder);
	}
	
	/**
	 * Hides or unhides the issue, or all of its children if it has any.
	 */
	public void setHidden(Issue issue, boolean booleanActionValue) {
		Set<Issue> update = getIssuesToUpdate(issue);
		setHidden(update, booleanActionValue);
	}

	/**
	 * A parent stands for all of its descendants, so folder and hidden changes apply to its
	 * leaves. A childless issue stands for itself alone.
	 */
	private static Set<Issue> getIssuesToUpdate(Issue issue) {
		Set<Issue> ret;
		if(issue.hasChildren()) {
			ret = IssueUtil.getAllChildren(issue.getChildren(), false);
		} else {
				ret = new HashSet<Issue>();
				ret.add(issue);
		}
		return ret;
	}

	private void putInBucket(Issue issue, Object targetFolder) {
		// Clear the fortify folder size cache to ensure the issue counts are accurate.
		clearCache();
		
		removeIssueFromCache(issue);
		buckets.putIntoList(targetFolder, issue);
	}

	private void removeIssueFromCache(Issue issue) {
		//remove from the first bucket that has it.
		Set keySet = buckets.keySet();
		// Stops at the first bucket that held the issue.
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			Object key = iterator.next();
			Set buck = buckets.getSet(key);
			if(buck.remove(issue))
			{return;}
		}
	}


	/**
	 * Clears the cached folder counts and suppressed issues.
	 */
	public void clearCache()
	{
		this.cachedCount = null;
		suppressedSet = null;
	}
	

	public Set<IssueHandle> getIssueSet(FolderKey currentBucket, UserInfoProvider userInfoProvider) {
		
		Set<IssueHandle> ret = new HashSet<IssueHandle>();
		
		// The all folder draws on the whole master list, not on a bucket.
		if(currentBucket == BucketManager.allFolder) {
			ret.addAll(this.index.getMasterIssueList().values());
		} else {
			Set<IssueHandle> set = buckets.getSet(currentBucket);
			if(set != null) {
				ret.addAll(set);
			}
		}
		
		// The default folder also shows issues still in the default bucket, because that bucket
		// stands for the current default.
		if(currentBucket == defaultFolder) {
			Set<IssueHandle> set = buckets.getSet(defaultBucketKey);
			if(set != null) {
				ret.addAll(set);
			}
		}
		
		if(!userInfoProvider.includeRemoved()) {
			ret.removeAll(getRemovedIssueSet());
		}
		if(!userInfoProvider.includeSuppressed()) {
			ret.removeAll(getSuppressedIssueSet());
		} 
		if(!userInfoProvider.includeHidden()) {
			ret.removeAll(hiddenIssues);
		}
		
		IssueParseFilter issueParseFilter = IntegrationUtil.getIssueParseFilter();		
		
		if(issueParseFilter != null) {
			Set<IssueHandle> newRet = new HashSet<IssueHandle>();
			for (IssueHandle issue : ret) {
				// Only issues the integration's parse filter marks SKIP are dropped. With no parse
				// filter, the set is returned as built.
				if(issueParseFilter.shouldParse(issue) != ParseDepth.SKIP) {
					newRet.add(issue);
				}
			}
			ret = newRet;
		}
		return ret;
	}

	public boolean isHidden(Issue wrapper){
		// A parent counts as hidden only when every one of its leaves is hidden.
		Set<Issue> leaves = getIssuesToUpdate(wrapper);
		return hiddenIssues.containsAll(leaves);
	}

	/* (non-Javadoc)
	 * @see com.renriza.ui.model.filter.FilterSetIssueCache#notify(com.renriza.ui.model.xml.interfaces.IssueAttribute)
	 */
	public void notify(IssueAttribute attribute){
		clearCache();
	}

	public FolderKey getFolder(Issue wrapper) {
		Set keySet = buckets.keySet();
		for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
			Object key = iterator.next();
			Set list = buckets.getSet(key);
			if(list.contains(wrapper)) {
				// The sentinel bucket maps back to the current default folder. An issue in no
				// bucket gives null.
				if(key == defaultBucketKey) {
					return defaultFolder;
				} else {
					return (FolderKey)key;
				}
			}
		}
		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.renriza.ui.model.filter.FilterSetIssueCache#setDefaultFolder(com.renriza.ui.model.xml.Impl.IssueValues.FolderKey)
	 */
	public void setDefaultFolder(FolderKey defaultFolder) {
		// No bucket entries move, because defaultBucketKey already stands for whichever folder is
		// default.
		this.defaultFolder = defaultFolder;
		clearCache();
		
	}


	/* (non-Javadoc)
	 * @see com.renriza.ui.model.filter.FilterSetIssueCache#setFolderId(java.util.Set, com.renriza.ui.model.xml.Impl.IssueValues.FolderKey)
	 */
	public void setFolderId(Set<? extends Issue> issues, FolderKey targetFolder) {
		for (Issue issueToPlace : issues) {
			putInBucket(issueToPlace, targetFolder);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.renriza.ui.model.filter.FilterSetIssueCache#setHidden(java.util.Set, boolean)
	 */
	public void setHidden(Set<? extends Issue> issues, boolean booleanActionValue) {
		
		// Changes only the hidden set; buckets and the cached counts are not touched.
		if(booleanActionValue){
			hiddenIssues.addAll(issues);
		} else {
			hiddenIssues.removeAll(issues);
		}
	}

}
