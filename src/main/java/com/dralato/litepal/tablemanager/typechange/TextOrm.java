package com.dralato.litepal.tablemanager.typechange;

/**
 * ClassName：TextOrm
 * Description：字符串字段存为 text 列
 */
public class TextOrm extends OrmChange {

	@Override
	public String[] object2Relation(final String tableName, final String fieldName, final String fieldType) {
		if ("java.lang.String".equals(fieldType)) {
			return new String[] { fieldName, "text" };
		}
		return null;
	}

}
