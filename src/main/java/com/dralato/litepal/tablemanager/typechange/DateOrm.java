package com.dralato.litepal.tablemanager.typechange;

/**
 * ClassName：DateOrm
 * Description：日期字段存为 integer 列(毫秒数)
 */
public class DateOrm extends OrmChange {

	@Override
	public String[] object2Relation(final String tableName, final String fieldName, final String fieldType) {
		if ("java.util.Date".equals(fieldType)) {
			return new String[] { fieldName, "integer" };
		}
		return null;
	}

}
