/*
 * Static read and write helpers over the poem table and the author table tangshizuozhe. Each
 * method first opens the shared MainActivity.sqliteDatabase through DBHelper if it is still null,
 * which can trigger the bundled file copy, and then runs its SQL on that one handle. Reads walk a
 * cursor row by row, map columns by position into PoemBean objects, and pass the shifted
 * translation and analysis text through restoreText. Update methods change the isRead and reserved
 * flags that the list queries later return or filter on.
 */
package com.melderen.gushici.db;

import android.content.Context;
import android.database.Cursor;

import com.melderen.gushici.MainActivity;
import com.melderen.gushici.bean.PoemBean;

import java.util.ArrayList;

public class DBManager {

    /**
     * The value is 1235, the shift that restoreText removes from every char.
     */
    private final static int EXP = 1234 + 1;

    /**
     * Sets isRead to 1 for one poem row. A missing id changes no rows and raises no error.
     */
    public static void updateRead(Context c, int id) {
        String sql = "UPDATE poem SET isRead=1 WHERE id=" + id;
        if (MainActivity.sqliteDatabase == null) {
            DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                    DBHelper.DB_VERSION);
            MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
        }
        MainActivity.sqliteDatabase.execSQL(sql);

    }

    /**
     * Any reserved value can be written, but getListByCollectAuthor selects only rows where
     * reserved=1, so 1 puts an author in the collected list and 0 takes it out.
     */
    public static void updateCollectAuthor(Context c, int id, int reserved) {
        String sql = "UPDATE tangshizuozhe SET reserved=" + reserved
                + " WHERE id=" + id;
        if (MainActivity.sqliteDatabase == null) {
            DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                    DBHelper.DB_VERSION);
            MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
        }
        MainActivity.sqliteDatabase.execSQL(sql);
    }

    /**
     * The id is bound through the ? placeholder instead of being joined into the SQL text.
     */
    public static void updateReadAuthor(Context c, int id) {
        String sql = "UPDATE tangshizuozhe SET isRead=1 WHERE id=?";
        if (MainActivity.sqliteDatabase == null) {
            DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                    DBHelper.DB_VERSION);
            MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
        }
        MainActivity.sqliteDatabase.execSQL(sql, new Object[]{id});
    }

    /**
     * Same rule as updateCollectAuthor, for the poem table: getListByCollectArticle lists only
     * rows with reserved=1.
     */
    public static void updateCollect(Context c, int id, int reserved) {
        String sql = "UPDATE poem SET reserved=" + reserved + " WHERE id="
                + id;
        if (MainActivity.sqliteDatabase == null) {
            DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                    DBHelper.DB_VERSION);
            MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
        }
        MainActivity.sqliteDatabase.execSQL(sql);
    }

    /**
     * Returns the collected authors, or an empty list when none match. On an empty cursor
     * moveToFirst leaves isAfterLast true, so the loop body never runs.
     */
    public static ArrayList<PoemBean> getListByCollectAuthor(Context c) {
        ArrayList<PoemBean> list = new ArrayList<PoemBean>();

        if (MainActivity.sqliteDatabase == null) {
            DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                    DBHelper.DB_VERSION);
            MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
        }
        String sql = "select id,title,content,analysis,reserved FROM tangshizuozhe where reserved=1";
        Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PoemBean bean = new PoemBean();
            bean.setId(cursor.getInt(0));
            bean.setTitle(cursor.getString(1));
            String gushi = cursor.getString(2);
            // Cut to the first 50 chars with no ellipsis, unlike the poem list queries.
            if (gushi != null && gushi.length() > 50) {
                gushi = gushi.substring(0, 50);
            }
            bean.setGushi(gushi);
            // The analysis column is stored shifted and must not be NULL, because restoreText calls
            // toCharArray on it.
            bean.setJiedu(restoreText(cursor.getString(3)));
            bean.setReserved(cursor.getString(4));
            list.add(bean);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Content is returned whole, without the 50-char cut that the other list queries apply.
     */
    public static ArrayList<PoemBean> getListByCollectArticle(Context c) {
        ArrayList<PoemBean> list = new ArrayList<PoemBean>();

        if (MainActivity.sqliteDatabase == null) {
            DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                    DBHelper.DB_VERSION);
            MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
        }
        String sql = "select id,title,dynasty,author,content,isRead,reserved FROM poem where reserved=1";
        Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PoemBean bean = new PoemBean();
            bean.setId(cursor.getInt(0));
            bean.setTitle(cursor.getString(1));
            bean.setChaodai(cursor.getString(2));
            bean.setZuozhe(cursor.getString(3));
            bean.setGushi(cursor.getString(4));
            bean.setRead(cursor.getInt(5) > 0);
            bean.setReserved(cursor.getString(6));
            list.add(bean);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    // 将每个字符减去 EXP 还原存储的文本
    private static String restoreText(String str) {
        // Example: a stored char of value 1300 becomes 1300 - 1235 = 65, which is 'A'. A char
        // below 1235 wraps, because the cast to char is taken mod 65536, so 1000 becomes 65301.
        StringBuffer sb = new StringBuffer();
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            sb.append((char) (c - EXP));

        }
        return sb.toString();
    }

    /**
     * Reads one poem by id with select *, so it relies on the table's column order. That order is
     * id, title, dynasty, author, content, translation, analysis, tags, readUrl, isRead, reserved.
     * If no row matches, the title stays null and the method returns null.
     */
    public static PoemBean getOnePoemByID(Context c, int id) {
        PoemBean bean = new PoemBean();
        if (MainActivity.sqliteDatabase == null) {
            DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                    DBHelper.DB_VERSION);
            MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
        }
        String sql = "select * from poem where Id = '" + id + "'";
        Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            bean.setId(cursor.getInt(0));
            bean.setTitle(cursor.getString(1));
            bean.setChaodai(cursor.getString(2));
            bean.setZuozhe(cursor.getString(3));
            // replaceAll scans without overlap, so four newlines become three, not two.
            bean.setGushi(cursor.getString(4).replaceAll("\n\n\n", "\n\n")
                    .trim());
            // The translation and analysis columns are stored shifted and are restored here.
            bean.setFanyi(restoreText(cursor.getString(5)));
            bean.setJiedu(restoreText(cursor.getString(6))
                    .replaceAll("\n\n\n", "\n\n").trim());
            bean.setTags(cursor.getString(7));
            bean.setReadUrl(cursor.getString(8));
            bean.setRead(cursor.getInt(9) > 0);
            bean.setReserved(cursor.getString(10));
            cursor.moveToNext();
        }
        cursor.close();

        if (bean.getTitle() == null || bean.getTitle().trim().length() == 0)
            return null;
        return bean;
    }

    /**
     * A null or blank key returns null, not an empty list.
     */
    public static ArrayList<PoemBean> getListBySearchKey(Context c, String key) {
        if (key == null || key.trim().length() == 0)
            return null;

        ArrayList<PoemBean> list = new ArrayList<PoemBean>();

        String sql = "select id,title,dynasty,author,content,isRead,reserved"
                + " FROM poem where title LIKE ? or author LIKE ? or content LIKE ?";
        // Wrapping the key in % matches it anywhere in the title, the author or the content. A %
        // or _ inside the key also acts as a wildcard.
        String pattern = "%" + key + "%";


        if (MainActivity.sqliteDatabase == null) {
            DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                    DBHelper.DB_VERSION);
            MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
        }
        Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql,
                new String[]{pattern, pattern, pattern});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PoemBean bean = new PoemBean();
            bean.setId(cursor.getInt(0));
            bean.setTitle(cursor.getString(1));
            bean.setChaodai(cursor.getString(2));
            bean.setZuozhe(cursor.getString(3));
            // trim runs before the length check. For example, an 80-char poem shows as its first
            // 50 chars plus "…", 51 chars in all.
            String gushi = cursor.getString(4).trim();
            if (gushi != null && gushi.length() > 50) {
                gushi = gushi.substring(0, 50) + "…";
            }
            bean.setGushi(gushi);
            bean.setRead(cursor.getInt(5) > 0);
            bean.setReserved(cursor.getString(6));
            list.add(bean);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public static ArrayList<PoemBean> getListByTag(Context c, String tag) {
        // A null or blank tag returns null, not an empty list.
        if (tag == null || tag.trim().length() == 0) return null;

        ArrayList<PoemBean> list = new ArrayList<PoemBean>();

        String sql = "select id,title,dynasty,author,content,isRead,reserved FROM poem where tags LIKE ?";


        if (MainActivity.sqliteDatabase == null) {
            DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                    DBHelper.DB_VERSION);
            MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
        }

        // The pattern requires a comma right after the tag text. With tags "a,b," the tag b
        // matches, but with "a,b" it does not, and b also matches inside "ab,".
        Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{"%" + tag + ",%"});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PoemBean bean = new PoemBean();
            bean.setId(cursor.getInt(0));
            bean.setTitle(cursor.getString(1));
            bean.setChaodai(cursor.getString(2));
            bean.setZuozhe(cursor.getString(3));
            String gushi = cursor.getString(4).trim();
            if (gushi != null && gushi.length() > 50) {
                gushi = gushi.substring(0, 50) + "…";
            }
            bean.setGushi(gushi);
            bean.setRead(cursor.getInt(5) > 0);
            bean.setReserved(cursor.getString(6));
            list.add(bean);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Lists the poems of one dynasty. If the first query throws, it closes and clears the shared
     * handle, reopens through a new DBHelper, and tries once more. If that also fails, the cursor
     * stays null and an empty list is returned.
     */
    public static ArrayList<PoemBean> getPoemList(Context c, String chaodai) {
        ArrayList<PoemBean> list = new ArrayList<PoemBean>();
        Cursor cursor = null;
        try {
            if (MainActivity.sqliteDatabase == null) {
                DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                        DBHelper.DB_VERSION);
                MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
            }

            // String.valueOf turns a null chaodai into the text "null", which is then bound as the
            // dynasty.
            cursor = MainActivity.sqliteDatabase.rawQuery("SELECT id,title,author,content,isRead,reserved FROM poem where dynasty=?", new String[]{String.valueOf(chaodai)});
        } catch (Exception e) {
            // 出错时重新打开数据库再查询一次
            try {
                if (MainActivity.sqliteDatabase != null) {
                    MainActivity.sqliteDatabase.close();
                    MainActivity.sqliteDatabase = null;
                }

                DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME, DBHelper.DB_VERSION);
                MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
                cursor = MainActivity.sqliteDatabase.rawQuery("SELECT id,title,author,content,isRead,reserved FROM poem where dynasty=?", new String[]{String.valueOf(chaodai)});
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        if(cursor==null) return list;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PoemBean bean = new PoemBean();
            bean.setId(cursor.getInt(0));
            bean.setTitle(cursor.getString(1));
            // The dynasty comes from the argument; the query does not select that column.
            bean.setChaodai(chaodai);
            bean.setZuozhe(cursor.getString(2));
            String gushi = cursor.getString(3);
            if (gushi != null && gushi.length() > 50) {
                gushi = gushi.substring(0, 50) + "…";
            }
            bean.setGushi(gushi);
            bean.setRead(cursor.getInt(4) > 0);
            bean.setReserved(cursor.getString(5));
            list.add(bean);
            cursor.moveToNext();
        }

        cursor.close();
        return list;
    }

    /**
     * Matches the author title exactly. With select *, the columns read by position are id, title,
     * content, analysis (shifted), isRead and reserved.
     */
    public static ArrayList<PoemBean> getListByAuth(Context c, String auth) {
        if (auth == null || auth.trim().length() == 0) return null;

        ArrayList<PoemBean> list = new ArrayList<PoemBean>();

        String sql = "select * FROM tangshizuozhe where title=?";

        if (MainActivity.sqliteDatabase == null) {
            DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                    DBHelper.DB_VERSION);
            MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
        }
        Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, new String[]{auth});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PoemBean bean = new PoemBean();
            bean.setId(cursor.getInt(0));
            bean.setTitle(cursor.getString(1));
            String gushi = cursor.getString(2).trim();

            bean.setGushi(gushi);
            bean.setJiedu(restoreText(cursor.getString(3)));

            bean.setRead(cursor.getInt(4) > 0);
            bean.setReserved(cursor.getString(5));
            list.add(bean);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Uses the same column order as getListByAuth, but without trimming the content. If no row
     * matches the id, the method returns null.
     */
    public static PoemBean getOneAuthByID(Context c, int id) {
        PoemBean bean = new PoemBean();
        if (MainActivity.sqliteDatabase == null) {
            DBHelper dbHelper = new DBHelper(c, DBHelper.DB_NAME,
                    DBHelper.DB_VERSION);
            MainActivity.sqliteDatabase = dbHelper.getWritableDatabase();
        }
        String sql = "select * from tangshizuozhe where Id = '" + id + "'";
        Cursor cursor = MainActivity.sqliteDatabase.rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            bean.setId(cursor.getInt(0));
            bean.setTitle(cursor.getString(1));
            String gushi = cursor.getString(2);

            bean.setGushi(gushi);
            bean.setJiedu(restoreText(cursor.getString(3)));

            bean.setRead(cursor.getInt(4) > 0);
            bean.setReserved(cursor.getString(5));
            cursor.moveToNext();
        }
        cursor.close();
        if (bean.getTitle() == null || bean.getTitle().trim().length() == 0)
            return null;
        return bean;
    }
}
