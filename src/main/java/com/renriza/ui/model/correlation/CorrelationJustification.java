package com.renriza.ui.model.correlation;

import com.renriza.ui.model.issue.DisplayableIssue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.CategoryMappingsProvider;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;

/**
 * Builds an undirected graph with one node per issue and an edge between two issues when a HYBRID
 * correlation rule matches them directly. Shortest paths then show the chain of rule matches that
 * links two issues that may not match each other directly.
 */
public class CorrelationJustification 
{
	/**
	 * A convenience class that represents an edge in the Graph, with pointers to the target node and weight
	 * 
	 */
	public class Edge 
	{
		private Node target;
        private double weight;
        private AttributeBasedIssueCorrelativus rule;
        private Map<IssueAttribute, StringAttributeValue> attributes;

        /**
         * Weight defaults to 1, so path distances are hop counts.
         */
        public Edge(Node target, AttributeBasedIssueCorrelativus rule, Map<IssueAttribute, StringAttributeValue> attributes) 
        {
            this(target, 1, rule, attributes);
        }

        public Edge(Node target, double weight, AttributeBasedIssueCorrelativus rule, Map<IssueAttribute, StringAttributeValue> attributes) 
        {
            this.target = target;
            this.weight = weight;
            this.rule = rule;
            // Both edges of a pair share the same attributes map, so a change through one shows
            // through the other.
            this.attributes = attributes;
        }
        
        public String getRule()
        {
        	return rule.correlationRuleDisplayName();
        }
        
        public String getRuleID()
        {
        	return rule.correlationRuleGUID();
        }
        
        public Map<IssueAttribute, StringAttributeValue> getMatchingAttributes()
        {
        	return attributes;
        }
    }
	
	/**
	 * A convenience node that represents a vertex in the graph and has a pointer to the previous node and set of adjacent edges.
	 * Implements <code>Comparable</code> so instances can be sorted in a <code>PriorityQueue</code>
	 * 
	 */
	public class Node implements Comparable<Node> 
    {
        private String IID;
        private DisplayableIssue issue;
        private List<Edge> adjacencies = new ArrayList<Edge>();
        /**
         * Infinity means not yet reached in the current computePaths run.
         */
        public double minDistance = Double.POSITIVE_INFINITY;
        /**
         * Null both on the source and on nodes that computePaths never reached.
         */
        public Node previous;
        public Edge edgeToPreviousNode;
        
        
        public Node(DisplayableIssue issue)
        {
        	this.IID = getAttributeString(issue, ImmutableAttributes.INSTANCE_ID) ;
        	this.issue = issue;
        }

        public String toString() 
        {
            return IID;
        }

        /**
         * PriorityQueue order relies on this, so minDistance must not change while the node sits
         * in the queue. Ties come out in no fixed order.
         */
        public int compareTo(Node other) 
        {
            return Double.compare(minDistance, other.minDistance);
        }
        
        public DisplayableIssue getIssue()
        {
        	return issue;
        }
    }


	private IssueCorrelationManager correlationManager = null;	

	private List<DisplayableIssue> correlatedIssues;
	private Map<String, Node> nodeMap;
	private List<IssueCorrelativus> issueCorrelativuses = null;
	
	
	public CorrelationJustification(List<DisplayableIssue> issues)
	{
		correlationManager = IntegrationUtil.getIssueCorrelationManager();
		issueCorrelativuses = correlationManager.getCorrelativusListByType(CorrelationRuleType.HYBRID);
		
        // Copies the caller's list, so later changes to it do not reach the graph.
        List<DisplayableIssue> correlatedIssues = new ArrayList<DisplayableIssue>();        

        for (DisplayableIssue issueHandle : issues) {            
            	correlatedIssues.add(issueHandle);	            	
        	}
		
		setCorrelatedIssues(correlatedIssues);
		// Rules must be loaded before this, since building edges evaluates them.
		createSearchGraph();
	}
	
	private void createSearchGraph()
	{
		// A repeated instance ID replaces the earlier node, and issues with no instance ID all
		// share one key.
		this.nodeMap = new HashMap<String, Node>();
		
		// Create a node for each of the correlated issues.  Index all nodes
		// using the instance ID as key.
		for (DisplayableIssue issue : correlatedIssues) {
			Node issueNode = new Node(issue);
			nodeMap.put(getAttributeString(issue, ImmutableAttributes.INSTANCE_ID), issueNode);
		}
		
		initializeEdges();
	}
	
	private void initializeEdges()
	{
		// Iterate over the correlated issues and add the various relationships to the Search Graph 
        for (int i = 0; i < correlatedIssues.size(); i++) {        	
        	DisplayableIssue firstIssue = correlatedIssues.get(i);        	
			// Starting j at i + 1 checks each unordered pair once; both directions get their edge
			// in getMatchingAttributes.
			for (int j = i + 1; j < correlatedIssues.size(); j++) {
				DisplayableIssue secondIssue = correlatedIssues.get(j);				
				
				// getMatchingAttributes will add the edges between the two issues
				getMatchingAttributes(firstIssue, secondIssue, true);
			}						
		}
	}
	
	/**
	 * Needed before every computePaths, because relaxation only lowers minDistance and would keep
	 * values from the previous source.
	 */
	private void resetNodes()
	{
		for (String iid : nodeMap.keySet()) {
			Node val = nodeMap.get(iid);
			val.minDistance =  Double.POSITIVE_INFINITY;
			val.previous = null;
			val.edgeToPreviousNode = null;
		}
	}
	
	/**
	 * Sets the correlated issues
	 * 
	 * @param correlatedIssues
	 */
	public void setCorrelatedIssues(List<DisplayableIssue> correlatedIssues)
	{
		// Only replaces the list; nodeMap and the edges stay as built in the constructor.
		this.correlatedIssues = correlatedIssues;
	}
		
	/**
     * Prints the shortest path from every issue in the graph to every other issue, including the
     * matching attributes of each link on the path.
     */
    public void printShortestPaths()
    {
    	// Iterate over the issues and print out the path from each issue to the others.
    	for (DisplayableIssue sourceIssue : correlatedIssues)
        {
            resetNodes();
            Node source =  nodeMap.get(getAttributeString(sourceIssue, ImmutableAttributes.INSTANCE_ID));
            computePaths(source);        
                                   
            for (DisplayableIssue targetIssue : correlatedIssues)
            {
                Node target = nodeMap.get(getAttributeString(targetIssue, ImmutableAttributes.INSTANCE_ID));
                if (target.IID.equals(source.IID)) // don't print out when comparing to yourself
                    continue;
                
                List<Node> path = getShortestPathTo(target);
                System.out.println("Shortest Path from " + getAttributeString(sourceIssue, ImmutableAttributes.INSTANCE_ID) + 
    					" -> " + getAttributeString(targetIssue, ImmutableAttributes.INSTANCE_ID) + " :\n");
                
                for (Node n : path) 
                {
                	// An unreached target has no previous, so its path holds only itself.
                	if(path.size()==1 && n.previous!=source)
                	{
                		System.out.println("NO PATH!");
                		break;
                	}                                       
                	if(n.edgeToPreviousNode!=null)
                	{
                		System.out.println("\tLink: " + n.previous.IID + " --> " + n.IID + "\n");
                		Edge e = n.edgeToPreviousNode;
                		if (e!=null)
                		{	for (IssueAttribute ia : e.attributes.keySet())
                			{
                				StringAttributeValue val = e.attributes.get(ia);                				
                				System.out.println("\t\tattrib:" + ia.toString() + " value: " + val.getString());
                			}
                			System.out.println("\n");
                		}
                	}
                }
                System.out.println("****************************************************\n");
                    
            }
            System.out.println("****************************************************\n\n");
        }
    }
    
	/**
	 * Wraps the getShortestPath method to return the length of the path between the two Issues.
	 * @param issueSource source issue 
	 * @param issueTarget target issue
	 * @return the length of the shortest path (# edges that will need to be traversed) between issueSource and issueTarget or 0 if
	 * no path exists between the two issues
	 */
	public int getShortestPathLength(DisplayableIssue issueSource, DisplayableIssue issueTarget)
	{
		int length = 0;
		
		// With unit weights, 4 nodes on the path give a length of 3. Both no path and src equal to
		// tgt give 0.
		List<Node> shortestPath = getShortestPath(issueSource, issueTarget);
		
		length = shortestPath.size();
		
		if(length>0)	
			length--;	//the number of edges is the number of nodes on the path - 1
		
		return length;
	}
	
	/**
	 * Returns the shortest path between these two <code>DisplayableIssue</code>s.
	 * 
	 * @param src - the source Displayable Issue
	 * @param tgt - the target Displayable Isuse
	 * @return list of nodes on the path between the two issues.  A list with zero elements means no path exists between them
	 */
	public List<Node> getShortestPath(DisplayableIssue src, DisplayableIssue tgt)
	{		
		List<Node> path = null;	 //return var
		
		if(src==null || tgt==null)
			return new ArrayList<Node>();
		
		Node source = nodeMap.get(IssueUtil.getInstanceID(src));
		// Resetting first means previous pointers left over from an earlier source cannot produce
		// a path.
		resetNodes();
        computePaths(source);        
                               
        Node target = nodeMap.get(IssueUtil.getInstanceID(tgt));
        
        path = getShortestPathTo(target);
        
        if(path.size()>0)
        {
        	Node firstNode = path.get(0);       	
        	// For an unreachable target the back-track stops at the target itself, so a path that
        	// does not start at src is the no-path case. When src equals tgt the path is [src] and
        	// is kept.
        	if(!firstNode.IID.equals(IssueUtil.getInstanceID(src)))
        		path.clear(); //path does not originate at src therefore no valid path exists
        }
        
        return path;
	}
	
	/**
     * Calculates the shortest path from a given source vertex to all other vertices in the graph
     * 
     * @param source the vertex to use as the 'tree root' for shortest path calculations--all other vertices in the 
     * graph have a shortest path to this vertex--or lack thereof--from this vertex 
     * 
     */
    private void computePaths(Node source)
    {
        source.minDistance = 0;
        PriorityQueue<Node> vertexQueue = new PriorityQueue<Node>();
        vertexQueue.add(source);

        while (!vertexQueue.isEmpty()) 
        {
            Node u = vertexQueue.poll(); //remove the vertex with the smallest minDistance (i.e. "greatest priority") 
                        
            // Visit each neighboring vertex and update minDistance to the relaxed distance (lesser of current minDistance or weight of 
            // edge connecting them plus the edge minDistance to source)
           
                      
            for (Edge e : u.adjacencies) 
            {               
                Node v = e.target;
                double weight = e.weight;
                double distanceThroughU = u.minDistance + weight;
	            if (distanceThroughU < v.minDistance) {
	            	//relax this adjacent vertex (i.e. the relaxed minDistance is lower than the current minDistance)
	            	//reset v's minDistance, remove it from the queue in its current priority state and reinsert it so that 
	            	//the queue can reposition it

	            	vertexQueue.remove(v);

	            	v.minDistance = distanceThroughU ;
	                v.previous = u; //make the previous (parent) of the adjacent vertex this vertex
	                v.edgeToPreviousNode = e; //keep reference to correlation rule that corresponds to this edge
	                
	                vertexQueue.add(v); // reinsert into the priority queue 
	            }
            }
        }       
    }
 
    /**
     * Back-tracks from the target vertex to identify the shortest path from the vertex provided to computePaths(source) and the
     * target vertex provided here.  This essentially follows the "previous" (or parent) pointers from child vertex to parent until
     * the source is encountered or a null-parent vertex is reached (i.e. there is no path from this vertex to the source) 
     * 
     * @param target the vertex to find the shortest path to--i.e. the "leaf" vertex in the tree for a given path
     * 
     * @return a list of vertices traversed on the path to the target vertex
     */
    private List<Node> getShortestPathTo(Node target) 
    {
        List<Node> path = new ArrayList<Node>();
        // Stops at the first node whose previous is null, which is the source when the target was
        // reached.
        for (Node vertex = target; vertex != null; vertex = vertex.previous)
            path.add(vertex);

        Collections.reverse(path);
        return path;
    }
    
    private static boolean isIgnoreAttribute(IssueAttribute issueAttribute) 
    {
        return AttributeBasedIssueCorrelativus.isContextAttribute(issueAttribute) 
        		|| issueAttribute.getId( ).equals(ImmutableAttributes.LINE_NUMBER.getId( ));    
    }

    private String FindMatchingCategory(DisplayableIssue issue1, DisplayableIssue issue2)
    {
    	String match = null;
    	
    	List<String> categoryList1 = null;
    	List<String> categoryList2 = null;

    	AttributeValue attribValue1 = issue1.getAttribute(ImmutableAttributes.CATEGORY);
		String originalCategory = ( attribValue1 == null ) ? null : attribValue1.getString( );
		// With no mapping, the issue's own category is its only candidate.
		categoryList1 = CategoryMappingsProvider.getInstance().getAllCategoryMappingValues(originalCategory,
				issue1.getAttribute( ImmutableAttributes.ANALYSIS_TYPE ).getString( ));
		if ( categoryList1 == null )
			categoryList1 = new ArrayList<String>();
		if ( categoryList1.isEmpty() )
			categoryList1.add( originalCategory );
		
		AttributeValue attribValue2 = issue2.getAttribute(ImmutableAttributes.CATEGORY);
		originalCategory = ( attribValue2 == null ) ? null : attribValue2.getString( );
		categoryList2 = CategoryMappingsProvider.getInstance().getAllCategoryMappingValues(originalCategory,
				issue2.getAttribute( ImmutableAttributes.ANALYSIS_TYPE ).getString( ));
		if ( categoryList2 == null )
			categoryList2 = new ArrayList<String>();
		if ( categoryList2.isEmpty() )
			categoryList2.add( originalCategory );

		boolean bMatchFound = false;
		// Returns the first shared value in issue1's order, or null when nothing is shared.
		for(String cat1 : categoryList1)
		{
    		for(String cat2 : categoryList2)
    		{
    			if(cat1.equals(cat2))
    			{
    				match = cat1;
    				bMatchFound = true;
    				break;
    			}			
    		}
    		if (bMatchFound)
    			break;			
		}
    	
    	return match;
    }
    
    private String FindMatchingRequestID(DisplayableIssue issue1, DisplayableIssue issue2)
    {
    	String match = null;    	
    	List<String> requestIdList1;
    	List<String> requestIdList2;

		
        AttributeValue value1 = issue1.getAttribute( ImmutableAttributes.REQUEST_ID );
        String requestIdsString1 = ( value1 == null ) ? null : value1.getString( );
        requestIdList1 = IssueUtil.requestIdsStringToList( requestIdsString1 );

        AttributeValue value2 = issue2.getAttribute( ImmutableAttributes.REQUEST_ID );
        String requestIdsString2 = ( value2 == null ) ? null : value2.getString( );
        requestIdList2 = IssueUtil.requestIdsStringToList( requestIdsString2 );
        
        // No shared ID is possible when either side has none, so the result is null.
        if (CollectionUtil.isEmpty( requestIdList1 ) || CollectionUtil.isEmpty( requestIdList2 ))
        	return match;

		boolean bMatchFound = false;
		for(String reqID1 : requestIdList1)
		{
    		for(String reqID2 : requestIdList2)
    		{
    			if(reqID1.equals(reqID2))
    			{
    				match = reqID1;
    				bMatchFound = true;
    				break;
    			}			
    		}
    		if (bMatchFound)
    			break;			
		}
    	
    	return match;
    }
    private Map<IssueAttribute,StringAttributeValue> getCorrelationJustificationMap(AttributeBasedIssueCorrelativus rule, DisplayableIssue issue1, DisplayableIssue issue2) 
    {
        boolean isMatch = false;
        
        if ( issue1 == null || issue2 == null )
        {
            return null;
        }
        
        // The TreeMap keeps attributes in natural key order, so IssueAttribute keys must be
        // Comparable.
        Map<IssueAttribute,StringAttributeValue> matchingAttributes = new TreeMap<IssueAttribute,StringAttributeValue>();
        
        SearchTree<SearchQuery> searchQueries = rule.getSearchQueries();
        // A rule without search queries, or one that either issue fails, yields no match.
        if(searchQueries!=null && IssueUtil.matches(issue1, searchQueries) && IssueUtil.matches(issue2, searchQueries))
        {
        	//Issues from the same product are not compared since they are not correlated
        	if(!IssueUtil.getProduct(issue1).equals(IssueUtil.getProduct(issue2)))
        	{
	        	isMatch = true;	    	    	       
		        List<IssueAttribute> attributeChain =  rule.getAttributeChain();
		        
		        // Any failing attribute ends the loop and clears the whole result. Skipped context
		        // attributes add nothing but do not block a match.
		        for (int i = 0; i < attributeChain.size(); i++) 
		        {   
		            IssueAttribute attrib = attributeChain.get(i);		            
	            	// context attributes are only compared when both issues include context attributes
	                if(!AttributeBasedIssueCorrelativus.isContextAttribute(attrib) || ( AttributeBasedIssueCorrelativus.includeContextAttributes(issue1) && AttributeBasedIssueCorrelativus.includeContextAttributes(issue2) ))
	                {
	                	// Category uses the "mapped" category, to see if the category
	                	// is mapped to another category.  If no mapping exists then the category
		            	// is treated as a mapping of it to itself
	                	
	                    if ( ImmutableAttributes.CATEGORY.equals( attrib ) )
	                    {
	                    	String matchedCategory = FindMatchingCategory(issue1, issue2);
	                    	if(matchedCategory==null)
	                    	{
	                    		isMatch = false;
	                    		break;	                    			
	                    	}
	                    	
	                    	matchingAttributes.put(attrib, new StringAttributeValue(matchedCategory));	                    	
	                    }
	                    else if ( ImmutableAttributes.REQUEST_ID.equals( attrib ) )
	                    {
	                    	String matchedReqID = FindMatchingRequestID(issue1,issue2);
	                    	if(matchedReqID==null)
	                    	{
	                    		isMatch = false;
	                    		break;	                    			
	                    	}
	                    	
	                    	matchingAttributes.put(attrib, new StringAttributeValue(matchedReqID));
	                    }
	                    else if ( ImmutableAttributes.FILE_NAME.equals( attrib ) )
	                    {	                     	                    	
	                    	String shortFileNameIssue1 = IssueUtil.getShortFileName(issue1);
	                    	String shortFileNameIssue2 = IssueUtil.getShortFileName(issue2);
	                         
	                    	// An issue without a file name never matches on file name.
	                    	if ( "<none>".equals( shortFileNameIssue1 ) || "<none>".equals( shortFileNameIssue2 ) )
	                    {
	                    	isMatch = false;
	                    	break;
	                    }	                    
	                         
	                    	if ( !shortFileNameIssue1.equals( shortFileNameIssue2 ) )
	                         {
	                    	isMatch = false;
	                    		break;	                    			
	                    	}
	                    
	                    	matchingAttributes.put(attrib, new StringAttributeValue(shortFileNameIssue1));	                    	
	                    }
	                    else // all other matches are basic value matches
		            {
	                    	AttributeValue attribValue1 = issue1.getAttribute(attrib);
	                    	AttributeValue attribValue2 = issue2.getAttribute(attrib);	                                                            		                    	
	                    	
	                    	// special case line numbers: unless context is included for both issues,
	                    	// line numbers only have to match when both issues have one
	                    	if(ImmutableAttributes.LINE_NUMBER.equals(attrib) && (!AttributeBasedIssueCorrelativus.includeContextAttributes(issue1) || !AttributeBasedIssueCorrelativus.includeContextAttributes(issue2)))
	                    	{
	                    		// With one side missing a line number the attribute is skipped,
	                    		// neither matching nor blocking.
	                    		if(attribValue1!=null && attribValue2!=null)
		                    	{
	                    			// if they're both not null but they're not the same value then no match
			                    	if(!attribValue1.equals(attribValue2))
		                    		{
		                    			isMatch = false;
		                    			break;
		                    		}
			                    	// otherwise, they match, so add this value to the matching list
			                    	matchingAttributes.put(attrib, new StringAttributeValue(attribValue1.getString()));                 	
		                    	}                    	
	                    	}
	                    	else //if one of them is null or they're not the same value then no match!
	                    	{
	                    		if(attribValue1 == null || attribValue2 == null || !attribValue1.equals(attribValue2))
	                    		{
	                    			isMatch = false;
	                    			break;
	                    		}	                    		
		                    	// otherwise, they match, so add this value to the matching list
		                    	matchingAttributes.put(attrib, new StringAttributeValue(attribValue1.getString()));	 
	                    	}                    	                    	                    	                                        	                        	                    	
		                }
		            }
		        }
        	}
        }
        
        // An empty map means no match. It stays empty even with isMatch true when every attribute
        // in the chain was skipped, and callers treat that as no match too.
        if(!isMatch)
        	matchingAttributes.clear();
        
        return matchingAttributes;
    }
    

    /**
     * Rules are tried in list order and the first one giving a non-empty map wins, so an issue
     * pair gets at most one edge pair. With no match this returns the last rule's empty map, or
     * null when there are no rules.
     */
    private Map<IssueAttribute, StringAttributeValue> getMatchingAttributes(DisplayableIssue issue1, DisplayableIssue issue2, boolean bCreateEdge)
	{
    	Map<IssueAttribute, StringAttributeValue> matchingAttributes = null;    	
    	

    	//loop through the correlativus list to see which rules hold for these two issues
        for (int i = 0; i < issueCorrelativuses.size(); i++)
        {
        	//check if this rule is relevant to these two issues
        	AttributeBasedIssueCorrelativus correlativus = (AttributeBasedIssueCorrelativus) issueCorrelativuses.get(i);
        	matchingAttributes = getCorrelationJustificationMap(correlativus, issue1, issue2);        
        	if (matchingAttributes!=null && !matchingAttributes.isEmpty())
        	{
        		// if matching attributes were found, create an edge from issue1 to issue2 and another
        		// edge from issue2 to issue1.  
        		if(bCreateEdge)
        		{
        			Node firstNode = nodeMap.get(getAttributeString(issue1, ImmutableAttributes.INSTANCE_ID));
                	Node secondNode = nodeMap.get(getAttributeString(issue2, ImmutableAttributes.INSTANCE_ID));
                    Edge edge1 = new Edge(firstNode, correlativus, matchingAttributes);
                    Edge edge2 = new Edge(secondNode, correlativus, matchingAttributes);                	
                    //no weights for the edges for now
                    firstNode.adjacencies.add(edge2);
                    secondNode.adjacencies.add(edge1);
        		}
        		
	        	break;
        	}	
        }
        
        return matchingAttributes;
	}
    
    /**
     * Checks only a direct rule match between the two issues and adds no edges. Issues joined only
     * through other issues return false.
     */
    public boolean IsDirectMatch(DisplayableIssue issue1, DisplayableIssue issue2)
    {
    	Map<IssueAttribute, StringAttributeValue> matchingAttributes = getMatchingAttributes(issue1, issue2, false);    	
    	return !CollectionUtil.isEmpty(matchingAttributes);
    }

	private String getAttributeString(DisplayableIssue issue, IssueAttribute attribute)
	{
		AttributeValue value = issue.getAttribute(attribute);
		
		// A missing attribute yields "" rather than null.
		return value == null ? "" :  value.getString() ;
	}	
	
}
