/*
 * Maps DataRecord objects to and from rows of the `VideoFollow` SQLite table for DBFlow. The
 * static Property constants name each column for query building and for getProperty lookups. The
 * bind methods copy model fields into prepared statements or ContentValues, in the same column
 * order as the matching SQL strings, and loadFromCursor copies a row back into a model. The `id`
 * key is autoincrementing: insert statements leave it out, and updateAutoIncrement writes the
 * generated key back. The Date-valued updateTime is stored as an integer through the DateConverter
 * fetched in the constructor.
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

public final class VideoFollowAdapter extends ModelAdapter<DataRecord> {
  public static final Property<Integer> ID = new Property<Integer>(DataRecord.class, "id");

  public static final Property<Integer> CURR_TIME = new Property<Integer>(DataRecord.class, "currTime");

  public static final Property<Integer> TOTAL_TIME = new Property<Integer>(DataRecord.class, "totalTime");

  /**
   * Typed Long in the database and Date in the model. The converter is looked up through the
   * registered adapter instance each time it is needed, so this only works once FlowManager holds
   * a VideoFollowAdapter for DataRecord.
   */
  public static final TypeConvertedProperty<Long, Date> UPDATE_TIME = new TypeConvertedProperty<Long, Date>(DataRecord.class, "updateTime", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((VideoFollowAdapter)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  public static final Property<String> VIDEO_ID = new Property<String>(DataRecord.class, "videoId");

  public static final Property<Integer> VIDEO_DRAMA_ID = new Property<Integer>(DataRecord.class, "videoDramaId");

  public static final Property<String> VIDEO_URL = new Property<String>(DataRecord.class, "videoUrl");

  public static final Property<String> VIDEO_NAME = new Property<String>(DataRecord.class, "videoName");

  public static final Property<Integer> VIDEO_TYPE = new Property<Integer>(DataRecord.class, "videoType");

  public static final Property<Integer> VIDEO_SESSION = new Property<Integer>(DataRecord.class, "videoSession");

  public static final Property<Integer> VIDEO_PART = new Property<Integer>(DataRecord.class, "videoPart");

  public static final Property<String> VIDEO_COVER = new Property<String>(DataRecord.class, "videoCover");

  public static final Property<String> VIDEO_DETAIL = new Property<String>(DataRecord.class, "videoDetail");

  public static final Property<String> VIDEO_JSON = new Property<String>(DataRecord.class, "videoJson");

  public static final Property<String> VIDEO_EXT = new Property<String>(DataRecord.class, "videoExt");

  /**
   * The column is spelled `videoAcotrs` here and in every SQL string and cursor read. Renaming it
   * in one place means renaming it in all of them, or reads and writes will miss the column.
   */
  public static final Property<String> VIDEO_ACTORS = new Property<String>(DataRecord.class, "videoAcotrs");

  public static final Property<String> REMARK = new Property<String>(DataRecord.class, "remark");

  public static final Property<Boolean> IS_END = new Property<Boolean>(DataRecord.class, "isEnd");

  /**
   * Same order as the column list in getCompiledStatementQuery and getCreationQuery.
   */
  public static final IProperty[] ALL_COLUMNS = new IProperty[] {ID,CURR_TIME,TOTAL_TIME,UPDATE_TIME,VIDEO_ID,VIDEO_DRAMA_ID,VIDEO_URL,VIDEO_NAME,VIDEO_TYPE,VIDEO_SESSION,VIDEO_PART,VIDEO_COVER,VIDEO_DETAIL,VIDEO_JSON,VIDEO_EXT,VIDEO_ACTORS,REMARK,IS_END};

  private final DateConverter dateConverter;

  public VideoFollowAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // This is the converter instance that UPDATE_TIME reaches through getInstanceAdapter, so both
    // paths convert dates the same way.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<DataRecord> getModelClass() {
    return DataRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`VideoFollow`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMNS;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DataRecord model, int start) {
    statement.bindLong(1 + start, model.getCurrTime());
    statement.bindLong(2 + start, model.getTotalTime());
    // A null updateTime binds SQL NULL. Otherwise the converter's Long value is stored.
    statement.bindNumberOrNull(3 + start, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    statement.bindStringOrNull(4 + start, model.getVideoId());
    statement.bindLong(5 + start, model.getVideoDramaId());
    statement.bindStringOrNull(6 + start, model.getVideoUrl());
    statement.bindStringOrNull(7 + start, model.getVideoName());
    statement.bindLong(8 + start, model.getVideoType());
    statement.bindLong(9 + start, model.getVideoSession());
    statement.bindLong(10 + start, model.getVideoPart());
    statement.bindStringOrNull(11 + start, model.getVideoCover());
    statement.bindStringOrNull(12 + start, model.getVideoDetail());
    statement.bindStringOrNull(13 + start, model.getVideoJson());
    statement.bindStringOrNull(14 + start, model.getVideoExt());
    statement.bindStringOrNull(15 + start, model.getVideoActors());
    statement.bindStringOrNull(16 + start, model.getRemark());
    // SQLite has no boolean type, so isEnd is stored as 1 or 0 and read back with getBoolean in
    // loadFromCursor.
    statement.bindLong(17 + start, model.isEnd() ? 1L : 0L);
  }

  @Override
  public final void bindToContentValues(ContentValues values, DataRecord model) {
    // Only this variant writes the key. bindToInsertValues leaves `id` out so that SQLite assigns
    // it.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DataRecord model) {
    values.put("`currTime`", model.getCurrTime());
    values.put("`totalTime`", model.getTotalTime());
    values.put("`updateTime`", model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    values.put("`videoId`", model.getVideoId());
    values.put("`videoDramaId`", model.getVideoDramaId());
    values.put("`videoUrl`", model.getVideoUrl());
    values.put("`videoName`", model.getVideoName());
    values.put("`videoType`", model.getVideoType());
    values.put("`videoSession`", model.getVideoSession());
    values.put("`videoPart`", model.getVideoPart());
    values.put("`videoCover`", model.getVideoCover());
    values.put("`videoDetail`", model.getVideoDetail());
    values.put("`videoJson`", model.getVideoJson());
    values.put("`videoExt`", model.getVideoExt());
    values.put("`videoAcotrs`", model.getVideoActors());
    values.put("`remark`", model.getRemark());
    values.put("`isEnd`", model.isEnd() ? 1 : 0);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DataRecord model) {
    // Position 1 takes the key. Offsetting the shared binder by 1 shifts the rest, so currTime
    // lands at 2 and isEnd at 18, matching the 18 placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DataRecord model) {
    // Binds the 18 SET values at positions 1 to 18, then binds the id again at 19 for the WHERE
    // clause. The row's key is therefore rewritten with its own value. Position numbers must track
    // the column order in getUpdateStatementQuery exactly.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getCurrTime());
    statement.bindLong(3, model.getTotalTime());
    statement.bindNumberOrNull(4, model.getUpdateTime() != null ? dateConverter.getDBValue(model.getUpdateTime()) : null);
    statement.bindStringOrNull(5, model.getVideoId());
    statement.bindLong(6, model.getVideoDramaId());
    statement.bindStringOrNull(7, model.getVideoUrl());
    statement.bindStringOrNull(8, model.getVideoName());
    statement.bindLong(9, model.getVideoType());
    statement.bindLong(10, model.getVideoSession());
    statement.bindLong(11, model.getVideoPart());
    statement.bindStringOrNull(12, model.getVideoCover());
    statement.bindStringOrNull(13, model.getVideoDetail());
    statement.bindStringOrNull(14, model.getVideoJson());
    statement.bindStringOrNull(15, model.getVideoExt());
    statement.bindStringOrNull(16, model.getVideoActors());
    statement.bindStringOrNull(17, model.getRemark());
    statement.bindLong(18, model.isEnd() ? 1L : 0L);
    statement.bindLong(19, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DataRecord model) {
    // Fills the single placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `VideoFollow`(`id`,`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`remark`,`isEnd`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The key column is left out, so SQLite's AUTOINCREMENT supplies it on insert.
    return "INSERT INTO `VideoFollow`(`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`remark`,`isEnd`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `VideoFollow` SET `id`=?,`currTime`=?,`totalTime`=?,`updateTime`=?,`videoId`=?,`videoDramaId`=?,`videoUrl`=?,`videoName`=?,`videoType`=?,`videoSession`=?,`videoPart`=?,`videoCover`=?,`videoDetail`=?,`videoJson`=?,`videoExt`=?,`videoAcotrs`=?,`remark`=?,`isEnd`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `VideoFollow` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // Dates and the isEnd flag are kept in INTEGER columns, and all the string fields in TEXT
    // columns.
    return "CREATE TABLE IF NOT EXISTS `VideoFollow`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `currTime` INTEGER, `totalTime` INTEGER, `updateTime` INTEGER, `videoId` TEXT, `videoDramaId` INTEGER, `videoUrl` TEXT, `videoName` TEXT, `videoType` INTEGER, `videoSession` INTEGER, `videoPart` INTEGER, `videoCover` TEXT, `videoDetail` TEXT, `videoJson` TEXT, `videoExt` TEXT, `videoAcotrs` TEXT, `remark` TEXT, `isEnd` INTEGER)";
  }

  @Override
  public final void updateAutoIncrement(DataRecord model, Number id) {
    // The model keeps its key as an int, so the generated Number is narrowed with intValue.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(DataRecord model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final DataRecord newInstance() {
    return new DataRecord();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Bare names are wrapped in backticks, so both "id" and "`id`" reach the same case. A name
    // matching none of the columns throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return ID;
      }
      case "`currTime`": {
        return CURR_TIME;
      }
      case "`totalTime`": {
        return TOTAL_TIME;
      }
      case "`updateTime`": {
        return UPDATE_TIME;
      }
      case "`videoId`": {
        return VIDEO_ID;
      }
      case "`videoDramaId`": {
        return VIDEO_DRAMA_ID;
      }
      case "`videoUrl`": {
        return VIDEO_URL;
      }
      case "`videoName`": {
        return VIDEO_NAME;
      }
      case "`videoType`": {
        return VIDEO_TYPE;
      }
      case "`videoSession`": {
        return VIDEO_SESSION;
      }
      case "`videoPart`": {
        return VIDEO_PART;
      }
      case "`videoCover`": {
        return VIDEO_COVER;
      }
      case "`videoDetail`": {
        return VIDEO_DETAIL;
      }
      case "`videoJson`": {
        return VIDEO_JSON;
      }
      case "`videoExt`": {
        return VIDEO_EXT;
      }
      case "`videoAcotrs`": {
        return VIDEO_ACTORS;
      }
      case "`remark`": {
        return REMARK;
      }
      case "`isEnd`": {
        return IS_END;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final ModelSaver<DataRecord> createSingleModelSaver() {
    // Uses the saver meant for tables with an autoincrementing key, which works with the
    // auto-increment hooks above.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DataRecord model) {
    // Missing or NULL columns fall back to the cursor's defaults for the plain int and String
    // fields.
    model.setId(cursor.getIntOrDefault("id"));
    model.setCurrTime(cursor.getIntOrDefault("currTime"));
    model.setTotalTime(cursor.getIntOrDefault("totalTime"));
    // updateTime is read by index because it needs the converter. If the column is absent or NULL,
    // the converter is given null instead of a long.
    int index_UpdateTime = cursor.getColumnIndex("updateTime");
    if (index_UpdateTime != -1 && !cursor.isNull(index_UpdateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_UpdateTime)));
    } else {
      model.setUpdateTime(dateConverter.getModelValue(null));
    }
    model.setVideoId(cursor.getStringOrDefault("videoId"));
    model.setVideoDramaId(cursor.getIntOrDefault("videoDramaId"));
    model.setVideoUrl(cursor.getStringOrDefault("videoUrl"));
    model.setVideoName(cursor.getStringOrDefault("videoName"));
    model.setVideoType(cursor.getIntOrDefault("videoType"));
    model.setVideoSession(cursor.getIntOrDefault("videoSession"));
    model.setVideoPart(cursor.getIntOrDefault("videoPart"));
    model.setVideoCover(cursor.getStringOrDefault("videoCover"));
    model.setVideoDetail(cursor.getStringOrDefault("videoDetail"));
    model.setVideoJson(cursor.getStringOrDefault("videoJson"));
    model.setVideoExt(cursor.getStringOrDefault("videoExt"));
    model.setVideoActors(cursor.getStringOrDefault("videoAcotrs"));
    model.setRemark(cursor.getStringOrDefault("remark"));
    // A missing or NULL isEnd column leaves the flag false.
    int index_IsEnd = cursor.getColumnIndex("isEnd");
    if (index_IsEnd != -1 && !cursor.isNull(index_IsEnd)) {
      model.setEnd( cursor.getBoolean(index_IsEnd));
    } else {
      model.setEnd( false);
    }
  }

  @Override
  public final boolean exists(DataRecord model, DatabaseWrapper wrapper) {
    // A key of 0 or below is treated as never saved and returns false without querying. Otherwise
    // the row counts as existing when a count query on its key has data.
    return model.getId() > 0 && SQLite.selectCountOf().from(DataRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DataRecord model) {
    // The clause is just `id` = model's id, and exists passes it as its WHERE condition.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(ID.eq(model.getId()));
    return clause;
  }
}
