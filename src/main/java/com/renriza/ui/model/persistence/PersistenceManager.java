/*
 * A singleton that owns the per-project persistence directory, two block queues, a daemon
 * persister thread and lazily created block factories. When persistence is on, full blocks go into
 * a bounded ready queue that the persister thread takes from, writing each block to a new temp
 * file. Blocks deferred with persistAfterParsing wait in an unbounded queue until project OPENED
 * moves them over. UPDATE_STARTED switches to a fresh directory, and CLOSED closes registered
 * dependants before deleting the directory.
 */
package com.renriza.ui.model.persistence;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.util.FileUtil;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * maintain a thread which takes queued blocks and persists them to disk.
 * a persisting requester waits while the queue is at its capacity.
 */
public class PersistenceManager implements ProjectStateListener{
	
	static ILogger logger = MessageManager.getLogger(PersistenceManager.class);
	
	/**
	 * Read once when the class loads; persisting() just returns it.
	 */
	private static boolean PERSISTENCE_ON = SystemUtil.getBooleanProperty(ModelConstants.PK_PERSIST_DATA_TO_DISK);
	
	private BlockingQueue<Persistable> readyToPersist;
	/**
	 * Default bound of the ready queue; put waits while this many blocks are pending.
	 */
	private int readyToPersistQueueCapacity = 100;
	
	/**
	 * Unbounded, so deferring a block never waits.
	 */
	private BlockingQueue<Persistable> persistAfterParsing;
	
	private File persistenceDir;
	
	private static final String tempFilePrefix = "fortify";
	
	private static PersistenceManager instance;
	/**
	 * Each factory is built on its first getter call and kept for the life of the singleton.
	 */
	private PersistableAttributeValueBlockFactory attributeValueBlockFactory = null;
	private PersistablePathElementBlockFactory pathElementBlockFactory = null;
	private PersistableStringBlockFactory stringBlockFactory = null;
	private PersistableScannedFileBlockFactory scannedFileBlockFactory = null;
	private PersistableNVPairBlockFactory nvPairBlockFactory = null;

	private PersistenceManager() {
		boolean persistData = persisting();
		
		Integer readyToPersistQueueLimit = SystemUtil.getIntegerProperty(ModelConstants.PK_PERSISTENCE_QUEUE_CAPACITY);
		if (readyToPersistQueueLimit != null)readyToPersistQueueCapacity = readyToPersistQueueLimit.intValue();
		
		// When persistence is off, the queues stay null and no thread starts; the factories check
		// persisting() before queuing.
		if (persistData) {
			initializeNewPersistenceDir();
			readyToPersist = new LinkedBlockingQueue<Persistable>(readyToPersistQueueCapacity);
			persistAfterParsing = new LinkedBlockingQueue<Persistable>();
			
			Thread persisterThread = new Thread(new BlockPersister()); // it's waiting on the same queue to take objects
			// A daemon thread, so the endless take loop does not keep the JVM alive.
			persisterThread.setDaemon(true);
			persisterThread.start();
		}
	}
	
	
	
	public boolean persisting() {
		return PERSISTENCE_ON;
	}
	
	public static PersistenceManager getInstance() {
		// Created on first call; every caller then shares this one instance and its queues.
		if (instance == null) instance = new PersistenceManager();
		return instance;
	}

	void initializeNewPersistenceDir() {
		// A random UUID gives each project or update its own directory name.
		String persistenceDirProjectId = UUID.randomUUID().toString();
		persistenceDir = ModelPathManager.getPersistedProjectDirectory(persistenceDirProjectId);
		
		// if we're reusing anything in dir, the parent location would still exists, ensure we have a clean dir for the project:
		File parentDir = persistenceDir.getParentFile(); // parent dir for project dirs
		if (parentDir != null && parentDir.exists()) {
			// File.delete removes a directory only when it is empty, so this has no effect while
			// other project directories remain.
			parentDir.delete();
		} // the project dir itself is created by filewriters in the call to ensure path exists...
	}
	
	public void persistAfterParsing(Persistable p) throws InterruptedException {
		persistAfterParsing.put(p);
	}

	public void persistRightAway(Persistable p) throws InterruptedException{
		// Waits while the ready queue is at capacity.
		readyToPersist.put(p);
	}
	
	class BlockPersister implements Runnable {
		@Override
		public void run() {
			while(true) {
				Persistable p = null;
				try {
					// The loop ends only when take is interrupted; an IOException is logged and
					// the next block is taken.
					p = readyToPersist.take(); // block until element is available
				} catch (InterruptedException e) {
					MessageManager.logError("Persisting thread interrupted",e);
					break;
				}
				try {
					// Runs before every write, because CLOSED may have deleted the directory or
					// UPDATE_STARTED may have switched to a new one.
					FileUtil.ensurePathExists(persistenceDir.getAbsolutePath());
					String tempFileSuffix = p.getTempFileSuffix();
					// Produces a unique name of the form fortify<random>.<suffix> inside the
					// current persistence directory.
					File fToPersitTo = File.createTempFile(tempFilePrefix, "."+ tempFileSuffix, persistenceDir);
					p.persistToDisk(fToPersitTo);
				} catch (IOException e) {
					MessageManager.logError("Error persisting file",e);
				}
			}
		}
	}

	public PersistablePathElementBlockFactory getPathElementBlockFactory() {
		if (pathElementBlockFactory == null) pathElementBlockFactory = new PersistablePathElementBlockFactory();
		return pathElementBlockFactory;
	}

	public PersistableStringBlockFactory getStringBlockFactory() {
		if (stringBlockFactory == null) stringBlockFactory = new PersistableStringBlockFactory();
		return stringBlockFactory;
	}

	public PersistableAttributeValueBlockFactory getAttributeValueBlockFactory() {
		if (attributeValueBlockFactory == null) attributeValueBlockFactory = new PersistableAttributeValueBlockFactory();
		return attributeValueBlockFactory;
	}

	public PersistableScannedFileBlockFactory getScannedFileBlockFactory() {
		if (scannedFileBlockFactory == null) scannedFileBlockFactory = new PersistableScannedFileBlockFactory();
		return scannedFileBlockFactory;
	}



	public PersistableNVPairBlockFactory getNVPairBlockFactory() {
		if (nvPairBlockFactory == null) nvPairBlockFactory = new PersistableNVPairBlockFactory();
		return nvPairBlockFactory;
	}



	@Override
	public void notify(Project p, ProjectChangeEvent pce) {
		if (pce == ProjectChangeEvent.CLOSED) {
			notifyDependants();
			deletePersistenceDir(persistenceDir);
		} else if (pce == ProjectChangeEvent.OPENED) {
			if (persisting()) {
				// Draining runs on its own thread so notify returns without waiting for queue
				// space.
				Thread drainThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							while(!persistAfterParsing.isEmpty()) {
								// Moves at most the free space minus 5, leaving room for factory
								// puts: with capacity 100 and 30 pending, up to 65 blocks move;
								// with fewer than 6 free slots, nothing moves and the loop repeats
								// until the persister frees space.
								persistAfterParsing.drainTo(readyToPersist, readyToPersist.remainingCapacity()-5);
							}
							// Swaps in a fresh empty queue once the old one has been emptied.
							persistAfterParsing = new LinkedBlockingQueue<Persistable>(); // reset
						} catch (Exception e) {
							MessageManager.logError("Error draining persistence queue", e);
						}
					}
				});
				drainThread.start();
			}
		} else if (pce == ProjectChangeEvent.UPDATE_STARTED) {
			// new updated project, new persistence folder
			initializeNewPersistenceDir();
		}
	}



	private void deletePersistenceDir(File deleteDir) {
		if (deleteDir != null && deleteDir.exists()) {
			// Files are removed first so the directory and then its parent can be deleted as empty
			// directories.
			File[] files = deleteDir.listFiles();
			for (File file : files) {
				file.delete();
			}
			deleteDir.delete();
			File parentFile = deleteDir.getParentFile();
			if (parentFile != null && parentFile.exists()) parentFile.delete();
		}
	}
	
	/**
	 * Closed on CLOSED before the directory is deleted.
	 */
	private ArrayList<Dependant> dependants;
	private void notifyDependants() {
		if (dependants != null) {
			// Iterating over a copy lets close() call removeDependant without a
			// ConcurrentModificationException.
			ArrayList<Dependant> dependantsCopy = new ArrayList<Dependant> (dependants);
			for (Iterator it = dependantsCopy.iterator(); it.hasNext();) {
				Dependant next = (Dependant) it.next();
				next.close();
			}
		}
	}

	void addDependant(Dependant dp) {
		if (dependants == null) dependants = new ArrayList<Dependant>();
		// Duplicates are ignored, so each dependant is closed at most once per CLOSED event.
		if (! dependants.contains(dp)) dependants.add(dp);
	}
	
	void removeDependant(Dependant dp) {
		if (dependants != null) dependants.remove(dp);
	}
	
	File getPersistenceDir() {
		return persistenceDir;
	}
	
	interface Dependant {
		void close();
	}
}
