/*
 * Maps KeyValueCache objects to the KeyValueCache SQLite table for DBFlow. It supplies the CREATE,
 * INSERT, UPDATE and DELETE SQL and binds model fields to each statement's placeholders in column
 * order, turning the Date field into a stored number with the DateConverter taken from the
 * database holder at construction. loadFromCursor reads rows back, and id is handled as
 * auto-increment: inserts omit it, the saver writes the generated value back, and updates, deletes
 * and existence checks all match rows by id.
 */
package app.db.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class KeyValueCacheAdapter extends ModelAdapter<KeyValueCache> {
  public static final Property<Integer> idColumn = new Property<Integer>(KeyValueCache.class, "id");

  public static final Property<String> cacheKeyColumn = new Property<String>(KeyValueCache.class, "cacheKey");

  public static final Property<String> cacheValueColumn = new Property<String>(KeyValueCache.class, "cacheValue");

  public static final Property<String> cacheExtColumn = new Property<String>(KeyValueCache.class, "cacheExt");

  /**
   * Resolves the converter only when asked, through the adapter FlowManager has registered for the
   * model class, since this static field is built before any adapter instance holds a
   * dateConverter.
   */
  public static final TypeConvertedProperty<Long, Date> updateTimeColumn = new TypeConvertedProperty<Long, Date>(KeyValueCache.class, "updateTime",true,new TypeConvertedProperty.TypeConverterGetter() {
    public TypeConverter getTypeConverter(Class modelClass) {
      com.raizlabs.android.dbflow.converter.TypeConverter adapter = ((KeyValueCacheAdapter)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
      return adapter;
    }
  });

  public static final IProperty[] allColumns = new IProperty[]{idColumn, cacheKeyColumn, cacheValueColumn, cacheExtColumn, updateTimeColumn};

  private final com.raizlabs.android.dbflow.converter.DateConverter dateConverter;

  public KeyValueCacheAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
    // The cast requires that the holder registered a DateConverter for Date; every bind and load
    // of updateTime goes through this instance.
    dateConverter = (com.raizlabs.android.dbflow.converter.DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<KeyValueCache> getModelClass() {
    return KeyValueCache.class;
  }

  @Override
  public final String getTableName() {
    return "`KeyValueCache`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumns;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, KeyValueCache model,int start) {
    statement.bindStringOrNull(1 + start, model.getCacheKey());
    statement.bindStringOrNull(2 + start, model.getCacheValue());
    statement.bindStringOrNull(3 + start, model.getCacheExt());
    statement.bindNumberOrNull(4 + start, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, KeyValueCache model) {
    // Unlike bindToInsertValues, this includes id, for writes aimed at an existing row.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, KeyValueCache model) {
    contentValues.put("`cacheKey`", model.getCacheKey());
    contentValues.put("`cacheValue`", model.getCacheValue());
    contentValues.put("`cacheExt`", model.getCacheExt());
    contentValues.put("`updateTime`", model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, KeyValueCache model) {
    // Fills all five placeholders of getCompiledStatementQuery: id in slot 1, then the other
    // columns shifted by one.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model,1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, KeyValueCache model) {
    // Six placeholders: slots 1 to 5 set every column including id, and slot 6 is the WHERE id;
    // the same value goes in both, so the row keeps its id.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getCacheKey());
    statement.bindStringOrNull(3, model.getCacheValue());
    statement.bindStringOrNull(4, model.getCacheExt());
    statement.bindNumberOrNull(5, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    statement.bindLong(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, KeyValueCache model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getCreationQuery() {
    // updateTime is stored as the INTEGER the date converter produces; a null date stays NULL.
    return "CREATE TABLE IF NOT EXISTS `KeyValueCache`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `cacheKey` TEXT, `cacheValue` TEXT, `cacheExt` TEXT, `updateTime` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `KeyValueCache`(`cacheKey`,`cacheValue`,`cacheExt`,`updateTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `KeyValueCache`(`id`,`cacheKey`,`cacheValue`,`cacheExt`,`updateTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `KeyValueCache` SET `id`=?,`cacheKey`=?,`cacheValue`=?,`cacheExt`=?,`updateTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `KeyValueCache` WHERE `id`=?";
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final Number getAutoIncrementingId(KeyValueCache model) {
    return model.getId();
  }

  @Override
  public final void updateAutoIncrement(KeyValueCache model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final ModelSaver<KeyValueCache> createSingleModelSaver() {
    // The auto-increment saver inserts without id and then stores the new row id through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(KeyValueCache model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idColumn.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, KeyValueCache model) {
    // getIntOrDefault and getStringOrDefault fall back to 0 and null when a column is absent from
    // the cursor or holds NULL, so partial projections still load.
    int mId =  cursor.getIntOrDefault("id");
    model.setId(mId);
    model.setCacheKey(cursor.getStringOrDefault("cacheKey"));
    model.setCacheValue(cursor.getStringOrDefault("cacheValue"));
    model.setCacheExt(cursor.getStringOrDefault("cacheExt"));
    // Index is -1 when the query did not select updateTime; that case and a NULL value both pass
    // null to the converter, which leaves the date null.
    int index_updateTime = cursor.getColumnIndex("updateTime");
    if(index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(((long) cursor.getLong(index_updateTime))));
    } else {
      model.setUpdateTime(dateConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(KeyValueCache model, DatabaseWrapper wrapper) {
    // An id of 0 or below means the model was never inserted, so the count query is skipped and
    // false returned.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(KeyValueCache.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final KeyValueCache newInstance() {
    return new KeyValueCache();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both "cacheKey" and "`cacheKey`" match the backticked case labels; any
    // other name ends in the exception.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`id`": {
        return idColumn;
      }
      case "`cacheKey`": {
        return cacheKeyColumn;
      }
      case "`cacheValue`": {
        return cacheValueColumn;
      }
      case "`cacheExt`": {
        return cacheExtColumn;
      }
      case "`updateTime`": {
        return updateTimeColumn;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");}
    }
  }
}
