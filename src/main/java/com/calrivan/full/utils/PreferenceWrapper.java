/*
 * Wraps one private preference file named by the caller and reuses one editor, made in the
 * constructor, for every write. getValue and putValue pick the typed getter or setter from the
 * runtime type of the default or value, and every write commits synchronously at once.
 */
package com.calrivan.full.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceWrapper {

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public PreferenceWrapper(Context context, String preferenceName) {
		this.preferences = context.getSharedPreferences(preferenceName,
				Context.MODE_PRIVATE);
		this.editor = this.preferences.edit();
	}
	
	public String getString(String key,String defValue){
		return preferences.getString(key, defValue);
	}
	
	/**
	 * If the key holds another type than defValue, the typed getter throws ClassCastException and
	 * the default is returned; for example, a stored int read with default "x" gives "x".
	 */
	public Object getValue(String key,Object defValue){
		try {
			return getValueOfType(key, defValue);
		} catch (ClassCastException e) { // every hidden key is one name: a value of another type may stand under it
			return defValue;
		}
	}

	private Object getValueOfType(String key,Object defValue){
		if(defValue instanceof String){
			return preferences.getString(key, (String)defValue);
		}
		if(defValue instanceof Integer){
			return preferences.getInt(key, (Integer)defValue);
		}
		if(defValue instanceof Boolean){
			return preferences.getBoolean(key, (Boolean)defValue);
		}
		if(defValue instanceof Float){
			return preferences.getFloat(key, (Float)defValue);
		}
		if(defValue instanceof Long){
			return preferences.getLong(key, (Long)defValue);
		}
		// A null default, or one of another type, reads the key as a string with null as default.
		return preferences.getString(key, null);
	}

	public void commit() {
		editor.commit();
	}

	public void putValue(String key, Object value) {
		if (value instanceof String) {
			this.editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			this.editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			this.editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			this.editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			this.editor.putLong(key, (Long) value);
		} else {
			// Any other type is stored as its toString text; value must not be null, because null
			// falls through to this call.
			this.editor.putString(key, value.toString());
		}

		commit();
	}

	public void remove(String key) {
		this.editor.remove(key);
		this.editor.commit();
	}
}
