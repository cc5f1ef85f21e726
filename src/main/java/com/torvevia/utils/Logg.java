/*
 * Appends text lines to a fixed log file, creating the file and its parent directories on first
 * use. Each failure is printed as a stack trace and not thrown to the caller.
 */
package com.torvevia.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Logg{
	public static final String LOG="/sdcard/log.txt";
	
	public static int liuliang = 0;
	
	/**
	 * A static method that shares the class name. Each call opens the file, appends one entry and
	 * closes it again.
	 */
	public static void Logg(String s){
		try {
			writeFile(LOG, s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void writeFile(String filepath, String str) throws IOException { 
		FileOutputStream fOut = null; 
		OutputStreamWriter osw = null; 
		File file = new File(filepath); 
		// Parent directories are taken from the path up to the last slash. If creating the file
		// fails, the error is printed and the append is still attempted.
		if (!file.isFile()) { 
			try { 
				String pa = filepath.substring(0, filepath.lastIndexOf("/")); 
				File p = new File(pa); 
				p.mkdirs(); 
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		} 
		try { 
			fOut = new FileOutputStream(file, true); 
			osw = new OutputStreamWriter(fOut,"UTF-8"); 
			// Each entry ends with CR LF and is written as UTF-8 in append mode, so earlier
			// entries are kept.
			str = str+"\r\n";
			osw.write(str);
			osw.flush(); 
		} catch (Exception e) { 
			e.printStackTrace();
		} finally{ 
			try{
				osw.close();
				fOut.close(); 
			}catch(IOException e){
				e.printStackTrace(); 
			} 
		} 
	}
}
