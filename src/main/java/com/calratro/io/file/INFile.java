package com.calratro.io.file;

import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.io.INAreaContext;
import com.calratro.core.websession.INWebSession;
import com.calratro.util.INAppDataStoreUtility;
import com.calratro.util.INConsole;
import com.calratro.util.INUrlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class INFile {

    private Class class_app = null;
    private INAreaContext area_context;
    private INWebSession session;
    private String fileName;

    private String realPath = "";
    private String inFileUrl = "";
    /**
     * init sets at most one of smbFileNew and fileNew, matching isSmbFile; the other stays null.
     */
    private SmbFile smbFileNew = null;
    private File fileNew = null;
    private INAbstractFileDrive driveRemoteFile = null;

    /**
     * Read once in init and never refreshed, so it does not follow later changes on disk.
     */
    private boolean directory = false;

    /**
     * For example, with AreaContext TEMP, AppClass com.x.App and no subClassWhoWrite, the result
     * is the base URL plus
     * "/upload_file?areacontext=TEMP::appclass=com.x.App::session=…::prefixfilename=…::inceptiumid=…::user=…".
     * The subclasswhowrite segment appears only when a class is given. A null session or any
     * exception, such as a null AreaContext, yields "".
     */
    public static String buildUploadEndPoint(INAreaContext AreaContext, Class AppClass, Class subClassWhoWrite, String UploadPrefixFileName, INWebSession session) {

        if (session != null) {
            try {

                String end_point = session.getBase_url_incID() + "/upload_file?areacontext=" + AreaContext.toString() + "::appclass=" + AppClass.getCanonicalName() + ((subClassWhoWrite != null) ? "::subclasswhowrite=" + subClassWhoWrite.getCanonicalName() : "") + "::session=" + session.getID_Session() + "::prefixfilename=" + UploadPrefixFileName + "::inceptiumid=" + session.getCalratroID().getCalratroID() + "::user=" + session.getCurrentWebUserStr();
                return end_point;

            } catch (Exception e) {
                Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, e);
                return "";
            }
        } else {
            return "";
        }

    }

    public INFile(Class class_app, INAreaContext area_context, INWebSession session, String fileName) {

        this.class_app = class_app;
        this.area_context = area_context;
        this.session = session;
        this.fileName = fileName;

        // For example, a data path "/data/App" and fileName "a.txt" give realPath
        // "/data/App/a.txt".
        realPath = INAppDataStoreUtility.getDataAppPath(class_app, area_context, session) + "/" + fileName;
        inFileUrl = INAppDataStoreUtility.getDataAppPathINFileUrl(class_app, area_context, session) + "/" + fileName;

        init();
    }

    /**
     * The first "/"-separated segment of the path parameter is loaded as a class and the last
     * becomes the file name. For a path of "com.x.App/docs/a.txt", that gives class com.x.App,
     * file name a.txt and "/docs/a.txt" appended to the data path. On ClassNotFoundException or an
     * encoding error, init is skipped and both file fields stay null. An unknown areacontext value
     * throws IllegalArgumentException out of the constructor.
     */
    public INFile(String inUrlLink, INWebSession session) {

        try {
            INHttpRequestParams parameter = new INHttpRequestParams(inUrlLink);
            String[] percorsoPezzi = parameter.getNoNullParamValue("path").split("/");

            this.class_app = Class.forName(percorsoPezzi[0]);
            this.area_context = INAreaContext.valueOf(parameter.getNoNullParamValue("areacontext"));
            this.session = session;
            this.fileName = percorsoPezzi[percorsoPezzi.length - 1];

            // replaceFirst treats the canonical name as a regex, in which each "." matches any
            // character.
            String percorsoFileCompleto = parameter.getNoNullParamValue("path").replaceFirst(class_app.getCanonicalName(), "");

            realPath = INAppDataStoreUtility.getDataAppPath(class_app, area_context, session) + percorsoFileCompleto;
            INConsole.println("com.calratro.io.file.INFile.<init>() " + realPath);
            inFileUrl = inUrlLink;
            init();
        } catch (ClassNotFoundException | UnsupportedEncodingException ex) {
            Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public INWebSession getSession() {
        return session;
    }

    /**
     * Must run after realPath and session are set. SMB authentication comes from the session SQL
     * connection, and isDirectory contacts the share. If that call fails, smbFileNew is kept and
     * directory stays false.
     */
    private void init() {

        if (isSmbFile()) {
            try {
                NtlmPasswordAuthentication aut = INAppDataStoreUtility.getSMBAutentication(session.getCnn_sql());
                smbFileNew = new SmbFile(realPath, aut);
                directory = smbFileNew.isDirectory();
            } catch (MalformedURLException | SmbException e) {
                Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, e);
            }

        } else {
            fileNew = new File(realPath);
            directory = fileNew.isDirectory();
        }

    }

    public boolean isSmbFile() {
        // Decides the backend for init, delete and getFile.
        return realPath.startsWith("smb://");
    }

    public String getInFileUrl() {
        return inFileUrl;
    }

    public String getInFileDomainUrl() {

        return INUrlUtil.restIncUrl(inFileUrl, session);
    }

    public void delete() {

        // The boolean result of a local delete is discarded, and SMB failures are only logged, so
        // callers cannot tell whether the file was removed.
        if (isSmbFile()) {
            try {
                smbFileNew.delete();
            } catch (SmbException ex) {
                Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            fileNew.delete();
        }
    }

    public boolean isDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getInputStream() {

        InputStream inputstream = null;
        // The backend is chosen by whether authentication is returned, not by isSmbFile. Errors
        // are logged and give a null stream, and the caller owns closing any stream returned.
        NtlmPasswordAuthentication aut = INAppDataStoreUtility.getSMBAutentication(session.getCnn_sql());

        try {

            if (aut == null) {
                inputstream = new FileInputStream(fileNew);

            } else {
                inputstream = smbFileNew.getInputStream();
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MalformedURLException ex) {
            Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return inputstream;
    }

    // SMB files are copied into a local temp file
    public File getFile() {

        // Each call copies the SMB content into the TEMP area under the same file name, replacing
        // an earlier copy. IO errors are logged rather than thrown, so the returned File may be
        // incomplete.
        if (isSmbFile()) {

            File f = null;
            OutputStream out = null;
            try {

                String tempFile = INAppDataStoreUtility.getDataAppPath(this.class_app, INAreaContext.TEMP, this.session, true) + "/" + this.fileName;
                f = new File(tempFile);

                if (f.exists()) {
                    f.delete();
                }
                //create output stream
                out = new FileOutputStream(f);

                //now copy files
                try (InputStream in = smbFileNew.getInputStream()) {
                    // try-with-resources closes the SMB input, and the finally block closes the
                    // local output.
                    copy(in, out);
                }
            } catch (FileNotFoundException ex) {
                Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            return f;
        } else {
            return fileNew;
        }

    }

    /**
     * For example, a 20000-byte source is written as 8192, 8192 and 3616 bytes; the loop ends when
     * read returns -1.
     */
    private void copy(InputStream source, OutputStream target) throws IOException {
        byte[] buf = new byte[8192];
        int length;
        while ((length = source.read(buf)) > 0) {
            target.write(buf, 0, length);
        }
    }

    public SmbFile getSmbFile() {
        // Null for local paths or when SMB setup failed in init.
        return smbFileNew;
    }

    public OutputStream getOutputStream() {

        OutputStream outstream = null;
        // The backend is chosen by authentication presence, as in getInputStream. FileOutputStream
        // truncates an existing local file, and errors give a null stream.
        NtlmPasswordAuthentication aut = INAppDataStoreUtility.getSMBAutentication(session.getCnn_sql());

        try {

            if (aut == null) {
                outstream = new FileOutputStream(fileNew);

            } else {
                outstream = smbFileNew.getOutputStream();
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MalformedURLException ex) {
            Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(INFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return outstream;
    }

}
