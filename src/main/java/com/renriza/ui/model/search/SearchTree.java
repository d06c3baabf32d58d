/*
 * Holds a boolean search expression as a binary tree whose leaves carry queries and whose inner
 * nodes carry AND or OR. The tree is built by chaining and/or calls or from a list, where each new
 * query becomes the left child of a new operation node above the old root. Edits such as remove,
 * andBefore and prune find nodes by structural equality and splice children in place, then notify
 * the registered listeners. The expression is evaluated bottom-up, either to a boolean through a
 * Matcher or to a set through a ValueMaker. Traversal visits the right subtree, then the node,
 * then the left subtree, so chained queries come out in the order they were added.
 */
package com.renriza.ui.model.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class SearchTree<Q> {
	/**
	 * Shared empty tree whose root node is built immutable, so the node's setters do nothing.
	 * Overriding setRoot makes and, or, clear and the remove paths throw
	 * UnsupportedOperationException on this instance. Callers must create a new tree instead of
	 * editing it.
	 */
	public static final SearchTree<?> EMPTY = new SearchTree(new Node(false)) {
		
		@Override
		void setRoot(Node root) {
			throw new UnsupportedOperationException("Empty SearchTree is immutable");
		}
	};

	/**
	 * Returns the one shared EMPTY instance for every type argument; the cast holds only because
	 * that instance never stores a query.
	 */
	@SuppressWarnings("unchecked")
	public static final <T> SearchTree<T> empty() {
		return (SearchTree<T>) EMPTY;
	}

	public static enum OPERATION {
		AND {

			@Override
			public String toString() {
				return "AND";
			}

			// AND ranks above OR (2 versus 1), so a caller that compares precedences groups AND
			// terms first.
			@Override	
			public byte getPrecedence() { return 2;}
			
			@Override
			public boolean operateBoolean(boolean a, boolean b) {
				return a && b;
			}

			// Copies a into a new LinkedHashSet, so neither input is changed and the result keeps
			// a's order. A null a counts as empty, giving an empty result. A null b skips the
			// retainAll step, so all of a is kept.
			@Override
			public <V> Set<V> operateSet(Set<V> a, Set<V> b) {
				Set<V> result = new LinkedHashSet<V>(a == null ? Collections.<V>emptySet() : a);
				if (b != null)
					result.retainAll(b);
				return result;
			}

		},
		OR {
			@Override
			public String toString() {
				return "OR";
			}
			
			@Override	
			public byte getPrecedence() { return 1;}

			@Override
			public boolean operateBoolean(boolean a, boolean b) {
				return a || b;
			}

			// Union that keeps a's order and appends new members of b; a null on either side adds
			// nothing.
			@Override
			public <V> Set<V> operateSet(Set<V> a, Set<V> b) {
				Set<V> result = new LinkedHashSet<V>(a == null ? Collections.<V>emptySet() : a);
				if (b != null)
					result.addAll(b);
				return result;
			}
		};

		public abstract byte getPrecedence();
		public abstract boolean operateBoolean(boolean a, boolean b);

		public abstract <V> Set<V> operateSet(Set<V> a, Set<V> b);
	}

	/**
	 * Immutable holder that can only be made through createPair; toString labels first as the
	 * modifier and second as the term.
	 */
	public static class Pair<K, V> {
		public final K first;
		public final V second;

		private Pair(K first, V second) {
			this.first = first;
			this.second = second;
		}

		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			result.append("Modifier:").append(first).append(" Term:").append(second);
			return result.toString();
		}

	}

	/**
	 * A leaf has a query and no operation. An inner node has an operation and two children. A node
	 * with neither query nor operation counts as empty; andBefore creates such nodes as
	 * placeholders.
	 */
	public static class Node<T> {
		private T query;
		private OPERATION operation;
		private Node<T> left;
		private Node<T> right;
		/**
		 * When false, updateQuery, changeOperationTo, setLeft and setRight silently do nothing.
		 * Only EMPTY's root is built this way; the static factories always set it to true.
		 */
		private boolean isMutable;

		private Node() {
			this(true);
		}

		private Node(boolean mutable) {
			this.isMutable = mutable;
		}

		private Node(T data) {
			this(true);
			this.query = data;
		}

		private Node(OPERATION operation) {
			this(true);
			this.operation = operation;
		}

		public void updateQuery(T data) {
			if (isMutable)
				this.query = data;
		}
		
		public void changeOperationTo(OPERATION operation) {
			if (isMutable)
				this.operation = operation;
		}

		public T getQuery() {
			return query;
		}

		public OPERATION getOperation() {
			return operation;
		}

		public Node<T> getLeft() {
			return left;
		}

		public void setLeft(Node<T> left) {
			if (isMutable)
				this.left = left;
		}

		public Node<T> getRight() {
			return right;
		}

		public void setRight(Node<T> right) {
			if (isMutable)
				this.right = right;
		}

		public boolean isOperationNode() {
			return operation != null;
		}

		public boolean isEmpty() {
			return query == null && operation == null;
		}

		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			if (query != null) {
				result.append(query.toString());
			} else {
				// Leaves print only their query; inner nodes print their operation and both
				// subtrees recursively, with "null" for a missing part.
				result.append("[Operation: ").append(operation == null ? null : operation.name()).append("(").append(left == null ? null : left.toString()).append(" / ")
						.append(right == null ? null : right.toString()).append(")]");
			}

			return result.toString();
		}

		/**
		 * Structural equality that recurses through the whole subtree and ignores the mutability
		 * flag. Two separately built leaves with equal queries therefore count as the same node,
		 * which the removal and insertion searches rely on.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj instanceof Node)
			{
				Node other = (Node)obj;
				boolean result = getOperation() != null ? getOperation().equals(other.getOperation()) : other.getOperation() == null;
				result = result && (getQuery() != null ? getQuery().equals(other.getQuery()) : other.getQuery() == null);
				result = result && (getLeft() != null ? getLeft().equals(other.getLeft()) : other.getLeft() == null);
				result = result && (getRight() != null ? getRight().equals(other.getRight()) : other.getRight() == null);
				return result;
			}
			return false;
		}

		/**
		 * Sums the hashes of the operation, the query and both subtrees, so structurally equal
		 * nodes always hash alike, as equals requires.
		 */
		@Override
		public int hashCode() {
			int result = 0;
			if (getOperation() != null)
				result += getOperation().hashCode();
			
			if (getQuery() != null)
				result += getQuery().hashCode();
			
			if (getLeft() != null)
				result += getLeft().hashCode();
			
			if (getRight() != null)
				result += getRight().hashCode();
			
			return result;
		}
	}
	
	public static interface Visitor<Q> {
		boolean visit(Node<Q> node);
	}
	
	public static interface ValueMaker<Q, V> {
		Set<V> valuesFor(Q query);
	}

	public static interface Matcher<Q, V> {
		boolean matches(Q query, V value);
	}

	public static interface Converter<Q, V> {
		V convert(Q value);
	}

	private Node<Q> myRoot;
	/**
	 * Created on the first addExpressionLogicListener call; it stays null until then, which
	 * fireExpressionLogicChanged checks.
	 */
	private ArrayList<Listener> myListeners;

	private SearchTree(Node<Q> root) {
		myRoot = root;
	}

	public Node<Q> getRoot() {
		return myRoot;
	}

	void setRoot(Node<Q> root) {
		myRoot = root;
	}

	public void clear() {
		this.setRoot(null);
	}

	/**
	 * Collects the leaf queries in traversal order. Example: and(a) then and(b) gives AND(left b,
	 * right a); the right-first walk yields [a, b].
	 */
	public List<Q> toList() {
		final List<Q> result = new ArrayList<Q>();

		Visitor<Q> visitor = new Visitor<Q>() {

			@Override
			public boolean visit(Node<Q> node) {
				if (node.getQuery() != null)
					result.add(node.getQuery());
				return true;
			}
		};

		accept(visitor);

		return result;
	}

	public static <Q> SearchTree<Q> singleton(Q data) {
		return new SearchTree<Q>(newDataNode(data));
	}

	public static <Q> SearchTree<Q> fromRootNode(Node<Q> root) {
		return new SearchTree<Q>(root);
	}

	/**
	 * An empty list leaves the stack empty, so pop throws EmptyStackException. Otherwise the stack
	 * always holds exactly one node, which becomes the root.
	 */
	public static <Q> SearchTree<Q> fromList(List<Q> queries) {
		Stack<Node<Q>> stack = new Stack<Node<Q>>();

		for (Q next : queries)
			pushNextNode(next, stack);

		return fromRootNode(stack.pop());
	}

	protected static <Q> SearchTree<Q> fromArray(Q... queries) {
		Stack<Node<Q>> stack = new Stack<Node<Q>>();
		for (Q next : queries)
			pushNextNode(next, stack);

		return fromRootNode(stack.pop());
	}

	// Each new query is ANDed with everything pushed so far
	private static <Q> void pushNextNode(Q data, Stack<Node<Q>> stack) {
		// Example with [a, b, c]: a is pushed alone, then b gives AND(b, a), then c gives AND(c,
		// AND(b, a)).
		if (stack.isEmpty()) {
			stack.push(newDataNode(data));
		} else {
			Node<Q> operation = SearchTree.<Q> newOperationNode(OPERATION.AND);
			operation.left = newDataNode(data);
			operation.right = stack.pop();
			stack.push(operation);
		}
	}

	public static <K, V> Pair<K, V> createPair(K first, V second) {
		return new Pair<K, V>(first, second);
	}

	public static <T> Node<T> newDataNode(T data) {
		return new Node<T>(data);
	}

	public static <T> Node<T> newOperationNode(OPERATION operation) {
		return new Node<T>(operation);
	}

	public boolean isEmpty() {
		return myRoot == null || myRoot.isEmpty();
	}

	/**
	 * On an empty tree the new leaf becomes the root. Otherwise a new AND takes the old root as
	 * its right child and the new leaf as its left. Listeners are told in either case and the same
	 * tree is returned, so calls can be chained.
	 */
	public SearchTree<Q> and(Q data) {
		final Node<Q> newNode = newDataNode(data);

		if (isEmpty())
			setRoot(newNode);
		else {
			Node<Q> operation = newOperationNode(OPERATION.AND);
			operation.setRight(myRoot);
			operation.setLeft(newNode);
			setRoot(operation);
		}

		fireExpressionLogicChanged(newNode);
		return this;
	}

	public SearchTree<Q> or(Q data) {
		final Node<Q> newNode = newDataNode(data);

		if (isEmpty())
			setRoot(newNode);
		else {
			Node<Q> operation = newOperationNode(OPERATION.OR);
			operation.setRight(myRoot);
			operation.setLeft(newNode);
			setRoot(operation);
		}
		fireExpressionLogicChanged(newNode);
		return this;
	}

	/**
	 * The parent is looked up first because removal replaces the parent with the sibling of the
	 * matched child. Matching compares query equality, so the first equal query found in
	 * right-first order is the one removed.
	 */
	public boolean remove(final Q toRemove) {
		Node<Q> parent = findParentNodeFor(toRemove);

		return remove(parent, new Matcher<Node<Q>, Q>() {
			@Override
			public boolean matches(Node<Q> node, Q value) {
				return node != null && node.getQuery() != null && node.getQuery().equals(toRemove);
			}
		});
	}

	public boolean remove(final Node<Q> toRemove) {
		Node<Q> parent = findParentNodeFor(toRemove);
		return remove(parent, new Matcher<Node<Q>, Q>() {
			@Override
			public boolean matches(Node<Q> node, Q value) {
				return node != null && node.equals(toRemove);
			}
		});

	}

	// Removes the matching child of parent and replaces parent with its other child
	private boolean remove(Node<Q> parent, Matcher<Node<Q>, Q> matcher) {
		if (isEmpty() || matcher == null)
			return false;

		boolean removed = false;
		Node<Q> toRemove = null;

		// A root that matches empties the whole tree. Removing a whole subtree this way is only
		// possible at the root; anywhere else a parent must have been found.
		if (matcher.matches(myRoot, null)) {
			toRemove = myRoot;
			setRoot(null);
			removed = true;
		} else if (parent != null) {
			// If the left child does not match, the right child is taken as the one to remove
			// without testing it.
			boolean isLeftChild = matcher.matches(parent.getLeft(), null);
			toRemove = isLeftChild ? parent.getLeft() : parent.getRight();
			Node<Q> otherChild = isLeftChild ? parent.getRight() : parent.getLeft();

			// Example: removing a from AND(left b, right a) finds the root as parent, so b becomes
			// the new root.
			if (parent.equals(myRoot)) {
				setRoot(otherChild);
				removed = true;
			} else {
				// The parent is then replaced in the grandparent's link that points to it,
				// dropping both the parent's operation and the removed child.
				Node<Q> grandParent = findParentNodeFor(parent);

				if (grandParent.getLeft().equals(parent)) {
					grandParent.setLeft(otherChild);
					removed = true;
				} else if (grandParent.getRight().equals(parent)) {
					grandParent.setRight(otherChild);
					removed = true;
				}
			}
		}

		if (removed)
			fireExpressionLogicChanged(toRemove);

		return removed;
	}

	/**
	 * The operation node is fully built before the splice. nodeToMove becomes its left child and
	 * an empty leaf its right child. insertBefore then puts the operation where nodeToMove was,
	 * leaving a slot for a query to be filled in later with updateQuery.
	 */
	public boolean andBefore(Node<Q> nodeToMove) {
		Node<Q> operation = newOperationNode(OPERATION.AND);
		operation.setLeft(nodeToMove);
		operation.setRight(newDataNode(null));

		return insertBefore(nodeToMove, operation);
	}

	public boolean orBefore(Node<Q> nodeToMove) {
		Node<Q> operation = newOperationNode(OPERATION.OR);
		operation.setLeft(nodeToMove);
		operation.setRight(newDataNode(null));

		return insertBefore(nodeToMove, operation);
	}

	/**
	 * The one-element arrays let the anonymous visitor write results back to this method. If the
	 * root is null or equals nodeToMove, newNode simply becomes the root.
	 */
	protected boolean insertBefore(final Node<Q> nodeToMove, final Node<Q> newNode) {
		final boolean[] inserted = new boolean[] { false };
		final Object[] oldNode = new Object[] { null };

		if (myRoot == null || myRoot.equals(nodeToMove)) {
			oldNode[0] = myRoot;
			setRoot(newNode);
			inserted[0] = true;
		} else {
			Visitor<Q> inserter = new Visitor<Q>() {

				@Override
				public boolean visit(Node<Q> parentNode) {
					if (!inserted[0]) {
						// Children are compared with structural equals, so the first equal subtree
						// met in right-first order is replaced. Returning false stops the walk
						// after that single insertion.
						if (parentNode.getLeft() != null && parentNode.getLeft().equals(nodeToMove)) {
							oldNode[0] = parentNode;
							parentNode.setLeft(newNode);
							inserted[0] = true;
							return false;
						}

						if (parentNode.getRight() != null && parentNode.getRight().equals(nodeToMove)) {
							oldNode[0] = parentNode;
							parentNode.setRight(newNode);
							inserted[0] = true;
							return false;
						}

						return true;
					}

					return false;
				}

			};
			accept(inserter);
		}
		
		// Listeners are notified only when a slot was found; a nodeToMove absent from the tree
		// returns false and changes nothing.
		if (inserted[0])
			fireExpressionLogicChanged((Node<Q>) oldNode[0]);

		return inserted[0];
	}

	public OPERATION findOperationFor(Q data) {
		Node<Q> parentNode = findParentNodeFor(data);
		if (parentNode == null)
			return null;

		return parentNode.getOperation();
	}

	/**
	 * Returns null for null data and also when the root itself holds the data, since the root has
	 * no parent. Otherwise it returns the first node, in right-first order, whose direct child
	 * holds an equal query.
	 */
	public Node<Q> findParentNodeFor(final Q data) {
		if (data == null)
			return null;

		final Node<Q>[] result = new Node[] { null };

		Visitor<Q> visitor = new Visitor<Q>() {

			@Override
			public boolean visit(Node<Q> node) {
				if (data.equals(myRoot.getQuery()))
					return false;
				if (node.getLeft() != null && data.equals(node.getLeft().getQuery())) {
					result[0] = node;
					return false;
				}

				if (node.getRight() != null && data.equals(node.getRight().getQuery())) {
					result[0] = node;
					return false;
				}

				return true;
			}
		};

		accept(visitor);

		return result[0];
	}

	/**
	 * Same search as the query version, but it matches whole subtrees with structural equals and
	 * has no root check, so asking for the root returns null.
	 */
	public Node<Q> findParentNodeFor(final Node<Q> toFind) {
		if (toFind == null)
			return null;

		final Node<Q>[] result = new Node[] { null };

		Visitor<Q> visitor = new Visitor<Q>() {

			@Override
			public boolean visit(Node<Q> node) {
				if (node.getLeft() != null && node.getLeft().equals(toFind)) {
					result[0] = node;
					return false;
				}

				if (node.getRight() != null && node.getRight().equals(toFind)) {
					result[0] = node;
					return false;
				}

				return true;
			}
		};

		accept(visitor);

		return result[0];
	}

	/**
	 * Returns the first node in right-first order whose query equals data; operation nodes never
	 * match because their query is null.
	 */
	public Node<Q> findNodeFor(final Q data) {
		if (data == null)
			return null;

		final Node<Q>[] result = new Node[] { null };

		Visitor<Q> visitor = new Visitor<Q>() {

			@Override
			public boolean visit(Node<Q> node) {

				if (data.equals(node.getQuery())) {
					result[0] = node;
					return false;
				}

				return true;
			}
		};

		accept(visitor);

		return result[0];
	}

	/**
	 * An empty tree counts every value as leftmost, and the same holds for isRightmost.
	 */
	public boolean isLeftmost(Q data) {

		if (isEmpty())
			return true;

		return isLeftmostOrRightmost(myRoot, data, true);
	}

	public boolean isRightmost(Q data) {

		if (isEmpty())
			return true;
		return isLeftmostOrRightmost(myRoot, data, false);
	}

	/**
	 * Follows only left (or only right) links until a node has no child on that side, then
	 * compares that node's query by identity or equals. Example: in AND(left b, right a) the
	 * leftmost query is b and the rightmost is a.
	 */
	private boolean isLeftmostOrRightmost(Node<Q> node, Q data, boolean leftNotRight) {

		if (leftNotRight ? node.getLeft() == null : node.getRight() == null)
			return node.getQuery() == data || (data != null && data.equals(node.getQuery()));

		return isLeftmostOrRightmost(leftNotRight ? node.getLeft() : node.getRight(), data, leftNotRight);	
	}

	public <V> boolean matches(Matcher<Q, V> matcher, V value) {
		return myRoot != null && matches(myRoot, matcher, value);
	}

	/**
	 * Both subtrees are always evaluated, right first, with no short-circuit. A node that lacks
	 * one child and has a null query yields false.
	 */
	protected <V> boolean matches(Node<Q> node, Matcher<Q, V> matcher, V value) {
		boolean result = false;

		if (node.getLeft() != null && node.getRight() != null) {
			boolean rightResult = matches(node.getRight(), matcher, value);
			boolean leftResult = matches(node.getLeft(), matcher, value);
			result = doLogicOperation(node, leftResult, rightResult);
		} else if (node.getQuery() != null) {
			result = matcher.matches(node.getQuery(), value);
		}

		return result;
	}

	protected boolean doLogicOperation(Node<Q> node, boolean a, boolean b) {
		return node.getOperation().operateBoolean(a, b);
	}

	public <V> Set<V> resultSet(ValueMaker<Q, V> valueMaker) {
		return isEmpty() ? new LinkedHashSet<V>() : resultSet(myRoot, valueMaker);
	}

	/**
	 * Any node without two children is treated as a leaf, and its query is passed to valueMaker
	 * even when it is null, such as an empty placeholder. The left result is passed as the first
	 * set, so the result keeps the left subtree's order.
	 */
	protected <V> Set<V> resultSet(Node<Q> node, ValueMaker<Q, V> valueMaker) {
		Set<V> ownResult = null;
		if (node.getLeft() != null && node.getRight() != null) {
			Set<V> rightResult = resultSet(node.getRight(), valueMaker);
			Set<V> leftResult = resultSet(node.getLeft(), valueMaker);
			ownResult = doSetOperation(node, leftResult, rightResult);
		} else {
			ownResult = valueMaker.valuesFor(node.getQuery());
		}

		return ownResult;
	}

	protected <V> Set<V> doSetOperation(Node<Q> node, Set<V> a, Set<V> b) {
		return node.getOperation().operateSet(a, b);
	}

	/**
	 * Empty trees, with a null root or a root lacking both query and operation, are never visited.
	 */
	public void accept(Visitor<Q> visitor) {
		if (!isEmpty())
			accept(myRoot, visitor);
	}

	// Visits right subtree, then the node, then left subtree; stops once the visitor returns false
	protected boolean accept(Node<Q> node, Visitor<Q> visitor) {
		boolean proceed = true;
		if (proceed && node.getRight() != null)
			proceed = accept(node.getRight(), visitor);

		if (proceed)
			proceed = visitor.visit(node);

		if (proceed && node.getLeft() != null)
			proceed = accept(node.getLeft(), visitor);

		return proceed;
	}

	@Override
	public String toString() {
		return isEmpty() ? "<empty>" : myRoot.toString();
	}

	/**
	 * A null root yields a new tree with a null root. Otherwise the copy has the same shape and
	 * operations, every query is converted, and all of its nodes are mutable. Listeners and the
	 * operators flag are not carried over.
	 */
	public <V> SearchTree<V> convertValues(Converter<Q, V> converter) {
		SearchTree<V> result = null;

		if (myRoot == null)
			result = new SearchTree<V>(null);
		else
			result = new SearchTree<V>(convertValues(myRoot, converter));

		return result;
	}

	protected <V> Node<V> convertValues(Node<Q> node, Converter<Q, V> converter) {
		Node<V> converted = newOperationNode(node.operation);
		converted.query = node.query == null ? null : converter.convert(node.query);
		converted.right = node.right == null ? null : convertValues(node.right, converter);
		converted.left = node.left == null ? null : convertValues(node.left, converter);

		return converted;
	}
	
	/**
	 * The converter builds each node, then its children are set from the recursive conversion of
	 * the original children. Any exception from the converter is rethrown wrapped in a
	 * RuntimeException.
	 */
	public <V> SearchTree<V> convertNodes(Converter<Node<Q>, Node<V>> converter) {
		SearchTree<V> result = null;

		if (myRoot == null)
			result = new SearchTree<V>(null);
		else
			try {
				result = new SearchTree<V>(convertNodes(myRoot, converter));
			} catch (Exception e) {
			result = new SearchTree<V>(null);
			throw new RuntimeException(e);
			}

		return result;
	}

	protected <V> Node<V> convertNodes(Node<Q> node, Converter<Node<Q>, Node<V>> converter) throws Exception {
		Node<V> converted = null;
		try {
		converted = converter.convert(node);
		}
		catch (Exception e) {
			throw e;
		}
		
		if (node.right != null)
			converted.right = convertNodes(node.right, converter);

		if (node.left != null)
			converted.left = convertNodes(node.left, converter);

		return converted;
	}


	public void removeExpressionLogicListener(Listener listener) {
		if (myListeners != null)
			myListeners.remove(listener);
	}

	/**
	 * Adding a listener that is already present has no effect, so each listener is called at most
	 * once per change.
	 */
	public void addExpressionLogicListener(Listener listener) {
		if (myListeners == null)
			myListeners = new ArrayList<Listener>();

		if (!myListeners.contains(listener))
			myListeners.add(listener);
	}



	/**
	 * Listeners receive no details; the changed node is passed to this method but not forwarded.
	 */
	protected void fireExpressionLogicChanged(Node<Q> changedValue) {
		if (myListeners != null) {
			for (Listener next : myListeners) {
				next.expressionChanged();
			}
		}
	}

	/**
	 * Removes leaf nodes whose query is still null, such as placeholders left by andBefore or
	 * orBefore, by calling remove on each one as it is visited.
	 */
	public void prune() {
		accept(new Visitor<Q>() {

			@Override
			public boolean visit(Node<Q> node) {
				if (node != null && !node.isOperationNode() && node.getQuery() == null)
					SearchTree.this.remove(node);

				return true;
			}
		});
	}

	/**
	 * Stops the walk at the first OR operation node it finds.
	 */
	public boolean hasORs() {
		final boolean[] hasORs = { false };
		accept(new Visitor<Q>() {

			@Override
			public boolean visit(Node<Q> node) {
				if (node != null && node.isOperationNode() && OPERATION.OR.equals(node.getOperation())) {
					hasORs[0] = true;
					return false;
				}
				return true;
			}
		});

		return hasORs[0];
	}

	/**
	 * Defaults to true; it is only written and read through the two accessors below and plays no
	 * part in equality or evaluation.
	 */
	private boolean isParsedWithOperators = true;

	
	public void setParsedWithOperators(boolean value) {
		isParsedWithOperators = value;
	}

	public boolean isParsedWithOperators() {
		return isParsedWithOperators;
	}

	/**
	 * Two trees are equal when their roots are structurally equal; listeners and the operators
	 * flag are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj instanceof SearchTree)
		{
			@SuppressWarnings("unchecked")
			SearchTree<Q> other = (SearchTree<Q>)obj;
			Node<Q> otherRoot = other.getRoot();
			return myRoot != null ?  myRoot.equals(otherRoot) : otherRoot == null;
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		if (myRoot != null)
			return myRoot.hashCode();
		return 0;
	}

	public static interface Listener {
		void expressionChanged();
	}

}
