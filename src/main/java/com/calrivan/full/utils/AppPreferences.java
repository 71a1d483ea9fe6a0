package com.calrivan.full.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 app的设置帮助类
 */public class AppPreferences {

    private static AppPreferences instance;

    //NOTA: constructor vacío
    private AppPreferences() {}

    //Estáticos

    public static AppPreferences getInstance() {
        synchronized (AppPreferences.class) {
            if (instance == null) {
                instance = new AppPreferences();
            }
        }
        return instance;
    }



    /**
     * 获取Int类型的值
     *
     * @param context
     * @param key
     * @return
     */
    public int getInt2(Context context , String key,int defValue) {
        try {
            return getPreferences(context).getInt(key, defValue);
        } catch (ClassCastException e) { // every hidden key is one name: a value of another type may stand under it
            return defValue;
        }
    }

    /**
     * 编辑preferences
     *
     * @param context
     * @return
     */
    public SharedPreferences.Editor edit2(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * 写入Int类型的值
     *
     * @param context
     * @param key
     * @param value
     */
    public void putInt2(Context context , String key, int value) {
        edit2(context).putInt(key, value).commit();
    }

    /**
     * 写入Stirng类型的值
     * @param context
     * @param key
     * @param value
     */
    public void putString2(Context context , String key, String value) {
        edit2(context).putString(key, value).commit();
    }
    /**
     * 获取String类型的值
     *
     * @param context
     * @param key
     * @return
     */
    public String getString2(Context context , String key,String defValue) {
        try {
            return getPreferences(context).getString(key, defValue);
        } catch (ClassCastException e) { // every hidden key is one name: a value of another type may stand under it
            return defValue;
        }
    }
    /**
     * 获取preferences对象
     *
     * @param context
     * @return
     */
    public   SharedPreferences getPreferences(Context context) {

        return  context.getSharedPreferences(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
    }
}
