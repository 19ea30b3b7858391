/*
 * Packs log files from a fixed folder on external storage into zip archives, unpacks archives, and
 * deletes old logs. zipAllFileUpload and addFile put files into the shared static fileList.
 * zipFile then creates a timestamped archive through createZipFile, fills it with zipFiles and
 * empties the list. zip and zipFileOrDirectory archive a single file or a whole directory tree.
 * unzip extracts entries but skips any whose resolved path would leave the output directory.
 * clearLogs removes files by last-modified age, and every member is static, so all callers share
 * fileList.
 */
package com.pingan.pavideo.crash.utils;

import android.os.Environment;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 将文件打包压文件
 */
public class FileZipUtil {
	
	private static String TAG="FileZipUtil";
    private static File[] dirFile;
    private static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ssss");

    /**
     * Evaluated once when the class loads and ends with a separator, so both string concatenation
     * and new File(LOG_DIR, name) resolve inside the folder.
     */
    public static final String LOG_DIR = Environment.getExternalStorageDirectory()
            .getPath() + File.separator + "PinganSDK" + File.separator;//文件夹路径

    /**
     * Shared across all calls: addFile and zipAllFileUpload add to it, and zipFile empties it once
     * it has packed the files.
     */
    public  static List<File> fileList = new ArrayList<>();

    public static String getTodayDate(){
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(new Date());
    }
    /**
     * 创建目录
     * 
     * @param dirpath
     * @return File
     */
    public static File createDir(String dirpath) {
        // Creates missing ancestors first by recursing on the parent, then this directory. A
        // failed mkdir throws rather than returning a half-made path.
        File d = new File(dirpath);

        if (d.exists())
            return d;

        if (!d.getParentFile().exists()) {
            createDir(d.getParent());
        }

        if (!d.mkdir())
            throw new RuntimeException("create dir failed");
        return d;
    }

    /**
     * 创建文件
     * 
     * @param zipfile
     * @return File
     */
    public static File createZipFile(String dir, String zipfile) {
        if (!new File(dir).exists()) {
            createDir(dir);
        }

        // An existing file is returned untouched; zipFiles later opens it with a plain
        // FileOutputStream, which overwrites its contents.
        File dstFile = new File(dir + File.separator + zipfile);

        if (dstFile.exists())
            return dstFile;
        try {
            if (!dstFile.createNewFile()) {
                throw new RuntimeException("create zipfile failed!");
            }
        } catch (IOException e) {
        	// An IOException is only printed, so the caller still gets a File that may not exist
        	// on disk.
        	e.printStackTrace();
        }
        return dstFile;
    }

    /**
     * 删除目录
     * 
     * @param dir
     * @return boolean
     */
    public static boolean deleteDir(String dir) {
        File dir_f = new File(dir);
        // Depth-first: children are deleted before their directory, because delete fails on a
        // non-empty directory. Only the result of the final delete is returned, so a failed child
        // shows up as a false here.
        if (dir_f.isDirectory()) {
            String[] file = dir_f.list();
            for (int i = 0; i < file.length; i++) {
                deleteDir(dir_f.getPath() + File.separator + file[i]);
            }

        }
        return dir_f.delete();
    }

    /**
     * 删除文件
     * 
     * @param file
     * @return boolean
     */
    public static boolean deleteFile(File file) {
        if (file.exists() && file.isFile())
            return file.delete();
        else {
            return false;
        }

    }

    /**
     * 打包压缩文件
     * 
     * @param srcfile
     *            源文件
     * @param zipfile
     *            目标文件
     * @return boolean
     */
    public static boolean zipFiles(List<File> srcfile, File zipfile) {

        // With nothing to pack, the zip target created earlier by createZipFile is removed and
        // false tells zipFile to return null.
        if (srcfile.size() == 0) {
            // 如果没有文件
            deleteFile(zipfile);// 删除zip
            return false;
        }

        byte[] buf = new byte[1024];
        try {
            // Create the ZIP file
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
                    zipfile));
            // Compress the files
            for (int i = 0; i < srcfile.size(); i++) {
                // Each entry is named by the bare file name, so two sources with the same name
                // make putNextEntry throw a ZipException. A source that cannot be opened ends in
                // the catch below as well, and either way the call returns false.
                FileInputStream in = new FileInputStream(srcfile.get(i));
                // Add ZIP entry to output stream.
                out.putNextEntry(new ZipEntry(srcfile.get(i).getName()));
                // Transfer bytes from the file to the ZIP file
                int len;
                while ((len = in.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, len);
                }
                // Complete the entry
                out.closeEntry();
                in.close();
            }
            // Complete the ZIP file
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打包压缩文件(使用zip文件路径)
     * 
     * @param src
     * @param dest
     * @return
     * @throws IOException
     */
	public static boolean zip(String src, String dest) throws IOException {
		ZipOutputStream zos = null;
		try {
			File destFile = new File(dest);
			File srcFile = new File(src);
			zos = new ZipOutputStream(new FileOutputStream(destFile));
			// An empty prefix makes the top-level entry carry the source's own name. For example,
			// a folder logs holding a.txt and sub/b.txt yields the entries logs/a.txt and
			// logs/sub/b.txt.
			return zipFileOrDirectory(zos, srcFile, "");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed here on every path, which also writes the zip's central
			// directory; without it the archive is unreadable.
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * 压缩文件或者文件夹
     * 
     * @param zos
     * @param zipFod
     * @param dir
     * @return
     * @throws IOException
     */
	public static boolean zipFileOrDirectory(ZipOutputStream zos,
			File zipFod, String dir) throws IOException {

		if (!zipFod.isDirectory()) {
			FileInputStream in = null;
			try {
				byte[] buff = new byte[4096];
				in = new FileInputStream(zipFod);
				// dir is the slash-terminated path of the enclosing folders, or empty at the top
				// level.
				ZipEntry ze = new ZipEntry(dir + zipFod.getName());
				zos.putNextEntry(ze);
				int len;
				while ((len = in.read(buff)) != -1) {
					zos.write(buff, 0, len);
				}
				zos.closeEntry();
			} catch (IOException e) {
				e.printStackTrace();
				LogM.e(TAG, "zipFileOrDirectory--IOException");
				LogM.e(TAG, e.getMessage());
				return false;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		} else {
			// Directories add no entry of their own, so an empty folder leaves nothing in the
			// archive. Child results are ignored, so a directory always reports true.
			File[] files = zipFod.listFiles();
			for (int i = 0; i < files.length; i++) {
				zipFileOrDirectory(zos, files[i], dir + zipFod.getName() + "/");
			}
		}
		return true;
	}

    /**
     * 解压zip文件
     * 
     * @param zipfilename
     *            从zip文件解压
     * @param outputDirectory
     *            要解压到的目录
     * @throws IOException
     */
    public static void unzip(String zipfilename, String outputDirectory) throws IOException {
    	ZipFile zipFile  = null;
    	 
       	 try {
        	zipFile = new ZipFile(zipfilename);
        	Enumeration<?> emu = zipFile.entries();
     	    File destDir = new File(outputDirectory);
            destDir.mkdirs();
            // The trailing separator stops the prefix test from matching a sibling. For an output
            // of /x/out, a target /x/out2/f does not start with /x/out/ and is skipped, as is an
            // entry named ../f.
            String destPath = destDir.getCanonicalPath() + File.separator;

            //循环对压缩包里的每一个文件进行解压   
            while (emu.hasMoreElements()) 
            {
               ZipEntry entry = (ZipEntry) emu.nextElement();     
               String temp=entry.getName(); 
               // skip entries that would end up outside the output directory
               if (!new File(destDir, temp).getCanonicalPath().startsWith(destPath)) {
                   continue;
               }
               InputStream is = null;
               FileOutputStream os = null;
               try {
                   //如果是空目录,在当前解压目录中，创建此空目录  
                   if (entry.isDirectory()) { 
                	   String outPathString = (destDir+File.separator+entry.getName());
                	   // Drops the last character, the trailing slash of a directory entry name,
                	   // before creating the folder.
                	   String endString=outPathString.substring(0, outPathString.length()-1);
                	   new File(endString).mkdirs();  
                	   continue;
                   }    
                   
                   // Parent folders are made for both backslash and slash separators, so entries
                   // written with either style find their directory already present.
                   int end=temp.lastIndexOf("\\");    
                   if(end!=-1)
                   {
                 	  File path = new File(destDir+ File.separator+ temp.substring(0, end));
                 	  path.mkdirs();
                   }
                   int end1=temp.lastIndexOf("/");  
                   if(end1!=-1)
                   {
                 	  File path = new File(destDir+File.separator+temp.substring(0, end1));
                 	  path.mkdirs();
                   }
                   
                   File saveFilePath=new File(destDir+ File.separator+entry.getName()); 
                   is=zipFile.getInputStream(entry);
                   os = new FileOutputStream(saveFilePath);
                               
                   int count;
                   byte[] buf = new byte[1024];
                   while ((count = is.read(buf)) != -1) {
                       os.write(buf,0,count);
                   }
                   os.flush();
               } catch (IOException e) {
            	   e.printStackTrace();
                   // Any read or write failure aborts the whole extraction. Files already written
                   // stay on disk, and the message is wrapped again by the outer catch.
                   throw new IOException("解压失败：" + e.toString());
               } finally {
            	   if (is != null) {
                       try {
                    	   is.close();
                       } catch (IOException e) {
                       }
                   }
            	   if (os != null) {
                       try {
                    	   os.close();
                       } catch (IOException e) {
                       }
                   }
               }
            }
        }catch (IOException e) {
        	e.printStackTrace();
            throw new IOException("解压失败：" + e.toString());
        } finally {
        	if (zipFile != null) {
                try {
                	zipFile.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    
  
    /**
     * 先级联原日志文件生成压缩包。
     */
    public static  void zipAllFileUpload(){
    
    	// A missing or unreadable folder gives null from listFiles, which is turned into an empty
    	// array so the loop just does nothing.
    	dirFile = new File(LOG_DIR).listFiles();
    	if (dirFile == null) {
    		dirFile = new File[0];
    	}
		List<String> nameList = setNameListData();
		
		//1.级联原日志文件生成压缩包。
    	for(int i=0;i<dirFile.length;i++){
    		String fileName=dirFile[i].getName();
    		if(fileName!=null)  //原日志文件生成压缩包。
    		{
    			// Selects files starting with crash, the file log4j.txt, or one of the three dated
    			// names built by setNameListData. Note that entries added before via addFile stay
    			// in the list too.
    			if(fileName.startsWith("crash")||"log4j.txt".equals(fileName) || nameList.contains(fileName)){
    				fileList.add(dirFile[i]);
    			}
    		}	
    	}
		// Files are zipped even if none matched; zipFiles then deletes the empty archive and
		// zipFile returns null.
		zipFile();
    }
    

	private static List<String> setNameListData() {
		List<String> nameList=new ArrayList<String>();
		// Builds names ending in _<date>.txt for today and the two previous days, each step moving
		// the DateUtils date string back one day.
		String yMd=DateUtils.getNowShortStr();
		String sessionLog = null;
		nameList.add(sessionLog +"_"+yMd+".txt");
		yMd=DateUtils.getNextDay(yMd, "-1");
		nameList.add(sessionLog +"_"+yMd+".txt");
		yMd=DateUtils.getNextDay(yMd, "-1");
		nameList.add(sessionLog +"_"+yMd+".txt");
		return nameList;
	}

	public static void clearLogs() {
      	File[] dirFileAll = new File(LOG_DIR).listFiles();
      	if(dirFileAll==null)
      		return ;
      	// 259200000 ms is 3 × 24 × 3600 × 1000, three days; 604800000 ms is seven days. A plain
      	// file from four days ago is deleted unless its name starts with crash, which keeps it
      	// until it is over seven days old.
      	long now = new Date().getTime();  
      	for (int i = 0; i < dirFileAll.length; i++) {
      		long date = dirFileAll[i].lastModified();
      		
            // Directories not named crash… are left alone. Crash-named directories reach
            // deleteFile, which only removes regular files, so they stay.
            if (!dirFileAll[i].isDirectory()&&!dirFileAll[i].getName().startsWith("crash")) {
                if (date < now - 259200000) { //3day
                    deleteFile(dirFileAll[i]);
                }
            } else if(dirFileAll[i].getName().startsWith("crash")){
            	if (date < now - 604800000) { // 7 day
                    deleteFile(dirFileAll[i]);
                }
            }
        }
	}

   public static String zipFile(){
    	
    	//2.压缩打包
    	String dateStr=DateUtils.getNowStr4FileName();
    	String upLoadTime = "test";
    	
    	// The name joins a fixed prefix with the DateUtils timestamp, giving
    	// test_<timestamp>_log.zip inside LOG_DIR.
    	String zipFileName = upLoadTime+"_"+dateStr+ "_log.zip";

    	File zipFile=createZipFile(LOG_DIR,zipFileName);	
    	boolean bl=zipFiles(fileList,zipFile);
    	// The list is emptied whether zipping worked or not, so a failed batch is not retried on
    	// the next call.
    	fileList.clear();
    	if(bl) 
    		return zipFileName;
    	else 
    		return null;
    }
   
    //add fileList
    public static void addFile(String fileName)
	{
    	// The file's existence is not checked here. If it is missing, opening it in zipFiles fails
    	// and the whole batch returns false.
    	File logFile = new File(LOG_DIR,fileName);
    	fileList.add(logFile);
	}
}
