/*
 * Loads class names from a text file when the object is built, one name per line, stored
 * lowercased and trimmed, and answers case-insensitive membership checks and removals against that
 * list.
 */
package com.ws.wbem.apps.common;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;

/**
 * Classlist manager for listing managed classes
 * 
 *
 */
public class ClassList {
	private final String mFileName;
	/**
	 * Duplicate lines in the file stay as separate entries.
	 */
	private final ArrayList<String> mClassList;
	
	public ClassList(final String fileName){
		mFileName = fileName;
		mClassList = new ArrayList<String>();
		readList();
	}
	
	/**
	 * To check if a specified class name is in the class list.
	 * 
	 * @param cname class name, compared case-insensitively
	 */
	public boolean contains(final String cname) {
		if(null == cname)
			throw new IllegalArgumentException("className shall not be null!");
		// Only the argument is lowercased, not trimmed, so " Foo" does not match a stored "foo".
		return mClassList.contains(cname.toLowerCase());
	}
	
	/**
	 * To remove a specified class name from the class list.
	 * 
	 * @param cname
	 */
	public void remove(final String cname) {
		if(null != cname){
			// ArrayList.remove drops only the first match, so a name listed twice in the file is
			// still contained after one removal.
			mClassList.remove(cname.toLowerCase());			
		}
	}
	/**
	 *  Load managed class name list from the file given at construction.
	 *  Lines starting with "//" are skipped.
	 */
	public void readList(){
		if(mFileName == null || mFileName.length()==0)
			;
		else{				
			try{
				final FileInputStream    fis = new FileInputStream(mFileName);			
				final InputStreamReader isr = new InputStreamReader(fis);			
				final LineNumberReader   lr = new LineNumberReader(isr);
				String                 line = null;
				while ((line = lr.readLine()) != null) {
					// The "//" test runs before trimming, so an indented comment line is kept as
					// an entry, and a blank line becomes an empty-string entry.
					if (line.startsWith("//"))
						continue;
					mClassList.add(line.toLowerCase().trim());
				}                                               
				fis.close();
			}catch(Throwable t){
				System.err.println(t);
				// Any read failure, including a missing file, ends the whole process with status
				// -1.
				System.exit(-1);
			}		
		}
	}
	
	public ArrayList<String> checkMissing(){
		final ArrayList<String> missingList = new ArrayList<String>();
		
		// Builds a new list with every remaining entry in file order, so a caller can change it
		// without affecting this list.
		if (!mClassList.isEmpty()) {
            for (final String str : mClassList) {
                missingList.add(str);
			}
        }
		return missingList;
	}
}
