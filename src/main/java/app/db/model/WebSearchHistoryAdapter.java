/*
 * Maps WebSearchHistory objects to rows of the WebSearchHistory SQLite table for DBFlow. It
 * supplies the column properties, the creation, insert, update and delete SQL, and binders that
 * put model fields into those statements in placeholder order. loadFromCursor reads a row back
 * into a model. id autoincrements, so plain inserts omit it and the saver stores the new id back
 * on the model. updateTime is kept as an INTEGER through the Date converter the constructor takes
 * from the holder, which the static updateTime property reaches through the registered adapter.
 */
package app.db.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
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

public final class WebSearchHistoryAdapter extends ModelAdapter<WebSearchHistory> {
  public static final Property<Integer> idProperty = new Property<Integer>(WebSearchHistory.class, "id");

  public static final Property<String> keywordProperty = new Property<String>(WebSearchHistory.class, "keyword");

  public static final Property<String> engineProperty = new Property<String>(WebSearchHistory.class, "engine");

  /**
   * Each converter lookup asks FlowManager for the adapter registered for the model class and
   * reads its dateConverter. The property therefore works only after this adapter is registered,
   * and the cast fails if another adapter type is registered for the class.
   */
  public static final TypeConvertedProperty<Long, Date> updateTimeProperty = new TypeConvertedProperty<>(WebSearchHistory.class, "updateTime", true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter<Long, Date> getTypeConverter(Class<?> modelClass) {
              return ((WebSearchHistoryAdapter)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
            }
          });

  /**
   * Order matches the columns in the creation query.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{idProperty,keywordProperty,engineProperty,updateTimeProperty};

  /**
   * Converts updateTime between Date and the stored Long; a null date bypasses it and binds SQL
   * NULL.
   */
  private final DateConverter dateConverter;

  public WebSearchHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast throws if the holder's converter for Date is not a DateConverter.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<WebSearchHistory> getModelClass() {
    return WebSearchHistory.class;
  }

  @Override
  public final String getTableName() {
    return "`WebSearchHistory`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quotes the name first, so "keyword" and "`keyword`" both match; unknown names throw instead
    // of returning null.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return idProperty;
      case "`keyword`":
        return keywordProperty;
      case "`engine`":
        return engineProperty;
      case "`updateTime`":
        return updateTimeProperty;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final Number getAutoIncrementingId(WebSearchHistory model) {
    return model.getId();
  }

  @Override
  public final void updateAutoIncrement(WebSearchHistory model, Number id) {
    // Narrows the row id to int; ids beyond Integer.MAX_VALUE would wrap.
    model.setId(id.intValue());
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `WebSearchHistory`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `keyword` TEXT, `engine` TEXT, `updateTime` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
                                          WebSearchHistory model, int start) {
    // With start 0 the three values fill placeholders 1 to 3 of the id-less insert;
    // bindToStatement passes 1 so they fill 2 to 4 after the id.
    sqLiteStatement.bindStringOrNull(start + 1, model.getKeyword());
    sqLiteStatement.bindStringOrNull(start + 2, model.getEngine());
    // A null updateTime binds SQL NULL; otherwise the converted Long is bound.
    sqLiteStatement.bindNumberOrNull(start + 3, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WebSearchHistory model) {
    values.put("`keyword`", model.getKeyword());
    values.put("`engine`", model.getEngine());
    values.put("`updateTime`", model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement,
                                    WebSearchHistory model) {
    // The id takes the first placeholder of the compiled insert, which is why the other fields
    // start at offset 1.
    sqLiteStatement.bindLong(1, model.getId());
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
                                          WebSearchHistory model) {
    // Five placeholders: the id fills SET id and, last, WHERE id, so the update targets the row
    // with this id and leaves that id unchanged.
    sqLiteStatement.bindLong(1, model.getId());
    sqLiteStatement.bindStringOrNull(2, model.getKeyword());
    sqLiteStatement.bindStringOrNull(3, model.getEngine());
    sqLiteStatement.bindNumberOrNull(4, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    sqLiteStatement.bindLong(5, model.getId());
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WebSearchHistory model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idProperty.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean exists(WebSearchHistory model, DatabaseWrapper wrapper) {
    // Ids of zero or below short-circuit to false with no query. Otherwise, for example, id 3
    // counts rows where id = 3 and returns whether the result has data.
    return model.getId() > 0 && SQLite.selectCountOf()
        .from(WebSearchHistory.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
                                        WebSearchHistory model) {
    // bindToInsertValues omits the id, so it is added here for full-row content values.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,
                                          WebSearchHistory model) {
    // Fills the only placeholder of the delete query, the WHERE id.
    sqLiteStatement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WebSearchHistory model) {
    // The OrDefault getters give defaults for columns absent from the cursor, so partial
    // projections still load.
    model.setId(cursor.getIntOrDefault("id"));
    model.setKeyword(cursor.getStringOrDefault("keyword"));
    model.setEngine(cursor.getStringOrDefault("engine"));
    int index_updateTime = cursor.getColumnIndex("updateTime");
    // An absent column (index -1) or a NULL value hands null to the converter instead of reading a
    // long.
    if (index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
    } else {
      model.setUpdateTime(dateConverter.getModelValue(null));
    }
  }

  @Override
  public final WebSearchHistory newInstance() {
    return new WebSearchHistory();
  }

  @Override
  public final ModelSaver<WebSearchHistory> createSingleModelSaver() {
    // Inserts run through the id-less query and the generated id is written back through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `WebSearchHistory`(`keyword`,`engine`,`updateTime`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Full-row insert with an explicit id, matched by bindToStatement.
    return "INSERT INTO `WebSearchHistory`(`id`,`keyword`,`engine`,`updateTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // id appears in both SET and WHERE, which is why bindToUpdateStatement binds it twice.
    return "UPDATE `WebSearchHistory` SET `id`=?,`keyword`=?,`engine`=?,`updateTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebSearchHistory` WHERE `id`=?";
  }
}
