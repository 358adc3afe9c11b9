/*
 * Maps WebFavorite objects to the SQLite table `WebFavorite` for DBFlow. It provides the SQL to
 * create the table and to insert, update and delete rows, binds model getters to numbered
 * placeholders, and rebuilds a model from a cursor. The key id is generated by AUTOINCREMENT and
 * written back into the model after an insert through updateAutoIncrement. addTime is a Date in
 * the model and an INTEGER in the table, converted by the DateConverter the constructor takes from
 * the database holder.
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

public final class WebFavoriteAdapter extends ModelAdapter<WebFavorite> {

  public static final Property<Integer> id = new Property<Integer>(WebFavorite.class, "id");

  public static final Property<String> siteUrl = new Property<String>(WebFavorite.class, "siteUrl");

  public static final Property<String> siteName = new Property<String>(WebFavorite.class, "siteName");

  public static final Property<String> siteIcon = new Property<String>(WebFavorite.class, "siteIcon");

  /**
   * The converter getter fetches the registered WebFavoriteAdapter for the model class and uses
   * its dateConverter, so this property and the adapter convert addTime the same way.
   */
  public static final TypeConvertedProperty<Long, Date> addTime = new TypeConvertedProperty<Long, Date>(WebFavorite.class, "addTime",true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((WebFavoriteAdapter)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  /**
   * Order is id, siteUrl, siteName, siteIcon, addTime, as in the create statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,siteUrl,siteName,siteIcon,addTime};

  private final DateConverter dateConverter;

  public WebFavoriteAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Fails with a cast error if the holder's converter for Date is not a DateConverter.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<WebFavorite> getModelClass() {
    return WebFavorite.class;
  }

  @Override
  public final String getTableName() {
    return "`WebFavorite`";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WebFavorite model, int start) {
    // Fills start+1 to start+4 in the order of getInsertStatementQuery. Start 0 serves that
    // id-less insert, and start 1 shifts the values behind id for the compiled statement.
    statement.bindStringOrNull(1 + start, model.getSiteUrl());
    statement.bindStringOrNull(2 + start, model.getSiteName());
    statement.bindStringOrNull(3 + start, model.getSiteIcon());
    // A null addTime binds NULL; otherwise the converter's Long is bound.
    statement.bindNumberOrNull(4 + start, model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, WebFavorite model) {
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WebFavorite model) {
    values.put("`siteUrl`", model.getSiteUrl());
    values.put("`siteName`", model.getSiteName());
    values.put("`siteIcon`", model.getSiteIcon());
    values.put("`addTime`", model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WebFavorite model) {
    // Five placeholders: id first, then the four insert values at positions 2 to 5.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WebFavorite model) {
    // Six placeholders: 1 to 5 set every column, id included, and 6 is the WHERE id. Both carry
    // the model's own id, so the key is left unchanged.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getSiteUrl());
    statement.bindStringOrNull(3, model.getSiteName());
    statement.bindStringOrNull(4, model.getSiteIcon());
    statement.bindNumberOrNull(5, model.getAddTime() != null ? dateConverter.getDBValue(model.getAddTime()) : null);
    statement.bindLong(6, model.getId());
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `WebFavorite`(`id`,`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WebFavorite` SET `id`=?,`siteUrl`=?,`siteName`=?,`siteIcon`=?,`addTime`=? WHERE `id`=?";
  }

  @Override
  public final void updateAutoIncrement(WebFavorite model, Number id) {
    // Stores the key returned by an insert, narrowed to int.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(WebFavorite model) {
    return model.getId();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WebFavorite model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WebFavorite` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // id is left out so SQLite assigns the next key.
    return "INSERT INTO `WebFavorite`(`siteUrl`,`siteName`,`siteIcon`,`addTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table as it is.
    return "CREATE TABLE IF NOT EXISTS `WebFavorite`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `siteUrl` TEXT, `siteName` TEXT, `siteIcon` TEXT, `addTime` INTEGER)";
  }

  @Override
  public final WebFavorite newInstance() {
    return new WebFavorite();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WebFavorite model) {
    // Columns are looked up by name. A missing or NULL addTime passes null to the converter
    // instead of reading a long.
    model.setId(cursor.getIntOrDefault("id"));
    model.setSiteUrl(cursor.getStringOrDefault("siteUrl"));
    model.setSiteName(cursor.getStringOrDefault("siteName"));
    model.setSiteIcon(cursor.getStringOrDefault("siteIcon"));
    int index_addTime = cursor.getColumnIndex("addTime");
    if(index_addTime != -1 && !cursor.isNull(index_addTime)) {
      model.setAddTime(dateConverter.getModelValue(cursor.getLong(index_addTime)));
    } else {
      model.setAddTime(dateConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(WebFavorite model, DatabaseWrapper wrapper) {
    // Ids of 0 or less are treated as unsaved and return false with no query. Otherwise a count
    // with WHERE id equal to the model id decides.
    return ((( model.getId() > 0) )) && SQLite.selectCountOf()
    .from(WebFavorite.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WebFavorite model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final ModelSaver<WebFavorite> createSingleModelSaver() {
    return new AutoIncrementModelSaver<WebFavorite>();
  }

  @Override
  public final Property getProperty(String name) {
    // Accepts bare or backtick-quoted names, because quoteIfNeeded adds the backticks. Unknown
    // names throw IllegalArgumentException.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`id`": {
        return id;
      }
      case "`siteUrl`": {
        return siteUrl;
      }
      case "`siteName`": {
        return siteName;
      }
      case "`siteIcon`": {
        return siteIcon;
      }
      case "`addTime`": {
        return addTime;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
