/*
 * Builds the storage locations of an app's data areas, either on a configured SMB server or in a
 * local per-ID folder, and creates or deletes the folders found there. Each path method first
 * calls getSMBAutentication, which reads the server, user and password admin settings and returns
 * credentials only when a server is set. That result picks between
 * "<server>/AppData/<context>/<class>" and
 * "<dataStoragePath>/IDStorage/<id>/AppData/<context>/<class>". The directory helpers reuse these
 * same paths, and the SMB helper reads the credentials again from the connection on each call.
 */
package com.calratro.util;

import com.calratro.bridge.INBridge;
import com.calratro.core.io.INAreaContext;
import com.calratro.core.localstorage.INLocalStorage;
import com.calratro.core.websession.INWebSession;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

@SuppressWarnings({"rawtypes","unchecked"})
public class INAppDataStoreUtility 
{
    // Uses the session's SQL connection, so the result matches the Connection overload for that
    // session.
    public static NtlmPasswordAuthentication getSMBAutentication(INWebSession session)
    {	
        return getSMBAutentication(session.getCnn_sql());	
    }


    // Returns null when no server is configured, and callers take null to mean "use the local
    // disk". Each setting is read through a fresh INLocalStorage instance on the same connection.
    public static NtlmPasswordAuthentication getSMBAutentication(Connection cnn)
    {	
        NtlmPasswordAuthentication aut=null;
        String smb_server_for_data_store=INLocalStorage.getNewInstance("com.coreadmin.IncAppAdminSettings",cnn).getValue("smb_server_for_data_store");
        String smb_server_for_data_store_user=INLocalStorage.getNewInstance("com.coreadmin.IncAppAdminSettings",cnn).getValue("smb_server_for_data_store_user");
        String smb_server_for_data_store_password=INLocalStorage.getNewInstance("com.coreadmin.IncAppAdminSettings",cnn).getValue("smb_server_for_data_store_password");

        // Only the server setting is tested, and the user and password go through as read. The
        // null first argument means no domain is given.
        if(!smb_server_for_data_store.isEmpty())	
            aut = new NtlmPasswordAuthentication(null,smb_server_for_data_store_user,smb_server_for_data_store_password);		 
        return aut;			
    }

    public static String getDataAppPath(Class class_app,INAreaContext context,INWebSession session)
    {	
        return getDataAppPath(class_app,context,session,false);	
    }

    // With forceLocalPath set, the local path is built even when SMB is configured. Example:
    // context PRIVATE, class com.a.B and ID X give
    // dataStoragePath+"/IDStorage/X/AppData/PRIVATE/com.a.B".
    public static String getDataAppPath(Class class_app,INAreaContext context,INWebSession session,boolean forceLocalPath)
    {
        String rest="";
        try
        {
            NtlmPasswordAuthentication aut =getSMBAutentication(session);

            if(aut!=null && !forceLocalPath)
            {
                String smb_server_for_data_store=INLocalStorage.getNewInstance("com.coreadmin.IncAppAdminSettings",session.getCnn_sql()).getValue("smb_server_for_data_store");	
                rest=smb_server_for_data_store+"/AppData/"+context.toString()+"/"+class_app.getCanonicalName();			
             }
            else
                rest=INBridge.dataStoragePath+"/IDStorage/"+session.getCalratroID().getCalratroID()+"/AppData/"+context.toString()+"/"+class_app.getCanonicalName();						
        }
        catch(Exception e)
        {
           // After any failure the error is logged and the empty string is returned, so callers
           // can get "" instead of a path.
           Logger.getLogger(INAppDataStoreUtility.class.getName()).log(Level.SEVERE, null, e);
        }
        return rest;
	
    }

    public static String getDataAppPathINFileUrl(Class class_app,INAreaContext context,INWebSession wsession)
    {
        String restString="infile://download_file?inceptiumid="+wsession.getCalratroID().getCalratroID()+"::areacontext="+context.toString()+"::path="+class_app.getCanonicalName();	
        return restString;	
    }

    public static String getDataPath(INAreaContext context,INWebSession session)
    {	
        return getDataPath(context,session.getCnn_sql(),session.getCalratroID().getCalratroID(),false);	
    }

    public static String getDataPath(INAreaContext context,INWebSession session,boolean localpath)
    {	
        return getDataPath(context,session.getCnn_sql(),session.getCalratroID().getCalratroID(),localpath);	
    }


    // Same choice as getDataAppPath without the class segment. The connection and ID are passed
    // directly, so this works without a web session.
    public static String getDataPath(INAreaContext context,Connection cnn,String incID,boolean localpath)
    {
        String rest="";
        try
        {
            NtlmPasswordAuthentication aut =getSMBAutentication(cnn);
            if(aut!=null && !localpath)
            {
                String smb_server_for_data_store=INLocalStorage.getNewInstance("com.coreadmin.IncAppAdminSettings",cnn).getValue("smb_server_for_data_store");				
                rest=smb_server_for_data_store+"/AppData/"+context.toString();			
            }
            else
                rest=INBridge.dataStoragePath+"/IDStorage/"+incID+"/AppData/"+context.toString();									
        }
	catch(Exception e)
        {
            Logger.getLogger(INAppDataStoreUtility.class.getName()).log(Level.SEVERE, null, e);
        }
        return rest;
    }


    // Has no force-local flag, so the upload path follows the SMB setting alone. Example: with
    // writer class null and class com.a.B, the path ends in ".../com.a.B/upload"; with a writer
    // class, its canonical name is added as one more folder.
    public static String getDataUploadPath(Class class_app, Class subclasswhowrite,INAreaContext context,INWebSession session){
	
        String rest="";
        try
        {
            NtlmPasswordAuthentication aut =getSMBAutentication(session);
                    
            if(aut==null)
                rest=INBridge.dataStoragePath+"/IDStorage/"+session.getCalratroID().getCalratroID()+"/AppData/"+context.toString()+"/"+class_app.getCanonicalName()+"/upload"+(subclasswhowrite!=null ? "/" +subclasswhowrite.getCanonicalName() : "");
            else
            {
                String smb_server_for_data_store=INLocalStorage.getNewInstance("com.coreadmin.IncAppAdminSettings",session.getCnn_sql()).getValue("smb_server_for_data_store");				
                rest=smb_server_for_data_store+"/AppData/"+context.toString()+"/"+class_app.getCanonicalName()+"/upload"+(subclasswhowrite!=null ? "/" +subclasswhowrite.getCanonicalName() : "");			
            }											
	}
        catch(Exception e)
        {
            Logger.getLogger(INAppDataStoreUtility.class.getName()).log(Level.SEVERE, null, e);
        }
        return rest;
    }
	
    // Makes six folders, the data folder and the upload folder for each of PRIVATE, PUBLIC and
    // TEMP. The same credential check as in the path methods chooses local or SMB creation.
    public static void create_all_directories(Class class_app,INWebSession session)
    {
         NtlmPasswordAuthentication aut =getSMBAutentication(session);
         if(aut==null)
         {
            //create all local folders
            createDirectory(getDataAppPath(class_app,INAreaContext.PRIVATE,session));
            createDirectory(getDataUploadPath(class_app,null,INAreaContext.PRIVATE,session));
            createDirectory(getDataAppPath(class_app,INAreaContext.PUBLIC,session));
            createDirectory(getDataUploadPath(class_app,null,INAreaContext.PUBLIC,session));
            createDirectory(getDataAppPath(class_app,INAreaContext.TEMP,session));
            createDirectory(getDataUploadPath(class_app,null,INAreaContext.TEMP,session));
         }
         else
         {
             //create all smb folders
             createSMBDirectory(getDataAppPath(class_app,INAreaContext.PRIVATE,session),session.getCnn_sql());
             createSMBDirectory(getDataUploadPath(class_app,null,INAreaContext.PRIVATE,session),session.getCnn_sql());
             createSMBDirectory(getDataAppPath(class_app,INAreaContext.PUBLIC,session),session.getCnn_sql());
             createSMBDirectory(getDataUploadPath(class_app,null,INAreaContext.PUBLIC,session),session.getCnn_sql());
             createSMBDirectory(getDataAppPath(class_app,INAreaContext.TEMP,session),session.getCnn_sql());
             createSMBDirectory(getDataUploadPath(class_app,null,INAreaContext.TEMP,session),session.getCnn_sql());
         	}
    }
	
    public static String create_directories_in_upload(Class class_app,Class subclasswhowrite,String dirname,INAreaContext context,INWebSession session){
	
        String rest="";
        try
        {
            // An empty dirname returns the upload folder itself. dirname must not be null, because
            // isEmpty is called on it.
            rest=getDataUploadPath(class_app,subclasswhowrite,context,session)+(dirname.isEmpty() ? "" : "/"+dirname);
				
            if(rest.startsWith("smb://"))
                createSMBDirectory(rest,session.getCnn_sql());
            else
                createDirectory(rest);						
	}
	catch(Exception e)
        {
            Logger.getLogger(INAppDataStoreUtility.class.getName()).log(Level.SEVERE, null, e);
        }
        return rest;
    }	

    // Deletes children depth first, then the directory itself. Only the top-level delete decides
    // the result, and failures on children are ignored. listFiles gives null for a plain file, so
    // a file is simply deleted.
    public static boolean deleteDirectory(File directoryToBeDeleted) 
    {
        try
        {
            File[] allContents = directoryToBeDeleted.listFiles();
            if (allContents != null) {
                    for (File file : allContents) {
                            deleteDirectory(file);
                    }
            }
            return directoryToBeDeleted.delete();
        }
	catch(SecurityException e)
        {
            Logger.getLogger(INAppDataStoreUtility.class.getName()).log(Level.SEVERE, null, e);
        }
        return false;
    }

      // Returns true for a missing target and whenever no SmbException or SecurityException was
      // thrown. It returns false only after logging one of these.
      public static boolean deleteDirectory(SmbFile directoryToBeDeleted) 
      {
        try
        {
            if(!directoryToBeDeleted.exists()) {
                return true;
            }
            INConsole.println("delete -> "+directoryToBeDeleted.getCanonicalPath());
            if(directoryToBeDeleted.isDirectory()) {
            SmbFile[] allContents = directoryToBeDeleted.listFiles();
            if (allContents != null) {
                    for (SmbFile file : allContents) {
                            deleteDirectory(file);
                    }
            }
            directoryToBeDeleted.delete();
            }
            else 
                directoryToBeDeleted.delete();

            return true;
        }
	catch(SecurityException | SmbException e)
        {
            Logger.getLogger(INAppDataStoreUtility.class.getName()).log(Level.SEVERE, null, e);
        }
        return false;
    }
	
    private static void createDirectory(String dirs)
    {
        try
        {
            // Files.createDirectories also creates missing parents and does not fail when the
            // folder already exists.
            Path path = Paths.get(dirs);
	    Files.createDirectories(path);
            INConsole.println("dir -> "+dirs+" created");
        }
        catch (IOException e)
	{
            // Failures are printed to standard error and not thrown, so callers go on as if the
            // folder exists.
            System.err.println("Failed to create directory!" + e.getMessage());
	}
    }
	
    private static void createSMBDirectory(String dirs,Connection cnn)
    {
        try
        {
            // The credentials are read again from the connection, and mkdirs runs only when the
            // folder is missing, creating any missing parents too.
            NtlmPasswordAuthentication aut=getSMBAutentication(cnn);
            SmbFile dir = new SmbFile(dirs, aut);
            if(!dir.exists()) 
            { 
                 dir.mkdirs();
            }
	}
	catch (IOException e)
	{
            System.err.println("Failed to create directory!" + e.getMessage());
	}
    }	
}
