package com.dralato.litepal.tablemanager.typechange;

/**
 * ClassName：OrmChange    <对象实体关系类型>
 * Description：解析成对应的表, column 类型<对象实体关系类型>
 */
public abstract class OrmChange {
    /**
     *@desc 表转换出列(下标说明 0:列名，1:列类型)
     *@param fieldName 字段名字
     */
    abstract public String[] object2Relation(final String tableName, final String fieldName, final String fieldType);


}
