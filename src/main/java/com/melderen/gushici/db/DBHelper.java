/*
 * Keeps the app's poem database as a copy of a bundled raw resource. SQLite's helper callbacks
 * decide when the copy happens. onCreate runs on first open, and onUpgrade runs when DB_VERSION is
 * above the stored version. Both stream R.raw.poem over the DB_DICT file and set isReplaced, and
 * getWritableDatabase then closes and reopens the database so callers see the copied data. Two
 * static flags stop onUpgrade from running after an onCreate or an earlier onUpgrade in the same
 * process. MainActivity.handler gets START_LOADING before a copy and LOADING_SUCCESS after it.
 */
package com.melderen.gushici.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melderen.gushici.MainActivity;
import com.melderen.gushici.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens DB_DICT and, when SQLite first creates it or finds an older version, overwrites the file
 * with the poem raw resource and opens the copy.
 */
@SuppressLint("SdCardPath")
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Parent directory of DB_DICT. onCreate and onUpgrade set it before initialDatabase and
     * copyDataBase read it, and it is null until then.
     */
    private String DATABASE_PATH;

    /**
     * Static, so the guard in onUpgrade covers every DBHelper instance in the process. The first
     * onUpgrade that gets past the guard sets it.
     */
    private static boolean isUpdate = false;
    /**
     * Set when onCreate runs. onUpgrade then returns at once, so a process that has just created
     * and filled the file does not delete and copy it again.
     */
    private static boolean isAlreadyCreate = false;

    /**
     * Raising this above the version stored in an installed database makes SQLite call onUpgrade,
     * which replaces the file with the bundled copy.
     */
    public static final int DB_VERSION = 4;
    public static final String DB_NAME = "DB_DICT";
    private SQLiteDatabase myDataBase = null;
    private Context myContext;
    /**
     * Set by initialDatabase after a copy, and cleared by getWritableDatabase once it has reopened
     * the file.
     */
    private boolean isReplaced = false;

    public DBHelper(Context context, String name, int version) {
        super(context, name, null, version);
        myContext = context;
    }

    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
        // super.close drops the helper's cached handle, so the next super.getWritableDatabase
        // opens the file from disk again.
        super.close();
    }

    /**
     * onCreate and onUpgrade replace the file under the handle that SQLite opened, which still
     * reads the old file, so the copy is opened afresh.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        if (isReplaced) {
            isReplaced = false;
            close();
            db = super.getWritableDatabase();
        }
        return db;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Write-ahead logging is turned off here and in onConfigure. That keeps a rollback
        // journal, so all data lives in the single DB_DICT file that the copy overwrites.
        db.disableWriteAheadLogging();
        super.onOpen(db);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.disableWriteAheadLogging();//禁用预写日志功能
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.disableWriteAheadLogging();
            isAlreadyCreate = true;

            DATABASE_PATH = myContext.getDatabasePath(DB_NAME).getParent();
            File dbf = new File(DATABASE_PATH + File.separator + DB_NAME);
            // A missing file or one under 1,000,000 bytes counts as not yet filled; if the copy
            // throws, LOADING_SUCCESS is never sent.
            if (!dbf.exists() || dbf.length() < 1000 * 1000) {
                MainActivity.handler.sendEmptyMessage(MainActivity.START_LOADING);
                initialDatabase();
                MainActivity.handler.sendEmptyMessage(MainActivity.LOADING_SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copyDataBase() throws IOException {
        File dbf = new File(DATABASE_PATH + File.separator + DB_NAME);
        if (dbf.exists()) {
            // The copy always starts from an empty file.
            dbf.delete();
        }
        dbf.createNewFile();
        FileOutputStream myOutput = new FileOutputStream(dbf);
        byte[] buffer = new byte[1024];
        InputStream myInput = myContext.getResources().openRawResource(R.raw.poem);
        int length = 0;
        // read returns -1 at the end of the stream, which ends the loop. Each chunk is at most
        // 1024 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
            myOutput.flush();
        }
        myInput.close();
        myOutput.flush();
        myOutput.close();
    }

    private void initialDatabase() throws IOException {
        File file = new File(DATABASE_PATH);
        if (!file.exists()) {
            // mkdir creates only the last directory level.
            file.mkdir();
        }
        copyDataBase();
        // Tells getWritableDatabase to reopen, because the handle SQLite opened before this
        // callback still refers to the file that was just replaced.
        isReplaced = true;
    }

    /**
     * Deletes a file, or a directory after deleting its contents depth first, because File.delete
     * does not remove a non-empty directory. The delete results are ignored.
     */
    public static void delete(File f) {
        if (f.isFile()) {
            f.delete();
            return;
        }
        if (f.isDirectory()) { //若目录下没有文件则直接删除
            File[] delFile = f.listFiles();
            if (delFile == null || delFile.length == 0) {
                f.delete();
            } else {
                for (int i = 0; i < delFile.length; i++) { //递归删除子文件和子目录
                    delete(delFile[i]);
                }
                f.delete();
            }

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Returns when onCreate or an earlier onUpgrade has already run in this process.
        if (isUpdate || isAlreadyCreate) {
            return;
        }
        isUpdate = true;
        try {
            DATABASE_PATH = myContext.getDatabasePath(DB_NAME).getParent();
            File dbf = new File(DATABASE_PATH + File.separator + DB_NAME);

            try {
                if (dbf.exists()) {
                    // The old database is deleted first, so the size check below finds no file and
                    // the copy runs.
                    delete(dbf);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!dbf.exists() || dbf.length() < 1000 * 1000) {
                MainActivity.handler.sendEmptyMessage(MainActivity.START_LOADING);
                initialDatabase();
                MainActivity.handler.sendEmptyMessage(MainActivity.LOADING_SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
