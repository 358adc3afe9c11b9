/*
 * Maps VideoRecord objects to and from the SQLite table `VideoRecord` for DBFlow. It supplies the
 * SQL to create the table and to insert, update and delete rows, binds model getters to the
 * numbered placeholders of each statement, and rebuilds a model from a cursor row. The static
 * Property constants name the columns for query building, and getProperty resolves them by name.
 * The integer id is generated by AUTOINCREMENT and written back into the model through
 * updateAutoIncrement after an insert. The Date in updateTime is stored as a Long through the
 * DateConverter the constructor takes from the database holder.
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

public final class VideoRecordAdapter extends ModelAdapter<VideoRecord> {

  /**
   * Primary key column, assigned by SQLite AUTOINCREMENT and used in the WHERE clause of update,
   * delete and exists.
   */
  public static final Property<Integer> id = new Property<Integer>(VideoRecord.class, "id");

  public static final Property<Integer> currTime = new Property<Integer>(VideoRecord.class, "currTime");

  public static final Property<Integer> totalTime = new Property<Integer>(VideoRecord.class, "totalTime");

  /**
   * Stored as an INTEGER but exposed as a Date. The getter looks up the adapter registered for the
   * model class when a query is built and borrows its dateConverter, so this property converts the
   * same way the adapter does.
   */
  public static final TypeConvertedProperty<Long, Date> updateTime = new TypeConvertedProperty<Long, Date>(VideoRecord.class, "updateTime",true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((VideoRecordAdapter)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  public static final Property<String> videoId = new Property<String>(VideoRecord.class, "videoId");

  public static final Property<Integer> videoDramaId = new Property<Integer>(VideoRecord.class, "videoDramaId");

  public static final Property<String> videoUrl = new Property<String>(VideoRecord.class, "videoUrl");

  public static final Property<String> videoName = new Property<String>(VideoRecord.class, "videoName");

  public static final Property<Integer> videoType = new Property<Integer>(VideoRecord.class, "videoType");

  public static final Property<Integer> videoSession = new Property<Integer>(VideoRecord.class, "videoSession");

  public static final Property<Integer> videoPart = new Property<Integer>(VideoRecord.class, "videoPart");

  public static final Property<String> videoCover = new Property<String>(VideoRecord.class, "videoCover");

  public static final Property<String> videoDetail = new Property<String>(VideoRecord.class, "videoDetail");

  public static final Property<String> videoJson = new Property<String>(VideoRecord.class, "videoJson");

  public static final Property<String> videoExt = new Property<String>(VideoRecord.class, "videoExt");

  /**
   * The videoAcotrs column is written from getVideoActors and read back with setVideoActors. This
   * column string, the SQL texts and the getProperty case must all spell it the same way.
   */
  public static final Property<String> videoAcotrs = new Property<String>(VideoRecord.class, "videoAcotrs");

  /**
   * The sourceCn column is bound from the model's getRemark and loaded with setRemark.
   */
  public static final Property<String> sourceCn = new Property<String>(VideoRecord.class, "sourceCn");

  /**
   * Same order as the columns in getCreationQuery, with id first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,currTime,totalTime,updateTime,videoId,videoDramaId,videoUrl,videoName,videoType,videoSession,videoPart,videoCover,videoDetail,videoJson,videoExt,videoAcotrs,sourceCn};

  /**
   * Converts between the model's Date and the Long kept in updateTime. It is shared with the
   * updateTime property through the getter above.
   */
  private final DateConverter dateConverter;

  public VideoRecordAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder must register a DateConverter for Date; any other converter type makes this cast
    // fail when the adapter is built.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<VideoRecord> getModelClass() {
    return VideoRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`VideoRecord`";
  }

  /**
   * Fills placeholders start+1 through start+16 in the column order of getInsertStatementQuery,
   * leaving out id. With start 0 it serves that 16-column insert; bindToStatement passes 1, so the
   * same values land on positions 2 to 17 behind id. Int getters go through bindLong, while
   * strings and the converted date use the OrNull variants, so a null getter result binds SQL
   * NULL.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, VideoRecord model, int start) {
    statement.bindLong(1 + start, model.getCurrTime());
    statement.bindLong(2 + start, model.getTotalTime());
    // A null updateTime skips the converter and binds NULL; otherwise the Date is bound as the
    // converter's Long.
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
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, VideoRecord model) {
    // Writes id here so the values cover every column, then reuses bindToInsertValues for the
    // other sixteen.
    contentValues.put("`id`", model.getId());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, VideoRecord model) {
    // Keys are backtick-quoted column names matching the SQL texts. id is left out so the database
    // assigns it.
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
    values.put("`sourceCn`", model.getRemark());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, VideoRecord model) {
    // Matches getCompiledStatementQuery: id goes at position 1 and the insert order follows,
    // shifted by one, for 17 placeholders in all.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, VideoRecord model) {
    // Binds 18 values for getUpdateStatementQuery. Positions 1 to 17 set every column, id
    // included, and position 18 is the id in the WHERE clause. The same model id fills both 1 and
    // 18, so the row keeps its key; the model must carry the id of the row to change.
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
    statement.bindLong(18, model.getId());
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Names the key column that the id-less insert leaves for the database to fill.
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `VideoRecord`(`id`,`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`sourceCn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `VideoRecord` SET `id`=?,`currTime`=?,`totalTime`=?,`updateTime`=?,`videoId`=?,`videoDramaId`=?,`videoUrl`=?,`videoName`=?,`videoType`=?,`videoSession`=?,`videoPart`=?,`videoCover`=?,`videoDetail`=?,`videoJson`=?,`videoExt`=?,`videoAcotrs`=?,`sourceCn`=? WHERE `id`=?";
  }

  @Override
  public final void updateAutoIncrement(VideoRecord model, Number id) {
    // Receives the key the database returns after an insert. intValue narrows it to the model's
    // int id.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(VideoRecord model) {
    return model.getId();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, VideoRecord model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Bound by bindToDeleteStatement, with the model id at position 1.
    return "DELETE FROM `VideoRecord` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Used for new rows: id is omitted so SQLite AUTOINCREMENT picks the next key.
    return "INSERT INTO `VideoRecord`(`currTime`,`totalTime`,`updateTime`,`videoId`,`videoDramaId`,`videoUrl`,`videoName`,`videoType`,`videoSession`,`videoPart`,`videoCover`,`videoDetail`,`videoJson`,`videoExt`,`videoAcotrs`,`sourceCn`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched, so column changes made here do not alter a
    // table that is already there.
    return "CREATE TABLE IF NOT EXISTS `VideoRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `currTime` INTEGER, `totalTime` INTEGER, `updateTime` INTEGER, `videoId` TEXT, `videoDramaId` INTEGER, `videoUrl` TEXT, `videoName` TEXT, `videoType` INTEGER, `videoSession` INTEGER, `videoPart` INTEGER, `videoCover` TEXT, `videoDetail` TEXT, `videoJson` TEXT, `videoExt` TEXT, `videoAcotrs` TEXT, `sourceCn` TEXT)";
  }

  @Override
  public final VideoRecord newInstance() {
    return new VideoRecord();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, VideoRecord model) {
    // Columns are read by name, so the cursor may hold them in any order. Int and string columns
    // fall back to the cursor's default when absent or NULL.
    model.setId(cursor.getIntOrDefault("id"));
    model.setCurrTime(cursor.getIntOrDefault("currTime"));
    model.setTotalTime(cursor.getIntOrDefault("totalTime"));
    // updateTime is read by index so that a missing column (-1) and a NULL value can both be
    // checked before getLong. In either case null is handed to the converter and no number is
    // read.
    int index_updateTime = cursor.getColumnIndex("updateTime");
    if(index_updateTime != -1 && !cursor.isNull(index_updateTime)) {
      model.setUpdateTime(dateConverter.getModelValue(cursor.getLong(index_updateTime)));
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
    model.setRemark(cursor.getStringOrDefault("sourceCn"));
  }

  @Override
  public final boolean exists(VideoRecord model, DatabaseWrapper wrapper) {
    // An id of 0 or below counts as unsaved and returns false without querying. Otherwise it
    // counts rows matching the primary clause; for example, id 5 runs a count WHERE id = 5 and is
    // true only if that row exists.
    return ((( model.getId() > 0) )) && SQLite.selectCountOf()
    .from(VideoRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(VideoRecord model) {
    // Builds the single condition id = model id that exists relies on.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final ModelSaver<VideoRecord> createSingleModelSaver() {
    // The auto-increment saver works with getAutoIncrementingId and updateAutoIncrement, so a
    // saved model gets the database's generated key back.
    return new AutoIncrementModelSaver<VideoRecord>();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so both id and `id` resolve to the same
    // constant. Any other name, including a column of another table, reaches the default branch
    // and throws IllegalArgumentException.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`id`": {
        return id;
      }
      case "`currTime`": {
        return currTime;
      }
      case "`totalTime`": {
        return totalTime;
      }
      case "`updateTime`": {
        return updateTime;
      }
      case "`videoId`": {
        return videoId;
      }
      case "`videoDramaId`": {
        return videoDramaId;
      }
      case "`videoUrl`": {
        return videoUrl;
      }
      case "`videoName`": {
        return videoName;
      }
      case "`videoType`": {
        return videoType;
      }
      case "`videoSession`": {
        return videoSession;
      }
      case "`videoPart`": {
        return videoPart;
      }
      case "`videoCover`": {
        return videoCover;
      }
      case "`videoDetail`": {
        return videoDetail;
      }
      case "`videoJson`": {
        return videoJson;
      }
      case "`videoExt`": {
        return videoExt;
      }
      case "`videoAcotrs`": {
        return videoAcotrs;
      }
      case "`sourceCn`": {
        return sourceCn;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
