/*
 * Copies one file in either direction between the database path and a folder under external
 * storage, with the direction chosen by the command string. Failures come back as false; I/O
 * errors are logged rather than thrown.
 */
package com.altarix.mobile.kdjz.Helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the database file to a backup folder on external storage, or back from it.
 */
public class BackupTask {
    public static final String COMMAND_BACKUP = "backupDatabase";
    /**
     * Commands are matched with equals, so only these exact strings do anything; any other command
     * returns false without touching a file.
     */
    public static final String COMMAND_RESTORE = "restroeDatabase";

    private final Context context;

    public BackupTask(Context context) {
        this.context = context;
    }

    /**
     * @param command     COMMAND_BACKUP or COMMAND_RESTORE
     * @param dbFilePath  the database file
     * @param backupDir   the backup folder, relative to external storage; the copy in it keeps the
     *                    database file's name
     * @return whether the copy was made; a missing source copies nothing
     */
    public boolean doBackUpDb(String command, String dbFilePath, String backupDir) {
        File dbFile = new File(dbFilePath);
        File dir = new File(Environment.getExternalStorageDirectory(), backupDir);
        // The copy keeps the database file's name: a database named app.db is backed up as app.db
        // inside backupDir.
        File backupFile = new File(dir, dbFile.getName());
        try {
            if (COMMAND_BACKUP.equals(command)) {
                if (!dbFile.exists()) {
                    return false;
                }
                // Creates the backup folder when it is absent; if it still cannot be made, the
                // copy throws and the method returns false.
                dir.mkdirs();
                copy(dbFile, backupFile);
                return true;
            } else if (COMMAND_RESTORE.equals(command)) {
                if (!backupFile.exists()) {
                    return false;
                }
                dbFile.getParentFile().mkdirs();
                // Overwrites the database file in place.
                copy(backupFile, dbFile);
                return true;
            }
        } catch (IOException e) {
            Log.e("BackupTask", command + " failed", e);
        }
        return false;
    }

    static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns -1 at the end of the file, which ends the loop. The nested finally
                // blocks close the output first, and they close the input even when opening the
                // output fails.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
