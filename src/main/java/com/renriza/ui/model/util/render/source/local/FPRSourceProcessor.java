/*
 * Command-line tool that renders every source file stored in an FPR zip archive into HTML under an
 * output directory, optionally copies the raw sources beside them, and checks the archive's source
 * and cross-reference indexes against optional list files. main parses flags and loads the lists.
 * processFPR then opens the archive, reads both XML property indexes, and renders each indexed
 * path through SourceFileRenderer into a WriterSourceDestination, with ZipFileProvider supplying
 * source and xref data. processFPR returns true when anything failed, and main turns that into
 * exit status 1.
 */
package com.renriza.ui.model.util.render.source.local;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.pub.sourcecodeprovider.SourceFileProvider;
import com.renriza.ui.model.util.AbstractCommandlineInterface;
import com.renriza.ui.model.util.render.source.SourceFileRenderer;
import com.renriza.ui.model.util.render.source.flex.SourceElementRendererProviderImpl;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FPRSourceProcessor extends AbstractCommandlineInterface {

	static ILogger logger = MessageManager.getLogger(FPRSourceProcessor.class);
	
	private static String fprFileFlag = "-fpr";
	private static String outputDirFlag = "-outputDir";
	private static String fileListFlag = "-fileList";
	private static String locationListFlag = "-locationList";
	private static String copySourceFlag = "-copySource";
	private static String verifyFlag = "-verify";

	/**
	 * Set by main from -verify and read by processFPR to force the index comparison.
	 */
	private static boolean verify=false;

	static {
		knownFlags = Arrays.asList(new String[]{fprFileFlag, outputDirFlag});
	}

	/**
	 * Tokens that match no flag and do not start with a dash are ignored. Any unknown dash token
	 * throws before the archive is opened.
	 */
	public static void main(String[] args) throws IOException {
		List<String> argsList = preProcessArgs(args);
		File fprFile = null;
		File outputDir = null;
		File fileList=null;
		File locationList=null;
		boolean copySource =false;
		for(int i=0; i<argsList.size();i++) {
			String arg = argsList.get(i);
			if(arg.equals(fprFileFlag)) {
				fprFile = new File(parseFlagValue(i,argsList,fprFileFlag));
			} else if(arg.equals(outputDirFlag)) {
				outputDir = new File(parseFlagValue(i,argsList,outputDirFlag));
			} else if(arg.equals(fileListFlag)) {
				fileList = new File(parseFlagValue(i,argsList,fileListFlag));
			} else if(arg.equals(locationListFlag)) {
				locationList = new File(parseFlagValue(i,argsList,locationListFlag));
			} else if(arg.equals(verifyFlag)) {
				verify=true;
			} else if(arg.equals(copySourceFlag)) {
				copySource=true;
			} else if(arg.startsWith("-")) {
				throw new RuntimeException("Unrecognized argument: "+arg);
			}
		}
		// The archive must exist and be a zip file, and the output directory must already exist;
		// neither is created here.
		if(fprFile==null ||!fprFile.exists() || !FileUtil.isZipFile(fprFile)) {
			throw new RuntimeException("Valid FPR File not passed in using: "+fprFileFlag);
		}
		if(outputDir==null || !outputDir.exists()) {
			throw new RuntimeException("Valid outdir not passed in using: "+outputDirFlag);
		}
		Set fileListSet =null;
		if(fileList!=null) {
			fileListSet=loadFileAsSet(fileList);
		}
		Set locationListSet =null;
		if(locationList!=null) {
			locationListSet=loadFileAsSet(locationList);
		}
		// processFPR returns true on failure, so true maps to exit status 1 and false to 0.
		if(processFPR(fprFile, outputDir,copySource, fileListSet, locationListSet)) {
			//this means it failed
			System.out.println("ERROR: Source processing failed");
			System.exit(1);
		} else {
			System.exit(0);
		}
	}

	/**
	 * Reads one entry per line, so duplicate lines collapse. On an IOException the stack trace is
	 * printed and the lines read so far, possibly none, are returned.
	 */
	private static Set loadFileAsSet(File fileList) {
		BufferedReader ins = null;
		HashSet<String> ret =new HashSet<String>();
		try {
			ins = new BufferedReader(new FileReader(fileList));
			String line =null;
			while((line=ins.readLine())!=null) {
				ret.add(line);
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The third set receives the -fileList entries and the fourth the -locationList entries from
	 * main; either may be null. Returns true when a file was skipped or failed to render, or when
	 * a check that sets fail found a problem.
	 */
	@SuppressWarnings("unchecked")
	private static boolean processFPR(
			File fromFPR, File targetDir,
			boolean copySource, Set filesInLocationList, Set locationListSet) throws IOException {
		ZipFile archiveFile = null;

		try {
			archiveFile = new ZipFile(fromFPR);
			// Both indexes map a relative source path to an archive entry name. A missing or
			// unreadable index aborts the run with an exception rather than a true result.
			Properties sourceIndex = loadProperties(archiveFile, "src-archive/index.xml");
			if(sourceIndex==null) {
				throw new RuntimeException("Source index not present in FPR");
			}

			Properties indexXRef = loadProperties(archiveFile, "src-xrefdata/index.xml");
			if(indexXRef==null) {
				throw new RuntimeException("XRef index not present in FPR");
			}

			
			MessageManager.logInfo("Storing "+sourceIndex.size()+" source files from source archive");

			// The two providers share the open archive and differ only in the index they resolve
			// paths through.
			ZipFileProvider fileProvider = new ZipFileProvider(archiveFile, sourceIndex);
			ZipFileProvider xRefProvider = new ZipFileProvider(archiveFile, indexXRef);
			SourceElementRendererProviderImpl sourceElementRendererProvider = new SourceElementRendererProviderImpl();
			SourceFileRenderer sourceFileRenderer = new SourceFileRenderer(
					fileProvider, null, sourceElementRendererProvider, xRefProvider);
			
			WriterSourceDestination out = null;
			boolean fail =false;
			for (Object key : sourceIndex.keySet()) {
				final String path = (String)key;
				// A key a/B.java yields a/B.java.html under the output directory.
				File file = new File(targetDir.getAbsolutePath(), path+".html");
				// Keys that resolve outside the output directory, such as ../x, are skipped and
				// mark the run failed without stopping it. With copySource, the raw copy's path is
				// checked too.
				if(!isInsideDir(targetDir, file) || (copySource && !isInsideDir(targetDir, new File(targetDir.getAbsolutePath(), path)))) {
					System.err.println("Skipping file outside of output directory: "+key);
					fail=true;
					continue;
				}
				file.getParentFile().mkdirs();
				file.createNewFile();
				
				if(copySource) {
					File file2 = new File(targetDir.getAbsolutePath(), path);
					file2.getParentFile().mkdirs();
					file2.createNewFile();
					// Copies the archive entry named by the source index to the raw source path.
					FileUtil.copy(archiveFile.getInputStream(archiveFile.getEntry(sourceIndex.getProperty(path))), new FileOutputStream(file2));
				}
				out = new WriterSourceDestination(new BufferedWriter(new FileWriter(file)));
				// Only the relative path carries data for rendering; the identifiers are zero and
				// the other values null.
				sourceFileRenderer.renderSourceFile(new SourceFileProvider.Request() {

					@Override
					public long getProjectVersionIdentifier() {
						return 0;
					}

					@Override
					public long getScanIdentifier() {
						return 0;
					}

					@Override
					public String getRelativePath() {
						return path;
					}

					public String getBasePath() {
						return null;
					}

					public String getScanBuildLabelString() {
						return null;
					}

					public String getScanBuildProjectString() {
						return null;
					}

					public String getScanBuildVersionString() {
						return null;
					}

					public String getProjectName() {
						return null;
					}

					public String getVersionName() {
						return null;
					}

				}, out);
				// finish flushes and closes the file. A rendering error stored in the destination
				// through setException is then reported and marks the run failed, and the loop
				// goes on to the next file.
				out.finish();
				if(out.getException()!=null) {
					System.err.println("Error rendering file: "+key);
					System.err.println(StringUtil.throwableToString(out.getException()));
					fail=true;
				}
			}
			// Runs when both list files were given or -verify was passed.
			if(filesInLocationList!=null && locationListSet!=null || verify) {
				if(locationListSet!=null && filesInLocationList!=null) {
					// Location-list entries absent from the file list fail the run. removeAll
					// changes this set in place.
					locationListSet.removeAll(filesInLocationList);
					if(!locationListSet.isEmpty()) {
						System.out.println("====================================");
						System.out.println("====================================");
						System.out.println("Location list contained extraneous entries");
						System.out.println("====================================");
						for(Object extra:locationListSet) {
							System.out.println("Extraneous entry: "+extra);
						}
						fail=true;
					}
				}
				// When the file list differs from the source keys, source keys missing from the
				// file list are printed. If there are none, file-list entries absent from the
				// source keys are printed instead. Neither outcome sets fail.
				Set<Object> sourceKeySet = new HashSet<Object>(sourceIndex.keySet());
				if(filesInLocationList!=null && !filesInLocationList.equals(sourceKeySet)) {
					sourceKeySet.removeAll(filesInLocationList);
					if(!sourceKeySet.isEmpty()) {
						System.out.println("====================================");
						System.out.println("====================================");
						System.out.println("Source Key set contained extraneous entries");
						System.out.println("====================================");
						for(Object extra:sourceKeySet) {
							System.out.println("Extraneous entry: "+extra);
						}
					} else {
						sourceKeySet = new HashSet<Object>(sourceIndex.keySet());
						Set ffileListSet = new HashSet(filesInLocationList);
						ffileListSet.removeAll(sourceKeySet);
						System.out.println("====================================");
						System.out.println("====================================");
						System.out.println("File list contained entries not found in Source Keys");
						System.out.println("====================================");
						for(Object extra:ffileListSet) {
							System.out.println("Missing Source Key Entry: "+extra);
						}
					}
				}
				// Same comparison against the xref keys, also without setting fail.
				Set<Object> xrefKeySet = new HashSet<Object>(indexXRef.keySet());
				if(filesInLocationList!=null && !filesInLocationList.equals(xrefKeySet)) {
					xrefKeySet.removeAll(filesInLocationList);
					if(!xrefKeySet.isEmpty()) {
						System.out.println("====================================");
						System.out.println("====================================");
						System.out.println("XRef Key set contained extraneous entries");
						System.out.println("====================================");
						for(Object extra:xrefKeySet) {
							System.out.println("Extraneous entry: "+extra);
						}
					} else {

						xrefKeySet = new HashSet<Object>(indexXRef.keySet());
						Set ffileListSet = new HashSet(filesInLocationList);
						ffileListSet.removeAll(xrefKeySet);
						System.out.println("====================================");
						System.out.println("====================================");
						System.out.println("File list contained entries not found in XRef Keys");
						System.out.println("====================================");
						for(Object extra:ffileListSet) {
							System.out.println("Missing XRef Key Entry: "+extra);
						}
					}
				}
				// Fresh copies, since the sets above were reduced by removeAll.
				sourceKeySet = new HashSet<Object>(sourceIndex.keySet());
				xrefKeySet = new HashSet<Object>(indexXRef.keySet());
				if(verify && !sourceKeySet.equals(xrefKeySet)) {
					System.out.println("====================================");
					System.out.println("====================================");
					System.out.println("XRef index and Sourceindex not equal");
					System.out.println("====================================");
					Set<Object> larger;
					Set<Object> smaller;
					if(sourceKeySet.size()>xrefKeySet.size()) {
						System.out.println("   Source index has more entries");
						System.out.println("====================================");
						larger = sourceKeySet;
						smaller = xrefKeySet;
					} else {
						System.out.println("   XRef index has more entries");
						System.out.println("====================================");
						larger = xrefKeySet;
						smaller = sourceKeySet;
					}
					// Lists only the larger set's keys that are missing from the smaller. With
					// source keys a, b, c and xref keys a, d, it prints b and c but not d.
					larger.removeAll(smaller);
					for(Object key :larger) {
						System.out.println("Unmatched key: "+key);
					}
					fail=true;
				}
			}
			return fail;
		} finally {
			// Closing the archive ends every provider stream, so it must come after all files are
			// rendered.
			FileUtil.close(archiveFile);
		}

	}

	/**
	 * Canonical paths resolve .. and symbolic links before comparing. The added separator keeps a
	 * sibling such as /out2 from passing as inside /out.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns null both when the entry is absent and when it cannot be read as XML properties. It
	 * logs the same absence message whichever index was requested.
	 */
	private static Properties loadProperties(ZipFile archiveFile, String name) {
		Properties index;
		ZipEntry indexEntry = archiveFile.getEntry(name);
		if(indexEntry==null) {
			MessageManager.logInfo("No source archive content in archive file");
			return null;
		}
		index = new Properties();
		InputStream indexIs=null;
		try {
			indexIs = archiveFile.getInputStream(indexEntry);
			index.loadFromXML(indexIs);
		} catch (IOException e) {
			MessageManager.logError("Exception reading source archive index", e);
			return null;
		} finally {
			FileUtil.close(indexIs);
		}
			
		return index;
	}

}
