/*
 * Wraps another MemoryCache and forwards put, get, clear and keys unchanged, but makes remove
 * delete every cached entry whose key the supplied comparator rates equal to the given key.
 * createFuzzyKeyComparator builds such a comparator: two keys match when they are equal after each
 * is cut at its last "&", or, failing that, after each is cut at its last "_".
 */
package com.norsatra.delivery.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Collection;
import java.util.Comparator;

public class FuzzyDelMemoryCache  implements MemoryCache{
	final static String TAG="FuzzyDelMemoryCache";
	private final MemoryCache cache;
	private final Comparator<String> keyComparator;
	
	public FuzzyDelMemoryCache(MemoryCache cache,Comparator<String> keyComparator){
		this.cache=cache;
		this.keyComparator=keyComparator;
	}

	@Override
	public boolean put(String key, Bitmap value) {
		return cache.put(key, value);
	}

	@Override
	public Bitmap get(String key) {
		return cache.get(key);
	}

	@Override
	public Bitmap remove(String key) {
		// The scan holds the wrapped cache's lock; the requested key is always passed as the
		// comparator's first argument.
		synchronized (cache) {
			Collection<String> keys = cache.keys();
			for (String relativeKey : keys) {
				if (keyComparator.compare(key, relativeKey)==0) {
					cache.remove(relativeKey);
				}
			}
		}
		return cache.remove(key);
	}

	@Override
	public void clear() {
		cache.clear();
	}

	@Override
	public Collection<String> keys() {
		return cache.keys();
	}

	
	private final static String URI_AND_SIZE_SEPARATOR_AND = "&";  
	private final static String URI_AND_SIZE_SEPARATOR_LINE = "_";

	
	public static Comparator<String> createFuzzyKeyComparator(){
		return new Comparator<String>() {
			
			public int compare(String lhs, String rhs) {
				int result=compareAnd(lhs, rhs);
				// Example: "u_1" and "u_2" contain no "&", so compareAnd compares them whole and
				// is nonzero; compareLine cuts both to "u" and returns 0.
				if(result!=0){
					result=compareLine(lhs, rhs);
				}
				return result;
			}
		};
	}
	static int compareLine(String lhs,String rhs){
		// A string without the separator is compared whole.
		if(lhs.lastIndexOf(URI_AND_SIZE_SEPARATOR_LINE)!=-1){
			lhs=lhs.substring(0, lhs.lastIndexOf(URI_AND_SIZE_SEPARATOR_LINE));
		}
		if(rhs.lastIndexOf(URI_AND_SIZE_SEPARATOR_LINE)!=-1){
			rhs=rhs.substring(0, rhs.lastIndexOf(URI_AND_SIZE_SEPARATOR_LINE));
		}
		
		return lhs.compareTo(rhs);
	}
	static int compareAnd(String lhs,String rhs){
		if(lhs.lastIndexOf(URI_AND_SIZE_SEPARATOR_AND)!=-1){
			lhs=lhs.substring(0, lhs.lastIndexOf(URI_AND_SIZE_SEPARATOR_AND));
		}
		if(rhs.lastIndexOf(URI_AND_SIZE_SEPARATOR_AND)!=-1){
			rhs=rhs.substring(0, rhs.lastIndexOf(URI_AND_SIZE_SEPARATOR_AND));
		}
		return lhs.compareTo(rhs);
	}

}
