// Stand-in for DBFlow 4.2 (com.raizlabs.android.dbflow): the registry of tables and type converters.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Holds the model adapters and type converters an app registers in its subclass's constructor. */
public abstract class DatabaseHolder {

    private final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new HashMap<>();
    private final Set<DatabaseDefinition> databases = new LinkedHashSet<>();

    public TypeConverter getTypeConverterForClass(Class<?> type) {
        return typeConverters.get(type);
    }

    protected void putTypeConverter(Class<?> type, TypeConverter converter) {
        typeConverters.put(type, converter);
    }

    protected void putModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
        DatabaseDefinition database = adapter.getDatabaseDefinition();
        database.addModelAdapter(adapter);
        databases.add(database);
    }

    @SuppressWarnings("unchecked")
    <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        return (ModelAdapter<T>) modelAdapters.get(modelClass);
    }

    void close() {
        for (DatabaseDefinition database : databases) {
            database.close();
        }
    }
}
