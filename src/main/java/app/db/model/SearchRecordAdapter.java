/*
 * Maps SearchRecord objects to the SearchRecord SQLite table for DBFlow, supplying its CREATE,
 * INSERT, UPDATE and DELETE SQL and binding fields to placeholders in column order. The Date field
 * passes through the DateConverter taken from the database holder at construction, both when
 * binding and in loadFromCursor. id is auto-increment: inserts omit it, the saver writes the
 * generated value back, and updates, deletes and existence checks match rows by id.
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

public final class SearchRecordAdapter extends ModelAdapter<SearchRecord> {
  public static final Property<Integer> idColumn = new Property<Integer>(SearchRecord.class, "id");

  public static final Property<String> keyColumn = new Property<String>(SearchRecord.class, "key");

  public static final Property<Integer> countColumn = new Property<Integer>(SearchRecord.class, "count");

  /**
   * Resolves the converter only when asked, through the adapter FlowManager has registered for the
   * model class, since this static field is built before any adapter instance holds a
   * dateConverter.
   */
  public static final TypeConvertedProperty<Long, Date> updateTimeColumn = new TypeConvertedProperty<Long, Date>(SearchRecord.class, "updateTime",true,new TypeConvertedProperty.TypeConverterGetter() {
    public TypeConverter getTypeConverter(Class modelClass) {
      com.raizlabs.android.dbflow.converter.TypeConverter adapter = ((SearchRecordAdapter)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
      return adapter;
    }
  });

  public static final IProperty[] allColumns = new IProperty[]{idColumn, keyColumn, countColumn, updateTimeColumn};

  private final com.raizlabs.android.dbflow.converter.DateConverter dateConverter;

  public SearchRecordAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
    // The cast requires that the holder registered a DateConverter for Date; every bind and load
    // of updateTime goes through it.
    dateConverter = (com.raizlabs.android.dbflow.converter.DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<SearchRecord> getModelClass() {
    return SearchRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`SearchRecord`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumns;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SearchRecord model,int start) {
    statement.bindStringOrNull(1 + start, model.getKey());
    statement.bindLong(2 + start, model.getCount());
    statement.bindNumberOrNull(3 + start, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, SearchRecord model) {
    // Unlike bindToInsertValues, this includes id, for writes aimed at an existing row.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, SearchRecord model) {
    contentValues.put("`key`", model.getKey());
    contentValues.put("`count`", model.getCount());
    contentValues.put("`updateTime`", model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, SearchRecord model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model,1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SearchRecord model) {
    // Five placeholders: slots 1 to 4 set id, key, count and updateTime, and slot 5 repeats the id
    // for the WHERE clause.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getKey());
    statement.bindLong(3, model.getCount());
    statement.bindNumberOrNull(4, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SearchRecord model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getCreationQuery() {
    // Backticks quote every identifier, which keeps the column named key usable although KEY is an
    // SQLite keyword.
    return "CREATE TABLE IF NOT EXISTS `SearchRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT, `count` INTEGER, `updateTime` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `SearchRecord`(`key`,`count`,`updateTime`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SearchRecord`(`id`,`key`,`count`,`updateTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SearchRecord` SET `id`=?,`key`=?,`count`=?,`updateTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SearchRecord` WHERE `id`=?";
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final Number getAutoIncrementingId(SearchRecord model) {
    return model.getId();
  }

  @Override
  public final void updateAutoIncrement(SearchRecord model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final ModelSaver<SearchRecord> createSingleModelSaver() {
    // The auto-increment saver inserts without id and then stores the new row id through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SearchRecord model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idColumn.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SearchRecord model) {
    int mId =  cursor.getIntOrDefault("id");
    model.setId(mId);
    model.setKey(cursor.getStringOrDefault("key"));
    // A missing or NULL count loads as 0 through the explicit default; a missing key loads as
    // null.
    int count = cursor.getIntOrDefault("count",0);
    model.setCount(count);
    // Index is -1 when updateTime was not selected; that case and a NULL value both give a null
    // date.
    int index_updateTime = cursor.getColumnIndex("updateTime");
    if(index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(((long) cursor.getLong(index_updateTime))));
    } else {
      model.setUpdateTime(dateConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(SearchRecord model, DatabaseWrapper wrapper) {
    // An id of 0 or below means the model was never inserted, so the count query is skipped and
    // false returned.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(SearchRecord.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final SearchRecord newInstance() {
    return new SearchRecord();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both "key" and "`key`" match the backticked case labels; any other name
    // ends in the exception.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`id`": {
        return idColumn;
      }
      case "`key`": {
        return keyColumn;
      }
      case "`count`": {
        return countColumn;
      }
      case "`updateTime`": {
        return updateTimeColumn;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");}
    }
  }
}
