/*
 * Typed wrapper over one private SharedPreferences file for saving and reading strings, ints,
 * booleans, floats, longs and JSON text. Static helpers record which class names have been marked
 * as guided, stored as a single "|"-joined string in a second file. Every write goes through
 * edit() and then commit(), which writes synchronously. Instance methods use the file named by
 * PREFERENCE_NAME, while the guide helpers use SHAREDPREFERENCES_NAME, so the two sets of values
 * never mix.
 */
package com.norsatra.delivery.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesUtil {
	
	private final String  PREFERENCE_NAME="transportsxclient";
	private SharedPreferences mSharedPreferences;
	public static final String SHAREDPREFERENCES_NAME="my_pref";
	public static final String KEYPHONE_LOGIN="KEYPHONE_LIGON";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	
	
	public PreferencesUtil(Context context){
		mSharedPreferences=context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
	}
	public void saveString(String key,String value){
		mSharedPreferences.edit().putString(key, value).commit();
	}
	
	/**
	 * Uses the first vararg as the default when one is given, or an empty string otherwise; any
	 * extra varargs are ignored.
	 */
	public String getString(String key,String... defValue){
		if(defValue.length>0){
			return mSharedPreferences.getString(key, defValue[0]);
		}else{
			return mSharedPreferences.getString(key, "");
 		}
	}
	/**
	 * The boxed value is unboxed for putInt, so passing null throws NullPointerException.
	 */
	public void saveInt(String key,Integer value){
		mSharedPreferences.edit().putInt(key, value).commit();
	}
	
	/**
	 * defValue is unboxed as well, so a null default throws even when the key exists.
	 */
	public int getInt(String key,Integer defValue){
		return mSharedPreferences.getInt(key, defValue);
	}
	public void saveBoolean(String key,Boolean value){
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * Falls back to false when no default is passed; the first vararg wins when several are given.
	 */
	public Boolean getBoolean(String key,Boolean... defValue){
		if(defValue.length>0){
			return mSharedPreferences.getBoolean(key, defValue[0]);
		}
		return mSharedPreferences.getBoolean(key,false);
	}
	public void saveFloat(String key,Float value){
		mSharedPreferences.edit().putFloat(key, value).commit();
	}
	
	/**
	 * Falls back to 0f when no default is passed.
	 */
	public Float getFloat(String key,Float... defValue){
		if(defValue.length>0){
			return mSharedPreferences.getFloat(key, defValue[0]);
		}
		return mSharedPreferences.getFloat(key,0f);
	}
	public void saveLong(String key,Long value){
		mSharedPreferences.edit().putLong(key, value).commit();
	}
	
	/**
	 * Falls back to 0L when no default is passed.
	 */
	public Long getLong(String key,Long... defValue){
		if(defValue.length>0){
			return mSharedPreferences.getLong(key, defValue[0]);
		}
		return mSharedPreferences.getLong(key,0l);
	}
	/**
	 * Returns null whenever the stored text does not parse as a JSON object, because the
	 * JSONException is swallowed.
	 */
	public JSONObject getJSON(String key){
		JSONObject object = null;
		try {
			object = new JSONObject(
					mSharedPreferences.getString(key, ""));

		} catch (JSONException e) {
		}
		return object;
	}
	/**
	 * Stores the text unvalidated as a plain string; getJSON parses it back later.
	 */
	public void saveJSONObject(String key, String json) {
		mSharedPreferences.edit().putString(key, json)
				.commit();

	}
	/**
	 * Any exception during removal is swallowed, so a failure is silent.
	 */
	public void removeJSONObject(String key){
		try{
			mSharedPreferences.edit().remove(key).commit();
		}catch(Exception e){
			
		}
	}
	/**
	 * Splits the stored "|"-joined list and compares each part to className ignoring case; a null
	 * context or a null or empty className returns false. For example, a stored "|Main|Order" with
	 * "order" returns true.
	 */
	public static boolean activityIsGuided(Context acContext, String className) {
        if (acContext == null || className == null|| "".equalsIgnoreCase(className)) {
            return false;
        }
        SharedPreferences sharedPref = acContext.getSharedPreferences(PreferencesUtil.SHAREDPREFERENCES_NAME, 
                Context.MODE_PRIVATE);
        String classNameStr = sharedPref.getString(KEY_GUIDE_ACTIVITY, "");
        
        // The "|" that setIsGuided puts in front yields an empty first element, which can never
        // match because an empty className has already returned.
        String[] splitedStr = classNameStr.split("\\|");
        for (String splited : splitedStr) {
            if(className.equalsIgnoreCase(splited)){
                return true;
            }
        }

        return false;
    }
	
    /**
     * Appends "|" plus className with no duplicate check, so repeated calls grow the string: two
     * calls with "Main" on a file with nothing stored leave "|Main|Main".
     */
    public static void setIsGuided(Context acContext, String className) {
        if (acContext == null
                || className == null
                || "".equalsIgnoreCase(className)) {
            return;
        }
        SharedPreferences sharedPref = acContext.getSharedPreferences(PreferencesUtil.SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE);
        String classNameStr = sharedPref.getString(KEY_GUIDE_ACTIVITY, "");
        classNameStr += "|" + className;
        // Writes through a fresh lookup of the same file name and commits synchronously, replacing
        // the whole stored list.
        acContext.getSharedPreferences(PreferencesUtil.SHAREDPREFERENCES_NAME,
                Context.MODE_PRIVATE).edit()
                .putString(KEY_GUIDE_ACTIVITY, classNameStr)
                .commit();
    }
}
