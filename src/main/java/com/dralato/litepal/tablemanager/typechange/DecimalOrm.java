package com.dralato.litepal.tablemanager.typechange;

/**
 * ClassName：DecimalOrm
 * Description：浮点字段存为 real 列
 */
public class DecimalOrm extends OrmChange {

	@Override
	public String[] object2Relation(final String tableName, final String fieldName, final String fieldType) {
		switch (fieldType) {
		case "float":
		case "java.lang.Float":
		case "double":
		case "java.lang.Double":
			return new String[] { fieldName, "real" };
		default:
			return null;
		}
	}

}
