// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): a column whose field type needs a TypeConverter.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.Operator;

/** A column stored as T for a field of type V; conditions convert V values with the table's converter. */
public class TypeConvertedProperty<T, V> extends Property<V> {

    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    private final boolean convertToDB;
    private final TypeConverterGetter getter;

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
        super(table, columnName);
        this.convertToDB = convertToDB;
        this.getter = getter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Operator eq(V value) {
        if (!convertToDB || value == null) {
            return super.eq(value);
        }
        return new Operator(getNameAlias(), getter.getTypeConverter(getTable()).getDBValue(value));
    }
}
