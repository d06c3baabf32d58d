package com.renriza.ui.model.xml.Impl;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.TracePathCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Holds one trace as a single list until a second path is started, then switches to a list of
 * lists. Outside callers only ever see paths through getPath and numberOfPaths.
 */
public class TracePathCollectionImpl implements TracePathCollection
{
    static ILogger logger = MessageManager.getLogger(TracePathCollectionImpl.class);

    static final long serialVersionUID = -109739785440580854L;
    /**
     * Stays null while there is at most one path. Once it is non-null, primaryPath is null, and
     * its first entry is the former primaryPath.
     */
    private ArrayList<List<PathElement>> paths = null;
    private ArrayList<PathElement> primaryPath = new ArrayList<PathElement>();

    
    private int maxSize = 0;
    /**
     * Starts at -1, meaning no path has been started yet. Index 0 is primaryPath, and 1 onwards
     * are entries in paths.
     */
    private int currentIndex = -1;

    private PathElement sourceElement = null; 
    private PathElement primary = null; 

    public TracePathCollectionImpl() {
    	
    }

    /*
     * @see com.renriza.ui.model.xml.interfaces.TracePathCollection
     */
    @Override
    public PathElement getSourceElement()
    {
        return this.sourceElement;
    }

    /*
     * @see com.renriza.ui.model.xml.interfaces.TracePathCollection
     */
    @Override
    public boolean containsString(String match)
    {
        // Either paths or primaryPath holds the data, never both, so only one of them is searched.
        if(paths != null) {
            for( List<PathElement> list : paths ) {
                if( pathContainsString( list, match ) ) {
                	return true;
                }
            }
        	
        	return false;
        } else {
        	return pathContainsString( primaryPath, match );
        }
    }

    /**
     * This method checks to see if ANY of these nodes contain the supplied match string
     * 
     * @param list
     * @param match
     * @return
     */
    private boolean pathContainsString(List<PathElement> list, String match)
    {
        for( PathElement element : list ) {
			if( element.containsString(match) ) {
        		return true;
        	}
        }
        
        return false;
    }

    /**
     * This method checks to see if ANY path matches the supplied match string.
     */
    @Override
	public boolean matchesString(String match) {
        if(paths != null) {
            for( List<PathElement> list : paths ) {
                if( pathMatchesString( list, match ) ) {
                	return true;
                }
            }
        	
        	return false;
        } else {
        	return pathMatchesString( primaryPath, match );
        }
	}


    /**
     * This method checks to see if ANY path matches the supplied regex
     */
    @Override
	public boolean matchesPattern(Pattern regex) {
        if(paths != null) {
            for( List<PathElement> list : paths ) {
                if( pathMatchesRegex( list, regex ) ) {
                	return true;
                }
            }
        	
        	return false;
        } else {
        	return pathMatchesRegex( primaryPath, regex );
        }

	}

    /**
     * This method checks to see if ANY node matches the supplied regex
     * @param list
     * @param regex
     * @return
     */
    private boolean pathMatchesRegex( List<PathElement> list, final Pattern regex ) {
        for( PathElement pathElement : list ) {
			if( pathElement.matchesPattern(regex) ) {
        		return true;
        	}
        }
        
        return false;
    }

    /**
     * This method checks to see if ANY node matches the supplied string
     * 
     * @param list
     * @param match
     * @return
     */
    private boolean pathMatchesString(List<PathElement> list, String match)
    {
        for( PathElement element : list ) {
			if( element.matchesString(match) ) {
        		return true;
        	}
        }
        
        return false;
    }

   

    // --------------- Getters and Setters ----------------- /
    /*
     * @see com.renriza.ui.model.xml.interfaces.TracePathCollection
     */
    public int getMaxNumberOfNodes()
    {
        return this.maxSize;
    }

    /*
    * @see com.renriza.ui.model.xml.interfaces.TracePathCollection 
    */
    public List<PathElement> getPath(int index)
    {
        // In single-path mode the index is ignored and primaryPath is returned for any value.
        if( paths == null ){
            return this.primaryPath;
        }
        return paths.get( index );
    }

    /*
     *  @see com.renriza.ui.model.xml.interfaces.TracePathCollection
     */
    public int numberOfPaths()
    {
        if( paths == null ){
            // Reports 1 even when nothing has been added yet, because primaryPath always exists in
            // single-path mode.
            return 1;
        }
        return paths.size();
    }
    
    // ------------------ Setters ------------------ /
    
    /*
     * @see TracePathCollection
     */
    public void startNewPath() 
    {
    	startNewPath( new ArrayList<PathElement>() );
    }

    /**
     * The first call moves currentIndex to 0 and copies the given list's nodes into primaryPath.
     * The second call moves primaryPath into paths before appending. Calls from the
     * synchronized add methods re-enter this lock.
     */
    private synchronized void startNewPath(List<PathElement> list)
    {
        currentIndex++;
        if( currentIndex == 0 ) {
            primaryPath.addAll( list );
            calculateCountsForPath( primaryPath );
        }
        // This must run before the currentIndex >= 1 block, so that the first path keeps index 0
        // ahead of the new one.
        if( currentIndex == 1 ) {
            paths = new ArrayList<>();
            paths.add(primaryPath);
            primaryPath = null;
        }
        if( currentIndex >= 1 ) {
            // If paths is missing here, a new list is created and a warning is logged instead of
            // failing on null.
            if( paths == null ) {
                paths = new ArrayList<>();
                MessageManager.logWarn("TracePathCollectionImpl.paths is null, currentIndex = " + currentIndex + ";");
            }
            paths.add( list );
            calculateCountsForPath( list );
        }
    }

    /*
     * @see TracePathCollection
     */
    public synchronized void addPathNode( PathElement node )
    {
        // Adding a node before any startNewPath implicitly opens path 0.
        if( currentIndex == -1 ) {
            startNewPath();
        }
        List<PathElement> list = getPath(currentIndex);
        list.add( node );
        calculateCountsForPath( list );
    }
    
    /*
     * @see TracePathCollection
     */
    public synchronized void addPathNodes(List<PathElement> nodes)
    {
        if( currentIndex == -1 ) {
            startNewPath();
        }
        
        List<PathElement> list = getPath(currentIndex);
        // Guards against getPath returning null for the current index; the nodes are then dropped
        // with a warning.
        if( list != null ){
	        list.addAll( nodes );
	        calculateCountsForPath( list );
        } else {
        	MessageManager.logWarn("Empty(null) getPath() in TracePathCollectionImpl.");
        }
    }

    /**
     * This method add a path to the traces path list
     * @param nodeList the path to add - cannot be null
     */
    public void addPath( List<PathElement> nodeList )
    {
        startNewPath( nodeList );
    }
    
    /*
     * @see TracePathCollection
     */
    public void setPrimary( PathElement sourceLocation )
    {
        primary = sourceLocation;
    }

    /*
     * @see TracePathCollection
     */
    public PathElement getPrimary()
    {
        return primary;
    }

    /*
     * @see TracePathCollection
     */
    public void setSource( PathElement sourceLocation )
    {
        sourceElement = sourceLocation;   
    }

    /**
     * Updates the maximum number of nodes with the size of the given path
     * 
     * @param arrayList
     */
    private void calculateCountsForPath( List<PathElement> arrayList )
    {   
        if( maxSize < arrayList.size() ){
            maxSize = arrayList.size();
        } 
    }
    
    public long sizeOf()
    {
    	// This is a rough byte estimate. Each absent element counts 4, and each present element
    	// adds its own sizeOf.
    	long size = 12;
    	
    	size += sourceElement == null ? 4 : sourceElement.sizeOf();
    	size += primary == null ? 4 : primary.sizeOf();
    	
    	if (primaryPath != null) {
			for (PathElement next : primaryPath) {
				if (next != null) {
					size += next.sizeOf();
				}
			}
		}
		if (paths != null) {
			for (List<PathElement> nextList : paths) {
				if (nextList != null) {
					for (PathElement next : nextList) {
						if (next != null) {
							size += next.sizeOf();
						}
					}
				}
			}
		}

        return size;
    }
}
