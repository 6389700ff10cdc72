/*
 * Walks a source file or directory tree and writes each file to a matching output location, either
 * running it through DesUtil.decryptDES with the fixed key or copying it byte for byte. main reads
 * the arguments, sets the shared ENCRYPT_TYPE, then hands a directory to desFolder or a single
 * file to desFile(File,String), which resolves the output path. desFolder recurses through
 * subfolders, and both choose per file between desFile(File,File) and copyFile. ENCRYPT_TYPE must
 * be set before either is called, since it is read for every file.
 */
package com.vellaza;

import com.vellaza.utils.DesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 *解密程序
 */
public class Main {

	/**
	 * 解密钥匙
	 */
	private static String DECRYP_KEY = "KEY_HERE";
	/**
	 * 默认需要被加密的文件后缀
	 */
	private static String encryptSuffix = "html,htm,css,js";
	
	/**
	 * Only "1" turns on suffix filtering: a file whose text after the last dot exactly and
	 * case-sensitively matches an entry of encryptSuffix is decrypted and all others are copied,
	 * so a.js is decrypted but a.JS is copied; any other value decrypts every file.
	 */
	private static String ENCRYPT_TYPE = "";
	
	/**
	 * @param args	参数1：源文件夹（可以是目录，也可以是文件）,参数2：相对于源文件夹的操作后生成的文件夹父目录,参数3：加密类型，0，全部；1.只加密html/js/css
	 */
	public static void main(String[] args) {
		// With fewer than two arguments nothing is processed; the third argument may be left out.
		if(args.length < 2){
			System.out.println("参数缺失");
			return;
		}
		try {
			String inputFolderPath = args[0];
			String outputFolderPath = args[1];
			// 参数3可省略
			ENCRYPT_TYPE = args.length > 2 ? args[2] : "";
			
			File inputFolder = new File(inputFolderPath);
			if(!inputFolder.exists()){
				System.out.println("源文件夹或文件不存在！");
				return;
			}
			// A path that exists but is neither a directory nor a file matches neither branch, so
			// nothing is written.
			if(inputFolder.isDirectory())
				desFolder(inputFolderPath,outputFolderPath);
			else if(inputFolder.isFile())
				desFile(inputFolder,outputFolderPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解密或复制单个文件
	 * @param oldFile	operation file path
	 * @param newPath	out put folder path
	 * @throws Exception 
	 */
	public static void desFile(File oldFile, String newPath) throws Exception {
		File outputFile = new File(newPath);
		// A newPath that is not an existing directory and whose last name contains a dot, such as
		// out/page.html, is taken as the output file itself; otherwise it is a folder and the
		// source name is appended, so out plus a.js gives out/a.js.
		if(!outputFile.isDirectory() && outputFile.getName().contains(".")){
			//input is a file path
			File outputFolder = outputFile.getAbsoluteFile().getParentFile();
			createFolder(outputFolder);
		}else{
			createFolder(outputFile);
			outputFile = new File(outputFile + File.separator +oldFile.getName());
		}
		if(!outputFile.exists())
			outputFile.createNewFile();
		if(outputFile.isFile()){
			if(ENCRYPT_TYPE != null && ENCRYPT_TYPE.length() > 0 && "1".equals(ENCRYPT_TYPE)){
				String fileName = oldFile.getName();
				// For a name without a dot, lastIndexOf gives -1, so the suffix is the whole name;
				// the dot check below still sends such a file to copying.
				String suffix = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
				if(!fileName.contains(".") || !Arrays.asList(encryptSuffix.split(",")).contains(suffix)){
					copyFile(oldFile, outputFile);
				}else
					desFile(oldFile, outputFile);
			}else
				desFile(oldFile, outputFile);

		}
	}
	/**
	 * 解密或复制文件夹里面的所有文件和文件夹
	 * @param oldPath
	 * @param newPath
	 * @throws Exception
	 */
	public static void desFolder(String oldPath, String newPath) throws Exception {
		(new File(newPath)).mkdirs(); // 如果文件夹不存在 则建立新文件夹
		File oldFolder = new File(oldPath);
		String[] file = oldFolder.list();
		File temp = null;
		for (int i = 0; i < file.length; i++) {
			// Avoids a doubled separator when oldPath already ends with one.
			if (oldPath.endsWith(File.separator)) {
				temp = new File(oldPath + file[i]);
			} else {
				temp = new File(oldPath + File.separator + file[i]);
			}

			if (temp.isFile()) {
				File newFile = new File(newPath + "/" + temp.getName());
				if(!newFile.exists())
					newFile.createNewFile();
				if(ENCRYPT_TYPE != null && ENCRYPT_TYPE.length() > 0 && "1".equals(ENCRYPT_TYPE)){
					String fileName = temp.getName();
					String suffix = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
					if(!fileName.contains(".") || !Arrays.asList(encryptSuffix.split(",")).contains(suffix)){
						copyFile(temp, newFile);
					}else
						desFile(temp, newFile);
				}else
					desFile(temp, newFile);
				
			}
			// Subfolders recurse under the same name inside newPath, so the output mirrors the
			// source tree.
			if (temp.isDirectory()) {// 如果是子文件夹
				desFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
			}
		}
	}
	/**
	 * decrypt file from one to another
	 * @param oldFile
	 * @param newFile
	 * @throws Exception
	 */
	public static void desFile(File oldFile, File newFile) throws Exception{
		InputStream in = null;
		OutputStream out = null;
		try{
			in =  new BufferedInputStream(new FileInputStream( oldFile));
			out = new BufferedOutputStream(new FileOutputStream(newFile));
			DesUtil.decryptDES(in, out, DECRYP_KEY);
		}finally{
			// The nested finally closes the output even if closing the input throws.
			try{
				if(in != null)
					in.close();
			}finally{
				if(out != null)
					out.close();
			}
		}
	}
	/**
	 * copy from one to another
	 * @param oldFile
	 * @param newFile
	 * @throws Exception
	 */
	public static void copyFile (File oldFile, File newFile) throws Exception{
		InputStream in = null;
		OutputStream out = null;
		try{
			in =  new BufferedInputStream(new FileInputStream( oldFile));
			out = new BufferedOutputStream(new FileOutputStream(newFile));
			DesUtil.doCopy(in, out);
		}finally{
			try{
				if(in != null)
					in.close();
			}finally{
				if(out != null)
					out.close();
			}
		}
	}
	/**
	 * if target folder is existed,then ignore
	 * or create this folder
	 * @param outputFolder
	 */
	public static void createFolder(File outputFolder) {
		if (!outputFolder.exists())
			outputFolder.mkdirs();
	}

}
