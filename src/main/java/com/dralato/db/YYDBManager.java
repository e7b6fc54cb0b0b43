/*
 * Lazily created singleton that looks up and updates User rows through the DataSupport query API.
 */
package com.dralato.db;

import com.dralato.bean.User;
import com.dralato.bean.city.LocationBean;
import com.dralato.litepal.crud.DataSupport;

import java.util.List;

public class YYDBManager {
	public static final String TAG = YYDBManager.class.getSimpleName();
	
	private static YYDBManager mDbManager = null;
	
	private YYDBManager(){
		
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized YYDBManager getInstance(){
		if(mDbManager == null){
			mDbManager = new YYDBManager();
		}
		
		return mDbManager;
	}
	
	public LocationBean getLocationBean(){
		return null;
	}
	
	public void saveCityName(LocationBean bean){
	}
	
	public void delCityName(LocationBean bean){
	}
	
	public void delCityName(){
	}
	
	/**
	 * Returns the first User whose userId column matches, or null when nothing matches; if several
	 * rows match, the first one in the list wins.
	 */
	public User getUserByUid(String userId){
		List<User> list = DataSupport.where(" userId = ? ", userId).find(User.class);
		if(list == null || list.size() == 0){
			return null;
		}
		
		return list.get(0);
	}
	
	public void updateUser(User user){
		user.update(user.getId());
	}
	
}
