// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): converts a field type to a column type.
package com.raizlabs.android.dbflow.converter;

/** Converts between a model's field value and the value stored in its column. */
public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
