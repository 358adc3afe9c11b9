/*
 * Maps WebFavoriteAlt objects to rows of the WebHistory SQLite table for DBFlow. It declares the
 * column properties, the table's DDL and its insert, update and delete SQL, and binds model fields
 * into those statements in placeholder order. loadFromCursor fills a model back from a query row.
 * The id column autoincrements, so inserts leave it out and the saver writes the generated id back
 * into the model. addTime is stored as an INTEGER through the Date converter the constructor takes
 * from the database holder, and the static addTime property reaches that same converter by looking
 * up the registered adapter instance.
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

public final class WebHistoryAdapter extends ModelAdapter<WebFavoriteAlt> {
  public static final Property<Integer> idProperty = new Property<Integer>(WebFavoriteAlt.class, "id");

  public static final Property<String> siteUrlProperty = new Property<String>(WebFavoriteAlt.class, "siteUrl");

  public static final Property<String> siteNameProperty = new Property<String>(WebFavoriteAlt.class, "siteName");

  public static final Property<String> siteIconProperty = new Property<String>(WebFavoriteAlt.class, "siteIcon");

  /**
   * The converter is resolved on each lookup: it fetches the adapter FlowManager has registered
   * for the model class and reads its dateConverter. This only works once this adapter is
   * constructed and registered, and the cast throws if a different adapter type is registered for
   * that class.
   */
  public static final TypeConvertedProperty<Long, Date> addTimeProperty = new TypeConvertedProperty<>(WebFavoriteAlt.class, "addTime", true,
          new TypeConvertedProperty.TypeConverterGetter() {
            @Override
            public TypeConverter<Long, Date> getTypeConverter(Class<?> modelClass) {
              return ((WebHistoryAdapter)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
            }
          });

  /**
   * Listed in the same order as the columns in the creation query.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{idProperty,siteUrlProperty,siteNameProperty,siteIconProperty,addTimeProperty};

  /**
   * Turns Date into the Long stored in addTime and back; a null date skips it and is bound as SQL
   * NULL.
   */
  private final DateConverter dateConverter;

  public WebHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Takes whatever converter the holder registered for Date; the cast throws if that converter
    // is not a DateConverter.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<WebFavoriteAlt> getModelClass() {
    return WebFavoriteAlt.class;
  }

  @Override
  public final String getTableName() {
    return "`WebHistory`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Normalises to the backticked form, so "siteUrl" and "`siteUrl`" reach the same case; any
    // other name throws rather than returning null.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return idProperty;
      case "`siteUrl`":
        return siteUrlProperty;
      case "`siteName`":
        return siteNameProperty;
      case "`siteIcon`":
        return siteIconProperty;
      case "`addTime`":
        return addTimeProperty;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unquoted, unlike the column names inside the SQL strings.
    return "id";
  }

  @Override
  public final Number getAutoIncrementingId(WebFavoriteAlt model) {
    return model.getId();
  }

  @Override
  public final void updateAutoIncrement(WebFavoriteAlt model, Number id) {
    // Narrows the generated row id to int, so an id above Integer.MAX_VALUE would wrap.
    model.setId(id.intValue());
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `WebHistory`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `siteUrl` TEXT, `siteName` TEXT, `siteIcon` TEXT, `addTime` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
                                          WebFavoriteAlt model, int start) {
    // The offset lets one routine fill two layouts: with start 0 the four values land on
    // placeholders 1 to 4 of the id-less insert query, and with start 1 (from bindToStatement)
    // they land on 2 to 5, after the id.
    sqLiteStatement.bindStringOrNull(start + 1, model.getSiteUrl());
    sqLiteStatement.bindStringOrNull(start + 2, model.getSiteName());
    sqLiteStatement.bindStringOrNull(start + 3, model.getSiteIcon());
    // A null addTime binds SQL NULL; otherwise the converter's Long is bound.
    sqLiteStatement.bindNumberOrNull(start + 4, model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WebFavoriteAlt model) {
    values.put("`siteUrl`", model.getSiteUrl());
    values.put("`siteName`", model.getSiteName());
    values.put("`siteIcon`", model.getSiteIcon());
    values.put("`addTime`", model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement,
                                    WebFavoriteAlt model) {
    // Placeholder 1 is the id column of the compiled insert query, which is why the remaining
    // fields are shifted by one.
    sqLiteStatement.bindLong(1, model.getId());
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
                                          WebFavoriteAlt model) {
    // The update query has six placeholders because the id appears twice, once in SET and once in
    // WHERE, so only the row with this id changes and it keeps that id.
    sqLiteStatement.bindLong(1, model.getId());
    sqLiteStatement.bindStringOrNull(2, model.getSiteUrl());
    sqLiteStatement.bindStringOrNull(3, model.getSiteName());
    sqLiteStatement.bindStringOrNull(4, model.getSiteIcon());
    sqLiteStatement.bindNumberOrNull(5, model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
    sqLiteStatement.bindLong(6, model.getId());
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WebFavoriteAlt model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idProperty.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean exists(WebFavoriteAlt model, DatabaseWrapper wrapper) {
    // An id of zero or below counts as not yet inserted, so it returns false without querying.
    // Otherwise it counts matching rows: id 7 runs a count with id = 7 and reports whether any row
    // came back.
    return model.getId() > 0 && SQLite.selectCountOf()
        .from(WebFavoriteAlt.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
                                        WebFavoriteAlt model) {
    // Adds the id here, whereas bindToInsertValues alone leaves it out so SQLite can assign it.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement,
                                          WebFavoriteAlt model) {
    // Fills the single WHERE id placeholder of the delete query.
    sqLiteStatement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WebFavoriteAlt model) {
    // The OrDefault getters fall back to defaults when a column is missing, so a query selecting
    // only some columns still loads.
    model.setId(cursor.getIntOrDefault("id"));
    model.setSiteUrl(cursor.getStringOrDefault("siteUrl"));
    model.setSiteName(cursor.getStringOrDefault("siteName"));
    model.setSiteIcon(cursor.getStringOrDefault("siteIcon"));
    int index_addTime = cursor.getColumnIndex("addTime");
    // A missing addTime column (index -1) or a NULL value passes null to the converter instead of
    // reading a long.
    if (index_addTime != -1 && !cursor.isNull(index_addTime)) {
      model.setAddTime(dateConverter.getModelValue(cursor.getLong(index_addTime)));
    } else {
      model.setAddTime(dateConverter.getModelValue(null));
    }
  }

  @Override
  public final WebFavoriteAlt newInstance() {
    return new WebFavoriteAlt();
  }

  @Override
  public final ModelSaver<WebFavoriteAlt> createSingleModelSaver() {
    // With this saver, inserts use the id-less insert query and the new row id is written back
    // through updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `WebHistory`(`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Full-row insert that includes id; bindToStatement binds its five placeholders.
    return "INSERT INTO `WebHistory`(`id`,`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WebHistory` SET `id`=?,`siteUrl`=?,`siteName`=?,`siteIcon`=?,`addTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebHistory` WHERE `id`=?";
  }
}
