/*
 * Keeps a local SQLite copy of hospital and department lists. The table DDL, drop statements and
 * schema version all come from CommonUtil properties. Callers open a database through this helper
 * and pass a list of string-keyed maps to one of the insert methods, which replaces that table's
 * contents. converCursorToList turns query results back into the same map shape.
 */
package com.fenrivan.regionmt.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryCacheUtil extends SQLiteOpenHelper {

    /**
     * The schema version is the single character at index 6 of the "version" property, parsed as
     * an int. For example, a string whose seventh character is 3 gives version 3. Only one digit
     * is read, and a string shorter than seven characters makes substring throw.
     */
    public MemoryCacheUtil(Context context) {
        super(context, "regionMTMemoryCache", null, Integer.valueOf(CommonUtil.getInstance().getProperties("version").substring(6, 7)));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CommonUtil.getInstance().getProperties("CREATE_HOSIPITAL"));
        db.execSQL(CommonUtil.getInstance().getProperties("CREATE_DEPART"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are emptied, dropped and recreated from the same DDL as onCreate, so every
        // cached row is lost and the cache must be filled again.
        if (newVersion != oldVersion) {
            db.delete("hospital", null, null);
            db.execSQL(CommonUtil.getInstance().getProperties("DROP_HOSIPITAL"));
            db.delete("depart", null, null);
            db.execSQL(CommonUtil.getInstance().getProperties("DROP_DEPART"));
            db.execSQL(CommonUtil.getInstance().getProperties("CREATE_HOSIPITAL"));
            db.execSQL(CommonUtil.getInstance().getProperties("CREATE_DEPART"));
        }
    }

    /**
     * Reads from the cursor's current position to its end, building one map per row keyed by
     * column name. Every value is taken with getString, so numbers come back as text. An empty
     * cursor yields an empty list, and the cursor is left open for the caller.
     */
    public List<Map<String,Object>> converCursorToList(Cursor cursor) {
        List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();

        String[] columnNames=cursor.getColumnNames();
        while(cursor.moveToNext()){
            Map<String,Object> map=new HashMap<String,Object>();
            for(int i=0;i<columnNames.length;i++){
                map.put(columnNames[i], cursor.getString(i));
            }
            result.add(map);
        }

        return result;
    }

    /**
     * Replaces the whole hospital table inside one transaction. A row missing any of the four keys
     * throws NullPointerException on toString. The catch logs it and skips
     * setTransactionSuccessful, so endTransaction rolls back the delete as well and the old rows
     * stay.
     */
    public void insertHospitalDataIntoMemoryCache(SQLiteDatabase db, List<Map<String, Object>> dataList){
        db.beginTransaction();
        try{
            db.delete("hospital", null, null);
            for(int i=0; i<dataList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("orgCode", dataList.get(i).get("orgCode").toString());
                values.put("orgName", dataList.get(i).get("orgName").toString());
                values.put("orgPhotoId", dataList.get(i).get("orgPhotoId").toString());
                values.put("orgOtherName", dataList.get(i).get("orgOtherName").toString());
                db.insert("hospital", "_id", values);
            }
            db.setTransactionSuccessful();
        }catch (Exception ex) {
            // getLocalizedMessage can be null, and Log.d with a null message throws, so it is
            // logged as text.
            Log.d("MemoryCacheUtil", String.valueOf(ex.getLocalizedMessage()));
        }finally{
            db.endTransaction();
        }
    }

    /**
     * Same replace-all pattern for depart, with six keys per row; any failure rolls back to the
     * previous table contents.
     */
    public void insertDepartDataIntoMemoryCache(SQLiteDatabase db, List<Map<String, Object>> dataList){
        db.beginTransaction();
        try{
            db.delete("depart", null, null);
            for(int i=0; i<dataList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("orgCode", dataList.get(i).get("orgCode").toString());
                values.put("orgName", dataList.get(i).get("orgName").toString());
                values.put("departNo", dataList.get(i).get("departNo").toString());
                values.put("departName", dataList.get(i).get("departName").toString());
                values.put("depPhotoId", dataList.get(i).get("depPhotoId").toString());
                values.put("depOtherName", dataList.get(i).get("depOtherName").toString());
                db.insert("depart", "_id",values);
            }
            db.setTransactionSuccessful();
        }catch (Exception ex){
            Log.d("MemoryCacheUtil", String.valueOf(ex.getLocalizedMessage()));
        }finally{
            db.endTransaction();
        }
    }
}
