/*
 * Keeps user settings in the private preferences file "MySharedPreferencesEdit" through one lazily
 * created instance. Each getter returns a fixed default when its key is unset. Each setter commits
 * at once, so the value is on disk when the call returns.
 */
package com.melderen.gushici.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference设置类
 *
 */
public class MySPEdit {
    /**
     * Created from the first context passed in; later getInstance calls ignore their context.
     */
    private static MySPEdit instance;
    // SharedPreferences Edit
    private SharedPreferences sPreferences;
    /**
     * One editor is shared by every setter. commit writes synchronously, and its boolean result is
     * ignored.
     */
    private SharedPreferences.Editor editor;

    /**
     * 构造方法
     */
    @SuppressLint({"WorldWriteableFiles", "CommitPrefEdits"})
    private MySPEdit(Context context) {
        sPreferences = context.getSharedPreferences("MySharedPreferencesEdit",
                Context.MODE_PRIVATE);
        editor = sPreferences.edit();
    }

    /**
     * 获得单例对象
     */
    public static MySPEdit getInstance(Context context) {
        // 如果该对象为空，创建对象
        if (null == instance) {
            instance = new MySPEdit(context);
        }
        // 返回对象
        return instance;
    }

    public boolean getIsFirstUse() {
        // 以true为默认值
        return sPreferences.getBoolean("IsFirstUse", true);
    }

    public void setIsFirstUse(boolean value){
        editor.putBoolean("IsFirstUse", value).commit();
    }

    public boolean getIsDayMode() {
        // 以false为默认值
        return sPreferences.getBoolean("IsDayMode", false);
    }

    public void setIsDayMode(boolean value){
        editor.putBoolean("IsDayMode", value).commit();
    }

    public int getFontSize() {
        // 以22为默认值
        return sPreferences.getInt("FontSize", 22);
    }

    public void setFontSize(int value) {
        editor.putInt("FontSize", value).commit();
    }


    /**
     * Defaults to false when unset.
     */
    public boolean getProState() {
        return sPreferences.getBoolean("ProState", false);
    }

    public void setProState(boolean value){
        editor.putBoolean("ProState", value).commit();
    }

    /**
     * Defaults to true when unset.
     */
    public boolean isAppFont() {
        return sPreferences.getBoolean("isAppFont", true);
    }

    public void setIsAppFont(boolean value){
        editor.putBoolean( "isAppFont", value).commit();
    }
}
