/*
 * Translates DownloadInfo2 objects to and from rows of the `XDownloadInfo` SQLite table for
 * DBFlow. Seventeen columns are declared once as Property handles, and again in the same order
 * inside each SQL string and each binder. Placeholder positions line up only while all of these
 * agree. Writes go from a model through bindToInsertStatement, bindToStatement or
 * bindToUpdateStatement into the text from the matching query method. Reads go from a cursor
 * through loadFromCursor into a model from newInstance. The int `id` is the auto-increment primary
 * key that exists, the WHERE clauses and the saver all key on.
 */
package app.download;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DownloadInfoAdapter2 extends ModelAdapter<DownloadInfo2> {
  /**
   * Primary ID 数据库table id
   */
  public static final Property<Integer> idProperty = new Property<>(DownloadInfo2.class, "id");

  /**
   * 任务名
   */
  public static final Property<String> nameProperty = new Property<>(DownloadInfo2.class, "name");

  /**
   * 下载地址
   */
  public static final Property<String> urlProperty = new Property<>(DownloadInfo2.class, "url");

  /**
   * Stored as TEXT like url and bound with bindStringOrNull, at insert position 3 + start.
   */
  public static final Property<String> urlPathProperty = new Property<>(DownloadInfo2.class, "urlPath");

  /**
   * This integer column is separate from the `id` primary key; it is bound and read like any other
   * number, and it takes no part in exists or in any WHERE clause.
   */
  public static final Property<Integer> id1Property = new Property<>(DownloadInfo2.class, "id1");

  /**
   * 描述
   */
  public static final Property<String> desProperty = new Property<>(DownloadInfo2.class, "des");

  /**
   * 分类
   */
  public static final Property<Integer> typeProperty = new Property<>(DownloadInfo2.class, "type");

  /**
   * 当前状态
   */
  public static final Property<Integer> statusProperty = new Property<>(DownloadInfo2.class, "status");

  /**
   * 总大小
   */
  public static final Property<Long> sizeProperty = new Property<>(DownloadInfo2.class, "size");

  /**
   * 当前进度
   */
  public static final Property<Long> curSizeProperty = new Property<>(DownloadInfo2.class, "curSize");

  /**
   * 父任务id
   */
  public static final Property<String> parentIdProperty = new Property<>(DownloadInfo2.class, "parentId");

  /**
   * 任务id
   */
  public static final Property<String> taskIdProperty = new Property<>(DownloadInfo2.class, "taskId");

  /**
   * 组Id
   */
  public static final Property<String> groupIdProperty = new Property<>(DownloadInfo2.class, "groupId");

  /**
   * 任务顺序
   */
  public static final Property<Integer> orderProperty = new Property<>(DownloadInfo2.class, "order");

  /**
   * 任务封面
   */
  public static final Property<String> coverProperty = new Property<>(DownloadInfo2.class, "cover");

  /**
   * 任务保存名
   */
  public static final Property<String> saveNameProperty = new Property<>(DownloadInfo2.class, "saveName");

  /**
   * 更新时间
   */
  public static final Property<Long> updTimeProperty = new Property<>(DownloadInfo2.class, "updTime");

  /**
   * Each entry's index plus one is its placeholder in the compiled insert, e.g. orderProperty at
   * index 13 binds to placeholder 14; keep this order in step with getCreationQuery.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{
    idProperty, nameProperty, urlProperty, urlPathProperty, id1Property, desProperty, typeProperty, statusProperty, sizeProperty, curSizeProperty, parentIdProperty, taskIdProperty, groupIdProperty, orderProperty, coverProperty, saveNameProperty, updTimeProperty};

  public DownloadInfoAdapter2(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DownloadInfo2> getModelClass() {
    return DownloadInfo2.class;
  }

  @Override
  public final String getTableName() {
    // Every SQL string here repeats `XDownloadInfo` literally, so the table name must be changed
    // in all of them together.
    return "`XDownloadInfo`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DownloadInfo2 model) {
    // The id goes to placeholder 1 of getCompiledStatementQuery, and start 1 pushes the sixteen
    // other fields to 2 through 17, e.g. updTime lands at 16 + 1.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DownloadInfo2 model, int start) {
    // With start 0 the sixteen fields fill placeholders 1..16 of getInsertStatementQuery, which
    // has no `id` column, so SQLite assigns the key.
    statement.bindStringOrNull(1 + start, model.name);
    statement.bindStringOrNull(2 + start, model.url);
    statement.bindStringOrNull(3 + start, model.urlPath);
    statement.bindLong(4 + start, model.id1);
    statement.bindStringOrNull(5 + start, model.des);
    statement.bindLong(6 + start, model.type);
    statement.bindLong(7 + start, model.status);
    statement.bindLong(8 + start, model.size);
    statement.bindLong(9 + start, model.curSize);
    statement.bindStringOrNull(10 + start, model.parentId);
    statement.bindStringOrNull(11 + start, model.taskId);
    statement.bindStringOrNull(12 + start, model.groupId);
    // `order` is an SQL keyword, which is why every query string and ContentValues key wraps it in
    // backticks; unquoted, the statements would not parse.
    statement.bindLong(13 + start, model.order);
    statement.bindStringOrNull(14 + start, model.cover);
    statement.bindStringOrNull(15 + start, model.saveName);
    statement.bindLong(16 + start, model.updTime);
  }

  @Override
  public final void bindToContentValues(ContentValues values, DownloadInfo2 model) {
    // ContentValues keys carry the same backtick quoting as the SQL, which matters for `order`;
    // `id` is added only in this full variant.
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DownloadInfo2 model) {
    values.put("`name`", model.name);
    values.put("`url`", model.url);
    values.put("`urlPath`", model.urlPath);
    values.put("`id1`", model.id1);
    values.put("`des`", model.des);
    values.put("`type`", model.type);
    values.put("`status`", model.status);
    values.put("`size`", model.size);
    values.put("`curSize`", model.curSize);
    values.put("`parentId`", model.parentId);
    values.put("`taskId`", model.taskId);
    values.put("`groupId`", model.groupId);
    values.put("`order`", model.order);
    values.put("`cover`", model.cover);
    values.put("`saveName`", model.saveName);
    values.put("`updTime`", model.updTime);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DownloadInfo2 model) {
    // Eighteen bindings: 1-17 set every column, id included, to the model's current values, and 18
    // repeats the id for WHERE `id`=?, so a model with id 42 rewrites row 42 and no other.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.url);
    statement.bindStringOrNull(4, model.urlPath);
    statement.bindLong(5, model.id1);
    statement.bindStringOrNull(6, model.des);
    statement.bindLong(7, model.type);
    statement.bindLong(8, model.status);
    statement.bindLong(9, model.size);
    statement.bindLong(10, model.curSize);
    statement.bindStringOrNull(11, model.parentId);
    statement.bindStringOrNull(12, model.taskId);
    statement.bindStringOrNull(13, model.groupId);
    statement.bindLong(14, model.order);
    statement.bindStringOrNull(15, model.cover);
    statement.bindStringOrNull(16, model.saveName);
    statement.bindLong(17, model.updTime);
    statement.bindLong(18, model.getId());
  }

  @Override
  public final boolean exists(DownloadInfo2 model, DatabaseWrapper wrapper) {
    // An id of 0 or below means the model was never inserted, so no query runs; otherwise a count
    // filtered by the id clause checks that the row is still present.
    return model.getId() > 0 && SQLite.selectCountOf().from(DownloadInfo2.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DownloadInfo2 model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idProperty.eq(model.getId()));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // After quoting, both order and `order` match the `order` case; an unknown column throws
    // IllegalArgumentException.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`id`": {
        return idProperty;
      }
      case "`name`": {
        return nameProperty;
      }
      case "`url`": {
        return urlProperty;
      }
      case "`urlPath`": {
        return urlPathProperty;
      }
      case "`id1`": {
        return id1Property;
      }
      case "`des`": {
        return desProperty;
      }
      case "`type`": {
        return typeProperty;
      }
      case "`status`": {
        return statusProperty;
      }
      case "`size`": {
        return sizeProperty;
      }
      case "`curSize`": {
        return curSizeProperty;
      }
      case "`parentId`": {
        return parentIdProperty;
      }
      case "`taskId`": {
        return taskIdProperty;
      }
      case "`groupId`": {
        return groupIdProperty;
      }
      case "`order`": {
        return orderProperty;
      }
      case "`cover`": {
        return coverProperty;
      }
      case "`saveName`": {
        return saveNameProperty;
      }
      case "`updTime`": {
        return updTimeProperty;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(DownloadInfo2 model, Number id) {
    // Gets the generated row id after an insert; intValue stores it in the int id that exists and
    // the WHERE clauses here use.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(DownloadInfo2 model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps repeated creation harmless; `id` INTEGER PRIMARY KEY lets inserts leave
    // the id out.
    return "CREATE TABLE IF NOT EXISTS `XDownloadInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `url` TEXT, `urlPath` TEXT, `id1` INTEGER, `des` TEXT, `type` INTEGER, `status` INTEGER, `size` INTEGER, `curSize` INTEGER, `parentId` TEXT, `taskId` TEXT, `groupId` TEXT, `order` INTEGER, `cover` TEXT, `saveName` TEXT, `updTime` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `XDownloadInfo`(`name`,`url`,`urlPath`,`id1`,`des`,`type`,`status`,`size`,`curSize`,`parentId`,`taskId`,`groupId`,`order`,`cover`,`saveName`,`updTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `XDownloadInfo`(`id`,`name`,`url`,`urlPath`,`id1`,`des`,`type`,`status`,`size`,`curSize`,`parentId`,`taskId`,`groupId`,`order`,`cover`,`saveName`,`updTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // `id` is both set and matched; placeholders 1 and 18 get the same value, so an update never
    // changes the key itself.
    return "UPDATE `XDownloadInfo` SET `id`=?,`name`=?,`url`=?,`urlPath`=?,`id1`=?,`des`=?,`type`=?,`status`=?,`size`=?,`curSize`=?,`parentId`=?,`taskId`=?,`groupId`=?,`order`=?,`cover`=?,`saveName`=?,`updTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `XDownloadInfo` WHERE `id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DownloadInfo2 model) {
    // Missing or NULL columns fall back to FlowCursor defaults (0 or null) instead of throwing; a
    // projection without `id` gives a model with id 0, which exists then treats as new.
    model.setId(cursor.getIntOrDefault("id"));
    model.name = cursor.getStringOrDefault("name");
    model.url = cursor.getStringOrDefault("url");
    model.urlPath = cursor.getStringOrDefault("urlPath");
    model.id1 = cursor.getIntOrDefault("id1");
    model.des = cursor.getStringOrDefault("des");
    model.type = cursor.getIntOrDefault("type");
    model.status = cursor.getIntOrDefault("status");
    model.size = cursor.getLongOrDefault("size");
    model.curSize = cursor.getLongOrDefault("curSize");
    model.parentId = cursor.getStringOrDefault("parentId");
    model.taskId = cursor.getStringOrDefault("taskId");
    model.groupId = cursor.getStringOrDefault("groupId");
    model.order = cursor.getIntOrDefault("order");
    model.cover = cursor.getStringOrDefault("cover");
    model.saveName = cursor.getStringOrDefault("saveName");
    model.updTime = cursor.getLongOrDefault("updTime");
  }

  @Override
  public final DownloadInfo2 newInstance() {
    return new DownloadInfo2();
  }

  @Override
  public final ModelSaver<DownloadInfo2> createSingleModelSaver() {
    // Works with updateAutoIncrement and getAutoIncrementingId so a saved model receives its
    // generated id.
    return new AutoIncrementModelSaver<>();
  }
}
