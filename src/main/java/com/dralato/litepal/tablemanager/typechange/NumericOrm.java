package com.dralato.litepal.tablemanager.typechange;

/**
 * ClassName：NumericOrm
 * Description：整数与布尔字段存为 integer 列(布尔存 1/0)
 */
public class NumericOrm extends OrmChange {

	@Override
	public String[] object2Relation(final String tableName, final String fieldName, final String fieldType) {
		switch (fieldType) {
		case "int":
		case "java.lang.Integer":
		case "long":
		case "java.lang.Long":
		case "short":
		case "java.lang.Short":
		case "boolean":
		case "java.lang.Boolean":
			return new String[] { fieldName, "integer" };
		default:
			return null;
		}
	}

}
