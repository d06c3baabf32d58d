/*
 * Keeps undo and redo stacks of StateEvent objects. Undo pops an event, reverts it and moves it to
 * the redo stack, and redo does the reverse. Closing a project clears both stacks.
 */
package com.renriza.ui.model.util;

import com.renriza.ui.model.Project;

import java.util.Stack;

public class UndoRedoManager implements ProjectStateListener {

	private Stack<StateEvent> undoStack = new Stack<StateEvent>();
	private Stack<StateEvent> redoStack = new Stack<StateEvent>();

	@Override
	public void notify(Project project, ProjectChangeEvent pce) {
		if (pce == ProjectChangeEvent.CLOSED) {
			clearHistory();
		}
	}

	private void clearHistory() {
		undoStack.clear();
		redoStack.clear();
	}

	public void storeEvent(StateEvent se) {
		// Storing a new event empties the redo stack.
		redoStack.clear();
		undoStack.push(se);
	}

	/**
	 * An empty stack makes undo, and likewise redo, a no-op.
	 */
	public void undo() {
		if (!undoStack.isEmpty()) {
			StateEvent se = undoStack.pop();

			se.undo();
			redoStack.push(se);
		}
	}

	public void redo() {
		if (!redoStack.isEmpty()) {
			StateEvent se = redoStack.pop();

			se.redo();
			undoStack.push(se);
		}
	}
}
