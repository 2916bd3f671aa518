/*
 * Resolves paths against the external storage root captured at construction, and creates, deletes
 * or writes files there. write2SDFromInput chains createSDDir and createSDFile before it streams a
 * PNG, and it removes the partial file if that fails.
 */
package com.obbetix.jinan.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	/**
	 * Set once per instance and ends with a slash, so callers pass names relative to the storage
	 * root.
	 */
	private String SDPATH;

	public FileUtil() {
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/** 获取SD卡根目录路径 */
	public String getSDPATH() {
		return SDPATH;
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// The boolean result is ignored, so an existing file comes back unchanged. A missing
		// parent directory makes this throw IOException.
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// mkdir makes only one level, so a nested dirName needs its parents to exist already.
		dir.mkdir();
		return dir;
	}

	/**
	 * 返回SD卡上指定文件名对应的File对象
	 * 
	 */
	public File isFileExist(String fileName) {
		return new File(SDPATH + fileName);
	}
   /** 
     * 删除单个文件 
     * @param   filePath    被删除文件的文件名
	* @return 如果删除成功,则返回1,如果要删除的文件不存在,返回-1,否则返回0
     */  
   
    public int deleteExit(String filePath) {  
    	// 删除文件
    	File delFile = new File(SDPATH + "/" + filePath);
    	if(delFile.exists()){
    		return delFile.delete()?1:0;
    	}
    	else{
    		return -1;
    	}
     }    

 /**
  * 递归删除文件或文件夹(包括文件夹本身)
  * @param path 要删除的文件或文件夹
  */
  public void RecursionDeleteFile(File path){  
	if(path.isFile()) {
		  path.delete();
		  return;
	}
	if(path.isDirectory()){    
		File[] childFile = path.listFiles();
		if(childFile == null || childFile.length == 0){
			path.delete();
			return;
		}
		for(File f : childFile){
			RecursionDeleteFile(f);
			}
		// Children are removed first because a directory has to be empty before it can be deleted.
		path.delete();
	}
  }  
  
  
/**
 * 将Bitmap以PNG格式写入到SD卡中
 * @param path 保存到哪个文件夹
 * @param fileName 保存文件的名字
 * @param bitmap 要保存的图片
 */
  
	public File write2SDFromInput(String path, String fileName, Bitmap bitmap) {
		File file = null;
		FileOutputStream output = null;
		try {
			createSDDir(path);
			file = createSDFile(path + "/" + fileName);
			output = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();// 写入失败，删除不完整的文件
			}
			// A null return tells the caller that no usable file was written.
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
