package com.dralato.db;

import android.text.TextUtils;

import com.dralato.bean.User;
import com.dralato.bean.city.CityModel;
import com.dralato.bean.city.CitySelectedBean;
import com.dralato.bean.city.Region;
import com.dralato.context.YYApplication;
import com.dralato.litepal.crud.DataSupport;
import com.dralato.litepal.tablemanager.Connector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * 本地数据：省市(assets/city.csv, 只读)、选过的城市(CitySelectedBean)、关注的人和粉丝的缓存
 */
public class DBUtils {

	private static final String CITY_FILE = "city.csv";

	/** 常用城市最多显示几个 */
	private static final int HISTORY_SIZE = 6;

	/** getAllUser 的 type: 我关注的人 */
	private static final int TYPE_FOUCS = 0;
	/** getAllUser 的 type: 我的粉丝 */
	private static final int TYPE_FANS = 1;

	private static List<Region> mProvinces;
	/** 城市, 按拼音排序 */
	private static List<CityModel> mCities;
	/** 城市所属省的编码, 与 mCities 下标对应 */
	private static List<String> mCityParents;
	/** 城市的拼音, 与 mCities 下标对应 */
	private static List<String> mCityPinyins;

	// ---------------------------------------------------------------- 省市

	/**
	 * 读入省市数据(只读一次)。每行: 编码,名字,拼音,上级编码; 没有上级编码的是省
	 */
	private static synchronized void loadCities() {
		if (mCities != null) {
			return;
		}
		List<Region> provinces = new ArrayList<Region>();
		final List<String[]> cityRows = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(YYApplication
					.getContext().getAssets().open(CITY_FILE), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] row = line.split(",", -1);
					if (TextUtils.isEmpty(row[3])) {
						Region region = new Region();
						region.setCode(row[0]);
						region.setName(row[1]);
						provinces.add(region);
					} else {
						cityRows.add(row);
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + CITY_FILE, e);
		}
		Collections.sort(cityRows, new Comparator<String[]>() {
			@Override
			public int compare(String[] lhs, String[] rhs) {
				return lhs[2].compareTo(rhs[2]);
			}
		});
		List<CityModel> cities = new ArrayList<CityModel>();
		List<String> parents = new ArrayList<String>();
		List<String> pinyins = new ArrayList<String>();
		for (String[] row : cityRows) {
			CityModel city = new CityModel();
			city.setCode(row[0]);
			city.setCityName(row[1]);
			// 拼音首字母大写作排序字母, 如 shenzhen -> S
			city.setNameSort(row[2].substring(0, 1).toUpperCase(Locale.US));
			cities.add(city);
			parents.add(row[3]);
			pinyins.add(row[2]);
		}
		mProvinces = provinces;
		mCityParents = parents;
		mCityPinyins = pinyins;
		mCities = cities;
	}

	/**
	 * 全部城市(按拼音排序), 返回新的列表
	 */
	public static List<CityModel> getCityNames() {
		loadCities();
		return new ArrayList<CityModel>(mCities);
	}

	/**
	 * 按名字找城市, 没有时返回 null
	 */
	public static CityModel getCityModelByName(String name) {
		loadCities();
		for (CityModel city : mCities) {
			if (city.getCityName().equals(name)) {
				return city;
			}
		}
		return null;
	}

	/**
	 * 城市名字对应的编码, 没有这个城市时返回 null
	 */
	public static String getCodeByCityName(String name) {
		CityModel city = getCityModelByName(name);
		return city == null ? null : city.getCode();
	}

	/**
	 * 城市用到的排序字母, 升序, 不重复
	 */
	public static List<String> getAllCityNameSort() {
		loadCities();
		TreeSet<String> sorts = new TreeSet<String>();
		for (CityModel city : mCities) {
			sorts.add(city.getNameSort());
		}
		return new ArrayList<String>(sorts);
	}

	/**
	 * 排序字母为 nameSort 的城市
	 */
	public static List<CityModel> getCityByNameSort(String nameSort) {
		loadCities();
		List<CityModel> list = new ArrayList<CityModel>();
		for (CityModel city : mCities) {
			if (city.getNameSort().equalsIgnoreCase(nameSort)) {
				list.add(city);
			}
		}
		return list;
	}

	/**
	 * 搜索城市: 名字含 value, 或拼音以 value 开头(不分大小写)。没有时返回空列表
	 */
	public static List<CityModel> search(String value) {
		loadCities();
		List<CityModel> list = new ArrayList<CityModel>();
		if (TextUtils.isEmpty(value)) {
			return list;
		}
		String lower = value.toLowerCase(Locale.US);
		for (int i = 0; i < mCities.size(); i++) {
			CityModel city = mCities.get(i);
			if (city.getCityName().contains(value) || mCityPinyins.get(i).startsWith(lower)) {
				list.add(city);
			}
		}
		return list;
	}

	/**
	 * 全部省(含直辖市), 按编码顺序
	 */
	public static List<Region> getProvinces() {
		loadCities();
		return new ArrayList<Region>(mProvinces);
	}

	/**
	 * 编码为 parentCode 的省下的城市
	 */
	public static List<Region> getCitiesByProvince(String parentCode) {
		loadCities();
		List<Region> list = new ArrayList<Region>();
		for (int i = 0; i < mCities.size(); i++) {
			if (mCityParents.get(i).equals(parentCode)) {
				Region region = new Region();
				region.setCode(mCities.get(i).getCode());
				region.setName(mCities.get(i).getCityName());
				list.add(region);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- 选过的城市

	/**
	 * 记下选过的城市: 选过的只更新选择时间
	 */
	public static void insertSelectCityForHistory(String cityName) {
		if (TextUtils.isEmpty(cityName)) {
			return;
		}
		List<CitySelectedBean> list = DataSupport.where("cityname = ?", cityName).find(
				CitySelectedBean.class);
		CitySelectedBean bean = list.isEmpty() ? new CitySelectedBean() : list.get(0);
		bean.setCityname(cityName);
		bean.setSelectDate(new Date());
		bean.save();
	}

	/**
	 * 最近选过的城市, 新的在前, 最多 HISTORY_SIZE 个
	 */
	public static List<CityModel> getSelectCityHistory() {
		List<CitySelectedBean> list = DataSupport.where("id > 0").find(CitySelectedBean.class);
		Collections.sort(list, new Comparator<CitySelectedBean>() {
			@Override
			public int compare(CitySelectedBean lhs, CitySelectedBean rhs) {
				return Long.compare(time(rhs), time(lhs));
			}
		});
		List<CityModel> cities = new ArrayList<CityModel>();
		for (int i = 0; i < list.size() && i < HISTORY_SIZE; i++) {
			String name = list.get(i).getCityname();
			CityModel city = getCityModelByName(name);
			if (city == null) {
				// 不在城市表中的名字(如定位得到的)也照样显示
				city = new CityModel();
				city.setCityName(name);
			}
			cities.add(city);
		}
		return cities;
	}

	private static long time(CitySelectedBean bean) {
		return bean.getSelectDate() == null ? 0 : bean.getSelectDate().getTime();
	}

	// ---------------------------------------------------------------- 关注的人和粉丝

	/**
	 * 我关注的人(表 foucsuser, 列与 User 相同)
	 */
	private static class FoucsUser extends User {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * 我的粉丝(表 fansuser, 列与 User 相同)
	 */
	private static class FansUser extends User {
		private static final long serialVersionUID = 1L;
	}

	public static void saveFoucsUsers(List<User> users) {
		saveUsers(FoucsUser.class, users);
	}

	public static void saveFansUsers(List<User> users) {
		saveUsers(FansUser.class, users);
	}

	public static void deleteAllFoucsUser() {
		deleteAll(FoucsUser.class);
	}

	public static void deleteAllFansUser() {
		deleteAll(FansUser.class);
	}

	/**
	 * 缓存的用户, 按昵称首字母排序(没有首字母的在后)
	 *
	 * @param type    TYPE_FOUCS 我关注的人, TYPE_FANS 我的粉丝
	 * @param keyword 不为空时只要昵称含 keyword 的
	 */
	public static List<User> getAllUser(int type, String keyword) {
		Class<? extends User> cls = type == TYPE_FANS ? FansUser.class : FoucsUser.class;
		List<? extends User> rows;
		if (TextUtils.isEmpty(keyword)) {
			rows = DataSupport.where("id > 0").find(cls);
		} else {
			rows = DataSupport.where("userName like ?", "%" + keyword + "%").find(cls);
		}
		List<User> users = new ArrayList<User>(rows);
		Collections.sort(users, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				String l = lhs.getInitial(), r = rhs.getInitial();
				if (TextUtils.isEmpty(l) || TextUtils.isEmpty(r)) {
					return TextUtils.isEmpty(l) ? (TextUtils.isEmpty(r) ? 0 : 1) : -1;
				}
				return l.compareTo(r);
			}
		});
		return users;
	}

	private static void saveUsers(Class<? extends User> cls, List<User> users) {
		if (users == null) {
			return;
		}
		List<Field> fields = Connector.getColumnFields(User.class);
		try {
			Constructor<? extends User> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			for (User user : users) {
				User row = constructor.newInstance();
				for (Field f : fields) {
					f.set(row, f.get(user));
				}
				row.save();
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static void deleteAll(Class<?> cls) {
		Connector.getDatabase().delete(Connector.getTableName(cls), null, null);
	}

}
