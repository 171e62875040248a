/*
 * Static file helpers: existence checks and deletion, bounded writes, stripping a path to its base
 * name, extension and MIME lookup, and closing streams while printing rather than throwing any
 * close error.
 */
package com.my.decode;

import android.webkit.MimeTypeMap;

import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtility {
	
	public final static void  deleteFileIFExist(final String fileName){
		if(fileName != null){
			final File file = new File(fileName);
			if(file.exists()){
				file.delete();
			}
		}
	}

	public final static boolean fileExist(final String fileName) {
		if(fileName != null){
			final File file = new File(fileName);
			return  file.exists();
		}
		return false;
	}
	
	public final static void writeSafe(FileOutputStream fos,final byte[]buffer,int numByte) throws IOException{
		
		if(numByte <= 0){
			return;
		}
		// Clamps the count to the buffer, e.g. numByte 5000 with a 4096-byte buffer writes 4096
		// bytes; a zero or negative count writes nothing.
		numByte = numByte > buffer.length ? buffer.length : numByte;
		fos.write(buffer,0,numByte);
	}
	
	
	/**
	 * Returns the byte count read, or -1 at end of stream as FileInputStream.read does.
	 */
	public final static int readSafe(FileInputStream fos,final  byte[]buffer) throws IOException{
		final int ret = fos.read(buffer);
		return ret;
	}
	
	
	/**
	 * Traces: "/a/b/song.mp3" gives "song"; "/a/.cfg" keeps ".cfg" because a dot right after the
	 * last slash is not treated as an extension; a path ending in "/" gives null.
	 */
	public final static String parseFileNameFrom(final String path){
		if(StringUtil.isEmpty(path)){
			return null;
		}
		int index = path.lastIndexOf('.');
		String pathNoExt = path;
		if(index > path.lastIndexOf('/') + 1){
			pathNoExt = path.substring(0, index);
		}
		index = pathNoExt.lastIndexOf("/");
		if(index >= 0){
			if(index == pathNoExt.length() -1){
				return null;
			}
			pathNoExt = pathNoExt.substring(index+1);
		}
		return pathNoExt;
	}
	
	public final static void deleteIfExist(final String path){
		if(!StringUtil.isEmpty(path)){
			final File file = new File(path);
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	
	/** 
	 * 根据文件名获取从后往前第一个"."后的字符串。 
	 * 如果没有"."，返回空字符串。 
	 */  
	public static String getExtension(String fileName) {  
	    // "a.tar.gz" gives "gz"; a name without a dot gives "".
	    if (fileName == null) return "";  
	    int index = fileName.lastIndexOf(".");  
	    return index == -1 ? "" : fileName.substring(index + 1);  
	}  

	/** 
	 * 根据文件名获取mime type 
	 */  
	public static String getMimeType(String fileName) {  
	    String extension = getExtension(fileName);  
	    // MimeTypeMap returns null for an extension it does not know, including "".
	    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);  
	}  

	/** 
	 * 根据文件路径获取mime type 
	 */  
	public static String getMimeType(File file) {  
	    // The file must be non-null; only its name is used, not its contents.
	    return getMimeType(file.getName());  
	}
	
	
	
	/**
	 * Close errors are printed and never rethrown, so callers can use this in cleanup paths.
	 */
	public static void closeInputStreamSilent(final InputStream is){
		if(is == null){
			return;
		}
		try {
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	public static void closeOutputStreamSilent(final OutputStream os){
		if(os == null){
			return;
		}
		try {
			os.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
}
